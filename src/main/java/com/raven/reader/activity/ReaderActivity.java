/*
 * Runs the reading screen for one book and ties the reader engine, the on-screen controls,
 * purchase of a sample book and server sync together. In onCreate the activity builds the
 * ReaderApp, opens the file named by the intent's "bookPath" and asks the server for highlights
 * and reading progress; bookLoaded later applies any saved position. Touch callbacks from the
 * AndroidWidget decide whether a page turn is passed on, and on a sample book a forward swipe at
 * the last page opens the buy prompt. That prompt goes through PaymentManager, then a bound
 * BookDownloadService whose local broadcasts drive a progress dialog and, on completion, finish
 * the screen for reopening. The book id lives in the static id field and is shared by the download
 * filter and every sync call, and onDestroy pushes local highlights, deletions and progress back
 * to the server.
 */
package com.raven.reader.activity;

import android.animation.Animator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.raven.reader.application.ReaderApp;
import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.BookHighlight;
import com.raven.reader.base.models.BookReadingProgress;
import com.raven.reader.base.models.SimpleApiResponse;
import com.raven.reader.base.utils.ConstantMethods;
import com.raven.reader.base.utils.MyAnalytics;
import com.raven.reader.base.utils.NetworkConnection;
import com.raven.reader.base.utils.SBConstants;
import com.raven.reader.db.DBHelperService;
import com.raven.reader.model.Book;
import com.raven.reader.model.Bookmark;
import com.raven.reader.model.BookmarkHighlighting;
import com.raven.reader.model.HighlightingStyle;
import com.raven.reader.model.ZLFile;
import com.raven.reader.network.models.ApiResponseBookHighlight;
import com.raven.reader.network.models.ApiResponseObject;
import com.raven.reader.network.utils.RetrofitConstants;
import com.raven.reader.payment.PaymentManager;
import raven.reader.task.download.BookDownloadService;
import com.raven.reader.style.BaseStyleConfig;
import com.raven.reader.utility.ReaderUtil;
import com.raven.reader.view.ActionButton;
import com.raven.reader.view.AndroidWidget;
import com.raven.reader.view.BaseReaderView;
import com.raven.reader.view.DeleteActionButton;
import com.raven.reader.view.PopupWindow;
import com.raven.reader.view.RavenTextView;
import com.raven.reader.view.ReaderViewWidget;
import com.raven.reader.view.RoundActionButton;
import com.raven.reader.zlibrary.core.application.ZLApplicationWindow;
import com.raven.reader.zlibrary.core.library.ZLibrary;
import com.raven.reader.zlibrary.text.view.style.RangeOption;
import com.raven.reader.zlibrary.ui.android.library.ZLAndroidApplication;
import com.raven.reader.zlibrary.ui.android.library.ZLAndroidLibrary;
import com.raven.reader.zlibrary.ui.android.view.AndroidFontUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import retrofit2.Call;
import retrofit2.Callback;
import app.resources.ResourceIds;
import raven.reader.R;
import app.resources.StringResources;
import retrofit2.Response;

public final class ReaderActivity extends AppCompatActivity implements ZLApplicationWindow, AndroidWidget.ZLAndroidWidgetInterface {
    /**
     * Casts the global ZLibrary singleton to the Android library type, which exposes the battery
     * and brightness options used here; the cast throws if another library type is installed.
     */
    private static ZLAndroidLibrary getZLibrary() {
        return (ZLAndroidLibrary) ZLibrary.Instance();
    }

    /**
     * Set by openBook from the file path, or left null when the path is missing or no matching
     * book is found.
     */
    private volatile Book myBook;
    /**
     * Floating panel for selection actions and highlight styles. It is created lazily by
     * createControlPanel or showBookmarkPanel and set back to null by hideSelectionPanel, so every
     * user checks for null first.
     */
    public volatile PopupWindow popupWindow;
    /**
     * Set true in each onResume and cleared by createWakeLock, so the ReaderApp timer is started
     * at most once per resume.
     */
    private boolean myStartTimer;

    private volatile boolean myShowStatusBarFlag;
    /**
     * Last battery percentage from the battery broadcast, returned through getBatteryLevel.
     */
    private int myBatteryLevel;
    public static final String EXISTING_BOOKMARK_KEY = "existing.bookmark";

    /**
     * Created once in onCreate and set to null in onDestroy; the highlight reply in
     * getBookHighlights checks it for null because that reply can arrive after the screen is gone.
     */
    private ReaderApp myFBReaderApp;
    private RelativeLayout myRootView;
    private View statusBar;
    private View navigationBar;
    private AndroidWidget myMainView;
    /**
     * Database helper created in onCreate and used by the popup buttons, book lookup and all sync
     * methods.
     */
    private DBHelperService service;

    private ProgressDialog progressDialog = null;

    /**
     * Read from the "isSampleBook" extra; when true the buy button is shown and forward paging
     * stops at the last page.
     */
    private boolean sampleBook = false;
    /**
     * Price from the "bookPrice" extra, read only for sample books and shown in the purchase alert
     * and buy dialog.
     */
    private double requirePrice = 0.0;

    /**
     * Overwritten in onCreate from the platform resource; when false the navigationBar view is
     * never shown.
     */
    public boolean hasNavBar = true;
    private LinearLayout topBarLay, bottomBarLay, fontOptionsLay, displayModeLay, bottomTabLay;
    private Button increaseBtn, decreaseBtn, displayModeDay, displayModeNight, fontOption, brightnessOption;
    private Button displayModeOption, chaptersOption, pageOption;
    private ImageView buyNow, keywordSearch, bookmarkPage, favorite;
    private TextView fontSize, bookTitle, bookAuthorName;
    private TextView seekBarInfo;
    private SeekBar seekBar;

    /**
     * Server reading position waiting to be applied. It is set only on the first sync of a book
     * and cleared by gotoPosition once used, so the jump happens at most once.
     */
    private BookReadingProgress finalBookReadingProgress;

