/*
 * Robolectric tests of two dialogs that MainActivity shows on start: the version update offer and
 * the sign-in reward. shown() polls Robolectric's list of shown dialogs for a showing dialog of a
 * given type, and texts() and tap() walk a dialog's view tree to read text or click by text.
 * Before each launch in the sign test, signedDays() sets the seed user's streak on the server
 * object by reflection, so the server reports the wanted day count. shownTab() then reports which
 * MainActivity tab fragment is visible.
 */
package com.melvetra.goldfishfinance.start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvetra.goldfishfinance.AppTestRunner;
import com.melvetra.goldfishfinance.MainActivity;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.Ui;
import com.melvetra.goldfishfinance.activity.SetSystemActivity;
import com.melvetra.goldfishfinance.fragment.LiveFragment;
import com.melvetra.goldfishfinance.fragment.UserFragment;
import com.melvetra.goldfishfinance.ui.SignDialog;
import com.melvetra.goldfishfinance.ui.VersionUpdateDialog;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class UpdateSignTest {

    /** J06: MainActivity's check shows the newer version; the manual check of an up-to-date install says so. */
    @Test
    public void updateCheckAutomaticAndManual() {
        MainActivity main = Ui.main();
        Dialog update = shown(VersionUpdateDialog.class);
        assertTrue(texts(update.getWindow().getDecorView()).contains("发现新版本 2.3.0\n1. 行情图表更流畅\n2. 修复已知问题"));
        update.dismiss();

        Application app = RuntimeEnvironment.getApplication();
        // Raising the installed version name to 2.3.0, the version the server offers, means the
        // manual check finds nothing newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.3.0";
        // The settings entry sits on the me tab, so that tab is opened and given time before
        // setSystemLL is clicked.
        main.findViewById(R.id.me_rl).performClick();
        Ui.pass(200);
        main.findViewById(R.id.setSystemLL).performClick();
        SetSystemActivity settings = Ui.next(SetSystemActivity.class);
        Ui.click(settings.findViewById(R.id.updateText));
        Ui.await(() -> "当前版本已是最新版本".equals(Ui.toast()));
    }

    /** J07: the third day's reward (MainActivity) leads to the User tab, which then shows 秘籍; the seventh (User tab) to Live. */
    @Test
    public void signRewardSwitchesTab() throws Exception {
        Ui.login();
        // A streak of 2 with the last sign yesterday makes today's sign the third day, which
        // matches the dialog text below.
        signedDays(2);
        MainActivity main = Ui.main();
        Dialog sign = shown(SignDialog.class);
        assertTrue(texts(sign.getWindow().getDecorView()).contains("已连续签到3天"));
        tap(sign.getWindow().getDecorView(), "领取");
        assertTrue(shownTab(main) instanceof UserFragment);
        Ui.await(() -> main.findViewById(R.id.llCheats).getVisibility() == View.VISIBLE);

        // Same setup for the seventh day: a streak of 6 with yesterday as the last sign day. Home
        // is clicked and then me, so the User tab is entered again.
        signedDays(6);
        main.findViewById(R.id.home_rl).performClick();
        main.findViewById(R.id.me_rl).performClick();
        Dialog seventh = shown(SignDialog.class);
        assertTrue(texts(seventh.getWindow().getDecorView()).contains("已连续签到7天"));
        tap(seventh.getWindow().getDecorView(), "领取");
        assertTrue(shownTab(main) instanceof LiveFragment);
    }

    private static Dialog shown(Class<? extends Dialog> type) {
        // A one-element array lets the lambda record the dialog it found, because captured locals
        // must be effectively final.
        Dialog[] found = new Dialog[1];
        Ui.await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // The loop does not stop at the first match, so when several such dialogs are
                // showing, the last one in the list is returned.
                if (type.isInstance(d) && d.isShowing()) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static Fragment shownTab(MainActivity main) {
        // A short pass lets a tab switch started by the last click finish before the fragments are
        // inspected.
        Ui.pass(200);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Tab fragments are those placed in the content container. The first one that is not
            // hidden is taken as the shown tab, and null is returned if all are hidden.
            if (f.getId() == R.id.content && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            // A TextView ends the walk on its branch. Each text is followed by " | ", so a dialog
            // reads like "A | B | ".
            return ((TextView) view).getText() + " | ";
        }
        StringBuilder texts = new StringBuilder();
        // The ViewGroup test sits in the loop condition, so any view that is neither a TextView
        // nor a group yields an empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    private static void tap(View view, String text) {
        // contentEquals compares against any CharSequence, including spanned text. Every matching
        // view in the tree is clicked, not just the first.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            tap(((ViewGroup) view).getChildAt(i), text);
        }
    }

    /** The seed user signed in on each of the last days up to yesterday (state of the server stand-in). */
    private static void signedDays(int days) throws Exception {
        // The server class is reached by name and read through reflection, so the test has no
        // compile-time dependency on it.
        Class<?> server = ClassLoader.getSystemClassLoader().loadClass("backend.BackendServer");
        // current is a static field, hence get(null); users is a map on that instance, keyed by
        // phone number.
        Object current = field(server, "current").get(null);
        Object user = ((Map<?, ?>) field(server, "users").get(current)).get(Ui.PHONE);
        field(user.getClass(), "streak").setInt(user, days);
        // signDay holds an epoch day, so today's epoch day minus one means the user last signed
        // yesterday and the streak is unbroken today.
        field(user.getClass(), "signDay").setLong(user, LocalDate.now().toEpochDay() - 1);
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        // getDeclaredField finds private fields, but only on that exact class and not on its
        // superclasses; NoSuchFieldException passes to the caller.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
