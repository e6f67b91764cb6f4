/*
 * Publishes a versions.tsv with one Android row ("A") and one row for another platform, starts the
 * service, and checks the dialog that a screen shows after its update check, or that no dialog
 * shows. There are two ways in. dialogAfterFiveSeconds opens PlaceActivity and advances the main
 * looper five seconds. check runs a VersionChecker directly with a chosen installed version and
 * waits for the task to finish. ShadowAlertDialog keeps the latest dialog across checks, so a test
 * that checks more than once resets it between checks.
 */
package nic.hp.hptdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The update check that every screen starts 5 s after it opens; the installed version is 1.0. */
public class VersionCheckerTest extends AppTest {

    private void publish(String version, String mandatory) throws Exception {
        write("versions.tsv", "platform\tpackageid\tversion\twhats_new\turl\tmandatory\n"
                + "A\tnic.hp.hptdc\t" + version + "\tFaster sync.\thttp://127.0.0.1:18089/download/app.apk\t" + mandatory + "\n"
                + "I\tnic.hp.hptdc\t9.0\tOther platform.\thttp://127.0.0.1:18089/download/app.ipa\tY\n");
        startStub();
    }

    private AlertDialog dialogAfterFiveSeconds() throws Exception {
        launch();
        open(PlaceActivity.class, intent("PlaceCode", "1", "PlaceSpotName", "Shimla"));
        // Advances the main looper's clock past the 5 s delay, so the scheduled check starts
        // without a real wait.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        return waitForCheck();
    }

    private AlertDialog waitForCheck() throws Exception {
        // A check that finds no newer version shows nothing, so this waits a fixed time for a dialog.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end && ShadowAlertDialog.getLatestAlertDialog() == null) {
            idle();
            Thread.sleep(20);
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aNewerOptionalVersionGivesTheDialogWithClose() throws Exception {
        publish("1.1", "N");
        AlertDialog dialog = dialogAfterFiveSeconds();
        assertTrue(dialog.isShowing());
        // An optional update keeps a negative button labelled Close. The message joins the
        // version, a "What's New" line and the whats_new text with newlines.
        assertEquals("Close", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Please update to version 1.1\nWhat's New\nFaster sync."));
    }

    @Test
    public void aNewerMandatoryVersionGivesTheForcedDialog() throws Exception {
        publish("2", "Y");
        AlertDialog dialog = dialogAfterFiveSeconds();
        assertTrue(dialog.isShowing());
        // A mandatory update cannot be cancelled, and its negative button is hidden with GONE.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(android.view.View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void theSameOrAnOlderVersionGivesNothing() throws Exception {
        publish("1.0", "N");
        assertNull(dialogAfterFiveSeconds());
        // The file is rewritten without a restart because the service reads it on each request.
        // 0.9 published against the installed 1.0 must also give no dialog.
        write("versions.tsv", "platform\tpackageid\tversion\twhats_new\turl\tmandatory\nA\tnic.hp.hptdc\t0.9\tOld.\thttp://127.0.0.1:18089/a.apk\tN\n");
        assertNull(check("1.0"));
    }

    @Test
    public void versionsCompareAsNumbersAndOtherwiseAsText() throws Exception {
        // As decimal numbers, 1.10 equals 1.1, which is below 1.9, so no dialog shows. 1.09 is
        // below 1.10, so that check gives one.
        publish("1.10", "N");
        assertNull(check("1.9"));
        assertTrue(check("1.09").isShowing());

        ShadowAlertDialog.reset();
        // "1.0-beta" is not a number, so the two versions compare as text. It sorts after "1.0",
        // which counts as newer and gives a dialog.
        publishAgain("1.0-beta");
        assertTrue(check("1.0").isShowing());
        ShadowAlertDialog.reset();
        publishAgain("V2");
        // "V2" against "v2" gives no dialog, whether the text compares them as equal or, by
        // character code, puts uppercase V first.
        assertNull(check("v2"));
    }

    private void publishAgain(String version) throws Exception {
        write("versions.tsv", "platform\tpackageid\tversion\twhats_new\turl\tmandatory\n"
                + "A\tnic.hp.hptdc\t" + version + "\tNew.\thttp://127.0.0.1:18089/a.apk\tN\n");
    }

    /**
     * Builds the checker with the given installed version and the opened screen, and waitUntil
     * polls until the task reports FINISHED. idle then runs main-thread work still queued, so a
     * dialog from the task is showing before it is read.
     */
    private AlertDialog check(String installed) throws Exception {
        launch();
        PlaceActivity screen = open(PlaceActivity.class, intent("PlaceCode", "1", "PlaceSpotName", "Shimla"));
        final VersionChecker checker = new VersionChecker(installed, screen);
        checker.execute();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return checker.getStatus() == AsyncTask.Status.FINISHED;
            }
        });
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
