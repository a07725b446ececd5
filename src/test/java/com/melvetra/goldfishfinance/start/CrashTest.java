/*
 * Robolectric tests of the app's uncaught-exception path and of its crash text screen. The first
 * two tests throw on a fresh thread and join it, so the crash handling has run before the
 * assertions. They then read the stored row through kept(), the crash directory on external
 * storage, and the restart intent and process kill recorded by Robolectric's shadows. The first
 * test launches the app again and polls the server records through sent() until the upload
 * arrives, then polls until kept() gives null. Both helpers match rows by the thrown message, so
 * crashes from other tests are ignored.
 */
package com.melvetra.goldfishfinance.start;

import static com.melvetra.goldfishfinance.Backend.records;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.melvetra.goldfishfinance.AppTestRunner;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.Ui;
import com.melvetra.goldfishfinance.activity.CrashActivity;
import com.melvetra.goldfishfinance.activity.WelcomeActivity;
import com.melvetra.goldfishfinance.bean.CrashInfo;
import com.melvetra.goldfishfinance.database.DbUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(AppTestRunner.class)
public class CrashTest {

    /** J02: a crash is stored (system "Android <os>&&<model>") and written to a file, the app restarts, the next launch uploads and deletes it. */
    @Test
    public void crashIsKeptThenUploadedOnNextLaunch() throws Exception {
        Ui.login();
        // The build fields and mounted storage are set before the throw, because the stored system
        // text and the crash file checked below depend on them.
        ShadowBuild.setVersionRelease("9");
        ShadowBuild.setModel("MI 8");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The exception is thrown on a plain thread rather than the test thread, so it reaches the
        // default uncaught-exception handler instead of failing the test.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom in worker");
        });
        worker.start();
        // join returns only after the thread, including its uncaught-exception handling, has
        // finished, so the assertions below need no waiting.
        worker.join();

        CrashInfo row = kept();
        // For example, release 9 and model MI 8 give "Android 9&&MI 8".
        assertEquals("Android 9&&MI 8", row.getSystemVersion());
        assertEquals("1.0", row.getAppVersion());
        assertEquals(Ui.PHONE, row.getPhone());
        assertTrue(row.getHappenedReason().startsWith("time ="));
        File[] files = new File(Environment.getExternalStorageDirectory(), "crash").listFiles();
        // Exactly one file is expected, so the crash directory must hold only this crash.
        assertEquals(1, files.length);
        // The pattern allows only digits and dashes between "crash-" and ".log".
        assertTrue(files[0].getName().matches("crash-[-0-9]+\\.log"));
        assertTrue(new String(Files.readAllBytes(files[0].toPath()), "UTF-8").contains("boom in worker"));
        // getNextStartedActivity hands back the earliest started intent not yet taken, which must
        // be the restart.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), restart.getComponent().getClassName());
        // The restart carries NEW_TASK, which starting an activity from outside an activity
        // context requires.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // A second launch is what sends the stored crash to the server.
        Ui.main();
        Ui.await(() -> sent() != null);
        Map<String, Object> sent = sent();
        assertEquals("Android", sent.get("phoneType"));
        assertEquals("Android 9&&MI 8", sent.get("systemVersion"));
        assertEquals(Ui.PHONE, sent.get("phone"));
        assertEquals("1.0", sent.get("appVersion"));
        // The row goes away only after the upload, so this await checks the delete half of the
        // journey.
        Ui.await(() -> kept() == null);
    }

    /** A crash whose record the database cannot take still restarts the app. */
    @Test
    public void crashRestartsEvenWhenTheDatabaseFails() throws Exception {
        // Closing the database before the crash makes storing the record fail, so only the restart
        // and the kill are left to check.
        DbUtils.getDb().close();
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom in worker");
        });
        worker.start();
        worker.join();

        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** J58 (unreached): the crash text screen shows the header in green and the intent's crash text in red. */
    @Test
    public void crashScreenShowsCrashText() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrashActivity.class)
                .putExtra("crashInfo", "java.lang.IllegalStateException: boom");
        CrashActivity crash = Robolectric.buildActivity(CrashActivity.class, intent).setup().get();
        TextView text = (TextView) crash.findViewById(R.id.textView);
        String shown = text.getText().toString();
        assertTrue(shown.startsWith("很抱歉，程序出现异常\n版本：1.0"));
        assertTrue(shown.endsWith("\njava.lang.IllegalStateException: boom"));
        Spanned spans = (Spanned) text.getText();
        // The header's colour is read at offset 0, and the crash text's colour at the first
        // "java.lang".
        assertEquals(Color.GREEN, spans.getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor());
        // indexOf finds the start of the crash text, because the header has no "java.lang" in it.
        int at = shown.indexOf("java.lang");
        assertEquals(Color.RED, spans.getSpans(at, at + 1, ForegroundColorSpan.class)[0].getForegroundColor());
    }

    /** The stored row of this test's crash, or null. */
    private static CrashInfo kept() {
        try {
            // The table is read fresh on each call, so polling kept() sees deletes made after an
            // earlier call.
            for (CrashInfo row : DbUtils.getDb().findAll(CrashInfo.class)) {
                if (row.getHappenedReason().contains("boom in worker")) {
                    return row;
                }
            }
            return null;
        } catch (Exception e) {
            // Rethrown unchecked, so callers, including the await lambdas, need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** The upload of this test's crash the server received, or null. */
    private static Map<String, Object> sent() {
        // The records are scanned in order, and the first upload whose reason holds the test
        // message is returned.
        for (Map<String, Object> upload : records("crash")) {
            // String.valueOf keeps a missing happenedReason from throwing: it becomes "null",
            // which does not match.
            if (String.valueOf(upload.get("happenedReason")).contains("boom in worker")) {
                return upload;
            }
        }
        return null;
    }
}
