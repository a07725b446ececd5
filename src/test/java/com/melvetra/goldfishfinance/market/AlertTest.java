/*
 * Robolectric tests for price alerts on a quote code, checked both on the alert screen's rows and
 * in the AlertBean rows stored through DbUtils. The first two tests drive AlertSetActivity, one
 * reached from 现货黄金's detail screen and one opened directly with code, name and price extras. The
 * third checks that MainActivity asks to bind AlertService, that the service opens DialogActivity,
 * and that destroying MainActivity unbinds it. The database is the state the tests share, so it is
 * emptied before each one. The row helpers wait for the list to be laid out before reading a row.
 */
package com.melvetra.goldfishfinance.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ServiceConnection;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.melvetra.goldfishfinance.AppTestRunner;
import com.melvetra.goldfishfinance.MainActivity;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.Ui;
import com.melvetra.goldfishfinance.activity.AlertSetActivity;
import com.melvetra.goldfishfinance.activity.DialogActivity;
import com.melvetra.goldfishfinance.activity.MarketDetailsActivity;
import com.melvetra.goldfishfinance.bean.AlertBean;
import com.melvetra.goldfishfinance.database.DbUtils;
import com.melvetra.goldfishfinance.service.AlertService;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(AppTestRunner.class)
public class AlertTest {

    /**
     * Runs before each test, so counts such as stored("XAU").size() cover only the rows that test
     * saves.
     */
    @Before
    public void noAlertsYet() throws Exception {
        DbUtils.getDb().delete(AlertBean.class); // the database outlives a test
    }

    /** J17: 预警 on 现货黄金's detail: add an alert at a typed value, edit it, switch it off, remove it. */
    @Test
    public void setEditSwitchAndRemoveAnAlert() throws Exception {
        MarketDetailsActivity details = MarketDetailsTest.openFromHome(Ui.main(), "现货黄金");
        // The price is read only once it is set, so the alert screen's tvCurPri can be compared
        // with what the detail screen showed when right_menu was tapped.
        Ui.await(() -> MarketDetailsTest.text(details, R.id.currentPrices_tv).length() > 0);
        String price = MarketDetailsTest.text(details, R.id.currentPrices_tv);
        details.findViewById(R.id.right_menu).performClick();
        AlertSetActivity alerts = Ui.next(AlertSetActivity.class);
        assertEquals("现货黄金", MarketDetailsTest.text(alerts, R.id.tvCode));
        assertEquals(price, MarketDetailsTest.text(alerts, R.id.tvCurPri));

        // addAlert puts a new row in edit mode with the field prefilled with the current price,
        // which the next line checks.
        alerts.findViewById(R.id.addAlert).performClick();
        assertEquals(price, field(alerts).getText().toString());
        field(alerts).setText("");
        confirm(alerts);
        assertEquals("预警值不能为空", Ui.toast());
        field(alerts).setText("2400");
        confirm(alerts);
        assertEquals("预警值设定成功", Ui.toast());
        // The only XAU row, since the database was emptied before the test and one alert was
        // confirmed.
        AlertBean stored = stored("XAU").get(0);
        assertEquals("2400", stored.getAlertValue());
        // The last row is compared with the list's width, which fails if the row is narrower than
        // the list.
        assertEquals(list(alerts).getWidth(), row(alerts).getWidth());   // a row spans the list
        assertEquals("现货黄金", stored.getQuotationName());
        assertTrue(stored.isOnOrOff());

        // Tapping the saved row puts it back into edit mode, and confirming updates that record
        // instead of adding one: the count stays 1 and the value becomes 2500.
        row(alerts).performClick();
        field(alerts).setText("2500");
        confirm(alerts);
        assertEquals(1, stored("XAU").size());
        assertEquals("2500", stored("XAU").get(0).getAlertValue());

        ((Switch) row(alerts).findViewById(R.id.switchAdd)).setChecked(false);
        // Turning the switch off is written to the database at once, with no confirm.
        assertFalse(stored("XAU").get(0).isOnOrOff());

        // The row is put into edit mode first, where its remove button btnARemove can be clicked.
        row(alerts).performClick();
        row(alerts).findViewById(R.id.btnARemove).performClick();
        assertEquals("删除成功", Ui.toast());
        assertEquals(0, stored("XAU").size());
    }

