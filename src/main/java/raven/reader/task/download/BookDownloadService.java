/*
 * Runs one book download inside a service that clients bind to through LocalBinder and start with
 * downloadStart. downloadStart puts the service in the foreground and launches DownloadTask on the
 * thread pool. DownloadTask POSTs a JSON request, streams the reply into a temp file while
 * publishing progress, and collects the status and protection headers into a Bundle. A normal
 * finish passes that Bundle to FileMoveTask and a cancelled one passes it to CancelTask; both end
 * in finishDownload, which updates databases and preferences, broadcasts the outcome locally and
 * posts the final notification. Progress, the cancel flag and the running task live in static
 * fields, and one notification ID is reused throughout so each notification replaces the last.
 */
package raven.reader.task.download;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.BookStoreBook;
import com.raven.reader.base.utils.ConstantMethods;
import com.raven.reader.base.utils.DateUtil;
import com.raven.reader.base.utils.JsonUtil;
import com.raven.reader.base.utils.MyAnalytics;
import com.raven.reader.base.utils.NetworkConnection;
import com.raven.reader.base.utils.SBConstants;
import com.raven.reader.database.book.BookDB;
import com.raven.reader.database.book.BookStoreDB;
import com.raven.reader.network.utils.ApiVersion;
import com.raven.reader.network.utils.SheiboiUrlList;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import raven.reader.R;
import raven.reader.details.DetailsActivity;
import raven.reader.task.BaseService;

/**
 * Holds state for a single download at a time: the fields below describe whatever the latest
 * downloadStart call set up.
 */
public class BookDownloadService extends BaseService {

    /**
     * Set only when cancelDownload finds the task not RUNNING, and cleared by downloadStart. The
     * download loop polls it together with isCancelled().
     */
    public static boolean cancelRequested;
    /**
     * The same binder instance is handed to every client that binds.
     */
    public final IBinder binder = new LocalBinder();
    /**
     * Static snapshot of the latest progress, readable without a service reference. It is -1
     * before the first update and after finishDownload.
     */
    public static int downloadPercent;
    public static long downloadedLength, totalLength;
    public boolean sampleMode = false;
    /**
     * Only the most recently started task is kept, so cancelDownload acts on that one.
     */
    public static DownloadTask downloadTask;
    /**
     * bookId, bookTitle and sampleMode are written by downloadStart and read by the inner tasks
     * and finishDownload through the static accessors.
     */
    public int bookId;
    public String bookTitle;

    //for notification throttling
    public long lastNotifyTime = -1L;
    /**
     * updateProgress uses lastPercent to drop updates that repeat a percentage and lastNotifyTime
     * to limit notification posts; -1 means nothing has been shown yet.
     */
    public int lastPercent = -1;

    /**
     * This is the local binder class used to contain instance of service so we can access the service in View Via ServiceConnection
     */
    public class LocalBinder extends Binder {
        /**
         * Returns the outer service so a bound client can call downloadStart and the other public
         * methods directly.
         */
        public BookDownloadService getService() {
            // Return this instance of LocalService so clients can call public methods
            return BookDownloadService.this;
        }
    }

    @Override
    public IBinder onBind(Intent ignoredIntent) {
        // The intent is ignored; every bind gets the same LocalBinder.
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The channel is created before any notification is built, so notifications that use its
        // ID can be shown on API 26+.
        createNotificationChannel();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * cancel(true) marks the task cancelled and interrupts a running doInBackground. AsyncTask
     * then calls onCancelled instead of onPostExecute, which routes the end through CancelTask.
     * When the task is not RUNNING, the static flag is also set, so the loop's isCancelRequested
     * check sees it.
     */
    public static void cancelDownload() {
        if (downloadTask != null) {
            if (downloadTask.getStatus() != AsyncTask.Status.RUNNING) {
                cancelRequested = true;
            }
            downloadTask.cancel(true);
        }
    }

    /**
     * Polled by the download loop on the background thread after every chunk.
     */
    public static boolean isCancelRequested() {
        return cancelRequested;
    }

    /**
     * Covers the three local broadcast actions sent by finishDownload and updateProgress, so a
     * receiver registered with it hears the whole download lifecycle.
     */
    public static IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("downloadComplete");
        intentFilter.addAction("downloadError");
        intentFilter.addAction("downloadProgress");
        return intentFilter;
    }

