/*
 * Loads the home page data in a foreground service, writes it to HomeDB and the preferences, and
 * then broadcasts the outcome. Each start command puts up the ongoing notification and, unless a
 * load is already running, starts an asynchronous Retrofit call. Every path of that call ends in
 * loadFinished, which sets the shared static status, broadcasts, removes the notification and ends
 * the task. Receivers register with getIntentFilter, and the other screens read status to tell
 * whether a load is under way.
 */
package raven.reader.task.home;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.HomeBookCategory;
import com.raven.reader.base.utils.SBPreferences;
import com.raven.reader.database.home.HomeDB;
import com.raven.reader.network.models.ApiResponseList;
import com.raven.reader.network.utils.RetrofitConstants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import raven.reader.R;
import raven.reader.task.BaseService;

/**
 * Fetches the home page (rows of books for the user's preferred subjects, and the banners),
 * stores it in HomeDB and tells the home screen by a local broadcast:
 * homeDataLoaded (homeBroadcastType 1 = new data stored, 0 = the server had none) or
 * homeDataError (homeBroadcastType 1 = the server answered with an error, 2 = not reached).
 * Runs in the foreground while it loads, then stops.
 */
public class HomeDataService extends BaseService {

    /**
     * Action names and extra key of the broadcasts, sent through LocalBroadcastManager, so only
     * this app's receivers get them.
     */
    public static final String homeDataLoaded = "homeDataLoaded";
    public static final String homeDataError = "homeDataError";
    public static final String homeBroadcastType = "homeBroadcastType";

    /**
     * 0 idle (the last load ended, or failed), 1 loading, 2 the server had no home data,
     * 1000 a new load is due (the preferred subjects changed).
     */
    public static int status = 0;

    private static final String channelId = "homeDataChannelId";

    /**
     * Covers both outcome actions, so one receiver hears about success and failure alike.
     */
    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(homeDataLoaded);
        filter.addAction(homeDataError);
        return filter;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: binding is not supported.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start, including one that joins a running load, so the notification is
        // always up while the service works.
        startForeground(1123, buildNotification());
        // A start while a load runs joins that load.
        if (status != 1) {
            loadHomeData();
        }
        // If the process is killed mid-load, the system does not restart the service; the next
        // start begins a fresh load.
        return START_NOT_STICKY;
    }

    /**
     * The guard against a second concurrent load is in onStartCommand only; a direct call while
     * status is 1 starts another request.
     */
    public void loadHomeData() {
        status = 1;
        taskStarted();
        final SBPreferences preferences = BaseApplication.getSbPreferences();
        // The request carries the user's preferred subjects, so the rows match those subjects.
        RetrofitConstants.homeBooks(preferences.getPreferredItems()).enqueue(new Callback<ApiResponseList<HomeBookCategory>>() {
            @Override
            public void onResponse(Call<ApiResponseList<HomeBookCategory>> call, Response<ApiResponseList<HomeBookCategory>> response) {
                ApiResponseList<HomeBookCategory> body = response.body();
                // A null body means the server answered without a usable payload, such as an HTTP
                // error, so status goes back to 0 and the error type is 1.
                if (body == null) {
                    loadFinished(0, homeDataError, 1);
                } else if (body.getData() == null || body.getData().isEmpty()) {
                    // An empty or missing list is not an error: status 2 records that the server
                    // had nothing, and the loaded broadcast says so with type 0.
                    loadFinished(2, homeDataLoaded, 0);
                } else {
                    // The data is written before the broadcast is sent, so a receiver that reads
                    // HomeDB on the broadcast sees the new rows.
                    HomeDB homeDB = new HomeDB();
                    homeDB.insertHomeCategory(body.getData());
                    if (body.getBanners() != null) {
                        homeDB.insertHomeBanner(body.getBanners());
                    }
                    preferences.setHomeLastSyncDate(body.getLastSyncDate());
                    preferences.setUserHomeMessage(body.getUserMessageType(), body.getUserMessageBangla(), body.getUserMessageEnglish());
                    loadFinished(0, homeDataLoaded, 1);
                }
            }

            @Override
            public void onFailure(Call<ApiResponseList<HomeBookCategory>> call, Throwable t) {
                // The server was not reached or the response could not be read: error type 2,
                // status idle.
                loadFinished(0, homeDataError, 2);
            }
        });
    }

    /**
     * Order matters: status is set first, so a receiver reading it during the broadcast sees the
     * finished state, not 1.
     */
    private void loadFinished(int newStatus, String action, int type) {
        status = newStatus;
        Intent intent = new Intent(action);
        intent.putExtra(homeBroadcastType, type);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // true also removes the loading notification.
        stopForeground(true);
        // Stops the service: no other load is running.
        taskCompleted();
    }

    /**
     * On Android O and later a notification must belong to a channel. Creating the channel again
     * on each start keeps its settings as they are. Low importance shows it without sound.
     */
    private Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.createNotificationChannel(new NotificationChannel(channelId,
                        getString(R.string.loading_home_books), NotificationManager.IMPORTANCE_LOW));
            }
        }
        // Ongoing, so the user cannot swipe it away while the load runs.
        return new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.loading_home_books))
                .setOngoing(true)
                .build();
    }
}
