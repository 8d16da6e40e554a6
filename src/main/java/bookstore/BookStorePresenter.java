/*
 * Operations a book store presenter offers: paged loading by page number and item count, opening a
 * book, purchasing a free book, and broadcast receiver registration and subscription through a
 * LocalBroadcastManager.
 */
package bookstore;

import com.raven.reader.base.models.BookStoreBook;

import base.BasePresenter;

public interface BookStorePresenter extends BasePresenter {
    void loadBooks(int pageNo, int itemCount);
    void openBook(int id, String title, String extension);
    void purchaseFreeBook(BookStoreBook book);
    void registerReceiver(androidx.localbroadcastmanager.content.LocalBroadcastManager eventBus);
    void subscribe();
    void unregisterReceiver(androidx.localbroadcastmanager.content.LocalBroadcastManager eventBus);
    void unsubscribe();
}
