/*
 * Callbacks a presenter uses to update the book store screen: loaded or failed book pages,
 * purchase and download errors, a download that needs an app update, login prompts, opening a PDF
 * or EPUB reader, network state, progress indicators and the download service binding.
 */
package bookstore;

import com.raven.reader.base.models.BookStoreBook;

import java.util.ArrayList;

public interface BookStoreView {
    void onBooksLoaded(ArrayList<BookStoreBook> books);

    void onBooksLoadFailed(String message);

    void updateViewForBookPurchaseFailed(String errorMessage);

    void bookDownloadError(String message);

    void bookDownloadErrorNeedAppUpdate();

    void bookDownloaded();

    void showLoginAlertForDownloadMoreBooks();

    void openPdfReader(int id, String title, String extension);

    void openEpubReader(int id, String title, String extension);

    void onBooksLoaded();

    void networkNotAvailable();

    void showInitialProgress();

    void showNextProgress();

    void updateProgress();

    void unBindBookDownloadService();

    void networkNotConnected();

    void onDownloadStart(BookStoreBook book);


    void showIndeterminateDownloadProgress();
}
