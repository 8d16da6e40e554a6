/*
 * Sends login, phone, social login, merge and forgot-password requests asynchronously through
 * Retrofit calls built by RetrofitConstants, and turns each reply into a single callback on the
 * LoginView. Each request keeps its Call in a field so that unsubscribe can cancel every pending
 * call and clear the view. After that, the helper methods return early on the null view, so late
 * replies are dropped. An unverified phone login chains into updatePhone before success is
 * reported. Every success path sets a just-logged-in flag in shared preferences, and a login
 * through requestLogin also stores the token in SBConstants.userToken.
 */
package raven.reader.login;

import com.google.gson.JsonElement;
import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.MobileNumber;
import com.raven.reader.base.models.Promo;
import com.raven.reader.base.models.User;
import com.raven.reader.base.utils.NetworkConnection;
import com.raven.reader.base.utils.SBConstants;
import com.raven.reader.network.models.ApiResponseObject;
import com.raven.reader.network.utils.RetrofitConstants;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.memo.Preconditions;

public class LoginPresenterImpl implements LoginPresenter {

    /**
     * Set to null by unsubscribe. Every path that reaches the view checks it first, so replies
     * that arrive after teardown are ignored.
     */
    public LoginView view;

    /**
     * Each field holds the latest call of its kind so unsubscribe can cancel it. Starting another
     * request of the same kind overwrites the reference.
     */
    public Call<ApiResponseObject<User>> loginCall;
    public Call<MobileNumber> mobileNumberCall;
    public Call<JsonElement> forgotPasswordCall;
    public Call<ApiResponseObject<User>> socialLoginCall;
    public Call<ApiResponseObject<User>> loginMergeCall;
    public Call<ApiResponseObject<Promo>> updatePhoneCall;

	public LoginPresenterImpl(LoginView view) {
		this.view = Preconditions.checkNotNull(view);
	}

    /**
     * The show helpers all guard against a null view, which is the state after unsubscribe, so
     * callers can invoke them from any callback.
     */
    public final void showLoginFailed(String errorMessage) {
        if (view == null) {
            return;
        }

        view.onLoginFailed(errorMessage);
    }

    public final void showUserMerge(String message, User user, List<Integer> categoryList, String userId, String socialId) {
        if (view == null) {
            return;
        }

        view.onUserMerge(message, user, categoryList, userId, socialId);
    }

    public final void showForgotPasswordSucceed(String email) {
        if (view == null) {
            return;
        }

        view.forgotPasswordSucceed(email);
    }

    public final void showForgotPasswordFailed(String email, String errorMessage) {
        if (view == null) {
            return;
        }

        view.forgotPasswordFailed(email, errorMessage);
    }

    /**
     * The just-logged-in flag is written before the view check, so it is set even if the screen
     * has already unsubscribed.
     */
    public final void handleLoginSuccess(User user) {
        // flag status is new login
        BaseApplication.getSbPreferences().setJustNewLoginSuccess(true);

        if (view != null) {
            view.onLoginSucceed(user);
        }
    }

	// check if errorMessage is error by network problem, otherwise report error message
	public final void reportLoginNetworkError(String errorMessage) {
		if (view == null) {
			return;
		}

		// Connection is checked first, then availability. Only when NetworkConnection reports both
		// is the raw error text shown, so an offline device gets loginStopNetworkNotConnected
		// instead of the exception message.
		if (!NetworkConnection.getInstance().isConnected()) {
			view.loginStopNetworkNotConnected();
		} else if (!NetworkConnection.getInstance().isAvailable()) {
			view.loginStopNetworkNotAvailable();
		} else {
			view.onLoginFailed(errorMessage);
		}
	}

    /**
     * Second step of an unverified phone login. It sends the phone to the server, and on status
     * 200 saves the first promo if there is one, marks the user verified both in preferences and
     * on the passed User, then reports success. Any other outcome reports failure.
     */
    public final void updatePhone(final String phone, final User user) {
        updatePhoneCall = RetrofitConstants.updatePhone(phone);
        updatePhoneCall.enqueue(new Callback<ApiResponseObject<Promo>>() {
            @Override
            public void onResponse(Call<ApiResponseObject<Promo>> call, Response<ApiResponseObject<Promo>> response) {
                // An HTTP success with an empty body falls through to the response.message()
                // failure at the bottom. A body with a non-200 status reports the server's status
                // message instead.
                if (response.isSuccessful()) {
                    ApiResponseObject<Promo> baseOnline = response.body();
                    if (baseOnline != null) {
                        if (baseOnline.getStatusCode() == 200) {
                            List<Promo> promoList = baseOnline.getPromos();
                            if (promoList != null && !promoList.isEmpty()) {
                                // Only the first promo is kept. A null or empty list skips saving
                                // and does not block verification.
                                Promo promo = promoList.get(0);
                                BaseApplication.getSbPreferences().savePromo(promo);
                            }

                            // notify user verified
                            BaseApplication.getSbPreferences().setUserVerification(true, "Phone");
                            user.setVerified(true);

                            // send response back
                            handleLoginSuccess(user);
                            // Returning here keeps the generic failure report at the end from also
                            // being sent.
                            return;
                        } else {
                            showLoginFailed(baseOnline.getStatusMessage());
                            return;
                        }
                    }
                }

                // send response back
                showLoginFailed(response.message());
            }

            // Transport errors, including those raised by cancelling the call, go through the
            // connectivity checks.
            @Override
            public void onFailure(Call<ApiResponseObject<Promo>> call, Throwable t) {
                // network check failure
                reportLoginNetworkError(t.getMessage());
            }
        });
    }

