/*
 * Robolectric tests of the book details page, driven through the real screens against a local
 * Backend loaded from the seed file. Each test gets a fresh StoreFixture with Dollar as currency
 * and no user signed in; tearDown stops the backend and resets the globals. The tests cover prices
 * and navigation, the review lifecycle, who may review, the states of the download button, and the
 * guest free-book limit and buying rule. They wait on network results with waitFor, and they check
 * backend state by calling it directly.
 */
package app.bookdetails;

import static app.bookdetails.StoreFixture.dialog;
import static app.bookdetails.StoreFixture.dialogMessage;
import static raven.reader.dev.HostTestRunner.find;
import static app.bookdetails.StoreFixture.openDetails;
import static app.bookdetails.StoreFixture.text;
import static app.bookdetails.StoreFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.Feedback;
import com.raven.reader.network.utils.RetrofitConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.bookdetails.StoreFixture.DetailsActivityView;
import app.review.ReviewItemView;
import raven.reader.R;
import raven.reader.authentication.AuthenticationActivity;
import raven.reader.details.DetailsActivity;
import raven.reader.dev.HostTestRunner;
import raven.reader.search.SearchActivity;
import raven.reader.task.download.BookDownloadService;

@RunWith(HostTestRunner.class)
public class BookDetailsFragmentTest {

    private StoreFixture store;

    @Before
    public void setUp() throws Exception {
        store = new StoreFixture("Dollar");
    }

    @After
    public void tearDown() {
        store.stop();
    }

