/*
 * Drives the map screen opened for place code 1. It checks that the screen starts on the home page
 * and that its drawer holds three fixed rows followed by one row per row of tbl_places. It then
 * checks that a tap on a drawer row either swaps the page in place or starts the place screen.
 */
package nic.hp.hptdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import nic.hp.hptdc.fragments.ContactFragment;
import nic.hp.hptdc.fragments.HomeFragment;
import nic.hp.hptdc.model.DrawerItem;

import org.junit.Test;

public class MapActivityTest extends AppTest {

    @Test
    public void drawerListsEveryPlaceAndAPlaceOpensItsScreen() {
        launch();
        MapActivity map = open(MapActivity.class, intent("PlaceCode", "1"));
        assertTrue(page(map) instanceof HomeFragment);
        assertEquals("HPTDC", map.getActionBar().getTitle().toString());
        assertEquals("Home", map.getActionBar().getSubtitle().toString());

        ListView drawer = drawer(map);
        // With N rows in tbl_places, the adapter counts N + 3. Positions 0 to 2 are fixed, with
        // the Places header at 2, so the first place sits at position 3.
        assertEquals(3 + count("tbl_places"), drawer.getAdapter().getCount());
        DrawerItem header = (DrawerItem) drawer.getAdapter().getItem(2);
        assertEquals("Places", header.getTitle());
        assertEquals("" + count("tbl_places"), header.getCounter());
        // A recycled row whose counter was hidden shows it again for the header.
        View row = drawer.getAdapter().getView(0, null, drawer);
        // Row 0 has no counter, so its counter view is hidden with GONE.
        assertEquals(View.GONE, row.findViewById(R.id.counter).getVisibility());
        row = drawer.getAdapter().getView(2, row, drawer);
        assertEquals(View.VISIBLE, row.findViewById(R.id.counter).getVisibility());

        // Row 1 swaps the fragment within this activity. A place row at position 3 instead starts
        // PlaceActivity, read back from the shadow's queue of started intents.
        clickDrawer(map, 1);
        assertTrue(page(map) instanceof ContactFragment);
        assertEquals("Contact Us", map.getActionBar().getSubtitle().toString());

        clickDrawer(map, 3);
        Intent place = shadowOf(map).getNextStartedActivity();
        assertEquals(PlaceActivity.class.getName(), place.getComponent().getClassName());
        assertEquals("7", place.getStringExtra("PlaceCode"));
        assertEquals("Chail", place.getStringExtra("PlaceSpotName"));
    }
}
