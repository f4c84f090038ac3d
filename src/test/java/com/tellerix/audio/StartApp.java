package com.tellerix.audio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of starting the app under Robolectric (README "Start"): starts the launcher, or the
 * activity named by -Dstart.activity with string extras -Dstart.extras=key=value,...; runs the main looper;
 * writes a PNG of each window under target/start/ and prints the texts that show; then does the same for
 * each activity that the one before started. -Dservers=loopback starts the server stand-ins (stubs/servers)
 * before the Application; -Dstart.device=yslink|jieli|wuqi|juxing|bluetrum attaches a device stand-in. Not part of `mvn test`
 * (the pom leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    @BeforeClass
    public static void servers() throws Exception {
        servers.Servers.startIfAsked();
    }

    @Test
    public void start() throws Exception {
        standin.device.DeviceHost.startFromProperty();
        String name = System.getProperty("start.activity", "");
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        for (String extra : System.getProperty("start.extras", "").split(",")) {
            int eq = extra.indexOf('=');
            if (eq > 0) intent.putExtra(extra.substring(0, eq), extra.substring(eq + 1));
        }
        for (int step = 1; intent != null && step <= 5; step++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + step + ": " + cls.getName());
            List<View> windows = windows();
            for (int i = 0; i < windows.size(); i++) {
                View root = windows.get(i);
                if (root.getWidth() <= 0 || root.getHeight() <= 0) continue;
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                File png = new File("target/start/" + step + "-" + cls.getSimpleName() + "-" + i + ".png");
                png.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("window " + i + " -> " + png);
                printTexts(root);
            }
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    /** The root views of every window, from the framework's window list. */
    @SuppressWarnings("unchecked")
    private static List<View> windows() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        return new ArrayList<>((List<View>) views.get(instance));
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
