/*
 * Shows search results for the query key stored in the fragment arguments under "KEY", loading
 * them through a SearchPresenter2 that onCreate creates. onViewCreated binds the views and
 * connects both the swipe gesture and the status panel click to one path: loadBooks turns the
 * spinner on and runs onRefreshListener, which passes the key to the presenter. The presenter
 * answers through the SearchResultView methods. onLoaded stores the result in fullSearch and shows
 * the list, while the empty, failure and network methods stop the spinner and fill the status
 * panel. onResume loads only while fullSearch is still null, and onDestroy unsubscribes the
 * presenter.
 */
package app.search.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import base.BaseFragment;

import com.raven.reader.base.models.FullSearch;
import com.raven.reader.base.utils.MyAnalytics;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import raven.reader.R;
import raven.reader.common.BaseActivity;
import raven.reader.search.SearchActivity;

/**
 * Search results screen for one query key. It shows either the result list or a status panel (icon
 * and message), and it is driven by a SearchPresenter2 that calls back through SearchResultView.
 */
public final class SearchFragment extends BaseFragment implements SearchResultView {

    /**
     * Shared holder of newInstance, which builds a fragment with its key already placed in the
     * arguments.
     */
    public static final Companion Companion2 = new Companion(null);

    /**
     * Set in onCreate. Every read below goes through a null check that throws Kotlin's
     * uninitialized-property exception, so a refresh before onCreate fails instead of passing null
     * on.
     */
    public SearchPresenterContract presenter;
    /**
     * Query read from the "KEY" argument in onCreate. refreshBooks requires it to be non-null, and
     * the see-more click sends it on as the next screen's TITLE.
     */
    public String key;
    /**
     * This field and the status views below are assigned only in bindViews, so any callback that
     * reaches them before onViewCreated throws.
     */
    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;
    public LinearLayout statusLay;
    public ProgressBar statusProgress;
    public ImageView statusIcon;
    public TextView statusMessage;
    /**
     * Built in onCreate, before the views exist, because bindViews attaches this same instance to
     * the list.
     */
    public SearchAdapter adapter;
    /**
     * Last result handed to onLoaded. It stays null until a load succeeds with data, and onResume
     * uses that to decide whether to start a load.
     */
    public FullSearch fullSearch;

    // Asks the presenter to load results for the current key
    public final SwipeRefreshLayout.OnRefreshListener onRefreshListener;

    /**
     * Builds the listener once, so the swipe gesture and loadBooks run the same instance.
     */
    public SearchFragment() {
        this.onRefreshListener = (
                () -> refreshBooks(SearchFragment.this)
        );
    }

