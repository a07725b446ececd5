/*
 * Shows an expert opinion page from the intent's contentUrl in a WebView and reports viewing and
 * sharing to the server. onCreate sends an open request and keeps its JSON response in
 * openResponse. onDestroy sends that response back in a close request, posts the intent's
 * RoomPoint on the EventBus, and posts a HomeFlushBean when isNeedFlush was set. The title bar's
 * right menu opens the share dialog, and each share reports its channel. The view and share counts
 * on the RoomPoint rise only after the matching request succeeds.
 */
package com.melvetra.goldfishfinance.activity;

import android.os.Build;
import android.os.Bundle;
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
import com.melvetra.goldfishfinance.bean.HomeFlushBean;
import com.melvetra.goldfishfinance.bean.RoomPoint;
import com.melvetra.goldfishfinance.config.AppConfig;
import com.melvetra.goldfishfinance.http.HttpUtil;
import com.melvetra.goldfishfinance.http.ResponseCallback;
import com.melvetra.goldfishfinance.ui.Titlebar;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 观点详情
 */
@ContentView(R.layout.activity_opinion_details)
public class OpinionDetailsActivity extends SwipeBackVibrateActivity implements Titlebar.MenuClickListener{
    private static final String TAG=OpinionDetailsActivity.class.getSimpleName();
    /**
     * The open, close and share endpoints all sit under AppConfig.baseUrl.
     */
    private static final String expertViewOpenUrl=AppConfig.baseUrl+"/expertview/expertViewOpen";
    private static final String expertViewCloseUrl=AppConfig.baseUrl+"/expertview/expertViewClose";
    private static final String shareUrl=AppConfig.baseUrl+"/expertview/share";
    @ViewInject(R.id.webOption)
    private WebView webView;

    @ViewInject(R.id.tbOption)
    private Titlebar titleBar;
    /**
     * Taken from the "id" extra; it is sent as "experViewId" on open and as "expertId" on share.
     */
    private String expertId;
    /**
     * Holds the open call's raw JSON text; a non-empty value is what makes onDestroy send the
     * close request.
     */
    private String openResponse;
    private String contentUrl;
    private String picUrl;
    private String shareTitle;
    private String summary;
    /**
     * Null when the "data" extra is missing. Its counters change in the request callbacks, and it
     * is posted on the EventBus in onDestroy.
     */
    RoomPoint roomPoint;
    boolean needFlush=false;

    // 打开专家观点浏览
    private void openExpertView(String expertViewId) {
        // The response is stored and the page-view count is raised only when the callback's
        // mJsonStr is non-null.
        Map<String, Object> params = new HashMap<>();
        params.put("experViewId", expertViewId);
        HttpUtil.postJson(expertViewOpenUrl, HttpUtil.toJson(params), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (mJsonStr != null) {
                    openResponse=mJsonStr;
                    if(roomPoint!=null) {
                        roomPoint.setPageView(roomPoint.getPageView() + 1);
                    }
                }
            }
        });
    }

    // 观点分享
    private void recordShare(String expertViewId, String platformId) {
        // Maps the platform's sort id to a channel name; any id not listed maps to "Other". For
        // example, "7" becomes "QQ" and "9" becomes "SinaWeibo".
        String shareChannel="Other";

        if("9".equals(platformId)) shareChannel="SinaWeibo";
        else if("4".equals(platformId)) shareChannel="Wechat";
        else if("5".equals(platformId)) shareChannel="WechatMoments";
        else if("7".equals(platformId)) shareChannel="QQ";
        else if("8".equals(platformId)) shareChannel="QZone";
        Map<String, Object> params = new HashMap<>();
        params.put("expertId", expertViewId);
        params.put("shareChannel", shareChannel);
        HttpUtil.postJson(shareUrl, HttpUtil.toJson(params), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if(roomPoint!=null){
                    roomPoint.setShare(roomPoint.getShare()+1);
                }
            }
        });
    }

    // 关闭专家观点浏览
    private void closeExpertView(String openResp) {
        Map<String, Object> params = new HashMap<>();
        // Sends the whole stored open response under "id", as a PUT request.
        params.put("id", openResp);
        HttpUtil.putJson(expertViewCloseUrl, HttpUtil.toJson(params), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
            }
        });
    }

    /**
     * Initialises ShareSDK and fills one OnekeyShare with the title, image and content URL. The
     * callback then adjusts the text for each platform.
     */
    private void showShareDialog(){
        // 初始化
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(shareTitle);
        oks.setTitleUrl(contentUrl);
        oks.setImageUrl(picUrl);
        oks.setUrl(contentUrl);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(contentUrl);

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // For SinaWeibo the URL is cleared and appended to the text instead, giving the
                // summary, a space, then contentUrl; other platforms get the summary alone.
                if("SinaWeibo".equals(platform.getName())){
                    paramsToShare.setUrl(null);
                    paramsToShare.setText(summary+" "+contentUrl);
                }else {
                    paramsToShare.setText(summary);
                }
                // The sort id goes to recordShare as a string so it can be matched against the
                // string ids there.
                recordShare(expertId, String.valueOf(platform.getSortId()));
            }
        });
        // 分享界面以Dialog的形式弹出
        oks.show(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All share fields and the RoomPoint come from the intent, so a missing extra stays null.
        expertId = getIntent().getStringExtra("id");
        picUrl = getIntent().getStringExtra("pic");
        shareTitle=getIntent().getStringExtra("title");
        summary=getIntent().getStringExtra("summary");
        contentUrl=getIntent().getStringExtra("contentUrl");
        roomPoint=getIntent().getParcelableExtra("data");
        needFlush=getIntent().getBooleanExtra("isNeedFlush",false);

        // The open request is asynchronous and does not wait for the page to load.
        openExpertView(expertId);
        // 设定web页面支持js
        webView.getSettings().setJavaScriptEnabled(true);
        // 设定图片自适应窗口
        webView.getSettings().setBuiltInZoomControls(true);
        // The wide viewport and overview mode together scale the page to fit the screen width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // LOAD_NO_CACHE fetches the page from the network on each load.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // setMixedContentMode exists only from Lollipop, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.getSettings().setBlockNetworkImage(false);
        webView.loadUrl(contentUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);// 使用当前WebView处理跳转
                return true;
            }
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // 加载失败的时候会回调这个方法，failingUrl 当前失败的url
            }
        });
        titleBar.setOnClickMenuListener(this);
    }

    @Override
    protected void onDestroy() {
        // The close request is sent only if the open request produced a non-empty response.
        // Listeners get the updated RoomPoint, and a HomeFlushBean when needFlush is set.
        super.onDestroy();
        if(openResponse!=null&&!("").equals(openResponse)) {
            closeExpertView(openResponse);
        }
        if(roomPoint!=null){
            EventBus.getDefault().post(roomPoint);
        }
        if(needFlush){
            EventBus.getDefault().post(new HomeFlushBean());
        }
    }

    @Override
    public void onMenuClick(View v) {
        // Only the right menu is handled; it opens the share dialog.
        switch (v.getId()){
            case R.id.right_menu:
                showShareDialog();
                break;
        }
    }
}
