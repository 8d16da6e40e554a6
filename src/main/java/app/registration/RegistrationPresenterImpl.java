/*
 * Runs the registration screen's network work over Retrofit. Each request method builds a call
 * through RetrofitConstants, keeps it in its field and enqueues it. The callbacks fold transport
 * failures, unsuccessful HTTP replies, missing bodies and non-200 status codes into one message
 * for the view, and most paths also report to MyAnalytics. start loads the recommendation list,
 * and a registration whose returned user has no phone goes straight on to e-mail verification.
 * unsubscribe clears the view and cancels the stored calls; every callback checks the view for
 * null before using it, so late results reach no view.
 */
package app.registration;

import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.Promo;
import com.raven.reader.base.models.Recommendation;
import com.raven.reader.base.models.SimpleApiResponse;
import com.raven.reader.base.models.User;
import com.raven.reader.base.utils.MyAnalytics;
import com.raven.reader.base.utils.NetworkConnection;
import com.raven.reader.network.models.ApiResponseList;
import com.raven.reader.network.models.ApiResponseObject;
import com.raven.reader.network.utils.RetrofitConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import app.memo.Preconditions;

public class RegistrationPresenterImpl implements RegistrationPresenter {
    /**
     * Each field holds only the latest call of its kind: repeating a request overwrites it, so
     * unsubscribe cancels only the newest one of each.
     */
    public retrofit2.Call<ApiResponseObject<User>> registrationCall;
    public retrofit2.Call<SimpleApiResponse> emailCall;
    public retrofit2.Call<ApiResponseObject<Promo>> validationCall;
    public retrofit2.Call<ApiResponseObject<Promo>> phoneCall;
    public retrofit2.Call<ApiResponseList<Recommendation>> recommendationsCall;
    public retrofit2.Call<SimpleApiResponse> recommendationUpdateCall;
    /**
     * Public and mutable; unsubscribe sets it to null, and every callback treats that as the
     * signal to stop talking to the screen.
     */
    public RegistrationView view;

    public RegistrationPresenterImpl(RegistrationView view) {
        this.view = Preconditions.checkNotNull(view);
    }
    @Override
    public void start() {
        // Only the recommendation list is fetched on start; registration and verification wait for
        // the view to ask.
        getRecommendationList();
    }
    @Override
    public void unsubscribe() {
        // The view is cleared before the cancels, so a callback delivered afterwards, including
        // the failure Retrofit reports for a cancelled call, finds no view; analytics sent before
        // a null check still runs.
        view = null;
        if (registrationCall != null) {
            registrationCall.cancel();
        }
        if (emailCall != null) {
            emailCall.cancel();
        }
        if (validationCall != null) {
            validationCall.cancel();
        }
        if (phoneCall != null) {
            phoneCall.cancel();
        }
        if (recommendationsCall != null) {
            recommendationsCall.cancel();
        }
        if (recommendationUpdateCall != null) {
            recommendationUpdateCall.cancel();
        }
    }

    @Override
    public void requestRegistration(User user, List<String> subjects) {
        // Delegates unchanged to sendRegistration, which holds the request and response handling.
        sendRegistration(user, subjects);
    }

