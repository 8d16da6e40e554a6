/*
 * Home screen that shows a banner carousel that scrolls by itself, a vertical list of book
 * categories, and a strip of recent books that slides open and shut. A presenter made in onCreate
 * loads the data and reports back through the HomeView callbacks. Banners and categories are
 * copied into lists the fragment owns. They reach the adapters only through showLoadedData, once
 * both the local data and onActivityCreated have arrived, which dataLoadState tracks. A Handler
 * posts autoScrollRunnable to move the carousel on, and the timer is reset on idle or selection
 * and cancelled on drag or pause. The full status panel appears only while banners or categories
 * are empty, and tapping it starts a new load.
 */
package app.home;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener;
import com.raven.reader.activity.ReaderActivity;
import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.Banner;
import com.raven.reader.base.models.Book;
import com.raven.reader.base.models.BookStoreBook;
import com.raven.reader.base.models.HomeBookCategory;
import com.raven.reader.base.utils.MyAnalytics;
import com.raven.reader.database.home.HomeDB;
import com.ravenuniversalreader.DocumentActivity;

import java.io.File;
import java.util.ArrayList;

import base.BaseFragment;
import com.azoft.carousellayoutmanager.CarouselScrollListener;
import com.azoft.carousellayoutmanager.CenterItemClickHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.library.BookListAdapter;
import raven.reader.R;
import raven.reader.common.BaseActivity;
import raven.reader.main.MainActivity;
import raven.reader.search.SearchActivity;
import raven.reader.task.home.HomeDataService;

/**
 * Implements the HomeView callbacks the presenter uses; view fields are null until onViewCreated
 * runs the init methods.
 */
public class HomeFragment extends BaseFragment implements HomeView {

    public HomePresenter presenter;
    public RecyclerView carouselView;
    public BannerAdapter bannerAdapter;
    public HomeCategoryAdapter suggestionAdapter;
    public RecyclerView suggestionView;
    /**
     * Owned by the fragment and filled with clear plus addAll, so the list objects stay the same
     * ones passed to the adapters and read by the click handlers.
     */
    public ArrayList<Banner> banners = new ArrayList<>();
    public ArrayList<HomeBookCategory> categories = new ArrayList<>();

    public LinearLayout statusLayout;
    public ProgressBar statusProgress;
    public ImageView statusIcon;
    public TextView statusMessage;
    public ProgressBar homeProgressBar;

    /**
     * Handshake between localHomeDataLoaded and onActivityCreated: whichever runs first only sets
     * it to 1, and the second sees 1 and calls showLoadedData. It is never reset to 0 here, so
     * every later local load is shown at once.
     */
    public int dataLoadState = 0;

    public long autoScrollDelay = 4000L; // Auto-scroll delay in milliseconds

    /**
     * Kept in line with the centred item by onCenterItemChanged, so the next tick moves on from
     * wherever the user left the carousel.
     */
    public int bannerIndex = 0; // Current index for auto-scroll
    public BookListAdapter recentAdapter;
    /**
     * Moves to the next banner and wraps at the end; with 3 banners the index goes 1, 2, then 3
     * becomes 0. It does not post itself again: the next tick comes from scheduleAutoScroll, which
     * runs when the carousel goes idle or its centre item changes.
     */
    public Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (banners == null) return;

