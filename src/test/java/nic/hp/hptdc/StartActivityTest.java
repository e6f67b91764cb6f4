/*
 * The first start must leave rows in tbl_places and hand MainActivity the extras isLoadTariff
 * "true" and place code 1. A second StartActivity, built after the first within the same test,
 * must pass "false" instead.
 */
package nic.hp.hptdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The launch test: the app started from its launcher, as a user starts it. */
public class StartActivityTest extends AppTest {

    @Test
    public void firstStartCopiesTheDatabaseAndLaterStartsSkipTheTariffLoad() {
        Intent first = launch();
        assertTrue(count("tbl_places") > 0);
        assertEquals(MainActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("true", first.getStringExtra("isLoadTariff"));
        assertEquals("1", first.getStringExtra("PlaceCode"));

        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent second = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), second.getComponent().getClassName());
        assertEquals("false", second.getStringExtra("isLoadTariff"));
    }
}
