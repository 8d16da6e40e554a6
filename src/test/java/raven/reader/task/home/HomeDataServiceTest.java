/*
 * Runs HomeDataService once against a live backend and once against an address where nothing
 * listens, and records the local broadcasts it sends. On success, HomeDB must hold categories and
 * banners and the single broadcast must be "loaded" with type 1. On failure, the broadcast must be
 * the error action and no categories may be stored. In both cases the static status must end at 0.
 */
package raven.reader.task.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.raven.reader.database.home.HomeDB;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import raven.reader.dev.HostTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import raven.backend.Backend;

@RunWith(HostTestRunner.class)
public class HomeDataServiceTest {

    private Backend backend;
    /**
     * This records every broadcast the receiver gets, and runService expects exactly one.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    @After
    public void tearDown() {
        // backend stays null in the unreachable-host test, which never starts one.
        if (backend != null)
            backend.stop();
        System.clearProperty("raven.host");
    }

    /** Starts the service and waits for its broadcast. */
    private Intent runService() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent);
            }
        }, HomeDataService.getIntentFilter());
        // status is static, so it is reset before each run. Otherwise a value left by another test
        // would carry into this one.
        HomeDataService.status = 0;
        // The service is created, then given one start command with start id 1.
        Robolectric.buildService(HomeDataService.class).create().startCommand(0, 1);
        // The loop waits up to 200 rounds of 50 ms, about 10 seconds, idling the main looper so
        // the broadcast is delivered. It stops at the first broadcast, so a second one delivered
        // in the same idle would fail the size check below.
        for (int i = 0; i < 200 && broadcasts.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, broadcasts.size());
        return broadcasts.get(0);
    }

    @Test
    public void storesTheBackendsHomeDataAndBroadcastsLoaded() throws Exception {
        backend = HostTestRunner.serve(new Backend(new File("stubs/backend/seed.json")));

        Intent intent = runService();

        assertEquals(HomeDataService.homeDataLoaded, intent.getAction());
        assertEquals(1, intent.getIntExtra(HomeDataService.homeBroadcastType, -1));
        assertFalse(new HomeDB().getHomeCategories().isEmpty());
        assertFalse(new HomeDB().getHomeBanner().isEmpty());
        assertEquals(0, HomeDataService.status);
    }

    @Test
    public void broadcastsErrorWhenTheBackendCannotBeReached() throws Exception {
        // Nothing listens on port 1.
        System.setProperty("raven.host", "http://127.0.0.1:1");

        Intent intent = runService();

        assertEquals(HomeDataService.homeDataError, intent.getAction());
        assertTrue(new HomeDB().getHomeCategories().isEmpty());
        assertEquals(0, HomeDataService.status);
    }
}
