/*
 * Runs a book download as a foreground service. downloadStart records the book, shows a progress
 * notification and launches DownloadTask on the thread pool. DownloadTask POSTs a JSON request,
 * streams the response body to a temp file, and gathers protection headers and the status into a
 * result Bundle; each chunk's progress Bundle goes to broadcastDownloadingProgress, which sends a
 * local broadcast and throttles notification updates. After a normal finish MoveFileTask renames
 * the temp file into the book folder; after a cancel DeleteTempFolderTask removes the temp files.
 * Both end in broadcastDownloadFinished, which resets the shared static progress state, records
 * the book in the database on success and broadcasts downloadComplete or downloadError.
 */
package com.raven.reader.payment.download;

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

import notification.NotificationCompat;
import notification.NotificationManagerCompat;

import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.utils.ConstantMethods;
import com.raven.reader.base.utils.DateUtil;
import com.raven.reader.base.utils.JsonUtil;
import com.raven.reader.base.utils.SBConstants;
import com.raven.reader.database.book.BookDB;
import com.raven.reader.database.book.BookStoreDB;
import com.raven.reader.network.R;
import com.raven.reader.network.utils.ApiVersion;
import com.raven.reader.network.utils.SheiboiUrlList;
import com.raven.reader.payment.BaseService;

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

import broadcast.LocalBroadcastManager;

import json.JsonElement;
import json.JsonObject;

public class BookDownloadService extends BaseService {

