/*
 * Hosts the app's main screen: a toolbar, a navigation drawer, a floating action menu and a
 * content frame whose fragment is swapped between home, library, book store and profile.
 * MainPresenter drives it through the MainView callbacks. Drawer selections are stored in
 * pendingMenuItem and carried out by openPendingNavigationItem, either at once or after the drawer
 * has finished closing. The header, the floating menu and the menu titles are rebuilt from
 * sbPreferences whenever login or verification state changes: on resume, on activity results and
 * after verification. Phone or email verification runs through a chooser dialog,
 * VerificationDialogHelper and presenter calls that report back through onVerificationSucceed or
 * onVerificationFailed.
 */
package raven.reader.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.hbb20.CountryCodePicker;
import com.raven.reader.activity.ReaderActivity;
import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.Promo;
import com.raven.reader.base.models.User;
import com.raven.reader.base.utils.NetworkConnection;
import com.raven.reader.base.utils.SBConstants;
import com.raven.reader.network.utils.SheiboiUrlList;
import com.ravenuniversalreader.DocumentActivity;

import java.io.File;

import app.bookstore.BookStoreFragment;
import app.home.HomeFragment;
import app.library.LibraryFragment;
import app.start.BasePresenter;
import app.start.MainPresenter;
import app.start.MainView;
import utils.FragmentUtils;
import utils.VerificationDialogHelper;
import profile.ProfileFragment;

import raven.reader.R;
import raven.reader.app.SheiBoiApplication;
import raven.reader.authentication.AuthenticationActivity;
import raven.reader.browser.SbBrowserActivity;
import raven.reader.common.BaseActivity;
import raven.reader.settings.SettingsActivity;
import raven.reader.splash.SplashActivity;

