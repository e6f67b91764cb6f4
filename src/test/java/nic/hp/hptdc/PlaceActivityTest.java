/*
 * Opens the place screen for Shimla, code 1, and checks its detail page against tbl_places. It
 * also checks the hotel list and the intents that a hotel tap and the place name start. The second
 * test covers the drawer's thirteen rows: a section row swaps the page, while a hotel row starts
 * the hotel screen and finishes this one.
 */
package nic.hp.hptdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import nic.hp.hptdc.fragments.ContactFragment;
import nic.hp.hptdc.fragments.PlaceDetailFragment;
import nic.hp.hptdc.model.DrawerItem;

import org.junit.Test;

public class PlaceActivityTest extends AppTest {

    @Test
    public void placeScreenShowsItsDetailsAndHotelsAndTakesMeThere() {
        launch();
        PlaceActivity place = open(PlaceActivity.class, intent("PlaceCode", "1", "PlaceSpotName", "Shimla"));
        assertTrue(page(place) instanceof PlaceDetailFragment);
        View page = page(place).getView();
        // The name line carries the " (Take me there)" suffix and is itself the link to
        // navigation.
        assertEquals("Shimla (Take me there)", ((TextView) page.findViewById(R.id.placeNameText)).getText().toString());
        assertEquals(query("SELECT HowtoReach FROM tbl_places WHERE PlaceID = '1'"),
                ((TextView) page.findViewById(R.id.howToReach)).getText().toString());
        assertEquals("Hotels in and around Shimla", ((TextView) page.findViewById(R.id.hotelsLabel)).getText().toString());

        ListView hotels = (ListView) page.findViewById(R.id.showHotels);
        assertEquals(3, hotels.getAdapter().getCount());
        // Position 1 is the second of the three hotels, so the intent carries hotel code 102.
        // PlaceSpotName passes on the extra this screen was opened with.
        shadowOf(hotels).performItemClick(1);
        Intent hotel = shadowOf(place).getNextStartedActivity();
        assertEquals(HotelActivity.class.getName(), hotel.getComponent().getClassName());
        assertEquals("102", hotel.getStringExtra("HotelCode"));
        assertEquals("Ridge Top Residency", hotel.getStringExtra("HotelName"));
        assertEquals("Shimla", hotel.getStringExtra("PlaceSpotName"));

        page.findViewById(R.id.placeNameText).performClick();
        // The navigation URI puts latitude, then a comma, then longitude from tbl_places after
        // "google.navigation:q=".
        assertEquals("google.navigation:q=" + query("SELECT PlaceLat FROM tbl_places WHERE PlaceID = '1'") + ","
                + query("SELECT PlaceLog FROM tbl_places WHERE PlaceID = '1'"),
                shadowOf(place).getNextStartedActivity().getDataString());
    }

    @Test
    public void drawerHoldsTheSectionsAndThePlacesHotels() {
        launch();
        PlaceActivity place = open(PlaceActivity.class, intent("PlaceCode", "1", "PlaceSpotName", "Shimla"));
        ListView drawer = drawer(place);
        // Thirteen rows in all. The Hotels header at position 9 counts 3 hotels, which fill
        // positions 10 to 12, so row 12 is the last hotel.
        assertEquals(13, drawer.getAdapter().getCount());
        assertEquals("Shimla", ((DrawerItem) drawer.getAdapter().getItem(1)).getTitle());
        DrawerItem header = (DrawerItem) drawer.getAdapter().getItem(9);
        assertEquals("Hotels", header.getTitle());
        assertEquals("3", header.getCounter());

        clickDrawer(place, 2);
        assertTrue(page(place) instanceof ContactFragment);
        clickDrawer(place, 12);
        Intent hotel = shadowOf(place).getNextStartedActivity();
        assertEquals("103", hotel.getStringExtra("HotelCode"));
        assertEquals("Cedar Court", hotel.getStringExtra("HotelName"));
        // Unlike a section row, a hotel row also finishes the place screen after starting
        // HotelActivity.
        assertTrue(place.isFinishing());
    }
}
