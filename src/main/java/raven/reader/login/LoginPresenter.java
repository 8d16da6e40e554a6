/*
 * Declares the login operations offered to the login screen: password reset, normal or phone
 * login, social login, social account merge, and teardown through unsubscribe.
 */
package raven.reader.login;

import com.raven.reader.base.models.User;

import java.util.List;

import base.BasePresenter;

public interface LoginPresenter extends BasePresenter {

    void requestForgotPassword(String email);

    void requestLogin(User user, boolean isLoginNormal);

    void requestSocialLogin(User user, String userId, String socialId, List<Integer> categoryList);

    void requestLoginMerge(User user, String userId, String socialId, List<Integer> categoryList);

    void unsubscribe();

}
