/*
 * Robolectric tests of registration. The first walks from MainActivity's User tab to
 * RegisterActivity, asks for an SMS code for a taken phone and then a free one, reads the issued
 * code from Backend, fails once with a wrong code, then lets the SmsInbox provider deliver a
 * message so the screen fills the code itself, registers, and submits an invite code in the popup
 * that follows. The second runs tables of bad inputs against the code and sign-up buttons, and the
 * third sends raw touches either side of the code field's clear icon. tap waits out the debounce
 * and clears toasts; text only sets a field.
 */
package com.melvetra.goldfishfinance.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvetra.goldfishfinance.AppTestRunner;
import com.melvetra.goldfishfinance.Backend;
import com.melvetra.goldfishfinance.MainActivity;
import com.melvetra.goldfishfinance.DeviceProvider;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.Ui;
import com.melvetra.goldfishfinance.activity.RegisterActivity;
import com.melvetra.goldfishfinance.database.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class RegisterTest {

    /**
     * J34: User tab → 注册; a taken phone refused, the code the server issues, a mistyped code and the server's message, then the SMS
     * auto-fill puts the right one in; registered and logged in, the User tab asks for an invite code.
     */
    @Test
    public void registersWithSmsCodeThenGivesInviteCode() throws Exception {
        String phone = "13900000034";
        MainActivity main = Ui.main();
        main.findViewById(R.id.me_rl).performClick();
        // Lets the User tab show before its register link is tapped.
        Ui.pass(100);
        main.findViewById(R.id.userRegister).performClick();
        RegisterActivity register = Ui.next(RegisterActivity.class);
        // Ui.PHONE is the phone LoginTest logs in with, so the server already holds it and refuses
        // a code.
        text(register, R.id.phone_et, Ui.PHONE);
        tap(register, R.id.code_btn);
        Ui.await(() -> "该手机号已注册".equals(Ui.toast()));   // the server's message, as the phone is taken
        text(register, R.id.phone_et, phone);
        tap(register, R.id.code_btn);
        Ui.await(() -> "验证码已发送，请注意查收".equals(Ui.toast()));
        // After a code is sent the button stays disabled.
        assertFalse(register.findViewById(R.id.code_btn).isEnabled());
        String code = Backend.smsCode(phone);

        // Keeps the first five characters and swaps the sixth, so a six-character code is never
        // matched: 482910 becomes 482911, 482913 becomes 482910.
        text(register, R.id.code_et, code.substring(0, 5) + (code.endsWith("0") ? "1" : "0"));
        text(register, R.id.pwd_et, "pass34");
        tap(register, R.id.sign_up_btn);
        Ui.await(() -> "验证码错误".equals(Ui.toast()));

        // SmsInbox returns this body as its only row; the code sits inside the message text.
        SmsInbox.body = "【金鱼财经】您的验证码为" + code + "，90秒内有效。";
        Robolectric.setupContentProvider(SmsInbox.class, "sms");
        // The change notice stands for a new message arriving, so an observer on the inbox uri
        // queries it and reads the code.
        register.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        Ui.await(() -> code.equals(((TextView) register.findViewById(R.id.code_et)).getText().toString()));
        tap(register, R.id.sign_up_btn);
        Ui.await(() -> "注册成功".equals(Ui.toast()));
        assertTrue(register.isFinishing());
        assertTrue(UserPrefs.isLoggedIn());
        assertEquals(phone, UserPrefs.getPhone());
        assertTrue(Ui.texts(main).contains(phone));

        // The invite-code popup is the latest PopupWindow the application shadow recorded after
        // registering.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup's field has no id used here, so editText finds the first EditText in its tree.
        editText(popup.getContentView()).setText("3434");
        popup.getContentView().findViewById(R.id.confirmCode).performClick();
        Ui.await(() -> "邀请码提交成功".equals(Ui.toast()));
        assertFalse(popup.isShowing());
    }

    /** J34 rules: the code button's and the sign-up button's checks, each message in turn, nothing sent. */
    @Test
    public void registerChecksPhoneCodePasswordAndAgreement() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The code button checks only the phone: empty, then ten digits.
        String[][] codeCases = {{"", register.getString(R.string.login_phone_et_not_empty)},
                {"1390000003", register.getString(R.string.login_phont_et_not_format)}};
        for (String[] c : codeCases) {
            text(register, R.id.phone_et, c[0]);
            tap(register, R.id.code_btn);
            assertEquals(c[1], Ui.toast());
        }
        // Rows are phone, code, password, expected toast; each row keeps the earlier fields valid
        // so one check fails at a time, and a 5-character password and one with a space share the
        // length-and-characters message.
        String[][] signUpCases = {
                {"", "123456", "pass34", "请输入手机号"},
                {"12900000034", "123456", "pass34", "请输入正确手机号"},
                {"13900000035", "", "pass34", "请输入验证码"},
                {"13900000035", "123456", "", "请输入密码"},
                {"13900000035", "123456", "pass3", "密码需为6~18个半角字符，可为字母、数字，区分大小写"},
                {"13900000035", "123456", "pass 34", "密码需为6~18个半角字符，可为字母、数字，区分大小写"},
        };
        for (String[] c : signUpCases) {
            text(register, R.id.phone_et, c[0]);
            text(register, R.id.code_et, c[1]);
            text(register, R.id.pwd_et, c[2]);
            tap(register, R.id.sign_up_btn);
            assertEquals(c[3], Ui.toast());
        }
        // The last row left "pass 34"; a valid password here means only the agreement check can
        // fail.
        text(register, R.id.pwd_et, "pass34");
        // The expected message shows this tap leaves the agreement unaccepted.
        tap(register, R.id.zr_img);
        tap(register, R.id.sign_up_btn);
        assertEquals("请阅读并同意《用户服务与使用条款》", Ui.toast());
        // Gives any late reply time before checking that nothing logged in.
        Ui.pass(500);
        assertFalse(UserPrefs.isLoggedIn());
    }

    /** J34: the code field, in a row after the page margin: a tap in the code beside its clear icon keeps it, one on the icon clears it. */
    @Test
    public void codeClearsOnlyOnItsIcon() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        EditText code = register.findViewById(R.id.code_et);
        code.requestFocus();
        code.setText("123456");
        // The x where the right compound drawable area begins: with width 300 and total right
        // padding 60, icon is 240, so the touches land at 230 in the text and 250 on the icon.
        int icon = code.getWidth() - code.getTotalPaddingRight();
        touch(register, code, icon - 10);
        assertEquals("123456", code.getText().toString());
        touch(register, code, icon + 10);
        assertEquals("", code.getText().toString());
    }

    /** The phone's SMS inbox: one message, the newest. */
    public static class SmsInbox extends DeviceProvider {
        /**
         * Static so the test can set it before Robolectric creates the provider; query reads it on
         * each call.
         */
        static String body;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // One "body" column and one row; uri, projection, selection and sort order are
            // ignored, so every query returns this message.
            MatrixCursor cursor = new MatrixCursor(new String[]{"body"});
            cursor.addRow(new Object[]{body});
            return cursor;
        }
    }

    private static void text(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** A tap a moment after the last (xUtils drops a tap within 300 ms, real time, of the last one). */
    private static void tap(Activity activity, int id) throws InterruptedException {
        // Real sleep, because the debounce window is measured in real time; 310 clears 300 by 10
        // ms.
        Thread.sleep(310);
        // So Ui.toast reads this tap's message, not an earlier one.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
    }

    /** A finger put on the screen and lifted over this x of the view, halfway down it. */
    private static void touch(Activity activity, View view, int x) {
        int[] at = new int[2];
        // Window coordinates of the view's top-left, to which x and half the height are added.
        view.getLocationInWindow(at);
        float screenX = at[0] + x, screenY = at[1] + view.getHeight() / 2f;
        // DOWN and UP share the down time t; UP comes 50 ms later at the same point, which reads
        // as a tap.
        long t = SystemClock.uptimeMillis();
        // Dispatching to the decor view routes the event through the hierarchy as a real touch
        // would.
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, screenX, screenY, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, screenX, screenY, 0));
    }

    /**
     * Depth-first; returns the first EditText found, the view itself first, or null when the tree
     * has none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // The loop condition checks ViewGroup each time, so a view that isn't a group ends the
        // loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
