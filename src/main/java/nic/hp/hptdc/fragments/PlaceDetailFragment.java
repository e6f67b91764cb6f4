/*
 * Shows one place from tbl_places, chosen by the PlaceCode argument, with its text fields, and
 * lists the hotels at that place from tbl_hotels ordered by PlacePriority. onCreateView builds the
 * hotel list with loadHotels before queryPlace runs. As a result, the header and the hotel click
 * handler both use the PlaceName from the table row when one is found. Tapping a hotel starts
 * HotelActivity with place and hotel extras. Tapping the place name calls openNavigation when
 * connected.
 */
package nic.hp.hptdc.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import nic.hp.hptdc.HotelActivity;
import nic.hp.hptdc.R;
import adapters.ImportantPlaceAdapter;
import nic.hp.hptdc.helpers.DatabaseHelper;
import nic.hp.hptdc.helpers.NetworkChecker;

public class PlaceDetailFragment extends BaseFragment
{

    protected TextView nearByText;
    protected TextView aboutText;
    protected TextView howToReachText;
    protected TextView localSpotsText;
    protected TextView climateText;
    protected TextView placeNameText;
    protected TextView hotelsLabel;
    protected View rootView;

    ListView hotelsList;
    ImportantPlaceAdapter hotelsAdapter;

    /**
     * Parallel lists indexed by list position. hotelCodes is never passed to the adapter and is
     * read only by the click handler.
     */
    List<String> hotelCodes = new ArrayList<String>();
    List<String> hotelNames = new ArrayList<String>();
    List<String> hotelAddresses = new ArrayList<String>();
    List<Integer> hotelIcons = new ArrayList<Integer>();

    /**
     * Looks up the place by its PlaceCode argument.
     */
    private Cursor queryPlace() {
        String[] projection = {"PlaceID","PlaceName","PlaceLog",
                "PlaceLat","PlacesPhoto","PlacesIntroduction",
                "PlacesDescription","PlaceNear","PlaceClimate",
                "HowtoReach","Extra1","Extra2",
                "Extra3","Extra4","Extra5"
        };

        String selection = "PlaceID = ?";
        String[] selectionArgs = {placeCode};
        Cursor cursor = readDatabase.query
                (
                        "tbl_places",   // The table to query
                        projection,             // The columns to return
                        selection,              // The columns for the WHERE clause
                        selectionArgs,          // The values for the WHERE clause
                        null,                   // don't group the rows
                        null,                   // don't filter by row groups
                        null
                );
        return cursor;
    }

