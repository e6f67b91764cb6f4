/*
 * Shows one hotel's details from tbl_hotels and its room tariffs from tbl_recent_hotel_search.
 * Both queries are filtered by destinationCode, which comes from the HotelCode argument.
 * onCreateView reads the arguments and inflates the layout, then calls loadHotelDetails. That
 * method fills the detail list, shows the cached tariffs through loadTariffs, and starts
 * FetchTariffTask when a connection is reported. The task posts to a web service, inserts or
 * updates one row per returned unit keyed by DestinationCode and UnitType, and then reloads the
 * tariff list on the UI thread. Tapping a tariff opens HotelSearchFragment with the same place and
 * hotel keys, and "take me there" calls openNavigation when connected.
 */
package nic.hp.hptdc.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import nic.hp.hptdc.R;
import adapters.PlaceDetailAdapter;
import adapters.TariffAdapter;
import nic.hp.hptdc.helpers.DatabaseHelper;
import nic.hp.hptdc.helpers.NetworkChecker;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class HotelTariffFragment extends BaseFragment
{
    TextView tariffLabel;

    ListView hotelListView;

    ListView tariffListView;

    PlaceDetailAdapter hotelAdapter;

    TariffAdapter tariffAdapter;

    protected TextView takeMeThereText;

    protected View rootView;

    /**
     * Parallel lists for the hotel detail rows. Each detail adds exactly one label, one value and
     * one icon, so index i of all three describes the same row.
     */
    private List<String> labels = new ArrayList<String>();
    private List<String> values = new ArrayList<String>();
    private List<Integer> icons = new ArrayList<Integer>();

    /**
     * Parallel lists for the tariff rows. Each table row adds one room name, one rate line and one
     * icon.
     */
    private List<String> roomNames = new ArrayList<String>();
    private List<String> rateDetails = new ArrayList<String>();
    private List<Integer> roomIcons = new ArrayList<Integer>();
    /**
     * Set from Extra2 of the first tariff row. loadTariffs does not reset it, so it keeps the last
     * value it read.
     */
    private String asOnDate = "";
    /**
     * Kept so that onDestroy can cancel a fetch that is still running.
     */
    private FetchTariffTask hotelTask;


    /**
     * Builds seven detail rows (hotel, address, amenities, email, phone, mobile, fax) from the
     * first row of queryHotels, then sizes the list. After that it shows the cached tariffs and,
     * when connected, starts a background refresh. When the query finds no row, the adapter gets
     * empty lists.
     */
    @SuppressLint("Range")
	private void loadHotelDetails() {
        labels.clear();
        values.clear();
        icons.clear();
        Cursor cursor = queryHotels();
        if(cursor!=null && cursor.moveToFirst())
        {
            // The DestinationLog column goes into longitude and DestinationLat into latitude;
            // these inherited fields are set only when a row is found.
            longitude =  cursor.getString(cursor.getColumnIndex("DestinationLog"));
            latitude =  cursor.getString(cursor.getColumnIndex("DestinationLat"));

            labels.add(getResources().getString(R.string.label_hotel));
            values.add(cursor.getString(cursor.getColumnIndex("DestinationName")));
            icons.add(R.drawable.ic_hotel);

            labels.add(getResources().getString(R.string.label_address));
            values.add(cursor.getString(cursor.getColumnIndex("DestinationAddress")));
            icons.add(R.drawable.ic_how_to_reach);

            labels.add(getResources().getString(R.string.label_amenities));
            values.add(cursor.getString(cursor.getColumnIndex("DestinationAmenities")));
            icons.add(R.drawable.ic_amenities);

            labels.add(getResources().getString(R.string.label_email));
            values.add(cursor.getString(cursor.getColumnIndex("DestinationEmail")));
            icons.add(R.drawable.ic_email);

            labels.add(getResources().getString(R.string.label_phone));
            values.add(cursor.getString(cursor.getColumnIndex("DestinationPhone")));
            icons.add(R.drawable.ic_phone);

            labels.add(getResources().getString(R.string.label_mobile));
            values.add(cursor.getString(cursor.getColumnIndex("MobileNumber")));
            icons.add(R.drawable.ic_mobile);

            labels.add(getResources().getString(R.string.label_fax));
            values.add(cursor.getString(cursor.getColumnIndex("FaxNumber")));
            icons.add(R.drawable.ic_fax);

        }
        cursor.close();
        hotelAdapter = new PlaceDetailAdapter(getActivity(),labels,values,icons);
        hotelListView.setAdapter(hotelAdapter);
        ViewGroup.LayoutParams params = hotelListView.getLayoutParams();
        // The list height is the sum that measureListHeight computes from the adapter just set, so
        // the adapter must be set before this line.
        params.height = measureListHeight();
        hotelListView.setLayoutParams(params);
        hotelListView.requestLayout();
        // Cached tariffs are shown first, so something is visible before or without the network
        // fetch.
        loadTariffs();
        if(connectivityHelper.isConnected())
        {
            try
            {
                // A new task is created on each call. THREAD_POOL_EXECUTOR runs it on the shared
                // parallel pool instead of the default serial executor.
                hotelTask = new FetchTariffTask();
                hotelTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            catch(Exception e)
            {
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                // If starting the fetch throws, the tariff label is hidden along with showing the
                // error message.
                tariffLabel.setVisibility(View.GONE);
            }
        }
        else
        {
            Toast.makeText(getActivity(),"Internet not enabled,please check the setting", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Sums the measured height of every adapter row, each measured with unconstrained specs, and
     * adds 15 pixels per row. For example, seven rows that each measure 40 give 7 × (40 + 15) =
     * 385. An empty adapter gives 0.
     */
    private int measureListHeight()
    {
        ListAdapter adapter = hotelListView.getAdapter();
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++)
        {
            View listItem = adapter.getView(i, null, hotelListView);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight()+15;
        }
        return totalHeight;
    }

    /** Method to load Tariff  */

    @SuppressLint("Range")
	private void loadTariffs()
    {
        // Rebuilds the tariff rows from tbl_recent_hotel_search for this destinationCode. It also
        // sets the tariff label, sizes the list and installs the click handler. Any exception in
        // the block is shown as a toast prefixed with "Error ::".
        roomNames.clear();
        rateDetails.clear();
        roomIcons.clear();
        try
        {
            Cursor cursor = queryRecentSearches();
            if(cursor!=null && cursor.moveToFirst())
            {
                // Only the first row's Extra2 is used for the "as on" text. FetchTariffTask writes
                // the same getTimestamp() value into Extra2 of every row it stores.
                asOnDate = cursor.getString(cursor.getColumnIndex("Extra2"));
                do
                {
                    roomNames.add(cursor.getString(cursor.getColumnIndex("Extra1")));
                    // For example, Rate "1200" and UnitNumber "3" give the line "Rate 1200 Rs
                    // ,Total Room 3".
                    rateDetails.add("Rate "+cursor.getString(cursor.getColumnIndex("Rate"))+" Rs" +
                            " ,"+"Total Room "+cursor.getString(cursor.getColumnIndex("UnitNumber")));
                    roomIcons.add(R.drawable.ic_price_tag);

                }while(cursor.moveToNext());
            }
            // With no stored tariff rows and no earlier value, asOnDate stays empty and the label
            // shows just the tariff string.
            if(asOnDate.length()>0)
            {
                tariffLabel.setText(rootView.getResources().getString(R.string.tariff)+" as on "+asOnDate);
            }
            else
            {
                tariffLabel.setText(rootView.getResources().getString(R.string.tariff));
            }

            // The tariff adapter also receives destinationCode, along with the three parallel
            // lists.
            tariffAdapter = new TariffAdapter(getActivity(),roomNames,rateDetails,roomIcons,destinationCode);
            tariffListView.setAdapter(tariffAdapter);
            ViewGroup.LayoutParams params = tariffListView.getLayoutParams();
            params.height = getListHeight(tariffListView);
            tariffListView.setLayoutParams(params);
            tariffListView.requestLayout();
            // The listener is installed again on each reload. Every item opens the same search
            // screen, whatever its position.
            tariffListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
                {
                    Fragment fragment = new HotelSearchFragment();
                    FragmentManager fragmentManager = getFragmentManager();
                    // These keys mirror the ones read in onCreateView; HotelCode carries
                    // destinationCode.
                    Bundle b = new Bundle();
                    b.putString("PlaceCode",placeCode);
                    b.putString("HotelCode",destinationCode);
                    b.putString("PlaceName", placeName);
                    b.putString("HotelName", hotelName);
                    fragment.setArguments(b);
                    // replace swaps out whatever fragment is in frame_container for the search
                    // fragment.
                    fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
                    getActivity().setTitle("Avalibility");
                    // Marks and selects position 4 of the slider menu list, so the drawer's
                    // checked item matches the screen just opened.
                    ListView drawerList = (ListView) getActivity().findViewById(R.id.list_slidermenu);
                    drawerList.setItemChecked(4, true);
                    drawerList.setSelection(4);
                }
            });
            cursor.close();
        }
        catch(Exception e)
        {
            Toast.makeText(getActivity(),"Error ::"+e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Selects the hotel row whose DestinationCode matches, ordered by PlacePriority ascending.
     * loadHotelDetails reads only the first row.
     */
    private Cursor queryHotels()
    {
        String[] projection = {
                "PlaceID",
                "DestinationCode",
                "DestinationName",
                "DestinationPhone",
                "DestinationEmail",
                "DestinationAddress",
                "DestinationAmenities",
                "DestinationLog",
                "DestinationLat",
                "DestinationPhoto",
                "MobileNumber",
                "FaxNumber",
                "Extra1",
                "Extra2"
        };

        String selection = "DestinationCode = ?";
        String[] selectionArgs = {destinationCode};

        String sortOrder = "PlacePriority ASC";

        Cursor cursor = readDatabase.query(
                "tbl_hotels",   // The table to query
                projection,             // The columns to return
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                sortOrder               // The sort order
        );
        return cursor;
    }

    /**
     * No sort order is given, so tariff rows come back in whatever order SQLite returns them.
     */
    private Cursor queryRecentSearches()
    {
        String[] projection = {
                "PlaceID",
                "PlaceName",
                "DestinationCode",
                "DestinationName",
                "DayOne",
                "DayTwo",
                "UnitNumber",
                "DayThree",
                "Rate",
                "Extra1",
                "Extra2"
        };
        String selection = "DestinationCode = ? ";
        String[] selectionArgs = {destinationCode};
        // The query uses the same destinationCode key that FetchTariffTask uses when it writes
        // rows.
        Cursor cursor = readDatabase.query(
                "tbl_recent_hotel_search",   // The table to query
                projection,             // The columns to return
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );
        return cursor;
    }



    /**
     * The fragment must be created with an argument bundle, because getArguments() is used without
     * a null check. Any of the four keys that are absent leave their field null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        connectivityHelper  = new NetworkChecker(getActivity());
        if (databaseHelper == null) databaseHelper  = new DatabaseHelper(getActivity());
        readDatabase = databaseHelper.getReadableDatabase();
        writeDatabase = databaseHelper.getWritableDatabase();
        Bundle bundle = getArguments();
        placeCode = bundle.getString("PlaceCode");
        placeName = bundle.getString("PlaceName");
        hotelName = bundle.getString("HotelName");
        destinationCode = bundle.getString("HotelCode");

        // The three views that loadHotelDetails uses must be looked up before it is called.
        rootView = inflater.inflate(R.layout.fragment_about_hotel, container, false);
        hotelListView = (ListView)rootView.findViewById(R.id.hotel_listing);
        tariffListView = (ListView)rootView.findViewById(R.id.hotel_tariff);
        tariffLabel = (TextView)rootView.findViewById(R.id.labelTariff);
        loadHotelDetails();
        takeMeThereText = (TextView) rootView.findViewById(R.id.takeMeThereText);
        takeMeThereText.setText(getResources().getString(R.string.label_take_me_there));

        TextView lastUpdateLabel = (TextView)rootView.findViewById(R.id.lastUpdate);
        lastUpdateLabel.setText(getLastUpdate());
        takeMeThereText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                // Connectivity is checked when the label is tapped, before navigation is opened.
                if(connectivityHelper.isConnected())
                {
                    openNavigation();
                }
                else
                {
                    Toast.makeText(getActivity(),"Internet not enabled,please check the setting", Toast.LENGTH_LONG).show();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy()
    {
        // A fetch still running is cancelled, so its result never reaches the detached fragment.
        // Both database handles and the helper opened in onCreateView are closed before the
        // superclass teardown.
        if (hotelTask != null) {
            hotelTask.cancel(false);
        }
        readDatabase.close();
        writeDatabase.close();
        databaseHelper.close();
        super.onDestroy();
    }


    /**
     * Returns a piece of the current date as text. Type 0 gives the month as 1 to 12
     * (Calendar.MONTH is zero-based, so 0 becomes "1"). Type 1 gives the year, and type 2 gives
     * the whole date as dd-MM-yyyy with the English locale. Any other type gives an empty string.
     */
    protected String getDateString(int type)
    {
        String date = "";
        Calendar c = Calendar.getInstance();
        Date myDate = Calendar.getInstance().getTime();

        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        switch (type)
        {
            case 0:
                date+=(c.get(Calendar.MONTH) + 1)+"";
                break;
            case 1:
                date+= c.get(Calendar.YEAR)+"";
                break;
            case 2:
                date+= df.format(myDate);
                break;
            default:
                break;
        }
        return date;
    }

    /**
     * Runs the tariff request off the UI thread and writes the returned units into
     * tbl_recent_hotel_search. Its result string tells onPostExecute whether to reload: "true"
     * means stored, and any other value is shown as a toast.
     */
    class FetchTariffTask extends AsyncTask<Void,Void,String>
    {

        /**
         * The dialog is built from getActivity() when the task object is created, so the task has
         * to be created while the fragment is attached.
         */
        private ProgressDialog progressDialog = new ProgressDialog(getActivity());
        @Override
        protected String doInBackground(Void... params) {
            // This text is returned on a non-200 status or on any exception, because the catch
            // block below swallows every failure.
            String result = "Could not get latest Data";

            try
            {
                String url;
                HttpParams httpParameters = new BasicHttpParams();
                httpParameters.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
                // The connection timeout and the socket read timeout are both 6000 ms.
                int timeoutConnection = 6000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                int timeoutSocket = 6000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                HttpClient client = new DefaultHttpClient(httpParameters);
                // The URL is the R.string.webUrlHotelRoomAvalibility prefix, then destinationCode,
                // then "/", then today's date as dd-MM-yyyy from getDateString(2).
                url = getResources().getString(R.string.webUrlHotelRoomAvalibility)+destinationCode+"/"+getDateString(2);
                HttpPost post = new HttpPost(url);
                HttpResponse response = client.execute(post);
                int code=response.getStatusLine().getStatusCode();
                if(code==HttpStatus.SC_OK)
                {
                    String jsonStatus = EntityUtils.toString(response.getEntity());
                    JSONObject jo = new JSONObject(jsonStatus);
                    // The body must be a JSON object with an "AvailabilityResult" array. A missing
                    // key throws and returns the default message, but rows already written in
                    // earlier loop passes stay in the table.
                    JSONArray jsonRecords = jo.getJSONArray("AvailabilityResult");
                    for(int i=0;i<jsonRecords.length();i++)
                    {
                        jo = jsonRecords.getJSONObject(i);
                        ContentValues values = new ContentValues();

                        // Place and hotel columns come from the fragment's fields; the descriptive
                        // hotel columns are stored as empty strings.
                        values.put("PlaceID",placeCode);
                        values.put("PlaceName",placeName);
                        values.put("PlaceLog","");
                        values.put("PlaceLat","");
                        values.put("PlacesPhoto","");
                        values.put("PlacesDescription","");
                        values.put("PlacesIntroduction","");
                        values.put("DestinationCode",destinationCode);
                        values.put("DestinationName",hotelName);
                        values.put("DestinationPhone","");
                        values.put("DestinationEmail","");
                        values.put("DestinationAddress","");
                        values.put("DestinationAmenities","");
                        values.put("DestinationLog","");
                        values.put("DestinationLat","");
                        values.put("DestinationPhoto","");
                        values.put("MobileNumber","");
                        values.put("FaxNumber","");
                        // Every record must have unit_no, unit_type, dayOne, dayTwo, dayThree,
                        // rate and unit_name, otherwise getString throws.
                        values.put("UnitNumber",jo.getString("unit_no"));
                        values.put("UnitType",jo.getString("unit_type"));
                        values.put("DayOne",jo.getString("dayOne"));
                        values.put("DayTwo",jo.getString("dayTwo"));
                        values.put("DayThree",jo.getString("dayThree"));
                        values.put("Rate",jo.getString("rate"));
                        values.put("Extra1",jo.getString("unit_name"));
                        // This timestamp is what loadTariffs later shows as the "as on" text.
                        values.put("Extra2",getTimestamp());
                        // Acts as an upsert keyed by DestinationCode and UnitType. An existing
                        // unit row is updated, and a new unit type is inserted.
                        if(hasRecentSearch(destinationCode,jo.getString("unit_type")))
                        {
                            writeDatabase.update("tbl_recent_hotel_search", values, "DestinationCode = ? AND UnitType = ?",
                                    new String[] { destinationCode, jo.getString("unit_type") });
                        }
                        else
                        {
                            writeDatabase.insert("tbl_recent_hotel_search", null, values);
                        }
                        values.clear();
                    }
                    // An empty array returns "No Records" instead of "true". onPostExecute then
                    // shows that text and does not reload the list.
                    if(jsonRecords.length()==0)
                    {
                        return "No Records";
                    }
                    result = "true";
                }
            }
            catch(Exception e)
            {

            }
            return result;
        }

        @Override
        protected void onPreExecute()
        {
            // Runs on the UI thread before doInBackground starts.
            progressDialog.setMessage("Fetching latest Tariff ...");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String responseString)
        {
            // Runs on the UI thread. The dialog is dismissed on every outcome, and only a "true"
            // result reloads the tariff list from the database.
            progressDialog.dismiss();
            Toast toast;
            if(responseString.equals("true"))
            {
                loadTariffs();
                toast = Toast.makeText(getActivity(),"Data Loaded Successfully!", Toast.LENGTH_LONG);
            }
            else
            {
                toast = Toast.makeText(getActivity(),responseString, Toast.LENGTH_LONG);
            }
            toast.show();
        }

    }
}
