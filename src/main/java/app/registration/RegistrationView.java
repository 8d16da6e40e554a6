/*
 * Callbacks the registration presenter uses to report results: recommendation loading and
 * updating, registration, verification, and a request to show the code dialog. The two network
 * methods return the text that most failure handlers pass on as the error.
 */
package app.registration;

import com.raven.reader.base.models.Promo;
import com.raven.reader.base.models.Recommendation;
import com.raven.reader.base.models.User;

import java.util.ArrayList;
import java.util.HashMap;

public interface RegistrationView {

    void onRecommendationLoadFailed(String error);

    void onRecommendationLoaded(ArrayList<Recommendation> recommendations, HashMap<String, String> checkedItems);

    void onRecommendationUpdateFailed(String error);

    void onRecommendationUpdated();

    void onRegistrationFailed(String error);

    void onRegistrationsSucceed(User user);

    void onVerificationFailed(String error);

    void onVerificationSucceed(String codeType, Promo promo);

    void showVerificationCodeAlertDialog(boolean monospace, String email);

    String networkNotAvailable();

    String networkNotConnected();
}
