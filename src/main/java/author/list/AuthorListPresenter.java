/*
 * Loads one of three lists (categories, publishers or authors) through Retrofit and hands the
 * result to an attached view. loadAuthors picks the call and stores it, enqueueRequest runs it and
 * sends the response to showData or showError, and showData either passes the list straight
 * through or sorts it via changeLanguage. The view is the shared state: unsubscribe clears it and
 * cancels the stored calls, and every path that reaches the view checks first that it is still
 * set, so late callbacks are dropped.
 */
package author.list;

import com.raven.reader.base.models.Author;
import com.raven.reader.base.models.Category;
import com.raven.reader.base.models.Publisher;
import com.raven.reader.base.utils.NetworkConnection;
import com.raven.reader.base.utils.SBConstants;
import com.raven.reader.network.models.ApiResponseList;
import com.raven.reader.network.utils.RetrofitConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import retrofit2.Call;
import retrofit2.Callback;
import app.memo.Preconditions;
import retrofit2.Response;

public class AuthorListPresenter implements AuthorListContract {

    /**
     * Set non-null by the constructor and cleared only by unsubscribe; null afterwards means
     * results must be discarded.
     */
    public AuthorView view;

    /**
     * Each field keeps the latest call of its kind so unsubscribe can cancel it; a newer load of
     * the same kind replaces the older reference.
     */
    public Call<ApiResponseList<Category>> categoriesCall;
    public Call<ApiResponseList<Publisher>> publishersCall;
    public Call<ApiResponseList<Author>> authorsCall;

    public AuthorListPresenter(AuthorView view) {
        this.view = Preconditions.checkNotNull(view);
    }

    @Override
    public void loadAuthors(int viewId) {

        // The constructor rejects a null view, but unsubscribe can null it before a later load.
        if (view != null) {
            view.showProgress();
        }

        // 5 loads categories, 6 loads publishers, anything else loads authors
        Call call;
        if (viewId == 5)
            call = categoriesCall = RetrofitConstants.categories();
        else if (viewId == 6)
            call = publishersCall = RetrofitConstants.publishers();
        else
            call = authorsCall = RetrofitConstants.authors();

        enqueueRequest(call);
    }

    @Override
    public void unsubscribe() {

        // Cleared before cancelling, so the failure callbacks that cancellation triggers find no
        // view and return early.
        this.view = null;

        if (categoriesCall != null)
            categoriesCall.cancel();

        if (publishersCall != null)
            publishersCall.cancel();

        if (authorsCall != null)
            authorsCall.cancel();
    }

    public final void showError(String message) {

        if (view == null)
            return;

        // For example, a message of "Timeout" reaches the view as "Timeout, tap to retry."; a null
        // message becomes "null, tap to retry.".
        String msg = message + ", " + "tap to retry.";
        view.onAuthorLoadFailed(msg);
    }

    public final void showData(ArrayList<Object> authors) {
        if (this.view == null)
            return;

        // In Bangla mode the server order is kept; otherwise the list is sorted by name and
        // delivered through onLanguageChanged rather than onAuthorLoaded.
        if (SBConstants.appIsInBangla)
            view.onAuthorLoaded(authors);
        else
            changeLanguage(authors);
    }

    @Override
    public void changeLanguage(ArrayList<Object> authors) {

        if (authors != null && authors.size() > 0) {
            // Sorts in place, so the caller's list is reordered; both names are lowercased before
            // comparing, so the order ignores case, e.g. "apple" sorts before "Banana".
            Collections.sort(authors, new Comparator<Object>() {
                @Override
                public int compare(Object o1, Object o2) {
                    String name1 = "";
                    String name2 = "";

                    if (o1 instanceof Author && o2 instanceof Author) {
                        name1 = ((Author) o1).getAuthorName().toLowerCase();
                        name2 = ((Author) o2).getAuthorName();
                    } else if (o1 instanceof Category && o2 instanceof Category) {
                        name1 = ((Category) o1).getSubjectName().toLowerCase();
                        name2 = ((Category) o2).getSubjectName();
                    } else if (o1 instanceof Publisher && o2 instanceof Publisher) {
                        name1 = ((Publisher) o1).getPublisherName().toLowerCase();
                        name2 = ((Publisher) o2).getPublisherName();
                    } else {
                        return -1;
                    }

                    return name1.compareTo(name2.toLowerCase());
                }
            });
        }

        // The sort still happens when no view is attached; only the callback is skipped.
        if (view == null)
            return;

        view.onLanguageChanged(authors);
    }

    public final <T> void enqueueRequest(Call<ApiResponseList<T>> call) {

        call.enqueue(new Callback<ApiResponseList<T>>() {
            @Override
            public void onResponse(Call<ApiResponseList<T>> call, Response<ApiResponseList<T>> response) {

                // body() is null for responses that are not successful, so the HTTP status message
                // is shown instead.
                ApiResponseList<T> responseList = response.body();
                if (responseList != null) {
                    ArrayList<T> data = responseList.getData();

                    // An empty data list is treated as an error and shows the server's status
                    // message.
                    if (data == null || data.isEmpty()) {
                        showError(responseList.getStatusMessage());
                    } else {
                        // Casting through a wildcard lets one showData handle every element type;
                        // the list itself is passed on, not copied.
                        ArrayList<Object> _data = (ArrayList<Object>) (ArrayList<?>) data;
                        showData(_data);
                    }
                } else {
                    showError(response.message());
                }
            }


            @Override
            public void onFailure(Call<ApiResponseList<T>> call, Throwable t) {

                if (view == null)
                    return;

                // Connectivity is checked before the generic message, so the view gets a specific
                // offline callback rather than the throwable's text.
                if (!NetworkConnection.getInstance().isConnected()) {
                    view.networkNotConnected();
                    return;
                }

                if (!NetworkConnection.getInstance().isAvailable()) {
                    view.networkNotAvailable();
                    return;
                }

                showError(t.getMessage());
            }
        });

    }
}
