/*
 * Tests how SbFirebaseMessagingService turns data messages into notifications, and where tapping
 * them leads. receive builds a message from key and value pairs, clears the status bar, runs the
 * service and returns the newest notification. tap sends that notification's pending intent, and
 * open chains both and follows the splash into MainActivity through AppHost.launch. The assert
 * helpers then read the next activity's intent or the store fragment's selected tab. Every test
 * starts the backend before it and stops it after, and the last test checks that a new token
 * reaches the backend.
 */
package raven.reader.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.bookstore.BookStoreFragment;
import com.raven.reader.base.utils.SBConstants;
import com.raven.reader.network.utils.SheiboiUrlList;

import raven.reader.app.SheiBoiApplication;
import raven.reader.browser.SbBrowserActivity;
import raven.reader.details.DetailsActivity;
import raven.reader.search.SearchActivity;
import raven.reader.dev.HostTestRunner;
import raven.reader.main.MainActivity;
import raven.reader.splash.AppHost;
import raven.reader.splash.SplashActivity;

@RunWith(HostTestRunner.class)
public class SbFirebaseMessagingServiceTest {

    @Before
    public void setUp() throws Exception {
        AppHost.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        AppHost.stopBackend();
    }

    /** Hands the data message to the service as FCM does; returns what the status bar shows, or null. */
    private static Notification receive(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("/topics/Sheiboi");
        // Arguments are read in pairs, key then value: template, Help adds one entry.
        for (int i = 0; i < data.length; i += 2) message.addData(data[i], data[i + 1]);
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Clearing first makes the returned notification the one this message produced, not one
        // left by an earlier call.
        manager.cancelAll();
        // setupService makes a new service instance for each message.
        Robolectric.setupService(SbFirebaseMessagingService.class).onMessageReceived(message.build());
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // When several are posted, the last one is returned.
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    /** Taps the notification; returns the activity intent it starts. */
    private static Intent tap(Notification notification) throws Exception {
        notification.contentIntent.send();
        // The activity started by the pending intent lands on the application's queue, where it is
        // taken.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aBookMessageBecomesANotificationWhoseTapOpensTheBook() throws Exception {
        receive("template", "Single Book", "bookId", "101", "title", "Older");
        // The newer message replaces the older one in the status bar, target included.
        Notification notification = receive("template", "Single Book", "bookId", "102", "bookName", "A book",
                "title", "New for you", "body", "Read it now");

        assertEquals("New for you", shadowOf(notification).getContentTitle().toString());
        assertEquals("Read it now", shadowOf(notification).getContentText().toString());
        Intent tap = tap(notification);
        // The tap opens the splash rather than the book, and the book id is carried on to
        // DetailsActivity.
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        MainActivity main = AppHost.launch(tap);
        Intent details = HostTestRunner.next(main);
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        // 102 is the newer message's id, not the older 101, so the notification carries the newest
        // target.
        assertEquals(102, details.getIntExtra("key_book_id", -1));
    }

    /** Receives the message, taps its notification and returns the main screen the app opens. */
    private static MainActivity open(String... data) throws Exception {
        Notification notification = receive(data);
        // data[1] is the template value, which names the message in the failure text.
        assertNotNull("no notification for " + data[1], notification);
        return AppHost.launch(tap(notification));
    }

    private static void assertSearch(MainActivity main, String key, int type) throws Exception {
        Intent search = HostTestRunner.next(main);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The search screen gets the id as a string under KEY, and a number under TYPE.
        assertEquals(key, search.getStringExtra("KEY"));
        assertEquals(type, search.getIntExtra("TYPE", -1));
    }

    static void assertTab(MainActivity main, int tab) {
        BookStoreFragment store = (BookStoreFragment) main.getSupportFragmentManager().findFragmentByTag("BookStoreFragment");
        // Tab positions count from 0, so 3 is the fourth tab.
        assertEquals(tab, store.tabLayout.getSelectedTabPosition());
    }

    private static void assertPage(MainActivity main, String url) throws Exception {
        Intent page = HostTestRunner.next(main);
        assertEquals(SbBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra("key_url"));
    }

    @Test
    public void eachMessageTypeRoutesToTheScreenItNames() throws Exception {
        // Author, category and publisher messages each open search with their id and their own
        // type: 41, 42 and 43. The publisher key is spelled publisheId.
        assertSearch(open("template", "Author Book", "authorid", "4"), "4", 41);
        assertSearch(open("template", "Category Book", "categoryId", "2"), "2", 42);
        assertSearch(open("template", "Publisher Book", "publisheId", "3"), "3", 43);
        assertTab(open("template", "BookStore_Tab_TopRatedBooks"), 3);
        assertTab(open("template", "BookStore_Tab_Publishers"), 6);
        // The library message starts no further activity; its fragment is shown inside the main
        // screen.
        assertTrue(open("template", "myLibrary").getSupportFragmentManager().findFragmentByTag("LibraryFragment").isVisible());
        assertPage(open("template", "Help"), SheiboiUrlList.getHelpMenu());
        assertPage(open("template", "Info_Privacy"), SheiboiUrlList.getPrivacyPolicy());
        assertPage(open("template", "Info_Terms_Of_Uses"), SheiboiUrlList.getTermsAndCondition());
        // An external address opens through a chooser, so the actual view intent is read from the
        // chooser's EXTRA_INTENT.
        Intent chooser = HostTestRunner.next(open("template", "External URL", "externalURL", "https://example.org/news"));
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/news", view.getDataString());
    }

    @Test
    public void anUpdateMessageOffersTheStoreOnlyForANewerVersion() throws Exception {
        // getSavedIntent reads the intent inside the pending intent without sending it.
        Intent store = shadowOf(receive("template", "App update", "title", "99.0").contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=raven.reader", store.getDataString());
        // A message naming the running version gives no notification, and neither does an older
        // one; only 99.0, above the running version, gives one.
        assertNull(receive("template", "App update", "title", SheiBoiApplication.getVersionName()));
        assertNull(receive("template", "App update", "title", "0.9"));
    }

    @Test
    public void aMessageOfAnUnknownTemplateShowsNothing() {
        // An unknown template gives no notification at all, not a generic one.
        assertNull(receive("template", "Weekly digest", "title", "Hello", "body", "text"));
    }

    @Test
    public void aNewDeviceTokenGoesToTheBackend() throws Exception {
        Robolectric.setupService(SbFirebaseMessagingService.class).onNewToken("device-token-1");
        // Up to 40 settle rounds wait for the token to reach the backend under the device id as a
        // string, stopping early once it arrives.
        for (int i = 0; i < 40 && AppHost.backend.fcmToken(String.valueOf(SBConstants.userDeviceId)) == null; i++) HostTestRunner.settle();
        assertEquals("device-token-1", AppHost.backend.fcmToken(String.valueOf(SBConstants.userDeviceId)));
    }
}
