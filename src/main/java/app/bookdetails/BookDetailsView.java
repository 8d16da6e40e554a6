/*
 * Lists the callbacks a book-details screen exposes for its presenter to drive. They cover filling
 * in the title, author, price and summary, and showing suggestions and reviews. They also report
 * download, purchase and review outcomes, and open a PDF or EPUB reader.
 */
package app.bookdetails;

import com.raven.reader.base.models.Feedback;
import com.raven.reader.base.models.HomeBookCategory;

import java.util.ArrayList;
import java.util.List;

public interface BookDetailsView {
    void hideDownloadProgressView();

    void setBookTitle(String title);

    void setAuthorName(int authorId, String authorName);

    void setPublisherName(String publisherName);

    void setCategory(String category);

    void setRate(float rate);

    void setRateCount(int rateCount);

    /**
     * Takes an int visibility code rather than a boolean, so the caller passes the exact value to
     * apply to the rating layout.
     */
    void setRatingLayVisibility(int visibility);

    void setSummary(String summary);

    void updateProgress();

    void setPriceAsFree();

    void setDiscountPrice(int discount, String discountPrice, String currency);

    void setRealPrice(double price, String currency);

    void bookDetailsLoaded();

    void summaryNotFound();

    void suggestionsLoaded(ArrayList<HomeBookCategory> categories);

    void openPdfReader(int bookId);

    void openEpubReader(int bookId);

    void setBookPriceLayoutHorizontal();

    void setBookPriceLayoutVertical();

    void hideDiscountPrice();

    /**
     * Receives all four book states in one call, so the view can decide its download buttons from
     * the combination rather than from separate updates.
     */
    void updateDownloadButtons(boolean downloaded, boolean sampleDownloaded, boolean purchased, boolean free);

    void foundPhoneNumber(String phoneNumber);

    void bookDownloadErrorNeedAppUpdate();

    void showLoginAlertForDownloadMoreBooks();

    /**
     * Unlike most members this returns a String, so the implementing view supplies the message
     * text for the caller to use.
     */
    String networkNotAvailable();

    String networkNotConnected();

    void showIndeterminateDownloadProgress();

    void onDownloadStart(boolean sample);

    void updateViewForBookPurchased();

    void bookDownloadError(String message);

    void updateViewForBookPurchaseFailed(String message);

    void updateDownloadStatus(boolean downloading, boolean sample);

    void unBindBookDownloadService();

    void deletePreviousReview();

    void reviewSubmissionSucceed(Feedback feedback);

    void reviewSubmissionFailed(String message);

    void reviewUpdateSucceed(Feedback feedback);

    /**
     * Carries a numeric code alongside the message, letting the view tell failure kinds apart.
     */
    void bookDetailsLoadFailed(int code, String message);

    void suggestionsLoadFailed(String message);

    void setReviews(List<Feedback> reviews);

    void reviewNotFound();
}
