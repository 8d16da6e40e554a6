/*
 * A presenter contract for the home screen: loading home and recent-book data, opening a book, and
 * subscribing to or unsubscribing from a LocalBroadcastManager.
 */
package app.home;

import base.BasePresenter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public interface HomePresenter extends BasePresenter {

    void loadHomeData();

    void subscribe(LocalBroadcastManager bus); 	//Event bus

    void unsubscribe(LocalBroadcastManager bus);

    void loadRecentBooks();

    void openBook(int bookId, String bookName, String bookPath);
}
