/*
 * Turns a selected menu item id into exactly one navigator call, leaving all screen switching to
 * the FragmentNavigator passed in at construction.
 */
package app.navigation;

import base.BasePresenter;

public class NavigationMenuPresenter implements BasePresenter {
    public FragmentNavigator navigator;

    public NavigationMenuPresenter(FragmentNavigator fragmentNavigator) {
        navigator = fragmentNavigator;
    }

    // 9003 wallet, 9005 settings, 9004 feedback, 9002 info; any other id shows About
    public void prepareView(int item) {
        // Unknown ids, including zero or negative ones, fall through to About, so a newly added
        // menu item shows About until it gets its own branch.
        if (item == 9003) {
            navigator.showWalletFragment();
        } else if (item == 9005) {
            navigator.showSettingsFragment();
        } else if (item == 9004) {
            navigator.showFeedbackFragment();
        } else if (item == 9002) {
            navigator.showInfoFragment();
        } else {
            navigator.showAboutFragment();
        }
    }
}
