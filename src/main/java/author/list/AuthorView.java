/*
 * Callbacks the presenter uses to report progress, loaded or relocalized items, and failures to
 * the fragment.
 */
package author.list;

import java.util.ArrayList;

public interface AuthorView {

    void networkNotAvailable();

    void networkNotConnected();

    void showProgress();

    void onAuthorLoaded(ArrayList<Object> items);

    void onAuthorLoadFailed(String errorMessage);

    void onLanguageChanged(ArrayList<Object> items);

}
