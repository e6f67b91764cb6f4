/*
 * Shows room availability for one hotel over three consecutive days, starting from a date the user
 * can pick. Results come from the local tbl_recent_hotel_search table: onCreateView first displays
 * the cached rows through loadResults and then, when online, starts AvailabilityLoader, which
 * fetches fresh availability over HTTP, upserts one row per unit type and calls loadResults again
 * on success. The search date is held both in dateInput and in the searchDate field, and the
 * loader copies the input into the field before it builds its request. onDestroy cancels any
 * pending fetch and closes the database handles shared through BaseFragment.
 */
package nic.hp.hptdc.fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import nic.hp.hptdc.R;
import adapters.LabelAdapter;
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

public class HotelSearchFragment extends BaseFragment {
    protected View rootView;
    protected TextView bookHotelLink, hotelLabel;
    protected EditText dateInput;
    protected Button calendarButton;
    protected ListView resultList;
    /**
     * Backing data for LabelAdapter: each map has a "label" text and a "title" flag, which is "h"
     * for a room-type header and empty for an availability line.
     */
    protected ArrayList<HashMap<String, String>> rows;
    protected HashMap<String, String> row;
    protected ListAdapter adapter;
    /**
     * Date in dd-MM-yyyy form used to label the three availability lines; it is set in
     * onCreateView and overwritten from dateInput by each fetch.
     */
    private String searchDate;
    /**
     * The most recently started fetch, kept so that onDestroy can cancel it.
     */
    private AvailabilityLoader availabilityLoader;

    /**
     * Adds one calendar day to a dd-MM-yyyy string, rolling over at the end of a month or year.
     * Any parse failure, including text in another format, yields an empty string instead of
     * throwing.
     */
    private static String nextDay(String date) {
        try {
            Calendar cal = Calendar.getInstance();
            DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            Date current = dateFormat.parse(date);
            cal.setTime(current);
            cal.add(Calendar.DAY_OF_YEAR, 1);
            return dateFormat.format(cal.getTime());
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Selects the cached rows for the current destination whose stored search date contains the
     * text in dateInput. The pattern is %text%, so an empty input matches every row for the
     * destination.
     */
    private Cursor queryRecentSearch() {
        String search = dateInput.getText().toString();
        String[] columns = {"PlaceID", "PlaceName", "DestinationCode", "DestinationName", "DayOne", "DayTwo", "UnitNumber", "DayThree", "Rate", "Extra1", "Extra2"};
        String condition = "DestinationCode = ? AND Extra2 like ?";
        String[] args = {destinationCode, "%" + search + "%"};

        return readDatabase.query("tbl_recent_hotel_search", columns, condition, args, null, null, null);
    }

    /**
     * Builds a fresh view for every adapter item through getView, measures it with unspecified
     * width and height, and sums the heights so the list can be given a fixed height.
     */
    private int measureListHeight() {
        ListAdapter adapter = resultList.getAdapter();
        int totalHeight = 0, childHeight = 0, desiredWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, resultList);
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
            childHeight = listItem.getMeasuredHeight();
        }
        // With no items, childHeight stays 0 and there is no divider to add.
        totalHeight += childHeight + (resultList.getDividerHeight() * Math.max(resultList.getCount() - 1, 0));

        return totalHeight;
    }

    /**
     * Used offline: returns the search date stored with the first cached row for this destination,
     * or today's date when no such row exists.
     */
    private String loadSearchDate() {
        String date = getDatePart(2);
        String[] columns = {"Extra2"};
        Cursor recentSearch = readDatabase.query("tbl_recent_hotel_search", columns, "DestinationCode = ?", new String[]{destinationCode}, null, null, null);
        if (recentSearch != null && recentSearch.getCount() > 0) {
            recentSearch.moveToFirst();
            date = recentSearch.getString(recentSearch.getColumnIndex("Extra2"));
        }
        // Stored values are cut to their first ten characters, the length of a dd-MM-yyyy date, so
        // only the date part is kept.
        if (date.length() > 10) date = date.substring(0, 10);
        recentSearch.close();

        return date;
    }

