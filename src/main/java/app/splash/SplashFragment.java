/*
 * Runs the splash screen as the view that a SplashPresenter drives: a status area, a choice to log
 * in or skip, a phone-number prompt and a language dialog. onCreate builds the presenter and
 * onViewCreated binds the widgets and their click handlers. onActivityCreated then hides the login
 * views and calls presenter.readyToLaunch. After that, presenter callbacks switch the status text,
 * the retry button and the progress bar between loading, progress, success and failure states. The
 * chosen language is saved to preferences and applied to the activity's resources, and closing
 * either dialog calls notifySystemsFlag on a hosting SplashActivity.
 */
package app.splash;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raven.reader.base.utils.MyAnalytics;
import com.raven.reader.base.utils.SBConstants;

import java.util.Locale;

import base.BaseFragment;

import raven.reader.R;
import raven.reader.authentication.AuthenticationActivity;
import raven.reader.splash.SplashActivity;
import raven.reader.task.home.HomeDataService;

public class SplashFragment extends BaseFragment implements SplashView {

    public SplashPresenter presenter;
    /**
     * Set once by foundPhoneNumber; while it is non-null, later calls to foundPhoneNumber return
     * at once without showing another prompt.
     */
    public String phoneNumber=null;
    /** Language selection dialog */
    public Dialog languageDialog;

    /**
     * The widget fields stay null until bindViews runs from onViewCreated, so every callback that
     * touches them relies on the view already being created.
     */
    public LinearLayout initialLoginLayout;
    public TextView loginMessage;
    public Button skipButton;
    public Button loginButton;
    public LinearLayout splashStatusLayout;
    public TextView splashStatus;
    public ImageButton retryButton;
    public ProgressBar loadBookProgress;

    public SplashFragment() {
        // Required empty public constructor
    }

    public static SplashFragment newInstance() {
        SplashFragment fragment = new SplashFragment();
        return fragment;
    }

