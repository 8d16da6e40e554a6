/*
 * Contract a presenter calls to have its host show one of five fragments.
 */
package app.navigation;

public interface FragmentNavigator {
    void showWalletFragment();

    void showSettingsFragment();

    void showFeedbackFragment();

    void showInfoFragment();

    void showAboutFragment();
}
