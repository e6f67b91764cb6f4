/*
 * Checks MainActivity as opened with the intent that launch() gets from StartActivity. Drawer rows
 * 0 to 7 must each put a given fragment class in the frame, and back must be pressed twice to
 * exit. Without extras the activity still shows the home page. The home button must toggle the
 * drawer, and the reload menu item is hidden while it is open. settle() drives the drawer's
 * animation by hand before any open or closed state is read.
 */
package nic.hp.hptdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.concurrent.TimeUnit;

import nic.hp.hptdc.fragments.AccessFragment;
import nic.hp.hptdc.fragments.AdventureFragment;
import nic.hp.hptdc.fragments.CircuitFragment;
import nic.hp.hptdc.fragments.ConferenceFragment;
import nic.hp.hptdc.fragments.ContactFragment;
import nic.hp.hptdc.fragments.GalleryFragment;
import nic.hp.hptdc.fragments.HomeFragment;
import nic.hp.hptdc.fragments.ReviewsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

    private MainActivity openMain() {
        return open(MainActivity.class, launch());
    }

    @Test
    public void eachDrawerRowShowsItsPageAndBackTwiceExits() {
        setOnline(false);
        MainActivity main = openMain();
        // Index i is the fragment class that drawer row i must show.
        Class<?>[] pages = {HomeFragment.class, ContactFragment.class, CircuitFragment.class,
                ConferenceFragment.class, AdventureFragment.class, AccessFragment.class,
                ReviewsFragment.class, GalleryFragment.class};
        assertEquals(8, drawer(main).getAdapter().getCount());
        for (int i = 0; i < pages.length; i++) {
            clickDrawer(main, i);
            assertEquals(pages[i], page(main).getClass());
        }

        // The first back press shows the toast and keeps the activity; the second one finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("Click Back Again To Exit", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void startedWithoutExtrasItShowsHome() {
        launch();
        // Built with no intent at all, after launch has prepared the app.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(HomeFragment.class, page(main).getClass());
    }

    @Test
    public void homeButtonOpensAndClosesTheDrawerAndReloadHidesWhileOpen() {
        setOnline(false);
        MainActivity main = openMain();
        DrawerLayout layout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        View list = drawer(main);

        assertTrue(main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        // The open state only changes once the animation has been stepped through.
        settle(layout);
        assertTrue(layout.isDrawerOpen(list));
        // The reload item is hidden while the drawer is open and shown again once it closes.
        assertFalse(reloadVisible(main));

        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(layout);
        assertFalse(layout.isDrawerOpen(list));
        assertTrue(reloadVisible(main));

        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(layout);
        // Choosing a drawer row also closes the open drawer.
        clickDrawer(main, 1);
        settle(layout);
        assertFalse(layout.isDrawerOpen(list));
    }

    private boolean reloadVisible(MainActivity main) {
        // A new menu is created and prepared each time so it reflects the current drawer state.
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        main.onPrepareOptionsMenu(menu);
        return menu.findItem(R.id.action_reload).isVisible();
    }

    /** Drawer moves animate through computeScroll, which nothing calls while nothing draws. */
    private void settle(DrawerLayout layout) {
        // 100 steps of 16 ms give about 1.6 seconds of simulated time, each followed by a
        // computeScroll call.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            layout.computeScroll();
        }
    }
}
