/*
 * Shows one basic classroom entry, received as the "baseClassroom" parcelable extra, in a WebView
 * and lets the user share it from the titlebar's right menu. On creation it reports the opening to
 * the server. The response is kept in jsonData and sent back as the id of the close request when
 * the screen is destroyed. Successful opens and shares raise the entry's view and share counts,
 * and the entry is posted on the default EventBus so the list screen can update its row.
 */
package com.melvetra.goldfishfinance.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.base.SwipeBackVibrateActivity;
import com.melvetra.goldfishfinance.bean.BaseClassroom;
import com.melvetra.goldfishfinance.config.AppConfig;
import com.melvetra.goldfishfinance.http.HttpUtil;
import com.melvetra.goldfishfinance.http.ResponseCallback;
import com.melvetra.goldfishfinance.ui.ShadeTextView;
import com.melvetra.goldfishfinance.ui.Titlebar;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_base_classname_details)
public class BaseClassroomDetailsActivity extends SwipeBackVibrateActivity implements Titlebar.MenuClickListener {
    private static final String openUrl = AppConfig.BASE_URL + "/basicsclass/basicsOpen";
    private static final String closeUrl = AppConfig.BASE_URL + "/basicsclass/basicsClose";
    private static final String shareUrl = AppConfig.BASE_URL + "/basicsclass/share";
    private static final String TAG = BaseClassroomActivity.class.getSimpleName();
    @ViewInject(R.id.webBCDetails)
    WebView webView;
    @ViewInject(R.id.tbBCDetails)
    Titlebar titlebar;
    /**
     * The callbacks mutate this object, and the same object is posted on EventBus, so subscribers
     * see the updated counters.
     */
    BaseClassroom classroom;
    /**
     * Stays null until the open request succeeds; while null, onDestroy sends no close request.
     */
    private String jsonData;

    /**
     * 浏览之后，关闭某条记录
     *
     * @param jsonData 开启之后返回的数据
     */
    private void closeClass(String jsonData) {
        Map<String, Object> params = new HashMap<>();
        // The open response is sent unchanged as the id.
        params.put("id", jsonData);
        HttpUtil.putJson(closeUrl, HttpUtil.toJson(params), new ResponseCallback<String>() {
        });
    }

    /**
     * 分享接口
     *
     * @param classId   基础课堂的ID
     * @param shareType 渠道ID
     */
    private void recordShare(String classId, String shareType) {
        // Maps the platform sort id, passed as a string, to the channel name the server records.
        // Any unlisted id is sent as "Other".
        String shareChannel = "Other";
        if ("9".equals(shareType)) {
            shareChannel = "SinaWeibo";
        } else if ("4".equals(shareType)) {
            shareChannel = "Wechat";
        } else if ("5".equals(shareType)) {
            shareChannel = "WechatMoments";
        } else if ("7".equals(shareType)) {
            shareChannel = "QQ";
        } else if ("8".equals(shareType)) {
            shareChannel = "QZone";
        }
        Map<String, Object> params = new HashMap<>();
        params.put("baseClassroomId", classId);
        params.put("shareChannel", shareChannel);
        // On success the share string goes up by one, for example "5" becomes "6".
        HttpUtil.postJson(shareUrl, HttpUtil.toJson(params), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // A missing or empty share count counts as 0.
                classroom.setShare("" + (TextUtils.isEmpty(classroom.getShare()) ? 1
                        : Integer.parseInt(classroom.getShare()) + 1));
                // Posted right after each successful share, so the list sees the new count without
                // waiting for this screen to close.
                EventBus.getDefault().post(classroom);
            }
        });
    }

    /**
     * 开启某条记录
     *
     * @param id 基础课程的id
     */
    private void openClass(String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("baseClassroomId", id);
        HttpUtil.postJson(openUrl, HttpUtil.toJson(params), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (mJsonStr != null) {
                    // A view is counted only after the server accepts the open and returns
                    // non-null data.
                    classroom.setPageViews(classroom.getPageViews() + 1);
                    jsonData = mJsonStr;

                }

            }
        });
    }

    /**
     * 显示分享的Dialog
     */
    private void showShareDialog() {
        // The SDK is initialised each time, before the share dialog is built.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(classroom.getTitle());
        oks.setTitleUrl(classroom.getContenUrl());
        oks.setImageUrl(classroom.getSmallPic());
        oks.setUrl(classroom.getContenUrl());
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(classroom.getContenUrl());
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // 新浪微博的分享文本附带链接
                if (platform.getSortId() == 9) {
                    paramsToShare.setText(classroom.getSummary() + " " + classroom.getContenUrl() + "");
                } else {
                    paramsToShare.setText(classroom.getSummary());
                }
                // Recording happens in this callback, once for each platform the user picks, with
                // its sort id as the share type.
                recordShare("" + classroom.getId(), platform.getSortId() + "");
            }
        });
        oks.show(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        classroom = getIntent().getParcelableExtra("baseClassroom");
        String title;
        // Example: a 20-character title shows its first 14 characters plus "...", so the title is
        // at most 17 characters.
        if (classroom.getTitle().length() > 14) {
            title = classroom.getTitle().substring(0, 14) + "...";
        } else {
            title = classroom.getTitle();
        }
        ((ShadeTextView) titlebar.findViewById(R.id.title)).setText(title);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.getSettings().setBlockNetworkImage(false);
        webView.loadUrl(classroom.getContenUrl());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });
        // The open request goes out once per creation, so each visit to the screen counts one
        // view.
        openClass("" + classroom.getId());
        titlebar.setOnClickMenuListener(this);
    }

    @Override
    protected void onDestroy() {
        // A close request is sent only when a successful open left data to close with.
        if (jsonData != null && !"".equals(jsonData)) {
            closeClass(jsonData);
        }
        // Passed on every exit so BaseClassroomActivity.updateList can refresh the row's counters.
        EventBus.getDefault().post(classroom);
        super.onDestroy();
    }

    @Override
    public void onMenuClick(View v) {
        switch (v.getId()) {
            case R.id.right_menu:
                showShareDialog();
                break;
        }
    }
}
