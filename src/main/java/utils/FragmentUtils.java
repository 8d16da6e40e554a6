/*
 * Shows a fragment as the single screen in an activity container. It replaces whatever the
 * container holds and records the change on the back stack only when something was there before.
 */
package utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Puts a screen fragment into an activity's container.
 */
public class FragmentUtils {

    /**
     * Same as the four-argument form with no tag, so neither the fragment nor its back-stack entry
     * gets a name.
     */
    public static void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        addFragmentToActivity(fragmentManager, fragment, frameId, null);
    }

    /**
     * The fragment replaces the one in the container. When the container already held one, the
     * change goes on the back stack, so Back returns to the previous screen; the first screen of
     * an activity is not on the back stack, so Back there leaves the activity.
     */
    public static void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId, String tag) {
        // A transaction committed just before (e.g. home, then the routed screen) counts as current.
        fragmentManager.executePendingTransactions();
        // Read before the replace, because afterwards the container would always hold a fragment.
        boolean hasCurrent = fragmentManager.findFragmentById(frameId) != null;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(frameId, fragment, tag);
        if (hasCurrent) {
            transaction.addToBackStack(tag);
        }
        // Does not throw when the activity has already saved its state; a change made that late
        // may be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }
}
