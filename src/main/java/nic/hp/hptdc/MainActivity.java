/*
 * Hosts the app's main screens in a navigation drawer. onCreate builds eight fixed entries, picks
 * the screen to show from the launching intent, and may start a background sync of places and
 * hotels. selectItem maps a drawer index to a fragment placed in the frame container, passing
 * along placeCode. Back must be pressed twice to leave; the first press stays armed until the
 * activity next resumes. Drawer views, adapter, place codes and flags are fields inherited from
 * HotelTariffActivity.
 */
package nic.hp.hptdc;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.Configuration;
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
import nic.hp.hptdc.fragments.HomeFragment;
import nic.hp.hptdc.fragments.ReviewsFragment;
import nic.hp.hptdc.model.DrawerItem;

public class MainActivity extends HotelTariffActivity {

	/**
	 * Forwards each drawer tap to selectItem with the tapped index.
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
	 * Set by the first back press and cleared in onResume.
	 */
	private boolean backPressedOnce = false;
	/**
	 * Drawer index shown on a fresh start: the displayPosition extra if given, otherwise 0, the
	 * home entry.
	 */
	private int displayPosition = 0;

	/**
	 * Indexes 0 to 7 match the eight entries added in onCreate, in that order; each creates a
	 * fragment whose only argument is PlaceCode.
	 */
	protected void selectItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = new HomeFragment();
			break;
		case 1:
			fragment = new ContactFragment();
			break;
		case 2:
			fragment = new CircuitFragment();
			break;
		case 3:
			fragment = new ConferenceFragment();
			break;
		case 4:
			fragment = new AdventureFragment();
			break;
		case 5:
			fragment = new AccessFragment();
			break;
		case 6:
			fragment = new ReviewsFragment();
			break;
		case 7:
			fragment = new GalleryFragment();
			break;
		default:
			// Any other index is taken as a place entry. Its drawer title is looked up in
			// placeCodes to get the code, and the title itself is passed as the place name before
			// this activity finishes.
			Intent intent = new Intent(this, PlaceActivity.class);
			intent.putExtra("PlaceCode", placeCodes.get(drawerAdapter.getItem(
					position).getTitle()));
			intent.putExtra("PlaceSpotName", drawerAdapter.getItem(position)
					.getTitle());
			startActivity(intent);
			finish();
			break;
		}
		drawerList.setAdapter(drawerAdapter);
		FragmentManager fragmentManager = getFragmentManager();
		Bundle bundle = new Bundle();
		bundle.putString("PlaceCode", placeCode);
		fragment.setArguments(bundle);
		fragmentManager.beginTransaction()
				.replace(R.id.frame_container, fragment).commit();
		// Marks the chosen entry and closes the drawer so the fragment is visible.
		drawerList.setItemChecked(position, true);
		drawerList.setSelection(position);
		drawerLayout.closeDrawer(drawerList);
	}

	@Override
	public void onBackPressed() {
		// Second press: normal back handling, which leaves the activity.
		if (backPressedOnce) {
			super.onBackPressed();
			return;
		}
		// The first press only arms the flag and shows a hint; the flag is not cleared by a timer,
		// only by onResume.
		backPressedOnce = true;
		Toast.makeText(this, "Click Back Again To Exit", Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		navigationToggle.onConfigurationChanged(newConfig);
	}

	@SuppressLint("ResourceType")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Bundle extras = getIntent().getExtras();
		// displayPosition arrives as a string and must parse as a decimal int, e.g. "0"; a
		// non-numeric value makes parseInt throw.
		if (extras != null && extras.getString("displayPosition") != null) {
			displayPosition = Integer.parseInt(extras.getString("displayPosition"));
		}
		if (extras != null && extras.getString("PlaceCode") != null) {
			placeCode = extras.getString("PlaceCode");
		}
		// loadTariffFlag keeps its inherited value unless the intent supplies isLoadTariff;
		// HotelActivity passes "false" here.
		if (extras != null && extras.getString("isLoadTariff") != null) {
			loadTariffFlag = extras.getString("isLoadTariff");
		}
		menuItems = getResources().getStringArray(R.array.nav_drawer_items);

		menuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.list_slidermenu);
		drawerItems = new ArrayList<DrawerItem>();

		// Entries use menu items 0, 1 and 5 to 10 with matching icons, and selectItem's cases 0 to
		// 7 follow this order.
		drawerItems.add(new DrawerItem(menuItems[0], menuIcons.getResourceId(0,
				-1)));
		drawerItems.add(new DrawerItem(menuItems[1], menuIcons.getResourceId(1,
				-1)));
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

		// Recycled after its last read; the typed array must not be used afterwards.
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

		// Opening or closing the drawer invalidates the menu, so onPrepareOptionsMenu hides or
		// shows reload.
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

		// On recreation, the fragment manager restores the fragment that was shown, so no item is
		// selected again.
		if (savedInstanceState == null) {
			selectItem(displayPosition);
		}

		// Uses contains rather than equals, so any flag text that includes "true" starts the sync,
		// and only while a network connection exists.
		if ((loadTariffFlag.contains("true") && networkChecker
				.isConnected())) {
			try {
				PlacesHotelsSyncTask placeHotelSyncTask = new PlacesHotelsSyncTask();
				placeHotelSyncTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
				// After the sync starts, a new MainActivity showing home is launched without an
				// isLoadTariff extra; this instance is not finished.
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("displayPosition", "0");
				startActivity(intent);
			} catch (Exception e) {
				// sync could not be started; the current screen stays
			}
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
			// When connected, the refresh task runs on the shared thread pool and returns without
			// a toast. A toast appears only if starting it throws or there is no connection.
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
	protected void onResume() {
		super.onResume();
		// Clears the armed back press, so a press after returning from another screen shows the
		// hint again.
		backPressedOnce = false;
	}

	@Override
	public void setTitle(CharSequence title) {
		// Only stores the title in appTitle; the action bar title is hidden in onCreate.
		appTitle = title;
	}

}