    /**
     * Rebuilds the result list from the cache. Each cached row expands to four list rows: a
     * room-type header with rate and unit count, then availability for searchDate and for each of
     * the two following days.
     */
    private void loadResults() {
        try {
            Cursor recentSearch = queryRecentSearch();
            // A new list is created on each call, so earlier results are not carried into the
            // replacement adapter.
            rows = new ArrayList<HashMap<String, String>>();

            if (recentSearch != null) {
                hotelLabel.setText(hotelName);
                if (recentSearch.moveToFirst()) {
                    do {
                        // Room Type
                        row = new HashMap<>();
                        // The header text joins the unit name, nightly rate and unit count, and
                        // its "h" title sets it apart from the availability lines, whose title is
                        // empty.
                        row.put("label", recentSearch.getString(recentSearch.getColumnIndex("Extra1")) + " @Rs" + recentSearch.getString(recentSearch.getColumnIndex("Rate")) + "/per night, Total Rooms:" + recentSearch.getString(recentSearch.getColumnIndex("UnitNumber")));
                        row.put("title", "h");
                        rows.add(row);

                        // Date One Availability
                        row = new HashMap<>();
                        row.put("label", searchDate + " Available " + recentSearch.getString(recentSearch.getColumnIndex("DayOne")));
                        row.put("title", "");
                        rows.add(row);

                        // Date Two Availability
                        row = new HashMap<>();
                        // The second and third lines get their dates by applying nextDay once and
                        // then twice to searchDate. If searchDate does not parse, their date part
                        // is empty.
                        row.put("label", nextDay(searchDate) + " Available " + recentSearch.getString(recentSearch.getColumnIndex("DayTwo")));
                        row.put("title", "");
                        rows.add(row);

                        // Date Three Availability
                        row = new HashMap<>();
                        row.put("label", nextDay(nextDay(searchDate)) + " Available " + recentSearch.getString(recentSearch.getColumnIndex("DayThree")));
                        row.put("title", "");
                        rows.add(row);
                    } while (recentSearch.moveToNext());
                }
            }
            recentSearch.close();

            //create adapter for the result list view
            adapter = new LabelAdapter(
                    this.getActivity(),
                    rows,
                    R.layout.hotel_search,
                    new String[]{"label", "title"},
                    new int[]{R.id.label, R.id.title});

            //display data in the result list view
            resultList.setAdapter(adapter);

            // The measured total becomes a fixed layout height, and a layout pass is requested so
            // the list spans all of its rows.
            ViewGroup.LayoutParams layoutParams = resultList.getLayoutParams();
            layoutParams.height = measureListHeight();
            resultList.setLayoutParams(layoutParams);
            resultList.requestLayout();
        } catch (Exception ex) {
            // Any failure while reading or binding is reported as a toast with the exception's
            // message instead of being propagated.
            Toast.makeText(
                    getActivity(),
                    ex.getMessage(),
                    Toast.LENGTH_LONG
            ).show();
        }
    }

    // returns the current month (0), year (1) or date (2)
    protected String getDatePart(int n) {
        // Case 0 gives the month as 1 to 12 without zero padding, case 1 the year, and case 2
        // today's date as dd-MM-yyyy; any other n returns an empty string.
        Calendar c = Calendar.getInstance();
        Date current = Calendar.getInstance().getTime();
        SimpleDateFormat pdate = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        String date = "";
        switch (n) {
            case 0:
                date = (c.get(Calendar.MONTH) + 1) + "";
                break;
            case 1:
                date = c.get(Calendar.YEAR) + "";
                break;
            case 2:
                date = pdate.format(current);
                break;
        }
        return date;
    }

    // Calendar component
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        // called when a date is chosen in the dialog
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Builds dd-MM-yyyy from the picker's values. monthOfYear is zero-based, so it is
            // incremented, and both day and month are zero-padded: monthOfYear 2 and day 5 give
            // 05-03 ahead of the year.
            String yearText = String.valueOf(year);
            String monthText = String.valueOf(monthOfYear + 1);
            // A monthOfYear below 9 means a displayed month below 10, so it needs the leading
            // zero.
            if (monthOfYear < 9) monthText = "0" + monthText;
            String dayText = String.valueOf(dayOfMonth);
            if (dayOfMonth < 10) dayText = "0" + dayText;
            dateInput.setText(dayText + "-" + monthText + "-" + yearText);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //used to check wheather user is connected to internet or not
        connectivityHelper = new NetworkChecker(getActivity());
        //used to handle local database
        if (databaseHelper == null) databaseHelper = new DatabaseHelper(getActivity());
        //read database is used to read data from database
        readDatabase = databaseHelper.getReadableDatabase();
        //write database is used to write/insert data into database
        writeDatabase = databaseHelper.getWritableDatabase();
        //get the data passed in the arguments
        Bundle args = getArguments();
        // "HotelCode" fills destinationCode. Callers must use these keys.
        placeCode = args.getString("PlaceCode");
        destinationCode = args.getString("HotelCode");
        placeName = args.getString("PlaceName");
        hotelName = args.getString("HotelName");

