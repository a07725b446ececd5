/*
 * One Robolectric test of the markets screen reacting to a connectivity broadcast. It changes the
 * server-side watchlist behind the screen's back and checks that the screen has not picked the
 * change up. It then fakes a wifi connection through Robolectric's ConnectivityManager shadow and
 * expects the new quote to appear. The last request undoes the server change, so other tests see
 * the seeded watchlist.
 */
package com.melvetra.goldfishfinance.start;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melvetra.goldfishfinance.AppTestRunner;
import com.melvetra.goldfishfinance.Backend;
import com.melvetra.goldfishfinance.MainActivity;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.Ui;
import com.melvetra.goldfishfinance.activity.MarketsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(AppTestRunner.class)
public class ConnectivityTest {

    /** J53: on the markets screen, the phone joining wifi requotes the watchlist, which then has a quote added elsewhere. */
    @Test
    public void wifiConnectionRequotesWatchlist() {
        Ui.login();
        MainActivity main = Ui.main();
        // The more entry is awaited before the click, since the home screen may not have it yet.
        Ui.await(() -> main.findViewById(R.id.more_ll) != null);
        main.findViewById(R.id.more_ll).performClick();
        MarketsActivity markets = Ui.next(MarketsActivity.class);
        Ui.await(() -> Ui.texts(markets).contains("现货黄金"));
        Backend.request("GET", "/quotation/quotationSelected?quotation=JPY&selected=1", null); // from another device
        // After a second with no network event the added quote's name must still be absent. This
        // shows that its later appearance comes from the broadcast.
        Ui.pass(1000);
        assertFalse(Ui.texts(markets).contains("美元日元"));

        Application app = RuntimeEnvironment.getApplication();
        // The active network is set before the broadcast, so a receiver that queries
        // ConnectivityManager sees a connected wifi network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Ui.await(() -> Ui.texts(markets).contains("美元日元"));
        Backend.request("GET", "/quotation/quotationSelected?quotation=JPY&selected=0", null);
    }
}