    /**
     * Tapping the status panel retries through loadBooks, which also turns the spinner on.
     */
    public static final void onStatusClick(final SearchFragment fragment, final View v) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.loadBooks();
    }

    /**
     * Throws if the presenter was never set or the key is null. Otherwise it starts a fresh
     * request, so every pull or retry issues a new network call.
     */
    public static final void refreshBooks(final SearchFragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        SearchPresenterContract presenter = fragment.presenter;
        if (presenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            presenter = null;
        }
        String key = fragment.key;
        Intrinsics.checkNotNull(key);
        presenter.loadBooks(key);
    }

    /**
     * Must run after onCreate, because it attaches the adapter built there. Each findViewById
     * result is checked, so a layout missing one of these ids throws here rather than on first
     * use.
     */
    public final void bindViews(View view) {
        View findViewById = view.findViewById(R.id.swipeRefresh);
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.swipeRefresh)");
        this.swipeRefresh = (SwipeRefreshLayout) findViewById;
        View findViewById2 = view.findViewById(R.id.recyclerView);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "view.findViewById(R.id.recyclerView)");
        RecyclerView recyclerView = (RecyclerView) findViewById2;
        this.recyclerView = recyclerView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            recyclerView = null;
        }
        // The list starts hidden until onLoaded shows it. INVISIBLE keeps its
        // layout space, unlike GONE.
        if (recyclerView.getVisibility() == View.VISIBLE) {
            RecyclerView recyclerView2 = this.recyclerView;
            if (recyclerView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                recyclerView2 = null;
            }
            recyclerView2.setVisibility(View.INVISIBLE);
        }
        // Vertical and not reversed, so results read top to bottom.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        RecyclerView recyclerView3 = this.recyclerView;
        if (recyclerView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            recyclerView3 = null;
        }
        recyclerView3.setLayoutManager(linearLayoutManager);
        RecyclerView recyclerView4 = this.recyclerView;
        if (recyclerView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            recyclerView4 = null;
        }
        SearchAdapter searchAdapter = this.adapter;
        if (searchAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            searchAdapter = null;
        }
        recyclerView4.setAdapter(searchAdapter);
        View findViewById3 = view.findViewById(R.id.statusLay);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "view.findViewById(R.id.statusLay)");
        this.statusLay = (LinearLayout) findViewById3;
        View findViewById4 = view.findViewById(R.id.statusProgress);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "view.findViewById(R.id.statusProgress)");
        this.statusProgress = (ProgressBar) findViewById4;
        View findViewById5 = view.findViewById(R.id.statusIcon);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "view.findViewById(R.id.statusIcon)");
        this.statusIcon = (ImageView) findViewById5;
        View findViewById6 = view.findViewById(R.id.statusMessage);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "view.findViewById(R.id.statusMessage)");
        this.statusMessage = (TextView) findViewById6;
        LinearLayout linearLayout = this.statusLay;
        if (linearLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("statusLay");
            linearLayout = null;
        }
        // The panel is the retry target on every error screen, since each of them sets it VISIBLE.
        linearLayout.setOnClickListener((v) -> {
            onStatusClick(SearchFragment.this, v);
        });
        SwipeRefreshLayout swipeRefreshLayout = this.swipeRefresh;
        if (swipeRefreshLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeRefresh");
            swipeRefreshLayout = null;
        }
        // The spinner cycles through these three colors while it is refreshing.
        swipeRefreshLayout.setColorSchemeColors(
                new int[]{ContextCompat.getColor(getActivity(), R.color.swipeRefresh1),
                        ContextCompat.getColor(getActivity(), R.color.swipeRefresh2),
                        ContextCompat.getColor(getActivity(), R.color.swipeRefresh3)});
        SwipeRefreshLayout swipeRefreshLayout2 = this.swipeRefresh;
        if (swipeRefreshLayout2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeRefresh");
            swipeRefreshLayout2 = null;
        }
        // A user swipe shows the spinner by itself and then calls this listener.
        swipeRefreshLayout2.setOnRefreshListener(this.onRefreshListener);
    }

    /**
     * setRefreshing(true) only draws the spinner and does not fire the listener, so both calls are
     * needed. Calling onRefresh without it would load with no visible progress.
     */
    public final void loadBooks() {
        SwipeRefreshLayout swipeRefreshLayout = this.swipeRefresh;
        if (swipeRefreshLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeRefresh");
            swipeRefreshLayout = null;
        }
        swipeRefreshLayout.setRefreshing(true);
        this.onRefreshListener.onRefresh();
    }

    @Override
    public void networkNotAvailable() {
        SwipeRefreshLayout swipeRefreshLayout = this.swipeRefresh;
        View view = null;
        if (swipeRefreshLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeRefresh");
            swipeRefreshLayout = null;
        }
        // The spinner must be cleared on every outcome, or it keeps turning after the request has
        // ended.
        swipeRefreshLayout.setRefreshing(false);
        LinearLayout linearLayout = this.statusLay;
        if (linearLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("statusLay");
            linearLayout = null;
        }
        // The panel shows an icon and a message, and the progress bar
        // is removed.
        linearLayout.setVisibility(View.VISIBLE);
        ProgressBar progressBar = this.statusProgress;
        if (progressBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("statusProgress");
            progressBar = null;
        }
        progressBar.setVisibility(View.GONE);
        ImageView imageView = this.statusIcon;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("statusIcon");
            imageView = null;
        }
        imageView.setVisibility(View.VISIBLE);
        ImageView imageView2 = this.statusIcon;
        if (imageView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("statusIcon");
            imageView2 = null;
        }
        imageView2.setImageResource(R.drawable.ic_no_internet);
        TextView textView = this.statusMessage;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("statusMessage");
        } else {
            view = textView;
        }
        ((TextView) view).setText(R.string.network_not_available);
    }

    @Override
    public void networkNotConnected() {
        SwipeRefreshLayout swipeRefreshLayout = this.swipeRefresh;
        View view = null;
        if (swipeRefreshLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeRefresh");
            swipeRefreshLayout = null;
        }
        swipeRefreshLayout.setRefreshing(false);
        LinearLayout linearLayout = this.statusLay;
        if (linearLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("statusLay");
            linearLayout = null;
        }
        linearLayout.setVisibility(View.VISIBLE);
        ProgressBar progressBar = this.statusProgress;
        if (progressBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("statusProgress");
            progressBar = null;
        }
        progressBar.setVisibility(View.GONE);
        ImageView imageView = this.statusIcon;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("statusIcon");
            imageView = null;
        }
        imageView.setVisibility(View.VISIBLE);
        ImageView imageView2 = this.statusIcon;
        if (imageView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("statusIcon");
            imageView2 = null;
        }
        imageView2.setImageResource(R.drawable.ic_no_internet);
        TextView textView = this.statusMessage;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("statusMessage");
        } else {
            view = textView;
        }
        ((TextView) view).setText(R.string.network_not_connected);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.presenter = new SearchPresenter2(this);
        Bundle args = getArguments();
        if (args != null) {
            this.key = args.getString("KEY", null);
        }
        // A missing bundle or a null "KEY" shows a toast and asks the host activity to finish.
        // finish only schedules the close, so the rest of this method still runs.
        if (this.key == null) {
            showToast(R.string.unknown_error);
            Activity activity = getActivity();
            Intrinsics.checkNotNull(activity);
            activity.finish();
        }
        // On a first creation fullSearch is still null here. Data reaches the adapter later
        // through setData in onLoaded.
        this.adapter = new SearchAdapter(fullSearch,
                new SearchAdapter.ClickListener() {
                    @Override
                    public void onBookClicked(int index, int id, String title) {
                        Intrinsics.checkNotNullParameter(title, "title");
                        // The details screen opens only when the host is a BaseActivity. In any
                        // other host the click does nothing.
                        if (getActivity() instanceof BaseActivity) {
                            BaseActivity baseActivity = (BaseActivity) getActivity();
                            Intrinsics.checkNotNull(baseActivity);
                            baseActivity.openBookDetails(id, title);
                        }
                    }

                    @Override
                    public void onItemClicked(int index, int type, int id, String title) {
                        Intrinsics.checkNotNullParameter(title, "title");
                        Intent intent = new Intent(getContext(), SearchActivity.class);
                        intent.putExtra("KEY", String.valueOf(id));
                        intent.putExtra("TYPE", type);
                        intent.putExtra("TITLE", title);
                        FragmentActivity activity = getActivity();
                        Intrinsics.checkNotNull(activity);
                        // Started from the activity, so the result for request 10003 goes to the
                        // activity's onActivityResult, not to this fragment.
                        activity.startActivityForResult(intent, 10003);
                    }

                    @Override
                    public void onSeeMoreClicked(String bookIds) {
                        Intrinsics.checkNotNullParameter(bookIds, "bookIds");
                        Intent intent = new Intent(getContext(), SearchActivity.class);
                        intent.putExtra("KEY", bookIds);
                        intent.putExtra("TYPE", 81);
                        intent.putExtra("TITLE", key);
                        FragmentActivity activity = getActivity();
                        Intrinsics.checkNotNull(activity);
                        activity.startActivityForResult(intent, 10003);
                    }
                });

        SearchPresenterContract searchPresenterContract = this.presenter;
        if (searchPresenterContract == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            searchPresenterContract = null;
        }
        // No load starts here. The first request comes from onResume, once the views are bound.
        searchPresenterContract.subscribe();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_common_list, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SearchPresenterContract searchPresenterContract = this.presenter;
        if (searchPresenterContract == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            searchPresenterContract = null;
        }
        searchPresenterContract.unsubscribe();
    }

    @Override
    public void onLoadFailed(String errorMessage) {
        Intrinsics.checkNotNullParameter(errorMessage, "errorMessage");
        SwipeRefreshLayout swipeRefreshLayout = this.swipeRefresh;
        View view = null;
        if (swipeRefreshLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeRefresh");
            swipeRefreshLayout = null;
        }
        swipeRefreshLayout.setRefreshing(false);
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            recyclerView = null;
        }
        recyclerView.setVisibility(View.INVISIBLE);
        LinearLayout linearLayout = this.statusLay;
        if (linearLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("statusLay");
            linearLayout = null;
        }
        linearLayout.setVisibility(View.VISIBLE);
        ProgressBar progressBar = this.statusProgress;
        if (progressBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("statusProgress");
            progressBar = null;
        }
        progressBar.setVisibility(View.GONE);
        ImageView imageView = this.statusIcon;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("statusIcon");
            imageView = null;
        }
        imageView.setVisibility(View.VISIBLE);
        ImageView imageView2 = this.statusIcon;
        if (imageView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("statusIcon");
            imageView2 = null;
        }
        imageView2.setImageResource(R.drawable.ic_no_internet);
        TextView textView = this.statusMessage;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("statusMessage");
        } else {
            view = textView;
        }
        ((TextView) view).setText(errorMessage);
    }

    @Override
    public void onLoaded(FullSearch fullSearch) {
        Intrinsics.checkNotNullParameter(fullSearch, "fullSearch");
        RecyclerView recyclerView = this.recyclerView;
        RecyclerView.Adapter listAdapter = null;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            recyclerView = null;
        }
        // The list may have been hidden by bindViews or by an earlier empty or failed result.
        if (recyclerView.getVisibility() != View.VISIBLE) {
            RecyclerView recyclerView2 = this.recyclerView;
            if (recyclerView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                recyclerView2 = null;
            }
            recyclerView2.setVisibility(View.VISIBLE);
        }
        SwipeRefreshLayout swipeRefreshLayout = this.swipeRefresh;
        if (swipeRefreshLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeRefresh");
            swipeRefreshLayout = null;
        }
        swipeRefreshLayout.setRefreshing(false);
        LinearLayout linearLayout = this.statusLay;
        if (linearLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("statusLay");
            linearLayout = null;
        }
        // GONE frees the panel's space, so the list fills the screen.
        linearLayout.setVisibility(View.GONE);
        // Stored here so later onResume calls do not reload results that are already on screen.
        this.fullSearch = fullSearch;
        SearchAdapter searchAdapter = this.adapter;
        if (searchAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            searchAdapter = null;
        }
        searchAdapter.setData(fullSearch);
        RecyclerView.Adapter currentAdapter = this.adapter;
        if (currentAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        } else {
            listAdapter = currentAdapter;
        }
        // The adapter's data was replaced as a whole, so the full list is redrawn.
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        MyAnalytics.sendScreen("FullSearchFragment");
        if (this.fullSearch == null) {
            loadBooks();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    public void searchResultEmpty() {
        SwipeRefreshLayout swipeRefreshLayout = this.swipeRefresh;
        View view = null;
        if (swipeRefreshLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeRefresh");
            swipeRefreshLayout = null;
        }
        swipeRefreshLayout.setRefreshing(false);
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            recyclerView = null;
        }
        recyclerView.setVisibility(View.INVISIBLE);
        LinearLayout linearLayout = this.statusLay;
        if (linearLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("statusLay");
            linearLayout = null;
        }
        linearLayout.setVisibility(View.VISIBLE);
        ProgressBar progressBar = this.statusProgress;
        if (progressBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("statusProgress");
            progressBar = null;
        }
        progressBar.setVisibility(View.GONE);
        ImageView imageView = this.statusIcon;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("statusIcon");
            imageView = null;
        }
        imageView.setVisibility(View.VISIBLE);
        ImageView imageView2 = this.statusIcon;
        if (imageView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("statusIcon");
            imageView2 = null;
        }
        imageView2.setImageResource(R.drawable.ic_internal_server_error);
        TextView textView = this.statusMessage;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("statusMessage");
        } else {
            view = textView;
        }
        ((TextView) view).setText(R.string.search_result_empty);
    }

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * The key travels in the arguments Bundle, which the framework restores when it recreates
         * the fragment. A null key makes onCreate close the activity.
         */
        public final SearchFragment newInstance(String key) {
            SearchFragment fragment = new SearchFragment();
            Bundle args = new Bundle();
            args.putString("KEY", key);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
