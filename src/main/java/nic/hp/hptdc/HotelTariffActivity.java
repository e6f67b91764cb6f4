/*
 * Keeps a local SQLite copy of places, hotels and per-unit room availability in step with web
 * services. onCreate opens read and write handles from one DatabaseHelper, requests missing
 * permissions and, five seconds later if online, starts a version check; onDestroy cancels every
 * task listed in runningTasks and closes the handles. DataRefreshTask replaces tbl_places and
 * tbl_hotels outright, while PlacesHotelsSyncTask upserts them; both stamp last_update and can
 * then start TariffLoadTask, which calls saveRoomAvailability for each hotel to upsert
 * tbl_recent_hotel_search. Results pass from the background step to the UI step as strings, with
 * "true" meaning success and any other text shown as the error.
 */
package nic.hp.hptdc;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import adapters.DrawerAdapter;
import nic.hp.hptdc.helpers.DatabaseHelper;
import nic.hp.hptdc.model.DrawerItem;
import nic.hp.hptdc.helpers.NetworkChecker;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Suppresses the lint check on Cursor.getColumnIndex possibly returning -1; TariffLoadTask passes
 * its result straight to getString and relies on the queried columns existing.
 */
@SuppressLint("Range")
public class HotelTariffActivity extends Activity {
    protected CharSequence appTitle;
    protected NetworkChecker networkChecker;
    /**
     * Today's date as dd-MM-yyyy, rewritten by saveRoomAvailability on the background thread
     * before each availability request.
     */
    private String currentDate;

    /**
     * Opened in onCreate and closed in onDestroy; every query and write in this class goes through
     * readDb or writeDb, so none of the helpers or tasks may run before onCreate or after
     * onDestroy.
     */
    protected DatabaseHelper dbHelper;
    protected SQLiteDatabase readDb;
    protected SQLiteDatabase writeDb;

    protected ActionBarDrawerToggle navigationToggle;
    protected DrawerLayout drawerLayout;
    protected ListView drawerList;
    protected DrawerAdapter drawerAdapter;
    protected String[] menuItems;
    protected TypedArray menuIcons;
    protected ArrayList<DrawerItem> drawerItems;
    // Drawer row titles mapped to the codes they open: place names to PlaceID, hotel names to
    // DestinationCode.
    protected Map<String, String> placeCodes = new HashMap<String, String>();
    protected Map<String, String> hotelCodes = new HashMap<String, String>();
    /**
     * Sent as the PlaceCode extra when opening MainActivity; stays "1" unless something else
     * assigns it.
     */
    protected String placeCode = "1";
    protected String hotelName;
    protected String selectedDestination;
    // The PlaceCode extra of PlaceActivity and MapActivity; placeCode keeps its default there.
    protected String selectedPlaceCode;
    protected String hotelCode;
    protected String loadTariffFlag = "false";
    // Background tasks started on this screen; onDestroy cancels them before it closes the database.
    protected List<AsyncTask<Void, Void, String>> runningTasks = new ArrayList<AsyncTask<Void, Void, String>>();

    /*
    Load the tariffs and rooms of a hotel in to the recent hotel search table
    */