    /**
     * create Notification channel For Android O(API 26) or above
     */
    public void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Name and description are the labels the user sees for this channel in system
            // settings.
            CharSequence name = "Book download";
            String description = "When user try to download a book, user will notify and can see the status";
            // Low importance shows the notification without sound, which suits the frequent
            // progress updates.
            int importance = NotificationManager.IMPORTANCE_LOW;
            // This ID must match the one buildNotification passes to NotificationCompat.Builder,
            // or the notifications have no channel on API 26+.
            NotificationChannel channel = new NotificationChannel("bookDownloadChannelId", name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // getSystemService can return null, so the channel is registered only when a manager
            // is available.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }


    /**
     * Starts downloading a book.
     *
     * @param bookId     book Id that will be downloaded
     * @param bookTitle  title of the book to show in notification
     * @param sampleMode True if sample book will be downloaded
     */
    public void downloadStart(int bookId, String bookTitle, boolean sampleMode) {
        // Clears a cancel request left over from an earlier download so the new loop is not
        // stopped on its first chunk.
        cancelRequested = false;
        SBConstants.downloadingBookId = bookId;
        // -1 marks that no progress has been reported yet for this book.
        downloadPercent = -1;
        downloadedLength = -1;
        totalLength = -1;
        this.bookId = bookId;
        this.bookTitle = bookTitle;
        this.sampleMode = sampleMode;


        // The first notification is ongoing and indeterminate because the size is not known yet.
        // Using ID 1122 here, in updateProgress and in finishDownload makes every later notify
        // replace this one.
        Notification notification = buildNotification(bookTitle, true, 0, true, getString(R.string.downloading), android.R.drawable.stat_sys_download, null);
        // Sets an ID for the notification, so it can be updated
        startForeground(1122, notification);

        //start download
        downloadTask = new DownloadTask();
        // A newly constructed task is PENDING, so it is executed. The thread pool executor lets it
        // run beside other AsyncTasks instead of waiting on the serial default executor.
        if (downloadTask.getStatus() != AsyncTask.Status.RUNNING) {
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Progress values are per-chunk Bundles of byte counts. The result Bundle carries
     * key_status_code, key_message, the protection headers, the extension and
     * KEY_DOWNLOAD_SUCCESS.
     */
    @SuppressLint("StaticFieldLeak")
    public class DownloadTask extends AsyncTask<String, Bundle, Bundle> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            BookDownloadService.this.taskStarted();
        }

        @Override
        public Bundle doInBackground(String... params) {

            // Accumulates the result that onPostExecute or onCancelled receives.
            Bundle bundle = new Bundle();

            //http status code
            int statusCode = 999;

            //http message
            String statusMessage = "";

            // An IOException anywhere from connecting to reading the body lands in the catch
            // below, which chooses a message from the network state.
            try {
                //server url
                URL url;

                // Sample mode changes three things together: the endpoint, the version header and
                // the JSON body builder.
                if (isSampleMode(BookDownloadService.this)) {
                    url = new URL(SheiboiUrlList.getSampleBookContent());
                } else {
                    url = new URL(SheiboiUrlList.getBookContent());
                }

                // Installs a fresh TLS socket factory as the HttpsURLConnection default before the
                // connection object is created, so this connection picks it up.
                configureSslFor(BookDownloadService.this);

                // openConnection does not connect yet; every request property must be set before
                // getOutputStream below opens the connection.
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                //set the request method
                urlConnection.setRequestMethod("POST");

                //connection need be opened within 60 seconds
                urlConnection.setConnectTimeout(60 * 1000);

                //http entity need be received within 60 seconds
                urlConnection.setReadTimeout(60 * 1000);

                //wants to receive a response
                urlConnection.setDoInput(true);

                //wants to write to the connection
                urlConnection.setDoOutput(true);

                //do not use a cached copy
                urlConnection.setUseCaches(false);

                /*
                 * set http header
                 */
                urlConnection.setRequestProperty("Content-Type", "application/json");

                // Sent as the string "0" or "1" inside the JSON body rather than as a header.
                String isLoggedIn;

                if (!BaseApplication.getSbPreferences().isLoggedRegUser()) {
                    isLoggedIn = "0";
                } else {
                    isLoggedIn = "1";
                }

                urlConnection.setRequestProperty("token", SBConstants.userToken);

                urlConnection.setRequestProperty("clientAgent", "ANDROID");

                // setRequestProperty replaces an earlier value, so the branch below decides which
                // version header is actually sent.
                urlConnection.setRequestProperty("version", ApiVersion.getBookContent());

                String jsonStr;

                if (isSampleMode(BookDownloadService.this)) {
                    urlConnection.setRequestProperty("version", ApiVersion.getSampleContent());
                    jsonStr = JsonUtil.downloadSampleBook(getBookId(BookDownloadService.this), isLoggedIn).toString();

                } else {
                    urlConnection.setRequestProperty("version", ApiVersion.getBookContent());
                    jsonStr = JsonUtil.downloadBook(getBookId(BookDownloadService.this), isLoggedIn).toString();

                }

                //send post data
                DataOutputStream outputStream = new DataOutputStream(urlConnection.getOutputStream());
                // getOutputStream above opens the connection; the body is written and closed
                // before the response is read.
                outputStream.writeBytes(jsonStr);
                outputStream.flush();
                outputStream.close();

                // getResponseCode sends the request and waits for the status. A non-2xx status is
                // returned here rather than thrown, which leads to the error-stream branch.
                statusCode = urlConnection.getResponseCode();
                statusMessage = urlConnection.getResponseMessage();

                if (statusCode == 200) {

                    //get other important information from header
                    if (urlConnection.getHeaderField("isFirstLabelProtection") != null) {
                        // Each protection header is copied only when present. finishDownload later
                        // reads these keys with getInt or getString, which give 0 or null for
                        // absent keys.
                        bundle.putInt("isFirstLabelProtection", Integer.parseInt(urlConnection.getHeaderField("isFirstLabelProtection")));
                    }

                    if (urlConnection.getHeaderField("firstLabelProtectionKey") != null) {
                        bundle.putString("firstLabelProtectionKey", urlConnection.getHeaderField("firstLabelProtectionKey"));
                    }

                    if (urlConnection.getHeaderField("isSecondLabelProtection") != null) {
                        bundle.putInt("isSecondLabelProtection", Integer.parseInt(urlConnection.getHeaderField("isSecondLabelProtection")));
                    }

                    if (urlConnection.getHeaderField("secondLabelProtectionKey") != null) {
                        bundle.putString("secondLabelProtectionKey", urlConnection.getHeaderField("secondLabelProtectionKey"));
                    }

                    if (urlConnection.getHeaderField("secretKey") != null) {
                        bundle.putString("secretKey", urlConnection.getHeaderField("secretKey"));
                    }

                    String fileExtension = null;

                    if (urlConnection.getHeaderField("extension") != null) {
                        fileExtension = urlConnection.getHeaderField("extension");
                        // The stored extension is normalised: ".pdf" is kept and any other value
                        // becomes ".epub"; for example ".mobi" is stored as ".epub". The raw local
                        // value still picks the temp file below, which uses the same pdf/epub
                        // split.
                        bundle.putString("extension", ".pdf".equals(fileExtension) ? fileExtension : ".epub");
                    }

                    //this is the total size of the file which will be downloaded
                    long totalFileSize;

                    // getContentLengthLong needs API 24. Both calls return -1 when the length is
                    // unknown, and the int variant also returns -1 for sizes beyond its range;
                    // updateProgress then shows a byte count instead of a percentage.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        totalFileSize = urlConnection.getContentLengthLong();
                    } else {
                        totalFileSize = urlConnection.getContentLength();
                    }

                    InputStream inputStream = urlConnection.getInputStream();
                    FileOutputStream outputStream1;

                    if (fileExtension != null && fileExtension.equals(".pdf")) {
                        // The temp path depends only on the extension. FileMoveTask finds the same
                        // file by reading the Bundle's "extension", defaulting to ".epub" when the
                        // header was absent.
                        outputStream1 = new FileOutputStream(BaseApplication.getFileUtil().getDownloadedTempPath(".pdf"));
                    } else {
                        outputStream1 = new FileOutputStream(BaseApplication.getFileUtil().getDownloadedTempPath(".epub"));
                    }

                    //variable to store total downloaded bytes
                    long downloadedBytes = 0;

                    //create a buffer
                    byte[] buffer = new byte[1024];


                    int downloadingData;
                    // read returns up to 1024 bytes per pass and -1 at end of stream.
                    while ((downloadingData = inputStream.read(buffer)) != -1) {

                        // With only the static flag set, the task is not cancelled, so it returns
                        // at once with 999 and the cancel message. That result reaches
                        // FileMoveTask without a success flag and becomes a downloadError. When
                        // truly cancelled, it breaks out instead; onCancelled then runs
                        // CancelTask, which rewrites the status and message.
                        if (isCancelled() || isCancelRequested()) {
                            statusMessage = getString(R.string.canceled_by_user);
                            if (!isCancelled()) {
                                bundle.putInt("key_status_code", 999);
                                bundle.putString("key_message", statusMessage);
                                return bundle;
                            }
                            statusCode = 999;
                            break;
                        }

                        //add every data to downloadedBytes
                        downloadedBytes += downloadingData;

                        // A new Bundle is made per chunk because publishProgress hands it to the
                        // main thread while this loop keeps going.
                        Bundle isProgressBundle = new Bundle();
                        isProgressBundle.putInt("key_book_id", getBookId(BookDownloadService.this));
                        isProgressBundle.putLong("downloadedLength", downloadedBytes);
                        isProgressBundle.putLong("totalLength", totalFileSize);

                        // Every 1 KB chunk is published; updateProgress drops most of them for the
                        // notification, but each one is still broadcast.
                        this.publishProgress(isProgressBundle);

                        outputStream1.write(buffer, 0, downloadingData);
                    }
                    outputStream1.close();
                    inputStream.close();

                    // Success is marked only when the loop reached end of stream without any
                    // cancel; finishDownload also requires KEY_MOVE_SUCCESS.
                    if (!isCancelled() && !isCancelRequested()) {
                        bundle.putBoolean("KEY_DOWNLOAD_SUCCESS", true);
                    }

                } else {
                    // Non-200 path: the error body is read and, when it is JSON, its statusCode
                    // and statusMessage override the HTTP values.
                    String response;
                    StringBuilder builder = new StringBuilder();

                    BufferedInputStream inputStream = new BufferedInputStream(urlConnection.getErrorStream());
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));


                    while ((response = bufferedReader.readLine()) != null) {
                        builder.append(response);
                    }

                    // If parsing yields null, the HTTP status code and response message are kept.
                    JsonElement json = JsonUtil.parseJson(builder.toString());
                    if (json != null) {
                        JsonObject jsonObject = json.getAsJsonObject();

                        if (jsonObject.has("statusCode")) {
                            statusCode = JsonUtil.getInteger(jsonObject, "statusCode");
                        }

                        if (jsonObject.has("statusMessage")) {
                            statusMessage = JsonUtil.getString(jsonObject, "statusMessage");
                        }
                    }
                }

            } catch (IOException e) {
                // The message is chosen in order: no connection, then network unavailable, then a
                // generic server error. The code becomes 999, the value this method uses for local
                // failures.
                e.printStackTrace();
                if (!NetworkConnection.getInstance().isConnected()) {
                    statusMessage = getString(R.string.network_not_connected);
                } else if (!NetworkConnection.getInstance().isAvailable()) {
                    statusMessage = getString(R.string.network_not_available);
                } else {
                    statusMessage = getString(R.string.internal_server_error);
                }
                statusCode = 999;
            }

