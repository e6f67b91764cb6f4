/*
 * Shared base for the Robolectric screen tests. Before each test the app's permissions are
 * granted, and after it any WebServiceStub that was started is stopped. The helpers run
 * StartActivity as on a fresh install, open activities with intents built from key/value pairs,
 * drive the main looper, switch the shadow connectivity state and read or write the app database
 * through DatabaseHelper. data() makes one copy of stubs/data per test, so files changed with
 * write() are in the folder that startStub hands to WebServiceStub.
 */
package nic.hp.hptdc;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import nic.hp.hptdc.helpers.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import webservice.WebServiceStub;

/**
 * What the screen tests share: the app started from its launcher, the web-service stand-in on the
 * port the string settings name, the network switch, and waiting for background tasks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * JUnit creates a new temporary folder for each test and deletes it afterwards, so changed
     * data never carries into another test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected WebServiceStub stub;
    private File data;

    /** A private copy of the stand-in's data files, which a test may change. */
    protected File data() throws IOException {
        // Copies on the first call only; later calls in the same test return the same folder with
        // any changes made by write().
        if (data == null) {
            data = tmp.newFolder("data");
            // The source path is relative to the working directory the tests run in.
            for (File f : new File("stubs/data").listFiles()) {
                Files.copy(f.toPath(), new File(data, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return data;
    }

    protected void write(String file, String content) throws IOException {
        // Replaces the whole file with the given text, encoded as UTF-8.
        Files.write(new File(data(), file).toPath(), content.getBytes("UTF-8"));
    }

    protected void startStub() throws IOException {
        // HotelActivityTest binds its own silent socket to this same port, so the two must agree.
        stub = WebServiceStub.start(data(), 18089);
    }

    /** The user has granted what the app asks for, so no permission screen comes between. */
    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stopStub() {
        // Null when the test never called startStub.
        if (stub != null) {
            stub.stop();
        }
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network makes NetworkChecker.isConnected return true; a null active
        // network makes it return false.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Starts the launcher on a fresh install and returns the intent it opens the main screen with. */
    protected Intent launch() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The started-activity queue is consumed, so each started intent is returned once.
        return shadowOf(start).getNextStartedActivity();
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        // Points the intent at the requested activity, so the intent from launch() or intent() can
        // be passed straight in.
        intent.setClass(context(), type);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs work posted during startup, such as fragment transactions, before the activity is
        // returned.
        idle();
        return activity;
    }

    protected Intent intent(String... extras) {
        Intent intent = new Intent();
        // Takes the arguments as key, value pairs, so it needs an even count; intent("PlaceCode",
        // "1") puts extra PlaceCode = "1".
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; background tasks run on real threads. */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        // Polls about every 20 ms for at most 15 seconds, running main-looper work on each pass so
        // results posted by background threads get handled.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    protected void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // True when any toast with this exact text has been shown since the last
                // ShadowToast.reset.
                return ShadowToast.showedToast(text);
            }
        });
    }

    protected Fragment page(Activity activity) {
        // Idles first so a pending fragment replacement is committed before the frame is looked
        // up.
        idle();
        return activity.getFragmentManager().findFragmentById(R.id.frame_container);
    }

    protected ListView drawer(Activity activity) {
        return (ListView) activity.findViewById(R.id.list_slidermenu);
    }

    protected void clickDrawer(Activity activity, int position) {
        // Goes through the drawer's item-click listener, then idles so the resulting page change
        // completes.
        shadowOf(drawer(activity)).performItemClick(position);
        idle();
    }

    protected boolean selectMenu(Activity activity, int id) {
        // A fresh menu is filled by the activity's own onCreateOptionsMenu, so the id must be one
        // that menu adds.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        MenuItem item = menu.findItem(id);
        return activity.onOptionsItemSelected(item);
    }

    protected String query(String sql, String... args) {
        // Opens a new readable connection per call and returns the first column of the first row,
        // or null when there are no rows.
        SQLiteDatabase db = new DatabaseHelper(context()).getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, args);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
            db.close();
        }
    }

    protected void exec(String sql, Object... args) {
        SQLiteDatabase db = new DatabaseHelper(context()).getWritableDatabase();
        db.execSQL(sql, args);
        db.close();
    }

    protected int count(String table) {
        // COUNT(*) always yields one row; the table name is pasted into the SQL, not bound as an
        // argument.
        return Integer.parseInt(query("SELECT COUNT(*) FROM " + table));
    }
}
