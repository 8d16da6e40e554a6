/*
 * Turns incoming push messages into notifications. onMessageReceived reads the data fields, maps
 * each known template to a splash-screen intent with extras and a notification key, and hands them
 * to showNotification. An update message instead goes through checkAppVersion, which compares
 * version strings and may call showUpdateNotification to link to the store listing. Both
 * notification methods create their channel on Android 8 and later before posting, because a
 * notification sent to a missing channel is not shown there. Each new registration token is posted
 * to the backend.
 */
package raven.reader.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.utils.SBConstants;
import com.raven.reader.network.utils.RetrofitConstants;

import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import raven.reader.R;
import raven.reader.app.SheiBoiApplication;
import raven.reader.splash.SplashActivity;

/**
 * The messaging library calls onMessageReceived for each incoming message and onNewToken whenever
 * a new registration token is issued.
 */
public class SbFirebaseMessagingService extends FirebaseMessagingService
{
    /**
     * These keys serve as both PendingIntent request codes and notification ids. A new
     * notification with the same key replaces the one already on screen and its extras.
     */
    private static final int NOTIFY_MESSAGE_REQUEST_KEY = 9091;
    private static final int NOTIFY_APP_UPDATE_NOTIFIER_KEY = 9090;
    /**
     * Channel id for message notifications; the builder in showNotification must pass this same id
     * or the notification lands on no channel.
     */
    private static final String MESSAGE_SENDER_ID_STRING = "default";
    private static final int NOTIFY_GET_TOPICS_REQUEST_KEY = 9092;


