package stub.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import stub.server.LkServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host (not part of the app): runs the app under Robolectric as Android would,
 * with the server replacement up. It launches the manifest's launcher activity, or the one that
 * -Dapp="-n com.lk/<class> --es key value --ei key 1 --ez key true --esa key a,b" names (as
 * "am start" would), waits -Dapp.wait milliseconds for the screen's requests, prints the text the
 * screen shows and saves a PNG of it in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        LkServer server = LkServer.start();
        MediaScanner.install();
        try {
            Intent intent = intent(System.getProperty("app", "").trim());
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            long wait = Long.parseLong(System.getProperty("app.wait", "3000"));
            for (long waited = 0; waited < wait; waited += 100) {
                shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
                Thread.sleep(100);
            }
            System.out.println("==== " + type.getName());
            print(activity.getWindow().getDecorView(), "");
            save(activity.getWindow().getDecorView(), type.getSimpleName());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("==== dialog");
                print(dialog.getWindow().getDecorView(), "");
                save(dialog.getWindow().getDecorView(), type.getSimpleName() + "-dialog");
            }
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("==== toast: " + ShadowToast.getTextOfLatestToast());
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                System.out.println("==== started: " + next.getComponent().getClassName() + " " + next.getExtras());
            }
        } finally {
            server.stop();
        }
    }

    private static Intent intent(String args) {
        Intent intent = new Intent();
        // Words are split on whitespace, so no value can contain a space, unlike a quoted argument
        // to am start.
        String[] words = args.isEmpty() ? new String[0] : args.split("\\s+");
        for (int i = 0; i < words.length; i++) {
            switch (words[i]) {
                case "-n":
                    intent.setComponent(ComponentName.unflattenFromString(words[++i]));
                    break;
                case "--es":
                    intent.putExtra(words[++i], words[++i]);
                    break;
                case "--ei":
                    intent.putExtra(words[++i], Integer.parseInt(words[++i]));
                    break;
                case "--ez":
                    intent.putExtra(words[++i], Boolean.parseBoolean(words[++i]));
                    break;
                case "--esa":
                    intent.putExtra(words[++i], words[++i].split(","));
                    break;
                // Only -n, --es, --ei, --ez and --esa are read; any other flag that am start
                // accepts, such as -a or -d, throws here.
                default:
                    throw new IllegalArgumentException("unknown argument " + words[i]);
            }
        }
        if (intent.getComponent() == null) {
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            if (launcher == null) {
                throw new IllegalStateException("the manifest declares no launcher activity");
            }
            intent.setComponent(launcher.getComponent());
        }
        return intent;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static void save(View view, String name) throws Exception {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("app.out", "target/screens"), name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream png = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("==== screen saved: " + out);
    }
}
