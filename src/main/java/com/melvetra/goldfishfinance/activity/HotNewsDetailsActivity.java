/*
 * Displays one hot-news article in a WebView and lets the user favorite or share it from a popup
 * menu. onCreate reads the news id, content URL and refresh flag from the intent, sets up and
 * loads the WebView, then calls loadDetails. Its reply supplies the HotNews record and a page-view
 * log id. The first reply enables the title-bar menu and makes this activity the popup's listener,
 * and favorite changes go through toggleFavorite and updateMorePopup to keep hotNews's flag and
 * the popup labels in step. A login event reloads the details; onDestroy reports the page close
 * and posts events for other screens.
 */
package com.melvetra.goldfishfinance.activity;

import android.content.Intent;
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

import com.google.gson.Gson;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.base.SwipeBackVibrateActivity;
import com.melvetra.goldfishfinance.bean.HomeFlushBean;
import com.melvetra.goldfishfinance.bean.HotNews;
import com.melvetra.goldfishfinance.bean.UserInfo;
import com.melvetra.goldfishfinance.config.AppConfig;
import com.melvetra.goldfishfinance.database.UserPrefs;
import com.melvetra.goldfishfinance.database.ToastUtil;
import com.melvetra.goldfishfinance.http.HttpUtil;
import com.melvetra.goldfishfinance.http.ResponseCallback;
import com.melvetra.goldfishfinance.ui.MorePopup;
import com.melvetra.goldfishfinance.ui.Titlebar;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_hot_news_details)
public class HotNewsDetailsActivity extends SwipeBackVibrateActivity implements MorePopup.OnMoreClickListener {

    private static final String TAG = HotNewsDetailsActivity.class.getSimpleName();
    private static final String OPEN_URL = AppConfig.BASE_URL + "/news/hotNewsOpen";
    private static final String CLOSE_URL = AppConfig.BASE_URL + "/news/hotNewsClose";
    private static final String SHARE_URL = AppConfig.BASE_URL + "/news/hotNewsShare";
    private static final String ADD_FAVORITES_URL = AppConfig.BASE_URL + "/news/addFavorites";
    private static final String DELETE_FAVORITES_URL = AppConfig.BASE_URL + "/news/delFavorites";
    @ViewInject(R.id.tbNewsDetails)
    private Titlebar titlebar;
    @ViewInject(R.id.wvNewsDetails)
    WebView webView;
    private String hotNewsId;
    private String contentUrl;
    /**
     * Page-view record id taken from the open reply; onDestroy sends the close request only when
     * it is non-empty.
     */
    private String logId;
    /**
     * Set from the isNeedFlush extra; makes onDestroy post a HomeFlushBean.
     */
    private boolean needFlush;
    HotNews hotNews;
    /**
     * Set by the login event, so the next details reply favorites the article instead of only
     * refreshing the menu.
     */
    private boolean justLoggedIn = false;
    /**
     * True until the first successful details reply, so the page view is counted and the title bar
     * wired up once.
     */
    private boolean isFirstLoad = true;

