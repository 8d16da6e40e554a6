/*
 * Runs one full search through Retrofit and reports the outcome to a SearchResultView. loadBooks
 * enqueues the request and keeps it in call. The callback sends a successful body whose status
 * code is 200 to handleResult, and every other outcome to showError. handleResult reports an empty
 * result when all four lists are null or empty, and otherwise saves any books locally before
 * calling onLoaded. unsubscribe clears view and cancels call, after which both reporting methods
 * return without doing anything.
 */
package app.search.ui;

import com.raven.reader.base.models.FullSearch;
import com.raven.reader.base.models.SearchBook;
import com.raven.reader.base.utils.NetworkConnection;
import com.raven.reader.database.book.BookStoreDB;
import com.raven.reader.network.utils.RetrofitConstants;

import retrofit2.Call;
import retrofit2.Callback;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import app.memo.Preconditions;

import retrofit2.Response;

public final class SearchPresenter2 implements SearchPresenterContract {

    /**
     * Becomes null after unsubscribe. Every reporting path checks it first.
     */
    public SearchResultView view;
    /**
     * Holds only the latest request, because each loadBooks call replaces it. unsubscribe can
     * therefore cancel only that one.
     */
    public Call<FullSearch> call;

    public SearchPresenter2(SearchResultView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.view = Preconditions.checkNotNull(view);
    }

    /**
     * Connection state is checked before the message is used. For example, "Not Found" with a
     * working connection becomes "Not Found, tap to retry.", while having no connection shows the
     * fixed not-connected screen and discards the message.
     */
    public final void showError(String errorMessage) {
        if (this.view == null) {
            return;
        }
        if (!NetworkConnection.getInstance().isConnected()) {
            SearchResultView view = this.view;
            Intrinsics.checkNotNull(view);
            view.networkNotConnected();
        } else if (!NetworkConnection.getInstance().isAvailable()) {
            SearchResultView view2 = this.view;
            Intrinsics.checkNotNull(view2);
            view2.networkNotAvailable();
        } else {
            String msg = Intrinsics.stringPlus(errorMessage, ", tap to retry.");
            SearchResultView view3 = this.view;
            Intrinsics.checkNotNull(view3);
            Intrinsics.checkNotNull(msg);
            view3.onLoadFailed(msg);
        }
    }

    public final void handleResult(FullSearch fullSearch) {
        if (this.view == null) {
            return;
        }
        // Null and empty lists count the same. The result is empty only when all four lists have
        // nothing in them.
        if ((fullSearch.getBookList() == null || fullSearch.getBookList().isEmpty())
                && (fullSearch.getAuthorList() == null || fullSearch.getAuthorList().isEmpty())
                && (fullSearch.getCategoryList() == null || fullSearch.getCategoryList().isEmpty())
                && (fullSearch.getPublisherList() == null || fullSearch.getPublisherList().isEmpty())) {
            SearchResultView view = this.view;
            Intrinsics.checkNotNull(view);
            view.searchResultEmpty();
            return;
        }
        // Only books are saved locally. Authors, categories and publishers go straight to the
        // view.
        if (fullSearch.getBookList() != null && !fullSearch.getBookList().isEmpty()) {
            final BookStoreDB db = new BookStoreDB();
            ArrayList<SearchBook> bookList = fullSearch.getBookList();
            Intrinsics.checkNotNull(bookList);
            db.insertSearchBook(bookList);
        }
        SearchResultView view = this.view;
        Intrinsics.checkNotNull(view);
        view.onLoaded(fullSearch);
    }

    @Override
    public void loadBooks(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Builds a new request on every call. The request kept before is not cancelled here.
        this.call = RetrofitConstants.searchFull(key);
        Call<FullSearch> call2 = this.call;
        Intrinsics.checkNotNull(call2);
        call2.enqueue(new Callback<FullSearch>() {
            @Override
            public void onFailure(Call<FullSearch> call, Throwable t) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(t, "t");
                String message = t.getMessage() != null ? t.getMessage() : t.toString();
                // A Throwable with a null message falls back to its description before reaching showError.
                Intrinsics.checkNotNull(message);
                showError(message);
            }

            @Override
            public void onResponse(Call<FullSearch> call, Response<FullSearch> response) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                // An HTTP error, a missing body and a status code other than 200 in the body all
                // end in showError.
                if (response.isSuccessful()) {
                    FullSearch fullSearch = response.body();
                    if (fullSearch != null) {
                        if (fullSearch.getStatusCode() == 200) {
                            handleResult(fullSearch);
                        } else {
                            showError(fullSearch.getStatusMessage());
                        }
                    } else {
                        showError(response.message());
                    }
                } else {
                    showError(response.message());
                }
            }
        });
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        // Cleared before cancelling, so if the cancelled call reports a failure, showError finds
        // no view and returns.
        this.view = null;
        if (this.call != null) {
            Call<FullSearch> call2 = this.call;
            Intrinsics.checkNotNull(call2);
            call2.cancel();
        }
    }
}
