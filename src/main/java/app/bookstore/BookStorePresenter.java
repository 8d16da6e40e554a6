package app.bookstore;

import app.util.NullChecks;

public class BookStorePresenter implements Subscription {

    public BookStoreView view;

    public BookStorePresenter(BookStoreView view) {
        this.view = NullChecks.checkNotNull(view);
    }

    @Override
    public void unsubscribe() {

    }
}
