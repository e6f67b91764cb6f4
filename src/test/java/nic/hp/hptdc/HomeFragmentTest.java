/*
 * Checks the home page that MainActivity shows for place code 1 with tariff loading off. It covers
 * the top-destinations list and its toggle to all places, the hotel picker, booking images,
 * banners, the review picker and the map, gallery and Ayurveda links. Each link replaces the page
 * in the frame, so the tests click drawer row 0 to get the home page back and fetch its view again
 * before the next link. started() reads the activity's started-intent queue, so each assertion
 * sees only what the click just before it launched.
 */
package nic.hp.hptdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import nic.hp.hptdc.fragments.AyurvedaFragment;
import nic.hp.hptdc.fragments.CircuitMapFragment;
import nic.hp.hptdc.fragments.ExternalPageFragment;
import nic.hp.hptdc.fragments.GalleryFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeFragmentTest extends AppTest {
    /**
     * Set by openHome and read by started() and assertExternalPage.
     */
    private MainActivity main;

    private View openHome() {
        // StartActivity runs first so the app's database is in place before the home page reads
        // its lists.
        launch();
        main = open(MainActivity.class, intent("PlaceCode", "1", "isLoadTariff", "false"));
        return page(main).getView();
    }

    private Intent started() {
        // Removes the next started intent from the queue; null when the last action started
        // nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    private void assertOpensPlace(String code, String name) {
        Intent intent = started();
        assertEquals(PlaceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(code, intent.getStringExtra("PlaceCode"));
        assertEquals(name, intent.getStringExtra("PlaceSpotName"));
    }

    @Test
    public void topDestinationsAllPlacesAndTheHotelPickerOpenTheirPlaces() {
        View home = openHome();
        ListView places = (ListView) home.findViewById(R.id.showImportantPlaces);
        // Expected order of the list; position 4 is "Shimla", whose place code is "1".
        String[] top = {"Dalhousie", "Dharamshala", "Manali", "Rampur", "Shimla"};
        assertEquals(top.length, places.getAdapter().getCount());
        for (int i = 0; i < top.length; i++) {
            assertEquals(top[i], places.getAdapter().getItem(i));
        }
        shadowOf(places).performItemClick(4);
        assertOpensPlace("1", "Shimla");

        TextView topDestinations = (TextView) home.findViewById(R.id.topDestinations);
        // The first click switches to every row of tbl_places and renames the label; the click
        // after it restarts MainActivity with isLoadTariff "false" instead of toggling back.
        topDestinations.performClick();
        assertEquals(count("tbl_places"), places.getAdapter().getCount());
        assertEquals("All places", topDestinations.getText().toString());
        shadowOf(places).performItemClick(0);
        assertOpensPlace("7", "Chail");
        topDestinations.performClick();
        Intent back = started();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("false", back.getStringExtra("isLoadTariff"));

        Spinner hotels = (Spinner) home.findViewById(R.id.listHotels);
        int position = 0;
        // Finds the picker position by its text so the test does not depend on where that hotel
        // sits in the list.
        while (!"Tea Garden House".equals(hotels.getAdapter().getItem(position))) {
            position++;
        }
        // Selecting position 0 starts nothing, which the null from started() confirms.
        hotels.getOnItemSelectedListener().onItemSelected(hotels, null, 0, 0);
        assertNull(started());
        hotels.getOnItemSelectedListener().onItemSelected(hotels, null, position, position);
        assertOpensPlace("3", "Dharamshala");
    }

    @Test
    public void bookingImagesOpenTheirOwnPagesAndOfflineGiveTheToast() {
        View home = openHome();
        home.findViewById(R.id.hotelBooking).performClick();
        assertEquals(main.getString(R.string.bookHotel), started().getDataString());
        home.findViewById(R.id.busBooking).performClick();
        assertEquals(main.getString(R.string.bookBus), started().getDataString());

        // Offline, each link must give the toast; the toast is reset before each click so the
        // latest toast is that click's own.
        setOnline(false);
        int[] links = {R.id.hotelBooking, R.id.busBooking, R.id.bannner1, R.id.bannner3, R.id.planyourtrip};
        for (int link : links) {
            ShadowToast.reset();
            home.findViewById(link).performClick();
            assertEquals("Internet not enabled,please check the setting", ShadowToast.getTextOfLatestToast());
        }
        // None of the offline clicks queued an intent.
        assertNull(started());
    }

    @Test
    public void bannersAndPickerShowTheExternalPage() {
        View home = openHome();
        home.findViewById(R.id.bannner1).performClick();
        assertExternalPage("HolidayIQ.com", "http://www.holidayiq.com/hotels/himachal-pradesh-tourism-c43.html?SRC=HBAGE");

        // Row 0 brings back a new home fragment, so its view is fetched again before using its
        // picker.
        clickDrawer(main, 0);
        home = page(main).getView();
        Spinner reviews = (Spinner) home.findViewById(R.id.tripAdviser);
        // Position 1 of the review picker, which must load that hotel's review page.
        reviews.getOnItemSelectedListener().onItemSelected(reviews, null, 1, 1);
        assertExternalPage("Hotel Pine View, Shimla", "http://localhost/hilltravel/reviews/pine-view.html");

        clickDrawer(main, 0);
        page(main).getView().findViewById(R.id.planyourtrip).performClick();
        assertExternalPage("Plan Your Visit with HPTDC", main.getString(R.string.abouturl));
    }

    private void assertExternalPage(String heading, String url) {
        View page = page(main).getView();
        assertTrue(page(main) instanceof ExternalPageFragment);
        assertEquals(heading, ((TextView) page.findViewById(R.id.externalHeading)).getText().toString());
        // The shadow WebView records the last URL passed to loadUrl.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.externalWebView)).getLastLoadedUrl());
    }

    @Test
    public void mapGalleryAndAyurvedaLinksShowTheirPages() {
        View home = openHome();
        home.findViewById(R.id.showHPTDCMap).performClick();
        assertTrue(page(main) instanceof CircuitMapFragment);
        View map = page(main).getView();
        assertEquals("Tourist Map of Himachal", ((TextView) map.findViewById(R.id.showMapImageLabel)).getText().toString());
        // On this map page the extra text view is hidden.
        assertEquals(View.GONE, map.findViewById(R.id.showMapImageText).getVisibility());

        clickDrawer(main, 0);
        page(main).getView().findViewById(R.id.showgallery).performClick();
        assertTrue(page(main) instanceof GalleryFragment);

        clickDrawer(main, 0);
        page(main).getView().findViewById(R.id.bannner2).performClick();
        assertTrue(page(main) instanceof AyurvedaFragment);
        View ayurveda = page(main).getView();
        int[] links = {R.id.panchkarma_h_link, R.id.panchkarma_p_link, R.id.panchkarma_c_link};
        int[] urls = {R.string.panchkarma_h_link_url, R.string.panchkarma_p_link_url, R.string.panchkarma_c_link_url};
        // The two arrays are index-aligned: link i must start ACTION_VIEW with the URL from string
        // resource i.
        for (int i = 0; i < links.length; i++) {
            ayurveda.findViewById(links[i]).performClick();
            Intent view = started();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(main.getString(urls[i]), view.getDataString());
        }
        // Offline, the same link starts no intent and shows the toast instead.
        setOnline(false);
        ayurveda.findViewById(R.id.panchkarma_h_link).performClick();
        assertNull(started());
        assertEquals("Internet not enabled,please check the setting", ShadowToast.getTextOfLatestToast());
    }
}
