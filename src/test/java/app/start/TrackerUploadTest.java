/*
 * Checks when the app sends its offline usage logs at launch. visits() writes screen-visit and
 * book-browse rows into the local UserTrackerDB, and startApp launches the splash activity through
 * AppHost. The assertions then read what the backend received and what is left in the tracker. The
 * time of the last upload lives in preferences, so a test can move it to put the launch inside or
 * outside the weekly window. The backend is started before and stopped after every test.
 */
package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.ActivityLogInfo;
import com.raven.reader.base.models.BrowserHistoryInfo;
import com.raven.reader.database.analytics.UserTrackerDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Date;

import raven.reader.dev.HostTestRunner;
import raven.reader.splash.AppHost;
import raven.reader.splash.SplashActivity;

@RunWith(HostTestRunner.class)
public class TrackerUploadTest {

    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000; the L suffix makes the product a
     * long.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * The same tracker seeds the rows and, through totalDataCount, shows whether an upload cleared
     * them.
     */
    private final UserTrackerDB tracker = new UserTrackerDB();

    @Before
    public void setUp() throws Exception {
        AppHost.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        AppHost.stopBackend();
    }

    /** Screen visits as the wallet and book screens log them, the newest now, one second apart. */
    private void visits(int screens, int books) {
        // Each row is stamped now minus i seconds, so i = 0 is the newest, and with 5 screens the
        // oldest is 4 seconds old. All rows use user 33. Screens log activity 5, and books use
        // browse type 13 with value "102", which the first test finds again in the upload.
        long now = System.currentTimeMillis();
        for (int i = 0; i < screens; i++) {
            ActivityLogInfo log = new ActivityLogInfo();
            log.setUserId(33);
            log.setActivityId(5);
            log.setOpenTime(new Date(now - i * 1000L));
            log.setCloseTime(new Date(now - i * 1000L));
            tracker.insertActivityLog(log);
        }
        for (int i = 0; i < books; i++) {
            BrowserHistoryInfo visit = new BrowserHistoryInfo();
            visit.setUserId(33);
            visit.setBrowseType(13);
            visit.setBrowseValue("102");
            visit.setStartTime(new Date(now - i * 1000L));
            visit.setEndTime(new Date(now - i * 1000L));
            tracker.insertBrowserHistory(visit);
        }
    }

    private static void startApp() throws Exception {
        AppHost.launch(new Intent(Intent.ACTION_MAIN).setClassName("raven.reader", SplashActivity.class.getName()));
    }

    @Test
    public void aWeekOfLogsIsSentAndCleared() throws Exception {
        visits(2, 1);
        // A last upload 8 days back lies beyond the one-week window, so even these 3 rows (2
        // screens, 1 book) are sent.
        BaseApplication.getSbPreferences().setTrackerDateTime(System.currentTimeMillis() - 8 * DAY);
        startApp();
        assertEquals(1, AppHost.backend.trackerUploads().size());
        JsonObject sent = AppHost.backend.trackerUploads().get(0);
        // The upload is one JSON object with separate OffLineActivityLogs and OffLineBrowseLogs
        // arrays, here 2 and 1 entries.
        assertEquals(2, sent.getAsJsonArray("OffLineActivityLogs").size());
        assertEquals("102", sent.getAsJsonArray("OffLineBrowseLogs").get(0).getAsJsonObject().get("browseValue").getAsString());
        assertEquals(0, tracker.totalDataCount());
        // After sending, the stored upload time is set anew, so it now falls within the last day.
        assertTrue(BaseApplication.getSbPreferences().getTrackerDateTime() > System.currentTimeMillis() - DAY);
    }

    @Test
    public void fewRecentLogsWaitAndTwoThousandAreSentWithinTheWeek() throws Exception {
        visits(5, 5);
        startApp();
        assertEquals(0, AppHost.backend.trackerUploads().size());
        // 5 screens plus 5 books give 10 rows; this launch leaves them all in place and sends
        // nothing.
        assertEquals(10, tracker.totalDataCount());

        // The 10 rows already kept plus 1995 new ones make 2000, enough to send inside the week
        // and clear the tracker to 0.
        visits(1995, 0); // 2000 records: sent within the week
        startApp();
        assertEquals(1, AppHost.backend.trackerUploads().size());
        assertEquals(0, tracker.totalDataCount());
    }
}