	@Override
	public void requestForgotPassword(final String email) {
		// The server answers with a bare JSON value. The string Success, compared ignoring case,
		// counts as success, and any other string is passed to the view as the error text.
		forgotPasswordCall = RetrofitConstants.forgotPassword(email);
		forgotPasswordCall.enqueue(new Callback<JsonElement>() {
			@Override
			public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    JsonElement bodyResponse = response.body();

                    // send response back
                    if (bodyResponse == null) {
                        // A successful HTTP reply with no body is reported as a failure with a
                        // null message.
                        showForgotPasswordFailed(email, null);
                    } else {
                        String result = bodyResponse.getAsString();
                        if (result.equalsIgnoreCase("Success")) {
                            showForgotPasswordSucceed(email);
                        } else {
                            showForgotPasswordFailed(email, result);
                        }
                    }
                } else {
                    // send response back
                    showForgotPasswordFailed(email, response.message());
                }
			}

			@Override
			public void onFailure(Call<JsonElement> call, Throwable t) {
                // Same connectivity checks as reportLoginNetworkError, but the fallback goes to
                // forgotPasswordFailed so the email stays paired with the error.
                if (view == null) {
                    return;
                }

                if (!NetworkConnection.getInstance().isConnected()) {
                    view.loginStopNetworkNotConnected();
                } else if (!NetworkConnection.getInstance().isAvailable()) {
                    view.loginStopNetworkNotAvailable();
                } else {
                    showForgotPasswordFailed(email, t.getMessage());
                }
			}
		});
	}

	@Override
	public void requestLogin(final User user, final boolean isLoginNormal) {
        // send request based on login type
        if (isLoginNormal) {
            // isLoginNormal sends the whole User as credentials; otherwise only the phone number
            // is sent. Either way the same callback handles the reply.
            loginCall = RetrofitConstants.normalLogin(user);
        } else {
            loginCall = RetrofitConstants.phoneNumberLogin(user.getPhone());
        }

        loginCall.enqueue(new Callback<ApiResponseObject<User>>() {
			@Override
			public void onResponse(Call<ApiResponseObject<User>> call, Response<ApiResponseObject<User>> response) {
				if (response.isSuccessful()) {
					ApiResponseObject<User> baseOnline = response.body();
					if (baseOnline != null) {
						// Success needs HTTP success, a body, status 200, a User payload and a
						// non-blank token. Whichever piece is missing, the view gets onLoginFailed
						// with the most specific message available.
						if (baseOnline.getStatusCode() == 200) {
							Object object = baseOnline.getData();
							if (object instanceof User) {
                                User userResult = (User) object;

                                String userToken = userResult.getToken();
                                // Whitespace-only tokens count as empty: a token of " " is
                                // rejected with "user token empty" before anything is stored.
                                if (userToken == null || userToken.trim().isEmpty()) {
                                    showLoginFailed("user token empty");
                                    return;
                                }

                                // store token
                                SBConstants.userToken = userToken;

                                // normal login or phone responded verified
                                if (userResult.isVerified() || isLoginNormal) {
                                    // send response back
                                    handleLoginSuccess(userResult);
                                    return;
                                }

                                // unverified phone login: update the phone first
                                updatePhone(userResult.getPhone(), userResult);
								// For an unverified phone login the view hears nothing until
								// updatePhone's request finishes and reports success or failure.
								return;
							}

							// A status 200 body whose data is not a User falls through to
							// onLoginFailed with the server's status message. The view is checked
							// again because that line calls it directly rather than through
							// showLoginFailed.
							if (view == null) {
								return;
							}
                        } else {
                            // Non-200 status: after the view check, the shared line below reports
                            // the server's status message.
                            if (view == null) {
                                return;
                            }
                        }

                        view.onLoginFailed(baseOnline.getStatusMessage());
					} else {
                        // send response back
                        showLoginFailed(response.message());
					}
				} else {
                    // send response back
                    showLoginFailed(response.message());
                }
            }

			@Override
			public void onFailure(Call<ApiResponseObject<User>> call, Throwable t) {
                // network check failure
                reportLoginNetworkError(t.getMessage());
			}
		});
	}

    @Override
    public void requestLoginMerge(User user, String userId, String socialId, List<Integer> categoryList) {
        // A status 200 reply with a User payload completes login through handleLoginSuccess.
        // Anything else reports the server's status message, or the HTTP message when there is no
        // usable body.
        loginMergeCall = RetrofitConstants.socialLoginMerge(user, userId, socialId, categoryList);
        loginMergeCall.enqueue(new Callback<ApiResponseObject<User>>() {
            @Override
            public void onResponse(Call<ApiResponseObject<User>> call, Response<ApiResponseObject<User>> response) {
                if (response.isSuccessful()) {
                    ApiResponseObject<User> baseOnline = response.body();
                    if (baseOnline != null) {
                        if (baseOnline.getStatusCode() == 200) {
                            Object object = baseOnline.getData();
                            // A status 200 reply without a User payload falls through to the
                            // failure below with the server's status message.
                            if (object instanceof User) {
                                // send response back
                                handleLoginSuccess((User) object);
                                return;
                            }
                        }

                        // send response back
                        showLoginFailed(baseOnline.getStatusMessage());
                    } else {
                        // send response back
                        showLoginFailed(response.message());
                    }
                } else {
                    // send response back
                    showLoginFailed(response.message());
                }
            }

            @Override
            public void onFailure(Call<ApiResponseObject<User>> call, Throwable t) {
                // network check failure
                reportLoginNetworkError(t.getMessage());
            }
        });
    }

    @Override
	public void requestSocialLogin(final User user, final String userId, final String socialId, final List<Integer> categoryList) {
		// Three outcomes. Status 200 with a User logs in. Status 409 with a User asks the view to
		// offer a merge, passing back the original userId, socialId and categoryList unchanged,
		// which matches requestLoginMerge's parameters. Any other status, or either code without a
		// User payload, reports statusMessage as a failure.
		socialLoginCall = RetrofitConstants.socialLogin(user, userId, socialId, categoryList);
		socialLoginCall.enqueue(new Callback<ApiResponseObject<User>>() {
			@Override
			public void onResponse(Call<ApiResponseObject<User>> call, Response<ApiResponseObject<User>> response) {
				if (response.isSuccessful()) {
					ApiResponseObject<User> baseOnline = response.body();
					if (baseOnline != null) {
                        // Both values are read once up front because the merge branch and the
                        // failure line both use the message.
                        int statusCode = baseOnline.getStatusCode();
                        String statusMessage = baseOnline.getStatusMessage();

                        if (statusCode == 200) {
                            Object object = baseOnline.getData();
                            if (object instanceof User) {
                                // send response back
                                handleLoginSuccess((User) object);
                                return;
                            }
                        } else if (statusCode == 409) { // user conflict, request for merge
                            Object object = baseOnline.getData();
                            if (object instanceof User) {
                                // send response back
                                showUserMerge(statusMessage, (User) object, categoryList, userId, socialId);
                                return;
                            }
                        }

                        // send back when login failed
                        showLoginFailed(statusMessage);
					} else {
                        // send response back
                        showLoginFailed(response.message());
					}
				} else {
                    // send response back
                    showLoginFailed(response.message());
                }
			}

			@Override
			public void onFailure(Call<ApiResponseObject<User>> call, Throwable t) {
                // network check failure
                reportLoginNetworkError(t.getMessage());
			}
		});
	}

	/**
	 * Does nothing. None of the request methods depend on it having run.
	 */
	@Override
	public void start() {

	}

    @Override
    public void unsubscribe() {
        // The view is cleared before cancelling, so any failure callback triggered by a cancel
        // finds no view and is dropped.
        view = null;

        // A call field stays null if that request was never made, hence the check before each
        // cancel.
        if (mobileNumberCall != null) {
            mobileNumberCall.cancel();
        }

        if (updatePhoneCall != null) {
            updatePhoneCall.cancel();
        }

        if (loginCall != null) {
            loginCall.cancel();
        }

        if (forgotPasswordCall != null) {
            forgotPasswordCall.cancel();
        }

        if (socialLoginCall != null) {
            socialLoginCall.cancel();
        }

        if (loginMergeCall != null) {
            loginMergeCall.cancel();
        }
    }

}
