/*
 * Shows a web page whose address comes in the "contentUrl" extra, with JavaScript, zoom, a wide
 * viewport and caching off. Links open inside the same view. When launched with "isNeedFlush"
 * true, the activity posts a HomeFlushBean on the default EventBus as it is destroyed, so
 * subscribers can reload home content.
 */
package com.melvetra.goldfishfinance.activity;

import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.base.SwipeBackVibrateActivity;
import com.melvetra.goldfishfinance.bean.HomeFlushBean;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_banner_quotation)
public class BannerQuotationActivity extends SwipeBackVibrateActivity {
    @ViewInject(R.id.wvBQuotation)
    WebView webView;
    String contentUrl;
    private boolean isNeedFlush;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentUrl = getIntent().getStringExtra("contentUrl");
        isNeedFlush = getIntent().getBooleanExtra("isNeedFlush", false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // setMixedContentMode exists only from Lollipop (API 21), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.getSettings().setBlockNetworkImage(false);
        webView.loadUrl(contentUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The extra defaults to false, so the event is posted only when the caller asked for it.
        if (isNeedFlush) {
            EventBus.getDefault().post(new HomeFlushBean());
        }
    }
}
