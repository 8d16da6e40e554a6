/*
 * Bookstore presenter that keeps a non-null view; unsubscribe does nothing.
 */
package app.bookstore;

import app.memo.Preconditions;

public class BookStorePresenter implements Subscription {

    public BookStoreView view;

    public BookStorePresenter(BookStoreView view) {
        this.view = Preconditions.checkNotNull(view);
    }

    @Override
    public void unsubscribe() {

    }
}