            //modify status message according status code
            if (statusCode == 404) {
                // A 404 message depends on the mode: sample not available, or book not found.
                if (isSampleMode(BookDownloadService.this)) {
                    statusMessage = getString(R.string.sample_book_not_available);
                } else {
                    statusMessage = getString(R.string.book_not_found_please_try_again);
                }

            } else if (statusCode == 200 || statusCode == 300) {

            } else if (statusMessage.isEmpty()) {
                // An empty message, for example from an error body with no statusMessage and no
                // HTTP reason phrase, becomes the download-failed template filled with the
                // lowercased internal-server-error text.
                statusMessage = getString(R.string.download_failed_with_cause, getString(R.string.internal_server_error).toLowerCase());

            } else if (statusMessage.startsWith("Failed to") || statusMessage.startsWith("Download")) {
                if (statusMessage.startsWith("Please try")) {
                    statusMessage = getString(R.string.download_failed_with_cause2, statusMessage.toLowerCase());
                }
            } else {
                // Any other message is lowercased and put into the download-failed template; for
                // example "Server Busy" becomes the template with "server busy".
                statusMessage = getString(R.string.download_failed_with_cause, statusMessage.toLowerCase());
            }

            // These keys are read by finishDownload, and by receivers of the broadcast it sends.
            bundle.putInt("key_status_code", statusCode);
            bundle.putString("key_message", statusMessage);

