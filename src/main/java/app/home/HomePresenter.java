package app.home;

import base.BasePresenter;
import events.AppEventBus;

public interface HomePresenter extends BasePresenter {

    void loadHomeData();

    /**
     * Register with the bus when the screen becomes active and pair each call with unsubscribe on
     * the same bus.
     */
    void subscribe(AppEventBus bus); 	//Event bus

    void unsubscribe(AppEventBus bus);

    void loadRecentBooks();

    void openBook(int bookId, String bookName, String bookPath);
}
