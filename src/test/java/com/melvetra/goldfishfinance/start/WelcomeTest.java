/*
 * Robolectric tests of the splash screen, WelcomeActivity, run through the Ui helpers and checked
 * against Backend's records of what the app reported to the server. They cover three paths: the
 * splash advert leading to the advert web page, the first-run guide pager, and the early finish
 * when the launcher fires while the app's task already runs. UserPrefs and the Backend record
 * lists keep their state from one built activity to the next. Each test therefore reads a count or
 * sets the stored version code before it acts, and compares against that afterwards.
 */
package com.melvetra.goldfishfinance.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.melvetra.goldfishfinance.Backend;
import com.melvetra.goldfishfinance.AppTestRunner;
import com.melvetra.goldfishfinance.MainActivity;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.Ui;
import com.melvetra.goldfishfinance.activity.AdvertDetailsActivity;
import com.melvetra.goldfishfinance.activity.WelcomeActivity;
import com.melvetra.goldfishfinance.database.BannerJumper;
import com.melvetra.goldfishfinance.database.UserPrefs;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class WelcomeTest {

    /** J04: tapping the splash advert opens MainActivity, then the advert page on its URL, whose links stay inside. */
    @Test
    public void advertTapOpensAdvertPage() {
        Ui.main(); // a first, cold launch may pass its 3 s before the advert arrives; the next shows it
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The advert arrives after the splash is created, so the click waits for the advert layout
        // to show; a click on the hidden view would start nothing.
        Ui.await(() -> welcome.findViewById(R.id.advert_rl).getVisibility() == View.VISIBLE);
        welcome.findViewById(R.id.advert_iv).performClick();

        AdvertDetailsActivity page = Ui.next(AdvertDetailsActivity.class); // started last, above MainActivity
        // The same tap must also have started MainActivity, so the advert page opens over the main
        // screen rather than in its place.
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(Ui.texts(page).contains("新手学堂开课啦"));
        WebView web = (WebView) page.findViewById(R.id.advertWV);
        String server = System.getProperty("goldfish.server");
        // The goldfish.server property holds the test server's base URL, and the WebView must have
        // loaded the advert page from it.
        assertEquals(server + "/h5/advert", shadowOf(web).getLastLoadedUrl());
        // The client returns true, and the link then becomes the last loaded URL, so links are
        // loaded in the same WebView rather than handed to another app.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server + "/h5/news/1"));
        assertEquals(server + "/h5/news/1", shadowOf(web).getLastLoadedUrl());
    }

    /** J05: the first-run guide reports the open and shows on each launch until its start button is tapped. */
    @Test
    public void guideShowsUntilStartTapped() {
        UserPrefs.setVersionCode(0); // a new install
        // Backend keeps earlier "open" records, so the new one is read at this index, just past
        // the old ones.
        int opens = Backend.records("open").size();
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // A stored version code of 0 is not the app's code, so the guide pager shows on this
        // launch.
        assertEquals(View.VISIBLE, first.findViewById(R.id.vpWelcome).getVisibility());
        Ui.await(() -> Backend.records("open").size() > opens);
        Map<String, Object> open = Backend.records("open").get(opens);
        assertEquals("1.0", open.get("version"));
        assertEquals("official", open.get("uploadChannel"));

        WelcomeActivity second = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager guide = (ViewPager) second.findViewById(R.id.vpWelcome);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // The start button is on page 2, so the pager is moved there and the main looper is idled
        // to let it settle before the click.
        guide.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        second.findViewById(R.id.ivStart).performClick();
        // The tap stores the app's current version code, and that stored code is what hides the
        // guide on the third launch.
        assertEquals(BannerJumper.getVersionCode(), UserPrefs.getVersionCode());
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        WelcomeActivity third = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(View.GONE, third.findViewById(R.id.vpWelcome).getVisibility());
    }

    /** J03 rule: the launcher tapped while the app's task runs closes the new splash at once, starting and reporting nothing. */
    @Test
    public void launcherAgainWhileRunningClosesAtOnce() {
        int reported = Backend.records("start").size();
        Ui.main();
        // Waiting for the new "start" record shows the first launch has run before the launcher
        // fires again.
        Ui.await(() -> Backend.records("start").size() > reported);
        int starts = Backend.records("start").size();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        ActivityController<WelcomeActivity> again = Robolectric.buildActivity(WelcomeActivity.class, launch);
        // When the splash is not the task root, the app's task is already running.
        shadowOf(again.get()).setIsTaskRoot(false);
        // Only onCreate runs, so the check on the next line shows the splash finishes inside
        // onCreate itself.
        again.create();
        assertTrue(again.get().isFinishing());
        // 4000 ms is longer than the 3 s splash wait, so any delayed start or report would have
        // happened by now.
        Ui.pass(4000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(starts, Backend.records("start").size());
    }
}