    /**
     * Loads every hotel whose PlaceID equals placeCode, sorted by PlacePriority ascending, into
     * the four lists. It then sets the adapter, sizes the list and installs a click handler.
     */
    private void loadHotels()
    {
        String[] projection = {"DestinationLat","DestinationLog",
                "DestinationCode","DestinationName","DestinationAddress"};
        String selection = "PlaceID = ?";
        String sortOrder ="PlacePriority ASC";
        String[] selectionArgs = {placeCode};
        Cursor cursor = readDatabase.query
                (
                        "tbl_hotels",   // The table to query
                        projection,             // The columns to return
                        selection,              // The columns for the WHERE clause
                        selectionArgs,          // The values for the WHERE clause
                        null,                   // don't group the rows
                        null,                   // don't filter by row groups
                        sortOrder
                );
        // The lists are cleared only when a cursor is returned. An empty result still clears them,
        // so the list shows no hotels.
        if(cursor!=null)
        {
            hotelCodes.clear();
            hotelNames.clear();
            hotelAddresses.clear();
            hotelIcons.clear();
            if(cursor.moveToFirst())
            {
                do
                {

                    hotelCodes.add(cursor.getString(cursor.getColumnIndex("DestinationCode")));
                    hotelNames.add(cursor.getString(cursor.getColumnIndex("DestinationName")));
                    hotelAddresses.add(cursor.getString(cursor.getColumnIndex("DestinationAddress")));
                    hotelIcons.add(R.drawable.ic_hotel);

                }while(cursor.moveToNext());
            }
        }
        // The adapter is given names, addresses and icons. The codes stay with the fragment so
        // that a click can look one up.
        hotelsAdapter = new ImportantPlaceAdapter(getActivity(),hotelNames,hotelAddresses,hotelIcons);
        hotelsList.setAdapter(hotelsAdapter);
        ViewGroup.LayoutParams params = hotelsList.getLayoutParams();
        // The height from the inherited getListHeight is applied to the layout params, and
        // requestLayout asks for a layout pass with it.
        params.height = getListHeight(hotelsList);
        hotelsList.setLayoutParams(params);
        hotelsList.requestLayout();
        hotelsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
            {
                // placeName is read at click time. By then onCreateView may have replaced it with
                // the PlaceName from tbl_places.
                Intent intent = new Intent(getActivity(),HotelActivity.class);
                intent.putExtra("PlaceCode", placeCode);
                intent.putExtra("PlaceSpotName", placeName);
                // position indexes hotelNames and hotelCodes directly, which holds only because
                // both were filled in the same loop as the adapter's rows.
                intent.putExtra("HotelName", hotelNames.get(position));
                intent.putExtra("HotelCode", hotelCodes.get(position));
                startActivity(intent);
            }
        });
        cursor.close();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The helper is reused if one is set. The two database handles opened here are closed in
        // onDestroy.
        connectivityHelper  = new NetworkChecker(getActivity());
        if (databaseHelper == null) databaseHelper = new DatabaseHelper(getActivity());
        readDatabase = databaseHelper.getReadableDatabase();
        writeDatabase = databaseHelper.getWritableDatabase();
        Bundle bundle = getArguments();
        // The fragment needs an argument bundle carrying PlaceCode and PlaceName, because
        // getArguments() is used without a null check.
        placeCode = bundle.getString("PlaceCode");
        placeName = bundle.getString("PlaceName");
        rootView = inflater.inflate(R.layout.fragment_about_place, container, false);
        placeNameText = (TextView) rootView.findViewById(R.id.placeNameText);
        howToReachText = (TextView) rootView.findViewById(R.id.howToReach);
        climateText = (TextView) rootView.findViewById(R.id.climaticCondition);
        aboutText = (TextView) rootView.findViewById(R.id.aboutPlace);
        localSpotsText = (TextView) rootView.findViewById(R.id.localSpots);
        hotelsLabel = (TextView) rootView.findViewById(R.id.hotelsLabel);
        nearByText = (TextView) rootView.findViewById(R.id.nearByPlaces);
        hotelsList = (ListView)rootView.findViewById(R.id.showHotels);
        // Runs after hotelsList is looked up, because loadHotels sets the adapter on that view.
        loadHotels();
        Cursor cursor = queryPlace();
        if(cursor!=null && cursor.moveToFirst())
        {
            // Replaces the argument PlaceName with the table value. The header label below and
            // later hotel clicks use this value.
            placeName =  cursor.getString(cursor.getColumnIndex("PlaceName"));
            placeNameText.setText(cursor.getString(cursor.getColumnIndex("PlaceName"))+" (Take me there)");
            howToReachText.setText(cursor.getString(cursor.getColumnIndex("HowtoReach")));
            climateText.setText(cursor.getString(cursor.getColumnIndex("PlaceClimate")));
            aboutText.setText(cursor.getString(cursor.getColumnIndex("PlacesDescription")));
            localSpotsText.setText(cursor.getString(cursor.getColumnIndex("PlacesIntroduction")));
            nearByText.setText(cursor.getString(cursor.getColumnIndex("PlaceNear")));
            // PlaceLat and PlaceLog go into the inherited latitude and longitude fields. They are
            // set only when the place row exists.
            latitude = cursor.getString(cursor.getColumnIndex("PlaceLat"));
            longitude = cursor.getString(cursor.getColumnIndex("PlaceLog"));
        }
        cursor.close();
        // When no place row is found, the argument PlaceName is used here.
        hotelsLabel.setText("Hotels in and around "+placeName);
        TextView lastUpdateLabel = (TextView)rootView.findViewById(R.id.lastUpdate);
        lastUpdateLabel.setText(getLastUpdate());

        placeNameText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                // Connectivity is checked on each tap, before navigation is opened.
                if(connectivityHelper.isConnected())
                {
                    openNavigation();
                }
                else
                {
                    Toast.makeText(getActivity(),"Internet not enabled,please check the setting", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy()
    {
        // Closes the two handles from onCreateView, then the helper, before the superclass
        // teardown.
        readDatabase.close();
        writeDatabase.close();
        databaseHelper.close();
        super.onDestroy();
    }
}
