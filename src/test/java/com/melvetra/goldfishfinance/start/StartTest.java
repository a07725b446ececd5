/*
 * One Robolectric cold-start test. It launches through Ui.main, checks that the local database
 * holds at least one market type and one market afterwards, and expects the home screen's text to
 * come to include the spot gold quote's name.
 */
package com.melvetra.goldfishfinance.start;

import static org.junit.Assert.assertTrue;

import com.melvetra.goldfishfinance.AppTestRunner;
import com.melvetra.goldfishfinance.MainActivity;
import com.melvetra.goldfishfinance.Ui;
import com.melvetra.goldfishfinance.bean.Market;
import com.melvetra.goldfishfinance.bean.MarketType;
import com.melvetra.goldfishfinance.database.DbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class StartTest {

    /** J01 + J03: the application seeds the watchlist; the splash leads to MainActivity, whose home shows quotes. */
    @Test
    public void launcherLeadsToHomeWithSeededWatchlist() throws Exception {
        MainActivity main = Ui.main();
        assertTrue(DbUtils.getDb().findAll(MarketType.class).size() > 0);
        assertTrue(DbUtils.getDb().findAll(Market.class).size() > 0);
        Ui.await(() -> Ui.texts(main).contains("现货黄金"));
    }
}