    @Override
    public void onMoreItemClick(View headerView, View view) {
        switch (view.getId()) {
            case R.id.llMoreShare:
                share(view);
                break;
            case R.id.llMoreCollect:
                if (UserPrefs.isLoggedIn()) {
                    // The popup first shows the current state, then the opposite flag is
                    // requested. Example: favorites 1 sends 0, which picks the delete endpoint; on
                    // success the flag flips to 0 and updateMorePopup shows the unfavorited
                    // labels.
                    if (hotNews.getFavorites() == 1) {
                        MorePopup.getInstance(this).setItems("取消收藏", "分享", R.mipmap.sc_two);
                    } else if (hotNews.getFavorites() == 0) {
                        MorePopup.getInstance(this).setItems("收藏", "分享", R.mipmap.ic_collect);
                    }
                    toggleFavorite(hotNews.getFavorites() == 1 ? 0 : 1);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hotNewsId = getIntent().getStringExtra("hotNewsId");
        contentUrl = getIntent().getStringExtra("contentUrl");
        // Defaults to false when the caller omits the extra.
        needFlush = getIntent().getBooleanExtra("isNeedFlush", false);
        //设置WebView属性，能够执行Javascript脚本
        webView.getSettings().setJavaScriptEnabled(true);
        //支持缩放
        webView.getSettings().setBuiltInZoomControls(true);
        //自适应屏幕
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        //关闭缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //适配5.0版本，可调用http或https的资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //允许加载网络图片
        webView.getSettings().setBlockNetworkImage(false);
        // 加载需要显示的网页
        webView.loadUrl(contentUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links load in this same WebView, and returning true marks them handled, so
                // navigation stays inside the activity.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }
        });
        // The menu icon stays hidden until setupTitlebar runs after the first details reply, so
        // the popup can't open before hotNews is set.
        titlebar.getRightImg().setVisibility(View.GONE);
        loadDetails(hotNewsId);
    }

    private void share(View view) {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();//关闭sso授权
        /**指定分享标题、分享文字、分享图片、分享跳转的url**/
        oks.setUrl(hotNews.getContentUrl());// url仅在微信（包括好友和朋友圈）中使⽤
        oks.setTitle(hotNews.getTitle());
        oks.setTitleUrl(hotNews.getContentUrl());
        oks.setText(hotNews.getSummary());
        oks.setImageUrl(hotNews.getSmallPic());// ⽹络图⽚url
        oks.setSite(getString(R.string.app_name));// 分享此内容的网站名称，仅在QQ空间使用
        oks.setSiteUrl(hotNews.getContentUrl());// 分享此内容的网站地址，仅在QQ空间使⽤
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Sina Weibo gets no separate URL, so the content URL is appended to the text;
                // other platforms get the summary alone.
                if ("SinaWeibo".equals(platform.getName())) {
                    paramsToShare.setUrl(null);
                    paramsToShare.setText(hotNews.getSummary() + " " + hotNews.getContentUrl());
                } else {
                    paramsToShare.setText(hotNews.getSummary());
                }
                // The platform's sort id goes to reportShare, which maps it to a channel name.
                reportShare(hotNewsId, String.valueOf(platform.getSortId()));
            }
        });