    /**
     * Registered in onResume for the battery broadcast and unregistered in onPause; a missing
     * level extra reads as 100.
     */
    private BroadcastReceiver myBatteryInfoReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            final int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);
            ZLAndroidApplication application = ((ZLAndroidApplication) getApplication());
            ReaderActivity.this.setBatteryLevel(level);
            switchWakeLock(
                    hasWindowFocus() &&
                            getZLibrary().BatteryLevelToTurnScreenOffOption.getValue() < level
            );
        }
    };

    private void setBatteryLevel(int percent) {
        myBatteryLevel = percent;
    }

    private BroadcastReceiver mySyncUpdateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Cached from the "bookPath" extra on the first openBook call so later calls reuse the same
     * path.
     */
    private String bookPath = null;
    /**
     * Set in onStart and subtracted in onStop to report how long the book was on screen.
     */
    private long startReadingTime = 0;

    /**
     * Built on the main thread with the activity, so posted runnables run on the UI thread and may
     * touch views and window flags.
     */
    private Handler handler = new Handler();
    private static final long deviceLightDuration = 10 * 60 * 1000;//10 minutes in milliseconds
    /**
     * Clears the keep-screen-on flag. It is posted ten minutes after each finger release and each
     * resume and removed in onPause, so the screen stays lit only while the reader was touched
     * within that time.
     */
    private Runnable deviceLightService = new Runnable() {
        @Override
        public void run() {
            ReaderActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    };

    /**
     * Kept up to date by calculateLastPage; fingerRelease reads it to decide whether a sample
     * book's last page turns into a purchase prompt.
     */
    private boolean isLastPage = false;
    private int totalPage = 0, currentPage = 0;
    /**
     * Set true by every slide move and false when the last page is reached; fingerRelease uses it
     * to let a release through when a move has happened since then.
     */
    private boolean bookPagination = true;

    /**
     * Fills a new popup with note, share, optional dictionary and highlight buttons in that order,
     * then hides it until showSelectionPanel shows it. Only the highlight entry keeps the popup
     * open after a tap.
     */
    public void createControlPanel(final ReaderActivity activity, final RelativeLayout root, boolean canAddDictonary) {
        popupWindow = new PopupWindow(activity, root, PopupWindow.Location.Floating);
        addButton("selectionNote", true, StringResources.note);
        addButton("selectionShare", true, StringResources.share_text);
        if (canAddDictonary)
            addButton("selectionDictionary", true, StringResources.dictionary);
        addButton("selectionBookmark", false, StringResources.highlight);
        popupWindow.hide();
    }

    /**
     * Transactions whose payment failed verification, keyed by product id. buySampleBook looks
     * them up by the decimal book id, so an entry is found again only when the product id equals
     * that text.
     */
    private final HashMap<String, String> serverVerificationFailedBooks = new HashMap<>();
    private PaymentManager paymentManager;

    /**
     * Starts or retries a purchase of the sample book. Without a stored transaction it opens the
     * buy dialog for the price, title and id; with one it asks whether to resubmit that
     * transaction. A successful payment drops the stored entry and starts the full download, and a
     * failure stores the transaction and offers a retry dialog.
     */
    private void buySampleBook() {
        String transactionInfo = serverVerificationFailedBooks.get("" + id);
        paymentManager = new PaymentManager(this, new PaymentManager.PaymentListener() {
            @Override
            public void paymentSucceed(int... eventCodes) {
                // transactionInfo is the value looked up when buySampleBook ran, not a later one
                // from the map; removal uses the same key text as the lookup.
                if (transactionInfo != null) {
                    serverVerificationFailedBooks.remove(String.valueOf(id));
                }
                // Payment success leads straight to downloading the full book through
                // BookDownloadService.
                onDownloadStart();
            }

            @Override
            public void paymentFailed(final String transactionInfo, final String productId) {
                // The retry dialog cannot be dismissed by touching outside it, so the user must
                // choose retry or cancel.
                final Dialog dialog = new Dialog(ReaderActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_payment_retry);
                dialog.setCanceledOnTouchOutside(false);
                final Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    window.setGravity(Gravity.CENTER);
                }
                Button positiveButton = dialog.findViewById(ResourceIds.retryButton);
                Button negativeButton = dialog.findViewById(ResourceIds.negativeButton);

                negativeButton.setOnClickListener(view -> dialog.dismiss());
                positiveButton.setOnClickListener(view -> {
                    // Retry resubmits the failed transaction to the payment manager, whose
                    // listener then fires again with success or failure.
                    paymentManager.successPayment(transactionInfo);
                    dialog.dismiss();
                });
                // Storing the transaction makes the next buySampleBook call take the already-paid
                // branch instead of charging again.
                serverVerificationFailedBooks.put(productId, transactionInfo);
                dialog.show();
            }
        });
        if (transactionInfo == null) {
            paymentManager.showBuyNowDialog(requirePrice, bookTitle.getText().toString(), id);
        } else {
            // Resubmits the stored transaction when the user confirms; cancel only closes the
            // dialog and keeps the entry for a later try.
            new androidx.appcompat.app.AlertDialog.Builder(this).
                    setMessage(StringResources.already_paid)
                    .setPositiveButton(StringResources.ok, ((dialogInterface, i) -> {
                        paymentManager.successPayment(transactionInfo);
                    }))
                    .setNegativeButton(StringResources.cancel, ((dialogInterface, i) -> {
                        dialogInterface.dismiss();
                    })).create().show();
        }
    }


    /**
     * Adds a delete entry for an existing highlight. The click handler reads the bookmark back
     * from the view's tag, deletes it through the activity's database helper and closes the panel.
     */
    public void addDeleteButton(Bookmark bookmark) {
        DeleteActionButton button = new DeleteActionButton(popupWindow.getContext(), "CLOSE_POPUP", bookmark);
        popupWindow.addView(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bookmark bookmark = (Bookmark) v.getTag();
                service.deleteBookmark(bookmark);
                popupWindow.hide();
            }
        });
    }

    /**
     * Adds one colour button for a highlighting style. A tap copies the style id from the button's
     * tag onto the button's bookmark, saves it through a new DBHelperService and closes the panel.
     */
    public void addRoundButton(HighlightingStyle highlightingStyle, Bookmark bookmark, boolean showDelete) {
        RoundActionButton button = new RoundActionButton(popupWindow.getContext(), "HIGHLIGHT", bookmark);
        button.setStyle(highlightingStyle);
        popupWindow.addView(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoundActionButton button = (RoundActionButton) v;
                Bookmark bookmark = button.bookmark;

                DBHelperService service = new DBHelperService(ReaderActivity.this);

                // The style is taken from the button's tag, not from the highlightingStyle
                // parameter, so it relies on setStyle having stored it there.
                HighlightingStyle style = (HighlightingStyle) button.getTag();
                bookmark.setStyleId(style.Id);
                service.saveBookmark(bookmark);
                popupWindow.hide();
            }
        });
    }

    /**
     * Adds a text action button followed by a 2-pixel white divider; the highlight entry gets no
     * divider, so with createControlPanel's order the last button has no line after it.
     */
    public void addButton(String actionId, boolean popupWindowIsClosed, int textResource) {
        ActionButton button = new ActionButton(popupWindow.getContext(), actionId, popupWindowIsClosed);
        button.setText(textResource);
        View lineView = new View(popupWindow.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT);
        lineView.setLayoutParams(params);
        lineView.setBackgroundColor(Color.parseColor("#ffffff"));
        popupWindow.addView(button);
        if (textResource != StringResources.highlight)
            popupWindow.addView(lineView);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionButton button = (ActionButton) v;
                // Dispatches on the action id given at creation; ids with no case fall through to
                // default and only the close rule below applies.
                switch (button.ActionId) {
                    case "selectionShare":
                        ReaderUtil.showShareAction(myFBReaderApp);
                        break;
                    case "selectionNote":
                        ReaderUtil.showSelectionNote(myFBReaderApp);
                        break;
                    case "selectionDictionary":
                        ReaderUtil.showSelectionDictionary(myFBReaderApp);
                        break;
                    case "selectionBookmark":
                        // The highlight entry refills this same popup with style buttons, which is
                        // why it is created with popupWindowIsClosed false and the hide below is
                        // skipped.
                        showBookmarkPanel(false, myFBReaderApp.getSelectedBookmark());
                        break;
                    case "selection_report":
                        ReaderUtil.showReport(myFBReaderApp);
                        break;
                    default:
                        break;
                }

                // IsCloseButton comes from the popupWindowIsClosed argument passed to addButton.
                if (button.IsCloseButton)
                    popupWindow.hide();
            }
        });
        button.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                ActionButton button = (ActionButton) v;
                // A long press on the dictionary entry downloads the dictionary file again instead
                // of looking up the word; returning false for other buttons leaves the long press
                // unhandled.
                if ("selectionDictionary".equals(button.ActionId)) {
                    ReaderUtil.reDownloadDictionaryFile(myFBReaderApp);
                    popupWindow.hide();
                    return true;
                }
                return false;
            }
        });
    }

    private boolean bookIsLoaded;

    /**
     * Called once the engine has laid out the book. The simulated tap on the page tab runs its
     * click handler; the flag then lets a late server reply in getBookHighlights jump by itself,
     * and gotoPosition applies a position that came first.
     */
    public void bookLoaded() {
        pageOption.performClick();
        bookIsLoaded = true;
        gotoPosition();
    }

    @Override
    public void close() {
        finish();
    }

    /**
     * Target page chosen on the seek bar, written by the page listener and read by its delayed
     * runnable.
     */
    private int page;


    /**
     * Each release turns the screen-on flag back on and restarts the ten-minute countdown. For a
     * sample book, a release with x below oldX on the last page opens the purchase prompt instead
     * of turning the page, for example x 100 and oldX 300 after calculateLastPage set isLastPage.
     */
    @Override
    public void fingerRelease(BaseReaderView view, int x, int y, int oldX, int oldY) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        handler.removeCallbacks(deviceLightService);
        handler.postDelayed(deviceLightService, deviceLightDuration);
        if (x < oldX && isLastPage && sampleBook) {
            openSampleActivity();
        } else if (!sampleBook || x > oldX || bookPagination) {
            view.onFingerRelease(x, y);
        }
    }

    @Override
    public void fingerSlideMove(BaseReaderView view, int x, int y, int oldX, int oldY) {
        // Any move re-enables pagination, so a release after a drag is passed on unless the
        // last-page purchase branch applies.
        bookPagination = true;
        // For sample books only moves with x above oldX are drawn by the view.
        if (!sampleBook || x > oldX) {
            view.onFingerMove(x, y);
        }
    }

    @Override
    public void touchDown(BaseReaderView view, int x, int y) {
    }


    @Override
    public void pageSlideCompleted(BaseReaderView.PageIndex arg0) {
        // Recomputes the last-page state after each finished page animation so the next release
        // sees the new page.
        calculateLastPage();
    }

    /**
     * Reads the engine's page position and marks the last page when Current is at least Total
     * minus 1, for example Current 119 of Total 120. Reaching it also clears bookPagination for
     * fingerRelease.
     */
    private void calculateLastPage() {
        RavenTextView.PagePosition pagePosition = this.myFBReaderApp.getTextView().pagePosition();
        isLastPage = false;
        totalPage = pagePosition.Total;
        currentPage = pagePosition.Current;
        if (currentPage >= totalPage - 1) {
            isLastPage = true;
            bookPagination = false;
        }

        // The seek bar is shared with the brightness tab, so it shows pages only while the page
        // tab is selected.
        if (pageOption.isSelected()) {
            seekBarInfo.setText(currentPage + "/" + totalPage);
            seekBar.setProgress(currentPage);
        }
    }

    @Override
    public void processException(Exception e) {
        e.printStackTrace();
    }

    @Override
    public void refresh() {
    }

    @Override
    public void setWindowTitle(final String title) {
        // Posts to the UI thread so the engine can set the title from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setTitle(title);
            }
        });
    }

    private void setStatusBarVisibility(boolean show) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code 10004 with RESULT_OK is forwarded, and only after buySampleBook
        // has created a payment manager.
        if (requestCode == 10004 && resultCode == RESULT_OK && paymentManager != null) {
            paymentManager.completedBkashPayment();
        }
    }

    /**
     * Must run after setContentView; every later method that touches the bars, tabs or seek bar
     * relies on these fields being set.
     */
    private void initOptionsView() {
        statusBar = findViewById(ResourceIds.statusBar);
        topBarLay = findViewById(ResourceIds.topBarLay);
        bookTitle = findViewById(ResourceIds.bookTitle);
        bookAuthorName = findViewById(ResourceIds.authorName);
        buyNow = findViewById(ResourceIds.buyNow);
        keywordSearch = findViewById(ResourceIds.keywordSearch);
        bookmarkPage = findViewById(ResourceIds.bookmarkPage);
        favorite = findViewById(ResourceIds.favorite);
        bottomBarLay = findViewById(ResourceIds.bottomBarLay);
        navigationBar = findViewById(ResourceIds.navigationBar);
        displayModeLay = findViewById(ResourceIds.displayModeLay);
        displayModeDay = findViewById(ResourceIds.displayModeDay);
        displayModeNight = findViewById(ResourceIds.displayModeNight);
        fontOptionsLay = findViewById(ResourceIds.fontOptionsLay);
        decreaseBtn = findViewById(ResourceIds.decreaseBtn);
        increaseBtn = findViewById(ResourceIds.increaseBtn);
        fontSize = findViewById(ResourceIds.fontSize);
        bottomTabLay = findViewById(ResourceIds.bottomTabLay);
        pageOption = findViewById(ResourceIds.pageOption);
        fontOption = findViewById(ResourceIds.fontOption);
        brightnessOption = findViewById(ResourceIds.brightnessOption);
        displayModeOption = findViewById(ResourceIds.displayModeOption);
        chaptersOption = findViewById(ResourceIds.chaptersOption);
        seekBarInfo = findViewById(ResourceIds.seekBarInfo);
        seekBar = findViewById(ResourceIds.seekBar);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raven_reader);
        // FLAG_SECURE keeps the book pages out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        service = new DBHelperService(this);

        // Stores the platform answer from the hasNavBar() method into the field of the same name.
        this.hasNavBar = this.hasNavBar();

        // Clears the last read book id while this screen is open; onPause writes it back for full
        // books only.
        BaseApplication.getSbPreferences().setLastReadBookId(-1);
        myRootView = findViewById(ResourceIds.root_view);
        myMainView = findViewById(ResourceIds.main_view);
        myMainView.setOnTestListener(this);

        // Loads the style and option groups on a background thread so onCreate does not wait for
        // the configuration store.
        final BaseStyleConfig config = BaseStyleConfig.Instance();
        new Thread(new Runnable() {
            public void run() {
                config.requestAllValuesForGroup("Options");
                config.requestAllValuesForGroup("Style");
                config.requestAllValuesForGroup("LookNFeel");
                config.requestAllValuesForGroup("Fonts");
                config.requestAllValuesForGroup("Colors");
                config.requestAllValuesForGroup("Files");
            }
        }).start();

        myShowStatusBarFlag = false;

        setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);

        // The library must know this activity before the ReaderApp is created and given its window
        // below.
        getZLibrary().setActivity(this);

        if (this.myFBReaderApp == null) {
            myFBReaderApp = new ReaderApp(this, service);
        }
        myBook = null;

        // The window must be attached and initialised before openBook, which hands the book to
        // this ReaderApp.
        myFBReaderApp.setWindow(this);
        myFBReaderApp.initWindow();

        final Intent intent = getIntent();
        final String action = intent.getAction();

        Bundle bundle = intent.getExtras();
        // getInt returns 0 when "bookId" is missing; with no extras at all the static id keeps
        // whatever value an earlier instance left.
        if (bundle != null)
            id = bundle.getInt("bookId");


        // The crash action reopens the reader with no book, but not when the screen was relaunched
        // from the recent-apps history.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            if ("android.fbreader.action.PLUGIN_CRASH".equals(action)) {
                myFBReaderApp.ExternalBook = null;
                myFBReaderApp.openBook(null, null, null);
            }
        }

        initOptionsView();
        if (hasNavBar)
            navigationBar.setVisibility(View.VISIBLE);

        String bookName = intent.getStringExtra("bookName");
        if (bookName != null) {
            bookTitle.setText(bookName);

            bookTitle.setVisibility(View.VISIBLE);
        }
        String authorName = intent.getStringExtra("authorName");
        if (authorName != null) {
            bookAuthorName.setText(authorName);
            bookAuthorName.setVisibility(View.VISIBLE);
        }
        // Sample books show the buy button, which goes through the same prompt as a swipe past the
        // last page.
        sampleBook = intent.getBooleanExtra("isSampleBook", false);
        if (sampleBook) {
            requirePrice = intent.getDoubleExtra("bookPrice", 0.0);
            buyNow.setVisibility(View.VISIBLE);
            buyNow.setOnClickListener(view -> {
                openSampleActivity();
            });
        } else {
            buyNow.setVisibility(View.GONE);
        }

        mUrl = Uri.parse("https://books.example/Pages/BookDetails.html?/" + id);
        mDescription = getString(StringResources.web_description);

        // Opens the book before the highlight request so the reply's position can be applied once
        // bookLoaded runs.
        openBook();

        getBookHighlights();
    }

    /**
     * Static cache of book images shared by all instances; onDestroy recycles and clears it.
     */
    public static final HashMap<String, Bitmap> bookImages = new HashMap<>();

    @Override
    public void onDestroy() {
        // Each bitmap is recycled before the map is cleared, so no reference to a recycled image
        // stays in the cache.
        if (bookImages != null && bookImages.size() > 0) {
            for (String url : bookImages.keySet()) {
                Bitmap bitmap = bookImages.get(url);
                if (bitmap != null)
                    bitmap.recycle();

            }
            bookImages.clear();
        }
        myFBReaderApp = null;
        // Stops the download broadcasts first, then queues the three uploads; their replies arrive
        // after the activity is gone and only use the database helper.
        unsubscribe();
        updateHighlights();
        updateReadingProgress();
        updateDeletedHighlights();

        if (paymentManager != null) {
            paymentManager.destroyPaymentView();
        }
        super.onDestroy();
    }

    /**
     * Android O and later require startForegroundService for a service started from here; binding
     * afterwards lets onServiceConnected start the download for this id.
     */
    public void onDownloadStart() {
        final Intent intent = new Intent(ReaderActivity.this, BookDownloadService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        showDownloadProgressDialog(getString(StringResources.downloading));
    }

    /**
     * True between a successful connect and unBindBookDownloadService, so unbindService is only
     * called on a live binding.
     */
    private boolean bounded = false;
    private BookDownloadService bookDownloadService;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            BookDownloadService.LocalBinder binder = (BookDownloadService.LocalBinder) iBinder;
            bookDownloadService = binder.getService();
            bounded = true;
            // The download begins only once the binder arrives, using the static id and the title
            // shown in the top bar.
            bookDownloadService.downloadStart(id, bookTitle.getText().toString(), false);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            bounded = false;
        }
    };

    /**
     * Safe to call after an error or completion; it always resets the flag and closes the progress
     * dialog.
     */
    public void unBindBookDownloadService() {
        if (bounded && serviceConnection != null && bookDownloadService != null)
            unbindService(serviceConnection);
        bounded = false;
        closeDownloadProgressDialog();
    }

    private ProgressDialog downloadProgressDialog;

    /**
     * One dialog is reused across downloads; later calls only change its message and show it
     * again, and it cannot be cancelled by the user.
     */
    private void showDownloadProgressDialog(String percentage) {
        if (downloadProgressDialog == null)
            downloadProgressDialog = ProgressDialog.show(ReaderActivity.this, "", percentage);
        else {
            downloadProgressDialog.setMessage(percentage);
            downloadProgressDialog.show();
        }
        downloadProgressDialog.setCancelable(false);
    }

    public void closeDownloadProgressDialog() {
        if (downloadProgressDialog != null && downloadProgressDialog.isShowing())
            downloadProgressDialog.dismiss();
    }

    /**
     * Each call creates a new indeterminate dialog and keeps it in progressDialog for
     * dismissProgressDialog.
     */
    public void showProgressDialog(String title, String message, boolean cancelable) {
        progressDialog = ProgressDialog.show(this, title, message, true, cancelable, null);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    public void showToast(int messageId) {
        showToast(getString(messageId));
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts the reader for a bookmark with CLEAR_TOP; the "fbreader.bookmark" extra is the one
     * onNewIntent reads to reopen the book there.
     */
    public static void openBookActivity(Context context, Bookmark bookmark, long bookmarkId) {
        final Intent intent = new Intent(context, ReaderActivity.class)
                .setAction("android.fbreader.action.VIEW")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Log.v("TAG", "openBookActivity called");
        intent.putExtra("fbreader.bookmark", bookmark);
        intent.putExtra("fbreader.bookmark_ID", bookmarkId);
        context.startActivity(intent);
    }

    @Override
    public void onLowMemory() {
        // Lets the engine save its state before the system trims memory.
        myFBReaderApp.onWindowClosing();
        super.onLowMemory();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Opens the bookmark's book at the bookmark when both the bookmark and the database helper
        // exist and the book id resolves to a book.
        final Bookmark bookmark = intent.getParcelableExtra("fbreader.bookmark");
        if (bookmark != null && service != null) {
            final Book book = service.getBookById(bookmark.getBookId());
            if (book != null) {
                myFBReaderApp.openBook(book, bookmark, this);
            }
            super.onNewIntent(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        setStatusBarVisibility(false);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
        setStatusBarVisibility(false);
    }

    @Override
    public void onPause() {
        // Stops the screen-off countdown while paused; onResume posts it again.
        handler.removeCallbacks(deviceLightService);
        showLog("ReaderActivity onPause");
        // Sample books are never recorded as the last read book.
        if (!sampleBook)
            BaseApplication.getSbPreferences().setLastReadBookId(id);
        try {
            // The sync receiver is unregistered defensively; unregisterReceiver throws
            // IllegalArgumentException when a receiver was not registered.
            unregisterReceiver(mySyncUpdateReceiver);
        } catch (IllegalArgumentException e) {
            // receiver was not registered
        }
        try {
            unregisterReceiver(myBatteryInfoReceiver);
        } catch (IllegalArgumentException e) {
            // receiver was not registered
        }
        // Stops the ReaderApp timer, which createWakeLock may start again after the next resume.
        myFBReaderApp.stopTimer();
        myFBReaderApp.onWindowClosing();
        super.onPause();
    }

    private void showLog(String msg) {
        Log.v(TAG, msg);
    }

    private void showLog() {
        showLog("TEST");
    }

    @Override
    public void onResume() {
        super.onResume();
        MyAnalytics.sendScreen(TAG);
        // Restarts the ten-minute keep-screen countdown on each return to the screen.
        handler.removeCallbacks(deviceLightService);
        handler.postDelayed(deviceLightService, deviceLightDuration);
        updatePaginationUI();
        myStartTimer = true;

        // A stored brightness of 0 means no user choice, so the window gets the fixed middle
        // value; any other value is reapplied and stored again.
        int brightness = BaseApplication.getSbPreferences().getReaderBrightness();
        if (brightness != 0) {
            setScreenBrightness(brightness);
        } else {
            setScreenBrightnessAuto();
        }
        // Hides the bars and system UI on every resume.
        onHideMe(null);
        // The battery broadcast is sticky, so the receiver gets the current level right after
        // registration.
        registerReceiver(myBatteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Clears the static reopen flag that updateSampleBookAfterPurchase sets before finishing.
        needToReopenLastBook = false;
    }

    @Override
    public boolean onSearchRequested() {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Download broadcasts are received from start until onDestroy unsubscribes.
        subscribe();
        myFBReaderApp.getViewWidget().repaint();
        startReadingTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Elapsed wall time since onStart, for example 1,600,000 minus 1,000,000 gives 600,000 ms,
        // reported with the book id and title.
        long readingTime = System.currentTimeMillis() - startReadingTime;
        MyAnalytics.bookReadingDuration(id, bookTitle.getText().toString(), readingTime);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        switchWakeLock(
                hasFocus && getZLibrary().BatteryLevelToTurnScreenOffOption.getValue() < myFBReaderApp.getBatteryLevel()
        );
    }

    private final void switchWakeLock(boolean on) {
    }

    public final void createWakeLock() {
        // Starts the ReaderApp timer only on the first call after a resume.
        if (myStartTimer) {
            myFBReaderApp.startTimer();
            myStartTimer = false;
        }
    }

    public boolean isRegisteredUser() {
        // Guests get a toast and false, so the purchase dialog does not go on to buySampleBook.
        if (!BaseApplication.getSbPreferences().isLoggedRegUser()) {
            this.showToast(getString(StringResources.guest_user_book_purchase_by_bKash_button));
            return false;
        }
        return true;
    }

    public void showSelectionPanel(boolean canAddDictonary) {
        // The panel is built only when none exists, so the dictionary choice applies from creation
        // until hideSelectionPanel drops it.
        if (popupWindow == null)
            createControlPanel(this, myRootView, canAddDictonary);
        RavenTextView view = myFBReaderApp.getTextView();
        // Positions the panel against the vertical range of the current selection before showing
        // it, then hides the bars.
        move(view.getSelectionStartY(), view.getSelectionEndY());
        popupWindow.show();
        onHideMe(null);
    }

    /**
     * Places the popup centred horizontally, 120 pixels above the selection top when that stays
     * positive, otherwise 20 pixels below its bottom. For top 400 the y is 280; for top 50 and
     * bottom 90 it is 50 + 40 + 20 = 110.
     */
    public void move(int top, int bottom) {
        int height = bottom - top;
        if (popupWindow == null)
            return;
        RelativeLayout.LayoutParams pars = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pars.addRule(RelativeLayout.CENTER_HORIZONTAL);
        int popupHeight = 150 - 30;
        int parentHeight = ((View) popupWindow.getParent()).getHeight();
        if (top - (popupHeight) > 0) {
            popupWindow.setY(top - (popupHeight));
        } else {
            popupWindow.setY(top + height + 20);
        }
        popupWindow.setLayoutParams(pars);
    }

    /**
     * Handles a tap on the page. With the popup visible the bars stay as they are; with the bars
     * visible it hides them and returns early, so the popup and selection are left alone;
     * otherwise it slides both bars in and picks the page tab when no tab is selected. The last
     * two steps run in the first and third cases.
     */
    public void navigate() {
        if ((popupWindow != null && popupWindow.isShown())) {

        } else {
            if (topBarLay.getVisibility() == View.VISIBLE) {
                onHideMe(null);
                return;
            } else {
                // Lays content out behind the system bars while the reader bars are shown over it.
                myRootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                topBarLay.setVisibility(View.VISIBLE);
                statusBar.setVisibility(View.VISIBLE);
                // Slides the top bar from its hidden offset back to translation 0 in 200 ms.
                topBarLay.animate()
                        .translationY(0)
                        .setDuration(200)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                topBarLay.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                bottomBarLay.setVisibility(View.VISIBLE);
                if (hasNavBar)
                    navigationBar.setVisibility(View.VISIBLE);
                bottomBarLay.animate()
                        .translationY(0)
                        .setDuration(200)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                bottomBarLay.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                // Refreshes the percentage label because brightness may have changed while the
                // bars were hidden.
                if (brightnessOption.isSelected()) {
                    int brightness = getScreenBrightness();
                    seekBarInfo.setText(brightness + "%");
                }
                if (!pageOption.isSelected() && !fontOption.isSelected() && !brightnessOption.isSelected()
                        && !displayModeOption.isSelected() && !chaptersOption.isSelected()) {
                    showPageAction(null);
                }
            }
        }
        hideSelectionPanel();
        myFBReaderApp.clearSelection();
    }

    /**
     * Enters fullscreen, immersive sticky on API 19 and later, and slides any visible bar off
     * screen by its own height. The View parameter is not read; code passes null.
     */
    public void onHideMe(View view) {
        int visibility;
        if (Build.VERSION.SDK_INT >= 19)
            visibility = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        else
            visibility = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        myRootView.setSystemUiVisibility(visibility);
        if (topBarLay.getVisibility() == View.VISIBLE || bottomBarLay.getVisibility() == View.VISIBLE) {
            if (topBarLay.getVisibility() == View.VISIBLE) {
                topBarLay.animate()
                        .translationY(-topBarLay.getHeight())
                        .setDuration(200)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // INVISIBLE rather than GONE keeps the bar's size, so getHeight
                                // still gives the slide distance, and navigate reads this state as
                                // hidden.
                                topBarLay.setVisibility(View.INVISIBLE);
                                statusBar.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
            }
            if (bottomBarLay.getVisibility() == View.VISIBLE) {
                bottomBarLay.animate()
                        .translationY(bottomBarLay.getHeight())
                        .setDuration(200)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                bottomBarLay.setVisibility(View.INVISIBLE);
                                if (hasNavBar)
                                    navigationBar.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
            }
        }
    }

    /**
     * Removes the buttons and drops the popup, so the next showSelectionPanel or showBookmarkPanel
     * builds a fresh one.
     */
    public void hideSelectionPanel() {
        if (popupWindow != null) {
            popupWindow.removeViews();
            popupWindow.hide();
            popupWindow = null;
        }
    }

    /**
     * Static book id shared by every instance; the download receiver and the sync calls all filter
     * on it.
     */
    public static int id;
    private String mTitle, mDescription;
    private Uri mUrl;

    private boolean hasNavBar() {
        // Looks up the platform's boolean resource "config_showNavigationBar"; an identifier of 0
        // means it is absent and the answer is false.
        int id = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && getResources().getBoolean(id);
    }

    private void updateDeletedHighlights() {
        // When the user id equals 33 no deletion is sent to the server.
        if (SBConstants.userId == 33)
            return;

        List<Long> deletedHighlihgtIds = service.getDeletedIds(id);
        if (deletedHighlihgtIds.isEmpty()) {
            return;
        }
        // Sends one delete request per locally deleted highlight; null ids and ids below zero are
        // skipped.
        for (Long hId : deletedHighlihgtIds) {
            if (null == hId || hId < 0)
                continue;

            Call<SimpleApiResponse> call = RetrofitConstants.deleteHighlight(hId);
            call.enqueue(new Callback<SimpleApiResponse>() {
                @Override
                public void onFailure(Call<SimpleApiResponse> call, Throwable t) {
                    MyAnalytics.sendError("updateDeletedHighlights", t.getMessage());
                }

                @Override
                public void onResponse(Call<SimpleApiResponse> call, Response<SimpleApiResponse> response) {
                    // Only an HTTP success whose body carries status 200 marks the deletion as
                    // synced, so failed ones are sent again on a later destroy.
                    if (response.isSuccessful()) {
                        SimpleApiResponse responseModel = response.body();
                        if (responseModel != null) {
                            if (responseModel.getStatusCode() == 200) {
                                service.updateDeletedIdAsSynced(hId);
                            } else {
                                MyAnalytics.sendError("updateDeletedHighlights", responseModel.getStatusMessage());
                            }
                        }
                    }
                }
            });
        }
    }

    private void updateHighlights() {
        if (SBConstants.userId == 33)
            return;

        // Every highlight the database returns for this book is sent, each in its own request.
        List<BookHighlight> bookHighlights = service.getBookHighlights(id);
        if (bookHighlights.isEmpty()) {
            return;
        }
        for (BookHighlight highlight : bookHighlights) {
            Call<ApiResponseObject<BookHighlight>> call = RetrofitConstants.updateHighlight(highlight);
            call.enqueue(new Callback<ApiResponseObject<BookHighlight>>() {
                @Override
                public void onFailure(Call<ApiResponseObject<BookHighlight>> call, Throwable t) {
                    MyAnalytics.sendError("updateHighlights", t.getMessage());
                }

                @Override
                public void onResponse(Call<ApiResponseObject<BookHighlight>> call, Response<ApiResponseObject<BookHighlight>> response) {
                    if (response.isSuccessful()) {
                        ApiResponseObject<BookHighlight> responseModel = response.body();
                        if (responseModel != null) {
                            if (responseModel.getStatusCode() == 200) {
                                BookHighlight data = responseModel.getData();
                                if (data instanceof BookHighlight) {
                                    // The server's copy is saved with the local id of the
                                    // highlight that was sent.
                                    data.setLocalId(highlight.getLocalId());
                                    service.saveBookHighlight(data);
                                }
                            } else {
                                MyAnalytics.sendError("updateHighlights", responseModel.getStatusMessage());
                            }
                        }
                    }
                }
            });
        }
    }

    private void updateReadingProgress() {
        if (SBConstants.userId == 33)
            return;

        // Nothing is sent when there is no stored progress for this book.
        BookReadingProgress progress = service.getBookReadingProgress(id);
        if (progress == null)
            return;

        Call<ApiResponseObject<BookReadingProgress>> call = RetrofitConstants.updateReadingProgress(progress);
        call.enqueue(new Callback<ApiResponseObject<BookReadingProgress>>() {
            @Override
            public void onFailure(Call<ApiResponseObject<BookReadingProgress>> call, Throwable t) {
                MyAnalytics.sendError("updateReadingProgress", t.getMessage());
            }

            @Override
            public void onResponse(Call<ApiResponseObject<BookReadingProgress>> call, Response<ApiResponseObject<BookReadingProgress>> response) {
                if (response.isSuccessful()) {
                    ApiResponseObject<BookReadingProgress> responseModel = response.body();
                    if (responseModel != null) {
                        if (responseModel.getStatusCode() == 200) {
                            BookReadingProgress data = responseModel.getData();
                            if (data instanceof BookReadingProgress) {
                                // The server's version of the progress replaces the local one
                                // through saveBookReadingProgress.
                                saveBookReadingProgress(data);
                            }
                        } else {
                            MyAnalytics.sendError("updateReadingProgress", responseModel.getStatusMessage());
                        }
                    }
                }
            }
        });
    }

    private void getBookHighlights() {
        if (SBConstants.userId == 33)
            return;


        // Asks only for changes since the sync date stored for this book; a null date means the
        // first sync.
        String lastSyncDate = BaseApplication.getSbPreferences().getReaderLastSyncDate(id);

        Call<ApiResponseBookHighlight> call = RetrofitConstants.getHighlight(id, lastSyncDate);
        call.enqueue(new Callback<ApiResponseBookHighlight>() {
            @Override
            public void onFailure(Call<ApiResponseBookHighlight> call, Throwable t) {
                MyAnalytics.sendError("getBookHighlights", t.getMessage());
            }

            @Override
            public void onResponse(Call<ApiResponseBookHighlight> call, Response<ApiResponseBookHighlight> response) {
                // For an unsuccessful response Retrofit gives a null body, so nothing is stored in
                // that case.
                ApiResponseBookHighlight responseModel = response.body();
                if (responseModel != null) {
                    // The new sync date is stored before the lists are saved, so the next request
                    // starts from this reply.
                    BaseApplication.getSbPreferences().setReaderLastSyncDate(id, responseModel.getLastSyncDate());
                    List<BookHighlight> highlightList = responseModel.getHighlight();
                    if (highlightList != null && !highlightList.isEmpty()) {
                        service.saveBookHighlights(highlightList);
                    }
                    BookReadingProgress data = responseModel.getBookReadingDetails();
                    if (data != null) {
                        saveBookReadingProgress(data);
                        // Only the first sync moves the reader; later syncs store progress without
                        // jumping.
                        if (lastSyncDate == null) {
                            finalBookReadingProgress = data;
                            // An answer that comes after the book loaded jumps at once.
                            if (bookIsLoaded && myFBReaderApp != null) gotoPosition();
                        }
                    }
                }
            }
        });
    }

    private void saveBookReadingProgress(BookReadingProgress data) {
        service.saveBookReadingProgress(data);
    }

    /**
     * Rescales the saved page to the current layout, because the page count depends on font and
     * screen. Saved page 50 of 200 with a current Total of 300 gives ratio 1.5 and page 75.
     */
    private void gotoPosition() {
        if (finalBookReadingProgress == null)
            return;

        RavenTextView textView = myFBReaderApp.getTextView();
        RavenTextView.PagePosition pagePosition = textView.pagePosition();
        float pageRatio = (float) pagePosition.Total / finalBookReadingProgress.getTotalPage();
        int pageNumber = (int) (finalBookReadingProgress.getAlreadyReadingPage() * pageRatio);
        // Updates the seek bar first, then moves the text view, and clears the pending progress so
        // it runs once.
        gotoPage(pageNumber);
        textView.gotoPage(pageNumber);
        finalBookReadingProgress = null;
    }

    /**
     * Syncs the seek bar to the engine with a maximum of Total minus 1; for Total 300 and page 75
     * the label reads "75/299".
     */
    private void gotoPage(int pageNumber) {
        RavenTextView.PagePosition pagePosition = myFBReaderApp.getTextView().pagePosition();
        if (seekBar.getMax() != pagePosition.Total - 1 || seekBar.getProgress() != pagePosition.Current - 1) {
            int lastPage = pagePosition.Total - 1;
            seekBar.setMax(lastPage);
            seekBar.setProgress(pageNumber);
            seekBarInfo.setText(pageNumber + "/" + lastPage);
        }
    }

    /**
     * The label is always refreshed, but the bar's position only while the page tab owns the seek
     * bar.
     */
    private void updatePaginationUI() {
        RavenTextView.PagePosition pagePosition = myFBReaderApp.getTextView().pagePosition();
        seekBarInfo.setText(pagePosition.Current + "/" + pagePosition.Total);
        seekBar.setMax(pagePosition.Total);
        if (pageOption.isSelected()) {
            seekBar.setProgress(pagePosition.Current);
        }
    }

    /**
     * Sets the window to half brightness on the UI thread without changing the stored preference,
     * which stays 0.
     */
    private void setScreenBrightnessAuto() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.screenBrightness = 0.5f;
                getWindow().setAttributes(lp);
            }
        });
    }

    private String makeProgressText(int currentPage) {
        int pagesTotal = myFBReaderApp.getTOCCount() - 2;
        return currentPage + "/" + pagesTotal;
    }

    private String makeProgressText1() {
        int pagesTotal = myFBReaderApp.getTOCCount() - 2;
        int pagesCurrent = Integer.parseInt(myFBReaderApp.getCurrentTOCElement().getText());
        return pagesCurrent + "/" + pagesTotal;
    }

    /**
     * Clamps the percent to 1..100 before use, so 0 becomes 0.01 and 150 becomes 1.0 in window
     * terms; storing it makes onResume reapply it.
     */
    public void setScreenBrightness(int percent) {
        if (percent < 1) {
            percent = 1;
        } else if (percent > 100) {
            percent = 100;
        }
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.screenBrightness = percent / 100.0f;
        getWindow().setAttributes(attrs);
        getZLibrary().ScreenBrightnessLevelOption.setValue(percent);
        BaseApplication.getSbPreferences().setReaderBrightness(percent);
    }

    public int getScreenBrightness() {
        // The window brightness is a 0..1 fraction, for example 0.37 gives 37; the negative value
        // that means the system default reads as 50.
        int brightness = (int) (getWindow().getAttributes().screenBrightness * 100);
        if (brightness < 0) {
            brightness = 50;
        }
        return brightness;
    }

    /**
     * Synchronized so two calls cannot open the book at once. A missing path or file returns
     * silently with no book, while a file that matches no book shows an error and finishes.
     */
    private synchronized void openBook() {
        if (bookPath == null)
            bookPath = getIntent().getStringExtra("bookPath");
        if (bookPath == null)
            return;
        File bookFile = new File(bookPath);
        if (!bookFile.exists())
            return;
        final ZLFile file = ZLFile.createFileByPath(bookPath);

        myBook = createBookForFile(file);
        if (myBook == null) {
            showToast(StringResources.unknown_error);
            finish();
            return;
        }

        myFBReaderApp.openBook(myBook, null, this);
        // Font cache is cleared after the book is handed to the engine.
        AndroidFontUtil.clearFontCache();
    }

    /**
     * Looks the file up in the database by file and book id; for an archive it returns the first
     * child that matches, in the order children() gives.
     */
    private Book createBookForFile(ZLFile file) {
        if (file == null)
            return null;
        Book book = service.getBookByFile(file, id);
        if (book != null)
            return book;
        if (file.isArchive()) {
            for (ZLFile child : file.children()) {
                Book childBook = service.getBookByFile(child, id);
                if (childBook != null)
                    return childBook;
            }
        }
        return null;
    }

    @Override
    public int getBatteryLevel() {
        return myBatteryLevel;
    }

    @Override
    public ReaderViewWidget getViewWidget() {
        return myMainView;
    }

    public void showBookmarkPanel(boolean showDelete, Bookmark bookmark) {
        // Reuses or creates the popup and empties it, then shows one colour button per stored
        // style in list order and, when asked, a delete button.
        List<HighlightingStyle> styles = service.highlightingStyles();
        if (popupWindow == null)
            popupWindow = new PopupWindow(this, myRootView, PopupWindow.Location.Floating);
        popupWindow.removeViews();
        popupWindow.show();
        RavenTextView view = myFBReaderApp.getTextView();
        BookmarkHighlighting highlighting = new BookmarkHighlighting(view, bookmark, service);
        // With top 0 the rule in move always places the panel 20 pixels below the end of the
        // highlight's first area on the current page.
        move(0, highlighting.getStartArea(view.myCurrentPage).YEnd);
        for (HighlightingStyle style : styles) {
            addRoundButton(style, bookmark, showDelete);
        }
        if (showDelete)
            addDeleteButton(bookmark);
    }

    public void showBookmarksAction(View v) {
        ReaderUtil.showBookmarks(myFBReaderApp);
    }

    /**
     * The analytics event is sent even when the tab is already selected; the early return then
     * keeps the current listener.
     */
    public void showPageAction(View v) {
        MyAnalytics.sendReaderAction("PageChangeOption", "Tab", "PAGE");
        if (pageOption.isSelected()) return;
        selectOption(pageOption);
        showSeekBarOptions();
        hideDisplayModeLay();
        hideFontOptionsLay();

        final RavenTextView.PagePosition pagePosition = myFBReaderApp.getTextView().pagePosition();
        // The seek bar is shared with the brightness tab, so selecting this tab replaces its
        // listener with a page listener.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public Runnable pageRunner = new Runnable() {
                @Override
                public void run() {
                    gotoPage();
                }
            };

            // Moves the text to the chosen page, resets and repaints the widget so the new page is
            // drawn, then updates the last-page state.
            private void gotoPage() {
                RavenTextView textView = myFBReaderApp.getTextView();
                if (page <= 1) {
                    textView.gotoHome();
                } else {
                    textView.gotoPage(page);
                }
                myFBReaderApp.getViewWidget().reset();
                myFBReaderApp.getViewWidget().repaint();
                calculateLastPage();
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean fromUser) {
                if (fromUser) {
                    // The seek bar progress is the one-based page, so progress 0 or 1 goes to the
                    // book start instead of gotoPage.
                    page = progress;
                    // Each change cancels the pending jump and schedules a new one 50 ms later, so
                    // a fast drag only lays out the page where it stops.
                    handler.removeCallbacks(pageRunner);
                    handler.postDelayed(pageRunner, 50);
                    // This programmatic call reports fromUser false, so it does not schedule
                    // another jump.
                    arg0.setProgress(page);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }
        });

        // This tab uses Total as the bar maximum, while gotoPage uses Total minus 1.
        seekBar.setMax(pagePosition.Total);
        seekBar.setProgress(pagePosition.Current);
        seekBarInfo.setText(pagePosition.Current + "/" + pagePosition.Total);
    }

    public void showFontAction(View v) {
        MyAnalytics.sendReaderAction("FontChangeOption", "Tab", "FONT");
        if (fontOption.isSelected()) return;
        selectOption(fontOption);
        showFontOptionsLay();
        hideSeekBarOptions();
        hideDisplayModeLay();
        // The font-size option is read once; both buttons change it through ReaderUtil by 2 and
        // then refresh the label and button states.
        final RangeOption option = myFBReaderApp.ViewOptions.getTextStyleCollection().getBaseStyle().FontSizeOption;

        changeFontButtonBgColor(option.getValue());
        decreaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReaderUtil.changeFontSize(myFBReaderApp, -2);
                changeFontButtonBgColor(option.getValue());
            }
        });

        increaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReaderUtil.changeFontSize(myFBReaderApp, 2);
                changeFontButtonBgColor(option.getValue());
            }
        });
    }

    /**
     * Compares exact values: at 25 only increase is enabled and at 144 only decrease, for example
     * 27 minus 2 gives 25 and disables the decrease button.
     */
    private void changeFontButtonBgColor(int value) {
        if (value == 25) {
            decreaseBtn.setEnabled(false);
            increaseBtn.setEnabled(true);
        } else if (value == 144) {
            decreaseBtn.setEnabled(true);
            increaseBtn.setEnabled(false);
        } else {
            decreaseBtn.setEnabled(true);
            increaseBtn.setEnabled(true);
        }
        fontSize.setText("Font size: " + value);
    }

    //display mode lay visible
    public void showDisplayModeAction(View v) {
        // Shows the day and night buttons and hides the font panel and seek bar.
        MyAnalytics.sendReaderAction("DisplayChangeOption", "Tab", "DISPLAY");
        if (displayModeOption.isSelected()) return;
        selectOption(displayModeOption);
        showDisplayModeLay();
        hideFontOptionsLay();
        hideSeekBarOptions();
    }

    /**
     * Does nothing when the light profile is already active; otherwise ReaderUtil switches the
     * engine's colour profile by name.
     */
    public void displayModeDay(View view) {
        final String profile = "defaultLight";

        if (myFBReaderApp.ViewOptions.ColorProfileName.equals(profile))
            return;

        ReaderUtil.switchProfile(myFBReaderApp, profile);
    }

    public void displayModeNight(View view) {
        final String profile = "defaultDark";

        // Same check for the dark profile, so a repeated tap does not redraw.
        if (myFBReaderApp.ViewOptions.ColorProfileName.equals(profile))
            return;

        ReaderUtil.switchProfile(myFBReaderApp, profile);
    }

    //brightness lay visible
    public void showBrightnessAction(View v) {
        // Shows the brightness controls by reusing the seek bar with a 0..100 range.
        MyAnalytics.sendReaderAction("BrightnessChangeOption", "Tab", "BRIGHTNESS");
        if (brightnessOption.isSelected()) return;
        selectOption(brightnessOption);
        showSeekBarOptions();
        hideDisplayModeLay();
        hideFontOptionsLay();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                // The fromUser flag is not checked, so setProgress below also applies and stores
                // brightness whenever it changes the bar's value.
                setScreenBrightness(arg1);
                String brightnessInfo = getScreenBrightness() + "%";
                seekBarInfo.setText(brightnessInfo);
            }
        });
        int brightness = getScreenBrightness();
        String brightnessInfo = brightness + "%";
        seekBar.setMax(100);
        seekBar.setProgress(brightness);
        seekBarInfo.setText(brightnessInfo);
    }

    //chapter lay visible
    public void showChapterList(View view) {
        // The tab is selected before the sample check, so it stays highlighted even when the
        // chapter list is refused.
        selectOption(chaptersOption);
        MyAnalytics.sendReaderAction("ChapterChangeOption", "Tab", "CHAPTERS");
        hideDisplayModeLay();
        hideFontOptionsLay();
        hideSeekBarOptions();

        // Sample books get a toast instead of the chapter list.
        if (sampleBook) {
            Toast.makeText(getApplicationContext(), getString(StringResources.chapter_unavailable_for_sample), Toast.LENGTH_LONG).show();
            return;
        }
        Intent i = new Intent(getApplicationContext(), ChapterListActivity.class);
        startActivity(i);
    }

    private void hideSeekBarOptions() {
        seekBar.setVisibility(View.GONE);
        seekBarInfo.setVisibility(View.GONE);
    }

    private void showSeekBarOptions() {
        seekBar.setVisibility(View.VISIBLE);
        seekBarInfo.setVisibility(View.VISIBLE);
    }

    private void hideFontOptionsLay() {
        fontOptionsLay.setVisibility(View.GONE);
    }

    private void showFontOptionsLay() {
        fontOptionsLay.setVisibility(View.VISIBLE);
    }

    private void hideDisplayModeLay() {
        displayModeLay.setVisibility(View.GONE);
    }

    private void showDisplayModeLay() {
        displayModeLay.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps exactly one tab selected; the early returns in the show methods and the default tab
     * choice in navigate depend on this.
     */
    private void selectOption(Button btn) {
        pageOption.setSelected(false);
        fontOption.setSelected(false);
        brightnessOption.setSelected(false);
        displayModeOption.setSelected(false);
        chaptersOption.setSelected(false);
        btn.setSelected(true);
    }

    public void subscribe() {
        // Paired with unsubscribe in onDestroy; the filter comes from BookDownloadService.
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, BookDownloadService.getIntentFilter());
    }

    public void unsubscribe() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores broadcasts without an action and those whose "key_book_id" differs from this
            // screen's book, with -1 when the extra is absent.
            if (intent == null || intent.getAction() == null)
                return;
            Bundle bundle = intent.getExtras();
            int idFromResponse = -1;
            if (bundle != null)
                idFromResponse = bundle.getInt("key_book_id", -1);
            if (idFromResponse != id)
                return;
            switch (intent.getAction()) {
                case "downloadComplete":
                    unBindBookDownloadService();
                    closeDownloadProgressDialog();
                    // After completion the sample files are replaced and the screen finishes so
                    // the full book can be reopened.
                    updateSampleBookAfterPurchase();
                    break;
                case "downloadError":
                    unBindBookDownloadService();
                    closeDownloadProgressDialog();
                    // Broadcasts without extras only unbind and close the dialog.
                    if (bundle == null)
                        break;

                    String errorMessage = bundle.getString("key_message", null);
                    if (errorMessage != null && !errorMessage.trim().isEmpty()) {
                        showToast(errorMessage);
                    }
                    break;
                case "downloadProgress":
                    if (bundle == null)
                        break;

                    int percentage;
                    // Progress only updates an existing dialog, showing it again when it was
                    // hidden.
                    if (downloadProgressDialog != null) {
                        if (!downloadProgressDialog.isShowing())
                            downloadProgressDialog.show();
                        long downloadedLength = bundle.getLong("downloadedLength", 0);
                        long totalLength = bundle.getLong("totalLength", 0);
                        // total length is unknown when it is below 1
                        percentage = totalLength > 0 ? (int) ((downloadedLength * 100) / totalLength) : 0;
                        String message;
                        if (totalLength < 1) {
                            message = getString(StringResources.downloading) + "\n" + ConstantMethods.lengthConversion(downloadedLength);
                        } else {
                            message = getString(StringResources.downloading) + "\n" + ConstantMethods.getDownloadProgressMessage(downloadedLength, totalLength, percentage);
                        }
                        downloadProgressDialog.setMessage(message);
                    }
                    break;
            }

        }
    };

    /**
     * Forgets the sample id, deletes the sample's epub file, records the book as last read and
     * finishes for reopening.
     */
    private void updateSampleBookAfterPurchase() {
        BaseApplication.getSbPreferences().deleteSampleBookId(id);
        String sampleBookPath = BaseApplication.getFileUtil().getSampleDownloadedBookPathWithExtensionEpub(id, ".epub");
        BaseApplication.getFileUtil().deleteFilePath(sampleBookPath);
        BaseApplication.getSbPreferences().setLastReadBookId(id);
        reopenLastBook();
    }

    /**
     * Public and static so it outlives this instance; this class sets it in reopenLastBook and
     * clears it in onResume.
     */
    public static boolean needToReopenLastBook = false;

    private void reopenLastBook() {
        needToReopenLastBook = true;
        finish();
    }

    private void openSampleActivity() {
        int messageId;
        // While any book download is running, a toast asks the user to wait; with no connection
        // another toast says so.
        if (SBConstants.downloadingBookId > 0) {
            messageId = StringResources.wait_while_download_is_in_progress;
        } else {
            if (NetworkConnection.getInstance().isConnected()) {
                showPurchaseAlert();
                return;
            }
            messageId = StringResources.no_connectivity;
        }
        showToast(getString(messageId));
    }

    private void showPurchaseAlert() {
        // The price goes into the message text, and Yes checks registration before buySampleBook.
        new AlertDialog.Builder(this).
                setMessage(getString(StringResources.buy_from_reader_title, String.valueOf(requirePrice)))
                .setNegativeButton(StringResources.no, null)
                .setPositiveButton(StringResources.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!isRegisteredUser()) return;
                        buySampleBook();
                    }
                }).create().show();
    }

    private static final String TAG = "ReaderActivity";
}