    private String saveRoomAvailability(String destinationCode, String destinationName, String placeId) {
        try {
            HttpParams httpParameters = new BasicHttpParams();
            httpParameters.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            HttpClient httpClient = new DefaultHttpClient(httpParameters);
            // The URL is the configured base followed by the destination code, a slash and today's
            // dd-MM-yyyy date, so code 12 gives base + "12/" + that date.
            currentDate = formatDatePart(2);
            String tariffUrl = getResources().getString(R.string.webUrlHotelRoomAvalibility) + destinationCode + "/" + currentDate;
            HttpPost httppost = new HttpPost(tariffUrl);
            int statusCode;
            HttpResponse response = httpClient.execute(httppost);
            StatusLine statusLine = response.getStatusLine();
            statusCode = statusLine.getStatusCode();

            // Only a 200 response is parsed; any other status leaves the table untouched.
            if (statusCode == HttpStatus.SC_OK) {
                String dbResponse = EntityUtils.toString(response.getEntity());
                JSONObject jsonObject = new JSONObject(dbResponse);
                // getJSONArray throws when the key is absent, which lands in the catch and returns
                // the exception message rather than "No Records".
                JSONArray jsonArray = jsonObject.getJSONArray("AvailabilityResult");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject tariffObject = jsonArray.getJSONObject(i);
                    ContentValues tariffValues = new ContentValues();
                    // The place and contact columns are blanked because these rows only carry a
                    // unit's availability; the other tasks write those details into tbl_hotels and
                    // tbl_places.
                    tariffValues.put("PlaceID", placeId);
                    tariffValues.put("PlaceName", " ");
                    tariffValues.put("PlaceLog", "");
                    tariffValues.put("PlaceLat", "");
                    tariffValues.put("PlacesPhoto", "");
                    tariffValues.put("PlacesDescription", "");
                    tariffValues.put("PlacesIntroduction", "");
                    tariffValues.put("DestinationCode", destinationCode);
                    tariffValues.put("DestinationName", destinationName);
                    tariffValues.put("DestinationPhone", "");
                    tariffValues.put("DestinationEmail", "");
                    tariffValues.put("DestinationAddress", "");
                    tariffValues.put("DestinationAmenities", "");
                    tariffValues.put("DestinationLog", "");
                    tariffValues.put("DestinationLat", "");
                    tariffValues.put("DestinationPhoto", "");
                    tariffValues.put("MobileNumber", "");
                    tariffValues.put("FaxNumber", "");
                    tariffValues.put("UnitNumber", tariffObject.getString("unit_no"));
                    tariffValues.put("UnitType", tariffObject.getString("unit_type"));
                    tariffValues.put("DayOne", tariffObject.getString("dayOne"));
                    tariffValues.put("DayTwo", tariffObject.getString("dayTwo"));
                    tariffValues.put("DayThree", tariffObject.getString("dayThree"));
                    tariffValues.put("Rate", tariffObject.getString("rate"));

                    // The unit's display name and the fetch time, in the form dd-MM-yyyy at hh:mm
                    // a, go into the spare Extra columns.
                    tariffValues.put("Extra1", tariffObject.getString("unit_name"));
                    tariffValues.put("Extra2", getCurrentTimestamp());

                    // Upsert keyed by DestinationCode and UnitType, so repeated loads refresh a
                    // unit instead of duplicating it. Two units in one response sharing a
                    // unit_type end up as one row holding the later unit's values.
                    if (hasRecentSearch(destinationCode, tariffObject.getString("unit_type"))) {
                        writeDb.update("tbl_recent_hotel_search", tariffValues, "DestinationCode = ? AND UnitType = ?", new String[]{destinationCode, tariffObject.getString("unit_type")});
                    } else {
                        writeDb.insert("tbl_recent_hotel_search", null, tariffValues);
                    }

                    tariffValues.clear();
                }
                // An empty array still counts as an answered request; TariffLoadTask treats "No
                // Records" the same as "true".
                if (jsonArray.length() == 0) {
                    return "No Records";
                } else {
                    return "true";
                }
            } else {
                return "Could not get latest Data";
            }
        } catch (Exception e) {
            // getMessage may be null, and a null result never equals "true" or "No Records" in the
            // caller.
            return e.getMessage();
        }
    }

    /**
     * Overwrites the file at the app's database path with the asset of the same name. read returns
     * -1 at end of stream, which ends the loop, and each pass writes only the length bytes just
     * read, so a short final chunk is not padded with stale buffer contents.
     */
    protected void copyDatabaseFromAssets() throws IOException {
        AssetManager assetManager = getBaseContext().getAssets();
        InputStream inputStream = assetManager.open(DatabaseHelper.DATABASE_NAME);
        File outFileName = getBaseContext().getDatabasePath(DatabaseHelper.DATABASE_NAME);
        OutputStream outputStream = new FileOutputStream(outFileName);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, length);
        }
        outputStream.flush();
        outputStream.close();
        inputStream.close();
    }

    /**
     * Text stored in last_update after a refresh, shaped as "Data Refreshed on dd-MM-yyyy at hh:mm
     * a", using a 12-hour clock and an English AM or PM marker whatever the device locale.
     */
    protected String buildRefreshMessage() {
        Date today = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        return "Data Refreshed on " + dateFormat.format(today) + " at " + timeFormat.format(today);
    }

    /**
     * Returns one part of today's date chosen by code: 0 gives the month, 1 the year, 2 the full
     * dd-MM-yyyy string, and any other code an empty string. Calendar.MONTH counts from zero,
     * hence the +1: in March it reads 2 and the method returns "3", with no leading zero.
     */
    protected String formatDatePart(int code) {
        String date = "";
        Calendar calendar = Calendar.getInstance();
        Date today = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        switch (code) {
            case 0:
                date = (calendar.get(Calendar.MONTH) + 1) + "";
                break;
            case 1:
                date = calendar.get(Calendar.YEAR) + "";
                break;
            case 2:
                date = dateFormat.format(today);
                break;
        }
        return date;
    }
    /**
     * Same date and time text as buildRefreshMessage without the prefix; saveRoomAvailability
     * stores it in Extra2 of each availability row.
     */
    protected String getCurrentTimestamp() {
        Date today = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        return dateFormat.format(today) + " at " + timeFormat.format(today);
    }

    /**
     * Walks tbl_hotels and refreshes availability for each destination through
     * saveRoomAvailability, one blocking request after another on the task's background thread. It
     * registers itself in runningTasks so onDestroy can cancel it.
     */
    class TariffLoadTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            runningTasks.add(this);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                String result = "Could not get latest Data";
                String columns[] = new String[]{
                        "PlaceID",
                        "DestinationCode",
                        "DestinationName"
                };
                // Grouping by DestinationCode yields one row per code, so a destination listed
                // under several places is requested once; which of its PlaceIDs comes back with it
                // is left to SQLite.
                Cursor cursor = readDb.query("tbl_hotels", columns, null, null, "DestinationCode", null, "DestinationCode ASC");
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            String saved = saveRoomAvailability(
                                    cursor.getString(cursor.getColumnIndex("DestinationCode")),
                                    cursor.getString(cursor.getColumnIndex("DestinationName")),
                                    cursor.getString(cursor.getColumnIndex("PlaceID")));
                            // A failing destination does not stop the loop; its message is dropped
                            // and the next row is tried.
                            if ("true".equals(saved) || "No Records".equals(saved)) {
                                result = "true";
                            }
                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();
                // Returns "true" once at least one destination answered, even if others failed
                // inside saveRoomAvailability.
                return result;
            } catch (Exception e) {
                // Failures outside saveRoomAvailability, such as a failed query on tbl_hotels,
                // become the toast text.
                return e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Success shows a short toast; any other result shows the returned text for longer so
            // the error can be read.
            Toast toast = null;
            if (result.equals("true")) {
                toast = Toast.makeText(getApplicationContext(), "Tariff Data loaded Successfully!", Toast.LENGTH_SHORT);
            } else {
                toast = Toast.makeText(HotelTariffActivity.this, result, Toast.LENGTH_LONG);
            }
            toast.show();
        }
    }

    /**
     * Reads this app's installed versionName and hands it, with this activity, to VersionChecker,
     * which runs as an asynchronous task. onCreate calls this only when a connection is reported.
     */
    public void checkForUpdate() {
        String versionName = null;
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionName = packageInfo.versionName;
        VersionChecker updateChecker = new VersionChecker(versionName, this);
        updateChecker.execute();
    }

    /**
     * Full refresh: downloads places and hotels, replaces both tables inside one transaction and
     * records the refresh time in last_update. A progress dialog covers the screen meanwhile, and
     * only a "true" result chains into TariffLoadTask.
     */
    public class DataRefreshTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog = new ProgressDialog(HotelTariffActivity.this);

        @Override
        protected void onPreExecute() {
            runningTasks.add(this);
            progressDialog.setMessage("Loading Places and Hotels ...");
            progressDialog.show();
            // Touches outside the dialog do not dismiss it, so the user waits until onPostExecute
            // closes it.
            progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                HttpParams httpParameters = new BasicHttpParams();
                httpParameters.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
                HttpClient httpClient = new DefaultHttpClient(httpParameters);
                HttpPost placesPost = new HttpPost(getResources().getString(R.string.webUrlPlaces).trim());
                int statusCode;
                HttpResponse placesResponse = httpClient.execute(placesPost);
                StatusLine statusLine = placesResponse.getStatusLine();

                statusCode = statusLine.getStatusCode();
                // Only the places response status is checked, and before the transaction begins,
                // so a non-200 reply leaves every table untouched.
                if (statusCode == HttpStatus.SC_OK) {
                    String dbResponse = EntityUtils.toString(placesResponse.getEntity());
                    JSONObject jsonObject = new JSONObject(dbResponse);
                    try {
                        // Everything up to setTransactionSuccessful is one transaction: the
                        // deletes of tbl_places, tbl_hotels and last_update are undone unless the
                        // whole sequence, including the hotels download, completes.
                        writeDb.beginTransaction();
                        JSONArray jsonArray = jsonObject.getJSONArray("fetchPlacesResult");
                        // Deleting before inserting makes the table mirror the server list; places
                        // missing from the response are removed.
                        writeDb.delete("tbl_places", null, null);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject placeObject = jsonArray.getJSONObject(i);
                            ContentValues placeValues = new ContentValues();
                            placeValues.put("PlaceID", placeObject.getString("PlaceID"));
                            placeValues.put("PlaceName", placeObject.getString("PlaceNm"));
                            placeValues.put("PlaceLog", placeObject.getString("placeLon"));
                            placeValues.put("PlaceLat", placeObject.getString("PlaceLat"));
                            // PlacesPhoto receives the PlaceID value, not a separate photo field
                            // of the response.
                            placeValues.put("PlacesPhoto", placeObject.getString("PlaceID"));
                            placeValues.put("PlacesIntroduction", placeObject.getString("PlacesIntr"));
                            placeValues.put("PlacesDescription", placeObject.getString("placeDesc"));
                            placeValues.put("PlaceNear", placeObject.getString("PlacesNear"));
                            placeValues.put("PlaceClimate", placeObject.getString("PlaceClimate"));
                            placeValues.put("HowtoReach", placeObject.getString("HowtoReach"));
                            placeValues.put("Extra1", "");
                            placeValues.put("Extra2", "");
                            placeValues.put("Extra3", "");
                            placeValues.put("Extra4", "");
                            placeValues.put("Extra5", "");
                            writeDb.insert("tbl_places", null, placeValues);
                            placeValues.clear();
                        }

                        HttpParams hotelsParameters = new BasicHttpParams();
                        hotelsParameters.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
                        HttpClient hotelsClient = new DefaultHttpClient(hotelsParameters);
                        HttpPost hotelsPost = new HttpPost(getResources().getString(R.string.webUrlHotels));
                        // The hotels request runs while the transaction is open, so the exclusive
                        // lock SQLite takes for beginTransaction is held for the length of the
                        // download.
                        HttpResponse hotelsResponse = hotelsClient.execute(hotelsPost);
                        String hotelsData = EntityUtils.toString(hotelsResponse.getEntity());
                        JSONObject hotelsObject = new JSONObject(hotelsData);
                        JSONArray hotelsArray = hotelsObject.getJSONArray("fetchHotelsResult");
                        writeDb.delete("tbl_hotels", null, null);
                        for (int i = 0; i < hotelsArray.length(); i++) {
                            JSONObject hotelObject = hotelsArray.getJSONObject(i);
                            ContentValues hotelValues = new ContentValues();
                            hotelValues.put("PlaceID", hotelObject.getString("placeID"));
                            hotelValues.put("PlacePriority", hotelObject.getString("placePriority"));
                            hotelValues.put("DestinationCode", hotelObject.getString("dest_code"));
                            hotelValues.put("DestinationName", hotelObject.getString("dest_name"));
                            hotelValues.put("DestinationPhone", hotelObject.getString("dest_phone"));
                            hotelValues.put("DestinationEmail", hotelObject.getString("dest_email"));
                            hotelValues.put("DestinationAddress", hotelObject.getString("dest_addr"));
                            hotelValues.put("DestinationAmenities", hotelObject.getString("dest_amenities"));
                            hotelValues.put("DestinationLat", hotelObject.getString("destLat"));
                            hotelValues.put("DestinationLog", hotelObject.getString("destLon"));
                            hotelValues.put("DestinationPhoto", "");
                            hotelValues.put("MobileNumber", hotelObject.getString("MobileNo"));
                            hotelValues.put("FaxNumber", hotelObject.getString("FaxNo"));
                            hotelValues.put("Extra1", "");
                            hotelValues.put("Extra2", "");
                            writeDb.insert("tbl_hotels", null, hotelValues);
                            hotelValues.clear();
                        }
                        // last_update keeps a single row with id 1, cleared and rewritten on each
                        // refresh.
                        writeDb.delete("last_update", null, null);
                        ContentValues updateDateValue = new ContentValues();
                        updateDateValue.put("id", "1");
                        updateDateValue.put("last_update", buildRefreshMessage());
                        writeDb.insert("last_update", null, updateDateValue);
                        // Marking success is what makes endTransaction commit; ending without it
                        // rolls everything back.
                        writeDb.setTransactionSuccessful();
                        writeDb.endTransaction();
                        return "true";
                    } catch (SQLiteConstraintException sc) {
                        writeDb.endTransaction();
                        return "Error: " + sc.getMessage();
                    } catch (Exception other) {
                        // Never leave the transaction open when the download or parsing fails
                        if (writeDb.inTransaction()) {
                            writeDb.endTransaction();
                        }
                        // Rethrowing hands the failure to the outer catch, which turns it into the
                        // result string.
                        throw other;
                    }
                } else {
                    return "Could not get latest Data";
                }
            } catch (Exception e) {
                return "Error " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            Toast toast = null;
            // The dialog is dismissed first so it closes whatever the outcome.
            progressDialog.dismiss();
            if (result.equals("true")) {
                // THREAD_POOL_EXECUTOR lets the tariff load start without queuing behind other
                // tasks on AsyncTask's default serial executor.
                new TariffLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                toast = Toast.makeText(getApplicationContext(), "Data loaded Successfully!", Toast.LENGTH_SHORT);
            } else {
                toast = Toast.makeText(HotelTariffActivity.this, result, Toast.LENGTH_LONG);
            }

            toast.show();
        }
    }

    /**
     * Incremental sync of places and hotels: the same downloads as DataRefreshTask, but each row
     * is updated when present and inserted otherwise, so local rows absent from the response
     * survive. It shows no dialog or toast of its own and always proceeds to TariffLoadTask.
     */
    public class PlacesHotelsSyncTask extends AsyncTask<Void, Void, String> {

        /**
         * Resolved when the task object is constructed, not inside doInBackground.
         */
        String hotelsUrl = getResources().getString(R.string.webUrlHotels);

        @Override
        protected void onPreExecute() {
            runningTasks.add(this);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                HttpParams httpParameters = new BasicHttpParams();
                httpParameters.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
                HttpClient httpClient = new DefaultHttpClient(httpParameters);
                String placesUrl = getResources().getString(R.string.webUrlPlaces);
                HttpPost placesPost = new HttpPost(placesUrl);
                int statusCode;

                HttpResponse placesResponse = httpClient.execute(placesPost);
                StatusLine statusLine = placesResponse.getStatusLine();

                statusCode = statusLine.getStatusCode();
                if (statusCode == HttpStatus.SC_OK) {
                    String dbResponse = EntityUtils.toString(placesResponse.getEntity());
                    JSONObject jsonObject = new JSONObject(dbResponse);
                    try {
                        writeDb.beginTransaction();
                        JSONArray jsonArray = jsonObject.getJSONArray("fetchPlacesResult");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject placeObject = jsonArray.getJSONObject(i);
                            ContentValues placeValues = new ContentValues();
                            placeValues.put("PlaceID", placeObject.getString("PlaceID"));
                            placeValues.put("PlaceName", placeObject.getString("PlaceNm"));
                            placeValues.put("PlaceLog", placeObject.getString("placeLon"));
                            placeValues.put("PlaceLat", placeObject.getString("PlaceLat"));
                            placeValues.put("PlacesPhoto", placeObject.getString("PlaceID"));
                            placeValues.put("PlacesIntroduction", placeObject.getString("PlacesIntr"));
                            placeValues.put("PlacesDescription", placeObject.getString("placeDesc"));

                            placeValues.put("PlaceNear", placeObject.getString("PlacesNear"));
                            placeValues.put("PlaceClimate", placeObject.getString("PlaceClimate"));
                            placeValues.put("HowtoReach", placeObject.getString("HowtoReach"));
                            placeValues.put("Extra1", "");
                            placeValues.put("Extra2", "");
                            placeValues.put("Extra3", "");
                            placeValues.put("Extra4", "");
                            placeValues.put("Extra5", "");
                            // Upsert keyed by PlaceID; the existence check reads through readDb
                            // while the writes go through writeDb inside the open transaction.
                            if (hasPlace(placeObject.getString("PlaceID"))) {
                                writeDb.update("tbl_places", placeValues, "PlaceID = ?", new String[]{placeObject.getString("PlaceID")});
                            } else {
                                writeDb.insert("tbl_places", null, placeValues);
                            }
                            placeValues.clear();
                        }

                        HttpParams hotelsParameters = new BasicHttpParams();
                        hotelsParameters.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
                        HttpClient hotelsClient = new DefaultHttpClient(hotelsParameters);
                        HttpPost hotelsPost = new HttpPost(hotelsUrl);
                        HttpResponse hotelsResponse = hotelsClient.execute(hotelsPost);
                        String hotelsData = EntityUtils.toString(hotelsResponse.getEntity());
                        JSONObject hotelsObject = new JSONObject(hotelsData);
                        JSONArray hotelsArray = hotelsObject.getJSONArray("fetchHotelsResult");

                        for (int i = 0; i < hotelsArray.length(); i++) {
                            JSONObject hotelObject = hotelsArray.getJSONObject(i);
                            ContentValues hotelValues = new ContentValues();
                            hotelValues.put("PlaceID", hotelObject.getString("placeID"));
                            hotelValues.put("PlacePriority", hotelObject.getString("placePriority"));
                            hotelValues.put("DestinationCode", hotelObject.getString("dest_code"));
                            hotelValues.put("DestinationName", hotelObject.getString("dest_name"));
                            hotelValues.put("DestinationPhone", hotelObject.getString("dest_phone"));
                            hotelValues.put("DestinationEmail", hotelObject.getString("dest_email"));
                            hotelValues.put("DestinationAddress", hotelObject.getString("dest_addr"));
                            hotelValues.put("DestinationAmenities", hotelObject.getString("dest_amenities"));
                            hotelValues.put("DestinationLat", hotelObject.getString("destLat"));
                            hotelValues.put("DestinationLog", hotelObject.getString("destLon"));
                            hotelValues.put("DestinationPhoto", "");
                            hotelValues.put("MobileNumber", hotelObject.getString("MobileNo"));
                            hotelValues.put("FaxNumber", hotelObject.getString("FaxNo"));
                            hotelValues.put("Extra1", "");
                            hotelValues.put("Extra2", "");
                            // Hotels are matched on PlaceID and DestinationCode together, so the
                            // same code under another place becomes a separate row.
                            if (hasHotel(hotelObject.getString("placeID"), hotelObject.getString("dest_code"))) {
                                writeDb.update("tbl_hotels", hotelValues, "PlaceID = ? AND DestinationCode = ?", new String[]{hotelObject.getString("placeID"), hotelObject.getString("dest_code")});
                            } else {
                                writeDb.insert("tbl_hotels", null, hotelValues);
                            }
                            hotelValues.clear();
                        }
                        // Unlike places and hotels, the refresh stamp is still replaced outright
                        // rather than upserted.
                        writeDb.delete("last_update", null, null);
                        ContentValues updateDateValue = new ContentValues();
                        updateDateValue.put("id", "1");
                        updateDateValue.put("last_update", buildRefreshMessage());
                        writeDb.insert("last_update", null, updateDateValue);
                        writeDb.setTransactionSuccessful();
                        writeDb.endTransaction();
                        return "true";
                    } catch (SQLiteConstraintException sc) {
                        // Ending without setTransactionSuccessful rolls back every upsert made in
                        // this pass.
                        writeDb.endTransaction();
                        return "Error: " + sc.getMessage();
                    } catch (Exception other) {
                        // Never leave the transaction open when the download or parsing fails
                        if (writeDb.inTransaction()) {
                            writeDb.endTransaction();
                        }
                        throw other;
                    }
                } else {
                    return "Could not get latest Data";
                }
            } catch (Exception e) {
                return "Error " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs whatever the sync result was, so availability is fetched for whatever
            // tbl_hotels holds, even after a failed sync; execute uses the default serial
            // executor.
            new TariffLoadTask().execute();

        }

    }

    /**
     * Opens MainActivity for placeCode with isLoadTariff passed as the text "false", not a
     * boolean, and finishes this activity so the back button does not return to it.
     */
    public void openMainWithoutTariff() {
        Intent intent = new Intent(HotelTariffActivity.this, MainActivity.class);
        intent.putExtra("PlaceCode", placeCode);
        intent.putExtra("isLoadTariff", "false");
        startActivity(intent);
        finish();
    }

    /**
     * Same as openMainWithoutTariff except that isLoadTariff is the text "true".
     */
    public void openMainWithTariff() {
        Intent intent = new Intent(HotelTariffActivity.this, MainActivity.class);
        intent.putExtra("PlaceCode", placeCode);
        intent.putExtra("isLoadTariff", "true");
        startActivity(intent);
        finish();
    }

    /**
     * True when tbl_places has at least one row; a null cursor counts as empty.
     */
    protected boolean hasPlaces() {
        String orderBy = "PlaceID DESC";
        String columns[] = new String[]{
                "PlaceID"
        };
        Cursor cursor = readDb.query("tbl_places", columns, null, null, null, null, orderBy);
        if (cursor != null) {
            if (cursor.getCount() == 0) {
                cursor.close();
                return false;
            } else {
                cursor.close();
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Reports whether a file exists at the app's database path; any exception while checking is
     * treated as not copied.
     */
    protected boolean isDatabaseCopied() {
        try {
            File file = getBaseContext().getDatabasePath(DatabaseHelper.DATABASE_NAME);
            return file.exists();
        } catch (Exception exc) {
            return false;
        }
    }

    /**
     * Existence check that lets PlacesHotelsSyncTask choose between update and insert; the cursor
     * is closed on both paths.
     */
    protected boolean hasHotel(String placeId, String destinationCode) {
        String columns[] = new String[]{
                "PlaceID",
                "DestinationCode"
        };

        String whereClause = "PlaceID = ? AND DestinationCode = ?";

        Cursor cursor = readDb.query("tbl_hotels", columns, whereClause, new String[]{placeId, destinationCode}, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    /**
     * Existence check for a place by PlaceID, used for the places upsert.
     */
    protected boolean hasPlace(String placeId) {
        String columns[] = new String[]{
                "PlaceID"
        };
        String whereClause = "PlaceID = ?";
        Cursor cursor = readDb.query("tbl_places", columns, whereClause, new String[]{placeId}, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    /**
     * Existence check for saveRoomAvailability's upsert, matching both destination code and unit
     * type.
     */
    protected boolean hasRecentSearch(String destinationCode,String unitType) {
        String columns[] = new String[]{
                "PlaceID"
        };
        String whereClause = "DestinationCode = ? AND UnitType = ?";

        Cursor cursor = readDb.query("tbl_recent_hotel_search", columns, whereClause, new String[]{destinationCode,unitType}, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        networkChecker = new NetworkChecker(this.getApplicationContext());
        appTitle = "Hill Stays";

        // The handles are opened before anything else, since every helper and task reads readDb or
        // writeDb.
        dbHelper = new DatabaseHelper(getBaseContext());
        readDb = dbHelper.getReadableDatabase();
        writeDb = dbHelper.getWritableDatabase();

        // Request internet and location permissions
        try {
            List<String> listPermissionsNeeded = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.INTERNET);
            }

            // Location permission
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            // Only permissions not yet granted are requested, under request code 11, and no
            // request is made when none are missing.
            if (!listPermissionsNeeded.isEmpty()) {
                String[] array = new String[listPermissionsNeeded.size()];
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(array), 11);
            }
        } catch (Exception exc) {
            // A failure here is shown as a toast instead of stopping onCreate.
            Toast.makeText(getApplicationContext(), "Error ::" + exc.toString(), Toast.LENGTH_LONG).show();
        }

        //Version Checker
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (networkChecker.isConnected()) {
                    checkForUpdate();
                }
            }
        }, 5000);
    }

    @Override
    protected void onDestroy() {
        // Running tasks are cancelled before the database handles are closed, so their results
        // never reach this destroyed screen.
        for (AsyncTask<Void, Void, String> task : runningTasks) {
            // cancel(false) does not interrupt a doInBackground that is already running; the flag
            // only marks the task as cancelled.
            task.cancel(false);
        }
        // Both handles are closed before the helper that opened them.
        readDb.close();
        writeDb.close();
        dbHelper.close();
        super.onDestroy();
    }
}
