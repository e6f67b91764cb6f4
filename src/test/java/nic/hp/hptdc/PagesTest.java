/*
 * Each test opens the main screen for place code 1 without the tariff load, taps one drawer row
 * through show, and checks the page that appears. Most checks compare list adapters with the
 * string arrays in the app's resources. Each array entry joins its fields with "~~", and the tests
 * split an entry to predict a row's texts. Links that leave the app are tried twice: online they
 * start an ACTION_VIEW intent, offline they show the OFFLINE toast and start nothing. The main
 * field holds the activity from the last show call, which the tests use to reach resources and
 * started intents.
 */
package nic.hp.hptdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import nic.hp.hptdc.fragments.ExternalPageFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The drawer pages of the main screen: contact, circuits, the listed pages, reviews, gallery. */
public class PagesTest extends AppTest {
    /**
     * This must equal the app's toast text exactly, including the comma with no space after it,
     * because the tests compare it with assertEquals.
     */
    private static final String OFFLINE = "Internet not enabled,please check the setting";
    /**
     * Set by show; it stays null until a test calls show.
     */
    private MainActivity main;

    /**
     * Each call builds a fresh launch and main screen, so a test that calls it in a loop starts
     * every round from the same state. It returns the root view of the fragment that the drawer
     * tap put on screen.
     */
    private View show(int row) {
        launch();
        main = open(MainActivity.class, intent("PlaceCode", "1", "isLoadTariff", "false"));
        clickDrawer(main, row);
        return page(main).getView();
    }

    /**
     * Casts the found view to TextView, so an id that names another kind of view throws
     * ClassCastException instead of failing an assertion.
     */
    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void contactListsFillFromTheirArraysAndLabelsCollapseAndExpandThem() {
        View page = show(1);
        int[] lists = {R.id.listCorporateContacts, R.id.listMarketingContacts, R.id.listGeneralContacts};
        int[] labels = {R.id.corporateLabel, R.id.marketingLabel, R.id.generalLabel};
        int[] arrays = {R.array.corporatecontacts, R.array.marketingcontacts, R.array.generalsalecontacts};
        for (int i = 0; i < lists.length; i++) {
            ListView list = (ListView) page.findViewById(lists[i]);
            String[] entries = main.getResources().getStringArray(arrays[i]);
            assertEquals(entries.length, list.getAdapter().getCount());
            // Only the last entry is checked, which also covers the highest adapter position.
            // String.split drops trailing empty fields, so an entry whose fax or e-mail is empty
            // would give fewer than five fields and throw ArrayIndexOutOfBoundsException here.
            String[] fields = entries[entries.length - 1].split("~~");
            View row = list.getAdapter().getView(entries.length - 1, null, list);
            assertEquals(fields[0], text(row, R.id.placesText));
            assertEquals(fields[1], text(row, R.id.addressText));
            // The row adds the Tel:, Fax: and E-mail: prefixes; the name and address show without
            // one.
            assertEquals("Tel:" + fields[2], text(row, R.id.telephoneText));
            assertEquals("Fax:" + fields[3], text(row, R.id.faxText));
            assertEquals("E-mail:" + fields[4], text(row, R.id.emailText));

            // Each label toggles its own list: the first click hides it with GONE, and the second
            // shows it again.
            page.findViewById(labels[i]).performClick();
            assertEquals(View.GONE, list.getVisibility());
            page.findViewById(labels[i]).performClick();
            assertEquals(View.VISIBLE, list.getVisibility());
        }

        // The page's view is made again, as when the fragment is detached and attached: no list grows.
        Fragment contact = page(main);
        // commit only schedules the transaction, so idle follows each commit before the next step
        // depends on it having run.
        main.getFragmentManager().beginTransaction().detach(contact).commit();
        idle();
        main.getFragmentManager().beginTransaction().attach(contact).commit();
        idle();
        // Each count must equal the array length again. An adapter that appended its entries on
        // every view creation would now report twice as many.
        for (int i = 0; i < lists.length; i++) {
            ListView list = (ListView) contact.getView().findViewById(lists[i]);
            assertEquals(main.getResources().getStringArray(arrays[i]).length, list.getAdapter().getCount());
        }
    }

