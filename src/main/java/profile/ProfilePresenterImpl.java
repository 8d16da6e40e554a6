/*
 * Presenter for the profile screen. It turns each request into an asynchronous Retrofit call,
 * keeps the latest call of each kind so unsubscribe can cancel it, and reports results through
 * ProfileView. Failures are sorted the same way in each callback: no connection first, then no
 * network availability, then the error message. The category update is the exception and stays
 * silent beyond the two network cases. Successful responses are checked for a body and, for
 * updates, a body status code of 200 before stored data changes. After unsubscribe clears the
 * view, no result reaches it.
 */
package profile;

import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.Recommendation;
import com.raven.reader.base.models.SimpleApiResponse;
import com.raven.reader.base.models.User;
import com.raven.reader.base.utils.NetworkConnection;
import com.raven.reader.network.models.ApiResponseList;
import com.raven.reader.network.models.ApiResponseObject;
import com.raven.reader.network.utils.RetrofitConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import app.memo.Preconditions;

import raven.reader.task.home.HomeDataService;
import retrofit2.Response;

class ProfilePresenterImpl implements ProfilePresenter {

    /**
     * Set to null by unsubscribe. Every path that reports to the screen checks it first.
     */
    private ProfileView view;
    /**
     * The latest call of each kind, kept so unsubscribe can cancel it. A new request overwrites
     * the reference, so only the newest call is cancelled.
     */
    private Call<ApiResponseObject<User>> basicInfoCall;
    private Call<ApiResponseList<Recommendation>> recommendationCall;
    private Call<SimpleApiResponse> updatePasswordCall;
    private Call<SimpleApiResponse> updateRecommendationCall;

    ProfilePresenterImpl(ProfileView view) {
        this.view = Preconditions.checkNotNull(view);
    }

    /**
     * Each notify helper drops the result once the view is gone, because a call can finish after
     * the fragment has been destroyed.
     */
    private void notifyBasicInfoUpdateFailed(String message) {
        if (view == null) {
            return;
        }
        view.onBasicInfoUpdateFailed(message);
    }

    private void notifyBasicInfoUpdated() {
        if (view == null) {
            return;
        }
        view.onBasicInfoUpdated();
    }

    private void notifyPasswordUpdateFailed(String message) {
        if (view == null) {
            return;
        }
        view.onPasswordUpdateFailed(message);
    }

    private void notifyPasswordUpdated() {
        if (view == null) {
            return;
        }
        view.onPasswordUpdated();
    }

    private void notifyRecommendationLoadFailed(String message) {
        if (view == null) {
            return;
        }
        view.onRecommendationLoadFailed(message);
    }

    private void notifyRecommendationsLoaded(ArrayList<Recommendation> recommendationList) {
        if (view == null) {
            return;
        }

        Collections.sort(recommendationList, new Comparator<Recommendation>() {
            @Override
            public int compare(Recommendation recommendation, Recommendation t1) {
                // Ascending by sort order. An item with order 2 comes before one with 5, since 2 -
                // 5 is negative.
                return recommendation.getSortOrder() - t1.getSortOrder();
            }
        });

        // Mark the items saved in preferences as checked
        String preferred = BaseApplication.getSbPreferences().getPreferredItems();
        HashMap<String, String> checkedItems = new HashMap<>();
        if (!preferred.isEmpty()) {
            // Commas at both ends make each id match whole. For saved "3,12", id 3 matches but id
            // 1 does not.
            String comparedString = "," + preferred + ",";
            for (int i = 0; i < recommendationList.size(); i++) {
                Recommendation recommendation = recommendationList.get(i);
                if (comparedString.contains("," + recommendation.getSubjectId() + ",")) {
                    recommendation.setChecked(true);
                    recommendationList.set(i, recommendation);
                    checkedItems.put(String.valueOf(recommendation.getSubjectId()), recommendation.getSubjectName());
                }
            }
        }

        // The sorted list and the map of saved ticked ids go to the view together, so the fragment
        // can fill its static collections and label in one step.
        view.onRecommendationLoaded(recommendationList, checkedItems);
    }

    @Override
    public void getRecommendationList() {
        recommendationCall = RetrofitConstants.recommendations();
        recommendationCall.enqueue(new Callback<ApiResponseList<Recommendation>>() {
            @Override
            public void onFailure(Call<ApiResponseList<Recommendation>> call, Throwable t) {
                if (view == null) {
                    return;
                }

                // No connection is checked before availability, so a device without a connection
                // always gets networkNotConnected rather than networkNotAvailable.
                if (!NetworkConnection.getInstance().isConnected()) {
                    view.networkNotConnected();
                    return;
                }

                if (!NetworkConnection.getInstance().isAvailable()) {
                    view.networkNotAvailable();
                    return;
                }
                notifyRecommendationLoadFailed(t.getMessage());
            }

            @Override
            public void onResponse(Call<ApiResponseList<Recommendation>> call, Response<ApiResponseList<Recommendation>> response) {
                if (response.isSuccessful()) {
                    ApiResponseList<Recommendation> body = response.body();
                    if (body != null) {
                        ArrayList<Recommendation> recommendations = body.getData();
                        // A successful response with a missing or empty list is treated as a
                        // failure and carries the body's status message.
                        if (recommendations != null && !recommendations.isEmpty()) {
                            notifyRecommendationsLoaded(recommendations);
                        } else {
                            notifyRecommendationLoadFailed(body.getStatusMessage());
                        }
                    } else {
                        notifyRecommendationLoadFailed(response.message());
                    }
                } else {
                    notifyRecommendationLoadFailed(response.message());
                }
            }
        });
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // The view is cleared before cancelling. Retrofit reports a cancelled call through
        // onFailure, and that callback then finds no view and returns.
        view = null;
        if (recommendationCall != null) {
            recommendationCall.cancel();
        }
        if (basicInfoCall != null) {
            basicInfoCall.cancel();
        }
        if (updatePasswordCall != null) {
            updatePasswordCall.cancel();
        }
        if (updateRecommendationCall != null) {
            updateRecommendationCall.cancel();
        }
    }

