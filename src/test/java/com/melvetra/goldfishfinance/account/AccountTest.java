/*
 * Drives the app's account screens under Robolectric as a person would, then checks the toasts,
 * the screens that open and what the server holds afterwards. A job that changes an account first
 * registers a fresh phone through newUser, which asks the server for a registration code, reads it
 * back with Backend.smsCode and posts the registration. Further requests go through server(),
 * which sends the stored token and unwraps the reply's payload. Taps go through tap or tapText,
 * which wait out xUtils' 300 ms guard and run the main looper. Gallery answers MediaStore queries
 * with one image, whose path a test sets before registering the provider.
 */
package com.melvetra.goldfishfinance.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melvetra.goldfishfinance.AppTestRunner;
import com.melvetra.goldfishfinance.Backend;
import com.melvetra.goldfishfinance.DeviceProvider;
import com.melvetra.goldfishfinance.MainActivity;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.Ui;
import com.melvetra.goldfishfinance.activity.ForgetPwdActivity;
import com.melvetra.goldfishfinance.activity.ImproveUserInfoActivity;
import com.melvetra.goldfishfinance.activity.LoginActivity;
import com.melvetra.goldfishfinance.activity.MyCenterActivity;
import com.melvetra.goldfishfinance.activity.MyNicknameActivity;
import com.melvetra.goldfishfinance.database.UserPrefs;
import com.melvetra.goldfishfinance.lib.WheelView;
import com.yuyh.library.imgsel.ImgSelActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account screens. Each job that changes an account does it on a user of its own (the server stand-in serves
 * every test of the run, and the seed user is everybody's), registered on the server as setup.
 */
@RunWith(AppTestRunner.class)
public class AccountTest {

    /** J35: Login's 忘记密码; the code the server sends, a too short password, then a new one to log in with. */
    @Test
    public void forgottenPasswordIsResetWithSmsCode() throws Exception {
        // A phone of its own, so the new password cannot break the seed user that the other tests
        // log in with.
        String phone = newUser("13900000035", "pass35");
        // Logged out, the User tab's login entry starts LoginActivity, which Ui.next then builds
        // from the started intent.
        userTab().findViewById(R.id.userLogin).performClick();
        LoginActivity login = Ui.next(LoginActivity.class);
        tap(login, R.id.forgetPwd_tv);
        assertTrue(login.isFinishing());
        ForgetPwdActivity forget = Ui.next(ForgetPwdActivity.class);
        text(forget, R.id.cetPhoneF, phone);
        tap(forget, R.id.btnCodeF);
        // The code request goes over HTTP on another thread, so its toast shows only after the
        // main looper runs the answer; Ui.await keeps pumping until it does.
        Ui.await(() -> "验证码已发送，请注意查收".equals(Ui.toast()));
        // The code must be read after the request above, because the server reports the code it
        // issued last for this phone.
        text(forget, R.id.cetCodeF, Backend.smsCode(phone));
        text(forget, R.id.cetPwdF, "new35");
        tap(forget, R.id.btnConfirmF);
        // "new35" has five characters, under the six required, so the screen refuses it before any
        // request; the toast is there right after the tap, without waiting.
        assertEquals("密码需为6~18个半角字符，可为字母、数字，区分大小写", Ui.toast());
        text(forget, R.id.cetPwdF, "newpass35");
        tap(forget, R.id.btnConfirmF);
        Ui.await(() -> "密码修改成功".equals(Ui.toast()));
        assertTrue(forget.isFinishing());
        logIn(Ui.next(LoginActivity.class), phone, "newpass35");
    }

    /**
     * J35 rules: the reset screen's checks, each message in turn; the server's message for an unregistered phone; a
     * logged-in user may ask a code for his phone only.
     */
    @Test
    public void resetChecksPhoneCodeAndPassword() throws Exception {
        // The reset screen is built straight from an intent carrying "forgetPwd" 1; the second
        // screen at 546 is built from the same intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgetPwdActivity.class).putExtra("forgetPwd", 1);
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, intent).setup().get();
        // Each row gives the phone, code, password, the button to tap and the expected toast. Each
        // row gets past the checks of the rows before it, e.g. "pass_35" has a valid phone and
        // code, so only the underscore in the password is refused.
        String[][] cases = {
                {"", "", "", "btnCodeF", "请输入手机号"},
                {"12900000035", "", "", "btnCodeF", "请输入正确手机号"},
                {"", "123456", "pass35", "btnConfirmF", "请填写手机号"},
                {"12900000035", "123456", "pass35", "btnConfirmF", "请正确填写手机号"},
                {"13900000099", "", "pass35", "btnConfirmF", "请输入验证码"},
                {"13900000099", "123456", "", "btnConfirmF", "请输入密码"},
                {"13900000099", "123456", "pass_35", "btnConfirmF", "密码需为6~18个半角字符，可为字母、数字，区分大小写"},
        };
        for (String[] c : cases) {
            text(forget, R.id.cetPhoneF, c[0]);
            text(forget, R.id.cetCodeF, c[1]);
            text(forget, R.id.cetPwdF, c[2]);
            // Only two button names occur, so the name is mapped to the id directly.
            tap(forget, c[3].equals("btnCodeF") ? R.id.btnCodeF : R.id.btnConfirmF);
            // The message names the row's three inputs, so a failing assertion shows which case
            // broke.
            assertEquals(c[0] + "/" + c[1] + "/" + c[2], c[4], Ui.toast());
        }
        // Every field of this screen passes the local checks, so the request reaches the server,
        // which answers with its message for a phone that has no account.
        ForgetPwdActivity unregistered = Robolectric.buildActivity(ForgetPwdActivity.class, intent).setup().get();
        text(unregistered, R.id.cetPhoneF, "13900000099");
        tap(unregistered, R.id.btnCodeF);
        Ui.await(() -> "该手机号尚未注册".equals(Ui.toast()));
        // Once the seed user is logged in, the first screen compares the typed phone with the
        // login phone and refuses 13900000099 without asking the server.
        Ui.login();
        text(forget, R.id.cetPhoneF, "13900000099");
        tap(forget, R.id.btnCodeF);
        assertEquals("您输入的手机号与登录手机号不匹配，请确认后再试", Ui.toast());
        // After half a second for any request to finish, the server still has no code for this
        // phone, so neither request above issued one.
        Ui.pass(500);
        assertEquals(null, Backend.smsCode("13900000099"));
    }

    /** J36: 修改密码 in the profile centre: the code for the login phone, then logged out to log in anew. */
    @Test
    public void passwordChangeLogsOut() throws Exception {
        String phone = newUser("13900000036", "pass36");
        // center logs this user in and opens the profile centre from the User tab's avatar.
        MyCenterActivity center = center(userTab(), phone, "pass36").get();
        tap(center, R.id.lydUpdatePassword);
        ForgetPwdActivity change = Ui.next(ForgetPwdActivity.class);
        assertTrue(Ui.texts(change).contains("修改密码"));
        // In change mode the login phone appears only as the disabled field's hint, so the code is
        // requested without typing a phone.
        assertEquals(phone, ((TextView) change.findViewById(R.id.cetPhoneF)).getHint().toString());
        assertFalse(change.findViewById(R.id.cetPhoneF).isEnabled());
        tap(change, R.id.btnCodeF);
        Ui.await(() -> "验证码已发送，请注意查收".equals(Ui.toast()));
        text(change, R.id.cetPwdF, "newpass36");
        tap(change, R.id.btnConfirmF);
        // The code is checked before the request, so the password alone is refused at once.
        assertEquals("请输入验证码", Ui.toast());
        text(change, R.id.cetCodeF, Backend.smsCode(phone));
        tap(change, R.id.btnConfirmF);
        // Logging out follows the server's answer, so the test waits for the flag, then checks
        // that both screens close and that login is started next.
        Ui.await(() -> !UserPrefs.isLoggedIn());
        assertTrue(change.isFinishing());
        assertTrue(center.isFinishing());
        logIn(Ui.next(LoginActivity.class), phone, "newpass36");
    }

    /**
     * J32 + J37 + UserPrefs: logged in, the User tab loads the profile; the centre shows it; 退出登录, confirmed, logs
     * out and keeps the phone for the next login.
     */
    @Test
    public void profileCentreLogsOut() throws Exception {
        // The seed user is only read here, so sharing it with other tests is harmless.
        Ui.login();
        MainActivity main = userTab();
        Ui.await(() -> Ui.texts(main).contains("金鱼体验号"));
        tap(main, R.id.civUser);
        MyCenterActivity center = Ui.next(MyCenterActivity.class);
        Ui.await(() -> Ui.texts(center).contains("昵称 | 金鱼体验号"));
        tap(center, R.id.btnCancel);
        // The latest dialog is the confirmation that 退出登录 opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认退出吗？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.await(() -> "退出成功".equals(Ui.toast()));
        assertTrue(center.isFinishing());
        assertFalse(UserPrefs.isLoggedIn());
        // Logging out empties the user id but keeps the phone, which the login screen then shows
        // already filled in.
        assertEquals("", UserPrefs.getUserId());
        assertEquals(Ui.PHONE, UserPrefs.getPhone());
        assertTrue(Ui.texts(main).contains("尚未登录 | 登录 | 注册"));
        tap(main, R.id.civUser);
        assertEquals(Ui.PHONE, ((TextView) Ui.next(LoginActivity.class).findViewById(R.id.phone_et)).getText().toString());
    }

    /** J38: 头像 asks for the camera; granted, the picker lists the gallery, the picked image is cropped square and uploaded. */
    @Test
    public void pickedAvatarIsUploaded() throws Exception {
        String phone = newUser("13900000038", "pass38");
        MyCenterActivity center = center(userTab(), phone, "pass38").get();
        // The image goes under the app's cache directory; the picker lists only the path that
        // Gallery returns.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/avatar.png");
        image.getParentFile().mkdirs();
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 38});
        // The path is set before the provider is registered, because query reads this static field
        // on every call.
        Gallery.path = image.getPath();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);

        tap(center, R.id.llUpdateHeadPic);
        // Without the permissions the first tap only asks for them, with request code 1, and
        // starts nothing.
        assertEquals(1, shadowOf(center).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Granted, the same tap starts the picker for result code 200.
        tap(center, R.id.llUpdateHeadPic);
        ShadowActivity.IntentForResult pick = shadowOf(center).getNextStartedActivityForResult();
        assertEquals(200, pick.requestCode);
        ImgSelActivity picker = Robolectric.buildActivity(ImgSelActivity.class, pick.intent).setup().get();
        // An activity is registered for the CROP action on image data, so the crop intent the
        // picker sends finds an activity to go to.
        ComponentName cropper = new ComponentName("com.android.camera", "com.android.camera.CropImage");
        IntentFilter cropFilter = new IntentFilter("com.android.camera.action.CROP");
        cropFilter.addCategory(Intent.CATEGORY_DEFAULT);
        cropFilter.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(cropper);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(cropper, cropFilter);
        // A null text picks the grid's item at adapter position 1, the one gallery image.
        tapText(picker.getWindow().getDecorView(), null);
        ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        // The crop is asked for the picked file itself, with a 1:1 aspect.
        assertEquals(Uri.fromFile(image), crop.intent.getData());
        assertEquals(1, crop.intent.getIntExtra("aspectX", 0));
        assertEquals(1, crop.intent.getIntExtra("aspectY", 0));
        // The test writes the file at EXTRA_OUTPUT as the crop activity would, then hands its
        // result back to the picker.
        File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(cropped.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 'S', 'Q', 38}); // the crop activity's square
        shadowOf(picker).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertTrue(picker.isFinishing());
        // The picker's own result is passed on to the centre under the pick request, which sets
        // off the upload.
        shadowOf(center).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Ui.await(() -> "头像修改成功".equals(Ui.toast()));
        String headPic = (String) server("GET", "/user/info", null).get("headPic");
        // The server's headPic URL serves the cropped bytes, so the upload is the cropped file and
        // not the picked original.
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), bytes(new URL(headPic).openStream()));
    }

    /** J39: 昵称: a one-letter name is refused; a new one is saved and shown on coming back. */
    @Test
    public void nicknameIsChanged() throws Exception {
        // The controller is kept so that the centre can be stopped and then brought back with
        // restart and resume, as when the nickname screen closes.
        ActivityController<MyCenterActivity> controller = center(userTab(), newUser("13900000039", "pass39"), "pass39");
        tap(controller.get(), R.id.lydUpdateNickName);
        controller.pause().stop();
        MyNicknameActivity nickname = Ui.next(MyNicknameActivity.class);
        text(nickname, R.id.cetNickName, "鱼");
        tap(nickname, R.id.btnSaveNickname);
        // One character is under the 2 to 18 the rule allows, so the name is refused.
        assertEquals("请用汉字、字母或数字，2-18个字符", Ui.toast());
        text(nickname, R.id.cetNickName, "金鱼39号");
        tap(nickname, R.id.btnSaveNickname);
        Ui.await(() -> "新昵称已保存".equals(Ui.toast()));
        assertTrue(nickname.isFinishing());
        controller.restart().resume();
        // The centre shows the new nickname only after coming back, so the test waits for the
        // refreshed texts.
        Ui.await(() -> Ui.texts(controller.get()).contains("昵称 | 金鱼39号"));
    }

    /**
     * J40: 邀请码 opens the popup; a two-digit code is refused, four digits go as exclusiveCode and show. The User tab
     * keeps showing the phone of this user without a nickname.
     */
    @Test
    public void inviteCodeIsEntered() throws Exception {
        String phone = newUser("13900000040", "pass40");
        MainActivity main = userTab();
        MyCenterActivity center = center(main, phone, "pass40").get();
        Ui.await(() -> Ui.texts(center).contains("这里填写邀请码"));
        tap(center, R.id.lydInvitationCode);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's own view tree is searched, because it is not part of the activity's window.
        EditText code = (EditText) find(popup.getContentView(), EditText.class);
        code.setText("40");
        tap(popup.getContentView(), R.id.confirmCode);
        assertEquals("邀请码必须为 4 位数", Ui.toast());
        // A refused code leaves the popup open; a valid one at 684 closes it before the server
        // answers.
        assertTrue(popup.isShowing());
        code.setText("4040");
        tap(popup.getContentView(), R.id.confirmCode);
        assertFalse(popup.isShowing());
        Ui.await(() -> "邀请码提交成功".equals(Ui.toast()));
        // The accepted code is kept in the USERINFO preferences as exclusiveCode and also sent to
        // the server, which the next two checks confirm.
        assertEquals("4040", center.getSharedPreferences("USERINFO", 0).getString("exclusiveCode", null));
        Ui.await(() -> Ui.texts(center).contains("邀请码 | 4040"));
        assertEquals("4040", server("GET", "/user/info", null).get("exclusiveCode"));
        // This user has no nickname, so the User tab shows the phone in its place.
        assertEquals(phone, ((TextView) main.findViewById(R.id.tvNotLoginDes)).getText().toString());
    }

    /**
     * J41: 完善资料: sent half filled it is refused; gender, birthday, profession and QQ picked are saved with the saved area (J42 picks one).
     * The birthday wheels turned to this month and this year, in either order, offer the whole month.
     */
    @Test
    public void profileIsCompleted() throws Exception {
        MyCenterActivity center = center(userTab(), newUser("13900000041", "pass41"), "pass41").get();
        // The city is stored on the server first, because the info screen loads it and the test
        // never picks one.
        server("PUT", "/user/perfect", "{\"city\":\"广东省深圳市南山区\"}");
        tap(center, R.id.lydInfo);
        ImproveUserInfoActivity info = Ui.next(ImproveUserInfoActivity.class);
        Ui.await(() -> Ui.texts(info).contains("广东省深圳市南山区"));
        tap(info, R.id.right_menu);
        // The screen refuses to save while gender, birthday, profession or QQ is still empty.
        assertEquals("还有信息未填写，请继续完善", Ui.toast());

        tap(info, R.id.tvSex);
        tapText(dialog(), "女");
        tap(info, R.id.tvBirthday);
        WheelView year = (WheelView) dialog().findViewById(R.id.year);
        WheelView month = (WheelView) dialog().findViewById(R.id.month);
        WheelView day = (WheelView) dialog().findViewById(R.id.day);
        Calendar today = Calendar.getInstance();
        // Month items take Calendar's zero-based month, and the test takes the year item as the
        // calendar year minus 1900. The month is turned before the year and then again after it,
        // and both times the day wheel must offer exactly the current month's days.
        turn(month, today.get(Calendar.MONTH));
        turn(year, today.get(Calendar.YEAR) - 1900);
        assertEquals(today.getActualMaximum(Calendar.DAY_OF_MONTH), day.getItemsCount());
        turn(month, today.get(Calendar.MONTH));
        assertEquals(today.getActualMaximum(Calendar.DAY_OF_MONTH), day.getItemsCount());
        // Moving the year wheel 30 items back while month and day stay on today gives today's date
        // 30 years earlier, which is what the check at 728 builds.
        year.setCurrentItem(year.getCurrentItem() - 30);
        tapText(dialog(), "确定");
        tap(info, R.id.tvProfession);
        // The profession list is filled from the server, so its rows show up later.
        Ui.await(() -> ((ListView) find(dialog(), ListView.class)).getCount() > 0);
        tapText(dialog(), "教育");
        text(info, R.id.etQq, "4100041");
        tap(info, R.id.right_menu);
        Ui.await(() -> "修改成功".equals(Ui.toast()));
        assertTrue(info.isFinishing());

        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -30);
        Map<String, Object> detail = server("GET", "/user/detail", null);
        // The dialog's 女 is stored on the server as "female".
        assertEquals("female", detail.get("sex"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(birthday.getTime()), detail.get("birthDate"));
        assertEquals("教育", detail.get("profession"));
        assertEquals("广东省深圳市南山区", detail.get("city"));
        assertEquals("4100041", detail.get("qq"));
    }

    /** The phone's gallery: one image. */
    public static class Gallery extends DeviceProvider {
        /**
         * Static, because Robolectric creates the provider itself and the test cannot pass the
         * path in.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The projection, selection and sort are ignored: every query gets one DATA column
            // with one row, the image path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }
    }

    // ---- helpers

    /** A user of this test's own, registered on the server stand-in with the code it issues. */
    private static String newUser(String phone, String password) throws Exception {
        // This request makes the server issue a registration code for the phone; it is read back
        // for the registration body.
        server("GET", "/sms/bar?regist=true&phone=" + phone, null);
        server("POST", "/user/regist", "{\"phone\":\"" + phone + "\",\"password\":\"" + password
                + "\",\"smsCode\":\"" + Backend.smsCode(phone) + "\"}");
        return phone;
    }

    /** A request to the server stand-in with the stored token; its payload, a map when it is an object. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> server(String method, String path, String json) {
        // Gson reads JSON numbers as Double, hence the 200.0; the whole reply is the failure
        // message. A payload that is not an object, such as a list or null, comes back as null.
        Map<String, Object> envelope = new Gson().fromJson(Backend.request(method, path, json), Map.class);
        assertEquals(envelope.toString(), 200.0, envelope.get("code"));
        Object data = envelope.get("data");
        return data instanceof Map ? (Map<String, Object>) data : null;
    }

    private static byte[] bytes(InputStream in) throws Exception {
        // The try closes the stream passed in, so callers may open it inline.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end, which stops the loop.
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** The launcher's path to MainActivity, then the User tab. */
    private static MainActivity userTab() {
        MainActivity main = Ui.main();
        main.findViewById(R.id.me_rl).performClick();
        // Gives the tab switch time to run before a caller looks at the User tab.
        Ui.pass(300);
        return main;
    }

    private static void logIn(LoginActivity login, String phone, String password) {
        Ui.logIn(login, phone, password);
        // Also checks that a login stores this phone.
        assertEquals(phone, UserPrefs.getPhone());
    }

    /** Logged in as this user, the User tab's avatar opens the profile centre. */
    private static ActivityController<MyCenterActivity> center(MainActivity main, String phone, String password)
            throws Exception {
        // The login runs on its own screen; once logged in, the avatar on the User tab starts the
        // centre, which is built and returned still running.
        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone, password);
        tap(main, R.id.civUser);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyCenterActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MyCenterActivity.class, intent).setup();
    }

    private static void text(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void tap(Activity activity, int id) throws InterruptedException {
        tap(activity.getWindow().getDecorView(), id);
    }

    /** A tap a moment after the last (xUtils drops a tap within 300 ms, real time, of the last one). */
    private static void tap(View root, int id) throws InterruptedException {
        // 310 ms of real time keeps the tap past xUtils' 300 ms guard. Resetting toasts makes
        // Ui.toast() return only this tap's toast, or null if it shows none.
        Thread.sleep(310);
        ShadowToast.reset();
        root.findViewById(id).performClick();
        Ui.pass(100);
    }

    /** A wheel turned to this item and let go: it settles there and reports it. */
    private static void turn(WheelView wheel, int item) {
        // After setting the item, a down and an up at one point make the wheel settle and report
        // it; the half second lets the settling finish.
        wheel.setCurrentItem(item);
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Ui.pass(500);
    }

    private static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails at once if the latest dialog is closed, so a dialog that should still be open is
        // checked too.
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    /**
     * Taps the view showing this text (null: the first image of a grid) as a finger would: a list row through its
     * list, anything else by click.
     */
    private static void tapText(View root, String text) throws InterruptedException {
        View view = text == null ? ((RecyclerView) find(root, RecyclerView.class)).findViewHolderForAdapterPosition(1).itemView
                : find(root, text);
        assertNotNull(text, view);
        Thread.sleep(310);
        View row = view;
        // Climbs from the match to the child of the nearest list. A ListView row goes through
        // performItemClick, since its item listener would not see a plain click; inside a
        // RecyclerView, or with no list, the matched view itself is clicked.
        while (row.getParent() instanceof View && !(row.getParent() instanceof ListView || row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof ListView) {
            ListView list = (ListView) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        Ui.pass(100);
    }

    private static View find(View root, Object what) {
        // A Class argument matches any instance of it; anything else is compared with a TextView's
        // text.
        if (what instanceof Class ? ((Class<?>) what).isInstance(root)
                : root instanceof TextView && what.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // Depth first in child order, so the first match in layout order wins; null when nothing
        // matches.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), what);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
