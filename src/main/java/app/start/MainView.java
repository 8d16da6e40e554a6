/*
 * Lists what the presenter may ask the main screen to do. This covers switching the navigation
 * header and floating button between guest and user, showing update dialogs, changing fragments or
 * tabs, and starting other screens and readers. It also reports verification results and supplies
 * the two network error texts.
 */
package app.start;

import com.raven.reader.base.models.Promo;
import com.raven.reader.base.models.User;

/**
 * The main screen as MainPresenter sees it.
 */
public interface MainView {

    void hideNavigationHeader();

    void showNavigationHeader(User user);

    void changeFloatingButtonAsGuest();

    void changeFloatingButtonAsUser();

    void showMandatoryUpdateDialog(String message);

    void showNeedToUpdateDialog();

    void showHomeFragment();

    void showMyLibraryFragment();

    void displayRequestedBookStoreTab(int selectedTab);

    void startBookDetails(int bookId);

    void startBookSearch(String searchString, int tabType, String searchCat);

    void startSbBrowserActivity(String url, String title);

    void startInfoActivity(int type);

    void openExternalUrl(String url);

    void openPdfReader(int bookId, String bookName, String authorName);

    void openEpubReader(int bookId, String bookName, String authorName);

    void onVerificationSucceed(String verifiedValue, Promo currentPromo);

    void onVerificationFailed(String message);

    void showVerificationCodeAlertDialog(boolean isPhone, String identity);

    /**
     * These two return text instead of showing anything; the caller decides where the message
     * goes.
     */
    String networkNotConnected();

    String networkNotAvailable();
}
