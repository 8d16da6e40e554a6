/*
 * Shows one store book's details screen and keeps it in step with a presenter. onCreate reads the
 * book id from the arguments, builds the presenter and subscribes it to a LocalBroadcastManager.
 * onViewCreated binds every view, and onResume starts loading; the presenter then pushes price,
 * summary, reviews, suggestions and download state back through the BookDetailsView callbacks.
 * Download state lives in the flags isBookPurchased, isFree, isDownloaded and isSampleDownloaded:
 * refreshDownloadUi turns them into button labels, and the download button's click handler reads
 * them to decide between opening, downloading, claiming a free copy or fetching a sample.
 * onDestroy records the browse session and unsubscribes the presenter.
 */
package app.bookdetails;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.raven.reader.activity.ReaderActivity;
import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.BookStoreBook;
import com.raven.reader.base.models.BrowserHistoryInfo;
import com.raven.reader.base.models.Feedback;
import com.raven.reader.base.models.HomeBookCategory;
import com.raven.reader.base.models.User;
import com.raven.reader.base.utils.ConstantMethods;
import com.raven.reader.base.utils.MyAnalytics;
import com.raven.reader.base.utils.SBConstants;
import com.raven.reader.database.analytics.UserTrackerDB;
import com.raven.reader.network.utils.SheiboiUrlList;
import com.raven.reader.payment.PaymentManager;
import com.ravenuniversalreader.DocumentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import base.BaseFragment;

import raven.reader.authentication.AuthenticationActivity;
import raven.reader.common.BaseActivity;
import raven.reader.details.DetailsActivity;
import raven.reader.search.SearchActivity;
import raven.reader.task.download.BookDownloadService;

import app.home.HomeCategoryAdapter;
import image.ImageLoader;
import app.review.ReviewItemView;

public class BookDetailsFragment extends BaseFragment implements BookDetailsView {

    /**
     * Request codes for launches made through the host activity: login, the search screen opened
     * from a suggestion's "see more", and the payment flow whose result is passed to
     * paymentManager.
     */
    private static final int REQUEST_LOGIN = 10001;
    private static final int REQUEST_BROWSER = 10003;
    private static final int REQUEST_BKASH_PAYMENT = 10004;

    /**
     * Book shown on this screen; onCreate overwrites it from the "BOOK_ID" argument, falling back
     * to the same value when the key is missing.
     */
    public int bookId = 21;
    public BookDetailsPresenter presenter;
    public BookDownloadService downloadService;
    /**
     * Previous payment strings from failed purchases, keyed by the book-id string the payment
     * listener reports; startPurchase looks up String.valueOf(bookId), so an entry for "42" is
     * found only when bookId is 42.
     */
    public final HashMap<String, String> pendingPayments = new HashMap<>();
    public String bookTitle;
    public String authorName;
    public boolean isBookPurchased;
    public boolean isDownloaded;
    public boolean isFree;
    public boolean isSampleDownloaded;
    /**
     * Chosen by onDownloadStart and read both when the service connects and when the user cancels,
     * so it must name the same kind of download (full or sample) in both places.
     */
    public boolean isFullDownload;

    /**
     * False until suggestionsLoaded arrives; while false, showLoading puts a spinner in the status
     * area, and suggestionsLoadFailed sets it back to false.
     */
    public boolean suggestionsLoaded;
    /**
     * Last text passed to setSummary, including the loading and network-error placeholders; while
     * it is still null, showLoading shows the loading text and summaryNotFound shows the
     * no-summary text.
     */
    public String rawSummary;
    /**
     * After renderReviews runs, index 0 holds the logged-in user's own review if there is one;
     * deletePreviousReview and reviewUpdateSucceed rely on that slot.
     */
    public List<Feedback> reviews;

    public PaymentManager paymentManager;

    public SwipeRefreshLayout swipeRefresh;
    public ImageView bookCoverImage;
    public RatingBar bookRatingBar;
    public TextView ratingCountText;
    public TextView authorNameText;
    public TextView publisherNameText;
    public TextView categoryText;
    public LinearLayout priceLayout;
    public LinearLayout ratingLayout;
    public RatingBar userRatingBar;
    public TextView priceText;
    public TextView discountPriceText;
    public TextView discountIndicationText;
    public TextView summaryText;
    public LinearLayout cartButton;
    public Button buyNowButton;
    public LinearLayout downloadButtonLayout;

    public RecyclerView suggestionsRecycler;
    public LinearLayout statusLayout;
    public ProgressBar statusProgress;
    public ImageView statusIcon;
    public TextView statusMessage;

    public Button downloadButton;

    public TextView downloadProgressText;
    public TextView downloadErrorText;
    public ProgressBar downloadProgressBar;
    public LinearLayout downloadProgressLayout;
    public LinearLayout reviewsLayout;

    public HomeCategoryAdapter suggestionsAdapter;
    /**
     * Starts the download as soon as the service connects, using bookId, bookTitle and
     * isFullDownload as they stand at that moment, not as they stood when bindService was called.
     */
    public ServiceConnection downloadServiceConnection;
    public boolean isServiceBound;
    public String phoneNumber;

    public SwipeRefreshLayout.OnRefreshListener refreshListener;

    /**
     * Set in onCreate and paired with the current time in onDestroy to form the browse-history
     * record for this screen.
     */
    public long startTimeMillis;
    /**
     * Set only by setRealPrice, so it stays 0 for a book the presenter never priced; it is passed
     * to the payment dialogs and to the sample reader.
     */
    public double bookPrice;