    public final void sendRegistration(User user, List<String> selected_interests) {
        this.registrationCall = RetrofitConstants.registration(user, selected_interests);
        this.registrationCall.enqueue(new retrofit2.Callback<ApiResponseObject<User>>() {
            @Override
            public void onFailure(retrofit2.Call<ApiResponseObject<User>> call, Throwable err) {
                // Analytics comes before the view check, so a failure is logged even after
                // unsubscribe.
                MyAnalytics.sendError("registrationFailed", err.getMessage());
                if (view == null) {
                    return;
                }
                String errMessage;
                // No connection takes precedence over no availability, and the exception message
                // is used only when both checks pass; the view's network methods supply the text,
                // so when offline the failure shows the string from networkNotConnected.
                if (!NetworkConnection.getInstance().isConnected()) {
                    errMessage = view.networkNotConnected();
                } else if (!NetworkConnection.getInstance().isAvailable()) {
                    errMessage = view.networkNotAvailable();
                } else {
                    errMessage = err.getMessage();
                }
                view.onRegistrationFailed(errMessage);
            }

            @Override
            public void onResponse(retrofit2.Call<ApiResponseObject<User>> call, retrofit2.Response<ApiResponseObject<User>> response) {
                // Only a 200 body carrying a User with a non-blank token returns early; every
                // other branch ends in notifyRegistrationError with the best message at hand.
                String message = null;
                if (response.isSuccessful()) {
                    ApiResponseObject<User> resp = response.body();
                    if (resp == null) {
                        message = response.message();
                    } else if (resp.getStatusCode() == 200) {
                        Object data = resp.getData();
                        // The instanceof test also rejects null data, which then falls back to the
                        // status message.
                        if (data instanceof User) {
                            User user = (User) data;
                            String token = user.getToken();
                            // Trimming makes a token of only spaces count as missing, reported as
                            // user token empty.
                            if (token == null || token.trim().isEmpty()) {
                                message = "user token empty";
                            } else {
                                completeRegistration(user);
                                return;
                            }
                        } else {
                            message = resp.getStatusMessage();
                        }
                    } else {
                        message = resp.getStatusMessage();
                    }
                } else {
                    message = response.message();
                }
                notifyRegistrationError(message);
            }
        });
    }
    /**
     * Analytics is sent whether or not a view is attached, after the view has been told.
     */
    public final void notifyRegistrationError(String message) {
        if (view != null) {
            view.onRegistrationFailed(message);
        }
        MyAnalytics.sendError("registrationFailed", message);
    }
    // Users without a phone number continue with e-mail verification
    public final void completeRegistration(User response) {
        // The flag is set before the phone check, so it is recorded on both paths and even with no
        // view attached.
        BaseApplication.getSbPreferences().setJustNewLoginSuccess(true);
        String phoneNo = response.getPhone();
        // A phone of only spaces counts as blank: such a user is never passed to
        // onRegistrationsSucceed, and the view hears only from the e-mail verification callbacks
        // instead.
        if (phoneNo == null || phoneNo.trim().isEmpty()) {
            requestEmailVerification(response.getEmail());
        } else if (view != null) {
            view.onRegistrationsSucceed(response);
        }
    }

    public void getRecommendationList() {
        this.recommendationsCall = RetrofitConstants.recommendations();
        this.recommendationsCall.enqueue(new retrofit2.Callback<ApiResponseList<Recommendation>>() {
            @Override
            public void onFailure(retrofit2.Call<ApiResponseList<Recommendation>> call, Throwable err) {
                if (view == null) {
                    return;
                }
                // Here the strings returned by the network methods are discarded and no analytics
                // is sent; onRecommendationLoadFailed is called only when both network checks
                // pass.
                if (!NetworkConnection.getInstance().isConnected()) {
                    view.networkNotConnected();
                } else if (!NetworkConnection.getInstance().isAvailable()) {
                    view.networkNotAvailable();
                } else {
                    notifyRecommendationError(err.getMessage());
                }
            }
            @Override
            public void onResponse(retrofit2.Call<ApiResponseList<Recommendation>> call, retrofit2.Response<ApiResponseList<Recommendation>> response) {
                String message = null;
                if (response.isSuccessful()) {
                    ApiResponseList<Recommendation> resp = response.body();
                    if (resp == null) {
                        message = response.message();
                    } else {
                        // A null list and an empty list are both errors carrying the status
                        // message; only a non-empty list reaches notifyRecommendations.
                        ArrayList<Recommendation> recommendations = resp.getData();
                        if (recommendations == null) {
                            message = resp.getStatusMessage();
                        } else if (!recommendations.isEmpty()) {
                            notifyRecommendations(recommendations);
                            return;
                        } else {
                            message = resp.getStatusMessage();
                        }
                    }
                } else {
                    message = response.message();
                }
                notifyRecommendationError(message);
            }
        });
    }
    public final void notifyRecommendationError(String message) {
        if (this.view == null) {
            return;
        }
        this.view.onRecommendationLoadFailed(message);
    }
    // Sorts the list and marks the items already stored as preferred
    public final void notifyRecommendations(ArrayList<Recommendation> recommendations) {
        // The view is read once into a local so the null check and the final callback use the same
        // reference.
        RegistrationView view = this.view;
        if (view == null) {
            return;
        }
        // Sorts the server list in place, ascending by sort order: orders 3, 1, 2 become 1, 2, 3.
        Collections.sort(recommendations, new Comparator<Recommendation>() {
            @Override
            public int compare(Recommendation lhs, Recommendation rhs) {
                return lhs.getSortOrder() - rhs.getSortOrder();
            }
        });
        // The preference string is matched as a comma-separated list of subject ids; an empty one
        // leaves every item unchecked and the map empty.
        String interests = BaseApplication.getSbPreferences().getPreferredItems();
        HashMap<String, String> checkedItems = new HashMap<>();
        if (!interests.isEmpty()) {
            // Padding both ends with commas makes only whole ids match: for 12,3 the text is
            // ,12,3, so subject 3 matches ,3, while subject 2 finds no ,2, inside 12.
            String auxInterests = "," + interests + ",";
            for (int i = 0; i < recommendations.size(); i++) {
                Recommendation recommendation = recommendations.get(i);
                if (auxInterests.contains("," + recommendation.getSubjectId() + ",")) {
                    recommendation.setChecked(true);
                    recommendations.set(i, recommendation);
                    // The map is keyed by the subject id as text and holds its name; a repeated id
                    // keeps the last name.
                    checkedItems.put(String.valueOf(recommendation.getSubjectId()), recommendation.getSubjectName());
                }
            }
        }
        // The view receives the same list object, now sorted and flagged, together with the map of
        // checked items.
        view.onRecommendationLoaded(recommendations, checkedItems);
    }

