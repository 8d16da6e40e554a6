/*
 * Actions the splash view asks of its presenter, including teardown through unsubscribe.
 */
package app.splash;

import base.BasePresenter;

public interface SplashPresenter extends BasePresenter {

    void startAuthentication();
    void loginWithNumber(String phoneNumber);
    void retryAgain();
    void readyToLaunch();
    void unsubscribe();

}
