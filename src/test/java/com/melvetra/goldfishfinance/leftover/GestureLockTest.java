/*
 * Tests the gesture lock screen and the personal page it leads to. The tests share state only
 * through the "gestureLockSP" preferences, whose "pwd" key holds the gesture as its point numbers
 * in drawing order. With no "pwd" the screen asks for a gesture twice, and with one it unlocks.
 * draw synthesizes a finger over the 3×3 grid, and open builds the screen and lets its posted work
 * run. The camera tests register MediaScanner as the media store's provider, write a JPEG where
 * the camera intent asks, and check the photo becomes a 100×100 avatar, including after the screen
 * is destroyed and rebuilt from saved state.
 */
package com.melvetra.goldfishfinance.leftover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvetra.goldfishfinance.AppTestRunner;
import com.melvetra.goldfishfinance.DeviceProvider;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.Ui;
import com.melvetra.goldfishfinance.activity.ModifyActivity;
import com.melvetra.goldfishfinance.activity.PersonalActivity;
import com.melvetra.goldfishfinance.activity.SetGestureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(AppTestRunner.class)
public class GestureLockTest {

    /** J56: a gesture drawn twice is saved and opens the personal page; later it unlocks; 使用账号密码登录 clears it. */
    @Test
    public void setThenUnlock() {
        // No "pwd" is saved yet, so this screen is in setting mode and the first drawing is only
        // asked for again.
        SetGestureActivity first = open();
        draw(first, 1, 2, 3, 6);
        assertEquals("请再次输入密码", Ui.toast());
        draw(first, 1, 2, 3, 6);
        assertEquals("手势密码设置成功", Ui.toast());
        // Points 1, 2, 3, 6 are stored as their digits joined in drawing order.
        assertEquals("1236", prefs().getString("pwd", null));
        // A finished setting closes this screen and starts PersonalActivity, which Ui.next checks.
        assertTrue(first.isFinishing());
        Ui.next(PersonalActivity.class);
        // The same activity, opened now that "pwd" exists, unlocks with the saved gesture instead
        // of asking for a new one.
        draw(open(), 1, 2, 3, 6);
        Ui.next(PersonalActivity.class);
        // This button removes the saved gesture, so the next open is in setting mode again.
        Ui.click(open().findViewById(R.id.gesture_login_btn));
        assertEquals("请重新登录", Ui.toast());
        assertNull(prefs().getString("pwd", null));
    }

    /** Rules: a different second gesture fails the setting; wrong unlocks count down; the fifth clears it; a new one is set from the start. */
    @Test
    public void mismatchTriesAndResetAfterFive() {
        SetGestureActivity setting = open();
        // The second drawing differs from the first, so the setting fails and nothing is stored;
        // the next open starts over.
        draw(setting, 1, 2, 3);
        draw(setting, 7, 8, 9);
        assertEquals("输入密码不一致，设置失败，请重新设置", Ui.toast());
        assertNull(prefs().getString("pwd", null));
        setting = open();
        draw(setting, 1, 5, 9);
        draw(setting, 1, 5, 9);
        assertEquals("159", prefs().getString("pwd", null));
        SetGestureActivity unlock = open();
        // The points 1, 2 never match "159"; the counts run 4, 3, 2, 1 over the first four wrong
        // drawings.
        for (int left = 4; left >= 1; left--) {
            draw(unlock, 1, 2);
            assertEquals("密码错误，还可以再试" + left + "次", Ui.toast());
        }
        // After the fourth failure the hint text warns before the last try.
        assertEquals("5次失败后，需要重新设置密码", ((TextView) unlock.findViewById(R.id.gesture_tv)).getText().toString());
        // The fifth wrong drawing clears "pwd" instead of showing a count.
        draw(unlock, 1, 2);
        assertEquals("连续解锁五次失败，请重新登录设置", Ui.toast());
        assertNull(prefs().getString("pwd", null));
        // With "pwd" gone the screen is back in setting mode and needs two drawings again.
        SetGestureActivity again = open();
        draw(again, 3, 5, 7);
        assertEquals("请再次输入密码", Ui.toast());
        draw(again, 3, 5, 7);
        assertEquals("357", prefs().getString("pwd", null));
    }

