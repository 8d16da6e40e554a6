/*
 * Callbacks the library presenter uses to hand results to the screen: loaded, empty or failed
 * lists of local, recent, sample and remote books; success and error results of archive, delete
 * and download actions; network state; and requests to open the PDF or EPUB reader. The presenter
 * skips these calls once its view reference is null.
 */
package app.library;

import com.raven.reader.base.models.Book;

import java.util.ArrayList;

public interface LibraryView {

    void bookArchivedSuccessfully(int itemId, int position);

    void bookArchivingError();

    void bookDeletedSuccessfully(int itemId, int position);

    void bookDeletingError(String message);

    void bookDownloadError(String message);

    void bookDownloadErrorNeedAppUpdate();

    void bookDownloaded();

    void localBooksLoadedEmpty();

    void networkNotAvailable();

    void networkNotConnected();

    void noRecentBook();

    void onBooksLoadFailed(String message);

    void onBooksLoaded(ArrayList<Book> books);

    void onRecentBookLoaded(String recentBookIds, ArrayList<Book> recentBooks);

    void onSampleBookLoaded(ArrayList<Book> sampleBooks);

    void openEpubReader(int bookId, String bookTitle, String bookImagePath);

    void openPdfReader(int bookId, String bookTitle, String bookImagePath);

    void remoteBooksLoadedEmpty();

    void sampleBookDeletedSuccessfully(int itemId, int position);

    void unBindBookDownloadService();

    void updateProgress();
}
