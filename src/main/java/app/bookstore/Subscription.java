/*
 * Presenter contract that adds unsubscribe, which the bookstore fragment calls in onDestroy.
 */
package app.bookstore;

import base.BasePresenter;

public interface Subscription extends BasePresenter {
    public void unsubscribe();
}
