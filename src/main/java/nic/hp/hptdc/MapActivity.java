/*
 * Shows the list of places as a navigation drawer and opens the screen for whichever place is
 * tapped. onCreate fills menuItems and menuIcons, adds Home and Contact, then has loadPlaces
 * append a Places header and one row per row of tbl_places, filling placeCodes as it goes. Drawer
 * taps go through selectItem: Home and Contact put a fragment into frame_container, and a place
 * row starts PlaceActivity with its id and name. readDb, placeCodes, drawerItems, appTitle and the
 * other fields used here are inherited from HotelTariffActivity. The action bar title is always
 * HPTDC, and appTitle is shown as its subtitle.
 */
package nic.hp.hptdc;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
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
import nic.hp.hptdc.fragments.ContactFragment;
import nic.hp.hptdc.fragments.HomeFragment;

public class MapActivity extends HotelTariffActivity {

	/**
	 * Sends each drawer tap to selectItem by list position, so the order of drawerItems decides
	 * what a tap does.
	 */
	protected class MapDrawerItemListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selectItem(position);
		}
	}

	/**
	 * Appends the Places header, whose counter text is the number of rows in tbl_places, then one
	 * row per place sorted by PlaceName. It reads menuItems[2] and icon index 2 of menuIcons, so
	 * it must run after both are loaded and before menuIcons is recycled. Example: with three
	 * places, the header sits at position 2 with counter "3", and the places sit at positions 3, 4
	 * and 5.
	 */
	@SuppressLint("DefaultLocale")
	private void loadPlaces() {
		String[] columns = { "PlaceID", "PlaceName" };
		Cursor cursor = readDb.query("tbl_places", columns, null, null, null,
				null, "PlaceName ASC");
		if (cursor != null) {
			drawerItems
					.add(new DrawerItem(menuItems[2], R.drawable.ic_places, true, ""
							+ cursor.getCount()));
			if (cursor.moveToFirst()) {
				do {
					// placeCodes is keyed by name. If two places share a name, the later PlaceID
					// replaces the earlier one, while both rows still appear in the drawer.
					placeCodes.put(cursor.getString(cursor.getColumnIndex("PlaceName")),cursor.getString(cursor.getColumnIndex("PlaceID")));
					drawerItems.add(new DrawerItem(cursor.getString(cursor
							.getColumnIndex("PlaceName")), menuIcons
							.getResourceId(2, -1)));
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
		String appTitleString = "Places ";
		// Stays null for place rows, so the fragment block below is skipped for them.
		Fragment fragment = null;
		// Positions follow the order drawerItems was built in: 0 Home, 1 Contact, 2 the Places
		// header, 3 and up the places themselves.
		switch (position) {
		case 0:
			fragment = new HomeFragment();
			appTitleString = menuItems[position];
			break;
		case 1:
			fragment = new ContactFragment();
			appTitleString = menuItems[position];
			break;
		// The Places header gets a fragment, but the check below excludes position 2. Tapping the
		// header therefore changes nothing and leaves the drawer open.
		case 2:
			fragment = new HomeFragment();
			break;
		default:
			// The place id is found by the row's title in placeCodes; this activity finishes so
			// Back does not return to it.
			Intent launchPlaceActivity = new Intent(MapActivity.this,
					PlaceActivity.class);
			launchPlaceActivity.putExtra("PlaceCode", placeCodes
					.get(drawerAdapter.getItem(position).getTitle()));
			launchPlaceActivity.putExtra("PlaceSpotName", drawerAdapter
					.getItem(position).getTitle());
			startActivity(launchPlaceActivity);
			finish();
			break;					
		}
		// In practice only positions 0 and 1 pass this check.
		if (fragment != null && position != 2) {
			drawerList.setAdapter(drawerAdapter);
			FragmentManager fragmentManager = getFragmentManager();
			Bundle bundle = new Bundle();
			// Every fragment receives selectedPlaceCode under "PlaceCode". It holds whatever
			// onCreate copied from the launching intent, if anything.
			bundle.putString("PlaceCode", selectedPlaceCode);
			fragment.setArguments(bundle);
			fragmentManager.beginTransaction()
					.replace(R.id.frame_container, fragment).commit();

			// update selected item and title, then close the drawer
			drawerList.setItemChecked(position, true);
			drawerList.setSelection(position);
			// Goes through the setTitle override below, which stores appTitle and shows it as the
			// subtitle.
			setTitle(appTitleString);

			drawerLayout.closeDrawer(drawerList);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Passes configuration changes, such as rotation, to the drawer toggle so it can redraw
		// its indicator.
		navigationToggle.onConfigurationChanged(newConfig);
	}

	@SuppressLint("ResourceType")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Bundle extras = getIntent().getExtras();
		// Precondition: the launching intent must carry some extras. getExtras returns null when
		// it carries none, and this line calls a method on the result.
		if (extras.getString("PlaceCode") != null) {
			selectedPlaceCode = extras.getString("PlaceCode");
		}
		menuItems = getResources().getStringArray(R.array.nav_drawer_items); // loads
																				// string
																				// array
		menuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons); // loads
																				// Icons
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.list_slidermenu);
		drawerItems = new ArrayList<DrawerItem>();

		// Home and Contact must stay first and second, because selectItem treats positions 0 and 1
		// as these rows.
		drawerItems.add(new DrawerItem(menuItems[0], menuIcons.getResourceId(0,
				-1)));// Home
		drawerItems.add(new DrawerItem(menuItems[1], menuIcons.getResourceId(1,
				-1)));// Contact

		loadPlaces();

		// Recycle the typed array
		menuIcons.recycle();
		drawerList.setOnItemClickListener(new MapDrawerItemListener());
		drawerAdapter = new DrawerAdapter(getApplicationContext(), drawerItems);
		drawerList.setAdapter(drawerAdapter);
		// enabling action bar app icon and behaving it as toggle button
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		ColorDrawable colorDrawable = new ColorDrawable();
		colorDrawable.setColor(Color.WHITE);

		getActionBar().setBackgroundDrawable(colorDrawable);
		getActionBar().setTitle(
				Html.fromHtml("<font color='black'>HPTDC</font>"));
		// Both drawer callbacks redraw the fixed title and the appTitle subtitle. They also call
		// invalidateOptionsMenu so that onPrepareOptionsMenu can show or hide reload.
		navigationToggle = new ActionBarDrawerToggle(this, drawerLayout,
				R.drawable.ic_drawer, R.string.app_name, R.string.app_name) {
			public void onDrawerClosed(View view) {
				getActionBar().setTitle(
						Html.fromHtml("<font color='black'>HPTDC</font>"));
				getActionBar().setSubtitle(
						Html.fromHtml("<font color='black'>" + appTitle
								+ "</font>"));
				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				getActionBar().setTitle(
						Html.fromHtml("<font color='black'>HPTDC</font>"));
				getActionBar().setSubtitle(
						Html.fromHtml("<font color='black'>" + appTitle
								+ "</font>"));

				invalidateOptionsMenu();
			}
		};
		drawerLayout.setDrawerListener(navigationToggle);
		// Home is only selected on a fresh start. After recreation, the FragmentManager restores
		// the fragment that was shown.
		if (savedInstanceState == null) {
			selectItem(0);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// inflate menu
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// The toggle handles the home/up button first, opening or closing the drawer.
		if (navigationToggle.onOptionsItemSelected(menuItem)) {
			return true;
		}
		switch (menuItem.getItemId()) {
		case R.id.action_home:
			openMainWithoutTariff();

			return true;
		case R.id.action_reload:
			// Reload starts DataRefreshTask on the AsyncTask thread pool, but only when
			// networkChecker reports a connection. The catch covers only errors thrown while
			// starting the task, not errors in its background work.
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

	/**
	 * The drawer toggle is synced here and updated in
	 * onConfigurationChanged()...
	 */

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncing after restoration makes the drawer indicator match whether the drawer is
		// actually open.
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
	public void setTitle(CharSequence appTitle) {
		// The value is kept in appTitle so the drawer callbacks can show it again as the subtitle.
		this.appTitle = appTitle;
		getActionBar()
				.setTitle(Html.fromHtml("<font color='black'>HPTDC</font>"));
		getActionBar().setSubtitle(
				Html.fromHtml("<font color='black'>"+appTitle+"</font>"));
	}
}