    @Override
    public void updateUserBasicInfo(User user) {
        basicInfoCall = RetrofitConstants.updateUserBasicInfo(user);
        basicInfoCall.enqueue(new Callback<ApiResponseObject<User>>() {
            @Override
            public void onFailure(Call<ApiResponseObject<User>> call, Throwable t) {
                if (view == null) {
                    return;
                }
                if (!NetworkConnection.getInstance().isConnected()) {
                    view.networkNotConnected();
                    return;
                }

                if (!NetworkConnection.getInstance().isAvailable()) {
                    view.networkNotAvailable();
                    return;
                }
                notifyBasicInfoUpdateFailed(t.getMessage());
            }

            @Override
            public void onResponse(Call<ApiResponseObject<User>> call, Response<ApiResponseObject<User>> response) {
                if (response.isSuccessful()) {
                    ApiResponseObject<User> body = response.body();
                    if (body != null) {
                        // HTTP success is not enough; the body's own status code must also be 200.
                        if (body.getStatusCode() == 200) {
                            User user = body.getData();
                            // The returned user is stored before the view is told, because the
                            // fragment reads it back to redraw the navigation header.
                            BaseApplication.getSbPreferences().updateBasicInfo(user);
                            notifyBasicInfoUpdated();
                        } else {
                            notifyBasicInfoUpdateFailed(body.getStatusMessage());
                        }
                    } else {
                        notifyBasicInfoUpdateFailed(response.message());
                    }
                } else {
                    notifyBasicInfoUpdateFailed(response.message());
                }
            }
        });

    }

    @Override
    public void updateUserPassword(String oldPass, String newPass, String reNewPass) {
        updatePasswordCall = RetrofitConstants.updateUserPassword(oldPass, newPass, reNewPass);
        updatePasswordCall.enqueue(new Callback<SimpleApiResponse>() {
            @Override
            public void onFailure(Call<SimpleApiResponse> call, Throwable t) {
                if (view == null) {
                    return;
                }

                if (!NetworkConnection.getInstance().isConnected()) {
                    view.networkNotConnected();
                    return;
                }

                if (!NetworkConnection.getInstance().isAvailable()) {
                    view.networkNotAvailable();
                    return;
                }
                notifyPasswordUpdateFailed(t.getMessage());
            }

            @Override
            public void onResponse(Call<SimpleApiResponse> call, Response<SimpleApiResponse> response) {
                if (response.isSuccessful()) {
                    SimpleApiResponse body = response.body();
                    if (body != null) {
                        if (body.getStatusCode() == 200) {
                            // The response's token replaces the stored one before the view is told
                            // of success.
                            BaseApplication.getSbPreferences().updateToken(body.getToken());
                            notifyPasswordUpdated();
                        } else {
                            notifyPasswordUpdateFailed(body.getStatusMessage());
                        }
                    } else {
                        notifyPasswordUpdateFailed(response.message());
                    }
                } else {
                    notifyPasswordUpdateFailed(response.message());
                }
            }
        });
    }

    @Override
    public void updateUserRecommendation(String selectItems) {
        updateRecommendationCall = RetrofitConstants.updateRecommendation(selectItems);
        updateRecommendationCall.enqueue(new Callback<SimpleApiResponse>() {
            @Override
            public void onFailure(Call<SimpleApiResponse> call, Throwable t) {
                if (view == null) {
                    return;
                }
                // Only the network cases are reported. Any other failure produces nothing, since
                // the fragment has already updated its label and preferences.
                if (!NetworkConnection.getInstance().isConnected()) {
                    view.networkNotConnected();
                    return;
                }
                if (!NetworkConnection.getInstance().isAvailable()) {
                    view.networkNotAvailable();
                }
            }

            @Override
            public void onResponse(Call<SimpleApiResponse> call, Response<SimpleApiResponse> response) {
                // Only an HTTP success whose body status is 200 touches the home sync state. The
                // view is not told of the result either way.
                if (response.isSuccessful()) {
                    SimpleApiResponse body = response.body();
                    if (body != null && body.getStatusCode() == 200) {
                        // Reset the home sync state
                        BaseApplication.getSbPreferences().setHomeLastSyncDate(null);
                        HomeDataService.status = 1000;
                    }
                }
            }
        });
    }
}
