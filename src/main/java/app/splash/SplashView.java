/*
 * Callbacks a splash presenter uses to drive its screen: loading, progress, success and failure
 * states, the login prompt, a found phone number, telephony access, and starting home data loading
 * once the splash work finishes.
 */
package app.splash;

import android.telephony.TelephonyManager;

public interface SplashView {
    void foundPhoneNumber(String number);
    TelephonyManager getTelephonyManager();
    void loadingSplashScreenCurrency();
    void loadingSplashScreenGuestUser();
    void loadingSplashScreenNormalUser();
    void loadingSplashScreenStopNetworkNotAvailable();
    void loadingSplashScreenStopNetworkNotConnected();
    void loadingSplashScreenUserBooks();
    void loadingSplashScreenUserBooks(int progress);
    void loadingSplashScreenUserBooksFailed(String message);
    void loadingSplashScreenUserBooksSuccess();
    void loadingSplashScreenUserFailed(String message);
    void showLoginInitialView();
    void splashLoadingComplete(String message);
    void startHomeLoadingData();
}
