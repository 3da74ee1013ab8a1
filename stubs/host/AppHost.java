import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.lorvono.laxmi.SplashActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import stubserver.GameServer;

/**
 * Stand-in for the device: starts the stand-in server, launches SplashActivity as the launcher does,
 * follows each activity it starts, and writes a PNG and the visible texts of every screen it shows
 * to target/app-run/. Run it with the README's start command; it is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {

    @Test
    public void run() throws Exception {
        File out = new File("target/app-run");
        out.mkdirs();
        try (GameServer server = new GameServer()) {
            Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
            for (int screen = 1; activity != null && screen <= 8; screen++) {
                Intent next = settle(activity);
                save(activity, new File(out, screen + "-" + activity.getClass().getSimpleName()));
                // The previous activity is never paused or stopped, as it would be on a device.
                activity = next == null ? null : Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
            System.out.println("app-run: screens written to " + out.getAbsolutePath());
            System.out.println("app-run: server calls " + server.requests);
        }
    }

    /** Lets the activity load (network replies, timers) for up to 4 s, or until it starts another. */
    private static Intent settle(Activity activity) throws Exception {
        long end = System.currentTimeMillis() + 4000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Only intents that name a component are followed. A device would also resolve
            // implicit ones, such as the sign-in requests, and would return a started activity's
            // result to the caller's onActivityResult, which never happens here.
            if (next != null && next.getComponent() != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    private static void save(Activity activity, File base) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : activity.getWindow().getDecorView();
        try (PrintWriter w = new PrintWriter(base + ".txt", "UTF-8")) {
            texts(activity.getWindow().getDecorView(), w);
            if (root != activity.getWindow().getDecorView()) {
                w.println("-- dialog --");
                texts(root, w);
            }
        }
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        if (root != activity.getWindow().getDecorView()) root.draw(new Canvas(bitmap));
        try (FileOutputStream f = new FileOutputStream(base + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
    }

    private static void texts(View v, PrintWriter w) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) w.println(((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), w);
        }
    }
}
