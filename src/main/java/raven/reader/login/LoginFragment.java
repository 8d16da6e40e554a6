/*
 * Runs the login screen. The user can sign in with email and password, with a phone number
 * confirmed by an SMS code, or with a Google or Facebook account, and each path builds a User and
 * hands it to a LoginPresenter. The presenter is created in onCreate, the views are wired in
 * initViews from onViewCreated, the presenter is started in onActivityCreated and unsubscribed in
 * onDestroy. Results come back through the LoginView callbacks, which close the progress dialog
 * opened before each request. The phone flow shares verificationId, resendToken and
 * verificationDialog across sendVerificationCode, showVerificationCodeDialog and
 * signInWithCredential2.
 */
package raven.reader.login;

import com.facebook.CallbackManager;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.identity.GetPhoneNumberHintIntentRequest;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.hbb20.CountryCodePicker;
import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.User;
import com.raven.reader.base.utils.MyAnalytics;
import com.raven.reader.base.utils.NetworkConnection;
import com.raven.reader.base.utils.SBConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import base.BaseFragment;

import org.json.JSONObject;

import raven.reader.R;
import raven.reader.app.SheiBoiApplication;
import raven.reader.authentication.AuthenticationActivity;
import raven.reader.task.home.HomeDataService;

/**
 * Implements LoginView so the presenter can report login, merge and forgot-password outcomes back
 * to this fragment.
 */
public class LoginFragment extends BaseFragment implements LoginView {

    /**
     * Created in onCreate, before any view exists, so every listener set up in initViews can call
     * it.
     */
    public LoginPresenter presenter;

    /**
     * Its window token is also used in onActivityCreated to hide the keyboard, so initViews must
     * have assigned it before that callback runs.
     */
    public LinearLayout emailPassLayout;
    public EditText emailAddressField;
    public EditText passwordField;
    public ImageButton showHidePasswordButton;

    public LinearLayout phoneLayout;
    public CountryCodePicker countryCodePicker;
    public EditText phoneNumberField;

    public GoogleSignInClient googleSignInClient;
    public CallbackManager callbackManager;
    public LoginButton facebookLoginButton;

    /**
     * The same 120000 ms (two minutes) is passed to Firebase as the verification timeout and used
     * as the length of the resend countdown in the code dialog.
     */
    public long verificationTimeoutMillis = 120000L;
    /**
     * Null until onCodeSent stores it. The OK button of the code dialog reads it to build the
     * PhoneAuthCredential.
     */
    public String verificationId;
    /**
     * Null on the first request. Once onCodeSent stores a token, every later verifyPhoneNumber
     * call, including a resend, passes it back.
     */
    public PhoneAuthProvider.ForceResendingToken resendToken;
    /**
     * Holds the most recent code dialog so that onLoginSucceed can dismiss it. Each call to
     * showVerificationCodeDialog replaces it.
     */
    public Dialog verificationDialog;
    /**
     * Assigned in onActivityCreated. The listeners in initViews read it only when clicked, which
     * happens after assignment.
     */
    public InputMethodManager inputMethodManager;

    public LoginFragment() {
    }