    /** J57: unlocked, the personal page: 修改 returns a new name to it; a camera photo becomes the 100×100 avatar. */
    @Test
    public void personalPageRenameAndAvatar() throws Exception {
        // Seeding the gesture directly skips setting mode; commit writes at once, so the screen
        // built next sees it.
        prefs().edit().putString("pwd", "1236").commit();
        draw(open(), 1, 2, 3, 6);
        PersonalActivity personal = Ui.next(PersonalActivity.class);
        Ui.click(personal.findViewById(R.id.btn_modify));
        // 101 is the request code the rename uses; the started ModifyActivity is built from the
        // recorded intent, and its result is handed back by hand with receiveResult.
        ShadowActivity.IntentForResult toModify = shadowOf(personal).getNextStartedActivityForResult();
        assertEquals(101, toModify.requestCode);
        ModifyActivity modify = Robolectric.buildActivity(ModifyActivity.class, toModify.intent).setup().get();
        ((EditText) modify.findViewById(R.id.et_username)).setText("金鱼小白");
        Ui.click(modify.findViewById(R.id.btn_confirm_modify));
        assertEquals("修改成功", Ui.toast());
        shadowOf(personal).receiveResult(toModify.intent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        assertEquals("金鱼小白", ((TextView) personal.findViewById(R.id.tv_username)).getText().toString());

        // A null data intent: the photo can be found only through the path the chooser's camera
        // intent was given.
        ShadowActivity.IntentForResult chooser = takePhoto(personal);
        shadowOf(personal).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        Bitmap avatar = avatar(personal);
        // The 640×480 photo comes back scaled to exactly 100×100.
        assertEquals(100, avatar.getWidth());
        assertEquals(100, avatar.getHeight());
    }

    /** J57 rule: a camera that answers with an intent but no uri still gives its photo as the avatar. */
    @Test
    public void cameraAnswerWithoutUri() throws Exception {
        ActivityController<PersonalActivity> personal = Robolectric.buildActivity(PersonalActivity.class).setup();
        ShadowActivity.IntentForResult chooser = takePhoto(personal.get());
        // An empty Intent, with no uri, must still lead to the photo at the output path.
        shadowOf(personal.get()).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent());
        assertEquals(100, avatar(personal.get()).getWidth());
    }

    /** J57 rule: the app's process ended while the camera was in front; the photo still becomes the avatar. */
    @Test
    public void cameraAnswerAfterProcessEnded() throws Exception {
        ActivityController<PersonalActivity> personal = Robolectric.buildActivity(PersonalActivity.class).setup();
        ShadowActivity.IntentForResult chooser = takePhoto(personal.get());
        Bundle state = new Bundle();
        // Saves instance state, then destroys the screen, as Android does before ending a process
        // in the background.
        personal.pause().saveInstanceState(state).stop().destroy();
        Field path = PersonalActivity.class.getDeclaredField("capturedPhotoPath");   // a new process starts without it
        path.setAccessible(true);
        // Setting with a null target works only because capturedPhotoPath is static; clearing it
        // means the rebuilt screen cannot use the value left by the first one.
        path.set(null, null);
        ActivityController<PersonalActivity> again = Robolectric.buildActivity(PersonalActivity.class).setup(state);
        // The old instance is gone, so the result goes straight to the new one with the chooser's
        // request code.
        shadowOf(again.get()).callOnActivityResult(chooser.requestCode, Activity.RESULT_OK, null);
        assertEquals(100, avatar(again.get()).getWidth());
    }

    /** Taps the avatar and has the camera write a 640×480 photo where it was asked to; the chooser's request. */
    private static ShadowActivity.IntentForResult takePhoto(PersonalActivity personal) throws Exception {
        // MediaScanner must be registered under MediaStore.AUTHORITY before the tap, so calls to
        // that authority during the click reach it.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY,
                Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY).get());
        Ui.click(personal.findViewById(R.id.iv_icon));
        ShadowActivity.IntentForResult chooser = shadowOf(personal).getNextStartedActivityForResult();
        // The chooser's first initial intent is the camera intent, and its EXTRA_OUTPUT uri names
        // the file to write; the JPEG is written at quality 90.
        Uri photo = ((Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return chooser;
    }

    /**
     * The cast needs the avatar to be a BitmapDrawable.
     */
    private static Bitmap avatar(PersonalActivity personal) {
        return ((BitmapDrawable) ((ImageView) personal.findViewById(R.id.iv_icon)).getDrawable()).getBitmap();
    }

    /** The device's media scanner, which a camera request for a file goes through: it gives back the file's uri. */
    public static class MediaScanner extends DeviceProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
    }

    private static SetGestureActivity open() {
        SetGestureActivity screen = Robolectric.buildActivity(SetGestureActivity.class).setup().get();
        // Lets the screen's posted main-thread work, up to 100 ms ahead, run before a drawing
        // starts.
        Ui.pass(100);
        return screen;
    }

    /** A finger run over these points of the 3×3 grid (1 to 9, row by row), then lifted. */
    private static void draw(SetGestureActivity screen, int... points) {
        View lock = screen.findViewById(R.id.gestureLock);
        // The grid is square: a cell is a third of the shorter side, and the grid is centred in
        // the view.
        float cell = Math.min(lock.getWidth(), lock.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        float x = 0;
        float y = 0;
        for (int i = 0; i < points.length; i++) {
            // Point p sits in column (p-1)%3 and row (p-1)/3, at the cell's centre; for p = 6 in a
            // 300×300 view, cell = 100, x = 100 × 2.5 = 250 and y = 100 × 1.5 = 150.
            x = (lock.getWidth() - cell * 3) / 2 + cell * ((points[i] - 1) % 3 + 0.5f);
            y = (lock.getHeight() - cell * 3) / 2 + cell * ((points[i] - 1) / 3 + 0.5f);
            // The first point is a DOWN and later ones are MOVEs 50 ms apart; x and y outlive the
            // loop, so the UP lands on the last point.
            lock.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t + points.length * 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the toasts and any finishing the drawing caused run before the caller checks them.
        Ui.pass(100);
    }

    private static SharedPreferences prefs() {
        // The screen's own file name and mode, so the tests both read and seed the stored gesture.
        return RuntimeEnvironment.getApplication().getSharedPreferences("gestureLockSP", Context.MODE_PRIVATE);
    }
}
