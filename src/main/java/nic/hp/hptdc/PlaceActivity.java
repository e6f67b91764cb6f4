/*
 * Shows one place: a drawer with Home, the place name, Contact, six section rows, a Hotels header
 * carrying a count, and the hotels of that place. onCreate copies the PlaceCode and PlaceSpotName
 * extras into selectedPlaceCode and selectedDestination. It then builds the fixed rows and calls
 * loadHotels, which filters tbl_hotels by that code. selectItem either puts a fragment into
 * frame_container, passing the place code as an argument, or starts MainActivity or HotelActivity
 * and finishes this activity. On a fresh start, the place detail fragment is shown first.
 */
package nic.hp.hptdc;

import android.app.ActionBar;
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
import nic.hp.hptdc.model.DrawerItem;
import nic.hp.hptdc.fragments.AccessFragment;
import nic.hp.hptdc.fragments.AdventureFragment;
import nic.hp.hptdc.fragments.CircuitFragment;
import nic.hp.hptdc.fragments.ConferenceFragment;
import nic.hp.hptdc.fragments.ContactFragment;
import nic.hp.hptdc.fragments.GalleryFragment;
import nic.hp.hptdc.fragments.HomeFragment;
import nic.hp.hptdc.fragments.PlaceDetailFragment;
import nic.hp.hptdc.fragments.ReviewsFragment;

public class PlaceActivity extends HotelTariffActivity {