    /** J17 rules: cancel drops an unsaved row and keeps a saved one's value; rows keep their own switch; one code's alerts. */
    @Test
    public void rowsKeepTheirOwnState() throws Exception {
        // Two XAU alerts, one on and one off, plus one XAG alert; the screen opened for XAU should
        // list only the two XAU rows.
        DbUtils.getDb().save(new AlertBean(0, "XAG", "30", "2024-05-01", "10:00", 0, true, true, "现货白银"));
        DbUtils.getDb().save(new AlertBean(0, "XAU", "2300", "2024-05-01", "10:00", 0, true, true, "现货黄金"));
        DbUtils.getDb().save(new AlertBean(0, "XAU", "2200", "2024-05-01", "10:01", 0, false, true, "现货黄金"));
        AlertSetActivity alerts = open("XAU", "现货黄金", "2331.45");
        Ui.await(() -> list(alerts).getChildCount() == 2);
        // The added row is unsaved, so cancelling it takes the list back to two rows.
        alerts.findViewById(R.id.addAlert).performClick();
        Ui.await(() -> list(alerts).getChildCount() == 3);
        row(alerts).findViewById(R.id.btnACancel).performClick();
        Ui.await(() -> list(alerts).getChildCount() == 2);

        // Editing the first saved row to 2400 and cancelling should show 2300 again and leave the
        // stored value as it was.
        list(alerts).getChildAt(0).performClick();
        field(alerts, 0).setText("2400");
        list(alerts).getChildAt(0).findViewById(R.id.btnACancel).performClick();
        // tvAMax is found once the row has left edit mode.
        Ui.await(() -> list(alerts).getChildAt(0).findViewById(R.id.tvAMax) != null);
        assertEquals("2300", ((TextView) list(alerts).getChildAt(0).findViewById(R.id.tvAMax)).getText().toString());
        // The checks expect the rows in the order they were saved above: the 2300 alert first, the
        // switched-off 2200 alert second.
        List<AlertBean> rows = stored("XAU");
        assertEquals(2, rows.size());
        assertEquals("2300", rows.get(0).getAlertValue());
        assertEquals(0, rows.get(0).getAlertStatus());
        assertTrue(rows.get(0).isOnOrOff());
        assertFalse(rows.get(1).isOnOrOff());
    }

    /** J18: MainActivity binds AlertService, which shows DialogActivity with the value of the first alert that is on. */
    @Test
    public void mainActivityBindsTheServiceThatShowsTheAlertDialog() throws Exception {
        // The first alert is off, so the dialog should name 2400, the value of the first alert
        // that is on.
        DbUtils.getDb().save(new AlertBean(0, "XAU", "2500", "2024-05-01", "10:00", 0, false, true, "现货黄金"));
        DbUtils.getDb().save(new AlertBean(0, "XAU", "2400", "2024-05-01", "10:01", 0, true, true, "现货黄金"));
        MainActivity main = Ui.main();
        Intent bind = shadowOf(main).getNextStartedService(); // Robolectric records the request, the host binds
        assertEquals(AlertService.class.getName(), bind.getComponent().getClassName());
        // The test creates and binds the service itself, using the recorded intent; this is what
        // leads to the dialog.
        Robolectric.buildService(AlertService.class, bind).create().bind();
        DialogActivity dialog = Ui.next(DialogActivity.class);
        assertTrue(MarketDetailsTest.text(dialog, R.id.tvContent).endsWith("  预警值达到 2400， 请注意查看。"));
        dialog.findViewById(R.id.tvOk).performClick();
        assertTrue(dialog.isFinishing());
        // The bound connection is kept so the test can check that destroying MainActivity unbinds
        // exactly that one.
        ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        ServiceConnection connection = host.getBoundServiceConnections().get(0);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
        assertEquals(Collections.singletonList(connection), host.getUnboundServiceConnections());
    }

    /**
     * Opens the alert screen directly with the three extras it is given here: code, name and
     * price.
     */
    private static AlertSetActivity open(String code, String name, String price) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlertSetActivity.class)
                .putExtra("code", code).putExtra("name", name).putExtra("price", price);
        return Robolectric.buildActivity(AlertSetActivity.class, intent).setup().get();
    }

    private static List<AlertBean> stored(String code) throws Exception {
        // Rows are filtered by ALERT_CODE; if findAll returns null, an empty list is returned so
        // size() checks still work.
        List<AlertBean> rows = DbUtils.getDb().selector(AlertBean.class).where("ALERT_CODE", "=", code).findAll();
        return rows == null ? new java.util.ArrayList<AlertBean>() : rows;
    }

    private static RecyclerView list(AlertSetActivity alerts) {
        return (RecyclerView) alerts.findViewById(R.id.recycleASet);
    }

    /** The last row, once laid out. */
    private static View row(AlertSetActivity alerts) {
        RecyclerView list = list(alerts);
        // Waits until the list has children and no layout pending, then takes the last child,
        // which is where the added row is checked.
        Ui.await(() -> list.getChildCount() > 0 && !list.isLayoutRequested());
        return list.getChildAt(list.getChildCount() - 1);
    }

    /** The value field of the last row, once it is in edit mode. */
    private static EditText field(AlertSetActivity alerts) {
        // The row is looked up again after the wait rather than kept, so the field comes from the
        // row as it is after relayout.
        Ui.await(() -> row(alerts).findViewById(R.id.etAMax) != null);
        return (EditText) row(alerts).findViewById(R.id.etAMax);
    }

    /** The value field of this row, once it is in edit mode. */
    private static EditText field(AlertSetActivity alerts, int position) {
        // Called only for its wait, so the list has been laid out before indexing by position.
        row(alerts);
        Ui.await(() -> list(alerts).getChildAt(position).findViewById(R.id.etAMax) != null);
        return (EditText) list(alerts).getChildAt(position).findViewById(R.id.etAMax);
    }

    private static void confirm(AlertSetActivity alerts) {
        row(alerts).findViewById(R.id.btnAConfirm).performClick();
        // Lets 100 ms pass after confirming, so the toast and the database write can be checked on
        // the next lines.
        Ui.pass(100);
    }
}
