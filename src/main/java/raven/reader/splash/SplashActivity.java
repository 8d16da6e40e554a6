/*
 * Shows the splash fragment while it works out what the app was opened for, then forwards that to
 * the main screen. onNewIntent fills the shared target fields (request type, tab name and book,
 * author, category or publisher id) either from notification-style extras or by parsing a view
 * link. When splashLoadingCompleted is called it copies those fields into a MainActivity intent,
 * or returns RESULT_OK instead when launched for authentication. onCreate also enables crash
 * reporting, subscribes to a messaging topic and posts a first-launch database id update. While
 * resumed, the handler runs a task that creates placeholder folders and files under the books
 * directory.
 */
package raven.reader.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.splash.SplashFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.db.SQLiteBooksDatabase;
import com.raven.reader.network.utils.SheiboiUrlList;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import utils.FragmentUtils;

import raven.reader.R;
import raven.reader.common.BaseActivity;
import raven.reader.main.MainActivity;

public class SplashActivity extends BaseActivity {

    /**
     * Posts createBooksFoldersTask in onResume; onPause removes it if it has not run yet.
     */
    public Handler handler = new Handler();
    /**
     * Type of the requested target, set from extras or from the link's page and read by
     * splashLoadingCompleted.
     */
    public String requestMessageType = null;
    /**
     * These ids stay -1 when no target of that kind was requested, and the main screen then
     * receives -1.
     */
    public int bookId = -1;
    public int authorId = -1;
    public int categoryId = -1;
    public int publisherId = -1;
    /**
     * For extras it copies the request type; list-page links set both to the same string, while
     * detail links leave it unchanged.
     */
    public String tabName = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, intent);
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Crash report collection is switched on at every start, before the rest of setup runs.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        // Applied before the layout is set, and again in every onResume.
        setSystemsFlag();

        setContentView(R.layout.activity_splash);

        // The launching intent goes through the same parsing as later intents, so the target
        // fields are filled before the splash fragment starts.
        onNewIntent(getIntent());

        subscribeToServerTopic();

        // Posting defers the first-launch work until after onCreate returns, still on the main
        // thread; the first-time flag is cleared only after the database update has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if(sbPreferences.isFirstTime()){
                    SQLiteBooksDatabase dbInstance = SQLiteBooksDatabase.getInstance(SplashActivity.this);
                    dbInstance.replaceWithRealBookId();
                    sbPreferences.setFirstTime(false);
                }
            }
        });

        SplashFragment splashFragment = (SplashFragment)
                getSupportFragmentManager().findFragmentById(R.id.contentFrame);

        // The fragment is added only when the frame is empty, so a recreated activity keeps its
        // restored splash fragment.
        if(splashFragment == null){
            splashFragment = SplashFragment.newInstance();
            FragmentUtils.addFragmentToActivity(getSupportFragmentManager(),
                    splashFragment, R.id.contentFrame);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String intentAction = intent.getAction();
        Uri data = intent.getData();

        Bundle bundle = intent.getExtras();

        // Extras take priority: if any of the three keys is present, the data link is not examined
        // at all.
        if(bundle != null){
            boolean handleRequested = false;
            if(bundle.containsKey("key_book_id")){
                bookId = bundle.getInt("key_book_id", -1);
                handleRequested = true;
            }
            if(bundle.containsKey("key_request_message_type")) {
                // key_id below is interpreted by this type, so the type must already be set when
                // the id is read; the order of these checks ensures that within one bundle.
                tabName = requestMessageType = bundle.getString("key_request_message_type");
                handleRequested = true;
            }
            if(bundle.containsKey("key_id")){
                // With a type other than these three, key_id is ignored, yet the intent still
                // counts as handled.
                if("Author Book".equalsIgnoreCase(requestMessageType)){
                    authorId = bundle.getInt("key_id", -1);
                }else if("Category Book".equalsIgnoreCase(requestMessageType)){
                    categoryId = bundle.getInt("key_id", -1);
                }else if("Publisher Book".equalsIgnoreCase(requestMessageType)){
                    publisherId = bundle.getInt("key_id", -1);
                }
                handleRequested = true;
            }
            if(handleRequested)
                return;
        }

        if(data != null){
            String link = data.toString();

            // Encoded slashes are decoded so the split on "/" below can reach an id at the end;
            // only the link string changes, while lastPathSegment still comes from the Uri.
            if(link.contains("%2F")){
                link = link.replace("%2F", "/");
            }

            if (Intent.ACTION_VIEW.equals(intentAction)) {

                // Deep link: the path picks the screen, the trailing value is the id
                String lastPathSegment = data.getLastPathSegment();
                // A link with no path segments leaves every target field at its previous value.
                if(lastPathSegment == null)
                    return;

                // Branches are substring tests checked top to bottom, so earlier ones win: for
                // example "AllBookList" is caught by the all-books branch before the broader "All"
                // test that selects the category list.
                if(lastPathSegment.contains("BookDetails")){
                    // The id is the text after the last "=", or else after the last "/";
                    // "...BookDetails?id=42" gives 42, and a non-numeric tail leaves bookId
                    // unchanged.
                    if(link.contains("=")){
                        String[] splited = link.split("=");
                        try{
                            bookId = Integer.parseInt(splited[splited.length-1]);
                        }catch (Exception ignored){}
                    }else if(link.contains("/")){
                        String[] splited = link.split("/");
                        try{
                            bookId = Integer.parseInt(splited[splited.length-1]);
                        }catch (Exception ignored){}
                    }
                    // The request type is set even when no id was parsed, in which case bookId
                    // keeps its earlier value (-1 on a fresh start).
                    requestMessageType = "New Book Release";
                }
                else if(lastPathSegment.contains("AuthorPage") || lastPathSegment.contains("AuthorDetails")){
                    // Author ids are read only after "="; an id given purely as a path segment is
                    // not parsed.
                    if(link.contains("=")){
                        String[] splited = link.split("=");
                        try{
                            authorId = Integer.parseInt(splited[splited.length-1]);
                        }catch (Exception ignored){}
                    }
                    requestMessageType = "BookStore_Tab_Authors_books";
                }else if(link.contains("CatPage.html") || link.contains("Category")){
                    try{
                        categoryId = Integer.parseInt(lastPathSegment);
                    }catch (Exception e){
                        if(link.contains("=")){
                            String[] splited = link.split("=");
                            try{
                                categoryId = Integer.parseInt(splited[splited.length-1]);
                            }catch (Exception ignored){}
                        }else if(link.contains("/")){
                            String[] splited = link.split("/");
                            try{
                                categoryId = Integer.parseInt(splited[splited.length-1]);
                            }catch (Exception ignored){}
                        }
                    }
                    requestMessageType = "BookStore_Tab_Categorys_books";
                }else if(link.contains("PublisherPage.html") || (link.contains("Publisher") && !lastPathSegment.contains("Publishers"))){
                    try{
                        publisherId = Integer.parseInt(lastPathSegment);
                    }catch (Exception e){
                        if(link.contains("=")){
                            String[] splited = link.split("=");
                            try{
                                publisherId = Integer.parseInt(splited[splited.length-1]);
                            }catch (Exception ignored){}
                        }else if(link.contains("/")){
                            String[] splited = link.split("/");
                            try{
                                publisherId = Integer.parseInt(splited[splited.length-1]);
                            }catch (Exception ignored){}
                        }
                    }
                    requestMessageType = "BookStore_Tab_Publishers_books";
                }else if(lastPathSegment.contains("RecentBookList.html")){
                    // For list pages the request type and tab name receive the same string.
                    requestMessageType = tabName = "Recent";
                }else if(lastPathSegment.contains("AllBookList") || lastPathSegment.contains("AllBooks")){
                    requestMessageType = tabName = "BookStore_Tab_AllBooks";
                }else if(lastPathSegment.contains("FreeBookList.html")){
                    requestMessageType = tabName = "BookStore_Tab_FreeBooks";
                }else if(lastPathSegment.contains("TopBookList.html")){
                    requestMessageType = tabName = "BookStore_Tab_TopRatedBooks";
                }else if(lastPathSegment.contains("CatList") || lastPathSegment.contains("All")){
                    requestMessageType = tabName = "BookStore_Tab_Categorys";
                }else if(lastPathSegment.contains("AuthorsList") || lastPathSegment.contains("Authors")){
                    requestMessageType = tabName = "BookStore_Tab_Authors";
                }else if(lastPathSegment.contains("PublishersList.html") || lastPathSegment.contains("Publishers")){
                    requestMessageType = tabName = "BookStore_Tab_Publishers";
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a pending run is cancelled; a run already in progress finishes.
        handler.removeCallbacks(createBooksFoldersTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        setSystemsFlag();
        // Posted on every resume, so the task runs again each time; its exists checks leave
        // folders and files that are already there untouched.
        handler.post(createBooksFoldersTask);
    }

    public void setSystemsFlag() {
        // Flags accumulate by API level: navigation is always hidden, layout stays stable from
        // Jelly Bean, immersive sticky from KitKat brings bars back only briefly after a swipe,
        // and layout-hide-navigation lets content draw behind the navigation bar.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    public void splashLoadingCompleted(){

        // When started with KEY_AUTHENTICATION_SUCCESS true, the splash only reports success back
        // to its caller and opens no main screen.
        if(getIntent().getBooleanExtra("KEY_AUTHENTICATION_SUCCESS", false)){
            Intent intent = new Intent();
            intent.putExtra("KEY_AUTHENTICATION_SUCCESS", true);
            setResult(RESULT_OK, intent);
        }else{
            Intent mainActivityIntent = new Intent(this, MainActivity.class);
            // A link carries no extras: its target, parsed from the data, is forwarded all the
            // same. An id of -1 means no target was given.
            Bundle extra = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
            // Extras already on the launching intent are kept, and the target fields overwrite the
            // same keys with the parsed values.
            if(extra != null){
                extra.putString("key_request_message_type", requestMessageType);
                extra.putInt("key_book_id", bookId);
                extra.putInt("key_author_id", authorId);
                extra.putInt("key_category_id", categoryId);
                extra.putInt("key_publisher_id", publisherId);
                extra.putString("key_tab_name", tabName);
                mainActivityIntent.putExtras(extra);
            }
            // CLEAR_TOP removes any activities above an existing MainActivity in the task when it
            // is started.
            mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainActivityIntent);
        }
        // finish runs in both branches, so the splash never stays on the back stack.
        finish();
    }

    public final void subscribeToServerTopic(){
        // The topic depends on whether the test server is configured; each call subscribes to
        // exactly one of the two.
        if(SheiboiUrlList.isTestServer())
            FirebaseMessaging.getInstance().subscribeToTopic("TestSheiboi");
        else
            FirebaseMessaging.getInstance().subscribeToTopic("Sheiboi");
    }

    // Creates placeholder folders and .epub files under the books directory
    public Runnable createBooksFoldersTask = new Runnable() {
        @Override
        public void run() {

            // Everything is created inside a "books" folder under the app's base directory.
            String fileBasePath = BaseApplication.getFileUtil().getBaseDirectory()+"/books";
            File parentDir = new File(fileBasePath);
            if(!parentDir.exists()){
                parentDir.mkdir();
                parentDir.mkdirs();
            }
            // 20 top folders each get 5 child folders, 120 folders in all; each top folder also
            // gets tmp<p>.epub, for example folder3/tmp3.epub holding "hello3".
            int numberOfParentFolder = 20;
            int numberOfChildrenFolder = 5;
            for (int p = 0; p < numberOfParentFolder; p++) {
                File dir = new File(fileBasePath+"/folder"+p);
                if(!dir.exists()){
                    dir.mkdir();
                    dir.mkdirs();
                }
                File testFile = new File(dir, "/tmp"+p+".epub");
                if(!testFile.exists()){
                    try {
                        testFile = new File(dir, "/tmp"+p+".epub");
                        FileWriter fileWriter = new FileWriter(testFile);
                        fileWriter.append("hello"+p);
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                for (int i = 0; i < numberOfChildrenFolder; i++) {
                    // The child name joins p and i, so p=1, i=2 gives folder1/folder12; since i
                    // stays below 5, every name is unique.
                    File childDir = new File(dir+"/folder"+p+i);
                    if(!childDir.exists()){
                        childDir.mkdir();
                        childDir.mkdirs();
                    }
                    testFile = new File(dir, "/tmp"+p+i+".epub");
                    if(!testFile.exists()){
                        try {
                            // The child file tmp<p><i>.epub is written into the child folder, for
                            // example tmp12.epub holding "hello12" for p=1, i=2.
                            testFile = new File(childDir, "/tmp"+p+i+".epub");
                            FileWriter fileWriter = new FileWriter(testFile);
                            fileWriter.append("hello").append(String.valueOf(p)).append(String.valueOf(i));
                            fileWriter.flush();
                            fileWriter.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };
}
