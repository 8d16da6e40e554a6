/*
 * Screen that hosts the login and registration fragments in one content frame and finishes once
 * authentication succeeds. When launched with keyFromSplash set, it reports success back to its
 * caller as a result; otherwise it starts SplashActivity itself with the same success flag.
 * Activity results are forwarded to whichever fragment currently fills the frame, and the
 * navigation bar colour is set in onCreate and again on every resume.
 */
package raven.reader.authentication;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Window;

import androidx.fragment.app.Fragment;

import androidx.core.content.ContextCompat;

import utils.FragmentUtils;

import raven.reader.login.LoginFragment;

import app.registration.RegistrationFragment;

import raven.reader.R;
import raven.reader.common.BaseActivity;
import raven.reader.splash.SplashActivity;

public class AuthenticationActivity extends BaseActivity {

    /**
     * Static, so it outlives the activity; onCreate resets it to null on each launch.
     */
    public static String pendingTag;

    public boolean fromSplash = false;

    public boolean isValidEmail(String email) {
        // Uses the platform's email pattern; the whole string must match, not just a part of it.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
    
    
    public void loadUserBook(){
        // fromSplash is read from the launching intent in onCreate.
        if(fromSplash){
            Intent returnIntent = new Intent();
            returnIntent.putExtra("KEY_AUTHENTICATION_SUCCESS", true);
            setResult(Activity.RESULT_OK, returnIntent);
        }
        else {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.putExtra("KEY_AUTHENTICATION_SUCCESS", true);
            startActivity(intent);
        }
        
        // Finishing in both branches either returns control to the caller or leaves the new splash
        // screen on top.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        // Passes the result to the fragment in the frame, since it may have started the request;
        // with no fragment the activity handles the result itself.
        if (fragment != null)
            fragment.onActivityResult(requestCode, resultCode, data);
        else
            super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pendingTag = null;

        setSystemsFlag();

        setContentView(R.layout.global_one_pane_activity);
        fromSplash = getIntent().getBooleanExtra("keyFromSplash", false);
        showLoginFragment();

    }


    @Override
    public void onResume() {
        super.onResume();
        setSystemsFlag();
    }



    public final void setSystemsFlag() {
        // setNavigationBarColor exists only from API 21.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.navigationBar));
        }
    }


    public void showLoginFragment() {

        LoginFragment loginFragment = null;
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        // A login fragment already in the frame, such as one restored after recreation, is reused
        // instead of being added again.
        if (fragment instanceof LoginFragment)
            loginFragment = (LoginFragment) fragment;

        if (loginFragment == null) {

            loginFragment = LoginFragment.newInstance();
            FragmentUtils.addFragmentToActivity(getSupportFragmentManager(), loginFragment, R.id.contentFrame);
        }
    }

    public void showRegistrationFragment() {

        RegistrationFragment registrationFragment = null;
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        if (fragment instanceof RegistrationFragment)
            registrationFragment = (RegistrationFragment) fragment;

        if (registrationFragment == null) {
            registrationFragment = RegistrationFragment.newInstance();
            // Added under a tag, unlike the login fragment; it is only skipped when a registration
            // fragment already fills the frame.
            FragmentUtils.addFragmentToActivity(getSupportFragmentManager(), registrationFragment, R.id.contentFrame, "RegistrationFragment");
        }

    }
}
