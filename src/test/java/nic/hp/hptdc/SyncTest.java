/*
 * Starts the web service with startStub, then edits or deletes the TSV files under data() between
 * steps to shape its answers or make a request fail. Each test reads what a sync left in the
 * database through count and query. waitForToast blocks until the app reports the outcome, so
 * table checks come only after the matching toast.
 */
package nic.hp.hptdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The web-service sync: first start, reload, and what a failed download leaves behind. */
public class SyncTest extends AppTest {
    private static final String OFFLINE = "Internet not enabled,please check the setting";

    @Test
    public void firstStartSyncsPlacesAndHotelsThenStoresEachDestinationsTariff() throws Exception {
        startStub();
        open(MainActivity.class, launch());
        // The launch intent carries isLoadTariff "true" on a first start, so this run syncs places
        // and hotels and then loads tariffs. The tariff toast marks the end of the whole run.
        waitForToast("Tariff Data loaded Successfully!");

        assertEquals(8, count("tbl_places"));
        assertEquals("0177-000101", query("SELECT DestinationPhone FROM tbl_hotels WHERE DestinationCode = '101'"));
        assertEquals("A valley town on the Beas river, starting point for the high passes.",
                query("SELECT PlacesIntroduction FROM tbl_places WHERE PlaceID = '2'"));
        assertTrue(query("SELECT last_update FROM last_update").startsWith("Data Refreshed on "));
        // 12 hotels but 27 tariff rows, because each row is one unit type of one hotel; hotel 101
        // has at least a D row and an F row.
        assertEquals("12", query("SELECT COUNT(DISTINCT DestinationCode) FROM tbl_recent_hotel_search"));
        assertEquals(27, count("tbl_recent_hotel_search"));
        assertEquals("12", query("SELECT UnitNumber FROM tbl_recent_hotel_search WHERE DestinationCode = '101' AND UnitType = 'D'"));
        assertEquals("Family Suite", query("SELECT Extra1 FROM tbl_recent_hotel_search WHERE DestinationCode = '101' AND UnitType = 'F'"));
    }

    @Test
    public void reloadReplacesPlacesAndHotelsAndThePagesShowTheRefreshTime() throws Exception {
        launch();
        startStub();
        File places = new File(data(), "places.tsv");
        // Removes every line whose first column is 7, the Chail row, so the reload must drop a
        // place the service no longer lists. (?m) makes ^ match at the start of each line.
        String kept = new String(java.nio.file.Files.readAllBytes(places.toPath()), "UTF-8").replaceAll("(?m)^7\t.*\n", "");
        write("places.tsv", kept);
        MainActivity main = open(MainActivity.class, intent("PlaceCode", "1", "isLoadTariff", "false"));

        assertTrue(selectMenu(main, R.id.action_reload));
        waitForToast("Data loaded Successfully!");
        assertNull(query("SELECT PlaceID FROM tbl_places WHERE PlaceName = 'Chail'"));
        // With 7 gone, Palampur still has ID 8, so IDs are stored as the service sends them and
        // are not renumbered.
        assertEquals("8", query("SELECT PlaceID FROM tbl_places WHERE PlaceName = 'Palampur'"));
        assertEquals(12, count("tbl_hotels"));
        // Drawer row 1 is the contact page, whose lastUpdate view shows the same "Data Refreshed
        // on " text.
        clickDrawer(main, 1);
        TextView lastUpdate = (TextView) main.findViewById(R.id.lastUpdate);
        assertTrue(lastUpdate.getText().toString().startsWith("Data Refreshed on "));
        // The tariff load comes after the place and hotel reload, so its toast arrives second.
        waitForToast("Tariff Data loaded Successfully!");
        assertEquals("12", query("SELECT COUNT(DISTINCT DestinationCode) FROM tbl_recent_hotel_search"));
    }

    @Test
    public void reloadOfflineShowsTheToastOnEveryScreen() {
        launch();
        setOnline(false);
        Activity[] screens = {
                Robolectric.buildActivity(StartActivity.class).setup().get(),
                open(MainActivity.class, intent("PlaceCode", "1", "isLoadTariff", "false")),
                open(PlaceActivity.class, intent("PlaceCode", "1", "PlaceSpotName", "Shimla")),
                open(HotelActivity.class, intent("PlaceCode", "1", "PlaceSpotName", "Shimla", "HotelCode", "101", "HotelName", "Hotel Pine View")),
                open(MapActivity.class, intent("PlaceCode", "1"))};
        for (Activity screen : screens) {
            // Each screen starts from an empty toast record, so a toast left by the previous
            // screen cannot pass the check.
            ShadowToast.reset();
            assertTrue(selectMenu(screen, R.id.action_reload));
            // The screen's toString is the assertion message, so a failure names the screen that
            // missed the toast.
            assertEquals(screen.toString(), OFFLINE, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aFailedRefreshLeavesTheStoredRowsAsTheyWere() throws Exception {
        launch();
        startStub();
        MainActivity main = open(MainActivity.class, intent("PlaceCode", "1", "isLoadTariff", "false"));

        // With hotels.tsv gone the reload ends in an error toast. 7 places and 11 hotels remain,
        // and last_update stays empty.
        new File(data(), "hotels.tsv").delete();
        selectMenu(main, R.id.action_reload);
        waitForToastStarting("Error ");
        assertEquals(7, count("tbl_places"));
        assertEquals(11, count("tbl_hotels"));
        assertEquals(0, count("last_update"));

        // With places.tsv gone as well, the app reports that it could not get the data instead of
        // an error.
        new File(data(), "places.tsv").delete();
        selectMenu(main, R.id.action_reload);
        waitForToast("Could not get latest Data");
        assertEquals(7, count("tbl_places"));

        stub.stop();
        stub = null;
        // Only a toast from this reload, made while the service is stopped, can satisfy the wait
        // that follows.
        ShadowToast.reset();
        selectMenu(main, R.id.action_reload);
        waitForToastStarting("Error ");
        assertEquals(11, count("tbl_hotels"));
    }

    @Test
    public void aFailedFirstSyncStillLoadsTheTariffOfTheBundledHotels() throws Exception {
        startStub();
        // The first sync fails at the places request, yet the tariff load still runs, for the 11
        // hotels present before the sync.
        new File(data(), "places.tsv").delete();
        open(MainActivity.class, launch());
        waitForToast("Tariff Data loaded Successfully!");
        assertEquals(7, count("tbl_places"));
        assertEquals(0, count("last_update"));
        assertEquals("11", query("SELECT COUNT(DISTINCT DestinationCode) FROM tbl_recent_hotel_search"));
    }

    /**
     * Polls the latest toast until its text starts with prefix, which suits messages whose tail
     * varies, such as an error's detail.
     */
    private void waitForToastStarting(final String prefix) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                String text = ShadowToast.getTextOfLatestToast();
                return text != null && text.startsWith(prefix);
            }
        });
    }
}