            return bundle;
        }

        @Override
        public void onProgressUpdate(Bundle... values) {
            super.onProgressUpdate(values);
            // The main-thread download flags are refreshed on every update, even before the
            // null-element check below.
            if (values == null) return;

            SBConstants.isDownloading = true;
            SBConstants.downloadingBookId = getBookId(BookDownloadService.this);

            if (values[0] == null) return;
            // publishProgress is always called with one Bundle, so only the first element is used.
            updateProgressFor(BookDownloadService.this, values[0]);
        }


        @Override
        public void onPostExecute(Bundle bundle) {
            super.onPostExecute(bundle);
            // Called on the main thread only when the task was not cancelled. The rename runs on
            // another pooled task to keep file work off the main thread.
            new FileMoveTask(bundle).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        public void onCancelled(Bundle bundle) {
            super.onCancelled(bundle);

            // The Bundle is whatever doInBackground returned, or null if it never produced one;
            // CancelTask handles the null case.
            new CancelTask(bundle).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    /**
     * Moves the finished temp file to the book's final location off the main thread, then hands
     * the Bundle to finishDownload.
     */
    @SuppressLint("StaticFieldLeak")
    public class FileMoveTask extends AsyncTask<Void, Bundle, Bundle> {

        public Bundle bundle;

        public FileMoveTask(Bundle bundle) {
            this.bundle = bundle;
        }

        @Override
        public Bundle doInBackground(Void... voids) {
            // A null Bundle passes straight through; finishDownload then only resets state and
            // lowers the task count.
            if (bundle == null) return bundle;

            String path;

            boolean isDownloadSuccess = bundle.getBoolean("KEY_DOWNLOAD_SUCCESS", false);

            // Failed or cancelled results skip the move. KEY_MOVE_SUCCESS stays absent, so
            // finishDownload treats the result as a failure.
            if (!isDownloadSuccess) {
                return bundle;
            }

            // Falls back to ".epub", the same temp file DownloadTask writes when no extension
            // header came back.
            String fileExtension = bundle.getString("extension", ".epub");

            if (isSampleMode(BookDownloadService.this)) {
                path = BaseApplication.getFileUtil().getSampleDownloadedBookPath(getBookId(BookDownloadService.this));
            } else {
                path = BaseApplication.getFileUtil().getDownloadedBookPath(getBookId(BookDownloadService.this));
            }

            // The same temp path DownloadTask wrote the body to.
            File input = new File(BaseApplication.getFileUtil().getDownloadedTempPath(fileExtension));

            File fileDir = new File(path);
            // mkdirs also creates any missing parent directories.
            if (!fileDir.exists()) {
                fileDir.mkdir();
                fileDir.mkdirs();
            }

            // The final name is the book id plus extension; for example, book 42 with ".pdf" gives
            // path/42.pdf.
            File output = new File(path + "/" + getBookId(BookDownloadService.this) + fileExtension);

            // When no file exists yet, a small file holding the name text is written first; the
            // rename below then puts the downloaded file at this path.
            if (!output.exists()) {
                try {
                    FileWriter fileWriter = new FileWriter(output);
                    fileWriter.append(String.valueOf(getBookId(BookDownloadService.this))).append(fileExtension);
                    fileWriter.flush();
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            //try to rename the book
            boolean isMoveSuccess = input.renameTo(output);
            // renameTo returns false rather than throwing, so a failed move shows up only as this
            // flag.
            bundle.putBoolean("KEY_MOVE_SUCCESS", isMoveSuccess);
            return bundle;
        }

        @Override
        public void onPostExecute(Bundle bundle) {
            super.onPostExecute(bundle);
            // Clears the global downloading flags on the main thread before finishDownload does
            // its own reset.
            SBConstants.isDownloading = false;
            SBConstants.downloadingBookId = -1;
            finishDownloadFor(BookDownloadService.this, bundle);
        }
    }

    /**
     * Ends a cancelled download: it removes the temp file and turns the Bundle into a cancel
     * failure before calling finishDownload.
     */
    @SuppressLint("StaticFieldLeak")
    public class CancelTask extends AsyncTask<Void, Bundle, Bundle> {
        public Bundle bundle;

        public CancelTask(Bundle bundle) {
            this.bundle = bundle;
        }

        @Override
        public Bundle doInBackground(Void... voids) {
            // Null when the task was cancelled before doInBackground returned a result; a new
            // Bundle keeps finishDownload on its full path.
            if (bundle == null) {
                bundle = new Bundle();
            }

            // The extension is known only if the response headers were read; otherwise ".epub"
            // selects the default temp file.
            String extension = bundle.getString("extension", ".epub");

            //delete temp files if exists
            BaseApplication.getFileUtil().deleteTempFiles(extension);

            // Whatever was downloaded, the result is forced to a failure with 999 and the cancel
            // message, so the user sees the cancel text.
            bundle.putBoolean("KEY_DOWNLOAD_SUCCESS", false);
            bundle.putInt("key_status_code", 999);
            bundle.putString("key_message", getString(R.string.canceled_by_user));

            return bundle;
        }

        @Override
        public void onPostExecute(Bundle bundle) {
            super.onPostExecute(bundle);
            // Logged before finishDownload, which adds the book id and mode to this same Bundle.
            MyAnalytics.sendEventInfo("downloadCanceledByUser", bundle);
            finishDownloadFor(BookDownloadService.this, bundle);
        }
    }


    /**
     * This will be call to finish download
     *
     * @param bundle bundle to send additionally info to activity via BroadcastReceiver
     */
    public final void finishDownload(Bundle bundle) {

        // Resets all shared progress state so a later download or a UI reading the statics starts
        // clean.
        SBConstants.isDownloading = false;
        SBConstants.downloadingBookId = -1;
        downloadPercent = -1;
        downloadedLength = -1;
        totalLength = -1;

        lastNotifyTime = -1;
        lastPercent = -1;
        // Balances taskStarted from onPreExecute. When the count reaches zero, BaseService calls
        // stopSelf.
        taskCompleted();

        // With a null Bundle only the reset and count change happen; no broadcast or final
        // notification is sent.
        if (bundle == null) return;

        // Removes the foreground state together with its notification
        stopForeground(true);
        // stopSelf only asks the system to stop the service; the rest of this method still runs on
        // the main thread.
        stopSelf();

        // Receivers need to know which book, and whether it was a sample, the broadcast refers to.
        bundle.putInt("key_book_id", bookId);
        bundle.putBoolean("keySampleBook", sampleMode);

        boolean downloadSuccess = bundle.getBoolean("KEY_DOWNLOAD_SUCCESS", false);
        boolean moveSuccess = bundle.getBoolean("KEY_MOVE_SUCCESS", false);

        // Both the download and the move must succeed. If the body arrived but the rename failed,
        // the 200 is replaced by 999 and a server-error message, so receivers never see 200 on a
        // failure.
        if (!downloadSuccess || !moveSuccess) {
            MyAnalytics.sendEventInfo("downloadFailed", bundle);
            bundle.putBoolean("KEY_DOWNLOAD_SUCCESS", false);
            downloadSuccess = false;

            if (bundle.getInt("key_status_code", -1) == 200) {
                bundle.putInt("key_status_code", 999);
                bundle.putString("key_message", getString(R.string.internal_server_error));
            }
        } else {
            // A sample only marks the store entry. A full book is recorded in preferences and the
            // recent list, inserted for users who are not logged-in registered users when cached
            // store data exists, then marked downloaded with its keys.
            if (sampleMode) {
                BaseApplication.setSampleDownloadedBookId(bookId);
                new BookStoreDB().updateAsSampleDownloaded(1, bookId);
            } else {
                BaseApplication.setDownloadedBookId(bookId);
                BaseApplication.getSbPreferences().addRecentBookIds(bookId);

                BookDB bookDB = new BookDB();
                BookStoreBook bookStoreBook = BaseApplication.getSingleBook(bookId);
                if (!BaseApplication.getSbPreferences().isLoggedRegUser() && bookStoreBook != null) {
                    bookDB.insertBook(bookStoreBook, bundle.getString("secretKey"), 1);
                }

                // Absent protection headers read as 0 or null here, because the Bundle getters
                // return those defaults.
                bookDB.updateAsDownloaded(bookId, bookStoreBook, DateUtil.getCurrentDateWithMillisecond().toString(), bundle.getInt("isFirstLabelProtection"),
                        bundle.getString("firstLabelProtectionKey"), bundle.getInt("isSecondLabelProtection"),
                        bundle.getString("secondLabelProtectionKey"), bundle.getString("secretKey"), bundle.getString("extension"));
            }
            MyAnalytics.downloadBook(bookId);
        }


        // The action is read back from the Bundle so that a failure rewritten above is sent as
        // downloadError.
        String action = bundle.getBoolean("KEY_DOWNLOAD_SUCCESS", false) ? "downloadComplete" : "downloadError";

        //send global event to activity
        Intent intent = new Intent(action).putExtras(bundle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            intent.addFlags(PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        // The broadcast stays inside this app's process; receivers register with getIntentFilter.
        LocalBroadcastManager.getInstance(BookDownloadService.this.getApplicationContext()).sendBroadcast(intent);

        //create output notification message
        String message = bundle.getString("key_message", getString(R.string.internal_server_error));

        if (downloadSuccess) {
            // On success the server message is replaced by a short fixed text.
            message = sampleMode ? "Sample downloaded" : "Downloaded";
        }

        //when book download completes, prepare Intent for notification
        PendingIntent pendingIntent = null;

        // Only a successful download gets a tap action, which opens the book's details screen.
        if (downloadSuccess) {
            //Create pending intent, mention the Activity which needs to be
            //triggered when user clicks on notification

            int flag = PendingIntent.FLAG_UPDATE_CURRENT;

            // On API 31+ a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flag = flag | PendingIntent.FLAG_IMMUTABLE;
            }

            Intent bookIntent = new Intent(BookDownloadService.this, DetailsActivity.class);
            bookIntent.putExtra("key_book_id", bookId);
            bookIntent.putExtra("key_book_title", bookTitle);
            bookIntent.putExtra("extension", bundle.getString("extension"));
            bookIntent.putExtra("secretKey", bundle.getString("secretKey"));

            // With a fixed request code and FLAG_UPDATE_CURRENT, each later success replaces the
            // extras of the previous pending intent.
            pendingIntent = PendingIntent.getActivity(BookDownloadService.this, 1122, bookIntent, flag);
        }

        int icon = android.R.drawable.stat_sys_download_done;
        if (!downloadSuccess) {
            icon = android.R.drawable.stat_notify_error;
        }

        // A non-ongoing notification has no progress bar and auto-cancels when tapped. It reuses
        // ID 1122 after stopForeground(true) has removed the foreground one.
        Notification notification = buildNotification(bookTitle, false, 0, false, message, icon, pendingIntent);


        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(BookDownloadService.this);
        notificationManager.notify(1122, notification);

        // Drops the book from the stored list of pending downloads, whether this run succeeded or
        // failed.
        BaseApplication.getSbPreferences().removeNeedToDownloadBookId(bookId, sampleMode);
    }

    /**
     * Call the instance of service via ServiceConnection .. then call this function to finish the local service
     *
     * @param bundle bundle to send additionally info to activity via BroadcastReceiver
     */
    public static void finishDownloadFor(BookDownloadService service, Bundle bundle) {
        //call service to finish download
        service.finishDownload(bundle);
    }

    /**
     * This method will call to run in every progress update
     *
     * @param bundle bundle given by {@link AsyncTask#onProgressUpdate(Progress[])}
     *               calling progress update request will be handle by this method
     */
    public final void updateProgress(Bundle bundle) {
        // Runs on the main thread for every published chunk.
        SBConstants.isDownloading = true;
        SBConstants.downloadingBookId = bundle.getInt("key_book_id", -1);

        int PROGRESS_CURRENT = 0;
        boolean indeterminate = true;

        // The broadcast goes out before either throttle, so receivers see every chunk even when
        // the notification does not change.
        Intent intent = new Intent("downloadProgress").putExtras(bundle);
        LocalBroadcastManager.getInstance(BookDownloadService.this.getApplicationContext()).sendBroadcast(intent);

        long downloadedLen = bundle.getLong("downloadedLength", 0);
        long totalLen = bundle.getLong("totalLength", 0);
        String progress = "";


        // An unknown or zero length shows a byte count with an indeterminate bar, and skips the
        // percentage de-duplication.
        if (totalLen < 1) {
            progress = ConstantMethods.lengthConversion(downloadedLen) + " completed.";

        } else {
            // Multiplying before dividing keeps whole percentages; for example 512000 of 2048000
            // bytes gives 51200000 / 2048000 = 25. The values are longs, so the product does not
            // overflow an int.
            PROGRESS_CURRENT = (int) ((downloadedLen * 100) / totalLen);

            // Chunks that leave the percentage unchanged stop here. With 1 KB chunks on a 2 MB
            // file, that is about 20 chunks per percent, and the static snapshot is not updated
            // for them.
            if (PROGRESS_CURRENT <= lastPercent) {
                return;
            }
            lastPercent = PROGRESS_CURRENT;

            progress = PROGRESS_CURRENT + "% completed.";
            indeterminate = false;
        }


        downloadPercent = PROGRESS_CURRENT;
        downloadedLength = downloadedLen;
        totalLength = totalLen;

        // Throttle Notification updates
        long now = System.currentTimeMillis();

        // At most one notification post per second. The initial -1 lets the first update through.
        if ((now - lastNotifyTime) <= 1000) {
            return;
        }
        lastNotifyTime = now;

        // Reuses ID 1122, so the foreground notification is updated in place.
        Notification notification = buildNotification(bookTitle, true, PROGRESS_CURRENT, indeterminate, progress, android.R.drawable.stat_sys_download, null);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(1122, notification);

    }

    /**
     * Call the instance of service via ServiceConnection .. then call this function to update progress
     *
     * @param service service instance
     * @param bundle  Bundle given by {@link AsyncTask#onProgressUpdate(Progress[])}
     *                calling progress update request will be handle by this method
     */
    public static void updateProgressFor(BookDownloadService service, Bundle bundle) {
        //call service to update progress
        service.updateProgress(bundle);
    }

    /**
     * Build a new notification
     *
     * @param bookTitle    title to show in notification
     * @param ongoing      true if it will show in progress
     * @param progress     progress from 0 to 100
     * @param indeterminate true if indeterminate progress
     * @param message message to show in notification
     * @param icon notification icon id
     * @return the built notification
     */
    public final Notification buildNotification(String bookTitle, boolean ongoing, int progress, boolean indeterminate, String message, int icon, PendingIntent pendingIntent) {
        // The channel ID must match the one registered in createNotificationChannel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "bookDownloadChannelId");
        builder.setContentTitle(bookTitle)
                .setContentText(message)
                .setSmallIcon(icon)
                .setOnlyAlertOnce(true)
                .setTicker(getString(R.string.downloading));

        //set intent if not null
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }

        // Ongoing notifications show a bar with maximum 100; indeterminate ones ignore the
        // progress value.
        if (ongoing) {
            builder.setAutoCancel(false);
            builder.setOngoing(true);
            builder.setProgress(100, progress, indeterminate);
        } else {
            builder.setAutoCancel(true);
        }

        // The launcher icon is decoded again on every call, which includes each throttled progress
        // update.
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));

        return builder.build();

    }

    /**
     * Check if Sample Mode is enabled
     *
     * @param service service instance
     * @return true if sample mode
     */
    public static boolean isSampleMode(BookDownloadService service) {
        // Lets the inner tasks read the mode chosen by downloadStart.
        return service.sampleMode;
    }

    /**
     * Get the current book id of the service
     *
     * @param service service instance
     * @return return book id
     */
    public static int getBookId(BookDownloadService service) {
        // Lets the inner tasks and progress Bundles read the id set by downloadStart.
        return service.bookId;
    }


    /**
     * Sets up the default TLS socket factory for https connections
     */
    public static void configureSslFor(BookDownloadService service) {
        // Called from the background thread just before each connection is opened.
        service.configureSsl();
    }

    /**
     * Passing null key and trust managers to init makes the context use the platform defaults.
     * setDefaultSSLSocketFactory then affects every HttpsURLConnection created afterwards in the
     * process. Any exception is printed and ignored, so the request goes ahead with whatever
     * factory was already the default.
     */
    public final void configureSsl() {
        try {
            // TLS context with the platform's default certificate checks
            SSLContext sc;
            sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());

            // Set the SSLContext
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean acceptAnyHostname(String hostname, SSLSession session) {
        return true;
    }

}
