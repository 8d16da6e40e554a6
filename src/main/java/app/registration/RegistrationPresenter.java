/*
 * Contract for the registration presenter: registration, e-mail and code verification, phone and
 * recommendation updates, and unsubscribe to detach the view and stop pending requests.
 */
package app.registration;

import com.raven.reader.base.models.User;

import java.util.List;

import base.BasePresenter;

public interface RegistrationPresenter extends BasePresenter {
    void requestEmailVerification(String email);

    void requestRegistration(User user, List<String> subjects);

    void unsubscribe();

    void updatePhone(String phone);

    void updateUserRecommendation(String recommendation);

    void validateVerificationCode(String code, String code_type);
}
