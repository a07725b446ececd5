/*
 * Shows a fixed web page in a WebView with JavaScript, zoom controls, a wide viewport and no
 * caching; links that are tapped load inside the same view.
 */
package com.melvetra.goldfishfinance.activity;

import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.base.SwipeBackVibrateActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_cheats)
public class CheatsActivity extends SwipeBackVibrateActivity {

    @ViewInject(R.id.webView)
    WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true); //设置支持缩放
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // LOAD_NO_CACHE makes every load go to the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed content setting exists only from API 21, hence the version check.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        String url = "http://www.finance-app.example/app-h5/technicalTips/soleCatalog.html";
        webView.getSettings().setBlockNetworkImage(false);
        webView.loadUrl(url);
        // Loading the tapped URL in the same view and returning true keeps navigation inside the
        // WebView; load errors are ignored.
        webView.setWebViewClient(new WebViewClient() {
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