    /**
     * The last parameter hides the constant of the same name, so the caller's key sets the request
     * code and notification id. Book messages pass 9091 and all topic, list and URL messages pass
     * 9092, so each of these two groups keeps at most one notification on screen.
     */
    public final void showNotification(Intent intent, Bundle bundle, String title, String body, int NOTIFY_MESSAGE_REQUEST_KEY) {
        PendingIntent pendingIntent;
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
            int importance = NotificationManager.IMPORTANCE_HIGH; //Set the importance level
            NotificationChannel notificationChannel = new NotificationChannel(MESSAGE_SENDER_ID_STRING,"Important notifications",importance);
            notificationChannel.setDescription("Important message, new book release, special discount and others message");
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                // Re-creating an existing channel updates its name and description instead of
                // adding a second one, so this can run on every message.
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        // The bundle's values become the intent's extras. NEW_TASK together with CLEAR_TASK starts
        // the splash screen in a fresh task and drops any activities already open.
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Android 12 and later require a mutability flag on each PendingIntent. UPDATE_CURRENT
        // swaps in the new extras when one with the same request code already exists, and ONE_SHOT
        // lets it fire only once.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(
                    this, NOTIFY_MESSAGE_REQUEST_KEY, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(
                    this, NOTIFY_MESSAGE_REQUEST_KEY, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, MESSAGE_SENDER_ID_STRING)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setSmallIcon(R.drawable.ic_notification_small)
                        .setAutoCancel(true)
                        .setSound(uri)
                        .setContentIntent(pendingIntent);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_notification_large));

        // BigTextStyle lets a long body expand beyond the single line that setContentText shows.
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));
        notificationBuilder.setColor(this.getResources().getColor(R.color.orange));
        notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);


        NotificationManagerCompat notificationManager =
                NotificationManagerCompat.from(this);

        // Issue the notification.
        notificationManager.notify(NOTIFY_MESSAGE_REQUEST_KEY, notificationBuilder.build());

    }

    public final void showUpdateNotification()
    {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
            int importance = NotificationManager.IMPORTANCE_HIGH; //Set the importance level
            NotificationChannel notificationChannel = new NotificationChannel("appUpdate","App Update Notification",importance);
            notificationChannel.setDescription("This notification channel use for app update purpose");
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        Intent appUpdateIntent;
        try {
            // Prefers the store app's market scheme; the https address names the same listing as a
            // web page.
            appUpdateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getPackageName()));
        }catch (ActivityNotFoundException e)
        {
            appUpdateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
        }
        appUpdateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        boolean isBangla = BaseApplication.getSbPreferences().isBangla();

        // Switches the process default locale and this service's resources to the preferred
        // language, so the two getString calls below return text in that language rather than the
        // system's.
        Locale locale = new Locale(SBConstants.preferLanguage);
        Locale.setDefault(locale);
        Configuration config = getResources().getConfiguration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        String title = getString(R.string.app_lattest_update_check_dialog_title);
        String message = getString(R.string.app_latest_update_check_dialog_message);

        PendingIntent pendingIntent;

        // This intent carries no extras, so there is no UPDATE_CURRENT flag; only the mutability
        // flag differs by version.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, NOTIFY_APP_UPDATE_NOTIFIER_KEY,
                    appUpdateIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, NOTIFY_APP_UPDATE_NOTIFIER_KEY,
                    appUpdateIntent, PendingIntent.FLAG_ONE_SHOT);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(SbFirebaseMessagingService.this, "appUpdate")
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_notification_large));
        builder.setSmallIcon(R.drawable.ic_notification_small);

        builder.setColor(this.getResources().getColor(R.color.orange));
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder.setSound(uri);

        // When a notification is generated, an Id is given to it. When we want to update that notification,
        // this same id is used.
        int notificationId = NOTIFY_APP_UPDATE_NOTIFIER_KEY;
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(SbFirebaseMessagingService.this);
        // Issue the notification.
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Treats the bundle's title as the remote version and posts the update notification unless
     * that version equals or is older than the installed one. Parts are compared as integers from
     * the left: 2.1.0 against 2.0.5 matches at 2, then 1 > 0 gives true; 1.9 against 1.10 stops at
     * 9 < 10 and gives false.
     */
    public final void checkAppVersion(Bundle bundle)
    {
        String version = bundle.getString("title");
        String ravenAppLatestVersion = SheiBoiApplication.getVersionName();

        // A missing title leaves no version to compare, so nothing is shown.
        if(version == null)
            return;

        // A case-insensitive match handles equal versions before any splitting.
        if(version.equalsIgnoreCase(ravenAppLatestVersion))
            return;

        // Starts true, so versions with different part counts, such as 2.1 against 2.1.0, still
        // trigger the notification.
        boolean isVersionUpdated = true;
        // A version without a dot stays as a single empty part, which fails to parse below and so
        // counts as newer.
        String[] splitVersion = {""};
        String[] splitAppLatestVersion = {""};

        if(version.contains("."))
        {
             splitVersion = version.split("\\.");//inside "" have to use double [\\.] only period [.] does not work
        }
        if(ravenAppLatestVersion.contains("."))
        {
            splitAppLatestVersion = ravenAppLatestVersion.split("\\.");//inside "" have to use double [\\.] only period [.] does not work
        }

        if(splitVersion.length == splitAppLatestVersion.length && splitVersion.length > 0)
        {
            // Equal part counts switch the default to false; only a larger remote part or a parse
            // failure sets it back.
            isVersionUpdated = false;
            for(int i = 0; i<splitVersion.length; i++)
            {
                try{
                    int remotePart = Integer.parseInt(splitVersion[i]);
                    int currentPart = Integer.parseInt(splitAppLatestVersion[i]);
                    if(remotePart > currentPart)
                    {
                        isVersionUpdated = true;
                        break;
                    }
                    if(remotePart < currentPart)
                    {
                        break;
                    }
                }catch (NumberFormatException e)
                {
                    // A part that is not a number sets the flag and the loop goes on; no later
                    // step clears it.
                    isVersionUpdated = true;
                    e.printStackTrace();
                }
            }
        }

        if(isVersionUpdated)
        {
            showUpdateNotification();
        }
    }

    /**
     * All notifying branches build this same intent and differ only in the bundle extras and the
     * notification key.
     */
    public final Intent createSplashIntent()
    {
        return new Intent(this, SplashActivity.class);
    }
    /**
     * {template:"",title:"",body:"",bookId:"",bookName:""}
     * @param remoteMessage
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // The intent stays null for update messages and unknown templates, which is how the final
        // check skips showNotification for them.
        Intent intent = null;
        int notifyKey = 0;

        String message = "";
        // Defaults stand in for any data key the message lacks. The id strings are parsed below,
        // and the same numbers are used again as fallbacks when parsing fails.
        String title = "Reader Message";
        String template = "template";

        String bookName = "";
        String bookId = "0";
        String authorId = "4";
        String categoryId = "65";
        String publisherId = "12";
        String externalUrl = "https://bookstore.example/";
        int id = 0;

        Log.v("TAG","Reader Message");
        // Only the data payload is read. A message with no data keeps every default, and its
        // template value "template" matches no branch, so nothing is posted.
        if(remoteMessage.getData().size() > 0)
        {
            Map<String ,String> msgMap =remoteMessage.getData();
            if (msgMap.containsKey("bookId")) {
                bookId = msgMap.get("bookId");
            }
            if (msgMap.containsKey("bookName")) {
                bookName = msgMap.get("bookName");
            }
            if (msgMap.containsKey("template")) {
                template = msgMap.get("template");
            }
            if (msgMap.containsKey("body")) {
                message = msgMap.get("body");
            }
            if (msgMap.containsKey("title")) {
                title = msgMap.get("title");
            }
            // Keys are matched exactly as written, so the sender must use the spellings authorid
            // and publisheId.
            if (msgMap.containsKey("authorid")) {
                authorId = msgMap.get("authorid");
            }
            if (msgMap.containsKey("publisheId")) {
                publisherId = msgMap.get("publisheId");
            }
            if (msgMap.containsKey("categoryId")) {
                categoryId = msgMap.get("categoryId");
            }
            if (msgMap.containsKey("externalURL")) {
                externalUrl = msgMap.get("externalURL");
            }
        }

        Bundle bundle = new Bundle();

        bundle.putString("title", title);
        bundle.putString("body",message);
        bundle.putString("template",template);

        // For updates, the title field carries the version string that checkAppVersion compares,
        // and no intent is built here.
        if("App update".equalsIgnoreCase(template))
        {
            checkAppVersion(bundle);
        }
        else if("New Book Release".equalsIgnoreCase(template)
                || "Single Book".equalsIgnoreCase(template)){

            intent = createSplashIntent();

            bundle.putString("key_request_message_type",template);

            // A null or non-numeric bookId falls back to 21, so the bundle always gets an integer.
            if (bookId != null) {
                try{
                    id = Integer.parseInt(bookId);
                }catch (Exception e)
                {
                    id = 21;
                }
            } else
            {
                id = 21;
            }

            notifyKey = NOTIFY_MESSAGE_REQUEST_KEY;
            // Book templates store their id under key_book_id, while the author, category and
            // publisher templates below use key_id.
            bundle.putInt("key_book_id",id);
            bundle.putString("key_book_title",bookName);

        }else if("TourScreeen".equalsIgnoreCase(template)
                || "Login".equalsIgnoreCase(template)
                || "Registration".equalsIgnoreCase(template)
                || "Recent".equalsIgnoreCase(template)
                || "myLibrary".equalsIgnoreCase(template)
                || "Help".equalsIgnoreCase(template)
                || "Info_About".equalsIgnoreCase(template)
                || "Info_Privacy".equalsIgnoreCase(template)
                || "Info_Terms_Of_Uses".equalsIgnoreCase(template)
                || "BookStore_Tab_AllBooks".equalsIgnoreCase(template)
                || "BookStore_Tab_FreeBooks".equalsIgnoreCase(template)
                || "BookStore_Tab_RecentBooks".equalsIgnoreCase(template)
                || "BookStore_Tab_TopRatedBooks".equalsIgnoreCase(template)
                || "BookStore_Tab_Authors".equalsIgnoreCase(template)
                || "BookStore_Tab_Categorys".equalsIgnoreCase(template)
                || "BookStore_Tab_Publishers".equalsIgnoreCase(template)
                || "General Message".equalsIgnoreCase(template)){

            intent = createSplashIntent();

            bundle.putString("key_request_message_type",template);

            notifyKey = NOTIFY_GET_TOPICS_REQUEST_KEY;

        }else if("Author Book".equalsIgnoreCase(template)
                || "Category Book".equalsIgnoreCase(template)
                || "Publisher Book".equalsIgnoreCase(template)
                ){

            intent = createSplashIntent();

            bundle.putString("key_request_message_type",template);

            // Each of these three templates parses only its own id field and uses its own default
            // number when the field is null or not an integer.
            if("Author Book".equalsIgnoreCase(template))
            {
                if (authorId != null)
                try{
                    id = Integer.parseInt(authorId);
                }catch (Exception e)
                {
                    id = 4;
                }
                else id = 4;
            }

            else if("Category Book".equalsIgnoreCase(template))
            {
                if (categoryId != null){
                    try{
                        id = Integer.parseInt(categoryId);
                    }catch (Exception e)
                    {
                        id = 65;
                    }
                } else id = 65;
            }else{
                if (publisherId != null){
                    try{
                        id = Integer.parseInt(publisherId);
                    }catch (Exception e)
                    {
                        id = 12;
                    }
                }
                else id = 12;
            }

            notifyKey = NOTIFY_GET_TOPICS_REQUEST_KEY;
            bundle.putInt("key_id",id);
        }
        else if("External URL".equalsIgnoreCase(template))
        {
            intent = createSplashIntent();

            bundle.putString("key_request_message_type",template);
            bundle.putString("key_url",externalUrl);

            notifyKey = NOTIFY_GET_TOPICS_REQUEST_KEY;
        }

        // showNotification runs only when a branch above built an intent.
        if(intent != null)
        {
            showNotification(intent,bundle,title,message,notifyKey);
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // The backend keeps the device's token to send it messages of its own.
        RetrofitConstants.fcmToken(s).enqueue(new Callback<JsonObject>() {
            // Both callbacks are empty, so the reply and any failure of the token upload are
            // ignored and nothing is retried here.
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }
}