    @Override
    public void updateUserRecommendation(String recId) {
        // The id is passed to the server call as given; the outcome is reported only through the
        // recommendation update callbacks.
        this.recommendationUpdateCall = RetrofitConstants.updateRecommendation(recId);
        this.recommendationUpdateCall.enqueue(new retrofit2.Callback<SimpleApiResponse>() {
            @Override
            public void onFailure(retrofit2.Call<SimpleApiResponse> call, Throwable err) {
                if (view == null) {
                    return;
                }
                if (!NetworkConnection.getInstance().isConnected()) {
                    view.networkNotConnected();
                } else if (!NetworkConnection.getInstance().isAvailable()) {
                    view.networkNotAvailable();
                } else {
                    view.onRecommendationUpdateFailed(err.getMessage());
                }
            }
            @Override
            public void onResponse(retrofit2.Call<SimpleApiResponse> call, retrofit2.Response<SimpleApiResponse> response) {
                // With no view the response is ignored completely, since this request sends no
                // analytics.
                if (view == null) {
                    return;
                }
                String message = null;
                if (response.isSuccessful()) {
                    SimpleApiResponse resp = response.body();
                    if (resp == null) {
                        message = response.message();
                    } else if (resp.getStatusCode() == 200) {
                        view.onRecommendationUpdated();
                        return;
                    } else {
                        message = resp.getStatusMessage();
                    }
                } else {
                    message = response.message();
                }
                view.onRecommendationUpdateFailed(message);
            }
        });
    }

    /**
     * The verification helpers only reach the view; callers that want analytics send it
     * themselves.
     */
    public final void notifyVerificationError(String message) {
        if (view != null) {
            view.onVerificationFailed(message);
        }
    }
    public final void notifyVerificationSuccess(String type, Promo promo) {
        if (view != null) {
            view.onVerificationSucceed(type, promo);
        }
    }

