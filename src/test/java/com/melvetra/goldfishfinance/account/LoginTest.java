/*
 * Robolectric tests drive the login screen's phone and password fields and login button, reading
 * the toast each tap shows and the logged-in state kept by UserPrefs. The first test reaches
 * LoginActivity from MainActivity's User tab, is refused once, then logs in and checks the stored
 * password preference and the tab's account text. The second builds LoginActivity directly and
 * runs a table of bad inputs, each expected to give one message and no login. Every tap goes
 * through type, which waits out the click debounce and clears earlier toasts first.
 */
package com.melvetra.goldfishfinance.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.melvetra.goldfishfinance.AppTestRunner;
import com.melvetra.goldfishfinance.MainActivity;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.Ui;
import com.melvetra.goldfishfinance.activity.LoginActivity;
import com.melvetra.goldfishfinance.database.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class LoginTest {

    /** J32 + J33: the User tab logged out, its avatar leads to login; a wrong password, then the right one. */
    @Test
    public void userTabLogsInWithPhoneAndPassword() throws Exception {
        MainActivity main = Ui.main();
        main.findViewById(R.id.me_rl).performClick();
        // Waits for the logged-out prompt so the avatar tap lands on the logged-out tab.
        Ui.await(() -> Ui.texts(main).contains("尚未登录 | 登录 | 注册"));
        main.findViewById(R.id.civUser).performClick();
        LoginActivity login = Ui.next(LoginActivity.class);

        // A wrong password for the test phone, refused by the server rather than by the input
        // checks.
        type(login, Ui.PHONE, "abc124");
        Ui.await(() -> "手机号或密码错误".equals(Ui.toast()));
        assertFalse(UserPrefs.isLoggedIn());

        type(login, Ui.PHONE, Ui.PASSWORD);
        Ui.await(() -> "登录成功".equals(Ui.toast()));
        assertTrue(login.isFinishing());
        assertTrue(UserPrefs.isLoggedIn());
        assertEquals(Ui.PHONE, UserPrefs.getPhone());
        assertFalse(UserPrefs.getUserId().isEmpty());
        // Reads the "pwd" key of the "USERINFO" preferences, mode 0 being MODE_PRIVATE.
        String kept = login.getSharedPreferences("USERINFO", 0).getString("pwd", null);
        assertNotNull(kept);
        assertNotEquals(Ui.PASSWORD, kept); // a salted hash, not the password
        Ui.await(() -> Ui.texts(main).contains("金鱼体验号"));
        assertEquals(View.GONE, main.findViewById(R.id.llNotLogin).getVisibility());
    }

    /** J33 rules: each input check's message, one at a time, and nothing logged in. */
    @Test
    public void loginChecksPhoneAndPasswordBeforeSending() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Rows are phone, password, expected toast; the last two rows, a 5-character and a
        // 19-character password, get the wrong-credentials message rather than a format one.
        String[][] cases = {
                {"", Ui.PASSWORD, "请输入您的手机号"},
                {"12800138000", Ui.PASSWORD, "请输入正确的手机号"},
                {Ui.PHONE, "", "请输入密码"},
                {Ui.PHONE, "abc12", "手机号或密码错误"},
                {Ui.PHONE, "abcdefghij123456789", "手机号或密码错误"},
        };
        for (String[] c : cases) {
            type(login, c[0], c[1]);
            // The message names the row's inputs, so a failure shows which case broke.
            assertEquals(c[0] + "/" + c[1], c[2], Ui.toast());
        }
        // Gives any late reply time to arrive before checking that no case logged in.
        Ui.pass(500);
        assertFalse(UserPrefs.isLoggedIn());
    }

    /** Types and taps login, a moment after the last tap (xUtils drops a tap within 300 ms, real time, of the last). */
    private static void type(LoginActivity login, String phone, String password) throws InterruptedException {
        // Real sleep, not Robolectric's clock, because the debounce is measured in real time; 310
        // clears 300 by 10 ms.
        Thread.sleep(310);
        // Without the reset, Ui.toast could still return the previous tap's message.
        ShadowToast.reset();
        ((EditText) login.findViewById(R.id.phone_et)).setText(phone);
        ((EditText) login.findViewById(R.id.pwd_et)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }
}
