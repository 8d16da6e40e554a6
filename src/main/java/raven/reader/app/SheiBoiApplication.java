/*
 * Application subclass that publishes itself as a static instance and context, records the
 * installed version name and code at startup, and installs MultiDex when the base context
 * attaches. logout resets the signed-in state: it clears session constants, stops downloads, wipes
 * stored user data and in-memory book caches, then rebuilds the local book tables. recreateTables
 * opens the database through DatabaseManager and closes it again when done.
 */
package raven.reader.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.utils.SBConstants;
import com.raven.reader.database.DatabaseManager;
import com.raven.reader.zlibrary.ui.android.library.ZLAndroidApplication;

import raven.reader.task.download.BookDownloadService;

import androidx.multidex.MultiDex;

/**
 * Application class
 */

public class SheiBoiApplication extends ZLAndroidApplication {

    public static final String TAG = SheiBoiApplication.class.getSimpleName();

    /**
     * Assigned in onCreate; until then getInstance and getContext return null.
     */
    public static SheiBoiApplication instance;

    /**
     * These defaults stay in place when the package lookup in onCreate fails or returns nothing.
     */
    public static String versionName = "unknown";
    public static int versionNumber = 0;

    public static SheiBoiApplication getInstance() {
        return instance;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static int getVersionNumber() {
        return versionNumber;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set right after super.onCreate so the static accessors point to this object for the rest
        // of startup.
        instance = this;

        BaseApplication.getFileUtil().createFilesDir();
        
        try {
            PackageManager pm = this.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
            if (pi != null) {
                // versionCode is the integer build number; versionName is the display string.
                versionNumber = pi.versionCode;
                versionName = pi.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "", e);
        }

    }



    @Override
    public void attachBaseContext(Context base){
        super.attachBaseContext(base);

        // Done in attachBaseContext because classes in secondary dex files must be loadable before
        // onCreate runs.
        MultiDex.install(this);
    }

    public void logout(){

        SBConstants.logout();
        
        // Stops any book download before the user's data and book tables are removed.
        BookDownloadService.cancelDownload();
        
        BaseApplication.getSbPreferences().clearUserData();

        BaseApplication.clearDownloadBookIds();
        BaseApplication.clearStaticBookStores();
        // Runs last, after the in-memory state is cleared, and deletes every stored book row.
        recreateTables();
    }

    public final void recreateTables() {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();

        try {
            // Dropping and then creating empties the table and applies the schema below even if an
            // existing table had different columns.
            database.execSQL("DROP TABLE IF EXISTS book");


            String sql2 = "CREATE TABLE IF NOT EXISTS book(id INTEGER PRIMARY KEY, subject TEXT, type TEXT, date TEXT, language TEXT, " +
                    "fileName TEXT, position REAL, isFixedLayout INTEGER, isGlobalPagination INTEGER, " +
                    "isDownloaded INTEGER, fileSize INTEGER, customOrder INTEGER, url TEXT, " +
                    "coverUrl TEXT, downSize INTEGER, isRead INTEGER, lastRead TEXT, isRTL INTEGER, isVerticalWriting INTEGER, " +
                    "res0 INTEGER, res1 INTEGER, res2 INTEGER, etc TEXT, spread INTEGER, orientation INTEGER, " +
                    "userId INTEGER, titleE TEXT, titleB TEXT, bookRating REAL, " +
                    "publishedDate TEXT, totalPage INTEGER, authorId INTEGER, authorName TEXT, " +
                    "authorNameE TEXT, " +
                    "publisherId INTEGER, publisherName TEXT, isFavorite INTEGER, " +
                    "changeStatus INTEGER, " +
                    "purchaseDate TEXT, categoryId INTEGER, categoryNameB TEXT, " +
                    "categoryNameE TEXT, discountedPercentage REAL, price REAL, discountedPrice REAL, " +
                    "priceUSD REAL, discountedPriceUSD REAL, convertedBDT REAL, discountedConvertedBDT REAL, " +
                    "isFirstLabelProtection INTEGER, firstLabelProtectionKey TEXT, isSecondLabelProtection INTEGER, " +
                    "secretKey TEXT, extension TEXT, secondLabelProtectionKey TEXT);";

            database.execSQL(sql2);

            // book_id holds a secret key per book and is emptied the same way.
            database.execSQL("DROP TABLE IF EXISTS book_id");
            String sql21= "CREATE TABLE IF NOT EXISTS book_id(bookId INTEGER UNIQUE PRIMARY KEY NOT NULL, secretKey TEXT);";
            database.execSQL(sql21);



            // Store rows are kept, but every purchase and sample-download flag is reset, so no
            // book shows as owned after logout.
            final Cursor cursor = database.rawQuery("UPDATE bookStoreTable set isPurchased = 0, purchasedDate = NULL, " +
                    "isSampleBookDownloaded = 0 ", null);

            if (cursor != null) {
                // the statement only runs once the cursor is stepped
                cursor.moveToFirst();
                cursor.close();
            }


        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        // Outside the try, so it also runs after a caught SQLiteException and balances the
        // openDatabase call above.
        DatabaseManager.getInstance().closeDatabase();

    }


}
