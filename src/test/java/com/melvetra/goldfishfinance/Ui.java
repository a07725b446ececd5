package com.melvetra.goldfishfinance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melvetra.goldfishfinance.activity.LoginActivity;
import com.melvetra.goldfishfinance.activity.WelcomeActivity;
import com.melvetra.goldfishfinance.database.BannerJumper;
import com.melvetra.goldfishfinance.database.UserPrefs;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the job tests do as a person would: wait, follow the screens the app opens, read toasts, log in. */
public final class Ui {

    /** The server stand-in's seed user. */
    public static final String PHONE = "13800138000";
    public static final String PASSWORD = "abc123";

    private Ui() {
    }

    /** Runs the main looper and its clock until the condition holds, while HTTP and MQTT threads answer. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            sleep(10);
        }
    }

    /** Lets the clock run for this many milliseconds, in small steps, while background work answers. */
    public static void pass(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(5);
        }
    }

    /** The activity the app started last, created and shown as Android would. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Taps a view some tenths of a second after the last tap: xUtils drops a bound click that follows another within
     * 300 ms of the wall clock, which no person does.
     */
    public static void click(View view) {
        sleep(320);
        pass(400);
        view.performClick();
        pass(100);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** MainActivity as the launcher leads to it for a returning user: the splash, then its timer. */
    public static MainActivity main() {
        UserPrefs.setVersionCode(BannerJumper.getVersionCode());
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(MainActivity.class);
    }

    /** Logs the seed user in through the login screen. */
    public static void login() {
        login(PHONE);
    }

    /** Logs this user in through the login screen. */
    public static void login(String phone) {
        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone, PASSWORD);
    }

    /** Types the phone and password into this login screen, taps 登录 and waits until the user is logged in. */
    public static void logIn(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.phone_et)).setText(phone);
        ((EditText) login.findViewById(R.id.pwd_et)).setText(password);
        click(login.findViewById(R.id.login_btn));
        await(UserPrefs::isLoggedIn);
    }

    /** The texts a person sees on this screen, in layout order, joined by " | ". */
    public static String texts(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
