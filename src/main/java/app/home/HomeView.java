/*
 * Callbacks a home screen implements so the presenter can report each loading stage: local data
 * shown, waiting for remote data, remote success, empty or unknown-error results, network
 * failures, recent books, and requests to open a book in an EPUB or PDF reader.
 */
package app.home;

import com.raven.reader.base.models.Banner;
import com.raven.reader.base.models.Book;
import com.raven.reader.base.models.HomeBookCategory;

import java.util.ArrayList;

public interface HomeView {
    void waitingForRemoteData();

    void localHomeDataLoaded(ArrayList<Banner> banners, ArrayList<HomeBookCategory> categories);

    void remoteHomeDataLoadedEmpty();
    void remoteHomeDataLoaded();

    void remoteHomeDataLoadedEmptyShowUnknownErrorMessage();

    void recentDataLoaded(ArrayList<Book> bookList);

    void openEpubReader(int bookId, String bookName, String bookPath);

    void openPdfReader(int bookId, String bookName, String bookPath);

    void needToCallForcefullyHomeData();

    void homeDataLoadingFailedInternetNotConnected();

    void homeDataLoadingFailedInternetNotAvailable();
}