	/**
	 * Sends each drawer tap to selectItem by position. Position, not id, picks the action.
	 */
	protected class PlaceDrawerItemListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {			
			selectItem(position);
		}
	}

	/**
	 * Adds the Hotels header with the hotel count as its counter text, then one row per hotel of
	 * this place ordered by PlacePriority. PlaceID is matched against selectedPlaceCode, the code
	 * passed as "PlaceCode". hotelCodes maps each hotel name to its DestinationCode so selectItem
	 * can recover the code from a tapped title.
	 */
	private void loadHotels() {
		String[] columns = { "DestinationCode", "DestinationName" };
		// If no hotel matches the place code, the header still appears with counter "0" and no
		// hotel rows follow it.
		Cursor cursor = readDb.query("tbl_hotels", columns, "PlaceID = ?",
				new String[] { selectedPlaceCode }, null, null, "PlacePriority ASC");
		if (cursor != null) {
			drawerItems.add(new DrawerItem("Hotels", R.drawable.ic_hotels, true, ""
					+ cursor.getCount()));
			if (cursor.moveToFirst()) {
				do {
					// A hotel name that appears twice keeps only the later DestinationCode,
					// although both rows are still shown.
					hotelCodes.put(cursor.getString(cursor
							.getColumnIndex("DestinationName")),
							cursor.getString(cursor
									.getColumnIndex("DestinationCode")));
					drawerItems.add(new DrawerItem(cursor.getString(cursor
							.getColumnIndex("DestinationName")),
							R.drawable.ic_hotel));
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
	}

	/**
	 * Handles a click on a slide menu item
	 * */
	protected void selectItem(int position) {
		// update the main content by replacing fragments
		Fragment fragment = null;		
		// Only the Home case and the hotel case use this intent.
		Intent intent;
		// Positions follow drawerItems: 0 Home, 1 place name, 2 Contact, 3 to 8 the rows built from
		// menuItems[5] to menuItems[10], 9 the Hotels header, 10 and up hotels. Reordering rows in
		// onCreate means changing these cases too.
		switch (position) {
		case 0:
			// Home returns to MainActivity. It passes "isLoadTariff" as the string "false", not a
			// boolean, and finishes this activity.
			intent = new Intent(PlaceActivity.this, MainActivity.class);
			intent.putExtra("PlaceCode", selectedPlaceCode);
			intent.putExtra("isLoadTariff", "false");
			startActivity(intent);
			finish();
			break;
		case 1:
			fragment = new PlaceDetailFragment();
			break;
		case 2:
			fragment = new ContactFragment();
			break;
		case 3:
			fragment = new CircuitFragment();
			break;
		case 4:
			fragment = new ConferenceFragment();
			break;
		case 5:
			fragment = new AdventureFragment();
			break;
		case 6:
			fragment = new AccessFragment();
			break;
		case 7:
			fragment = new ReviewsFragment();
			break;
		case 8:
			fragment = new GalleryFragment();
			break;
		case 9:
			// Tapping the Hotels header shows HomeFragment here, whereas the matching header in
			// MapActivity does nothing.
			fragment = new HomeFragment();
			break;
		default:
			// Hotel rows: the code comes from hotelCodes by the row's title, and this activity
			// finishes after starting HotelActivity.
			intent = new Intent(PlaceActivity.this, HotelActivity.class);
			intent.putExtra("HotelCode",
					hotelCodes.get(drawerAdapter.getItem(position).getTitle()));
			intent.putExtra("HotelName", drawerAdapter.getItem(position).getTitle());
			intent.putExtra("PlaceCode", selectedPlaceCode);
			// The place code and name go on unchanged, so HotelActivity gets the same values this
			// activity received.
			intent.putExtra("PlaceSpotName", selectedDestination);
			startActivity(intent);
			finish();
			break;
		
		}
		// This check is the same as 1 <= position <= 9, the only cases that create a fragment.
		// Position 0 and the hotel rows leave fragment null and have already started another
		// activity.
		if (position == 1
				|| position == 2 || position == 3 || position == 4
				|| position == 5 || position == 6 || position == 7
				|| position == 8 || position == 9) {

			drawerList.setAdapter(drawerAdapter);

			FragmentManager fragmentManager = getFragmentManager();
			Bundle bundle = new Bundle();
			bundle.putString("PlaceCode", selectedPlaceCode);
			// fragment is never null here, because every position from 1 to 9 assigns one.
			fragment.setArguments(bundle);
			fragmentManager.beginTransaction()
					.replace(R.id.frame_container, fragment).commit();

			// update selected item, then close the drawer
			drawerList.setItemChecked(position, true);
			drawerList.setSelection(position);
			// Unlike MapActivity, no title is set here; the action bar title is hidden in
			// onCreate.
			drawerLayout.closeDrawer(drawerList);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		navigationToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_place);

		Bundle extras = getIntent().getExtras();
		// Precondition: the launching intent must carry extras, because getExtras returns null
		// when there are none.
		if (extras.getString("PlaceCode") != null) {
			selectedPlaceCode = extras.getString("PlaceCode");
		}
		if (extras.getString("PlaceSpotName") != null) {
			selectedDestination = extras.getString("PlaceSpotName");
		}
		menuItems = getResources().getStringArray(R.array.nav_drawer_items); // loads
																				// string
																				// array
		menuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons); // loads
																				// Icons
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.list_slidermenu);
		drawerItems = new ArrayList<DrawerItem>();

		drawerItems.add(new DrawerItem(menuItems[0], menuIcons.getResourceId(0,
				-1)));
		// The place's own name row sits at position 1 and reuses icon index 2, the icon
		// MapActivity uses for place rows.
		drawerItems.add(new DrawerItem(selectedDestination, menuIcons
				.getResourceId(2, -1)));// Place Name
		drawerItems.add(new DrawerItem(menuItems[1], menuIcons.getResourceId(1,
				-1)));
		// Menu entries 5 to 10 land at positions 3 to 8. Their order must match the fragment order
		// in selectItem's cases 3 to 8.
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

		// Hotels are appended after the nine fixed rows, so the Hotels header is always at
		// position 9 and the first hotel at 10.
		loadHotels();

		// Recycle the typed array
		menuIcons.recycle();
		drawerList.setOnItemClickListener(new PlaceDrawerItemListener());
		drawerAdapter = new DrawerAdapter(getApplicationContext(), drawerItems);
		drawerList.setAdapter(drawerAdapter);
		// enabling action bar app icon and behaving it as toggle button
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setIcon(R.color.transparent);

		Drawable myDrawable = getResources().getDrawable(R.drawable.header);
		actionBar.setBackgroundDrawable(myDrawable);
		// Unlike MapActivity, these callbacks leave the title alone and only make
		// onPrepareOptionsMenu run again.
		navigationToggle = new ActionBarDrawerToggle(this, drawerLayout,
				R.drawable.ic_drawer, R.string.app_name, R.string.app_name) {
			public void onDrawerClosed(View view) {
				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu();
			}
		};
		drawerLayout.setDrawerListener(navigationToggle);
		if (savedInstanceState == null) {
			// Position 1 shows PlaceDetailFragment, but only on a fresh start.
			selectItem(1);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {	
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
	
		// The toggle claims the home/up button first, to open or close the drawer.
		if (navigationToggle.onOptionsItemSelected(menuItem)) {
			return true;
		}
		switch (menuItem.getItemId()) {
		case R.id.action_home:
			openMainWithoutTariff();
			return true;
		case R.id.action_reload:
			// Reload runs DataRefreshTask on the thread pool only while networkChecker reports a
			// connection. Otherwise it shows a toast.
			if (networkChecker.isConnected()) {
				try {
					DataRefreshTask refreshTask = new DataRefreshTask();
					refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),
							"Could not get latest Data", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(getApplicationContext(),
						"Internet not enabled,please check the setting",
						Toast.LENGTH_LONG).show();
			}
			return true;
		default:
			return super.onOptionsItemSelected(menuItem);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		navigationToggle.syncState();
	}

	/* Called whenever we call invalidateOptionsMenu() */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The reload item is visible only while drawerLayout.isDrawerOpen returns false.
		boolean drawerOpen = drawerLayout.isDrawerOpen(drawerList);
		menu.findItem(R.id.action_reload).setVisible(!drawerOpen);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Only stores the title; nothing here shows it, because onCreate turned off title display.
		appTitle = title;
	}
}
