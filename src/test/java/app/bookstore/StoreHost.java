/*
 * Gathers the steps the store and search tests share. The constructor clears the app's static
 * login, download and store state and serves a new Backend through HostTestRunner. The static
 * helpers find text by repeated settling, follow started intents to their activities, tap as a
 * finger would, and work a row's popup menu. Create one instance before each test and call stop
 * after it, because stop ends the backend and clears raven.host. Most helpers end with a settle so
 * the next lookup sees the action's effect.
 */
package app.bookstore;

import raven.reader.dev.HostTestRunner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.RadioGroup;

import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.utils.SBConstants;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import raven.backend.Backend;
import raven.reader.R;
import raven.reader.common.BaseActivity;
import raven.reader.main.MainActivity;
import raven.reader.splash.SplashActivity;

/**
 * The store and search tests' host: the backend stand-in, the start from the splash (Skip, as a
 * guest) to the main screen, and the waits a person makes while the network answers.
 */
public final class StoreHost {

    /**
     * The served backend. Tests add data to it, or stop it so that requests fail.
     */
    public final Backend backend;

    public StoreHost() throws Exception {
        // As a fresh start of the app: no state that an earlier test left in the app's statics.
        SBConstants.userId = -1;
        SBConstants.userToken = null;
        SBConstants.downloadingBookId = -1;
        BaseApplication.clearDownloadBookIds();
        BaseApplication.clearSampleDownloadedBookIds();
        BaseApplication.clearStaticBookStores();
        // Served only after the statics are reset, so the first request of the test already sees a
        // guest with no downloads.
        backend = HostTestRunner.serve(new Backend());
    }

    public void stop() {
        backend.stop();
        // The cart tests read the backend's port from raven.host. Clearing it here stops a later
        // test from picking up this stopped backend's address.
        System.clearProperty("raven.host");
    }

    /** Settles until the text shows under the activity's window, or fails after about 10 s. */
    public static View waitFor(Activity activity, String text) throws Exception {
        return waitFor(activity.getWindow().getDecorView(), text);
    }

    /** As waitFor, within one part of the screen (e.g. one store page). */
    public static View waitFor(View root, String text) throws Exception {
        // Each round looks before it settles, so text that is already shown returns without any
        // settle. After 100 rounds with no match, it fails with the text in the message.
        for (int i = 0; i < 100; i++) {
            View v = HostTestRunner.find(root, text);
            if (v != null) return v;
            HostTestRunner.settle();
        }
        throw new AssertionError("not shown: " + text);
    }

    /** Starts the splash, taps Skip and opens the main screen the splash asks for. */
    public static MainActivity startMain() throws Exception {
        return startMain(false);
    }

    /** As startMain, choosing English in the splash's language dialog first when asked. */
    public static MainActivity startMain(boolean english) throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        HostTestRunner.settle();
        if (english) {
            // The language dialog is taken as the latest dialog, so it must be the last one the
            // splash showed when setup settles.
            Dialog languageDialog = ShadowDialog.getLatestDialog();
            ((RadioGroup) languageDialog.findViewById(R.id.languageRadioGroup)).check(R.id.radioButtonEnglish);
            languageDialog.findViewById(R.id.nextButton).performClick();
        }
        // Skip enters as a guest. startNext then builds MainActivity from the intent Skip started,
        // not from a new launch.
        waitFor(splash, splash.getString(R.string.skip)).performClick();
        return (MainActivity) startNext(splash);
    }

    /** Builds the activity that the given one started last, with the program's intent. */
    public static Activity startNext(Activity from) throws Exception {
        Intent next = HostTestRunner.next(from);
        // A tap that started nothing fails here, before follow is given a null intent.
        if (next == null) throw new AssertionError("no screen was started");
        return HostTestRunner.follow(next);
    }

    /** Taps the view as a finger would: the nearest clickable view that holds it takes the tap. */
    public static void tap(View v) throws Exception {
        while (!v.isClickable()) v = (View) v.getParent();
        // The loop above climbs to the nearest clickable ancestor, so the view must have one
        // inside the window. The settle lets any screen or request the click started run.
        v.performClick();
        HostTestRunner.settle();
    }

    /** The list row that holds the view. */
    public static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        // Climbs until the parent is a RecyclerView, so the item view itself is returned. The view
        // must lie inside a list row.
        return v;
    }

    /** Opens the popup of the book row with the title and taps the item there. */
    public static void rowAction(Activity activity, String title, String item) throws Exception {
        // img_show_popup is looked up inside that row only, so the menu opened belongs to the book
        // with the given title.
        row(waitFor(activity, title)).findViewById(R.id.img_show_popup).performClick();
        HostTestRunner.settle();
        tapMenuItem(item);
    }

    /** Shows the fragment in a plain activity of the app, as its screens hold it. */
    public static BaseActivity host(Fragment fragment) throws Exception {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class);
        // The theme is set on the not-yet-created activity, so it applies when setup inflates its
        // views.
        controller.get().setTheme(R.style.AppTheme);
        BaseActivity activity = controller.setup().get();
        // commitNow attaches the fragment synchronously, so its view exists before the settle and
        // before the caller looks it up.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        HostTestRunner.settle();
        return activity;
    }

    /** Taps the item with the given title in the popup menu that shows. */
    @SuppressWarnings("unchecked")
    public static void tapMenuItem(String title) throws Exception {
        // WindowManagerGlobal is not public API, so it is reached by reflection. Its window views
        // include popup windows, which is where the popup menu's ListView lives.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        for (View root : (List<View>) global.getClass().getMethod("getWindowViews").invoke(global)) {
            ListView list = findList(root);
            // Hidden lists are skipped, so a menu from an older popup that is no longer shown is
            // never tapped.
            if (list == null || !list.isShown()) continue;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (HostTestRunner.find(list.getChildAt(i), title) != null) {
                    // Child index i is passed as the adapter position. That matches only while the
                    // list shows from position 0, which holds for a short popup menu.
                    list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                    HostTestRunner.settle();
                    return;
                }
            }
        }
        throw new AssertionError("no menu item: " + title);
    }

    private static ListView findList(View v) {
        // Depth-first search that returns the first ListView found. A window with two lists only
        // ever yields the first one.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