        rootView = inflater.inflate(R.layout.fragment_hotel_search, container, false);
        bookHotelLink = (TextView) rootView.findViewById(R.id.bookHotelLink);
        hotelLabel = (TextView) rootView.findViewById(R.id.hotelLabelSearch);
        dateInput = (EditText) rootView.findViewById(R.id.editSearchDate);
        resultList = (ListView) rootView.findViewById(R.id.listSearchResult);

        // Online, the search starts at today. Offline, the date of the cached search is reused so
        // that queryRecentSearch, which filters on dateInput, still matches the cached rows.
        searchDate = connectivityHelper.isConnected() ? getDatePart(2) : loadSearchDate();
        dateInput.setText(searchDate);

        dateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date in the default time zone, not on the date
                // currently in dateInput.
                Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                int mYear, mMonth, mDay;
                mYear = calendar.get(Calendar.YEAR);
                mMonth = calendar.get(Calendar.MONTH);
                mDay = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dialog = new DatePickerDialog(HotelSearchFragment.this.getActivity(),
                        R.style.AppTheme, dateSetListener, mYear, mMonth, mDay);

                // Past dates cannot be picked. The limit is the start of today: the picker holds today
                // at midnight, and its calendar view throws on a limit later than the date it holds.
                calendar.set(mYear, mMonth, mDay, 0, 0, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                Date date = calendar.getTime();
                dialog.getDatePicker().setMinDate(date.getTime());
                dialog.getDatePicker().updateDate(mYear, mMonth, mDay);
                // The back key and taps outside the dialog do not dismiss it.
                dialog.setCancelable(false);
                dialog.getDatePicker().setCalendarViewShown(false);
                dialog.setTitle("Select the date");
                dialog.show();
            }
        });

        calendarButton = (Button) rootView.findViewById(R.id.calenderButton);
        calendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connectivityHelper.isConnected()) {
                    // The old list is cleared before the fetch and is rebuilt only by
                    // onPostExecute after a successful fetch.
                    resultList.setAdapter(null);
                    try {
                        availabilityLoader = new AvailabilityLoader();
                        // Runs on the thread pool executor, so it is not queued behind other
                        // AsyncTasks on the default serial executor.
                        availabilityLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } catch (Exception ex) {
                        Toast.makeText(
                                getActivity(),
                                ex.getMessage(),
                                Toast.LENGTH_LONG
                        ).show();
                    }
                } else {
                    Toast.makeText(
                            getActivity(),
                            "Internet not enabled,please check the setting",
                            Toast.LENGTH_LONG
                    ).show();
                }
            }
        });
        //show the stored availability results
        loadResults();
        //fetch the latest availability from the server
        if (connectivityHelper.isConnected()) {
            // The fetch starts only after the cached rows are displayed, so a failed request still
            // leaves them on screen.
            try {
                availabilityLoader = new AvailabilityLoader();
                availabilityLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception ex) {
                Toast.makeText(
                        getActivity(),
                        "Could not get latest Data",
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(
                    getActivity(),
                    "Internet not enabled,please check the setting",
                    Toast.LENGTH_LONG).show();
        }

        TextView lastUpdate = (TextView) rootView.findViewById(R.id.lastUpdate);
        lastUpdate.setText(getLastUpdate());

        //intent to open browser
        bookHotelLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the booking page from the bookHotel string resource through ACTION_VIEW,
                // but only when connected.
                if (connectivityHelper.isConnected()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(getResources().getString(R.string.bookHotel)));
                    startActivity(intent);
                } else {
                    Toast.makeText(
                            getActivity(),
                            "Internet not enabled,please check the setting",
                            Toast.LENGTH_LONG
                    ).show();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy(){
        // A fetch still running is cancelled, so its result never reaches the detached fragment.
        if (availabilityLoader != null) {
            availabilityLoader.cancel(false);
        }
        // The read and write handles are closed before the helper that opened them.
        readDatabase.close();
        writeDatabase.close();
        databaseHelper.close();
        super.onDestroy();
    }

    /**
     * Background fetch of availability. onPreExecute shows a progress dialog, and doInBackground
     * stores the server's rows and returns a status string. onPostExecute dismisses the dialog and
     * reloads the list only when that status is "true".
     */
    class AvailabilityLoader extends AsyncTask<Void, Void, String> {
        /**
         * Created with the fragment's activity when the task is constructed, which happens on the
         * UI thread at both places that start a fetch.
         */
        private ProgressDialog progressDialog = new ProgressDialog(getActivity());

        @Override
        protected String doInBackground(Void... arg0) {
            // Keeps this message on a non-200 response or on any exception; exceptions are caught
            // and dropped, so the failure reaches onPostExecute only as this text.
            String status = "Could not get latest Data";
            try {
                HttpParams httpParams = new BasicHttpParams();
                httpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
                // Connecting and each socket read time out after 6000 ms.
                HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
                HttpConnectionParams.setSoTimeout(httpParams, 6000);
                HttpClient client = new DefaultHttpClient(httpParams);
                searchDate = dateInput.getText().toString();
                // The request URL is the configured base followed by the destination code, a slash
                // and the dd-MM-yyyy date.
                String url = getResources().getString(R.string.webUrlHotelRoomAvalibility) + destinationCode + "/" + searchDate;

                HttpPost httpPost = new HttpPost(url);
                HttpResponse response = client.execute(httpPost);
                int responseCode = response.getStatusLine().getStatusCode();
                //if status code is 200 continue
                if (responseCode == HttpStatus.SC_OK) {
                    String json = EntityUtils.toString(response.getEntity());
                    JSONObject jsonObject = new JSONObject(json);
                    // The response must be a JSON object holding an AvailabilityResult array, and
                    // each element supplies unit_no, unit_type, unit_name, rate and dayOne through
                    // dayThree.
                    JSONArray jsonArray = jsonObject.getJSONArray("AvailabilityResult");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject availableSearchResult = jsonArray.getJSONObject(i);
                        //insert recent search result in tbl_recent_hotel_search
                        ContentValues entry = new ContentValues();
                        entry.put("PlaceID", placeCode);
                        entry.put("PlaceName", placeName);
                        // Columns that this service does not supply are stored as empty strings.
                        entry.put("PlaceLog", "");
                        entry.put("PlaceLat", "");
                        entry.put("PlacesPhoto", "");
                        entry.put("PlacesDescription", "");
                        entry.put("PlacesIntroduction", "");

                        entry.put("DestinationCode", destinationCode);
                        entry.put("DestinationName", hotelName);
                        entry.put("DestinationPhone", "");
                        entry.put("DestinationEmail", "");
                        entry.put("DestinationAddress", "");
                        entry.put("DestinationAmenities", "");
                        entry.put("DestinationLog", "");
                        entry.put("DestinationLat", "");
                        entry.put("DestinationPhoto", "");
                        entry.put("MobileNumber", "");
                        entry.put("FaxNumber", "");

                        entry.put("UnitNumber", availableSearchResult.getString("unit_no"));
                        entry.put("UnitType", availableSearchResult.getString("unit_type"));

                        entry.put("DayOne", availableSearchResult.getString("dayOne"));
                        entry.put("DayTwo", availableSearchResult.getString("dayTwo"));
                        entry.put("DayThree", availableSearchResult.getString("dayThree"));

                        entry.put("Rate", availableSearchResult.getString("rate"));

                        entry.put("Extra1", availableSearchResult.getString("unit_name"));
                        // Extra2 records the requested date, which queryRecentSearch and
                        // loadSearchDate read back.
                        entry.put("Extra2", searchDate);

                        // Upsert keyed on destination and unit type: when hasRecentSearch reports
                        // an existing row, it is overwritten with the new date and counts, and
                        // otherwise a new row is inserted.
                        if (hasRecentSearch(destinationCode, availableSearchResult.getString("unit_type")))
                            writeDatabase.update("tbl_recent_hotel_search", entry, "DestinationCode = ? AND UnitType = ?", new String[]{destinationCode, availableSearchResult.getString("unit_type")});
                        else writeDatabase.insert("tbl_recent_hotel_search", null, entry);

                        entry.clear();
                    }//end of for loop
                    // An empty array gives "No Records", and any stored element gives "true", the
                    // only value that onPostExecute treats as success.
                    if (jsonArray.length() == 0) status = "No Records";
                    else status = "true";
                }
            } catch (Exception ex) {}

            return status;
        }//end of doInBackground()

        //executed after doInBackground()
        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            // Only the exact string "true" triggers a reload; "No Records" and the error message
            // are shown as toasts.
            if (result.equals("true")) {
                //show the updated results
                loadResults();
                Toast.makeText(
                        getActivity(),
                        "Data Loaded Successfully!",
                        Toast.LENGTH_LONG
                ).show();
            } else {
                //display server error
                Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
            }
        }//end of onPostExecute()

        //will do some before task
        @Override
        protected void onPreExecute() {
            // Shown before the background work starts and dismissed in onPostExecute whatever the
            // result.
            progressDialog.setMessage("Fetching latest Availibilty ...");
            progressDialog.show();
        }//end of onPreExecute()
    }
}
