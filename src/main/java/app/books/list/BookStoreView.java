/*
 * Declares the callbacks a book store screen receives: loaded pages of books, load, purchase and
 * download failures, network state, download progress, and requests to open a PDF or EPUB reader.
 */
package app.books.list;

import com.raven.reader.base.models.BookStoreBook;

import java.util.ArrayList;

public interface BookStoreView {
   void onBooksLoaded(ArrayList<BookStoreBook> bookList, String page, boolean checkForMore);

   void onBooksLoadFailed(String message);

   void showLoginAlertForDownloadMoreBooks();

   void updateViewForBookPurchaseFailed(String result);

   void networkNotAvailable();

   void networkNotConnected();


   void onDownloadStart(BookStoreBook bookStoreBook);

   void bookDownloaded();

   void bookDownloadErrorNeedAppUpdate();

   void showIndeterminateDownloadProgress();

   void bookDownloadError(String errorDownloadingBook);

   void updateProgress();

   void unBindBookDownloadService();

   /**
    * Takes the same book id, path and name that openBook receives on the presenter.
    */
   void openPdfReader(int bookId, String bookPath, String bookName);


   void openEpubReader(int bookId, String bookPath, String bookName);

   void searchResultEmpty();
}
