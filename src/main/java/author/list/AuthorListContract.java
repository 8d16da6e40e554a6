/*
 * Presenter calls the fragment makes: load a tab's list, stop work, and re-render items.
 */
package author.list;

import java.util.ArrayList;

import base.BasePresenter;

public interface AuthorListContract extends BasePresenter {

    void loadAuthors(int tabPosition);

    void unsubscribe();

    void changeLanguage(ArrayList<Object> items);

}
