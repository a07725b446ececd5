/*
 * Hosts the app's main screen: a bottom bar whose tab index picks one of four fragments for the
 * content area. Each fragment is created on its first visit and afterwards only hidden or shown.
 * onCreate wires the bar to switchTab, opens tab 0 and asks the server whether a newer app version
 * exists. For a logged-in user it also checks the sign-in state, and it binds AlertService for the
 * Activity's lifetime. Replies to both requests come back through ResponseCallback and may open
 * dialogs or switch tabs. Quitting with Back takes two presses within two seconds.
 */
package com.melvetra.goldfishfinance;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.google.gson.Gson;
import com.melvetra.goldfishfinance.activity.LoginActivity;
import com.melvetra.goldfishfinance.activity.SetSystemActivity;
import com.melvetra.goldfishfinance.base.BaseFragmentActivity;
import com.melvetra.goldfishfinance.bean.PhoneVersion;
import com.melvetra.goldfishfinance.config.AppConfig;
import com.melvetra.goldfishfinance.database.BannerJumper;
import com.melvetra.goldfishfinance.database.ToastUtil;
import com.melvetra.goldfishfinance.database.UserPrefs;
import com.melvetra.goldfishfinance.fragment.HomeFragment;
import com.melvetra.goldfishfinance.fragment.InfoFragment;
import com.melvetra.goldfishfinance.fragment.LiveFragment;
import com.melvetra.goldfishfinance.fragment.UserFragment;
import com.melvetra.goldfishfinance.http.HttpUtil;
import com.melvetra.goldfishfinance.http.ResponseCallback;
import com.melvetra.goldfishfinance.service.AlertService;
import com.melvetra.goldfishfinance.ui.BtmBar;
import com.melvetra.goldfishfinance.ui.SignDialog;
import com.melvetra.goldfishfinance.ui.VersionUpdateDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseFragmentActivity {

    @ViewInject(R.id.btm_bar)
    BtmBar bottomBar;

    /**
     * Assigned in onCreate before the first switchTab, which begins every transaction on it.
     */
    private FragmentManager fragmentManager;

    /**
     * Each tab fragment stays null until its tab is first chosen; after that it is kept and
     * toggled, so its state survives tab changes.
     */
    private HomeFragment homeFragment;
    private InfoFragment infoFragment;
    private LiveFragment liveFragment;
    private UserFragment userFragment;
    /**
     * Static, so every instance of this Activity shares one pending-exit flag; a Timer thread
     * clears it.
     */
    private static boolean exitPending = false;
    private static final String signUrl = AppConfig.BASE_URL + "/past/Sign";// 签到地址
    /**
     * Binding is all AlertService needs: its onBind shows the alert dialog.
     */
    private final ServiceConnection alertConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Hides every fragment created so far, so that after the commit only the newly chosen tab can
     * be visible.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (homeFragment != null) transaction.hide(homeFragment);
        if (infoFragment != null) transaction.hide(infoFragment);
        if (liveFragment != null) transaction.hide(liveFragment);
        if (userFragment != null) transaction.hide(userFragment);
    }

    /**
     * Asks the sign-in endpoint for a "picnum" count; a reply saying login is needed opens
     * LoginActivity instead.
     */
    private void checkSignStatus() {
        HttpUtil.get2(signUrl, (Map<String, Object>) null, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // isNeedLogin and mJsonStr are read only after super.onSuccess(result) has run.
                if (isNeedLogin) {
                    MainActivity.this.startActivity(new Intent(MainActivity.this, LoginActivity.class));
                } else if (mJsonStr != null) {
                    Map<String, Integer> data = new Gson().fromJson(mJsonStr, new com.google.gson.reflect.TypeToken<Map<String, Integer>>() {
                    }.getType());
                    final Integer picNum = data.get("picnum");
                    // A missing or zero picnum means there is no dialog to show.
                    if (picNum != null && picNum != 0) {
                        // The receive button may jump tabs: picNum 3 opens tab 4 (UserFragment),
                        // picNum 7 opens tab 3 (LiveFragment), and other counts stay on the
                        // current tab.
                        new SignDialog.Builder(MainActivity.this).setListener(new SignDialog.Builder.OnSignReceiveListener() {
                            @Override
                            public void onSignReceive(View v) {
                                if (picNum == 3) {
                                    MainActivity.this.switchTab(4);
                                }
                                if (picNum == 7) {
                                    MainActivity.this.switchTab(3);
                                }
                            }
                        }).create(picNum).show();
                    }
                }
            }
        });
    }

    /**
     * Sends the installed version name and turns the reply into a PhoneVersion; any non-zero
     * update level shows the update dialog, while level 0 shows nothing.
     */
    private void checkAppVersion() {
        Map<String, Object> params = new HashMap<>();
        params.put("version", BannerJumper.getVersionName());
        HttpUtil.get2(SetSystemActivity.appVersionUrl, params, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (mJsonStr != null) {
                    final PhoneVersion phoneVersion = PhoneVersion.getPhoneVersion(mJsonStr);
                    if (phoneVersion.getUpdateLevel() != 0) {
                        new VersionUpdateDialog(MainActivity.this, R.style.VersionUpdDialog).showUpdate(phoneVersion);
                    }
                }
            }
        });
    }

    private void selectDefaultTab() {
        switchTab(0);
    }

    /**
     * Marks the tab in the bar, then in one transaction hides every created fragment and adds or
     * shows the chosen one. For example, a first switchTab(3) adds a new LiveFragment, and a later
     * switchTab(3) only shows it. Indices other than 0, 1, 3 and 4 reach default and leave every
     * tab hidden.
     */
    public void switchTab(int tabIndex) {
        bottomBar.setPres(tabIndex);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (tabIndex) {
            case 0:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.content, homeFragment);
                } else transaction.show(homeFragment);
                break;
            case 1:
                if (infoFragment == null) {
                    infoFragment = new InfoFragment();
                    transaction.add(R.id.content, infoFragment);
                } else transaction.show(infoFragment);
                break;
            case 3:
                if (liveFragment == null) {
                    liveFragment = new LiveFragment();
                    transaction.add(R.id.content, liveFragment);
                } else transaction.show(liveFragment);
                break;
            case 4:
                if (userFragment == null) {
                    userFragment = new UserFragment();
                    transaction.add(R.id.content, userFragment);
                } else transaction.show(userFragment);
                break;
            default:
                break;
        }
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // The first press only arms the exit: it shows the prompt and opens a 2000 ms window.
        // Presses at 0 ms and 1500 ms quit; presses at 0 ms and 2500 ms only re-arm.
        if (!exitPending) {
            ToastUtil.show("再按一次退出程序");
            exitPending = true;
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    MainActivity.exitPending = false;
                }
            }, 2000);
            return;
        }
        // System.exit(0) ends the whole process, not just this screen.
        finish();
        System.exit(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before selectDefaultTab, because switchTab dereferences fragmentManager.
        fragmentManager = getSupportFragmentManager();

        bottomBar.setOnSetTabSelectedListener(new BtmBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                switchTab(index);
            }
        });
        selectDefaultTab();
        checkAppVersion();
        // The version check runs for everyone; the sign-in check runs only for a logged-in user.
        if (UserPrefs.isLoggedIn()) {
            checkSignStatus();
        }
        // BIND_AUTO_CREATE creates AlertService if needed, and the binding lasts until onDestroy.
        bindService(new Intent(this, AlertService.class), alertConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Must pass the same alertConnection instance that onCreate bound.
        unbindService(alertConnection);
        super.onDestroy();
    }
}
