package raven.reader.login;

import com.raven.reader.base.models.User;

import java.util.List;

public interface LoginView {

	void loginStopNetworkNotConnected();

	void loginStopNetworkNotAvailable();

    void onLoginSucceed(User user);

    void onLoginFailed(String errorMessage);

    /**
     * This is called on a 409 social-login reply, and the ids and categories come back unchanged
     * for requestLoginMerge.
     */
    void onUserMerge(String message, User user, List<Integer> categoryList, String userId, String socialId);

    void forgotPasswordSucceed(String email);

    void forgotPasswordFailed(String email, String errorMessage);

}
