/*
 * Opens the home screen, taps the third banner page and checks that the opened activity loads the
 * expected web path. It then counts `HomeFlushBean` events posted while that activity is torn
 * down. The subscriber is registered only around the teardown calls, so only events posted during
 * pause, stop and destroy are counted.
 */
package com.melvetra.goldfishfinance.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.melvetra.goldfishfinance.AppTestRunner;
import com.melvetra.goldfishfinance.MainActivity;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.Ui;
import com.melvetra.goldfishfinance.activity.BannerQuotationActivity;
import com.melvetra.goldfishfinance.bean.HomeFlushBean;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class BannerQuotationTest {

    /** J54: the home banner 今晚非农前瞻 opens its web page; leaving it asks home to refresh. */
    @Test
    public void homeBannerOpensWebPage() {
        MainActivity main = Ui.main();
        Banner banner = main.findViewById(R.id.banner);
        // More than two pager children must exist before the third banner (index 2) can be tapped.
        Ui.await(() -> ((ViewPager) banner.getChildAt(0)).getChildCount() > 2);
        InfoUi.tapBanner(banner, 2);
        ActivityController<BannerQuotationActivity> page = InfoUi.open(BannerQuotationActivity.class);
        WebView web = page.get().findViewById(R.id.wvBQuotation);
        // Only the path suffix is checked, so the test does not depend on the configured host.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/h5/banner/nfp"));

        HomeFlushes flushes = new HomeFlushes();
        // Registering just around teardown keeps earlier home-refresh events out of the count;
        // exactly one must arrive.
        EventBus.getDefault().register(flushes);
        page.pause().stop().destroy();
        EventBus.getDefault().unregister(flushes);
        assertEquals(1, flushes.got.size());
    }

    public static class HomeFlushes {
        final List<HomeFlushBean> got = new ArrayList<>();

        @Subscribe
        public void on(HomeFlushBean flush) {
            got.add(flush);
        }
    }
}
