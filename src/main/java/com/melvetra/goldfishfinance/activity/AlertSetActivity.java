/*
 * Lets the user create, edit, switch on or off and delete price alerts tied to one quotation code
 * passed in the intent, keeping database rows and an on-screen list in step. The alerts field is
 * the shared state: the same list instance is posted, handed to the adapter and changed in place
 * by the handlers. Each row moves between an edit status and a saved status, and the isSave flag
 * decides whether confirming inserts a new row or updates an existing one. onCreate must set code
 * before loadAlerts runs, because the query filters on it.
 */
package com.melvetra.goldfishfinance.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.adapter.AlertAdapter;
import com.melvetra.goldfishfinance.base.BaseActivity;
import com.melvetra.goldfishfinance.bean.AlertBean;
import com.melvetra.goldfishfinance.config.DateUtil;
import com.melvetra.goldfishfinance.database.DbUtils;
import com.melvetra.goldfishfinance.database.ToastUtil;
import com.melvetra.goldfishfinance.database.UserPrefs;
import com.melvetra.goldfishfinance.ui.AlertPopup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Edits the price alerts for one quotation code. Alerts are read from the database, and the list
 * is handed to EventBus.getDefault().post, which alertListChange receives to build the list.
 */
@ContentView(R.layout.activity_alert_set)
public class AlertSetActivity extends BaseActivity implements AlertAdapter.CheckedChangeListener, AlertAdapter.AddItemClickListener,
        AlertAdapter.EditClickListener {
    private static final String TAG = AlertSetActivity.class.getSimpleName();

    @ViewInject(R.id.tvCode)
    private TextView codeText;
    @ViewInject(R.id.recycleASet)
    private RecyclerView recyclerView;
    @ViewInject(R.id.tvCurPri)
    private TextView priceText;
    @ViewInject(R.id.addAlert)
    private TextView addButton;

    private AlertAdapter adapter;
    private String name, code;
    private List<AlertBean> alerts;
    private boolean first;
    private ArrayList<AlertBean> pendingAlerts;
    private boolean alertAdded;

    /**
     * 加载之前的预警，设定recycleview的适配器
     */
    private void loadAlerts() {
        // Only rows whose ALERT_CODE column equals code are read. A null result is replaced by an
        // empty list so later add() calls have a list to append to, and a DbException is only
        // logged.
        try {
            alerts = DbUtils.getDb().selector(AlertBean.class)
                    .where("ALERT_CODE", "=", code).findAll();
            pendingAlerts = new ArrayList<>();
            if(alerts==null){alerts=new ArrayList<>();}
            EventBus.getDefault().post(alerts);
        } catch (DbException e) {
            Log.e(TAG, "DbException : " + e.getMessage());
        }
    }

    /**
     * alertAdded is never reset, so after the first add every later list post scrolls to the last
     * row. The new alert takes the current price text as its value and starts in edit status with
     * isSave false, so confirming it takes the insert branch in onEditClick.
     */
    @Event(R.id.addAlert)
    private void addAlertEvent(View view) {
        alertAdded = true;
        AlertBean alert = new AlertBean();
        alert.setAlertValue(priceText.getText().toString());
        alert.setOnOrOff(true);
        alert.setAlertStatus(AlertBean.editor);/*进入编辑状态*/
        alerts.add(alert);
        EventBus.getDefault().post(alerts);
    }

    @Override
    public void onItemClick(View view, int position) {
        alerts.get(position).setAlertStatus(AlertBean.editor);/*切换到编辑状态*/
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onEditClick(View view, int position, EditText editText) {
        AlertBean alert = alerts.get(position);/*获取点击状态的预警*/
        try {
            switch (view.getId()) {
                case R.id.btnAConfirm:
                    // An empty value is rejected. The row stays in edit mode and adapter.notifyDataSetChanged() is
                    // skipped by this return.
                    if (TextUtils.isEmpty(editText.getText().toString()) || editText.getText().toString().equals("")) {
                        ToastUtil.show("预警值不能为空");
                        return;
                    }
                    // A new alert gets its value, the current date and time, the code and the name
                    // stamped on it. saveBindingId writes the alert and binds the generated id
                    // onto the bean, so a later confirm, cancel or delete acts on that same row.
                    if (!alert.isSave()) {/*是否没有报存入数据库*/
                        alert.setAlertValue(editText.getText().toString());
                        alert.setAlertDateNYR(DateUtil.getCurrentDate());
                        alert.setAlertDateHM(DateUtil.getCurrentTime());
                        alert.setSave(true);
                        alert.setOnOrOff(true);
                        alert.setAlertCode(code);
                        alert.setQuotationName(name);
                        alert.setAlertStatus(AlertBean.add);/*退出编辑状态*/
                        DbUtils.getDb().saveBindingId(alert);/*保存新预警*/
                    } else {/*无须保存，只需修改*/
                        alert.setAlertValue(editText.getText().toString());
                        alert.setAlertStatus(AlertBean.add);/*退出编辑状态*/
                        DbUtils.getDb().saveOrUpdate(alert);/*更新数据库*/
                    }
                    ToastUtil.show("预警值设定成功");
                    break;
                case R.id.btnACancel:/*取消操作：到保存状态或删除该预警信息*/
                    // A saved alert only returns to saved status. An unsaved one has no database
                    // row, so cancelling it just removes it from the list through the adapter.
                    if (alert.isSave()) {/*如果已保存过，取消返回到原状态*/
                        alert.setAlertStatus(AlertBean.add);
                        DbUtils.getDb().saveOrUpdate(alert);
                    } else
                        adapter.remove(position);/*删除界面提示内容*/
                    break;
                case R.id.btnARemove:
                    // Only saved alerts have a database row to delete, while unsaved ones are only
                    // dropped from the list.
                    if (alert.isSave())
                        DbUtils.getDb().delete(alert);
                    adapter.remove(position);/*更新界面*/
                    ToastUtil.show("删除成功");
                    break;
            }
            // This runs after every branch except an empty confirm. Any exception, including
            // database ones, is logged and skips the redraw.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onCheckedChanged(View view, boolean isOn, int position) {
        try {
            // Only the switchAdd view is acted on, and only the ON_OFF column is updated, so other
            // in-memory changes to the bean are not written here. The toast appears only when the
            // alert is switched on.
            AlertBean alert = alerts.get(position);
            switch (view.getId()) {
                case R.id.switchAdd:
                    alert.setOnOrOff(isOn);
                    DbUtils.getDb().update(alert, "ON_OFF");
                    if (isOn)
                        ToastUtil.show("预警开启成功");
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }


    /**
     * Runs on the main thread. The first call sets the layout manager and builds the adapter
     * around the posted list. Later calls reuse that adapter even if a different list is posted,
     * and every call re-sets the adapter and its three listeners.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void alertListChange(List<AlertBean> list) {
        if (adapter == null) {
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter = new AlertAdapter(this,list);
        }
        // For example, with four alerts it scrolls to index 3, the row just appended.
        if(alertAdded)
            recyclerView.scrollToPosition(list.size()-1);
        recyclerView.setAdapter(adapter);
        adapter.setEditListener(this);
        adapter.setAddItemClickListener(this);
        adapter.setCheckedChangeListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // name fills the header, code is the query key, and the price text later seeds the value
        // of each new alert.
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        codeText.setText(name);
        code = intent.getStringExtra("code");
        priceText.setText(intent.getStringExtra("price"));
        first = intent.getBooleanExtra("first", false);
        // When the caller passes first=true, the launch flag is set and a hint popup is shown.
        // Posting to addButton defers showAtLocation until the button, which anchors the popup,
        // has been laid out.
        if (first) {
            UserPrefs.setFirstLaunch(true);
            addButton.post(new Runnable() {
                @Override
                public void run() {
                    final AlertPopup popup = AlertPopup.create(getBaseContext());
                    popup.setOutsideTouchable(true);
                    popup.setFocusable(true);
                    //设置一个透明的背景，不然无法实现点击弹窗外，弹窗消失
                    popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    //设置点击
                    popup.setTouchable(true);
                    //设置点击事件监听
                    popup.setTouchInterceptor(new View.OnTouchListener() {
                        // Any touch the popup receives dismisses it and is consumed.
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            popup.dismiss();
                            return true;
                        }
                    });
                    popup.showAtLocation(addButton, Gravity.NO_GRAVITY,0,17);
                }
            });
        }
        // Runs last so that code is already set from the intent.
        loadAlerts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