public class MainActivity extends BaseActivity implements MainView, NavigationView.OnNavigationItemSelectedListener
{
    /**
     * Created in onCreate from this view and the launching intent. It is started once and
     * unsubscribed in onDestroy.
     */
    public BasePresenter presenter;
    public FloatingActionMenu floatingActionMenu;
    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public TextView toolbarTitle;
    /**
     * Holds the most recent chooser built by showVerificationChooser, so the cancel button and
     * onVerificationSucceed can dismiss it later.
     */
    public Dialog verificationDialog;
    /**
     * Replaced on each OK press in the chooser. onVerificationSucceed and
     * showVerificationCodeAlertDialog call into it, so they expect a chooser flow to have created
     * it first.
     */
    public VerificationDialogHelper verificationHelper;
    /**
     * Set once the user answers the update-phone prompt with either button. After that,
     * checkIsPhoneVerified returns early for the life of this activity instance; the flag is not
     * persisted.
     */
    public boolean skipPhoneCheck = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar title is set to null so that only the custom toolbarTitle view, filled by
        // updateTitle, shows a title.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(null);
        }
        toolbarTitle = findViewById(R.id.toolbarTitle);
        // Built before the drawer and floating menu are bound, but started only after both. View
        // callbacks that start may trigger, such as showNavigationHeader or
        // changeFloatingButtonAsUser, read navigationView and floatingActionMenu, which must exist
        // by then.
        presenter = new MainPresenter(this, getIntent());
        initNavigationDrawer();
        initFloatingMenu();
        presenter.start();
        toolbarTitle.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                // Returning false leaves the touch unconsumed, so the title view keeps its normal
                // touch handling.
                return false;
            }
        });
    
    }
    
    public final void initFloatingMenu() {
        floatingActionMenu = findViewById(R.id.floatingBar);
        // Lets a tap outside the expanded menu collapse it.
        floatingActionMenu.setClosedOnTouchOutside(true);
        setupFloatingButtons();
    }
    
    public final void initNavigationDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's home icon. Its close callback is what runs a
        // drawer selection that was deferred.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        {
            @Override
            public void onDrawerClosed(View view)
            {
                super.onDrawerClosed(view);
                // Items that onNavigationItemSelected defers are carried out here, after the close
                // animation ends, so a fragment swap does not compete with the drawer animation.
                openPendingNavigationItem();
            }
        
            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                // Collapses an open floating menu so it does not stay expanded behind the drawer.
                if (floatingActionMenu != null && floatingActionMenu.isOpened()) {
                    floatingActionMenu.close(true);
                }
                hideSoftKeyboard();
            }
        };
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // Syncs the toggle's indicator with the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();
        navigationView = findViewById(R.id.navigation_drawer);
        navigationView.setNavigationItemSelectedListener(this);
    }
    
    /**
     * Used to open navigation item event after drawer closed.
     * in {@link ActionBarDrawerToggle} {@link ActionBarDrawerToggle#onDrawerClosed(View)} method call always after {@link #onNavigationItemSelected(MenuItem)}.
     * So if you want to override {@link #onNavigationItemSelected(MenuItem)} then remember drawer listeners call always after this method.
     * if you want to set any action from navigation drawer item listener set action in this method.
     */
    public final void openPendingNavigationItem() {
        // Returns early when the drawer closed without a selection, for example through the back
        // button, which clears the field first.
        if (pendingMenuItem == null) return;
        // Any navigation clears the stored last-read book. onResume reopens a book only when that
        // id is above zero, so -1 stops a stale reopen.
        sbPreferences.setLastReadBookId(-1);
        switch (pendingMenuItem.getItemId())
        {
            case R.id.homeAction:
                showHomeFragment();
                break;
            case R.id.myLibraryAction:
                showMyLibraryFragment();
                break;
            case R.id.bookStoreAction:
                // Tab index 0 of the book store. The recent-release item below asks for index 2.
                // displayRequestedBookStoreTab falls back to tab 0 when the index is not below the
                // tab count.
                displayRequestedBookStoreTab(0);
                break;
            case R.id.recentReleaseAction:
                displayRequestedBookStoreTab(2);
                break;
            case R.id.loginAction:
                // The same item logs out a registered user after confirmation, and opens the login
                // screen for anyone else.
                if (BaseApplication.getSbPreferences().isLoggedRegUser()) {
                    tryForLogout();
                } else {
                    gotoLoginView();
                }
                break;
            
            case R.id.profileAction:
                if (BaseApplication.getSbPreferences().isLoggedRegUser()) {
                    showProfileFragment();
                } else {
                    gotoLoginView();
                }
                break;
            case R.id.helpAction:
                startSbBrowserActivity(SheiboiUrlList.getHelpMenu(), getString(R.string.nv_drawer_item_help));
                break;
            case R.id.infoAction:
                // Info, wallet and feedback all open SettingsActivity and differ only in the
                // key_type value passed through startInfoActivity. Wallet and feedback show a
                // toast instead for unregistered users.
                startInfoActivity(9002);
                break;
            case R.id.walletRechargeAction:
                if (BaseApplication.getSbPreferences().isLoggedRegUser()) {
                    startInfoActivity(9003);
                } else {
                    showLoginMessageForWallet();
                }
                break;
            case R.id.feedbackAction:
                if (BaseApplication.getSbPreferences().isLoggedRegUser()) {
                    startInfoActivity(9004);
                } else {
                    showLoginMessageForFeedback();
                }
                break;
            case R.id.settingsAction:
                startLanguageSettings();
                break;
            default:
                break;
        }
        // Cleared after handling so the next drawer close does not repeat this action.
        pendingMenuItem = null;
    }
    
    /**
     * show a small dialog which asks user to update the phone number when it is missing or the user is not verified.
     */
    public void checkIsPhoneVerified() {
        if (skipPhoneCheck) {
            return;
        }
        // Only registered users are prompted. Guests return here before preferences are read.
        if (!SBConstants.isRegisteredUser()) {
            return;
        }
        final User user = sbPreferences.getUser();
        String phone = user.getPhone();
        // Prompts when the user is unverified or has no phone, even if they are already verified
        // by email.
        if (!user.isVerified() || phone == null || phone.isEmpty()) {
            Dialog dialog = new AlertDialog.Builder(this).setTitle(R.string.update_phone)
                    .setMessage(R.string.update_phone_message)
                    .setPositiveButton(R.string.update, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which)
                        {
                            onUpdatePhoneClicked(user, dialogInterface, which);
                        }
                    })
                    .setNegativeButton(R.string.skip, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which)
                        {
                            onSkipPhoneClicked(dialogInterface, which);
                        }
                    }).create();
            // Outside taps do not dismiss the prompt, so the user must pick a button. The back key
            // can still cancel it, because setCancelable is left unchanged.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }
    
    private void onUpdatePhoneClicked(User user, DialogInterface dialog, int which) {
        showVerificationChooser(user);
        // Set after the chooser is opened, so the prompt is not shown again while the chooser flow
        // runs.
        skipPhoneCheck = true;
        dialog.dismiss();
    }
    
    private void onSkipPhoneClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        skipPhoneCheck = true;
    }
    
    /**
     * Guards the verification toast in updateVerificationStatus so it appears once per activity
     * instance, while the header text is refreshed on every call.
     */
    public boolean verificationMessageShown = false;
    
    /**
     * Refreshes the verification line and verify button in the drawer header from the stored user.
     * Guests are skipped, so their header is left as it is.
     */
    public void updateVerificationStatus() {
        if (!SBConstants.isRegisteredUser()) {
            return;
        }
        final User user = sbPreferences.getUser();
        View headerView = navigationView.getHeaderView(0);
        // Header view 0 is the only header this code inflates into or reads from.
        final TextView message = headerView.findViewById(R.id.userVerificationMessage);
        message.setVisibility(View.VISIBLE);
        TextView verifyBtn = headerView.findViewById(R.id.verifyButton);
        // The listener is rebound on each call and captures the user read just above, so the
        // chooser opens with that snapshot of email and phone.
        verifyBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showVerificationChooser(user);
            }
        });
        
        if (user.isVerified()) {
            verifyBtn.setVisibility(View.GONE);
            message.setText(R.string.you_are_verified_user);
        } else {
            verifyBtn.setVisibility(View.VISIBLE);
            String userMsg = sbPreferences.getUserMessage();
            // A null or empty server message falls back to the bundled verification text.
            if (userMsg == null || userMsg.isEmpty()) {
                userMsg = getString(R.string.user_verification_message);
            }
            message.setText(userMsg);
            if (!verificationMessageShown) {
                showToast(userMsg);
                verificationMessageShown = true;
            }
        }
    }
    
    /**
     * Builds a custom dialog that offers email or phone verification. Email goes to the presenter;
     * phone goes to VerificationDialogHelper. Results return through the callback below and the
     * MainView methods.
     */
    public final void showVerificationChooser(final User user) {
        // Kept in the field as well as a local, so the cancel button and onVerificationSucceed can
        // dismiss this chooser.
        final Dialog dialog = verificationDialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_verification_chooser);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
        // Shown before the child lookups. The layout was set just above, so findViewById on the
        // dialog resolves its views.
        dialog.show();
        final RadioGroup verificationChooserRadioGroup = dialog.findViewById(R.id.verificationChooserRadioGroup);
        final EditText emailAddressField = dialog.findViewById(R.id.emailAddress);
        final EditText phoneNumberField = dialog.findViewById(R.id.phoneNumber);
        final CountryCodePicker ccp = dialog.findViewById(R.id.ccp);
        // Links the picker to the phone field, so getFullNumberWithPlus later combines the
        // selected country code with the typed digits.
        ccp.registerCarrierNumberEditText(phoneNumberField);
        emailAddressField.setText(user.getEmail());
        // The email is fixed to the account's address and cannot be edited.
        emailAddressField.setEnabled(false);
        String phoneNumber = user.getPhone();
        // Removes the picker's current country code from the stored number so the field holds only
        // local digits. For example, with "+1" selected, "+15551234567" becomes "5551234567".
        // replace removes every occurrence, not just a leading one.
        if (phoneNumber != null && !phoneNumber.isEmpty()) {
            String ccCode = ccp.getSelectedCountryCodeWithPlus();
            if (phoneNumber.contains(ccCode)) {
                phoneNumber = phoneNumber.replace(ccCode, "");
            }
        }
        phoneNumberField.setText(phoneNumber);
        verificationChooserRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i)
            {
                // The phone field is editable only while the phone option is checked.
                phoneNumberField.setEnabled(i == R.id.phoneChoose);
            }
        });
        
        Button positiveButton = dialog.findViewById(R.id.positiveButton);
        Button negativeButton = dialog.findViewById(R.id.negativeButton);
        positiveButton.setText(R.string.ok);
        negativeButton.setText(R.string.cancel);
        
        positiveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A new helper is created on every OK press, replacing any earlier one, so later
                // callbacks and the MainView methods talk to the latest helper.
                verificationHelper = new VerificationDialogHelper(MainActivity.this, new VerificationDialogHelper.VerificationCallback()
                {
                    @Override
                    public void onCloseProgressDialog()
                    {
                        closeProgressDialog();
                    }
    
                    @Override
                    public void onPhoneVerificationSucceed(String verifiedContact)
                    {
                        // Phone ownership has been confirmed by the helper. The presenter now
                        // saves the number, and its answer arrives in onVerificationSucceed or
                        // onVerificationFailed.
                        showProgressDialog();
                        presenter.updatePhone(verifiedContact);
                    }
    
                    @Override
                    public void onShowProgressDialog()
                    {
                        showProgressDialog();
                    }
    
                    @Override
                    public void onVerificationFailed(String message)
                    {
                        closeProgressDialog();
                        showSimpleDialog(message);
                    }
    
                    @Override
                    public void resendEmailVerificationCode(String emailAddress)
                    {
                        presenter.requestEmailVerification(emailAddress);
                    }
    
                    @Override
                    public void validateEmailVerificationCode(String emailAddress, String verificationCode)
                    {
                        // The presenter checks the code; success ends in onVerificationSucceed.
                        showProgressDialog();
                        presenter.validateVerificationCode(emailAddress, verificationCode);
                    }
                });
                int selectedId = verificationChooserRadioGroup.getCheckedRadioButtonId();
                // Email needs no input check, because the field always holds the account's own
                // address.
                if (selectedId == R.id.emailChoose) {
                    showProgressDialog();
                    presenter.requestEmailVerification(user.getEmail());
                } else {
                    String phoneNumber = ccp.getFullNumberWithPlus();
                    // Counts the whole string including the plus sign, so "+123456", which is 7
                    // characters, is rejected and the dialog stays open.
                    if (phoneNumber.length() < 8) {
                        showToast(R.string.please_insert_valid_phone_number);
                        return;
                    }
                    // Makes sure the number passed on starts with a plus sign.
                    if (!phoneNumber.startsWith("+")) {
                        phoneNumber = "+" + phoneNumber;
                    }
                    verificationHelper.doPhoneLogin(phoneNumber);
                }
            }
        });
        
        negativeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                verificationDialog.dismiss();
            }
        });
    }
    
    /**
     * Final step of both verification paths. It stores any promo returned, marks the user verified
     * with the confirmed contact, closes the open dialogs and refreshes the header.
     */
    @Override
    public void onVerificationSucceed(String verifiedValue, Promo currentPromo) {
        closeProgressDialog();
        // Uses the helper created by the chooser's OK press, so this expects that flow to have run
        // first.
        verificationHelper.dismissVerificationCodeDialog();
        if (currentPromo != null) {
            sbPreferences.savePromo(currentPromo);
        }
        sbPreferences.setUserVerification(true, verifiedValue);
        // Checked before dismissing because the chooser may already be gone, or never have been
        // created.
        if (verificationDialog != null && verificationDialog.isShowing()) {
            verificationDialog.dismiss();
        }
        updateVerificationStatus();
    }
    
    @Override
    public void onVerificationFailed(String message) {
        closeProgressDialog();
        showToast(message);
    }
    
    @Override
    public void showVerificationCodeAlertDialog(boolean flag, String message) {
        closeProgressDialog();
        verificationHelper.showVerificationCodeAlertDialog(flag, message);
    }
    
    /**
     * The drawer item waiting to be acted on. It is set by onNavigationItemSelected and consumed
     * and cleared by openPendingNavigationItem.
     */
    public MenuItem pendingMenuItem = null;
    
    /**
     * Also called directly by the floating-menu handlers with login or feedback items, so it must
     * work when the drawer is closed.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        // Set pending menu item which will open when any of the navigation item selected.
        pendingMenuItem = item;
        
        // Login, help, info, wallet, feedback and settings run at once, without closing the drawer
        // first. Any other item waits for the drawer to close, and then onDrawerClosed runs it.
        if (item.equals(navigationView.getMenu().findItem(R.id.loginAction)) || item.equals(navigationView.getMenu().findItem(R.id.helpAction)) || item.equals(navigationView.getMenu().findItem(R.id.infoAction)) || item.equals(navigationView.getMenu().findItem(R.id.walletRechargeAction)) || item.equals(navigationView.getMenu().findItem(R.id.feedbackAction)) || item.equals(navigationView.getMenu().findItem(R.id.settingsAction))) {
            openPendingNavigationItem();
        } else if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // The drawer is already closed, for example on a call from a floating button, so no
            // close callback will fire and the item is run directly.
            openPendingNavigationItem();
        }
        // Returning true marks the item as handled.
        return true;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 10001 is the request code used by gotoLoginView. On return, the floating menu and header
        // are rebuilt for whoever is now logged in.
        if (requestCode == 10001) {
            setupFloatingButtons();
            User userDetail = BaseApplication.getSbPreferences().getUser();
            // The header is shown only for a stored user whose id is not 33. For any other case
            // the header is left as it was.
            if (userDetail != null && userDetail.getUserId() != 33) {
                showNavigationHeader(userDetail);
            }
            // The result is also forwarded to the fragment in the content frame, so the fragment
            // can react to the login.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contentFrame);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 2006) {
            setupFloatingButtons();
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contentFrame);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
            if (!SBConstants.isRegisteredUser()) {
                return;
            }
            User user = sbPreferences.getUser();
            View headerView = navigationView.getHeaderView(0);
            TextView textView = headerView.findViewById(R.id.userVerificationMessage);
            textView.setVisibility(View.VISIBLE);
            TextView verifyButton = headerView.findViewById(R.id.verifyButton);
            if (user.isVerified()) {
                verifyButton.setVisibility(View.GONE);
                textView.setText(R.string.you_are_verified_user);
            } else {
                verifyButton.setVisibility(View.VISIBLE);
                String userMessage = sbPreferences.getUserMessage();
                textView.setText((userMessage == null || userMessage.isEmpty() ? getString(R.string.user_verification_message) : userMessage));
            }
        } else if (requestCode == 2003 || requestCode == 2002 || requestCode == 2005) {
            showLog();
        } else {
            // A successful 10003 result opens the book store on its first tab, unless the book
            // store is already showing.
            if (requestCode == 10003 && resultCode == RESULT_OK) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("BookStoreFragment");
                if (fragment instanceof BookStoreFragment && fragment.isVisible()) {
                    return;
                }
                // The switch runs after a 250 ms delay instead of directly inside the result
                // callback.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showDefaultBookStoreTab();
                    }
                }, 250);
                showLog("onActivityResult: " + System.currentTimeMillis());
            }
            // Every code that reaches here, including 10003, is forwarded to the content fragment.
            // When the frame is empty, the base activity handles it.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contentFrame);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
    
    private void showDefaultBookStoreTab() {
        displayRequestedBookStoreTab(0);
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // Reapplies the bar colours and the toolbar icon tint each time the screen resumes.
        setSystemsFlag();
        // This flag is set elsewhere after a login. It is cleared at once so the header and
        // floating-menu rebuild runs a single time per login.
        if (sbPreferences.isJustNewLoginSuccess()) {
            setupFloatingButtons();
            showNavigationHeader(sbPreferences.getUser());
            updateVerificationStatus();
            sbPreferences.setJustNewLoginSuccess(false);
        }
        // Titles are reloaded from resources on every resume, so a language change made in
        // settings shows up when the user comes back.
        updateNavigationMenuTitles();
        invalidateOptionsMenu();
        // Reopens the last book only when the reader set this static flag and the stored id is
        // positive. Navigation stores -1 and the invite button stores 0, and both skip the reopen.
        if (ReaderActivity.needToReopenLastBook) {
            int lastId = BaseApplication.getSbPreferences().getLastReadBookId();
            if (lastId > 0) {
                presenter.openBook(lastId);
            }
        }
    }
    
    @Override
    public void openEpubReader(final int bookId, final String bookName, final String authorName) {
        // The presenter may have shown a progress dialog while preparing the book, so it is closed
        // before the reader starts.
        closeProgressDialog();
        Intent intent = new Intent(this, ReaderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookName", bookName);
        intent.putExtra("authorName", authorName);
        intent.putExtra("isSampleBook", false);
        // The file path is derived from the book id and the ".epub" extension. The PDF path below
        // uses the same helper with ".pdf".
        intent.putExtra("bookPath", BaseApplication.getFileUtil().getDownloadedBookPathWithExtensionEpub1(bookId, ".epub"));
        // The book is recorded as recent before the reader starts.
        sbPreferences.addRecentBookIds(bookId);
        startActivity(intent);
    }
    
    @Override
    public void openPdfReader(int bookId, String bookName, String authorName) {
        closeProgressDialog();
        Intent intent = new Intent(this, DocumentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The PDF is also passed as a file URI with ACTION_VIEW, besides the same extras the EPUB
        // reader gets, so the document activity can open it from the intent data.
        intent.setAction(Intent.ACTION_VIEW);

        String downloadedBookPath = BaseApplication.getFileUtil().getDownloadedBookPathWithExtensionEpub1(bookId, ".pdf");
        intent.setData(Uri.fromFile(new File(downloadedBookPath)));

        intent.putExtra("bookId", bookId);
        intent.putExtra("bookName", bookName);
        intent.putExtra("authorName", authorName);
        intent.putExtra("isSampleBook", false);
        intent.putExtra("bookPath", downloadedBookPath);
        sbPreferences.addRecentBookIds(bookId);
        startActivity(intent);
    }
    
    @Override
    public void showMandatoryUpdateDialog(String message) {
        // Does nothing when the activity is finishing, so no dialog is attached to a closing
        // window.
        if (isFinishing()) return;
        if (message == null || message.isEmpty()) {
            message = getString(R.string.app_mandatory_update_message);
        }
        // Copied into a final local so the click handler can show the same message again.
        final String updateMessage = message;
        Dialog dialog = new AlertDialog.Builder(this).setTitle(R.string.app_lattest_update_check_dialog_title).setMessage(message).setPositiveButton(R.string.update, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                String packageName = getPackageName();
                try {
                    // Tries the store app's market scheme first and falls back to the web store
                    // page when no app handles it.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + packageName)));
                }
                // The dialog is rebuilt after the store opens, so returning to the app without
                // updating still leaves only Update or Exit.
                showMandatoryUpdateDialog(updateMessage);
            }
        }).setNegativeButton(R.string.exit, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                finish();
            }
        }).create();
        // Neither back nor an outside tap can dismiss it; the two buttons are the only ways out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    
    /**
     * Unlike the mandatory version, this prompt can be dismissed with Later and does not reappear.
     */
    @Override
    public void showNeedToUpdateDialog()
    {
        if (isFinishing()) return;
        new AlertDialog.Builder(this).setTitle(R.string.app_lattest_update_check_dialog_title)
                .setMessage(R.string.app_lattest_update_check_dialog_message)
                .setPositiveButton(R.string.update, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        String packageName = getPackageName();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + packageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                        }
                    }
                }).setNegativeButton(R.string.later, null).create().show();
    }
    
    @Override
    public void onDestroy()
    {
        // Clears the static book lists held in BaseApplication before the presenter is
        // unsubscribed.
        BaseApplication.clearStaticBookStores();
        BaseApplication.clearDownloadBookIds();
        BaseApplication.clearSampleDownloadedBookIds();
        presenter.unsubscribe();
        super.onDestroy();
    }
    
    @Override
    public void onBackPressed()
    {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            // Clears the selection so the close callback set up in initNavigationDrawer finds
            // nothing to run.
            pendingMenuItem = null;
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    
        // Back on a visible home screen either offers the rate dialog, leaving the activity open,
        // or finishes. Any other fragment falls through to normal back handling.
        if (fragment instanceof HomeFragment && fragment.isVisible()) {
            boolean isDisplayRateDialog = sbPreferences.isDisplayRateDialog();
            if (isDisplayRateDialog) {
                openRateDialog();
                return;
            } else {
                finish();
            }
            
        }
        super.onBackPressed();
    }
    
    @Override
    public void startBookDetails(int bookId)
    {
        // Opens details with an empty second argument.
        openBookDetails(bookId, "");
    }
    
    @Override
    public void openExternalUrl(String url)
    {
        Intent target = new Intent(Intent.ACTION_VIEW);
        target.setData(Uri.parse(url));
        // Shows the system chooser with "open with" as its title instead of picking a handler
        // automatically.
        startActivity(Intent.createChooser(target, "open with"));
    }
    
    @Override
    public void startSbBrowserActivity(String url, String title) {
        Intent intent = new Intent(this, SbBrowserActivity.class);
        intent.putExtra("key_url", url);
        intent.putExtra("key_title", title);
        startActivity(intent);
    }
    
    @Override
    public void startBookSearch(String searchString, int tabType, String searchCat)
    {
        openSearchActivity(searchString, tabType, searchCat);
    }
    
    /*
     * Sets the status bar and navigation bar colors and tints the toolbar navigation icon
     * */
    public final void setSystemsFlag() {
        // Bar colours are set only on API 21 and above, where these window methods exist. The icon
        // tint below runs on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.navigationBar));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.statusBarColor));
        }
        Drawable drawable = toolbar.getNavigationIcon();
        if (drawable != null) {
            // SRC_ATOP repaints the icon's opaque pixels with the toolbar content colour.
            drawable.setColorFilter(getResources().getColor(R.color.toolbar_content), PorterDuff.Mode.SRC_ATOP);
        }
        
    }
    
    @NonNull
    @Override
    public String networkNotConnected()
    {
        return getString(R.string.network_not_connected);
    }
    
    @NonNull
    @Override
    public String networkNotAvailable()
    {
        return getString(R.string.network_not_available);
    }
    
    /**
     * Guest form of the floating menu: a static icon whose tap goes straight to the login item
     * instead of expanding the menu.
     */
    @Override
    public void changeFloatingButtonAsGuest() {
        floatingActionMenu.setIconAnimated(false);
        floatingActionMenu.getMenuIconView().setImageResource(R.drawable.ic_floating_bar_white);
        floatingActionMenu.setOnMenuButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onGuestLoginClicked(view);
            }
        });
    }
    
    private void onGuestLoginClicked(View view) {
        // Goes through the normal drawer route. Login is one of the items that run at once, so for
        // a guest this opens the login screen.
        onNavigationItemSelected(navigationView.getMenu().findItem(R.id.loginAction));
    }
    
    /**
     * Change the floating button ui and change and add more option to it.
     * When user is login success
     */
    @Override
    public void changeFloatingButtonAsUser() {
        floatingActionMenu.setIconAnimated(true);
        floatingActionMenu.getMenuIconView().setImageResource(R.drawable.ic_floating_bar_plus);
        floatingActionMenu.setOnMenuButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onFloatingMenuToggled(view);
            }
        });
        FloatingActionButton inviteButton = findViewById(R.id.inviteButton);
        FloatingActionButton syncButton = findViewById(R.id.syncButton);
        FloatingActionButton fButton = findViewById(R.id.feedbackButton);
        inviteButton.setLabelText(getString(R.string.invite));
        inviteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onInviteClicked(view);
            }
        });
        syncButton.setLabelText(getString(R.string.sync));
        syncButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onSyncClicked(view);
            }
        });
        fButton.setLabelText(getString(R.string.nv_drawer_item_user_feedback));
        fButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onFeedbackClicked(view);
            }
        });
    }
    
    private void onFloatingMenuToggled(View view) {
        if (floatingActionMenu.isOpened()) {
            floatingActionMenu.close(true);
        } else {
            floatingActionMenu.open(true);
        }
    }
    
    private void onInviteClicked(View view) {
        floatingActionMenu.close(true);
        // Stores 0 as the last-read book id. onResume reopens a book only for ids above zero, so
        // sharing does not trigger a reopen.
        sbPreferences.setLastReadBookId(0);
        shareInvite();
    }
    
    private void onSyncClicked(View view) {
        floatingActionMenu.close(true);
        showToast(R.string.sync_started);
        showToast(R.string.synced_successfully_completed);
        // Reloads books only when the library fragment is the one showing in the content frame.
        Fragment libFragment = getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (libFragment instanceof LibraryFragment && libFragment.isVisible()) {
            ((LibraryFragment) libFragment).loadBooks();
        }
    }
    
    private void onFeedbackClicked(View view) {
        floatingActionMenu.close(true);
        // Routes through the drawer logic, so guests get the feedback login toast and registered
        // users get the feedback screen.
        onNavigationItemSelected(navigationView.getMenu().findItem(R.id.feedbackAction));
    }
    
    /**
     * Sets the floating menu icon and its buttons depending on whether a registered user is logged in
     */
    public final void setupFloatingButtons() {
        ImageView menuIconView;
        int iconRes;
        if (!sbPreferences.isLoggedRegUser()) {
            floatingActionMenu.setIconAnimated(false);
            menuIconView = floatingActionMenu.getMenuIconView();
            iconRes = R.drawable.ic_floating_bar_white;
        } else {
            floatingActionMenu.setIconAnimated(true);
            menuIconView = floatingActionMenu.getMenuIconView();
            iconRes = R.drawable.ic_floating_bar_plus;
        }
        // Both branches fetched the same icon view; only the drawable chosen above differs.
        menuIconView.setImageResource(iconRes);
        floatingActionMenu.setOnMenuButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onFloatingMenuClicked(view);
            }
        });
        FloatingActionButton inviteButton = findViewById(R.id.inviteButton);
        FloatingActionButton syncButton = findViewById(R.id.syncButton);
        FloatingActionButton fButton = findViewById(R.id.feedbackButton);
        inviteButton.setLabelText(getString(R.string.invite));
        inviteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                floatingActionMenu.close(true);
                // Same as onInviteClicked: 0 keeps onResume from reopening the last book.
                sbPreferences.setLastReadBookId(0);
                shareInvite();
            }
        });
        syncButton.setLabelText(getString(R.string.sync));
        syncButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onSyncClicked(view);
            }
        });
        fButton.setLabelText(getString(R.string.nv_drawer_item_user_feedback));
        fButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onFeedbackFabClicked(view);
            }
        });
    }
    
    /**
     * update the title of the toolbar
     */
    public void updateTitle(String title) {
        toolbarTitle.setText(title);
    }
    
    /**
     * Guest form of the header: the profile block and edit icon are hidden without being removed,
     * and the login item's title goes back to login.
     */
    @Override
    public void hideNavigationHeader() {
        View headerView = navigationView.getHeaderView(0);
        View profileLay = headerView.findViewById(R.id.profileLay);
        profileLay.setVisibility(View.INVISIBLE);
        ImageView editAction = headerView.findViewById(R.id.changePassword);
        editAction.setVisibility(View.INVISIBLE);
        MenuItem navItem = navigationView.getMenu().findItem(R.id.loginAction);
        navItem.setTitle(R.string.nv_drawer_item_login);
    }
    
    /**
     * Does nothing when no view has focus, because there is no window token to hide the keyboard
     * from.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
    
    @Override
    public void showHomeFragment() {
        // clear the back stack before showing the home fragment
        getSupportFragmentManager().popBackStackImmediate(0, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // Skips adding a new instance when home is already the visible content.
        if (fragment instanceof HomeFragment && fragment.isVisible()) {
            return;
        }
        // Tagged "HomeFragment" so confirmLogout can find it by tag.
        FragmentUtils.addFragmentToActivity(getSupportFragmentManager(), HomeFragment.newInstance(), R.id.contentFrame, "HomeFragment");
    }
    
    @Override
    public void showMyLibraryFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // Returns early when the library is already visible, so the same screen is not stacked
        // again.
        if (fragment instanceof LibraryFragment && fragment.isVisible()) {
            return;
        }
        FragmentUtils.addFragmentToActivity(getSupportFragmentManager(), LibraryFragment.newInstance(), R.id.contentFrame, "LibraryFragment");
    }
    
    public void showProfileFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // Same guard as the library: a visible profile is not added again.
        if (fragment instanceof ProfileFragment && fragment.isVisible()) {
            return;
        }
        FragmentUtils.addFragmentToActivity(getSupportFragmentManager(), ProfileFragment.newInstance(), R.id.contentFrame, "ProfileFragment");
    }
    
    /**
     * Switches the header to its logged-in form: profile block, verification status, a logout
     * title and icon on the login item, and a switch-account action view on that item.
     */
    @Override
    public void showNavigationHeader(User user) {
        View headerView = navigationView.getHeaderView(0);
        headerView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onProfileHeaderClicked(view);
            }
        });
        View profileLay = headerView.findViewById(R.id.profileLay);
        profileLay.setVisibility(View.VISIBLE);
        ImageView editAction = headerView.findViewById(R.id.changePassword);
        // Stays invisible even though a click listener is attached below, so the edit action
        // cannot be reached from the header as shown.
        editAction.setVisibility(View.INVISIBLE);
        editAction.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onProfileEditClicked(view);
            }
        });
        updateVerificationStatus();
        TextView title = headerView.findViewById(R.id.title);
        TextView subtitle = headerView.findViewById(R.id.subtitle);
        MenuItem navItem = navigationView.getMenu().findItem(R.id.loginAction);
        navItem.setTitle(R.string.nv_drawer_item_logout);
        navItem.setIcon(R.drawable.ic_action_log_out);
        // The action view is inflated by setActionView, so getActionView returns it for the two
        // listeners below.
        navItem.setActionView(R.layout.menu_switch_acount);
        navItem.getActionView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return onSwitchAccountLongClicked(view);
            }
        });
        navItem.getActionView().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onSwitchAccountClicked(view);
            }
        });
        String userName = user.getName();
        title.setText((userName == null || userName.isEmpty() ? "No Name" : userName));
        
        // set subTitle by user email or phone
        String userEmail = user.getEmail();
        // Falls back to the phone when the email is null or empty, or starts with a digit. For
        // example, an email field holding "5551234567" shows the stored phone instead.
        userEmail = (userEmail == null || userEmail.isEmpty() || Character.isDigit(userEmail.charAt(0)) ? user.getPhone() : userEmail);
        subtitle.setText(userEmail);
    }
    
    private void onProfileHeaderClicked(View view) {
        // Tapping the header opens the profile only for registered users, and closes the drawer
        // first if it is open.
        if (sbPreferences.isLoggedRegUser()) {
            if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            }
            showProfileFragment();
        }
    }
    
    private void onProfileEditClicked(View view) {
        showToast(R.string.profile_update_work_in_process);
    }
    
    private boolean onSwitchAccountLongClicked(View view) {
        showToast(R.string.switch_acount);
        // Returns true to consume the long press, so a click is not also delivered.
        return true;
    }
    
    private void onSwitchAccountClicked(View view) {
        // Switching accounts needs a connection; without one the login screen is not opened.
        if (!NetworkConnection.getInstance().isConnected()) {
            showToast(R.string.network_not_connected);
            return;
        }
        gotoLoginView();
    }
    
    public void gotoLoginView() {
        Intent intent = new Intent(this, AuthenticationActivity.class);
        // Started for a result so onActivityResult's 10001 branch can rebuild the screen after
        // login.
        startActivityForResult(intent, 10001);
    }
    
    public void showLoginMessageForFeedback() {
        showToast(R.string.guest_user_warning_for_feedback);
    }
    
    public void showLoginMessageForWallet() {
        showToast(R.string.guest_user_warning_for_check_wallet_recharse);
    }
    
    @Override
    public void startInfoActivity(int type)
    {
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.putExtra("key_type", type);
        // The extras this activity was launched with are copied into the new intent. putExtras
        // replaces keys already present, so an incoming key_type would replace the type set above.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }
    
    public void startLanguageSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.putExtra("key_type", 9005);
        // Request code 2006 makes onActivityResult refresh the verification text in the header
        // when settings closes.
        startActivityForResult(intent, 2006);
    }
    
    public void tryForLogout() {
        new AlertDialog.Builder(MainActivity.this).setTitle(R.string.logout_alert).setMessage(R.string.all_data_removed_in_logout).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                confirmLogout(dialog, which);
            }
        }).setNegativeButton(R.string.no, null).create().show();
    }
    
    private void confirmLogout(DialogInterface dialog, int i) {
        // Logs out through the application instance before any screen work.
        SheiBoiApplication.getInstance().logout();
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag("HomeFragment");
    
        // Stops the home screen's scrolling if it is the visible home fragment, before the
        // activity goes away.
        if (fragment instanceof HomeFragment && fragment.isVisible()) {
            ((HomeFragment) fragment).stopScrolling();
        }
    
        Intent intent = new Intent(this, SplashActivity.class);
        // Starts the splash screen as a new task, then finishes this activity so the user cannot
        // return to the logged-out main screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
    
    public final void shareInvite() {
        final String subject = getString(R.string.invite_subject);
        final String message = getString(R.string.invite_message);
        final String shareUrl = getString(R.string.invite_url);
        
        Intent textIntent = new Intent(Intent.ACTION_SEND);
        textIntent.setType("text/plain");
        textIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The message and the link are joined with a newline into one text extra.
        textIntent.putExtra(Intent.EXTRA_TEXT, message + "\n" + shareUrl);
        // Uses the system chooser so the user picks which app to share with.
        startActivity(Intent.createChooser(textIntent, getString(R.string.invite_friends)));
    }
    
    /**
     * Guests are routed to login. Registered users toggle the menu open or closed.
     */
    private void onFloatingMenuClicked(View view) {
        if (!sbPreferences.isLoggedRegUser()) {
            onNavigationItemSelected(navigationView.getMenu().findItem(R.id.loginAction));
        } else if (floatingActionMenu.isOpened()) {
            floatingActionMenu.close(true);
        } else {
            floatingActionMenu.open(true);
        }
    }
    
    public static void onEmptyClick(View view) {
    }
    
    private void onFeedbackFabClicked(View view) {
        floatingActionMenu.close(true);
        onNavigationItemSelected(navigationView.getMenu().findItem(R.id.feedbackAction));
    }
    
    /**
     * Update the name of the navigationView menu items
     */
    public final void updateNavigationMenuTitles() {
        Menu navMenu = navigationView.getMenu();
        navMenu.findItem(R.id.homeAction).setTitle(getString(R.string.nv_drawer_item_home));
        navMenu.findItem(R.id.recentReleaseAction).setTitle(getString(R.string.nv_drawer_item_recent));
        navMenu.findItem(R.id.myLibraryAction).setTitle(getString(R.string.nv_drawer_item_my_library));
        navMenu.findItem(R.id.bookStoreAction).setTitle(getString(R.string.nv_drawer_item_book_store));
        navMenu.findItem(R.id.helpAction).setTitle(getString(R.string.nv_drawer_item_help));
        navMenu.findItem(R.id.infoAction).setTitle(getString(R.string.nv_drawer_item_info));
        navMenu.findItem(R.id.walletRechargeAction).setTitle(getString(R.string.nv_drawer_item_wallet_recharge));
        navMenu.findItem(R.id.feedbackAction).setTitle(getString(R.string.nv_drawer_item_user_feedback));
        navMenu.findItem(R.id.settingsAction).setTitle(getString(R.string.nv_drawer_item_user_settings));
        MenuItem profileAction = navMenu.findItem(R.id.profileAction);
        profileAction.setTitle(getString(R.string.nv_drawer_item_profile));
        MenuItem loginAction = navMenu.findItem(R.id.loginAction);
        // Login and profile items follow the registration check: logout and a visible profile item
        // for registered users, login and a hidden profile item for anyone else.
        if (SBConstants.isRegisteredUser()) {
            loginAction.setTitle(getString(R.string.nv_drawer_item_logout));
            profileAction.setVisible(true);
        } else {
            loginAction.setTitle(getString(R.string.nv_drawer_item_login));
            profileAction.setVisible(false);
        }
    }
    
    private void onRateSheiboiClicked(Dialog alertDialog, View view) {
        openPlayStore();
        // Once the user chooses to rate, the rate dialog is switched off and is not offered on
        // later back presses.
        sbPreferences.setDisplayRateDialog(false);
        alertDialog.dismiss();
    }
    
    public final void openPlayStore() {
        Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName());
        Intent playIntent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(playIntent);
    }
    
    private void onRemindLaterClicked(Dialog alertDialog, View view) {
        alertDialog.dismiss();
        // The flag is kept, so the dialog is offered again next time. The activity still finishes,
        // completing the back press that opened the dialog.
        finish();
    }
    
    private void onDontAskAgainClicked(Dialog alertDialog, View view) {
        // The flag is cleared so back on home finishes at once from now on.
        sbPreferences.setDisplayRateDialog(false);
        alertDialog.dismiss();
        finish();
    }
    
    
    @Override
    public void displayRequestedBookStoreTab(int selectedTab) {
        // Looked up by the tag that the else branch adds it under.
        BookStoreFragment bookStoreFragment = (BookStoreFragment) getSupportFragmentManager().findFragmentByTag("BookStoreFragment");
        if (bookStoreFragment != null && bookStoreFragment.isVisible()) {
            TabLayout tabLayout = bookStoreFragment.tabLayout;
            // If the book store is already showing the requested tab, nothing changes.
            if (tabLayout.getSelectedTabPosition() == selectedTab) {
                return;
            }
            int tabCount = tabLayout.getTabCount();
            // An index that is not below the tab count falls back to tab 0. For example, a request
            // for 2 with only 2 tabs selects tab 0.
            TabLayout.Tab tab = tabLayout.getTabAt((selectedTab < tabCount ? selectedTab : 0));
            if (tab != null) {
                tab.select();
            }
        } else {
            Fragment fragment = new BookStoreFragment();
            Bundle args = new Bundle();
            args.putInt("selectedTab", selectedTab);
            // A fragment just created here is not yet attached, so isVisible is false and the
            // arguments are always set before it is added.
            if (!fragment.isVisible()) {
                fragment.setArguments(args);
            }
            // The tag "BookStoreFragment" is what the lookup above and onActivityResult search
            // for.
            FragmentUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.contentFrame, "BookStoreFragment");
        }
    }
    
    public void openRateDialog() {
        final Dialog alertDialog = new Dialog(this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.dialog_rate_sheiboi);
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Keeps the soft keyboard hidden while the rating dialog is up.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            window.getAttributes().windowAnimations = R.style.WindowAnimationFadeInOut;
        }
        // An outside tap dismisses only the dialog. The activity stays open, so this back press
        // does not exit.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        
        // The buttons are looked up after show, in the dialog's own view tree. Each handler
        // receives the dialog so it can dismiss it.
        alertDialog.findViewById(R.id.btn_rate_sheiboi).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onRateSheiboiClicked(alertDialog, view);
            }
        });
        
        alertDialog.findViewById(R.id.btn_remind_me_later).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onRemindLaterClicked(alertDialog, view);
            }
        });
        alertDialog.findViewById(R.id.btn_dont_ask_again).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onDontAskAgainClicked(alertDialog, view);
            }
        });
    }
}
