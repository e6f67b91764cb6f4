/*
 * Shows one hotel's screens inside a navigation drawer and switches between them as drawer entries
 * are tapped. onCreate reads the place and hotel from the launching intent and builds eleven fixed
 * drawer entries. It then appends the other hotels of the same place from the database and, on a
 * fresh start, shows the tariff screen. selectItem turns a drawer index into one of two things: a
 * fragment placed in the frame container, or a new activity that replaces this one. The drawer,
 * adapter, code maps and names it uses are fields inherited from HotelTariffActivity and shared by
 * these methods.
 */
package nic.hp.hptdc;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import java.util.ArrayList;

import adapters.DrawerAdapter;
import nic.hp.hptdc.fragments.AccessFragment;
import nic.hp.hptdc.fragments.AdventureFragment;
import nic.hp.hptdc.fragments.CircuitFragment;
import nic.hp.hptdc.fragments.ConferenceFragment;
import nic.hp.hptdc.fragments.ContactFragment;
import nic.hp.hptdc.fragments.GalleryFragment;
import nic.hp.hptdc.fragments.HotelSearchFragment;
import nic.hp.hptdc.fragments.HotelTariffFragment;
import nic.hp.hptdc.fragments.ReviewsFragment;
import nic.hp.hptdc.model.DrawerItem;

