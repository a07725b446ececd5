/*
 * Process start-up: initialises JPush, xUtils and the database, refreshes the stored login token
 * in the background and seeds default watchlist rows. It then installs CrashHandler as the default
 * uncaught exception handler.
 */
package com.melvetra.goldfishfinance.base;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.melvetra.goldfishfinance.bean.Market;
import com.melvetra.goldfishfinance.bean.MarketType;
import com.melvetra.goldfishfinance.config.AppConfig;
import com.melvetra.goldfishfinance.database.DbUtils;
import com.melvetra.goldfishfinance.database.UserPrefs;
import com.melvetra.goldfishfinance.http.HttpUtil;
import com.melvetra.goldfishfinance.http.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.xutils.x;

public class BaseApplication extends Application {

    private static final String checkTokenUrl = AppConfig.baseUrl + "/user/checkToken";
    private static final String pushUrl = AppConfig.baseUrl + "/usersetting/push";

    private void initData(){
        if(UserPrefs.isLoggedIn()){
            Map<String,Object> params = new HashMap<>();
            params.put("phone",UserPrefs.getPhone());
            // Runs only for a logged-in user, with the phone number as the sole query parameter.
            // On success the callback's mJsonStr, read after super.onSuccess(result), has every
            // double quote removed before it is stored, so a JSON string body "abc" is saved as
            // abc without its quotes.
            HttpUtil.get2(checkTokenUrl, params, new ResponseCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if(mJsonStr != null){
                        UserPrefs.setToken(mJsonStr.replace("\"",""));
                    }
                }
            });
        }

        // Seed the default watchlist type and markets on first run
        try {
            // Seeding runs only while each table is missing, so the rows are inserted on the first
            // launch and not added again later. Any database error is swallowed and start-up
            // continues.
            if(!DbUtils.getDb().getTable(MarketType.class).tableIsExist()) {
                DbUtils.getDb().save(new MarketType(0, "自选",1,0));
            }
            if(!DbUtils.getDb().getTable(Market.class).tableIsExist()) {
                DbUtils.getDb().save(new Market("XAU", "现货黄金",0));
                DbUtils.getDb().save(new Market("XAG", "现货白银",0));
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);

        x.Ext.init(this);
        x.Ext.setDebug(false);

        // Must run before initData, which reads and writes through DbUtils.getDb().
        DbUtils.initDb();

        initData();

        // Installed last, so an exception thrown earlier in onCreate still reaches the platform's
        // default handler.
        CrashHandler.getInstance().init(this);

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