    @Test
    public void aBookTapShowsItsDetailsSuggestionsCoverAndHelpLine() throws Exception {
        // openDetails returns only after the page has loaded its suggestions, so the fields below
        // are already filled.
        DetailsActivityView details = openDetails(103, "দেবদাস");
        View page = details.page.getView();

        assertEquals("দেবদাস", text(details.activity.findViewById(R.id.toolbar), R.id.toolbarTitle));
        // Devdas sells at 10 % off 150 Taka ($2): the list price is struck through.
        TextView was = page.findViewById(R.id.tv_book_price);
        assertEquals("৳150.0(Approx $2.0)", was.getText().toString());
        assertTrue((was.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("৳135.0(Approx $1.8)", text(page, R.id.tv_book_d_price));
        assertEquals("-10%", text(page, R.id.img_discount_book_indication));
        assertEquals("1 rating", text(page, R.id.tv_book_rating));
        assertNotNull(find(page, "A sad and beautiful story."));
        assertEquals("Sample download", text(page, R.id.downloadBook));

        // Another book of the author opens its own details.
        ((View) find(page, "শ্রীকান্ত").getParent()).performClick();
        // getNextStartedActivity removes each intent from the queue as it reads it, so each check
        // sees only the activity started by the click before it.
        Intent next = shadowOf(details.activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(105, next.getIntExtra("key_book_id", 0));
        // "See more" lists the author's books (type 41, key = author id).
        find(page, "See more").performClick();
        next = shadowOf(details.activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(41, next.getIntExtra("TYPE", 0));
        assertEquals("3", next.getStringExtra("KEY"));

        // Tapping the cover opens a dialog with the large cover.
        page.findViewById(R.id.img_book_cover).performClick();
        assertNotNull(dialog().findViewById(R.id.bookCover));
        dialog().dismiss();
        page.findViewById(R.id.helpLine).performClick();
        next = shadowOf(details.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, next.getAction());
        // The dial intent carries the help-line number as its tel data.
        assertEquals("+8800000000001", next.getData().getSchemeSpecificPart());
    }

    @Test
    public void aBuyerSubmitsEditsAndDeletesTheirReview() throws Exception {
        // The seed's reader owns book 102, so they are allowed to review it.
        store.signIn();
        DetailsActivityView details = openDetails(102, "অগ্নিবীণা");
        ViewGroup reviews = details.page.getView().findViewById(R.id.reviewsList);
        View rateBar = details.page.getView().findViewById(R.id.rtb_book_rate);
        View bookRating = details.page.getView().findViewById(R.id.tv_book_rating);

        // Four stars from the reader open the review dialog, and OK submits title, text and
        // rating.
        rate(details, 4);
        Dialog review = dialog();
        ((TextView) review.findViewById(R.id.edt_user_review_title)).setText("Fire");
        ((TextView) review.findViewById(R.id.edt_user_review_description)).setText("Burning words");
        ((AlertDialog) review).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Submitting is asynchronous; waiting until the list shows the title makes sure the server
        // round trip and the refresh are done.
        waitFor(() -> find(reviews, "Fire") != null);
        // Rated once: the stars to rate go, the book's rating stays.
        assertFalse(rateBar.isShown());
        assertTrue(bookRating.isShown());
        // Read straight from the backend, so this checks what was stored, not only what the list
        // shows.
        assertEquals("Fire", serverReviews(102).get(0).getTitle());
        assertEquals(4, serverReviews(102).get(0).getRating());

        ((ReviewItemView) reviews.getChildAt(0)).editButton.performClick();
        ((TextView) dialog().findViewById(R.id.edt_user_review_title)).setText("Fire!");
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> find(reviews, "Fire!") != null);
        // An edit replaces the review in place; the count of 1 shows that no second review was
        // added.
        assertEquals(1, reviews.getChildCount());
        assertEquals("Fire!", serverReviews(102).get(0).getTitle());

        ((ReviewItemView) reviews.getChildAt(0)).editButton.performClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> find(reviews, "User reviews empty") != null);
        assertNull(find(reviews, "Fire!"));
        // With the review gone, the stars to rate come back.
        assertTrue(rateBar.isShown());
        // The backend may report no reviews as null or as an empty list.
        assertTrue(serverReviews(102) == null || serverReviews(102).isEmpty());
    }

    @Test
    public void onlyARegisteredReaderWhoHasTheBookGetsTheReviewDialog() throws Exception {
        // A guest is asked to log in.
        rate(openDetails(103, "দেবদাস"), 3);
        assertEquals("You can rate this book after you Login it.", dialogMessage());
        dialog().dismiss();

        store.signIn();
        // Not bought: buy it first; a free book not taken: download it first.
        rate(openDetails(103, "দেবদাস"), 3);
        assertEquals("You can rate this book after you Buy it.", dialogMessage());
        dialog().dismiss();
        // Book 101 is free, and the reader has not taken it yet.
        rate(openDetails(101, "গল্পগুচ্ছ"), 3);
        assertEquals("You can rate this book after you Download it.", dialogMessage());
    }

    @Test
    public void theDownloadButtonFollowsDownloadedSamplePurchasedAndFreeStates() throws Exception {
        DetailsActivityView details = openDetails(104, "গীতাঞ্জলি");
        BookDetailsFragment page = details.page;

        // Each call sets the four flags and checks the resulting button text, and whether Buy and
        // Cart are visible. Whenever the third or fourth flag is set, Buy and Cart are hidden;
        // with none set, both show next to "Sample download".
        page.updateDownloadButtons(true, false, false, true);
        assertButtons(page, "Open", View.INVISIBLE);
        page.updateDownloadButtons(false, true, false, false);
        assertButtons(page, "Sample open", View.VISIBLE);
        page.updateDownloadButtons(false, false, false, true);
        assertButtons(page, "Download", View.INVISIBLE);
        page.updateDownloadButtons(false, false, true, false);
        assertButtons(page, "Download", View.INVISIBLE);
        page.updateDownloadButtons(false, false, false, false);
        assertButtons(page, "Sample download", View.VISIBLE);
    }

    @Test
    public void aGuestTakesAtMostFiveFreeBooksAndMustLogInToBuy() throws Exception {
        // Four free books already taken, so 101 is the fifth.
        for (int id : new int[]{1, 2, 3, 4})
            BaseApplication.getSbPreferences().setGuestUserFreeBookIds(id);
        // Only the start of the download is looked at here.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), BookDownloadService.class));
        DetailsActivityView details = openDetails(101, "গল্পগুচ্ছ");
        details.page.downloadButton.performClick();
        // The fifth free book is taken on the device and its download starts.
        assertEquals(5, BaseApplication.getSbPreferences().getGuestUserFreeBookIds().size());
        assertTrue(downloadServiceStarted());

        // A sixth free book is refused with a login prompt and no download.
        details = openDetails(102, "অগ্নিবীণা");
        details.page.downloadButton.performClick();
        assertEquals("Log in to get more free books.", dialogMessage());
        // downloadServiceStarted drained the queue in the earlier call, so this sees only starts
        // from the 102 click.
        assertFalse(downloadServiceStarted());

        // No number found by the carrier: a guest is sent to log in before buying.
        details = openDetails(103, "দেবদাস");
        details.page.buyNowButton.performClick();
        assertEquals("Please login or registration first to purchase book", ShadowToast.getTextOfLatestToast());
        assertEquals(AuthenticationActivity.class.getName(),
                shadowOf(details.activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Reads and removes every queued service start and reports whether any was
     * BookDownloadService. Each call therefore only sees starts made since the previous call.
     */
    private static boolean downloadServiceStarted() {
        Intent service;
        boolean started = false;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
            started |= service.getComponent() != null && service.getComponent().getClassName().equals(BookDownloadService.class.getName());
        return started;
    }

    /**
     * Calls the listener itself with fromUser true, as a finger would. A rating set from code
     * reports fromUser false, which the page may ignore.
     */
    private static void rate(DetailsActivityView details, int stars) {
        RatingBar bar = details.page.getView().findViewById(R.id.rtb_book_rate);
        bar.setRating(stars);
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, stars, true);
    }

    /**
     * buyAndCart is the one visibility expected for both Buy and Cart.
     */
    private static void assertButtons(BookDetailsFragment page, String download, int buyAndCart) {
        assertEquals(download, page.downloadButton.getText().toString());
        assertEquals(buyAndCart, page.buyNowButton.getVisibility());
        assertEquals(buyAndCart, page.cartButton.getVisibility());
    }

    /**
     * A blocking call to the backend; it throws if the response has no body.
     */
    private static List<Feedback> serverReviews(int bookId) throws Exception {
        return RetrofitConstants.bookDetails(bookId).execute().body().getData().getUserFeedbacks();
    }
}