    @Override
    public void requestEmailVerification(final String email) {
        // email is final so the callback can hand it back to the code dialog.
        this.emailCall = RetrofitConstants.emailVerification(email);
        this.emailCall.enqueue(new retrofit2.Callback<SimpleApiResponse>() {
            @Override
            public void onFailure(retrofit2.Call<SimpleApiResponse> call, Throwable err) {
                String errMessage;
                MyAnalytics.sendError("emailVerificationFailed", err.getMessage());
                if (view == null) {
                    return;
                }
                if (!NetworkConnection.getInstance().isConnected()) {
                    errMessage = view.networkNotConnected();
                } else if (!NetworkConnection.getInstance().isAvailable()) {
                    errMessage = view.networkNotAvailable();
                } else {
                    errMessage = err.getMessage();
                }
                // Failures here use onVerificationFailed, the same callback as code validation and
                // the phone update.
                view.onVerificationFailed(errMessage);
            }
            @Override
            public void onResponse(retrofit2.Call<SimpleApiResponse> call, retrofit2.Response<SimpleApiResponse> response) {
                String message = null;
                if (response.isSuccessful()) {
                    SimpleApiResponse resp = response.body();
                    if (resp == null) {
                        message = response.message();
                    } else if (resp.getStatusCode() == 200) {
                        // On 200 the code dialog opens with false and the same address; without a
                        // view the success is dropped silently.
                        if (view != null) {
                            view.showVerificationCodeAlertDialog(false, email);
                            return;
                        }
                        return;
                    } else {
                        message = resp.getStatusMessage();
                    }
                } else {
                    message = response.message();
                }
                // A null message, for example a body whose status message is null, reports nothing
                // to the view or to analytics.
                if (message != null) {
                    notifyVerificationError(message);
                    MyAnalytics.sendError("emailVerificationFailed", message);
                }
            }
        });
    }
    @Override
    public void updatePhone(String phone) {
        // The phone call shares the verification callbacks, so its failures reach
        // onVerificationFailed.
        this.phoneCall = RetrofitConstants.updatePhone(phone);
        this.phoneCall.enqueue(new retrofit2.Callback<ApiResponseObject<Promo>>() {
            @Override
            public void onFailure(retrofit2.Call<ApiResponseObject<Promo>> call, Throwable err) {
                MyAnalytics.sendError("updatePhone", err.getMessage());
                if (view == null) {
                    return;
                }
                String errMessage;
                if (!NetworkConnection.getInstance().isConnected()) {
                    errMessage = view.networkNotConnected();
                } else if (!NetworkConnection.getInstance().isAvailable()) {
                    errMessage = view.networkNotAvailable();
                } else {
                    errMessage = err.getMessage();
                }
                view.onVerificationFailed(errMessage);
            }
            @Override
            public void onResponse(retrofit2.Call<ApiResponseObject<Promo>> call, retrofit2.Response<ApiResponseObject<Promo>> response) {
                String message = null;
                if (response.isSuccessful()) {
                    ApiResponseObject<Promo> resp = response.body();
                    if (resp == null) {
                        message = response.message();
                    } else if (resp.getStatusCode() == 200) {
                        List<Promo> promos = resp.getPromos();
                        // Only the first promo is passed on; a null or empty list gives a null promo.
                        if (promos != null && !promos.isEmpty()) {
                            notifyVerificationSuccess("Phone", promos.get(0));
                            return;
                        } else {
                            notifyVerificationSuccess("Phone", null);
                            return;
                        }
                    } else {
                        message = resp.getStatusMessage();
                    }
                } else {
                    // An unsuccessful HTTP reply goes to the view directly, skipping the
                    // null-message check and the analytics that a non-200 body gets below.
                    notifyVerificationError(response.message());
                    return;
                }
                if (message != null) {
                    notifyVerificationError(message);
                    MyAnalytics.sendError("updatePhone", message);
                }
            }
        });
    }
    @Override
    public void validateVerificationCode(String code, String code_type) {
        // Success is always reported with type Email, whatever code_type was sent.
        this.validationCall = RetrofitConstants.validateVerificationCode(code, code_type);
        this.validationCall.enqueue(new retrofit2.Callback<ApiResponseObject<Promo>>() {
            @Override
            public void onFailure(retrofit2.Call<ApiResponseObject<Promo>> call, Throwable err) {
                MyAnalytics.sendError("validateVerificationCode", err.getMessage());
                if (view == null) {
                    return;
                }
                String errMessage;
                if (!NetworkConnection.getInstance().isConnected()) {
                    errMessage = view.networkNotConnected();
                } else if (!NetworkConnection.getInstance().isAvailable()) {
                    errMessage = view.networkNotAvailable();
                } else {
                    errMessage = err.getMessage();
                }
                view.onVerificationFailed(errMessage);
            }

            @Override
            public void onResponse(retrofit2.Call<ApiResponseObject<Promo>> call, retrofit2.Response<ApiResponseObject<Promo>> response) {
                String message = null;
                if (response.isSuccessful()) {
                    ApiResponseObject<Promo> resp = response.body();
                    if (resp == null) {
                        message = response.message();
                    } else if (resp.getStatusCode() == 200) {
                        List<Promo> promos = resp.getPromos();
                        // As with the phone update, only the first promo is passed on, or null
                        // when there are none.
                        if (promos == null || promos.isEmpty()) {
                            notifyVerificationSuccess("Email", null);
                            return;
                        } else {
                            notifyVerificationSuccess("Email", promos.get(0));
                            return;
                        }
                    } else {
                        message = resp.getStatusMessage();
                    }
                } else {
                    message = response.message();
                }
                if (message != null) {
                    notifyVerificationError(message);
                    MyAnalytics.sendError("validateVerificationCode", message);
                }
            }
        });
    }
}
