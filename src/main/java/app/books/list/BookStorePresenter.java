/*
 * Declares what a book store list presenter offers: loading books by category and page, getting a
 * free book, opening a book by id, path and name, and registering on a local broadcast bus.
 */
package app.books.list;

import com.raven.reader.base.models.BookStoreBook;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import base.BasePresenter;

public interface BookStorePresenter extends BasePresenter {
   void loadBooks(int categoryId, String page);

   void purchaseFreeBook(BookStoreBook book);

   void openBook(int bookId, String bookPath, String bookName);

   void subscribe();

   void unsubscribe();

   void registerReceiver(LocalBroadcastManager bus);

   void unregisterReceiver(LocalBroadcastManager bus);
}
