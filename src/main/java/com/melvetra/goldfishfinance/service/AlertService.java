/*
 * Bound service that checks alerts when it is bound. It reads an alert code from the ALERT_BEAN
 * table and loads the enabled alerts with that code. If any exist, it opens DialogActivity in a
 * new task showing the first alert's value. Its LocalBinder exposes no methods, so binding serves
 * only to trigger this check. Any error is logged and the binder is still returned.
 */
package com.melvetra.goldfishfinance.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.melvetra.goldfishfinance.activity.DialogActivity;
import com.melvetra.goldfishfinance.alert.AlertHelper;
import com.melvetra.goldfishfinance.bean.AlertBean;
import com.melvetra.goldfishfinance.database.DbUtils;

import java.util.List;

import org.xutils.x;

public class AlertService extends Service {
    private static final String TAG = AlertService.class.getSimpleName();

    private IBinder binder = new LocalBinder();
    private AlertHelper alertHelper;
    private String alertCode;

    private Handler handler = new Handler();

    private List<AlertBean> alerts;

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "服务已连接");
        try {
            //创建alertHelper
            alertHelper = new AlertHelper();
            //从数据库拿取alertCode
            Cursor cursor = DbUtils.getDb().execQuery("SELECT DISTINCT ALERT_CODE FROM ALERT_BEAN");
            // Only the first row of the DISTINCT query is used. If the table is empty, alertCode
            // keeps its earlier value, which is null before the first bind.
            if (cursor != null && cursor.getCount() > 0) {
                // The cursor starts before row 0, so one moveToNext lands on the first row.
                cursor.moveToNext();
                alertCode = cursor.getString(cursor.getColumnIndex("ALERT_CODE"));
            }
            // Closed separately so an empty but non-null cursor is also released.
            if (cursor != null) {
                cursor.close();
            }
            //获得alerts
            alerts = DbUtils.getDb().selector(AlertBean.class).where("ALERT_CODE", "=", alertCode).and("ON_OFF", "=", true).findAll();

            if (alerts.size() != 0) {
                Intent i = new Intent(x.app(),DialogActivity.class);
                // Only the first matching alert's value is shown, however many match.
                i.putExtra("content","预警值达到 "+ alerts.get(0).getAlertValue() + "， 请注意查看。");
                // NEW_TASK is required because the activity is started from a service context
                // rather than from an activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public class LocalBinder extends Binder {

    }
}
