/*
 * Checks HotelActivity for a hotel at place code 1. The tariff page first shows rows cached in
 * tbl_recent_hotel_search while offline and then rows fetched from WebServiceStub, and its
 * navigation link and drawer rows are checked too. Other tests leave both hotel pages while their
 * fetches hang on a socket that never answers, ask for an unknown hotel, and search availability
 * after writing bookings.tsv. Online fetches run on background threads, so results are awaited
 * with waitForToast before the views are read.
 */
package nic.hp.hptdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import nic.hp.hptdc.fragments.HotelSearchFragment;
import nic.hp.hptdc.fragments.HotelTariffFragment;
import nic.hp.hptdc.model.DrawerItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HotelActivityTest extends AppTest {

    private HotelActivity openHotel(String code, String name) {
        // Place code and name stay fixed to "1" and "Shimla"; only the hotel code and name vary.
        return open(HotelActivity.class, intent("PlaceCode", "1", "PlaceSpotName", "Shimla", "HotelCode", code, "HotelName", name));
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void hotelScreenShowsCachedThenFetchedTariffAndTakesMeThere() throws Exception {
        launch();
        // Inserted after launch so the database already exists; Extra1 is what the tariff list
        // shows and Extra2 is the time after "Tariff as on".
        exec("INSERT INTO tbl_recent_hotel_search (PlaceID, DestinationCode, UnitType, UnitNumber, Rate, Extra1, Extra2)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?)", "1", "101", "D", "10", "3000", "Old Deluxe", "01-01-2026 at 10:00 AM");
        // Offline, the page can only show the row inserted above.
        setOnline(false);
        HotelActivity hotel = openHotel("101", "Hotel Pine View");
        assertTrue(page(hotel) instanceof HotelTariffFragment);
        View page = page(hotel).getView();
        assertEquals("Tariff as on 01-01-2026 at 10:00 AM", text(page, R.id.labelTariff));
        assertEquals("Old Deluxe", ((ListView) page.findViewById(R.id.hotel_tariff)).getAdapter().getItem(0));
        assertEquals(7, ((ListView) page.findViewById(R.id.hotel_listing)).getAdapter().getCount());

        setOnline(true);
        // The stub must be up before the hotel page is reopened so its fetch reaches it.
        startStub();
        hotel = openHotel("101", "Hotel Pine View");
        waitForToast("Data Loaded Successfully!");
        page = page(hotel).getView();
        // Only the date part is compared, since the time after "at" depends on when the fetch
        // finished.
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(Calendar.getInstance().getTime());
        assertTrue(text(page, R.id.labelTariff).startsWith("Tariff as on " + today + " at "));
        ListAdapter tariff = ((ListView) page.findViewById(R.id.hotel_tariff)).getAdapter();
        // The fetched data has three tariff rows; row 0 is rate 3500 with 12 rooms.
        assertEquals(3, tariff.getCount());
        assertEquals("Rate 3500 Rs ,Total Room 12", text(tariff.getView(0, null, null), R.id.description));

        page.findViewById(R.id.takeMeThereText).performClick();
        // The navigation query is latitude then longitude, both taken from this hotel's tbl_hotels
        // row.
        assertEquals("google.navigation:q=" + query("SELECT DestinationLat FROM tbl_hotels WHERE DestinationCode = '101'")
                + "," + query("SELECT DestinationLog FROM tbl_hotels WHERE DestinationCode = '101'"),
                shadowOf(hotel).getNextStartedActivity().getDataString());

        ListView drawer = drawer(hotel);
        // Row 11 is titled "Other Hotels" with counter "2"; the drawer has 14 rows, and row 13,
        // the last, opens hotel 103.
        DrawerItem others = (DrawerItem) drawer.getAdapter().getItem(11);
        assertEquals("Other Hotels", others.getTitle());
        assertEquals("2", others.getCounter());
        assertEquals(14, drawer.getAdapter().getCount());

        // Tapping a tariff row moves to the search page and checks drawer row 4.
        shadowOf((ListView) page.findViewById(R.id.hotel_tariff)).performItemClick(0);
        assertTrue(page(hotel) instanceof HotelSearchFragment);
        assertEquals(4, drawer.getCheckedItemPosition());

        clickDrawer(hotel, 13);
        Intent other = shadowOf(hotel).getNextStartedActivity();
        assertEquals(HotelActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("103", other.getStringExtra("HotelCode"));
    }

    @Test
    public void leavingTheHotelScreensWhileTheirFetchesRunShowsNothingAfterwards() throws Exception {
        launch();
        Intent intent = intent("PlaceCode", "1", "PlaceSpotName", "Shimla", "HotelCode", "101", "HotelName", "Hotel Pine View");
        intent.setClass(context(), HotelActivity.class);
        // Takes the requests on the stand-in's port and answers none until it is closed.
        ServerSocket silent = new ServerSocket(18089, 50, InetAddress.getByName("127.0.0.1"));
        // The finally block closes the socket even when an assertion fails, so the port is free
        // for later tests.
        try {
            ActivityController<HotelActivity> tariff = Robolectric.buildActivity(HotelActivity.class, intent).setup();
            // The reload menu starts a fetch that hangs on the silent socket; the activity is then
            // destroyed while that fetch runs.
            assertTrue(selectMenu(tariff.get(), R.id.action_reload));
            tariff.pause().stop().destroy();

            ActivityController<HotelActivity> search = Robolectric.buildActivity(HotelActivity.class, intent).setup();
            // Drawer row 4 opens the search page, whose own fetch also hangs until the socket
            // closes.
            clickDrawer(search.get(), 4);
            assertTrue(page(search.get()) instanceof HotelSearchFragment);
            search.pause().stop().destroy();
        } finally {
            // Closing the socket ends the hanging requests, so both background tasks finish after
            // their screens are gone.
            silent.close();
        }
        // The tasks run on AsyncTask's shared pool, so zero active threads means both have
        // finished.
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return pool.getActiveCount() == 0;
            }
        });
        // One more pass runs anything the finished tasks posted to the main thread before the
        // toast check.
        idle();
        // No toast at all may appear from a task whose screen was already destroyed.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownHotelGivesNoRecords() throws Exception {
        launch();
        startStub();
        openHotel("999", "Nowhere Inn");
        // Code 999 is not in the data the stub serves, so the page reports "No Records".
        waitForToast("No Records");
    }

    @Test
    public void availabilitySearchListsThreeDaysPerRoomTypeAndShowsThemAgainOffline() throws Exception {
        launch();
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        Calendar day = Calendar.getInstance();
        // The three searched days are 10, 11 and 12 days from today; the loop leaves day at 13
        // days ahead.
        day.add(Calendar.DAY_OF_MONTH, 10);
        String[] days = new String[3];
        for (int i = 0; i < 3; i++) {
            days[i] = format.format(day.getTime());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Hotel 101 books 5 then 12 Deluxe rooms and 3 Standard rooms on the third day; the 102
        // row must not change hotel 101's figures.
        write("bookings.tsv", "dest_code\tunit_type\tdate\trooms_booked\n101\tD\t" + days[0] + "\t5\n101\tD\t"
                + days[1] + "\t12\n101\tS\t" + days[2] + "\t3\n102\tD\t" + days[0] + "\t9\n");
        startStub();
        HotelActivity hotel = openHotel("101", "Hotel Pine View");
        waitForToast("Data Loaded Successfully!");
        // Reset so the next wait sees the search page's own toast, not the one already shown by
        // the tariff page.
        ShadowToast.reset();
        clickDrawer(hotel, 4);
        waitForToast("Data Loaded Successfully!");
        View page = page(hotel).getView();
        assertEquals("Hotel Pine View", text(page, R.id.hotelLabelSearch));

        EditText date = (EditText) page.findViewById(R.id.editSearchDate);
        date.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        // Midnight today with milliseconds cleared must equal the picker's minimum date, so past
        // days cannot be chosen.
        today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        today.set(Calendar.MILLISECOND, 0);
        assertEquals(today.getTimeInMillis(), picker.getDatePicker().getMinDate());
        // From 13 days ahead, minus 3 gives 10 days ahead, which is days[0].
        day.add(Calendar.DAY_OF_MONTH, -3);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Pressing the positive button passes the date to the page's listener; idling lets it fill
        // the field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(days[0], date.getText().toString());

        ShadowToast.reset();
        page.findViewById(R.id.calenderButton).performClick();
        waitForToast("Data Loaded Successfully!");
        // Worked from the bookings above: Deluxe has 12 rooms, so 12 - 5 = 7, 12 - 12 = 0 and 12
        // free; Standard has 8, so 8, 8 and 8 - 3 = 5.
        String[] expected = {"Deluxe Room @Rs3500/per night, Total Rooms:12", days[0] + " Available 7",
                days[1] + " Available 0", days[2] + " Available 12", "Standard Room @Rs2200/per night, Total Rooms:8",
                days[0] + " Available 8", days[1] + " Available 8", days[2] + " Available 5"};
        assertRows(page, expected);
        // The searched date is stored in Extra2 of the cached rows.
        assertEquals(days[0], query("SELECT Extra2 FROM tbl_recent_hotel_search WHERE DestinationCode = '101' AND UnitType = 'S'"));

        setOnline(false);
        // Offline, the reopened search page must restore the saved date and the same rows from the
        // cache.
        hotel = openHotel("101", "Hotel Pine View");
        clickDrawer(hotel, 4);
        page = page(hotel).getView();
        assertEquals(days[0], ((EditText) page.findViewById(R.id.editSearchDate)).getText().toString());
        assertRows(page, expected);

        setOnline(true);
        page.findViewById(R.id.bookHotelLink).performClick();
        assertEquals(hotel.getString(R.string.bookHotel), shadowOf(hotel).getNextStartedActivity().getDataString());
    }

    private void assertRows(View page, String[] expected) {
        ListAdapter rows = ((ListView) page.findViewById(R.id.listSearchResult)).getAdapter();
        // The list has 12 rows; only the first eight, the two room types with three days each, are
        // compared.
        assertEquals(12, rows.getCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], text(rows.getView(i, null, null), R.id.label));
        }
    }
}
