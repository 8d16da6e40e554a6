/*
 * Declares what the library screen asks of its presenter: loading local, recent and sample books,
 * sorting, opening, archiving and deleting books, language changes, registering a download
 * receiver, and lifecycle hooks.
 */
package app.library;

import base.BasePresenter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public interface LibraryPresenter extends BasePresenter {

    void changeLanguage();

    void doArchive(int bookId, int position);

    void doDelete(int position, boolean isSampleBook, int bookId);

    void initialLoadBooks(int listType);

    void loadRecentBooks();

    void openBook(int bookId, String bookTitle, String bookImagePath);

    void refreshState();

    void registerReceiver(LocalBroadcastManager evenBus);

    void sortBook();

    void stopLoading();

    void subscribe();

    void unregisterReceiver(LocalBroadcastManager evenBus);

    void unsubscribe();
}
