/*
 * Presenter operations for search: load books for a query, subscribe, unsubscribe.
 */
package app.search.ui;

import base.BasePresenter;

public interface SearchPresenterContract extends BasePresenter {

    void loadBooks(String query);

    void subscribe();

    void unsubscribe();

}
