/*
 * Callbacks a search screen receives for network problems, load failure, empty results or loaded
 * results.
 */
package app.search.ui;

import com.raven.reader.base.models.FullSearch;

public interface SearchResultView {

    void networkNotAvailable();

    void networkNotConnected();

    void onLoadFailed(String message);

    void onLoaded(FullSearch fullSearch);

    void searchResultEmpty();
}