    /**
     * Takes no arguments, so the fragment needs no Bundle setup.
     */
    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides any keyboard that opened with the screen.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(emailPassLayout.getWindowToken(), 0);
        // Started only after the views are bound, so presenter callbacks can safely touch them.
        presenter.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onViewCreated, so the manager exists when initViews registers the Facebook
        // callback on it.
        callbackManager = CallbackManager.Factory.create();
        presenter = new LoginPresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login, container, false);
        setHasOptionsMenu(true);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with presenter.start so that no callbacks reach the fragment after it is
        // destroyed.
        presenter.unsubscribe();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1020) {
            if (resultCode == Activity.RESULT_OK) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                GoogleSignInAccount acct;
                // The account is pulled out inside the condition, so acct is non-null whenever
                // this branch runs.
                if (result != null && result.getStatus().isSuccess() && (acct = result.getSignInAccount()) != null) {
                    // Stores an empty string when the Google account has no photo, so the
                    // preference never holds null.
                    BaseApplication.getSbPreferences().setUserProfilePic(acct.getPhotoUrl() == null ? "" : acct.getPhotoUrl().toString());

                    User user = new User();
                    user.setUserName(acct.getDisplayName());
                    user.setName(acct.getDisplayName());
                    user.setEmail(acct.getEmail());

                    showProgressDialog();
                    // The Google account id and the provider tag "googleSignIn" identify the
                    // social login. The book list is always empty on this path.
                    presenter.requestSocialLogin(user, acct.getId(), "googleSignIn", new ArrayList<>());
                } else {
                    showToast(getString(R.string.google_login_failed));
                }
            } else {
                // A cancel gets its own message. Any other non-OK code is reported as a Google
                // failure.
                if (resultCode == Activity.RESULT_CANCELED) {
                    showToast(getString(R.string.user_canceled_login));
                } else {
                    showToast(getString(R.string.google_login_failed));
                }
            }

        } else if (requestCode == 10002) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // On an OK result, the chosen number is parsed from the hint intent into the
                    // static pendingTag. A parse error only prints the stack trace and leaves
                    // pendingTag unchanged.
                    AuthenticationActivity.pendingTag = Identity.getSignInClient(context)
                            .getPhoneNumberFromIntent(data);
                } catch (ApiException apiException) {
                    apiException.printStackTrace();
                }
            }
            // The picker is filled whenever pendingTag is non-null, whatever the result code.
            // Otherwise focus goes to the manual phone field and the keyboard opens.
            if (AuthenticationActivity.pendingTag != null) {
                countryCodePicker.setFullNumber(AuthenticationActivity.pendingTag);
                // Returning here skips the super.onActivityResult call at the end of the method.
                return;
            } else {
                if (resultCode == Activity.RESULT_CANCELED) {
                    showToast(getString(R.string.user_canceled));
                }
                phoneNumberField.requestFocus();
                inputMethodManager.showSoftInput(phoneNumberField, 0);
            }
        } else {
            // The received code is swapped for the Facebook Login request code, so the callback
            // registered on facebookLoginButton receives the result as its own login.
            int requestCode1 = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
            callbackManager.onActivityResult(requestCode1, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Binds every field and attaches all listeners. Some listeners read fields that are assigned
     * later in this method, which works because they only run on click, after initViews has
     * finished.
     */
    public final void initViews(View view) {
        view.findViewById(R.id.emailPassLoginButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the phone panel first, so at most one entry panel is open. A second click
                // on this button collapses the email panel and hides its keyboard.
                if (phoneLayout.getVisibility() == View.VISIBLE) {
                    phoneLayout.setVisibility(View.GONE);
                }
                if (emailPassLayout.getVisibility() == View.VISIBLE) {
                    emailPassLayout.setVisibility(View.GONE);
                    inputMethodManager.hideSoftInputFromWindow(emailAddressField.getWindowToken(), 0);
                } else {
                    emailPassLayout.setVisibility(View.VISIBLE);
                    emailAddressField.requestFocus();
                    inputMethodManager.showSoftInput(emailAddressField, 0);
                }
            }
        });

        emailPassLayout = view.findViewById(R.id.emailPassLay);
        emailAddressField = view.findViewById(R.id.emailAddress);
        passwordField = view.findViewById(R.id.password);
        showHidePasswordButton = view.findViewById(R.id.showHidePassword);

        final Button emailSubmitButton = view.findViewById(R.id.emailPassSubmitButton);
        emailSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Despite the field's wording, only strings that match EMAIL_ADDRESS get past the
                // third check.
                String emailOrPhone = emailAddressField.getText().toString();
                String password = passwordField.getText().toString();
                // The checks run in a fixed order: empty identifier, then empty password, then
                // email format. For example "abc" with password "x" fails only at the format
                // check.
                if (emailOrPhone.isEmpty()) {
                    emailAddressField.setError(getString(R.string.email_or_phone_can_not_be_empty));
                    emailAddressField.requestFocus();
                    return;

                } else if (TextUtils.isEmpty(password)) {
                    passwordField.setError(getString(R.string.enter_password));
                    passwordField.requestFocus();
                    return;
                } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(emailOrPhone).matches()) {
                    emailAddressField.setError(getString(R.string.enter_valid_email_address));
                    emailAddressField.requestFocus();
                    return;
                } else {
                    showProgressDialog();

                    User user = new User();
                    // A login request always carries userId 0 plus the device id, device name and
                    // currency from SBConstants.
                    user.setUserId(0);
                    user.setUserName(emailOrPhone);
                    user.setEmail(emailOrPhone);
                    user.setPassword(password);
                    user.setDeviceId(SBConstants.userDeviceId);
                    user.setDeviceName(SBConstants.userDeviceName);
                    user.setCurrencyType(SBConstants.userCurrency);

                    // The email path passes true here and the phone path in loginWithPhone passes
                    // false.
                    presenter.requestLogin(user, true);
                    inputMethodManager.hideSoftInputFromWindow(emailAddressField.getWindowToken(), 0);
                }
            }
        });

        view.findViewById(R.id.emailPassCancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emailPassLayout.getVisibility() == View.VISIBLE) {
                    emailPassLayout.setVisibility(View.GONE);
                }
            }
        });

        emailAddressField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    String emailAddress = emailAddressField.getText().toString().toLowerCase().trim();
                    emailAddressField.setText(emailAddress);
                    passwordField.requestFocus();
                    return true;
                } else {
                    return false;
                }
            }
        });

        // The password starts masked. togglePasswordVisibility switches between this method and
        // plain text.
        passwordField.setTransformationMethod(new PasswordTransformationMethod());
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    // The keyboard's Go action reuses the submit button's validation and request.
                    emailSubmitButton.performClick();
                    return true;
                } else {
                    return false;
                }
            }
        });

        view.findViewById(R.id.forgetPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pre-fills the reset dialog with the trimmed email, which may be empty.
                showForgotPasswordDialog(emailAddressField.getText().toString().trim());
            }
        });

        view.findViewById(R.id.phoneLoginButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emailPassLayout.getVisibility() == View.VISIBLE) {
                    emailPassLayout.setVisibility(View.GONE);
                }
                if (phoneLayout.getVisibility() == View.VISIBLE) {
                    phoneLayout.setVisibility(View.GONE);
                    inputMethodManager.hideSoftInputFromWindow(phoneNumberField.getWindowToken(), 0);
                } else {
                    phoneLayout.setVisibility(View.VISIBLE);
                    phoneNumberField.requestFocus();
                    // Asks for a phone-number hint each time the panel is opened. The answer
                    // arrives in onActivityResult under code 10002.
                    requestPhoneNumberHint();
                }
            }
        });

        phoneLayout = view.findViewById(R.id.phoneLay);
        countryCodePicker = view.findViewById(R.id.ccp);
        phoneNumberField = view.findViewById(R.id.phoneNumber);
        // Linking the field lets the picker combine the selected country code with the typed
        // digits in getFullNumberWithPlus.
        countryCodePicker.registerCarrierNumberEditText(phoneNumberField);

        final Button phoneSubmitButton = view.findViewById(R.id.phoneSubmitButton);
        phoneSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full number includes the leading plus. It must match Patterns.PHONE and be
                // at least 8 characters, so "+123456" (7 characters) is rejected even though it
                // looks like a phone number.
                String phoneNumberWithCountryCode = countryCodePicker.getFullNumberWithPlus();
                if (!Patterns.PHONE.matcher(phoneNumberWithCountryCode).matches()) {
                    phoneNumberField.setError(getString(R.string.please_insert_valid_phone_number));
                    phoneNumberField.requestFocus();
                    return;
                } else if (phoneNumberWithCountryCode.length() < 8) {
                    phoneNumberField.setError(getString(R.string.please_insert_valid_phone_number));
                    phoneNumberField.requestFocus();
                    return;
                }
                showProgressDialog();
                // Starts the Firebase SMS flow. The code dialog appears only after onCodeSent.
                sendVerificationCode(phoneNumberWithCountryCode);
                inputMethodManager.hideSoftInputFromWindow(emailAddressField.getWindowToken(), 0);
            }
        });

        view.findViewById(R.id.phoneCancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phoneLayout.getVisibility() == View.VISIBLE) {
                    phoneLayout.setVisibility(View.GONE);
                }
            }
        });

        phoneNumberField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    phoneSubmitButton.performClick();
                    return true;
                } else {
                    return false;
                }
            }
        });

        view.findViewById(R.id.registerButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to registration only when the host is AuthenticationActivity. Under any
                // other host the click does nothing.
                if (getActivity() instanceof AuthenticationActivity) {
                    ((AuthenticationActivity) getActivity()).showRegistrationFragment();
                }
            }
        });

        view.findViewById(R.id.googleLoginButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection no client is built and no intent is started.
                if (!NetworkConnection.getInstance().isConnected()) {
                    showSimpleDialog(R.string.network_not_connected);
                    return;
                }
                // The client is built once and reused. It requests an ID token for the default web
                // client id plus the email address.
                if (googleSignInClient == null) {
                    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestIdToken(getString(R.string.default_web_client_id)).requestEmail().build();
                    googleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
                }

                launchGoogleSignIn();
            }
        });

        facebookLoginButton = view.findViewById(R.id.fbLoginButton);
        // Asks for the profile and email, the fields that fetchFacebookProfile later reads.
        facebookLoginButton.setPermissions("public_profile", "email");
        // Ties the button to this fragment, so the Facebook login result returns through this
        // fragment's onActivityResult.
        facebookLoginButton.setFragment(LoginFragment.this);
        facebookLoginButton.registerCallback(callbackManager, new com.facebook.FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The SDK session is logged out at once. The access token already held in
                // loginResult is still passed to the profile request.
                LoginManager.getInstance().logOut();
                fetchFacebookProfile(loginResult);
            }

            @Override
            public void onCancel() {
                showToast(getString(R.string.user_canceled_login));
                LoginManager.getInstance().logOut();
            }

            @Override
            public void onError(FacebookException exception) {
                // Errors only show a toast and do not log out, unlike the success and cancel
                // paths.
                showToast(R.string.unknown_error);
            }
        });
        // fbView only forwards its click to facebookLoginButton after the same network check that
        // the Google button uses.
        view.findViewById(R.id.fbView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkConnection.getInstance().isConnected()) {
                    showSimpleDialog(R.string.network_not_connected);
                    return;
                }
                facebookLoginButton.performClick();
            }
        });

        // The method reference routes clicks on the eye button to togglePasswordVisibility.
        showHidePasswordButton.setOnClickListener(this::togglePasswordVisibility);
    }

    /**
     * Signs out of Google first so no cached account is reused. The sign-in intent starts with
     * code 1020 only if the sign-out succeeds; otherwise nothing happens.
     */
    public final void launchGoogleSignIn() {
        googleSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    Intent signInIntent = googleSignInClient.getSignInIntent();
                    getActivity().startActivityForResult(signInIntent, 1020);
                }
            }
        });
    }

    /**
     * Reads the cached Profile before the async request, and it may be null. The Graph /me request
     * then supplies the id and optional name and email fields before the social login is sent.
     */
    public final void fetchFacebookProfile(LoginResult loginResult) {
        final Profile currentProfile = Profile.getCurrentProfile();
        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, com.facebook.GraphResponse response) {
                        try {
                            if (object != null) {
                                String id = object.getString("id");
                                // Prefers the profile name. If there is none, it becomes first + "
                                // " + last, for example "Ada" and "Lovelace" give "Ada Lovelace",
                                // while two missing parts give a single space.
                                String name = currentProfile != null ? currentProfile.getName() : "";
                                String firstName = (object.has("first_name") ? object.getString("first_name") : "");
                                String lastName = (object.has("last_name") ? object.getString("last_name") : "");
                                String email = (object.has("email") ? object.getString("email") : "");
                                if (name.isEmpty()) {
                                    name = firstName + " " + lastName;
                                }
                                // Records whether Facebook returned no email. A missing email is
                                // sent to the presenter as an empty string.
                                sbPreferences.setIsUserEmailAddressEmpty(email.isEmpty());
                                User user = new User();
                                user.setUserName(name);
                                user.setName(name);
                                user.setEmail(email);
                                showProgressDialog();
                                presenter.requestSocialLogin(user, id, "fb", new ArrayList<>());
                            } else {
                                LoginManager.getInstance().logOut();
                                showSimpleDialog(getString(R.string.facebook_error_user_info));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        Bundle parameters = new Bundle();
        // Limits the /me response to the four fields read in the callback above.
        parameters.putString("fields", "id, first_name, last_name, email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Shows a reset dialog with the email pre-filled and the cursor at its end. OK validates
     * through the host's isValidEmail and either sends the reset request or reopens the dialog
     * with the rejected text. Nothing happens when the host is not AuthenticationActivity.
     */
    public final void showForgotPasswordDialog(String email) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.reset_password);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.dialog_forgot_password, null);
        final EditText emailField = dialogView.findViewById(R.id.etEmail);
        emailField.setText(email);
        emailField.setSelection(email.length());
        builder.setView(dialogView);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String emailAddress = emailField.getText().toString();
                if (getActivity() instanceof AuthenticationActivity) {
                    AuthenticationActivity authenticationActivity = (AuthenticationActivity) getActivity();
                    if (!authenticationActivity.isValidEmail(emailAddress)) {
                        showForgotPasswordDialog(emailAddress);
                        showToast(getString(R.string.enter_valid_email_id));
                    } else {
                        showProgressDialog();
                        presenter.requestForgotPassword(emailAddress);
                    }
                }
            }
        });
        // A null listener means Cancel just closes the dialog.
        builder.setNegativeButton(R.string.cancel, null);

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a screen view each time the fragment resumes, not only the first time.
        MyAnalytics.sendScreen("LoginFragment");
    }

    @Override
    public void forgotPasswordFailed(String email, String error) {
        closeProgressDialog();
        String errorMsg;
        if (error != null && error.equalsIgnoreCase("No User")) {
            errorMsg = getString(R.string.no_user_found, email);
        } else {
            errorMsg = getString(R.string.internal_server_error);
        }
        showSimpleDialog(errorMsg);
    }

    @Override
    public void forgotPasswordSucceed(String message) {
        closeProgressDialog();
        // The presenter's message is placed into the string resource as its argument.
        showSimpleDialog(getString(R.string.check_your_email_for_reseting_password, message));
    }

    @Override
    public void loginStopNetworkNotAvailable() {
        closeProgressDialog();
        showSimpleDialog(R.string.network_not_available);
    }

    @Override
    public void loginStopNetworkNotConnected() {
        closeProgressDialog();
        showSimpleDialog(R.string.network_not_connected);
    }

    @Override
    public void onLoginFailed(String message) {
        closeProgressDialog();
        showSimpleDialog(message);
    }

    @Override
    public void onLoginSucceed(User user) {
        closeProgressDialog();
        showToast(R.string.login_success);
        SheiBoiApplication.getInstance().logout();
        BaseApplication.getSbPreferences().saveRegisteredUser(user);

        startHomeLoadingData();

        // Dismissing also fires the dialog's dismiss listener, which cancels the resend countdown.
        if (verificationDialog != null && verificationDialog.isShowing()) {
            verificationDialog.dismiss();
        }

        if (getActivity() instanceof AuthenticationActivity) {
            ((AuthenticationActivity) getActivity()).loadUserBook();
        }
    }

    @Override
    public void onUserMerge(String message, User user, List<Integer> bookId, String mergeType, String mergeToken) {
        closeProgressDialog();
        new AlertDialog.Builder(getActivity()).setTitle(R.string.alert)
                .setMessage(message).setPositiveButton(R.string.link, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog();
                        presenter.requestLoginMerge(user, mergeType, mergeToken, bookId);
                    }
                }).setNegativeButton(R.string.recover, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showForgotPasswordDialog(user.getEmail());
                    }
                }).setCancelable(true).create().show();
    }

    /**
     * A selected button means the password is currently visible. Selecting it again restores the
     * mask, otherwise the null transformation shows plain text, and then the selected state is
     * flipped.
     */
    private void togglePasswordVisibility(View view) {
        passwordField.setTransformationMethod(showHidePasswordButton.isSelected() ? new PasswordTransformationMethod() : null);
        showHidePasswordButton.setSelected(!showHidePasswordButton.isSelected());
    }

    /**
     * Only the success path is handled. The hint UI is launched from the activity with request
     * code 10002, and a send failure is just printed.
     */
    public final void requestPhoneNumberHint() {
        GetPhoneNumberHintIntentRequest request = GetPhoneNumberHintIntentRequest.builder().build();
        Identity.getSignInClient(context)
                .getPhoneNumberHintIntent(request)
                .addOnSuccessListener(
                        new OnSuccessListener<PendingIntent>() {
                            @Override
                            public void onSuccess(PendingIntent pendingIntent) {
                                try {
                                    getActivity().startIntentSenderForResult(pendingIntent.getIntentSender(), 10002,
                                            null, 0, 0, 0, null);
                                } catch (IntentSender.SendIntentException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
    }

    /**
     * Starts Firebase phone verification using verificationTimeoutMillis and resendToken. A code
     * sent by SMS leads to showVerificationCodeDialog, automatic verification leads straight to
     * loginWithPhone, and a failure closes the progress dialog and shows Firebase's message.
     */
    public final void sendVerificationCode(final String phoneNumber) {
        showProgressDialog();
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, verificationTimeoutMillis,
                TimeUnit.MILLISECONDS, getActivity(), new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                        // Verified automatically; log in with the phone number.
                        loginWithPhone(phoneNumber);
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException exception) {
                        closeProgressDialog();
                        if (exception instanceof FirebaseAuthException) {
                            showSimpleDialog(exception.getMessage());
                        } else {
                            showSimpleDialog(exception.getMessage());
                        }
                    }

                    @Override
                    public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                        // Both values are stored on the fragment. The dialog's OK button needs
                        // verificationId, and the next resend reuses the token.
                        resendToken = token;
                        LoginFragment.this.verificationId = verificationId;
                        showVerificationCodeDialog(phoneNumber);
                    }

                    @Override
                    public void onCodeAutoRetrievalTimeOut(String verificationId) {
                        super.onCodeAutoRetrievalTimeOut(verificationId);
                    }
                }, resendToken);
    }

    /**
     * Drops a single leading plus before sending the number to the backend, for example
     * "+15551234" becomes "15551234". The progress dialog is shown after the request is queued.
     */
    public final void loginWithPhone(final String phoneNumber) {
        String phnnumber;
        if (phoneNumber.startsWith("+")) {
            phnnumber = (phoneNumber.substring(1));
        } else {
            phnnumber = phoneNumber;
        }
        User user = new User();
        user.setPhone(phnnumber);
        user.setUserId(0);
        user.setDeviceId(SBConstants.userDeviceId);
        user.setDeviceName(SBConstants.userDeviceName);
        user.setCurrencyType(SBConstants.userCurrency);

        presenter.requestLogin(user, false);
        showProgressDialog();
    }

    /**
     * Builds a full-width dialog with no title that cannot be cancelled by touch or Back. It has
     * six one-digit fields with automatic focus movement, a countdown that unlocks the resend
     * link, and OK and Cancel buttons. It must run after onCodeSent has set verificationId.
     */
    public final void showVerificationCodeDialog(final String phoneNumber) {
        closeProgressDialog();
        verificationDialog = new Dialog(getContext());
        verificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        verificationDialog.setContentView(R.layout.dialog_verification_code);

        Window window = verificationDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }

        verificationDialog.setCanceledOnTouchOutside(false);
        verificationDialog.setCancelable(false);
        verificationDialog.show();

        final EditText digit1 = verificationDialog.findViewById(R.id.code1);
        final EditText digit2 = verificationDialog.findViewById(R.id.code2);
        final EditText digit3 = verificationDialog.findViewById(R.id.code3);
        final EditText digit4 = verificationDialog.findViewById(R.id.code4);
        final EditText digit5 = verificationDialog.findViewById(R.id.code5);
        final EditText digit6 = verificationDialog.findViewById(R.id.code6);

        digit1.requestFocus();

        // Each field is passed itself, then its next neighbour, then its previous one. The first
        // field gets no previous neighbour, and the last gets only its previous one in the second
        // slot.
        digit1.addTextChangedListener(new CodeDigitWatcher(digit1, digit2));
        digit2.addTextChangedListener(new CodeDigitWatcher(digit2, digit3, digit1));
        digit3.addTextChangedListener(new CodeDigitWatcher(digit3, digit4, digit2));
        digit4.addTextChangedListener(new CodeDigitWatcher(digit4, digit5, digit3));
        digit5.addTextChangedListener(new CodeDigitWatcher(digit5, digit6, digit4));
        digit6.addTextChangedListener(new CodeDigitWatcher(digit6, digit5));

        ((TextView) verificationDialog.findViewById(R.id.title)).setText(R.string.verification_code);
        ((TextView) verificationDialog.findViewById(R.id.description)).setText(
                getString(R.string.verification_message, phoneNumber, getString(R.string.phone)));

        final TextView resendTextView = verificationDialog.findViewById(R.id.resendTxt);
        resendTextView.setEnabled(false);
        // Ticks every second for the full verification timeout. Remaining time is shown in whole
        // seconds, for example 45600 ms shows "45". The resend link is enabled only in onFinish.
        final CountDownTimer countDownTimer = new CountDownTimer(verificationTimeoutMillis, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The isShowing checks stop the timer from updating a dialog that is already
                // closed.
                if (verificationDialog.isShowing()) {
                    String resendMessage = getString(R.string.do_not_get_verification_code)
                            + getString(R.string.do_not_get_verification_code_please_wait, String.valueOf(millisUntilFinished / 1000L));
                    resendTextView.setText(resendMessage);
                }
            }

            @Override
            public void onFinish() {
                if (verificationDialog.isShowing()) {
                    resendTextView.setText(R.string.do_not_get_verification_code_resend);
                    resendTextView.setEnabled(true);
                }
            }
        };
        countDownTimer.start();

        resendTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing cancels this dialog's timer. The resend then reuses resendToken, and
                // onCodeSent opens a new dialog.
                verificationDialog.dismiss();
                showProgressDialog();
                sendVerificationCode(phoneNumber);
            }
        });

        final Button positiveButton = verificationDialog.findViewById(R.id.positiveButton);
        final Button negativeButton = verificationDialog.findViewById(R.id.negativeButton);
        positiveButton.setText(R.string.ok);
        negativeButton.setText(R.string.cancel);

        View.OnClickListener positiveClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the six fields in order. Any empty field brings the length below 6 and
                // only a toast is shown.
                String smsCode = digit1.getText().toString() + digit2.getText().toString() +
                        digit3.getText().toString() + digit4.getText().toString() + digit5.getText()
                        .toString() + digit6.getText().toString();
                if (smsCode.length() != 6) {
                    showToast(R.string.please_insert_valid_verification_code);
                } else {
                    showProgressDialog();
                    // Pairs the code with the verificationId stored by onCodeSent.
                    PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, smsCode);
                    signInWithCredential2(credential, phoneNumber);
                }
            }
        };

        positiveButton.setOnClickListener(positiveClickListener);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verificationDialog.dismiss();
            }
        });

        // Each dismiss, from Cancel, resend or a successful login, stops the countdown.
        verificationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                countDownTimer.cancel();
            }
        });
    }

    /**
     * Signs in to Firebase with the SMS credential first. Only on success does it log in to the
     * backend by phone number through loginWithPhone. On failure it shows the task's exception
     * message, or a generic error when there is none.
     */
    public final void signInWithCredential2(AuthCredential credential, final String phoneNumber) {
        showProgressDialog();
        FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener(
                new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            loginWithPhone(phoneNumber);
                        } else {
                            closeProgressDialog();
                            if (task.getException() != null) {
                                showSimpleDialog(task.getException().getMessage());
                            } else {
                                showSimpleDialog(R.string.unknown_error);
                            }
                        }
                    }
                });
    }

    // views[0] is the watched field, views[1] the next one (the previous one for the last field),
    // views[2] the previous one.
    public class CodeDigitWatcher implements TextWatcher {
        public View[] views;

        /**
         * Receives two views for the first and last fields and three for the middle ones. views[2]
         * is read only for code2 to code5, so the two-element arrays are never indexed past their
         * end.
         */
        public CodeDigitWatcher(View... views) {
            this.views = views;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String value = s.toString();
            View toFocusView = null;
            switch (views[0].getId()) {
                case R.id.code1:
                    if (value.length() == 1) {
                        toFocusView = views[1];
                    }
                    break;
                case R.id.code2:
                case R.id.code3:
                case R.id.code4:
                case R.id.code5:
                    if (value.length() == 1) {
                        toFocusView = views[1];
                    } else if (value.isEmpty()) {
                        toFocusView = views[2];
                    }
                    break;
                default:
                    if (value.isEmpty()) {
                        toFocusView = views[1];
                    }
                    break;
            }
            if (toFocusView != null) {
                toFocusView.requestFocus();
            }
        }
    }

    /**
     * Starts HomeDataService as a foreground service on Android 8.0 (API 26) and above, and as a
     * plain started service on older versions.
     */
    public final void startHomeLoadingData() {
        Intent loadHomeServiceIntent = new Intent(getActivity(), HomeDataService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().startForegroundService(loadHomeServiceIntent);
        } else {
            getActivity().startService(loadHomeServiceIntent);
        }
    }
}
