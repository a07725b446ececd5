/*
 * Shows an advert's web page in an embedded WebView. The advert comes from the launching intent's
 * "advert" parcelable extra and supplies both the title-bar text and the URL. Before the page
 * loads, the WebView gets JavaScript, zoom controls, a wide viewport and overview mode, with
 * caching turned off.
 */
package com.melvetra.goldfishfinance.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.base.BaseActivity;
import com.melvetra.goldfishfinance.bean.AdvertBean;
import com.melvetra.goldfishfinance.ui.Titlebar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_advert_details)
public class AdvertDetailsActivity extends BaseActivity {
    private String advertUrl;
    private AdvertBean advert;

    @ViewInject(R.id.advertWV)
    WebView webView;
    @ViewInject(R.id.advertTB)
    Titlebar titlebar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Callers must put an AdvertBean under "advert", because the next line calls getName() on
        // it directly.
        advert = getIntent().getParcelableExtra("advert");
        titlebar.setTitle(advert.getName());
        advertUrl = advert.getAdvertUrl();
        webView.getSettings().setJavaScriptEnabled(true);
        // 如果页面中链接，如果希望点击链接继续在当前browser中响应，
        // 而不是新开Android的系统browser中响应该链接，必须覆盖 webview的WebViewClient对象。
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl(advertUrl);
        // Links tapped inside the page are loaded into this same WebView, and returning true stops
        // the system from handing them to another app. onReceivedError does nothing, so a failed
        // load is left as the WebView shows it.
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
    }
}