// 启动分享GUI
        oks.show(this);
    }

    private void loadDetails(String hotNewsId) {
        Map<String, Object> params = new HashMap<>();
        params.put("hotNewsId", hotNewsId);
        // True only on the first request, so a reload after the login event does not count a
        // second page view.
        params.put("isCountPageView", isFirstLoad);
        HttpUtil.postJson(OPEN_URL,
                HttpUtil.toJson(params), new ResponseCallback<String>() {

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        if (mJsonStr != null) {
                            Gson jsonParser = new Gson();
                            // The reply is parsed into a generic map and its newsDetail entry
                            // re-serialized to JSON, because HotNews.getHotNews takes a JSON
                            // string.
                            Map<String, Object> object = jsonParser.fromJson(mJsonStr, Map.class);
                            String newsDetailJson = jsonParser.toJson(object.get("newsDetail"));
                            hotNews = HotNews.getHotNews(newsDetailJson);
                            if (hotNews == null) {
                                // An empty HotNews replaces a null parse result, so the code below
                                // and the later handlers can call its getters.
                                hotNews = new HotNews();
                            }
                            //详情页面已经获取，如果非收藏状态,且刚刚登录则标注为收藏状态
                            if (hotNews.getFavorites() == 1 || !justLoggedIn) {
                                logId = jsonParser.toJson(object.get("logHotNewsPageviewId")) == "0" ? "0" : jsonParser.toJson(object.get("logHotNewsPageviewId"));
                                updateMorePopup();
                            } else {
                                toggleFavorite(1);
                            }
                            // The server's URL is loaded only when the caller passed no URL, so
                            // the page loads once either way.
                            if (contentUrl == null || "".equals(contentUrl)) {
                                contentUrl = hotNews.getContentUrl();
                                webView.loadUrl(hotNews.getContentUrl());
                            }
                            // Only the first reply wires up the title-bar menu and registers this
                            // activity as the popup's click listener.
                            if (isFirstLoad) {
                                hotNews.setPageView(hotNews.getPageView());
                                setupTitlebar();
                                MorePopup.getInstance(HotNewsDetailsActivity.this).setOnMoreClickListener(HotNewsDetailsActivity.this);
                            }
                            isFirstLoad = false;
                        }

                    }
                }
        );
    }

    private void reportShare(String hotNewsId, String sortId) {
        // Sort ids not listed here fall back to "Other"; for example "4" reports "Wechat" and "9"
        // reports "SinaWeibo".
        String shareChannel = "Other";
        if ("9".equals(sortId)) {
            shareChannel = "SinaWeibo";
        } else if ("4".equals(sortId)) {
            shareChannel = "Wechat";
        } else if ("5".equals(sortId)) {
            shareChannel = "WechatMoments";
        } else if ("7".equals(sortId)) {
            shareChannel = "QQ";
        } else if ("8".equals(sortId)) {
            shareChannel = "QZone";
        }
        Map<String, String> params = new HashMap<>();
        params.put("hotNewsId", hotNewsId);
        params.put("shareChannel", shareChannel);
        HttpUtil.postJson(SHARE_URL,
                HttpUtil.toJson(params), new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        //分享数加1
                        hotNews.setShare(hotNews.getShare() + 1);
                    }
                }
        );
    }

    private void closePageView(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        // The close is sent as a PUT carrying the page-view log id.
        HttpUtil.putJson(CLOSE_URL,
                HttpUtil.toJson(params), new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                    }
                }
        );
    }

    //isFavorite：0-删除收藏1-新增收藏
    private void toggleFavorite(final int isFavorite) {
        // isFavorite 1 selects the add endpoint and any other value the delete endpoint; both send
        // only the news id.
        String url = isFavorite == 1 ? ADD_FAVORITES_URL : DELETE_FAVORITES_URL;
        Map<String, String> params = new HashMap<>();
        params.put("hotNewsId", hotNewsId);
        HttpUtil.postJson(url,
                HttpUtil.toJson(params), new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        if (mJsonStr != null) {
                            String toastMsg = mJsonStr.replace("\"", "");
                            ToastUtil.showToast(toastMsg);
                            //切换收藏状态
                            hotNews.setFavorites(hotNews.getFavorites() == 1 ? 0 : 1);
                            updateMorePopup();
                        }
                    }
                }
        );
    }

    private void updateMorePopup() {
        // Any value other than 1 counts as unfavorited; the popup is closed after its labels are
        // refreshed.
        if (hotNews.getFavorites() == 1) {
            MorePopup.getInstance(this).setItems("取消收藏", "分享", R.mipmap.sc_two);
        } else {
            MorePopup.getInstance(this).setItems("收藏", "分享", R.mipmap.ic_collect);
        }
        MorePopup.getInstance(this).dismiss();
    }

    //初始化设置Titlebar
    private void setupTitlebar() {
        titlebar.getRightImg().setVisibility(View.VISIBLE);
        titlebar.setOnClickMenuListener(new Titlebar.MenuClickListener() {
            @Override
            public void onMenuClick(View view) {
                switch (view.getId()) {
                    case R.id.right_img:
                        // The popup is shown first, then its labels are set from hotNews's
                        // favorite flag.
                        MorePopup.getInstance(HotNewsDetailsActivity.this).show(titlebar);
                        if (hotNews != null && hotNews.getFavorites() == 1) {
                            MorePopup.getInstance(HotNewsDetailsActivity.this).setItems("取消收藏", "分享", R.mipmap.sc_two);
                        } else if (hotNews.getFavorites() == 0) {
                            MorePopup.getInstance(HotNewsDetailsActivity.this).setItems("收藏", "分享", R.mipmap.ic_collect);
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //关闭页面时：发送关闭信息
        if (logId != null && !"".equals(logId)) {
            closePageView(logId);
            EventBus.getDefault().post(hotNews);
        }
        if (needFlush) {
            //发送刷新资讯列表界面
            EventBus.getDefault().post(new HomeFlushBean());
        }
    }


    /**
     * When a UserInfo event is delivered on the main thread, this marks the login and refetches
     * the details; with justLoggedIn set, that reply favorites the article if it is not already
     * favorited.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userInfoEvent(UserInfo userInfo) {
        justLoggedIn = true;
        loadDetails(hotNewsId);
    }

}