    private static final String TAG = BookDownloadService.class.getSimpleName();
    /**
     * Returned from onBind so bound clients can call downloadStart and read the fields of this
     * same instance.
     */
    private final IBinder mBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        public BookDownloadService getService() {
            return BookDownloadService.this;
        }
    }

    /**
     * One fixed id serves both startForeground and every later progress notify, so each update
     * replaces the same notification.
     */
    private static final int bookDownloadNotificationId = 1122;
    /**
     * Static so the static cancelDownload can reach the current task without a service reference;
     * each downloadStart replaces it.
     */
    private static DownloadTask downloadTask;

    /**
     * Latest progress, readable from anywhere; -1 means no download is under way. Written in
     * broadcastDownloadingProgress and reset in downloadStart and broadcastDownloadFinished.
     */
    public static int currentDownloadProgress;
    public static long currentDownloadedLength, currentTotalLength;
    public static int listItemPosition = -1;
    /**
     * Checked in the read loop next to isCancelled; downloadStart clears it.
     */
    private static boolean forceCanceled;


    /**
     * Details of the current download, read by all three inner tasks and by
     * broadcastDownloadFinished; a new downloadStart overwrites them.
     */
    private int bookId;
    private String bookName;
    private boolean isSampleBook = false;
    /**
     * Bundle keys that carry the outcome of the write step and the move step through to
     * broadcastDownloadFinished.
     */
    private final String KEY_DOWNLOAD_SUCCESS = "KEY_DOWNLOAD_SUCCESS", KEY_MOVE_SUCCESS = "KEY_MOVE_SUCCESS";
    private static final String bookDownloadChannelId = "bookDownloadChannelId";


    /**
     * Covers the three actions this service sends through LocalBroadcastManager, so a receiver can
     * register for all of them at once.
     */
    public static IntentFilter getIntentFilter() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("downloadComplete");
        iFilter.addAction("downloadError");
        iFilter.addAction("downloadProgress");
        return iFilter;
    }


    public void downloadStart(int bookId, String bookName, boolean isSampleBook) {
        forceCanceled = false;
        SBConstants.downloadingBookId = bookId;

        // The chained assignment sets all three progress fields to -1; the int cast keeps -1 as
        // -1.
        currentDownloadProgress = (int) (currentDownloadedLength = currentTotalLength = -1);

        this.bookId = bookId;
        this.bookName = bookName;
        this.isSampleBook = isSampleBook;

        // Promotes the service to the foreground with an indeterminate bar until byte counts
        // arrive.
        Notification notification = buildForegroundNotification(bookName, true, 0, true, getString(R.string.downloading), android.R.drawable.stat_sys_download, null);
        // Notification ID cannot be 0.
        startForeground(bookDownloadNotificationId, notification);

        // A freshly built task is PENDING, never RUNNING, so the check passes and the task always
        // starts.
        downloadTask = new DownloadTask();
        if (downloadTask.getStatus() != AsyncTask.Status.RUNNING) {
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    /**
     * Inner and non-static, so it reads bookId, isSampleBook and bookName from the service
     * instance that started it.
     */
    @SuppressLint("StaticFieldLeak")
    public class DownloadTask extends AsyncTask<String, Bundle, Bundle> {

        private DownloadTask() {}

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Raises the BaseService task count; broadcastDownloadFinished lowers it again when
            // the download ends.
            taskStarted();
        }

        /**
         * Returns a Bundle that always holds key_status_code and key_message; on HTTP 200 it also
         * holds any protection headers present, the extension and KEY_DOWNLOAD_SUCCESS once every
         * chunk was written without cancellation. An IOException anywhere in the request maps to
         * code 999 with the internal server error text.
         */
        @Override
        public Bundle doInBackground(String... strings) {
            URL url;
            HttpURLConnection urlConnection;
            JsonElement jsonElement = null;
            JsonObject jsonObject;
            int statusCode = -1;
            String statusMessage = "";
            InputStream inputStream;
            Bundle bundle = new Bundle();
            // this will be used to write the downloaded data into the file we created
            FileOutputStream fileOutput;
            boolean isLoggedRegUser;
            try {
                // Sample books and full books use different endpoints.
                url = null;
                if (isSampleBook)
                    url = new URL(SheiboiUrlList.getSampleBookContent());
                else
                    url = new URL(SheiboiUrlList.getBookContent());
                urlConnection = (HttpURLConnection)
                        url.openConnection();
                // A POST with a JSON body and 60-second connect and read timeouts.
                urlConnection.setRequestMethod("POST");
                urlConnection.setConnectTimeout(60000);
                urlConnection.setReadTimeout(60000);
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);

                urlConnection.setRequestProperty("Content-Type", "application/json");
                // The logged-in flag goes into the JSON body as "1" or "0".
                isLoggedRegUser = BaseApplication.getSbPreferences().isLoggedRegUser();
                urlConnection.setRequestProperty("token", SBConstants.userToken);
                urlConnection.setRequestProperty("clientAgent", "ANDROID");
                urlConnection.setRequestProperty("version", ApiVersion.getBookContent());

                // The version header set above is replaced here by the variant matching the
                // request type.
                if (isSampleBook) {
                    urlConnection.setRequestProperty("version", ApiVersion.getSampleContent());
                    jsonElement = JsonUtil.downloadSampleBook(bookId, isLoggedRegUser ? "1" : "0");
                } else {
                    urlConnection.setRequestProperty("version", ApiVersion.getBookContent());
                    jsonElement = JsonUtil.downloadBook(bookId, isLoggedRegUser ? "1" : "0");
                }

                // The body has to be sent before getResponseCode, which completes the request and
                // reads the status line.
                String parameter = jsonElement.toString();
                DataOutputStream dataOutputStream = new DataOutputStream(urlConnection.getOutputStream());
                dataOutputStream.writeBytes(parameter);
                dataOutputStream.flush();
                dataOutputStream.close();

                statusCode = urlConnection.getResponseCode();
                statusMessage = urlConnection.getResponseMessage();

                if (statusCode == HttpURLConnection.HTTP_OK) {
                    // Each protection flag or key is copied into the bundle only when its header
                    // is present.
                    if (urlConnection.getHeaderField("isFirstLabelProtection") != null) {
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
                        bundle.putString("extension", fileExtension);
                    }

                    long totalFileSize;
                    // getContentLengthLong exists from API 24 on; older devices use the int form.
                    // Either gives -1 when the server sends no length, which later turns the
                    // notification indeterminate.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        totalFileSize = urlConnection.getContentLengthLong();
                    else
                        totalFileSize = urlConnection.getContentLength();

                    inputStream = urlConnection.getInputStream();

                    // Anything other than ".pdf", including a missing header, becomes ".epub". The
                    // normalized value replaces the bundle entry only when the header existed, and
                    // MoveFileTask falls back to ".epub" otherwise, so both steps rebuild the same
                    // temp path.
                    fileExtension = fileExtension != null && fileExtension.equals(".pdf") ? fileExtension : ".epub";
                    if (bundle.containsKey("extension"))
                        bundle.putString("extension", fileExtension);
                    // create a new file, specifying the path, and the filename
                    // which we want to save the file as.
                    String tempPath = BaseApplication.getFileUtil().getDownloadedTempPath(fileExtension);
                    // The temp path depends only on the extension, which lets MoveFileTask and
                    // DeleteTempFolderTask find the file again from the bundle.
                    fileOutput = new FileOutputStream(tempPath);

                    // Reads in 1 KB chunks and posts one progress Bundle per chunk;
                    // broadcastDownloadingProgress does the throttling.
                    byte[] buffer = new byte[1024];
                    int bufferLength; //used to store a temporary size of the buffer
                    long total = 0;
                    //now, read through the input buffer and write the contents to the file
                    while (((bufferLength = inputStream.read(buffer)) != -1)) {
                        // Cancellation is checked before the chunk just read is written, so that
                        // chunk is dropped. A forceCanceled stop without isCancelled returns at
                        // once with code 999 and no success flag; a real cancel breaks out
                        // instead, and AsyncTask then calls onCancelled rather than onPostExecute.
                        if (isCancelled() || forceCanceled) {
                            statusMessage = getString(R.string.canceled_by_user);
                            if (!isCancelled()) {
                                bundle.putInt("key_status_code", 999);
                                bundle.putString("key_message", statusMessage);
                                return bundle;
                            }
                            statusCode = 999;
                            break;
                        }
                        // Running byte count; after three full chunks total is 3072.
                        total += bufferLength;
                        Bundle bundleP = new Bundle();
                        bundleP.putInt("key_book_id", bookId);
                        bundleP.putLong("downloadedLength", total);
                        bundleP.putLong("totalLength", totalFileSize);
                        publishProgress(bundleP);

                        fileOutput.write(buffer, 0, bufferLength);
                    }

                    fileOutput.close();
                    inputStream.close();

                    // Success is marked only after the whole stream was written and both streams
                    // closed with no cancellation.
                    if (!(isCancelled() || forceCanceled)) // token true---after all file write.
                        bundle.putBoolean(KEY_DOWNLOAD_SUCCESS, true);
                } else {
                    // non-200 response: read the error body
                    StringBuilder result = new StringBuilder();
                    // The error body is read as JSON; its statusCode and statusMessage replace the
                    // HTTP ones when present.
                    InputStream errorStream;
                    errorStream = new BufferedInputStream(urlConnection.getErrorStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(errorStream));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    // A null parse result leaves the HTTP code and message in place.
                    jsonElement = JsonUtil.parseJson(result.toString());
                    if (jsonElement != null) {
                        jsonObject = jsonElement.getAsJsonObject();
                        if (jsonObject.has("statusCode"))
                            statusCode = JsonUtil.getInteger(jsonObject, "statusCode");
                        if (jsonObject.has("statusMessage"))
                            statusMessage = JsonUtil.getString(jsonObject, "statusMessage");
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
                statusCode = 999;
                statusMessage = getString(R.string.internal_server_error);
            }

            // Maps the final status to user text. 404 gets a not-found message chosen by book
            // type; 200 and 300 keep their message; an empty message becomes the generic failure
            // with the server-error cause; a message starting with "Failed to" or "Download" stays
            // as it is; any other message is wrapped as the failure cause, so "Bad Gateway"
            // becomes the failure text with "bad gateway".
            if (statusCode == 404) {
                statusMessage = getString((isSampleBook) ? R.string.sample_book_not_available : R.string.book_not_found_please_try_again);
            } else if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_MULT_CHOICE) {
                //do nothing
            } else if (statusMessage.isEmpty()) {
                statusMessage = getString(R.string.download_failed_with_cause, getString(R.string.internal_server_error).toLowerCase());
            } else if (statusMessage.startsWith("Failed to") || statusMessage.startsWith("Download")) {
                if (statusMessage.startsWith("Please try")) {
                    statusMessage = getString(R.string.download_failed_with_cause2, statusMessage.toLowerCase());
                }
            } else {
                statusMessage = getString(R.string.download_failed_with_cause, statusMessage.toLowerCase());
            }

            // Written even on the 200 path, so every receiver finds a code and a message.
            bundle.putInt("key_status_code", statusCode);
            bundle.putString("key_message", statusMessage);

            return bundle;
        }

        @Override
        public void onProgressUpdate(Bundle... values) {
            super.onProgressUpdate(values);
            // Each progress tick re-marks the global downloading state for this book.
            if (values == null) return;
            SBConstants.isDownloading = true;
            SBConstants.downloadingBookId = bookId;
            if (values[0] == null) return;
            broadcastDownloadingProgress(values[0]);
        }

        @Override
        public void onPostExecute(Bundle result) {
            super.onPostExecute(result);
            // Also runs after the early forceCanceled return; that bundle lacks
            // KEY_DOWNLOAD_SUCCESS, so MoveFileTask skips the move and the finish step reports
            // downloadError with code 999.
            new MoveFileTask(result).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        public void onCancelled(Bundle result) {
            // After cancel(true) this receives whatever doInBackground returned, possibly a partly
            // filled bundle.
            super.onCancelled(result);
            // remove the temp files of the cancelled download
            new DeleteTempFolderTask(result).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class MoveFileTask extends AsyncTask<Void, Bundle, Bundle> {

        private Bundle bundle;

        public MoveFileTask(Bundle bundle) {
            this.bundle = bundle;
        }

        /**
         * Moves the temp file only when KEY_DOWNLOAD_SUCCESS is set; sample and full books get
         * separate per-book folders. KEY_MOVE_SUCCESS records the renameTo result, and a false
         * result is reported as an error in broadcastDownloadFinished.
         */
        @Override
        public Bundle doInBackground(Void... voids) {
            if (bundle != null) {
                boolean isDownloadSuccess = bundle.getBoolean(KEY_DOWNLOAD_SUCCESS, false);
                if (isDownloadSuccess) {
                    String fileExtension = bundle.getString("extension", ".epub");
                    String destinationPath = isSampleBook ? BaseApplication.getFileUtil().getSampleDownloadedBookPath(bookId) : BaseApplication.getFileUtil().getDownloadedBookPath(bookId);
                    File srcFile = new File(BaseApplication.getFileUtil().getDownloadedTempPath(fileExtension));  // temp folder
                    File desFileFolder = new File(destinationPath);

                    // Creates the destination folder, including its parents, when it is missing.
                    if (!desFileFolder.exists()) {
                        desFileFolder.mkdir();
                        desFileFolder.mkdirs();
                    }

                    // For bookId 42 and ".pdf" this is destinationPath + "/42.pdf".
                    File desFile = new File(destinationPath + "/" + bookId + fileExtension);
                    // When the target does not exist, a small placeholder file is written under
                    // that name before the temp file is renamed onto it; a write failure is only
                    // printed.
                    if (!desFile.exists()) {
                        try {
                            FileWriter fileWriter = new FileWriter(desFile);
                            fileWriter.append(String.valueOf(bookId)).append(fileExtension);
                            fileWriter.flush();
                            fileWriter.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    boolean success = srcFile.renameTo(desFile);
                    bundle.putBoolean(KEY_MOVE_SUCCESS, success);
                }
            }
            return bundle;
        }

        @Override
        public void onPostExecute(Bundle bundle) {
            super.onPostExecute(bundle);
            // Clears the global flags before the finish step broadcasts.
            SBConstants.isDownloading = false;
            SBConstants.downloadingBookId = -1;
            broadcastDownloadFinished(bundle);
        }
    }

    /**
     * Static entry point for the UI. cancel(true) interrupts the worker and routes its result to
     * onCancelled and DeleteTempFolderTask, and the read loop also sees isCancelled. forceCanceled
     * is set only when the task status is not RUNNING.
     */
    public static void cancelDownload() {
        if (downloadTask != null) {
            if (downloadTask.getStatus() != AsyncTask.Status.RUNNING) {
                forceCanceled = true;
            }
            downloadTask.cancel(true);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class DeleteTempFolderTask extends AsyncTask<Void, Bundle, Bundle> {

        private Bundle bundle;

        public DeleteTempFolderTask(Bundle bundle) {
            this.bundle = bundle;
        }

        /**
         * onCancelled may pass null, so a fresh Bundle is used then. Whatever the bundle held, it
         * is rewritten as a user cancellation with code 999 after the temp files for its extension
         * are deleted.
         */
        @Override
        public Bundle doInBackground(Void... voids) {

            if (bundle == null) bundle = new Bundle();
            String fileExtension = bundle.getString("extension", ".epub");
            BaseApplication.getFileUtil().deleteTempFiles(fileExtension);
            bundle.putBoolean(KEY_DOWNLOAD_SUCCESS, false);
            bundle.putInt("key_status_code", 999);
            bundle.putString("key_message", getString(R.string.canceled_by_user));

            return bundle;
        }

        @Override
        public void onPostExecute(Bundle bundle) {
            super.onPostExecute(bundle);
            broadcastDownloadFinished(bundle);
        }
    }


    /**
     * Sends every progress Bundle as a local broadcast, then updates the static fields only when
     * the whole percent rises and the notification at most once per second.
     */
    private void broadcastDownloadingProgress(Bundle bundle) {
        SBConstants.isDownloading = true;
        SBConstants.downloadingBookId = bundle.getInt("key_book_id", -1);

        Intent intent = new Intent("downloadProgress");
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

        long current = bundle.getLong("downloadedLength", 0L);
        long total = bundle.getLong("totalLength", 0L);

        String contentText;
        boolean isIndeterminate;
        int progress;
        // An unknown length (-1) or zero shows the bytes received so far with an indeterminate
        // bar.
        if (total < 1) {
            contentText = ConstantMethods.lengthConversion(current) + " completed.";
            isIndeterminate = true;
            progress = 0;
        } else {
            // 512000 of 2048000 bytes gives 25; a second tick that also gives 25 returns before
            // touching the static fields or the notification.
            int tempProgress = (int) (((current * 100) / total));
            if (tempProgress <= previousProgress) {
                return;
            }
            previousProgress = tempProgress;
            contentText = tempProgress + "% completed.";
            isIndeterminate = false;
            progress = tempProgress;
        }

        currentDownloadProgress = progress;
        currentDownloadedLength = current;
        currentTotalLength = total;

        // At most one notification update per 1000 ms; skipped ticks have still updated the static
        // fields above.
        long currentTime = System.currentTimeMillis();
        if (currentTime - previousTime <= 1000) {
            return;
        }
        previousTime = currentTime;

        Notification notification = buildForegroundNotification(bookName, true, progress, isIndeterminate, contentText, android.R.drawable.stat_sys_download, null);
        NotificationManagerCompat.from(this).notify(bookDownloadNotificationId, notification);
    }

    /**
     * Throttle state for broadcastDownloadingProgress, set back to -1 at the end of each download.
     */
    private long previousTime = -1;
    private int previousProgress = -1;


    /**
     * Called from MoveFileTask or DeleteTempFolderTask once a download ends. Progress state is
     * reset and the task count lowered first, even for a null bundle.
     */
    private void broadcastDownloadFinished(Bundle bundle) {
        SBConstants.isDownloading = false;
        SBConstants.downloadingBookId = -1;
        // The chained assignment puts -1 in every progress and throttle field.
        currentDownloadProgress = (int) (currentDownloadedLength = currentTotalLength = previousTime = previousProgress = -1);
        taskCompleted();

        if (bundle == null) return;

        // Leaves the foreground and removes the ongoing notification before reporting.
        stopForeground(true);
        stopSelf();


        bundle.putInt("key_book_id", bookId);
        bundle.putBoolean("keySampleBook", isSampleBook);

        // The book is recorded only when both the write and the move succeeded; otherwise an HTTP
        // 200 whose move failed is reported as code 999 with the internal server error text.
        boolean isDownloadSuccess = bundle.getBoolean(KEY_DOWNLOAD_SUCCESS, false);
        boolean isMovedSuccess = bundle.getBoolean(KEY_MOVE_SUCCESS, false);
        if (isDownloadSuccess && isMovedSuccess) {
            if (isSampleBook) { // for sample book
                BaseApplication.setSampleDownloadedBookId(bookId);
                new BookStoreDB().updateAsSampleDownloaded(1, bookId);
            } else {  // for actual book
                BaseApplication.setDownloadedBookId(bookId);
                BaseApplication.getSbPreferences().addRecentBookIds(bookId);
                // Stores the protection flags and keys from the response headers; getInt yields 0
                // for an absent flag.
                new BookDB().updateAsDownloaded(bookId, null, DateUtil.getCurrentDateWithMillisecond().toString(),
                        bundle.getInt("isFirstLabelProtection"),
                        bundle.getString("firstLabelProtectionKey"),
                        bundle.getInt("isSecondLabelProtection"),
                        bundle.getString("secondLabelProtectionKey"),
                        bundle.getString("secretKey"),
                        bundle.getString("extension"));
            }
        } else {
            isDownloadSuccess = false;
            bundle.putBoolean(KEY_DOWNLOAD_SUCCESS, isDownloadSuccess);
            if (bundle.getInt("key_status_code", -1) == 200) {
                bundle.putInt("key_status_code", 999);
                bundle.putString("key_message", getString(R.string.internal_server_error));
            }
        }

        // Receivers tell success from failure by action and read code, message, book id and sample
        // flag from the extras.
        String action = isDownloadSuccess ? "downloadComplete" : "downloadError";
        Intent intent = new Intent(action).putExtras(bundle);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Ongoing notifications carry a 0–100 progress bar and stay put; other notifications
     * auto-cancel. The channel id matches the one createNotificationChannel registers.
     */
    private Notification buildForegroundNotification(String filename, boolean ongoing, int progress, boolean isIndeterminate, String content, int icon, PendingIntent intent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, bookDownloadChannelId);

        builder.setContentTitle(filename)
                .setContentText(content)
                .setSmallIcon(icon)
                .setOnlyAlertOnce(true)
                .setTicker(getString(R.string.downloading));
        if (intent != null) {
            builder.setContentIntent(intent);
        }
        if (ongoing) {
            builder.setAutoCancel(false);
            builder.setOngoing(true);
            builder.setProgress(100, progress, isIndeterminate);
        } else {
            builder.setAutoCancel(true);
        }
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification_large));
        return builder.build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Registers the channel that buildForegroundNotification posts to on each start command.
        createNotificationChannel();
        return super.onStartCommand(intent, flags, startId);
    }

    public void createNotificationChannel() {
        // Channels exist only from API 26 on; low importance shows the notification without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Book download";
            String description = "When user try to download a book, user will notify and can see the status";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(bookDownloadChannelId, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