    @Test
    public void circuitRowsCollapseAndExpandOnTap() {
        ListView circuits = (ListView) show(2).findViewById(R.id.showCircuitPlaces);
        assertEquals(4, circuits.getAdapter().getCount());
        assertEquals("Tribal Circuit", circuits.getAdapter().getItem(3));
        // A tap on an open row collapses it, hiding both its description and its label image.
        // getChildAt(1) matches position 1 only while the list has not scrolled.
        shadowOf(circuits).performItemClick(1);
        View row = circuits.getChildAt(1);
        assertEquals(View.GONE, row.findViewById(R.id.description).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.labelImage).getVisibility());
        shadowOf(circuits).performItemClick(1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.description).getVisibility());
        shadowOf(circuits).performItemClick(2);
        assertEquals(View.GONE, circuits.getChildAt(2).findViewById(R.id.description).getVisibility());
        // Each row keeps its own state: after a tap on another row, one tap reopens row 2.
        shadowOf(circuits).performItemClick(1);
        shadowOf(circuits).performItemClick(2);
        assertEquals(View.VISIBLE, circuits.getChildAt(2).findViewById(R.id.description).getVisibility());
        // The second tap on row 1 collapsed it again and left row 2's state untouched.
        assertEquals(View.GONE, row.findViewById(R.id.description).getVisibility());
    }

    @Test
    public void conferenceAdventureAndHowToReachListTheirEntriesAndLinkToMore() {
        // Drawer rows 3, 4 and 5 pair by index with the list ids, arrays, more-links and URL
        // strings below, so all five arrays must stay in the same order.
        int[] rows = {3, 4, 5};
        int[] lists = {R.id.listConference, R.id.listAdventure, R.id.listAccess};
        int[] arrays = {R.array.conferences, R.array.adventures, R.array.access};
        int[] more = {R.id.conference_more, R.id.adventure_more, R.id.access_more};
        int[] urls = {R.string.conferenceExternalUrl, R.string.adventureExternalUrl, R.string.accessExternalUrl};
        for (int i = 0; i < rows.length; i++) {
            // The previous round ends offline, so each round sets the connection online first.
            setOnline(true);
            View page = show(rows[i]);
            ListView list = (ListView) page.findViewById(lists[i]);
            String[] entries = main.getResources().getStringArray(arrays[i]);
            assertEquals(entries.length, list.getAdapter().getCount());
            String[] fields = entries[0].split("~~");
            View row = list.getAdapter().getView(0, null, list);
            // The row's title adds ": " after the first field; the second field shows as it is.
            assertEquals(fields[0] + ": ", text(row, R.id.title));
            assertEquals(fields[1], text(row, R.id.subtitle));

            page.findViewById(more[i]).performClick();
            // getNextStartedActivity also removes the intent from the shadow's queue, so the later
            // assertNull sees only what the offline click started.
            Intent view = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(main.getString(urls[i]), view.getDataString());

            setOfflineAndClick(page.findViewById(more[i]));
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    /**
     * The toast record is reset first, so the assertion reads the toast from this click and not an
     * earlier one.
     */
    private void setOfflineAndClick(View link) {
        setOnline(false);
        ShadowToast.reset();
        link.performClick();
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reviewsListTheReviewPagesAndOpenTheTappedOne() {
        ListView reviews = (ListView) show(6).findViewById(R.id.listReviews);
        String[] entries = main.getResources().getStringArray(R.array.tripadvisor);
        assertEquals(entries.length, reviews.getAdapter().getCount());
        assertEquals("River Bend Lodge, Manali", reviews.getAdapter().getItem(1));

        // Offline, the tap only shows the toast. The online tap then replaces the page with
        // ExternalPageFragment, which shows the row's title as its heading and loads the review
        // URL in its WebView.
        setOnline(false);
        shadowOf(reviews).performItemClick(1);
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
        setOnline(true);
        shadowOf(reviews).performItemClick(1);
        assertTrue(page(main) instanceof ExternalPageFragment);
        View page = page(main).getView();
        assertEquals("River Bend Lodge, Manali", text(page, R.id.externalHeading));
        assertEquals("http://localhost/hilltravel/reviews/river-bend.html",
                shadowOf((WebView) page.findViewById(R.id.externalWebView)).getLastLoadedUrl());
    }

    @Test
    public void galleryShowsThirtyPicturesAndATapPutsOneInTheLargeView() {
        View page = show(7);
        Gallery strip = (Gallery) page.findViewById(R.id.showgalleryImages);
        ImageView large = (ImageView) page.findViewById(R.id.selectedImage);
        assertEquals(30, strip.getAdapter().getCount());
        // performItemClick takes the position and the id, both 5 here, with no view passed.
        // Position 5 gives drawable hg2, and position 29, the last of the 30, gives pg12. The
        // bitmap shadow's source resource id tells which drawable the large view received.
        strip.performItemClick(null, 5, 5);
        BitmapDrawable shown = (BitmapDrawable) large.getDrawable();
        assertEquals(R.drawable.hg2, shadowOf(shown.getBitmap()).getCreatedFromResId());
        strip.performItemClick(null, 29, 29);
        shown = (BitmapDrawable) large.getDrawable();
        assertEquals(R.drawable.pg12, shadowOf(shown.getBitmap()).getCreatedFromResId());
    }
}
