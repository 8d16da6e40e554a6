/*
 * Declares the actions a book-details presenter offers: subscribing to a LocalBroadcastManager
 * event bus, loading details, and purchase, open, download and review actions, most keyed by an
 * int book id.
 */
package app.bookdetails;

import com.raven.reader.base.models.Feedback;

import base.BasePresenter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public interface BookDetailsPresenter extends BasePresenter {
    void subscribe(LocalBroadcastManager eventBus);

    void unsubscribe(LocalBroadcastManager eventBus);

    void startDetailsLoading();

    void updateBookPurchaseStatus(int bookId);

    void purchaseFreeBook(int bookId);

    void openBook(int bookId);

    void downloadBook(int bookId);

    void downloadSampleBook(int bookId);

    void giveReview(Feedback feedback, int bookId);
}