    /**
     * Records the number before building the dialog, so a second detected number is ignored.
     * Confirming hides the login views, shows the normal-user loading state and hands the number
     * to the presenter. Cancel closes the dialog without logging in.
     */
    @Override
    public void foundPhoneNumber(String number) {
        if (phoneNumber!=null) {
            return;
        }

        phoneNumber=number;

        AlertDialog loginWithNumberDialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.alert)
                .setMessage(getString(R.string.we_found_your_number_want_to_login_with_this,number))
                .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        initialLoginLayout.setVisibility(View.GONE);
                        loginMessage.setVisibility(View.GONE);
                        loadingSplashScreenNormalUser();
                        presenter.loginWithNumber(number);
                    }
                })
                .setNegativeButton(R.string.cancel,null)
                .create();
        loginWithNumberDialog.show();
        // Dismissal covers both buttons and back, so the host activity's flag is refreshed however
        // the prompt closes.
        loginWithNumberDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                notifySystemsFlag();
            }
        });
    }

    /**
     * Returns null once the fragment is detached from its activity, so callers must check the
     * result.
     */
    @Override
    public TelephonyManager getTelephonyManager() {
        if (getActivity()==null) {
            return null;
        }
        return (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Each loading state shows the status area, hides the retry button and shows an indeterminate
     * bar. The visibility checks only skip calls that would change nothing. INVISIBLE rather than
     * GONE keeps the retry button's space in the layout.
     */
    @Override
    public void loadingSplashScreenCurrency() {
        if (splashStatusLayout.getVisibility()!=View.VISIBLE)
            splashStatusLayout.setVisibility(View.VISIBLE);
        splashStatus.setText(R.string.checking_user_currency);

        if (retryButton.getVisibility()==View.VISIBLE)
            retryButton.setVisibility(View.INVISIBLE);
        if (loadBookProgress.getVisibility()!=View.VISIBLE)
            loadBookProgress.setVisibility(View.VISIBLE);
        if (!loadBookProgress.isIndeterminate())
            loadBookProgress.setIndeterminate(true);
    }

    @Override
    public void loadingSplashScreenGuestUser() {
        if (splashStatusLayout.getVisibility()!=View.VISIBLE)
            splashStatusLayout.setVisibility(View.VISIBLE);
        splashStatus.setText(R.string.login_as_a_guest);

        if (retryButton.getVisibility()==View.VISIBLE)
            retryButton.setVisibility(View.INVISIBLE);
        if (loadBookProgress.getVisibility()!=View.VISIBLE)
            loadBookProgress.setVisibility(View.VISIBLE);
        if (!loadBookProgress.isIndeterminate())
            loadBookProgress.setIndeterminate(true);
    }

    @Override
    public void loadingSplashScreenNormalUser() {
        if (splashStatusLayout.getVisibility()!=View.VISIBLE)
            splashStatusLayout.setVisibility(View.VISIBLE);
        splashStatus.setText(R.string.login_as_a_user);

        if (retryButton.getVisibility()==View.VISIBLE)
            retryButton.setVisibility(View.INVISIBLE);
        if (loadBookProgress.getVisibility()!=View.VISIBLE)
            loadBookProgress.setVisibility(View.VISIBLE);
        if (!loadBookProgress.isIndeterminate())
            loadBookProgress.setIndeterminate(true);
    }

    /**
     * Stop states reverse the loading pattern: the retry button appears and the progress bar is
     * hidden, so the user can only move on through retryAgain.
     */
    @Override
    public void loadingSplashScreenStopNetworkNotAvailable() {
        if (splashStatusLayout.getVisibility()!=View.VISIBLE)
            splashStatusLayout.setVisibility(View.VISIBLE);
        splashStatus.setText(R.string.network_not_available);

        if (retryButton.getVisibility()!=View.VISIBLE)
            retryButton.setVisibility(View.VISIBLE);
        if (loadBookProgress.getVisibility()==View.VISIBLE)
            loadBookProgress.setVisibility(View.INVISIBLE);
    }

    @Override
    public void loadingSplashScreenStopNetworkNotConnected() {
        if (splashStatusLayout.getVisibility()!=View.VISIBLE)
            splashStatusLayout.setVisibility(View.VISIBLE);
        splashStatus.setText(R.string.network_not_connected);

        if (retryButton.getVisibility()!=View.VISIBLE)
            retryButton.setVisibility(View.VISIBLE);
        if (loadBookProgress.getVisibility()==View.VISIBLE)
            loadBookProgress.setVisibility(View.INVISIBLE);
    }

    @Override
    public void loadingSplashScreenUserBooks() {
        if (splashStatusLayout.getVisibility()!=View.VISIBLE)
            splashStatusLayout.setVisibility(View.VISIBLE);
        splashStatus.setText(getString(R.string.loading_user_books));

        if (retryButton.getVisibility()==View.VISIBLE)
            retryButton.setVisibility(View.INVISIBLE);
        if (loadBookProgress.getVisibility()!=View.VISIBLE)
            loadBookProgress.setVisibility(View.VISIBLE);
        if (!loadBookProgress.isIndeterminate())
            loadBookProgress.setIndeterminate(true);
    }

    /**
     * Switches the bar to determinate mode so it can show a value. For example, a progress of 40
     * shows the localized text followed by " (40%)" and moves the bar to 40.
     */
    @Override
    public void loadingSplashScreenUserBooks(int progress) {
        if (splashStatusLayout.getVisibility()!=View.VISIBLE)
            splashStatusLayout.setVisibility(View.VISIBLE);
        String status = getString(R.string.loading_user_books_with_progress)+" ("+progress+"%)";
        splashStatus.setText(status);

        if (retryButton.getVisibility()==View.VISIBLE)
            retryButton.setVisibility(View.INVISIBLE);
        if (loadBookProgress.getVisibility()!=View.VISIBLE)
            loadBookProgress.setVisibility(View.VISIBLE);
        if (loadBookProgress.isIndeterminate())
            loadBookProgress.setIndeterminate(false);
        loadBookProgress.setProgress(progress);
    }

    /**
     * The message is shown as given. The bar goes back to indeterminate, so the next loading state
     * starts as a spinner and not at the last percentage.
     */
    @Override
    public void loadingSplashScreenUserBooksFailed(String message) {
        if (splashStatusLayout.getVisibility()!=View.VISIBLE)
            splashStatusLayout.setVisibility(View.VISIBLE);
        splashStatus.setText(message);

        if (retryButton.getVisibility()!=View.VISIBLE)
            retryButton.setVisibility(View.VISIBLE);

        if (loadBookProgress.getVisibility()==View.VISIBLE)
            loadBookProgress.setVisibility(View.INVISIBLE);
        if (!loadBookProgress.isIndeterminate())
            loadBookProgress.setIndeterminate(true);
    }

    /**
     * Success keeps the spinner running and the retry button hidden, because more steps may follow
     * before splashLoadingComplete.
     */
    @Override
    public void loadingSplashScreenUserBooksSuccess() {
        if (splashStatusLayout.getVisibility()!=View.VISIBLE)
            splashStatusLayout.setVisibility(View.VISIBLE);
        splashStatus.setText(getString(R.string.user_books_loaded));

        if (retryButton.getVisibility()==View.VISIBLE)
            retryButton.setVisibility(View.INVISIBLE);
        if (loadBookProgress.getVisibility()!=View.VISIBLE)
            loadBookProgress.setVisibility(View.VISIBLE);
        if (!loadBookProgress.isIndeterminate())
            loadBookProgress.setIndeterminate(true);
    }

    @Override
    public void loadingSplashScreenUserFailed(String message) {
        if (splashStatusLayout.getVisibility()!=View.VISIBLE)
            splashStatusLayout.setVisibility(View.VISIBLE);
        splashStatus.setText(message);

        if (retryButton.getVisibility()!=View.VISIBLE)
            retryButton.setVisibility(View.VISIBLE);
        if (loadBookProgress.getVisibility()==View.VISIBLE)
            loadBookProgress.setVisibility(View.INVISIBLE);
        if (!loadBookProgress.isIndeterminate())
            loadBookProgress.setIndeterminate(true);
    }

    /**
     * Runs after onViewCreated, so the views are already bound. The login views start hidden, and
     * the presenter decides later whether to show them through showLoginInitialView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialLoginLayout.setVisibility(View.GONE);
        loginMessage.setVisibility(View.GONE);
        presenter.readyToLaunch();
    }

    /**
     * 10001 matches the request code used in startAuthenticationActivity. The presenter restarts
     * authentication only when that request returns RESULT_OK with KEY_AUTHENTICATION_SUCCESS
     * true. Every other result is passed to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode==10001) {
            if (resultCode==Activity.RESULT_OK) {
                Boolean completeLogin = data.getBooleanExtra("KEY_AUTHENTICATION_SUCCESS",false);
                if (completeLogin) {
                    initialLoginLayout.setVisibility(View.GONE);
                    loginMessage.setVisibility(View.GONE);
                    presenter.startAuthentication();
                } else {
                    super.onActivityResult(requestCode,resultCode,data);
                }
            } else {
                super.onActivityResult(requestCode,resultCode,data);
            }
        } else {
            super.onActivityResult(requestCode,resultCode,data);
        }
    }

    /**
     * The presenter is created here, before any view exists, because the click handlers set in
     * bindViews and the call in onActivityCreated both use it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new SplashPresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_splash, container, false);
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Releases the presenter's work when the fragment is destroyed, so no further callbacks are
     * requested.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen name on every resume, not only the first time.
        MyAnalytics.sendScreen("SplashFragment");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    /**
     * Skip hides the login prompt and continues through the presenter without opening the login
     * screen, while login opens the authentication activity.
     */
    public final void bindViews(View view) {
        initialLoginLayout = view.findViewById(R.id.initialLoginLay);
        loginMessage = view.findViewById(R.id.loginMessage);
        skipButton = view.findViewById(R.id.skipButton);
        loginButton = view.findViewById(R.id.loginButton);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initialLoginLayout.setVisibility(View.GONE);
                loginMessage.setVisibility(View.GONE);
                presenter.startAuthentication();
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startAuthenticationActivity();
            }
        });
        splashStatusLayout = view.findViewById(R.id.splashStatusLay);
        splashStatus = view.findViewById(R.id.splashStatus);
        // Selecting the status TextView lets a marquee run for long text, if the layout sets
        // marquee ellipsizing.
        splashStatus.setSelected(true);
        retryButton = view.findViewById(R.id.retryBtn);
        loadBookProgress = view.findViewById(R.id.loadBookProgress);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.retryAgain();
            }
        });
    }

    /**
     * If the login layout was already visible, the message is left as it is. The status area is
     * hidden so that only the login choices and the language dialog are on screen.
     */
    @Override
    public void showLoginInitialView() {
        if (phoneNumber!=null) {
            foundPhoneNumber(phoneNumber);
        }
        /** Show the language selector together with the login options */
        showLanguageDialog();
        if (initialLoginLayout.getVisibility()!=View.VISIBLE) {
            initialLoginLayout.setVisibility(View.VISIBLE);
            loginMessage.setVisibility(View.VISIBLE);
        }
        if (splashStatusLayout.getVisibility()==View.VISIBLE) {
            splashStatusLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Tells a hosting SplashActivity that loading is finished, and then records in preferences
     * that the splash has completed once. If the host is a different activity, only the preference
     * is written.
     */
    @Override
    public void splashLoadingComplete(String message) {
        if (getActivity() instanceof SplashActivity) {
            ((SplashActivity) getActivity()).splashLoadingCompleted();
        }
        appPreferences.setSplashLoadedFirstTime(true);
    }

    /**
     * From Android O, a background start must go through startForegroundService, and the started
     * service must then call startForeground promptly. getActivity() must be non-null here.
     */
    @Override
    public void startHomeLoadingData() {
        Intent intent = new Intent(getActivity(), HomeDataService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().startForegroundService(intent);
        } else {
            getActivity().startService(intent);
        }
    }

    /**
     * The keyFromSplash extra tells the authentication screen it was opened from the splash. The
     * request is started on the host activity with the code that onActivityResult checks.
     */
    public final void startAuthenticationActivity() {
        Intent intent = new Intent(getContext(),AuthenticationActivity.class);
        intent.putExtra("keyFromSplash",true);
        getActivity().startActivityForResult(intent,10001);
    }

    /**
     * Does nothing when the fragment is detached or hosted by another activity, because instanceof
     * is false in both cases.
     */
    public final void notifySystemsFlag() {
        if (getActivity() instanceof SplashActivity) {
            ((SplashActivity) getActivity()).setSystemsFlag();
        }
    }

    /**
     * Shows the language selection dialog, creating it on first use.
     */
    public final void showLanguageDialog() {
        // Later calls reuse the cached dialog and only show it again if it is hidden, so its
        // listeners are attached once.
        if (languageDialog == null) {
            languageDialog = new Dialog(getContext());
            languageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            languageDialog.setContentView(R.layout.dialog_language_choose);

            Window window = languageDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT);

                // Both branches hide the status and navigation bars. From KitKat, immersive sticky
                // mode is added so the bars hide again after the user swipes them in.
                int uiOptions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                        ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        : View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;

                window.getDecorView().setSystemUiVisibility(uiOptions);
                window.setGravity(Gravity.CENTER);
            }

            // Shown before its widgets are wired. The isShowing check below then prevents a second
            // show in the same call.
            languageDialog.show();

            TextView selectLanguage = languageDialog.findViewById(R.id.selectLanguage);
            Button nextButton = languageDialog.findViewById(R.id.nextButton);
            RadioGroup languageRadioGroup = languageDialog.findViewById(R.id.languageRadioGroup);

            // The listener is attached before the initial check below, so that check triggers it
            // and applies the stored language as soon as the dialog opens.
            languageRadioGroup.setOnCheckedChangeListener((group, checkedId) ->
                    updateLanguageViews(selectLanguage, nextButton, group, checkedId));

            languageRadioGroup.check(appPreferences.isBangla() ? R.id.radioButtonBangla
                    : R.id.radioButtonEnglish);

            nextButton.setOnClickListener(view ->
                    onLanguageConfirmed(languageRadioGroup, view));

            languageDialog.setOnKeyListener((dialog, keyCode, event) ->
                    onLanguageDialogKey(dialog, keyCode, event));
        }

        if (!languageDialog.isShowing()) {
            languageDialog.show();
        }
    }

    /**
     * Resets the dialog's own title and button text after the locale changes, so they are redrawn
     * in the newly chosen language.
     */
    private void updateLanguageViews(TextView titleTextView, Button nextButton,
                                     RadioGroup languageRadioGroup, int checkedId) {
        applyLanguage(checkedId);
        titleTextView.setText(R.string.select_language);
        nextButton.setText(R.string.next);
    }

    /**
     * Applies the checked language again on confirmation, then closes the dialog and refreshes the
     * host activity's flag.
     */
    private void onLanguageConfirmed(RadioGroup group, View view) {
        applyLanguage(group.getCheckedRadioButtonId());
        languageDialog.dismiss();
        notifySystemsFlag();
    }

    /**
     * Back closes the dialog and is consumed by returning true, so the default back handling does
     * not also run. Every other key returns false and is handled normally.
     */
    private boolean onLanguageDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            languageDialog.dismiss();
            notifySystemsFlag();
            return true;
        }
        return false;
    }

    /**
     * Any checked id other than the English radio button maps to "bn". For example,
     * radioButtonBangla stores "bn". The new locale is built from SBConstants.preferLanguage after
     * addLanguage stores the choice. It becomes the JVM default and is written into the activity's
     * resource configuration, so getString calls that follow resolve in that language.
     */
    public final void applyLanguage(int checkedId) {
        String lang = (checkedId == R.id.radioButtonEnglish) ? "en" : "bn";
        appPreferences.addLanguage(lang);

        Locale locale = new Locale(SBConstants.preferLanguage);
        Locale.setDefault(locale);
        final Configuration configuration =
                getActivity().getResources().getConfiguration();
        configuration.locale = locale;
        getActivity().getResources().updateConfiguration(configuration,
                getActivity().getResources().getDisplayMetrics());

        // Update splash UI strings (login message etc.) to new language
        loginMessage.setText(R.string.do_you_want_to_login_or_registration_to_get_or_store_purchased_books);
        skipButton.setText(R.string.skip);
        loginButton.setText(R.string.continue_text);
    }
}
