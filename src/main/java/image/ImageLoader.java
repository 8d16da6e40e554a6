package image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads cover and banner images from the backend on a background thread and shows them in an
 * ImageView. Images are kept in a memory cache. A view that was rebound to another url meanwhile
 * (a recycled list row) does not get the old image.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";
    /** Longest side of a list thumbnail, in pixels. */
    private static final int THUMB_SIZE = 300;

    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 16)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    public final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public void displayImage(String url, ImageView imageView) {
        displayImage(url, imageView, false);
    }

    /**
     * @param fullSize true shows the image at its own size (a large cover); false scales it down
     *                 to a list thumbnail.
     */
    public void displayImage(final String url, final ImageView imageView, final boolean fullSize) {
        if (imageView == null)
            return;
        final String key = (fullSize ? "full:" : "thumb:") + url;
        imageView.setTag(key);
        Bitmap cached = url == null ? null : cache.get(key);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageDrawable(null);
        if (url == null || url.isEmpty())
            return;
        executor.execute(() -> {
            final Bitmap bitmap = download(url, fullSize);
            if (bitmap == null)
                return;
            cache.put(key, bitmap);
            mainHandler.post(() -> {
                if (key.equals(imageView.getTag()))
                    imageView.setImageBitmap(bitmap);
            });
        });
    }

    private static Bitmap download(String url, boolean fullSize) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            byte[] data;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1)
                    out.write(buffer, 0, read);
                data = out.toByteArray();
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (!fullSize) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                int sample = 1;
                while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= THUMB_SIZE)
                    sample *= 2;
                options = new BitmapFactory.Options();
                options.inSampleSize = sample;
            }
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (Exception e) {
            Log.d(TAG, "Image not loaded: " + url + " " + e.getMessage());
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