            bannerIndex++;
            if (bannerIndex >= banners.size()) {
                bannerIndex = 0; // Restart from the beginning
            }
            carouselView.smoothScrollToPosition(bannerIndex);
        }
    };
    /**
     * Made with the no-argument constructor, so it posts to the looper of the thread that builds
     * the fragment.
     */
    public Handler handler = new Handler();
    public LinearLayout recentLayout;
    public RecyclerView recentRecyclerView;
    public ArrayList<Book> recentBooks = new ArrayList<>();
    public ImageButton expandCollapseButton;
    /**
     * -1 means not measured yet; the first animateExpand stores the collapsed width here, and
     * animateCollapse animates back to it.
     */
    public int expandedWidth = -1;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Must run after the layout is inflated. Tapping the status panel is the manual retry path.
     */
    public final void initStatusViews(View view) {
        statusLayout = view.findViewById(R.id.statusLay);
        statusProgress = view.findViewById(R.id.statusProgress);
        statusIcon = view.findViewById(R.id.statusIcon);
        statusMessage = view.findViewById(R.id.statusMessage);
        statusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the service status before retrying, so the retry is not treated as a load
                // already in progress or done, and fetches the home data again.
                HomeDataService.status = 0;
                presenter.loadHomeData();
                needToCallForcefullyHomeData();
            }
        });
    }

    /**
     * Sets up the banner carousel, its auto-scroll timing, the routing for centre-item clicks, and
     * the vertical category list. The adapters must already exist, which onCreate ensures.
     */
    public final void initCarousel(View view) {
        homeProgressBar = view.findViewById(R.id.homeProgressBar);
        carouselView = view.findViewById(R.id.homeCarouselView);
        CarouselLayoutManager carouselLayoutManager = new CarouselLayoutManager(
                1,
                true);
        // The zoom listener shrinks items that are away from the centre, so the centred banner
        // stands out.
        carouselLayoutManager.setPostLayoutListener(new CarouselZoomPostLayoutListener());
        carouselLayoutManager.setMaxVisibleItems(2);
        carouselView.setLayoutManager(carouselLayoutManager);
        carouselView.setHasFixedSize(true);

        // Stops the pending tick while the user drags and restarts the full delay once scrolling
        // settles, so a manual swipe is not overridden at once.
        carouselView.addOnScrollListener(new CarouselScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    handler.removeCallbacks(autoScrollRunnable);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scheduleAutoScroll();
                }
            }
        });

        // This adapter starts with an empty list; showLoadedData fills it later.
        carouselView.setAdapter(bannerAdapter);

        // Start auto-scroll
        carouselView.post(new Runnable() {
            @Override
            public void run() {
                scheduleAutoScroll();
            }
        });

        // Only the centred banner reacts to clicks. An empty activity type does nothing,
        // "activityMessage" opens a social page, a book or discount id opens book details, and
        // anything else opens a search by author, category, publisher or a list of book ids.
        CenterItemClickHelper.initCenterItemListener(new CenterItemClickHelper.OnCenterItemClickListener() {
            @Override
            public void onCenterItemClicked(final RecyclerView recyclerView, final CarouselLayoutManager carouselLayoutManager, final View v) {
                // The position is used as an index into banners, which matches the adapter once
                // showLoadedData has passed this list to it.
                final Banner banner = banners.get(recyclerView.getChildLayoutPosition(v));
                if (banner.getActivityType() == null || banner.getActivityType().isEmpty()) {
                    return;
                }
                if (banner.getActivityType().equalsIgnoreCase("activityMessage")) {
                    try {
                        // startActivity throws when no installed app handles this scheme, and the
                        // catch then opens the web address in a browser instead.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000"));
                        startActivity(intent);
                    } catch (Exception e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleReaderPage"));
                        startActivity(intent);
                    }
                } else {
                    // The discount id wins when both are set; bookId 12 with discountId 30 opens
                    // details for 30. Nothing happens unless the host is a BaseActivity.
                    if (banner.getBookId() > 0 || banner.getDiscountId() > 0) {
                        int bookId = banner.getBookId();
                        if (banner.getDiscountId() > 0) {
                            bookId = banner.getDiscountId();
                        }
                        if (getActivity() instanceof BaseActivity) {
                            ((BaseActivity) getActivity()).openBookDetails(bookId, "");
                        }
                    } else {
                        String key;
                        int activityType = 0;
                        String title = "";
                        // Checked in order author, category, publisher, then the id list. Author 7
                        // with category 3 gives TYPE 41 and KEY "7". TITLE stays empty except in
                        // the mixed-book case.
                        if (banner.getAuthorId() > 0) {
                            activityType = 41;
                            key = String.valueOf(banner.getAuthorId());
                        } else if (banner.getCategoryId() > 0) {
                            activityType = 42;
                            key = String.valueOf(banner.getCategoryId());
                        } else if (banner.getPublisherId() > 0) {
                            activityType = 43;
                            key = String.valueOf(banner.getPublisherId());
                        } else {
                            activityType = 81;
                            title = getString(R.string.mixed_book);
                            key = banner.getBookIds();
                        }
                        Intent intent = new Intent(getContext(), SearchActivity.class);
                        intent.putExtra("KEY", key);
                        intent.putExtra("TYPE", activityType);
                        intent.putExtra("TITLE", title);
                        // Started from the activity, so the result for code 10003 goes to the host
                        // activity's onActivityResult, not straight to this fragment.
                        getActivity().startActivityForResult(intent, 10003);
                        return;
                    }

                }
            }
        }, carouselView, carouselLayoutManager);

        // Fires after manual swipes and auto-scrolls alike. It records the real centre position
        // and restarts the delay, so the timer always counts from the latest settled item.
        carouselLayoutManager.addOnItemSelectionListener(new CarouselLayoutManager.OnCenterItemSelectionListener() {
            @Override
            public void onCenterItemChanged(int adapterPosition) {
                if (RecyclerView.NO_POSITION != adapterPosition) {
                    bannerIndex = adapterPosition;
                    scheduleAutoScroll();
                }
            }
        });


        // Categories stack vertically, each row handled by HomeCategoryAdapter.
        suggestionView = view.findViewById(R.id.homeSuggestionView);
        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        suggestionView.setLayoutManager(verticalLayoutManager);
        suggestionView.setAdapter(suggestionAdapter);
    }

    /**
     * Called only once dataLoadState shows both halves of the handshake have happened. It pushes
     * the current lists into both adapters, then hides the status panel and the progress bar.
     */
    public final void showLoadedData() {
        bannerAdapter.setData(banners);
        bannerAdapter.notifyDataSetChanged();
        suggestionAdapter.setData(categories);
        suggestionAdapter.notifyDataSetChanged();
        if (statusLayout.getVisibility() == View.VISIBLE)
            statusLayout.setVisibility(View.INVISIBLE);
        if (homeProgressBar != null && homeProgressBar.getVisibility() == View.VISIBLE)
            homeProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Removing before posting keeps at most one tick pending; calling it again just restarts the
     * delay.
     */
    public final void scheduleAutoScroll() {
        // Start auto-scroll again after a delay
        handler.removeCallbacks(autoScrollRunnable);
        handler.postDelayed(autoScrollRunnable, autoScrollDelay);
    }

    /**
     * Does nothing unless the host is a MainActivity.
     */
    public final void refreshVerificationStatus() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).updateVerificationStatus();
        }
    }

    /**
     * The top progress bar always shows. The full status panel appears only when there is nothing
     * to show, so cached content stays visible during a reload. homeProgressBar is used without a
     * null check, so the view must already exist.
     */
    public void homeDataLoading() {
        homeProgressBar.setVisibility(View.VISIBLE);
        if (banners.isEmpty() || categories.isEmpty()) {
            statusLayout.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.GONE);
            statusProgress.setVisibility(View.VISIBLE);
            statusMessage.setText(R.string.loading_home_books);
        }
    }

    /**
     * Hides the progress bar. The offline message replaces the screen only when banners or
     * categories are empty; otherwise the content already shown stays as it is.
     */
    @Override
    public void homeDataLoadingFailedInternetNotAvailable() {
        if (homeProgressBar != null && homeProgressBar.getVisibility() == View.VISIBLE)
            homeProgressBar.setVisibility(View.INVISIBLE);
        if (banners.isEmpty() || categories.isEmpty()) {
            statusLayout.setVisibility(View.VISIBLE);
            statusProgress.setVisibility(View.GONE);
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.ic_no_internet);
            statusMessage.setText(R.string.network_not_available);
        }
    }

    /**
     * Same flow as the failure above; only the message string differs.
     */
    @Override
    public void homeDataLoadingFailedInternetNotConnected() {
        if (homeProgressBar != null && homeProgressBar.getVisibility() == View.VISIBLE)
            homeProgressBar.setVisibility(View.INVISIBLE);
        if (banners.isEmpty() || categories.isEmpty()) {
            statusLayout.setVisibility(View.VISIBLE);
            statusProgress.setVisibility(View.GONE);
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.ic_no_internet);
            statusMessage.setText(R.string.network_not_connected);
        }
    }

    /**
     * The parameters hide the fields, so this. picks the fragment's own lists. The verification
     * refresh happens on every local load, even before the handshake lets the data be shown.
     */
    @Override
    public void localHomeDataLoaded(final ArrayList<Banner> banners, final ArrayList<HomeBookCategory> categories) {
        refreshVerificationStatus();
        this.banners.clear();
        this.banners.addAll(banners);
        this.categories.clear();
        this.categories.addAll(categories);

        if (dataLoadState == 1) {
            showLoadedData();
        }
        dataLoadState = 1;
    }

    /**
     * Shows the waiting state first, then starts the service. On Android 8 and later it starts as
     * a foreground service, so the platform requires the service to call startForeground promptly.
     */
    @Override
    public void needToCallForcefullyHomeData() {
        waitingForRemoteData();
        final Intent intent = new Intent(getActivity(), HomeDataService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getContext().startForegroundService(intent);
        } else {
            getContext().startService(intent);
        }
    }

    /**
     * The other half of the dataLoadState handshake; it shows the data only if the local load
     * already arrived.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (dataLoadState == 1) {
            showLoadedData();
        }
        dataLoadState = 1;
    }

    /**
     * Code 2006 refreshes the category list. Code 10001 shows the waiting state only while the
     * service status is 1. Any other code goes to the superclass.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == 2006) {
            suggestionAdapter.notifyDataSetChanged();
        } else if (requestCode == 10001) {
            if (HomeDataService.status == 1) {
                waitingForRemoteData();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The presenter and adapters are built before any view exists, so initCarousel can attach
     * them; the adapters start empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new HomePresenterImpl(this);
        bannerAdapter = new BannerAdapter(new ArrayList<Banner>(0));
        suggestionAdapter = new HomeCategoryAdapter(new ArrayList<HomeBookCategory>(0), new HomeCategoryAdapter.CategoryListener() {
            @Override
            public void onBookClicked(final BookStoreBook book) {
                if (getActivity() instanceof BaseActivity)
                    ((BaseActivity) getActivity()).openBookDetails(book.getId(), book.getTitle());
            }

            @Override
            public void onSeeMoreClicked(final String title, final HomeBookCategory category) {
                // Reads the stored id list for the category's sort order and opens search with
                // TYPE 83 and the tapped title.
                String books = new HomeDB().getBookIds(category.getSortOrder());
                final int key = 83;
                Intent intent = new Intent(getContext(), SearchActivity.class);
                intent.putExtra("KEY", books);
                intent.putExtra("TYPE", key);
                intent.putExtra("TITLE", title);
                getActivity().startActivityForResult(intent, 10003);
            }

            @Override
            public void onStaticItemClicked(final int tabIndex) {
                // Maps the static item to a store tab: 1 gives 5, 2 keeps the starting value 4, 3
                // gives 6, 4 gives 1, and anything else gives 0.
                int newIndex = 4;
                switch (tabIndex) {
                    case 1:
                        newIndex = 5;
                        break;
                    case 2:
                        break;
                    case 3:
                        newIndex = 6;
                        break;
                    case 4:
                        newIndex = 1;
                        break;
                    default:
                        newIndex = 0;
                        break;
                }
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).displayRequestedBookStoreTab(newIndex);
                }
            }
        });
        // Paired with the unsubscribe in onDestroy. getInstance returns the app-wide
        // LocalBroadcastManager, so both calls use the same manager.
        presenter.subscribe(LocalBroadcastManager.getInstance(getActivity()));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }


    /**
     * Unsubscribes here to match the subscribe in onCreate, so the presenter gets no broadcasts
     * after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe(LocalBroadcastManager.getInstance(getActivity()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Cancels the pending tick and stops any scroll in motion, so the carousel does not move while
     * the screen is not in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(autoScrollRunnable);
        stopScrolling();
    }

    /**
     * Checks the Home menu item and sets the title when hosted by MainActivity. A service status
     * of 1000 starts a forced reload, auto-scroll resumes only when banners exist, and recent
     * books are reloaded on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        MyAnalytics.sendScreen("HomeFragment");
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).navigationView.getMenu().getItem(0).setChecked(true);
            ((MainActivity) getActivity()).updateTitle(getString(R.string.nv_drawer_item_home));
        }
        if (HomeDataService.status == 1000) {
            needToCallForcefullyHomeData();
        }
        if (banners != null && banners.size() > 0) {
            scheduleAutoScroll();
        }
        presenter.loadRecentBooks();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * All view lookups happen here, so any callback that touches views before this point would
     * meet null fields.
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initCarousel(view);
        initStatusViews(view);

        initRecentViews(view);
    }

    /**
     * Closes the progress dialog and opens the EPUB reader at the book's downloaded .epub path.
     * Before starting, it records the id as a recent book.
     */
    @Override
    public void openEpubReader(final int bookId, final String bookName, final String authorName) {

        closeProgressDialog();
        Intent intent = new Intent(getContext(), ReaderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookName", bookName);
        intent.putExtra("authorName", authorName);
        intent.putExtra("isSampleBook", false);
        String extension = ".epub";
        final String downloadedBookPathWithExtension = BaseApplication.
                getFileUtil().getDownloadedBookPathWithExtensionEpub1(bookId, extension);
        intent.putExtra("bookPath", downloadedBookPathWithExtension);
        recentBookStore.addRecentBookIds(bookId);
        startActivity(intent);
    }

    /**
     * Same flow as the EPUB case, but for PDF: it sends an ACTION_VIEW intent whose data is a file
     * Uri for the downloaded .pdf, and also adds the path as an extra.
     */
    @Override
    public void openPdfReader(final int bookId, final String bookName, final String authorName) {
        closeProgressDialog();
        Intent intent = new Intent(getContext(), DocumentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(Intent.ACTION_VIEW);
        String extension = ".pdf";
        final String downloadedBookPathWithExtension = BaseApplication.
                getFileUtil().getDownloadedBookPathWithExtensionEpub1(bookId, extension);
        intent.setData(Uri.fromFile(new File(downloadedBookPathWithExtension)));
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookName", bookName);
        intent.putExtra("authorName", authorName);
        intent.putExtra("isSampleBook", false);
        intent.putExtra("bookPath", downloadedBookPathWithExtension);
        recentBookStore.addRecentBookIds(bookId);
        startActivity(intent);
    }

    /**
     * Null is treated as empty. An empty result returns early, so the strip keeps its last
     * contents and visibility. A non-empty result shows the strip and replaces recentBooks in
     * place before notifying the adapter.
     */
    @Override
    public void recentDataLoaded(ArrayList<Book> books) {
        if (books == null) {
            books = new ArrayList<>();
        }
        if (books.isEmpty()) {
            return;
        }
        if (recentLayout.getVisibility() != View.VISIBLE){
            recentLayout.setVisibility(View.VISIBLE);
        }
        recentBooks.clear();
        recentBooks.addAll(books);
        recentAdapter.setBooks(recentBooks);
        recentAdapter.notifyDataSetChanged();
    }

    /**
     * Only starts the phone verification check when hosted by MainActivity; no list is refreshed
     * here.
     */
    @Override
    public void remoteHomeDataLoaded() {
        final FragmentActivity activity = hostActivity;
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).checkIsPhoneVerified();
        }
    }

    /**
     * Hides the status panel and the progress bar whether or not content exists, then refreshes
     * the verification status.
     */
    @Override
    public void remoteHomeDataLoadedEmpty() {
        if (statusLayout.getVisibility() == View.VISIBLE)
            statusLayout.setVisibility(View.INVISIBLE);
        if (homeProgressBar != null && homeProgressBar.getVisibility() == View.VISIBLE)
            homeProgressBar.setVisibility(View.INVISIBLE);
        refreshVerificationStatus();
    }

    /**
     * Shows the server-error panel only when banners or categories are empty; otherwise it only
     * hides the progress bar.
     */
    @Override
    public void remoteHomeDataLoadedEmptyShowUnknownErrorMessage() {
        if (homeProgressBar != null && homeProgressBar.getVisibility() == View.VISIBLE)
            homeProgressBar.setVisibility(View.INVISIBLE);
        if (banners.isEmpty() || categories.isEmpty()) {
            statusLayout.setVisibility(View.VISIBLE);
            statusProgress.setVisibility(View.GONE);
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.ic_internal_server_error);
            statusMessage.setText(R.string.unknown_error);
        }
    }

    /**
     * carouselView is null until onViewCreated, so the guard covers an onPause that comes before
     * the view exists.
     */
    public void stopScrolling() {
        if (carouselView != null) {
            carouselView.stopScroll();
        }
    }

    /**
     * Same display as homeDataLoading: the progress bar always, and the status panel only when
     * content is missing.
     */
    @Override
    public void waitingForRemoteData() {
        homeProgressBar.setVisibility(View.VISIBLE);
        if (banners.isEmpty() || categories.isEmpty()) {
            statusLayout.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.GONE);
            statusProgress.setVisibility(View.VISIBLE);
            statusMessage.setText(R.string.loading_home_books);
        }
    }

    /**
     * Animates the strip's width from its current value back to expandedWidth over 500 ms. Only
     * when it ends does it clear the selected state and hide the list. Collapse is reached only
     * while the button is selected, which happens after an expand has set expandedWidth.
     */
    public final void animateCollapse() {
        ValueAnimator collapseAnimator = ValueAnimator.ofInt(
                recentLayout.getWidth(),
                expandedWidth
        );
        collapseAnimator.setInterpolator(new DecelerateInterpolator());
        collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                int width = (int) valueAnimator.getAnimatedValue();
                // Each frame writes the width into the layout params and asks for a new layout,
                // because changing the params alone does not resize the view.
                recentLayout.getLayoutParams().width = width;
                recentLayout.requestLayout();
            }
        });
        collapseAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                expandCollapseButton.setSelected(false);
                recentRecyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

        });
        collapseAnimator.setInterpolator(new DecelerateInterpolator());
        collapseAnimator.setDuration(500).start();
    }

    /**
     * The target width is the button width plus, for each recent book, a cover width and two 10dp
     * gaps. With a 48 px button, 100 px covers, 30 px gaps and 3 books, that gives 48 + 160 × 3 =
     * 528. The cast drops any fraction.
     */
    public final void animateExpand() {
        // Stores the collapsed width only on the first expand, so every collapse returns to that
        // first measured size.
        if (expandedWidth <= 0) {
            expandedWidth = recentLayout.getWidth();
        }

        recentLayout.setVisibility(View.VISIBLE);
        int maxWidth = (int) (expandCollapseButton.getWidth()
                + (getContext().getResources().getDimension(R.dimen.library_recent_book_cover_width) + 2 * getContext().getResources().getDimension(R.dimen.size_10dp)) * recentBooks.size());

        ValueAnimator expandAnimator = ValueAnimator.ofInt(
                expandedWidth,
                maxWidth
        );
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                int width = (int) valueAnimator.getAnimatedValue();
                recentLayout.getLayoutParams().width = width;
                recentLayout.requestLayout();
            }
        });
        expandAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The selected state means expanded. It is set only at the end, so a tap during
                // the animation still counts as collapsed.
                expandCollapseButton.setSelected(true);
                recentRecyclerView.getWidth();
                showLog();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        expandAnimator.setInterpolator(new DecelerateInterpolator());
        expandAnimator.setDuration(500).start();
    }

    /**
     * Wires the toggle button for taps and swipes and sets up the horizontal recent list. The
     * button's selected state is the single record of whether the strip is expanded.
     */
    public final void initRecentViews(View view) {
        recentLayout = view.findViewById(R.id.recentView);

        expandCollapseButton = view.findViewById(R.id.expandCollapseButton);
        expandCollapseButton.setSelected(false);
        expandCollapseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (recentBooks.isEmpty()) {
                    showToast(R.string.recent_list_empty);
                } else {
                    if (expandCollapseButton.isSelected()) {
                        animateCollapse();
                        MyAnalytics.homeRecentSlider("click collapse success");
                    } else {
                        animateExpand();
                        MyAnalytics.homeRecentSlider("click expand success");
                        // The list becomes visible as soon as expanding starts, while a collapse
                        // hides it only when its animation ends.
                        recentRecyclerView.setVisibility(View.VISIBLE);

                    }
                }

            }
        });
        // A left swipe of more than 60 px expands the strip and a right swipe collapses it. Down
        // at x 200 and up at x 120 gives −80, which expands when collapsed. Returning true
        // consumes the event so no click follows; returning false leaves it to the view's own
        // handling.
        expandCollapseButton.setOnTouchListener(new View.OnTouchListener() {
            // Set on each ACTION_DOWN; the delta on ACTION_UP is measured from it.
            private float downX = -1;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // With no books, consuming DOWN keeps the view from starting a press, so
                        // the click listener never fires; the toast then comes from the UP branch.
                        if (recentBooks.isEmpty()) {
                            return true;
                        }
                        downX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (recentBooks.isEmpty()) {
                            showToast(R.string.recent_list_empty);
                            return true;
                        }
                        float upX = event.getX();
                        float deltaX = upX - downX;
                        if (deltaX < -60) {
                            // Slide left
                            if (!expandCollapseButton.isSelected()) {
                                animateExpand();
                                recentRecyclerView.setVisibility(View.VISIBLE);
                                MyAnalytics.homeRecentSlider("slide expand success");
                                return true;
                            }
                        } else if (deltaX > 60) {
                            // Slide right
                            if (expandCollapseButton.isSelected()) {
                                animateCollapse();
                                MyAnalytics.homeRecentSlider("slide collapse success");
                                return true;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (recentBooks.isEmpty()) {
                            return true;
                        }
                        break;
                }
                return false;
            }
        });

        recentRecyclerView = view.findViewById(R.id.recentRecyclerView);
        // Tapping a recent book passes its id, title and author to the presenter's openBook.
        recentAdapter = new BookListAdapter(null, null, new BookListAdapter.OnBookClickListener() {
            @Override
            public void onItemClicked(Book book) {
                presenter.openBook(book.getId(), book.getTitle(), book.getAuthorName());
            }

            @Override
            public void onItemLongClicked(View view, Book book) {
                showLog();
            }
        });
        // The horizontal layout lets the width of the expanding strip decide how many covers can
        // be seen.
        recentRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recentRecyclerView.setAdapter(recentAdapter);
    }
}