public class HotelActivity extends HotelTariffActivity {
	/**
	 * Forwards each drawer tap to selectItem; the position is the index into drawerItems, header
	 * rows included.
	 */
	protected class ItemClickListener implements
			ListView.OnItemClickListener {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selectItem(position);
		}
	}

	/**
	 * Queries tbl_hotels for hotels with the same PlaceID other than the current one, in ascending
	 * PlacePriority, and appends them after a header whose badge is the row count; e.g. three
	 * matching rows give a header showing "3". With no rows, neither the header nor any hotel is
	 * added, so the drawer ends at index 10. This must run after the eleven fixed entries, since
	 * selectItem treats indexes above 11 as hotel rows.
	 */
	private void loadOtherHotels() {
		String[] columns = {
				"DestinationCode",
				"DestinationName" };
		 
		Cursor otherHotels = readDb.query("tbl_hotels",
				columns, "PlaceID = ? AND  DestinationCode != ?",
				new String[] { placeCode,hotelCode },
				null, null, "PlacePriority ASC");
		
		if (otherHotels != null && otherHotels.moveToFirst()) {
			drawerItems.add(new DrawerItem("Other Hotels", R.drawable.ic_hotels,
					true, otherHotels.getCount() + ""));
			do {
				// The displayed name is the key back to the code; when two rows share a name, the
				// later row's code overwrites the earlier one.
				hotelCodes.put(otherHotels.getString(otherHotels.getColumnIndex("DestinationName")), otherHotels.getString(otherHotels.getColumnIndex("DestinationCode")));
				drawerItems.add(new DrawerItem(otherHotels.getString(otherHotels.getColumnIndex("DestinationName")),R.drawable.ic_hotel));
			} while (otherHotels.moveToNext());
		}

		otherHotels.close();
	}
	 

	/**
	 * Positions follow the order in which onCreate fills drawerItems. Reordering those adds means
	 * changing these cases too.
	 */
	protected void selectItem(int position) {
		// Stays null for index 0, index 3, index 11 and the hotel rows, which is why the fragment
		// block below is guarded by an explicit list of positions.
		Fragment fragment = null;
		switch (position) {
		case 0:
			// Index 0 returns to the main screen with isLoadTariff passed as the string "false",
			// and finishing keeps this activity off the back stack.
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("PlaceCode", placeCode);
			intent.putExtra("isLoadTariff", "false");
			startActivity(intent);
			finish();
			break;
		case 1:
			fragment = new HotelTariffFragment();
			break;
		case 2:
			fragment = new ContactFragment();
			break;
		case 3:
			// Index 3 is the entry titled with selectedDestination; it opens that place's screen
			// and finishes this one.
			intent = new Intent(this, PlaceActivity.class);
			intent.putExtra("PlaceCode", placeCode);
			intent.putExtra("PlaceSpotName", selectedDestination);
			startActivity(intent);
			finish();
			break;
		case 4:
			fragment = new HotelSearchFragment();
			break;
		case 5:
			fragment = new CircuitFragment();
			break;
		case 6:
			fragment = new ConferenceFragment();
			break;
		case 7:
			fragment = new AdventureFragment();
			break;
		case 8:
			fragment = new AccessFragment();
			break;
		case 9:
			fragment = new ReviewsFragment();
			break;
		case 10:
			fragment = new GalleryFragment();
			break;
		}
		// Exactly the cases that assigned a fragment. Index 11, the Other Hotels header, matches
		// neither this nor the branch below, so tapping it does nothing.
		if (position == 1 || position == 2 || position == 4 || position == 5 || position == 6 || position == 7 || position == 8 || position == 9 || position == 10) {
			drawerList.setAdapter(drawerAdapter);
			FragmentManager fragmentManager = getFragmentManager();
			Bundle bundle = new Bundle();
			// Every hotel fragment receives the same four keys.
			bundle.putString("PlaceCode", placeCode);
			bundle.putString("HotelCode", hotelCode);
			bundle.putString("PlaceName", selectedDestination);
			bundle.putString("HotelName", hotelName);
			fragment.setArguments(bundle);
			fragmentManager.beginTransaction()
					.replace(R.id.frame_container, fragment).commit();
			// Highlights the chosen entry and closes the drawer so the new fragment is visible.
			drawerList.setItemChecked(position, true);
			drawerList.setSelection(position);
			drawerLayout.closeDrawer(drawerList);
		}
		// entries after the "Other Hotels" header open another hotel
		if (position > 11) {
			// Hotel rows start at 12 because the header sits at 11, so the first other hotel is
			// index 12. The new activity gets the same place extras, so its own drawer lists the
			// same place's hotels.
			Intent intent = new Intent(this, HotelActivity.class);
			// The title shown in the drawer is the key into hotelCodes, so two hotels with the
			// same name resolve to the same code.
			intent.putExtra("HotelCode", hotelCodes.get(drawerAdapter.getItem(position).getTitle()));
			intent.putExtra("HotelName", drawerAdapter.getItem(position).getTitle());
			intent.putExtra("PlaceCode", placeCode);
			intent.putExtra("PlaceSpotName", selectedDestination);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Lets the drawer toggle adjust its indicator to the new configuration.
		navigationToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel);

		// Each field is overwritten only when its key is present in the extras; otherwise the
		// value it already held is kept.
		Bundle extras = getIntent().getExtras();
		if (extras.getString("PlaceCode") != null) {
			placeCode = extras.getString("PlaceCode");
		}
		if (extras.getString("PlaceSpotName") != null) {
			selectedDestination = extras.getString("PlaceSpotName");
		}
		if (extras.getString("HotelName") != null) {
			hotelName = extras.getString("HotelName");
		}
		if (extras.getString("HotelCode") != null) {
			hotelCode = extras.getString("HotelCode");
		}
		menuItems = getResources().getStringArray(R.array.nav_drawer_items);

		menuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.list_slidermenu);
		drawerItems = new ArrayList<DrawerItem>();

		// Fixed entries, in order: home, this hotel (tariff), contact, this place, availability,
		// then menu items 5 to 10. Menu strings 2 to 4 and icon 4 are not used here, and
		// selectItem's cases depend on these indexes.
		drawerItems.add(new DrawerItem(menuItems[0], menuIcons.getResourceId(0,
				-1)));
		drawerItems.add(new DrawerItem(hotelName, menuIcons.getResourceId(3, -1)));
		drawerItems.add(new DrawerItem(menuItems[1], menuIcons.getResourceId(1,
				-1)));
		drawerItems.add(new DrawerItem(selectedDestination, menuIcons
				.getResourceId(2, -1)));
		drawerItems.add(new DrawerItem("Availability", R.drawable.ic_search));
		drawerItems.add(new DrawerItem(menuItems[5], menuIcons.getResourceId(5,
				-1)));
		drawerItems.add(new DrawerItem(menuItems[6], menuIcons.getResourceId(6,
				-1)));
		drawerItems.add(new DrawerItem(menuItems[7], menuIcons.getResourceId(7,
				-1)));
		drawerItems.add(new DrawerItem(menuItems[8], menuIcons.getResourceId(8,
				-1)));
		drawerItems.add(new DrawerItem(menuItems[9], menuIcons.getResourceId(9,
				-1)));
		drawerItems.add(new DrawerItem(menuItems[10], menuIcons.getResourceId(10,
				-1)));

		// load the other hotels of this place
		loadOtherHotels();

		// The typed array must not be read after recycling, so this follows the last
		// getResourceId. loadOtherHotels uses drawable ids directly and is unaffected.
		menuIcons.recycle();

		drawerList.setOnItemClickListener(new ItemClickListener());
		drawerAdapter = new DrawerAdapter(getApplicationContext(), drawerItems);
		drawerList.setAdapter(drawerAdapter);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setIcon(R.color.transparent);
		Drawable colorDrawable = getResources().getDrawable(R.drawable.header);
		getActionBar().setBackgroundDrawable(colorDrawable);
		// Opening or closing the drawer invalidates the options menu, so onPrepareOptionsMenu runs
		// again and updates the reload item.
		navigationToggle = new ActionBarDrawerToggle(this, drawerLayout,
				R.drawable.ic_drawer, R.string.app_name, R.string.app_name) {
			@Override
			public void onDrawerClosed(View view) {
				invalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu();
			}
		};
		drawerLayout.setDrawerListener(navigationToggle);
		
		// The tariff screen is chosen only on a fresh start; after recreation, the fragment
		// manager restores the previous fragment.
		if (savedInstanceState == null) {
			selectItem(1);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle handles the home button first, so that tap opens or closes the drawer instead
		// of reaching the switch.
		if (navigationToggle.onOptionsItemSelected(item)) {
			return true;
		}
		switch (item.getItemId()) {
		case R.id.action_home:
			openMainWithoutTariff();
			return true;
		case R.id.action_reload:
			String infoMessage = "";
			// When connected, the refresh task runs on the shared thread pool and the method
			// returns without a toast. A toast appears only if starting the task throws or there
			// is no connection.
			if (networkChecker.isConnected()) {
				try {
					DataRefreshTask dataRefreshTask = new DataRefreshTask();
					dataRefreshTask.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR);
					return true;
				} catch (Exception e) {
					infoMessage = "Could not get latest Data";
				}
			} else {
				infoMessage = "Internet not enabled,please check the setting";
			}
			Toast.makeText(getApplicationContext(), infoMessage,
					Toast.LENGTH_LONG).show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after state restore so the drawer indicator matches whether the drawer is open.
		navigationToggle.syncState();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean drawerOpen = drawerLayout.isDrawerOpen(drawerList);
		// The reload action is hidden while the drawer is open.
		menu.findItem(R.id.action_reload).setVisible(!drawerOpen);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Only stores the title in appTitle; the action bar title is hidden in onCreate, so
		// nothing on screen changes.
		appTitle = title;
	}

}
