/*
 * Runs the app from its launcher intent on a fixed 360 by 640 dp, xhdpi screen, and reports each
 * screen as a printed view tree and, in native graphics mode, as a PNG file. launch builds the
 * first activity, shows it, taps Skip if it finds it, waits for the next activity, settles and
 * shows that one too. show prints the tree through dump and draws the window into a bitmap. The
 * file path comes from the launch.png property that LaunchApp sets.
 */
package raven.reader.dev;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.config.ConfigurationRegistry;

/**
 * Not a unit test (surefire skips the name): the body of {@link LaunchApp}. Starts the launcher activity,
 * prints its view tree, taps the splash's Skip (guest sign-in) when it shows, and prints the screen that
 * follows.
 */
@RunWith(HostTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
public class LauncherPreview {

    @Test
    public void launch() throws Exception {
        // The package manager's launcher intent picks the activity a home screen would start, so
        // the manifest decides where the run begins.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        System.out.println("launcher intent: " + launch);
        Activity activity = HostTestRunner.follow(launch);
        show(activity, System.getProperty("launch.png"));

        View skip = HostTestRunner.find(activity.getWindow().getDecorView(), activity.getString(raven.reader.R.string.skip));
        // When no view shows the Skip text, the run ends after the first screen.
        if (skip == null) return;
        System.out.println("tap: " + ((TextView) skip).getText());
        skip.performClick();
        Intent next = HostTestRunner.next(activity);
        if (next == null) {
            System.out.println("no screen followed the splash");
            // When no screen follows, the splash is printed again, without a file, to show where
            // the run stopped.
            show(activity, null);
            return;
        }
        Activity main = HostTestRunner.follow(next);
        // Twenty settle rounds, each at least 50 ms, give the main screen a second or more to load
        // before it is drawn.
        for (int i = 0; i < 20; i++) HostTestRunner.settle();
        String png = System.getProperty("launch.png");
        // The second picture uses the first file name with -main before the extension:
        // launcher.png becomes launcher-main.png.
        show(main, png == null ? null : png.replace(".png", "-main.png"));
    }

    private static void show(Activity activity, String png) throws IOException {
        System.out.println("== " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        dump(root, "");
        GraphicsMode.Mode mode = ConfigurationRegistry.get(GraphicsMode.Mode.class);
        // Pixels are written only in native mode; in other modes only the tree is printed.
        if (png != null && mode == GraphicsMode.Mode.NATIVE) {
            // The bitmap takes the decor view's laid-out size; createBitmap throws if either size
            // is 0.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png + " (" + root.getWidth() + "x" + root.getHeight() + ")");
        }
    }

    private static void dump(View v, String indent) {
        // A hidden view is left out together with its whole subtree.
        if (!v.isShown()) return;
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                // Ids are printed by resource name, and an id with no entry falls back to hex.
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException ignored) {
                id = " #0x" + Integer.toHexString(v.getId());
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // Each level of depth adds two spaces of indent.
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
