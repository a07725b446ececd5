package com.melvetra.goldfishfinance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.melvetra.goldfishfinance.activity.WelcomeActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): the server stand-in and broker, then the launcher under Robolectric with the manifest's
 * BaseApplication, the clock running, each activity the app starts followed as Android would; prints the texts on
 * each screen and saves a screenshot of it under target/. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("server stand-in: " + System.getProperty("goldfish.server")
                + ", broker: " + System.getProperty("goldfish.mqtt"));
        Activity current = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        int screen = 0;
        shot(current, screen++);
        ViewPager guide = (ViewPager) current.findViewById(R.id.vpWelcome);
        if (guide.getVisibility() == View.VISIBLE) { // first run: a person swipes through the guide and taps start
            guide.setCurrentItem(2);
            shadowOf(Looper.getMainLooper()).idle();
            shot(current, screen++);
            current.findViewById(R.id.ivStart).performClick();
        }
        for (int step = 0; step < 120 && screen < 6; step++) {
            Thread.sleep(50); // lets the HTTP and MQTT threads answer
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, next).setup().get();
                for (int i = 0; i < 20; i++) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                }
                shot(current, screen++);
            }
        }
    }

    private static void shot(Activity activity, int n) throws Exception {
        View root = activity.getWindow().getDecorView();
        String name = activity.getClass().getSimpleName();
        System.out.println("== screen " + n + ": " + name);
        System.out.println(Ui.texts(activity));
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        String file = "target/screen-" + n + "-" + name + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
