/*
 * Gathers helpers shared by the content fragments: reading the last-update stamp and place names
 * from SQLite, sizing a ListView to the full height of its rows, building SQL placeholder lists,
 * and launching navigation, an in-app web page or the main activity. The database helpers read
 * through readDatabase, which each subclass opens in onCreateView before calling them. The
 * location and code fields hold state that the launch and lookup helpers read, so they must be set
 * before those helpers are called.
 */
package nic.hp.hptdc.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import nic.hp.hptdc.MainActivity;
import nic.hp.hptdc.R;
import nic.hp.hptdc.helpers.DatabaseHelper;
import nic.hp.hptdc.helpers.NetworkChecker;

public class BaseFragment extends Fragment {

    protected NetworkChecker connectivityHelper;
    protected DatabaseHelper databaseHelper;
    protected SQLiteDatabase readDatabase;
    protected SQLiteDatabase writeDatabase;
    protected String placeImage;
    protected String destinationCode;
    protected String hotelImage;
    protected String placeName;
    protected String hotelCode;
    protected String hotelName;
    /**
     * latitude and longitude start empty and feed openNavigation; placeCode starts as "1" and is
     * what openMainActivity sends.
     */
    protected String longitude = "";
    protected String latitude = "";
    protected String placeCode = "1";

    /**
     * Formats the current local time as day-month-year, the word "at", then a 12-hour clock time
     * with an AM/PM marker; Locale.ENGLISH keeps the marker in English whatever the device
     * language.
     */
    protected String getTimestamp() {
        Calendar cal = Calendar.getInstance();
        Date currentLocalTime = cal.getTime();
        SimpleDateFormat date = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        SimpleDateFormat time = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        return date.format(currentLocalTime) + " at " + time.format(currentLocalTime);
    }

    protected String getLastUpdate() {
        String last_update = "";
        try {

            String columns[] = {"last_update"};
            // Rows are sorted by id ascending and only the first is read, so the lowest id wins
            // when several rows exist; any exception leaves the result empty.
            Cursor cursor = readDatabase.query("last_update", columns, null, null, null, null, "id ASC");
            if (cursor != null && cursor.moveToFirst()) {
                last_update = cursor.getString(cursor.getColumnIndex("last_update"));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return last_update;
    }

    protected String getPlaceName(String placeCode){
        String retrievedPlace = "";
        // An empty code skips the query and returns an empty string, and a code with no matching
        // row gives the same result.
        if (!placeCode.equals("")) {
            String[] selectColumns = new String[]{"PlaceID", "PlaceName"};
            String[] selectArgs = new String[]{placeCode};
            Cursor retrievePlaceName = readDatabase.query("tbl_places", selectColumns, "PlaceID = ?", selectArgs, null, null, "PlaceName ASC");

            if (retrievePlaceName != null && retrievePlaceName.moveToFirst()) {
                retrievedPlace = retrievePlaceName.getString(retrievePlaceName.getColumnIndex("PlaceName"));
            }
            retrievePlaceName.close();
        }
        return retrievedPlace;
    }

    /**
     * Measures each row with unspecified size and adds a divider between rows, giving the height a
     * ListView needs to show every row without scrolling. The adapter must be set first. Example:
     * rows of 40, 50 and 60px with divider 2 give 150 + 2*2 = 154; an empty adapter gives 0.
     */
    protected int getListHeight(ListView listView){
        ListAdapter listAdapter = listView.getAdapter();
        int totalHeight = 0;

        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            totalHeight += listItem.getMeasuredHeight();
        }
        return (totalHeight + (listView.getDividerHeight() * Math.max(listView.getCount() - 1, 0)));
    }

    // Full list height plus room for the given number of extra rows, sized like the last item
    protected int getListHeightWithExtra(ListView listView, int extra){
        ListAdapter listAdapter = listView.getAdapter();
        int totalHeight = 0;
        int lastItemHeight = 0;

        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            totalHeight += listItem.getMeasuredHeight();
            lastItemHeight = listItem.getMeasuredHeight();
        }
        // Example: rows of 40, 50 and 60px, extra 1, divider 2 give 150 + 60 + 2*2 = 214. With an
        // empty adapter, lastItemHeight stays 0, so the extra rows and the dividers add nothing.
        return (totalHeight + (lastItemHeight*extra)+ (listView.getDividerHeight() * Math.max(listView.getCount() - 1, 0)));
    }

    protected void openNavigation(){
        // The query is latitude and longitude joined by a comma; with the default empty fields it
        // is a bare comma.
        String uri = "google.navigation:q="+ latitude +","+ longitude;
        Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        getActivity().startActivity(navigation);
    }

    /**
     * Replaces the fragment in frame_container with an ExternalPageFragment that receives the
     * caller name, heading and URL as arguments; the transaction is not added to the back stack.
     */
    protected void openExternalPage (String from, String heading, String link){
        Fragment fragment =  new ExternalPageFragment();
        FragmentManager fragmentManager = getFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putString("PreviousAct",from);
        bundle.putString("Heading", heading);
        bundle.putString("ExternalUrl", link);
        fragment.setArguments(bundle);
        fragmentManager.beginTransaction().replace(R.id.frame_container,fragment).commit();
    }

    public void openMainActivity(){
        Intent backToMain = new Intent(getActivity(), MainActivity.class);
        // PlaceCode and isLoadTariff travel as strings, so "false" reaches the receiving activity
        // as text rather than a boolean.
        backToMain.putExtra("PlaceCode", placeCode);
        backToMain.putExtra("isLoadTariff","false");
        startActivity(backToMain);
    }

    // Builds "?,?,...,?" with len placeholders for SQL IN clauses
    protected String makePlaceholders(int len) {
        if (len < 1) {
            throw new RuntimeException("No placeholders");
        } else {
            // Capacity is exact: one "?" plus a comma and "?" for each further slot, so len 3
            // reserves 5 chars and yields "?,?,?".
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i = 1; i < len; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }

    /**
     * True when tbl_recent_hotel_search holds at least one row matching the destinationCode field
     * and the given unit type.
     */
    protected boolean hasRecentSearch(String checkedPlace, String unitTypeCode){
        String[] columns = new String[]{"PlaceID"};
        Cursor cursor = readDatabase.query("tbl_recent_hotel_search", columns, "DestinationCode = ? AND UnitType = ?", new String[]{destinationCode,unitTypeCode}, null, null, null);
        boolean found = cursor != null && cursor.getCount() > 0;
        cursor.close();
        return found;
    }
}