    /**
     * Builds the service connection and refresh listener here so they exist before any view is
     * bound or any download starts.
     */
    public BookDetailsFragment() {
        this.bookId = 21;
        this.bookTitle = "";
        this.authorName = "";
        this.isBookPurchased = false;
        this.isFree = false;
        this.isDownloaded = false;
        this.isSampleDownloaded = false;
        this.rawSummary = null;
        this.reviews = new ArrayList<>();
        this.suggestionsLoaded = false;
        this.isFullDownload = true;
        this.downloadServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Assumes the binder comes from BookDownloadService in the same process; any other
                // binder would fail this cast.
                BookDownloadService.LocalBinder binder = (BookDownloadService.LocalBinder) service;
                BookDetailsFragment.this.downloadService = binder.getService();
                BookDetailsFragment.this.isServiceBound = true;
                // The download begins on connection, not when bindService is called, so every
                // connect, including a reconnect, calls downloadStart again.
                BookDetailsFragment.this.downloadService.downloadStart(BookDetailsFragment.this.bookId, BookDetailsFragment.this.bookTitle, BookDetailsFragment.this.isFullDownload);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the flag is cleared; downloadService keeps pointing at the old instance,
                // which unBindBookDownloadService checks together with the flag.
                BookDetailsFragment.this.isServiceBound = false;
            }
        };
        this.isServiceBound = false;
        this.refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh goes through the status area's click handler: if a load is already
                // running, it stops the swipe spinner and shows a wait toast; otherwise it calls
                // showLoading. Either way the cover image is loaded again.
                View vi = BookDetailsFragment.this.statusLayout;
                vi.performClick();
                BookDetailsFragment.this.loadCoverImage();
            }
        };
        this.phoneNumber = null;
        this.startTimeMillis = 0;
    }

    /**
     * Packs the id and title into the arguments Bundle so they survive fragment re-creation;
     * onCreate reads the id back from it.
     */
    public static BookDetailsFragment newInstance(int bookId, String bookTitle) {
        Bundle args = new Bundle();
        args.putInt("BOOK_ID", bookId);
        args.putString("BOOK_TITLE", bookTitle);
        BookDetailsFragment fragment = new BookDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(raven.reader.R.layout.fragment_book_details, container, false);
        // Turns on options-menu callbacks for this fragment; updateViewForBookPurchased later
        // invalidates the menu so it is rebuilt after a purchase.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every view field is assigned here; presenter callbacks and showLoading dereference them,
        // so they must not run before this point.
        bindViews(view);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads the cover once the host activity exists, because ImageLoader is built from
        // getActivity().
        loadCoverImage();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without a Bundle the constructor's default id stays in place.
            bookId = bundle.getInt("BOOK_ID", 21);
        }

        // The presenter is created before any view exists, so view callbacks it makes must not
        // arrive before onViewCreated.
        presenter = new BookDetailsPresenterImpl(this, bookId);

        // The adapter starts empty; suggestionsLoaded later fills it and refreshes the list.
        suggestionsAdapter = new HomeCategoryAdapter(new ArrayList<>(0),new HomeCategoryAdapter.CategoryListener() {
            @Override
            public void onBookClicked(BookStoreBook book) {
                // The tap is ignored unless the host is a BaseActivity, because only that type
                // offers openBookDetails.
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).openBookDetails(book.getId(), book.getTitle());
                }
            }

            @Override
            public void onSeeMoreClicked(String title, HomeBookCategory category) {
                String bookIds = null;
                int type = category.getType();
                // For category type 81 the search key is the book ids wrapped in commas: books 5
                // and 9 give ",5,9,". Any other type sends its sort order instead. If type 81 has
                // no books, the key stays null.
                if (type == 81) {
                    for (BookStoreBook book : category.getBooks()) {
                        if (bookIds == null) {
                            bookIds = "," + book.getId() + ",";
                        } else {
                            bookIds = bookIds + book.getId() + ",";
                        }
                    }
                } else {
                    bookIds = String.valueOf(category.getSortOrder());
                }

                Intent intent = new Intent(BookDetailsFragment.this.getContext(), SearchActivity.class);
                intent.putExtra("KEY", bookIds);
                intent.putExtra("TYPE", type);
                intent.putExtra("TITLE", title);
                // The result comes back as REQUEST_BROWSER, which onActivityResult forwards to the
                // host before finishing it.
                getActivity().startActivityForResult(intent, REQUEST_BROWSER);
            }

            @Override
            public void onStaticItemClicked(int type) {
                //do nothing
            }
        });

        // Start of the browse session that onDestroy writes to UserTrackerDB.
        startTimeMillis = System.currentTimeMillis();

        // Paired with the unsubscribe in onDestroy on the same LocalBroadcastManager instance.
        presenter.subscribe(LocalBroadcastManager.getInstance(getActivity()));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts the detail load and rechecks purchase status, so returning from
        // login, payment or the reader refreshes the screen.
        showLoading();

        MyAnalytics.sendScreen("DetailsFragment");

        presenter.updateBookPurchaseStatus(bookId);

        // Opens the last-read book only when the reader's static flag is set and the stored id is
        // positive; 0 or a negative id does nothing. The flag is not cleared here.
        if (ReaderActivity.needToReopenLastBook) {
            int lastReadBookId = BaseApplication.getSbPreferences().getLastReadBookId();
            if (lastReadBookId > 0) {
                presenter.openBook(lastReadBookId);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. Codes 2001 to 2004 reload the details and still fall
        // through to super. The search and payment codes return early and skip super.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2001:
                case 2002:
                case 2003:
                case 2004: {
                    showLoading();
                    break;
                }
                case REQUEST_BROWSER:
                    // Passes the search screen's result up and closes the host, so the caller of
                    // this details screen receives it.
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                    return;
                case REQUEST_BKASH_PAYMENT:
                    if (paymentManager != null) {
                        paymentManager.completedBkashPayment();
                    }
                    return;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Writes one browse-history row per fragment lifetime with browse type 13, the book id as
        // the value and the onCreate and destroy times as the span.
        UserTrackerDB userTrackerDB = new UserTrackerDB();
        BrowserHistoryInfo info = new BrowserHistoryInfo();
        info.setUserId(SBConstants.userId);
        info.setBrowseType(13);
        info.setBrowseValue(String.valueOf(bookId));
        info.setStartTime(new Date(startTimeMillis));
        info.setEndTime(new Date(System.currentTimeMillis()));

        userTrackerDB.insertBrowserHistory(info);

        // Unsubscribing needs getActivity(), so it runs here rather than after detach. The payment
        // view exists only if startPurchase ran.
        presenter.unsubscribe(LocalBroadcastManager.getInstance(getActivity()));
        if (paymentManager != null) {
            paymentManager.destroyPaymentView();
        }
    }

    /**
     * Builds one row from a review: title and description stay hidden unless they are non-empty,
     * the date is left unset when null, and the edit button starts hidden so that only
     * renderReviews can reveal it for the owner's review.
     */
    public final ReviewItemView createReviewView(Feedback review) {
        ReviewItemView reviewItemView = new ReviewItemView(getContext());
        reviewItemView.userNameText.setText(review.getUserName());
        reviewItemView.ratingBar.setProgress(review.getRating());
        String date = review.getDate();
        if (date != null) {
            reviewItemView.dateText.setText(date);
        }
        reviewItemView.titleText.setVisibility(View.GONE);
        String title = review.getTitle();
        if (!TextUtils.isEmpty(title)){
            reviewItemView.titleText.setText(title);
            reviewItemView.titleText.setVisibility(View.VISIBLE);
        }

        reviewItemView.descriptionText.setVisibility(View.GONE);
        String description = review.getDescription();
        if (!TextUtils.isEmpty(description)){
            reviewItemView.descriptionText.setText(description);
            reviewItemView.descriptionText.setVisibility(View.VISIBLE);
        }
        reviewItemView.editButton.setVisibility(View.GONE);
        return reviewItemView;
    }

    /**
     * Rebuilds the reviews area from reviews, moving the logged-in user's review to the front. For
     * example, with the user's id 3 and reviews by users 7, 3 and 9, the order becomes 3, 7, 9. An
     * empty list returns at once and leaves the current views, such as the empty-reviews notice,
     * untouched.
     */
    public final void renderReviews() {
        if (reviews.isEmpty()) {
            return;
        }
        List<Feedback> tempReviews = new ArrayList<>();
        tempReviews.clear();
        tempReviews.addAll(reviews);
        // reviews is emptied and refilled in place, so a list handed in through setReviews is
        // reordered for its owner too.
        reviews.clear();

        reviewsLayout.removeAllViews();

        // the logged-in user's own review is moved to the top
        int index = -1;
        // When several reviews share the user's id, index ends at the last one, and only that one
        // is kept: ids 3, 7, 3 become 3 (the second), 7.
        for (int i = 0; i < tempReviews.size(); i++) {
            Feedback info = tempReviews.get(i);
            if (preferences.getLoggedUserId() == info.getUserId()) {
                index = i;
            }else {
                reviews.add(info);
            }
        }

        if (index >= 0 && index < tempReviews.size()) {
            reviews.add(0, tempReviews.get(index));
        }

        for (final Feedback review : reviews) {
            ReviewItemView reviewItemView = createReviewView(review);

            // Only the user's own review gets a working edit button, which reopens the review
            // dialog in update mode.
            if (preferences.getLoggedUserId() == review.getUserId()) {
                reviewItemView.editButton.setVisibility(View.VISIBLE);
                reviewItemView.editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showReviewDialog(review, true);
                    }
                });
            }

            reviewsLayout.addView(reviewItemView);
        }
    }

    /**
     * Login is started from the host activity with REQUEST_LOGIN; the refresh on return happens in
     * onResume.
     */
    public final void startAuthentication() {
        Intent intent = new Intent(getContext(), AuthenticationActivity.class);
        getActivity().startActivityForResult(intent, REQUEST_LOGIN);
    }

    public final void bindSuggestions(View view) {
        suggestionsRecycler = view.findViewById(raven.reader.R.id.suggestionList);
        suggestionsRecycler.setHasFixedSize(true);
        // Suggestions scroll vertically inside their own RecyclerView; setHasFixedSize means
        // adapter changes do not resize the RecyclerView itself.
        suggestionsRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        suggestionsRecycler.setAdapter(suggestionsAdapter);

        statusLayout = view.findViewById(raven.reader.R.id.statusLay);
        statusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible status area with its spinner showing means a load is already running,
                // so a tap or a swipe-refresh only stops the swipe spinner instead of starting a
                // second load.
                if (statusLayout.getVisibility() == View.VISIBLE && statusProgress.getVisibility() == View.VISIBLE) {
                    swipeRefresh.setRefreshing(false);
                    showToast(raven.reader.R.string.loading_please_wait);
                } else {
                    showLoading();
                }
            }
        });
        statusProgress = view.findViewById(raven.reader.R.id.statusProgress);
        statusIcon = view.findViewById(raven.reader.R.id.statusIcon);
        statusMessage = view.findViewById(raven.reader.R.id.statusMessage);
    }

    public final void bindViews(View view) {
        swipeRefresh = view.findViewById(raven.reader.R.id.swipeRefresh);

        bookCoverImage = view.findViewById(raven.reader.R.id.img_book_cover);
        bookCoverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCoverDialog();
            }
        });

        authorNameText = view.findViewById(raven.reader.R.id.tv_book_author_name);
        publisherNameText = view.findViewById(raven.reader.R.id.publisherName);
        categoryText = view.findViewById(raven.reader.R.id.tv_book_category_name);
        priceText = view.findViewById(raven.reader.R.id.tv_book_price);
        discountPriceText = view.findViewById(raven.reader.R.id.tv_book_d_price);

        downloadButton = view.findViewById(raven.reader.R.id.downloadBook);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses an action from the state flags. A purchased book opens if it is
                // downloaded and downloads otherwise. A free book opens if it is downloaded and is
                // claimed through purchaseFreeBook otherwise. Any other book opens its sample if
                // one is downloaded and fetches the sample otherwise. While
                // SBConstants.downloadingBookId is positive (any book, not just this one), each
                // branch shows a wait toast instead.
                if (isBookPurchased) {
                    if (SBConstants.downloadingBookId > 0) {
                        showToast(raven.reader.R.string.wait_while_download_is_in_progress);
                    } else if (isDownloaded) {
                        // The progress dialog shown here is closed by openEpubReader or
                        // openPdfReader.
                        showProgressDialog();
                        presenter.openBook(bookId);
                    } else {
                        presenter.downloadBook(bookId);
                    }
                } else if (isFree) {
                    if (SBConstants.downloadingBookId > 0) {
                        showToast(raven.reader.R.string.wait_while_download_is_in_progress);
                    } else if (isDownloaded) {
                        showProgressDialog();
                        presenter.openBook(bookId);
                    } else {
                        presenter.purchaseFreeBook(bookId);
                    }
                } else if (SBConstants.downloadingBookId > 0) {
                    showToast(raven.reader.R.string.wait_while_download_is_in_progress);
                } else if (isSampleDownloaded) {
                    openSampleReader(bookId);
                } else {
                    presenter.downloadSampleBook(bookId);
                }
            }
        });
        downloadButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press always starts a fresh download, full when the book is purchased or
                // free and the sample otherwise, without the in-progress or already-downloaded
                // checks of a normal tap.
                if (isBookPurchased || isFree) {
                    presenter.downloadBook(bookId);
                } else {
                    presenter.downloadSampleBook(bookId);
                }
                return true;
            }
        });
        buyNowButton = view.findViewById(raven.reader.R.id.buyNowBook);
        buyNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPurchase();
            }
        });
        downloadButtonLayout = view.findViewById(raven.reader.R.id.downloadButtonLay);
        downloadProgressLayout = view.findViewById(raven.reader.R.id.downloadProgressLay);
        cartButton = view.findViewById(raven.reader.R.id.cartBook);
        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cart exists only on DetailsActivity; under any other host the tap does
                // nothing. The cover view is handed over along with the id.
                if (getActivity() instanceof DetailsActivity) {
                    ((DetailsActivity) getActivity()).addToCart(bookId,bookCoverImage);
                }
            }
        });

        downloadProgressText = view.findViewById(raven.reader.R.id.downloadProgress);
        downloadErrorText = view.findViewById(raven.reader.R.id.downloadError);
        downloadErrorText.setSelected(true);
        downloadProgressBar = view.findViewById(raven.reader.R.id.downloadProgressBar);
        // The bar stays indeterminate until updateProgress receives real byte counts.
        downloadProgressBar.setIndeterminate(true);

        View downloadCross = view.findViewById(raven.reader.R.id.downloadCross);
        downloadCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling drops the queued id for this kind of download, stops the service's
                // download, then reuses bookDownloadError to show the cancel message and bring
                // back the buttons.
                preferences.removeNeedToDownloadBookId(bookId, isFullDownload);
                BookDownloadService.cancelDownload();
                bookDownloadError(getString(raven.reader.R.string.canceled_by_user));

            }
        });

        bookRatingBar = view.findViewById(raven.reader.R.id.rtb_book_rating);
        ratingCountText = view.findViewById(raven.reader.R.id.tv_book_rating);
        summaryText = view.findViewById(raven.reader.R.id.tv_book_summary_detail);
        summaryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the already-rendered summary as plain text in a dialog, so any HTML
                // styling is lost.
                new AlertDialog.Builder(getContext())
                        .setTitle(raven.reader.R.string.summary)
                        .setMessage(summaryText.getText().toString())
                        .setPositiveButton(raven.reader.R.string.ok, null)
                        .create()
                        .show();
            }
        });

        View helpline = view.findViewById(raven.reader.R.id.helpLine);
        helpline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uri = getString(raven.reader.R.string.help_line1);
                // ACTION_DIAL opens the dialer with the number filled in and places no call by
                // itself.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", uri, null));
                startActivity(intent);
            }
        });

        priceLayout= view.findViewById(raven.reader.R.id.bookPriceLay);
        discountIndicationText = view.findViewById(raven.reader.R.id.img_discount_book_indication);
        ratingLayout= view.findViewById(raven.reader.R.id.ratingLay);
        userRatingBar= view.findViewById(raven.reader.R.id.rtb_book_rate);
        userRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only ratings set by the user react; the programmatic resets to 0 elsewhere in
                // this class pass fromUser false and are ignored.
                if (fromUser) {
                    String buttonText;

                    // A guest is asked to log in. An owner of the book, whether downloaded or
                    // purchased, gets the review dialog at once. Anyone else is told to buy (paid
                    // book) or download (free book) first.
                    if (!SBConstants.isRegisteredUser()) {
                        buttonText = getString(raven.reader.R.string.login);

                    } else if (isDownloaded || isBookPurchased) {
                        Feedback feedback = new Feedback();
                        User user = preferences.getUser();
                        // The float rating is truncated: 3.5 stars become 3.
                        feedback.setRating((int) rating);
                        feedback.setUserName(user.getName());
                        showReviewDialog(feedback, false);
                        return;
                    } else if (!isFree) {
                        buttonText = getString(raven.reader.R.string.buy);

                    } else {
                        buttonText = getString(raven.reader.R.string.download);
                    }

                    showFeedbackWarning(buttonText);
                }
            }
        });

        reviewsLayout= view.findViewById(raven.reader.R.id.reviewsList);

        // Three colours for the swipe spinner; the listener is the one built in the constructor.
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(getActivity(), raven.reader.R.color.swipeRefresh1), ContextCompat.getColor(getActivity(), raven.reader.R.color.swipeRefresh2), ContextCompat.getColor(getActivity(), raven.reader.R.color.swipeRefresh3));
        swipeRefresh.setOnRefreshListener(refreshListener);
        // Binds the suggestions list and status area last, because the refresh listener just
        // attached clicks statusLayout.
        bindSuggestions(view);
    }

    public final void loadCoverImage() {
        // The cover URL depends only on bookId, so the header and the full-screen dialog load the
        // same image.
        String coverImageUrl = SheiboiUrlList.getBookStoreBooksCoverImage(bookId);
        new ImageLoader(getActivity()).displayImage(coverImageUrl, bookCoverImage, true);
    }

    public final void showLoading() {
        // Starts the presenter's load, then resets the UI: it hides any old download error, shows
        // the loading summary only while no summary has been set, and shows the suggestions
        // spinner only while suggestions are missing.
        presenter.startDetailsLoading();
        if (downloadErrorText.getVisibility() == View.VISIBLE) {
            downloadErrorText.setVisibility(View.GONE);
        }
        if (rawSummary == null) {
            setSummary(getString(raven.reader.R.string.summary_loading));
        }
        if (!suggestionsLoaded) {
            statusLayout.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.GONE);
            statusProgress.setVisibility(View.VISIBLE);
            statusMessage.setText(raven.reader.R.string.suggestions_loading);
        }
    }

    /**
     * Opens the downloaded sample EPUB in the reader, passing the price so the reader has it for
     * the sample book.
     */
    public final void openSampleReader(int bookId) {
        Intent intent = new Intent(getContext(), ReaderActivity.class);
        // NEW_TASK with CLEAR_TOP reuses an existing reader instance by clearing the activities
        // above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookName", bookTitle);
        intent.putExtra("authorName", authorName);
        intent.putExtra("isSampleBook", true);
        intent.putExtra("bookPrice", bookPrice);
        intent.putExtra("bookPath", BaseApplication.getFileUtil().getSampleDownloadedBookPathWithExtensionEpub(bookId, ".epub"));
        startActivity(intent);
    }

    public final void startPurchase() {
        // The pending entry is read once here; the listener below uses that captured value, not a
        // later lookup.
        final String pendingPayment = pendingPayments.get(String.valueOf(bookId));

        // A new PaymentManager replaces any previous one on each call, and onDestroy and the
        // payment result reach only the latest one.
        paymentManager = new PaymentManager(getActivity(), new PaymentManager.PaymentListener() {

            @Override
            public void paymentFailed(String prevPayment, String bookIds) {
                // Records the failed payment under the ids the listener reports, so the next
                // startPurchase for this book shows the already-paid dialog.
                showPaymentRetryDialog(prevPayment,paymentManager);
                pendingPayments.put(bookIds, prevPayment);
            }

            @Override
            public void paymentSucceed(int... ids) {

                // Payment can cover several books; this screen updates only if its own id is among
                // them, and then it marks the book purchased and starts the full download.
                boolean isFound = false;
                for (int id : ids) {
                    if (id == bookId) {
                        isFound = true;
                        break;
                    }
                }
                if (isFound) {
                    isBookPurchased = true;
                    updateViewForBookPurchased();
                    presenter.downloadBook(bookId);
                }
                // The pending entry for this book is dropped whenever one existed at the start,
                // even when ids did not include this book.
                if (pendingPayment != null) {
                    pendingPayments.remove(String.valueOf(bookId));
                }
            }
        });
        // Order of checks: a guest with a known phone number goes to the phone purchase alert; a
        // guest without one is sent to log in; then an active download blocks buying; then a fresh
        // buy dialog or the already-paid dialog, depending on the pending entry.
        if (!SBConstants.isRegisteredUser()) {
            if (phoneNumber != null) {
                paymentManager.purchaseBookRobiPrimaryAlert(true, true, phoneNumber, bookPrice, getString(raven.reader.R.string.robi), bookTitle, bookId);
            } else {
                showToast(raven.reader.R.string.please_login_or_registration_first_to_purchase_book);
                startAuthentication();
            }
        } else if (SBConstants.downloadingBookId > 0) {
            showToast(raven.reader.R.string.wait_while_download_is_in_progress);
        } else if (pendingPayment == null) {
            paymentManager.showBuyNowDialog(bookPrice, bookTitle, bookId);
        } else {
            showAlreadyPaidDialog(paymentManager,pendingPayment);
        }
    }

    public final void showCoverDialog() {
        final Dialog dialog = new Dialog(getActivity());
        // The raw window constants set the window's feature, background, size and gravity before
        // the dialog is shown.
        dialog.requestWindowFeature(1);
        dialog.setContentView(raven.reader.R.layout.dialog_book_cover);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(-1, -1);
            window.setGravity(17);
        }
        dialog.show();

        ImageView coverImage = dialog.findViewById(raven.reader.R.id.bookCover);
        String bookImageUrl = SheiboiUrlList.getBookStoreBooksCoverImage(bookId);
        new ImageLoader(getActivity()).displayImage(bookImageUrl, coverImage, true);

        // Tapping the enlarged cover closes the dialog; no other control is added to it.
        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public final void showFeedbackWarning(final String buttonText) {
        // Picks the action by comparing the button text with the buy and download strings, so the
        // text passed in must be exactly one of those strings or login.
        new AlertDialog.Builder(getContext())
                .setTitle(raven.reader.R.string.alert)
                .setMessage(getString(raven.reader.R.string.feedback_warning_not_purrchased, buttonText))
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (buttonText.equals(getString(raven.reader.R.string.buy))) {
                            // Buy and download reuse the real buttons' click handlers, then clear
                            // the page's rating; the login path returns first and leaves the
                            // chosen rating showing.
                            buyNowButton.performClick();
                        } else if (buttonText.equals(getString(raven.reader.R.string.download))) {
                            downloadButton.performClick();
                        } else {
                            startAuthentication();
                            return;
                        }
                        userRatingBar.setRating(0);
                    }
                })
                .setNegativeButton(raven.reader.R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * Picks the button state by priority: a full download wins over a sample, a sample wins over
     * purchased or free, and the default is sample download. For example, a purchased book with
     * only its sample on disk shows the sample-open label with buy and cart visible.
     */
    public final void refreshDownloadUi() {
        if (isDownloaded) {
            buyNowButton.setVisibility(View.INVISIBLE);
            cartButton.setVisibility(View.INVISIBLE);
            downloadButton.setBackgroundResource(raven.reader.R.drawable.open_button);
            downloadButton.setText(raven.reader.R.string.open);
        } else if (isSampleDownloaded) {
            buyNowButton.setVisibility(View.VISIBLE);
            cartButton.setVisibility(View.VISIBLE);
            downloadButton.setBackgroundResource(raven.reader.R.drawable.open_button);
            downloadButton.setText(raven.reader.R.string.sample_open);
        } else if (isBookPurchased || isFree) {
            buyNowButton.setVisibility(View.INVISIBLE);
            cartButton.setVisibility(View.INVISIBLE);
            downloadButton.setBackgroundResource(raven.reader.R.drawable.download_button);
            downloadButton.setText(raven.reader.R.string.download);
        } else {
            buyNowButton.setVisibility(View.VISIBLE);
            cartButton.setVisibility(View.VISIBLE);
            downloadButton.setBackgroundResource(raven.reader.R.drawable.download_button);
            downloadButton.setText(raven.reader.R.string.sample_download);
        }
    }

    /**
     * Shows the review form filled from feedback, and wires submit or update, plus delete in
     * update mode, to presenter.giveReview. Closing the form in any way resets the page's rating
     * bar.
     */
    public final void showReviewDialog(final Feedback feedback, final boolean isUpdate) {

        final LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(raven.reader.R.layout.dialog_user_book_feedback, null);

        final TextView titleTextView = layout.findViewById(raven.reader.R.id.tv_dialog_title);
        final RatingBar ratingBar = layout.findViewById(raven.reader.R.id.rtb_user_book_rate);
        final EditText reviewTitleEditText = layout.findViewById(raven.reader.R.id.edt_user_review_title);
        final EditText reviewDescripitionEditText = layout.findViewById(raven.reader.R.id.edt_user_review_description);

        titleTextView.setText(activity.getString(raven.reader.R.string.review_by, feedback.getUserName()));
        ratingBar.setProgress(feedback.getRating());

        String value = feedback.getTitle();
        if (!TextUtils.isEmpty(value)) {
            reviewTitleEditText.setText(value);
            reviewTitleEditText.setSelection(value.length());
        }

        value = feedback.getDescription();
        if (!TextUtils.isEmpty(value)) {
            // Prefilled descriptions are capped at 400 characters: a 450-character review shows
            // its first 400, with the cursor at the end.
            if (value.length() >= 400) {
                reviewDescripitionEditText.setText(value.substring(0, 400));
                reviewDescripitionEditText.setSelection(400);
            } else {
                reviewDescripitionEditText.setText(value);
                reviewDescripitionEditText.setSelection(value.length());
            }
        }

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The dialog's rating is kept at least 1 and whole: a change to 0 is written back
                // as progress 1, and 3.5 as 3.
                float f = 1;
                if (rating > 0.0f) {
                    f = rating;
                }
                ratingBar.setProgress((int) f);
            }
        });

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext())
                .setView(layout);

        String feedbackButtonText;
        // These copies run while the dialog is being built; each button handler copies the fields
        // again, so the values sent are the ones on screen when the button is pressed.
        feedback.setTitle(reviewTitleEditText.getText().toString());
        feedback.setDescription(reviewDescripitionEditText.getText().toString());
        feedback.setBookId(bookId);
        feedback.setRating((int) ratingBar.getRating());

        if (!isUpdate) {
            feedbackButtonText = getString(raven.reader.R.string.submit);
        } else {
            feedbackButtonText = getString(raven.reader.R.string.update);
            // Modes sent to giveReview: 0 for a new review, 1 for an update, 2 from this delete
            // button.
            alertDialog.setNegativeButton(getString(raven.reader.R.string.delete), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    showProgressDialog();
                    feedback.setTitle(reviewTitleEditText.getText().toString());
                    feedback.setDescription(reviewDescripitionEditText.getText().toString());
                    feedback.setRating((int) ratingBar.getRating());
                    presenter.giveReview(feedback, 2);
                }
            });
        }

        alertDialog.setPositiveButton(feedbackButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                showProgressDialog();
                feedback.setTitle(reviewTitleEditText.getText().toString());
                feedback.setDescription(reviewDescripitionEditText.getText().toString());
                feedback.setRating((int) ratingBar.getRating());
                presenter.giveReview(feedback, isUpdate ? 1 : 0);
            }
        });

        AlertDialog dialog = alertDialog.create();
        dialog.requestWindowFeature(1);
        dialog.show();

        // The page's rating bar is cleared on every dismissal, whichever button closed the dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                userRatingBar.setRating(0);
            }
        });
    }

    @Override
    public void bookDetailsLoadFailed(int errorCode, String message) {

        // A failed load shows the error message in the summary area, replaces the reviews with the
        // empty notice and stops the swipe spinner.
        if (downloadErrorText.getVisibility() == View.VISIBLE) {
            downloadErrorText.setVisibility(View.GONE);
        }
        swipeRefresh.setRefreshing(false);
        setSummary(message);
        reviewNotFound();

        // Error code 408 also closes the screen through the activity's back handling.
        if (errorCode == 408) {
            activity.onBackPressed();
        }
    }

    @Override
    public void bookDetailsLoaded() {
        if (downloadErrorText.getVisibility() == View.VISIBLE) {
            downloadErrorText.setVisibility(View.GONE);
        }
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void bookDownloadError(String value) {
        // Brings back the buttons, then shows the message, using the unknown-error string when the
        // value is null.
        hideDownloadProgressView();
        downloadErrorText.setVisibility(View.VISIBLE);
        downloadErrorText.setText(value == null ? getString(raven.reader.R.string.unknown_error) : value);
    }

    @Override
    public void bookDownloadErrorNeedAppUpdate() {
    }

    @Override
    public void deletePreviousReview() {
        // Removes index 0, which renderReviews keeps for the user's own review, and shows the
        // rating area again so a new review can be given.
        closeProgressDialog();
        setRatingLayVisibility(View.VISIBLE);
        reviews.remove(0);
        // renderReviews leaves the views as they are for an empty list.
        if (reviews.isEmpty())
            reviewNotFound();
        else
            renderReviews();
    }

    @Override
    public void foundPhoneNumber(String value) {
        // Stored for startPurchase, which lets a guest buy through the phone path only once this
        // is non-null.
        phoneNumber = value;

    }

    @Override
    public void hideDiscountPrice() {
        // GONE for the discounted price frees its space, while INVISIBLE keeps the badge's space
        // in the layout.
        discountPriceText.setVisibility(View.GONE);
        discountIndicationText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideDownloadProgressView() {
        downloadProgressLayout.setVisibility(View.INVISIBLE);
        downloadButtonLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public String networkNotAvailable() {
        swipeRefresh.setRefreshing(false);
        statusLayout.setVisibility(View.VISIBLE);
        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(raven.reader.R.drawable.ic_no_internet);
        statusProgress.setVisibility(View.GONE);
        statusMessage.setText(raven.reader.R.string.network_not_available);
        setSummary(getString(raven.reader.R.string.network_not_available));
        return getString(raven.reader.R.string.network_not_available);
    }

    @Override
    public String networkNotConnected() {
        swipeRefresh.setRefreshing(false);
        statusLayout.setVisibility(View.VISIBLE);
        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(raven.reader.R.drawable.ic_no_internet);
        statusProgress.setVisibility(View.GONE);
        statusMessage.setText(raven.reader.R.string.network_not_connected);
        setSummary(getString(raven.reader.R.string.network_not_connected));
        return getString(raven.reader.R.string.network_not_connected);
    }

    @Override
    public void onDownloadStart(boolean isFullDownload) {
        Intent intent = new Intent(getActivity(), BookDownloadService.class);
        // Stored before binding because the connection callback reads it to choose between a full
        // and a sample download.
        this.isFullDownload = isFullDownload;
        // From API 26 the service is started with startForegroundService, and older versions use
        // startService. It is then bound with BIND_AUTO_CREATE so the connection can start the
        // download.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().startForegroundService(intent);
        } else {
            getActivity().startService(intent);
        }
        getActivity().bindService(intent, downloadServiceConnection, Context.BIND_AUTO_CREATE);
        showIndeterminateDownloadProgress();
    }

    @Override
    public void openEpubReader(int bookId) {
        // Closes the dialog opened by the download button, records the book as recent, then opens
        // the downloaded EPUB in the reader.
        closeProgressDialog();
        Intent intent = new Intent(getContext(), ReaderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookName", bookTitle);
        intent.putExtra("authorName", authorName);
        intent.putExtra("isSampleBook", false);
        intent.putExtra("bookPath", BaseApplication.getFileUtil().getDownloadedBookPathWithExtensionEpub1(bookId, ".epub"));
        preferences.addRecentBookIds(bookId);
        startActivity(intent);
    }

    @Override
    public void openPdfReader(int bookId) {
        closeProgressDialog();
        // PDFs go to DocumentActivity as an ACTION_VIEW with a file Uri; the path is also sent as
        // an extra, along with the same book extras the EPUB reader gets.
        Intent intent = new Intent(getContext(), DocumentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(Intent.ACTION_VIEW);
        String filePath = BaseApplication.getFileUtil().getDownloadedBookPathWithExtensionEpub1(bookId, ".pdf");
        Uri uri = Uri.fromFile(new File(filePath));
        intent.setData(uri);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookName", bookTitle);
        intent.putExtra("authorName", authorName);
        intent.putExtra("isSampleBook", false);
        intent.putExtra("bookPath", filePath);
        preferences.addRecentBookIds(bookId);
        startActivity(intent);
    }

    @Override
    public void reviewNotFound() {
        // Clears any review rows and shows one plain text line saying there are no reviews.
        reviewsLayout.removeAllViews();
        TextView feedback = new TextView(getContext());
        feedback.setText(raven.reader.R.string.user_reviews_empty);
        reviewsLayout.addView(feedback);
    }

    @Override
    public void reviewSubmissionFailed(String errorMessage) {
        closeProgressDialog();
        showToast(errorMessage);
    }

    @Override
    public void reviewSubmissionSucceed(Feedback feedback) {
        // A new review goes to the front and the rating area is hidden, since the user now has a
        // review; renderReviews then re-sorts the list.
        closeProgressDialog();
        setRatingLayVisibility(View.GONE);
        reviews.add(0,feedback);
        renderReviews();
    }

    @Override
    public void reviewUpdateSucceed(Feedback feedback) {
        closeProgressDialog();
        // Replaces slot 0, which holds the user's own review after renderReviews.
        reviews.set(0,feedback);
        renderReviews();
    }

    @Override
    public void setAuthorName(int visibility, String value) {
        // Keeps the name for the reader intents as well as showing it; the caller also decides
        // whether the name is shown.
        authorName = value;
        authorNameText.setVisibility(visibility);
        authorNameText.setText(authorName);
    }

    @Override
    public void setBookPriceLayoutHorizontal() {
        priceLayout.setOrientation(LinearLayout.HORIZONTAL);
    }

    @Override
    public void setBookPriceLayoutVertical() {
        priceLayout.setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void setBookTitle(String value) {
        // Keeps the title for the reader intents and the download service, and passes it to the
        // toolbar when hosted by DetailsActivity.
        bookTitle = value;
        if (getActivity() instanceof DetailsActivity) {
            ((DetailsActivity) getActivity()).updateTitle(bookTitle);
        }
    }

    @Override
    public void setCategory(String value) {
        categoryText.setText(value);
    }

    @Override
    public void setDiscountPrice(int percentage, String wasPrice, String nowPrice) {
        // The old price turns red and is struck through, and the badge shows the percentage: 15
        // gives "-15%".
        priceText.setTextColor(ContextCompat.getColor(getActivity(), raven.reader.R.color.red));
        priceText.setText(wasPrice);
        priceText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        discountPriceText.setVisibility(View.VISIBLE);
        discountIndicationText.setVisibility(View.VISIBLE);
        discountIndicationText.setText("-" + percentage+ "%");
        discountPriceText.setText(nowPrice);
    }

    @Override
    public void setPriceAsFree() {
        // Only sets the flag; the buttons change the next time refreshDownloadUi runs. The
        // strike-through from an earlier discount is cleared.
        isFree = true;
        priceText.setText(raven.reader.R.string.free);
        priceText.setPaintFlags(0);
    }

    @Override
    public void setPublisherName(String value) {
        if (publisherNameText.getVisibility() != View.VISIBLE) {
            publisherNameText.setVisibility(View.VISIBLE);
        }
        // Shown as the localized label, then ": ", then the name.
        publisherNameText.setText(getString(raven.reader.R.string.publisher) + ": " + value);
    }

    @Override
    public void setRate(float rating) {
        bookRatingBar.setRating(rating);
    }

    @Override
    public void setRateCount(int ratingCount) {
        String message;
        // Counts above 1 use the plural string; 0 and 1 both use the singular one.
        if (ratingCount > 1) {
            message = getString(raven.reader.R.string.ratings, String.valueOf(ratingCount));
        } else {
            message = getString(raven.reader.R.string.rating, String.valueOf(ratingCount));
        }
        ratingCountText.setText(message);
    }

    @Override
    public void setRatingLayVisibility(int visibility) {
        ratingLayout.setVisibility(visibility);
        // Clears the user's stars whenever the rating area is shown or hidden.
        userRatingBar.setProgress(0);
    }

    @Override
    public void setRealPrice(double nowPrice, String wasPrice) {
        // The only place bookPrice is set: nowPrice is the numeric value used for payment, and
        // wasPrice is the text displayed. The discount red and strike-through are replaced by the
        // normal price style.
        isFree = false;
        bookPrice = nowPrice;
        priceText.setTextColor(ContextCompat.getColor(getActivity(), raven.reader.R.color.book_price));
        priceText.setText(wasPrice);
        priceText.setPaintFlags(0);
    }

    @Override
    public void setReviews(List<Feedback> reviews) {
        // Keeps the caller's list object rather than a copy; renderReviews then reorders it in
        // place.
        this.reviews = reviews;
        renderReviews();
    }

    @Override
    public void setSummary(String title) {
        // The summary is trimmed and shown as HTML, while rawSummary keeps the text as passed in.
        rawSummary = title;
        summaryText.setText(Html.fromHtml(title.trim()));
    }

    @Override
    public void showIndeterminateDownloadProgress() {
        // Swaps the buttons for the progress area, hides old errors and shows a spinning bar until
        // byte counts arrive.
        if (downloadButtonLayout.getVisibility() == View.VISIBLE) {
            downloadButtonLayout.setVisibility(View.INVISIBLE);
        }
        if (downloadProgressLayout.getVisibility() != View.VISIBLE) {
            downloadProgressLayout.setVisibility(View.VISIBLE);
        }
        if (downloadErrorText.getVisibility() == View.VISIBLE) {
            downloadErrorText.setVisibility(View.GONE);
        }
        downloadProgressBar.setIndeterminate(true);
        downloadProgressText.setText(raven.reader.R.string.downloading);
    }

    @Override
    public void showLoginAlertForDownloadMoreBooks() {
        new AlertDialog.Builder(getContext())
                .setTitle(raven.reader.R.string.alert)
                .setMessage(raven.reader.R.string.free_book_more)
                .setPositiveButton(raven.reader.R.string.login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startAuthentication();
                    }
                })
                .setNegativeButton(raven.reader.R.string.cancel, null)
                .create()
                .show();
    }

    @Override
    public void suggestionsLoadFailed(String errorMessage) {
        // Marks suggestions as missing, so the next showLoading retries them, and shows the
        // server-error icon with the message.
        suggestionsLoaded = false;
        statusLayout.setVisibility(View.VISIBLE);
        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(raven.reader.R.drawable.ic_internal_server_error);
        statusProgress.setVisibility(View.GONE);
        statusMessage.setText(errorMessage);
    }

    @Override
    public void suggestionsLoaded(ArrayList<HomeBookCategory> suggestions) {
        suggestionsLoaded = true;
        // Hiding the status area also ends the "already loading" state that the status click
        // handler checks.
        statusLayout.setVisibility(View.GONE);
        suggestionsAdapter.setData(suggestions);
        suggestionsAdapter.notifyDataSetChanged();
    }

    @Override
    public void summaryNotFound() {
        // The no-summary text is used only while no other text has been set.
        if (rawSummary == null) {
            summaryText.setText(raven.reader.R.string.no_summary);
        }
    }

    @Override
    public void unBindBookDownloadService() {
        // Unbinds only when this fragment is bound and has received the service; the flag is
        // cleared either way, so repeated calls are harmless.
        if (isServiceBound && downloadServiceConnection != null && downloadService != null) {
            getActivity().unbindService(downloadServiceConnection);
        }
        isServiceBound = false;
    }

    @Override
    public void updateDownloadButtons(boolean isDownloaded, boolean isSampleDownloaded, boolean isFree, boolean isBookPurchased) {
        // Replaces all four state flags at once, then redraws the buttons from them.
        this.isDownloaded = isDownloaded;
        this.isSampleDownloaded = isSampleDownloaded;
        this.isFree = isFree;
        this.isBookPurchased = isBookPurchased;
        refreshDownloadUi();
    }

    @Override
    public void updateDownloadStatus(boolean isSample, boolean isDownloaded) {
        // isSample chooses which flag changes: (true, false) clears only the sample flag, and
        // (false, true) marks the full book as downloaded.
        if (isSample) {
            this.isSampleDownloaded = isDownloaded;
        } else {
            this.isDownloaded = isDownloaded;
        }
        refreshDownloadUi();
    }

    @Override
    public void updateProgress() {
        // Shows the progress area as in showIndeterminateDownloadProgress, then switches the bar
        // to determinate using the service's static percent and byte counts.
        if (downloadButtonLayout.getVisibility() == View.VISIBLE) {
            downloadButtonLayout.setVisibility(View.INVISIBLE);
        }
        if (downloadProgressLayout.getVisibility() != View.VISIBLE) {
            downloadProgressLayout.setVisibility(View.VISIBLE);
        }
        if (downloadErrorText.getVisibility() == View.VISIBLE) {
            downloadErrorText.setVisibility(View.GONE);
        }

        downloadProgressBar.setIndeterminate(false);
        downloadProgressBar.setProgress(BookDownloadService.downloadPercent);
        downloadProgressText.setText(ConstantMethods.getDownloadProgressMessage(BookDownloadService.downloadedLength, BookDownloadService.totalLength, BookDownloadService.downloadPercent));
    }

    @Override
    public void updateViewForBookPurchaseFailed(String errorMessage) {
        // Restores the buttons, clears the sample-downloaded flag and shows the error under them.
        hideDownloadProgressView();
        updateDownloadStatus(true, false);
        downloadErrorText.setVisibility(View.VISIBLE);
        downloadErrorText.setText(errorMessage);
    }

    @Override
    public void updateViewForBookPurchased() {
        // Clears the full-download flag so the button offers Download for the newly bought book,
        // then rebuilds the options menu.
        updateDownloadStatus(false, false);
        getActivity().invalidateOptionsMenu();
    }

}
