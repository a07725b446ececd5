/*
 * Shows one fixed web page in a WebView with JavaScript turned on. A WebViewClient keeps every
 * link inside the same view and logs page finish and load errors. A WebChromeClient logs loading
 * progress until it reaches 100.
 */
package com.melvetra.goldfishfinance.activity;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_studio)
public class StudioActivity extends BaseActivity {
    @ViewInject(R.id.context_web)
    private WebView webView;

    private static final String TAG = StudioActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initWebView();
    }

    private void initWebView() {

        webView.loadUrl("http://subtitles.example/sewise/sewise_subtitles/test.html");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i(TAG, "onPageFinished success...........");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.i(TAG, "onPageFinished Error...........");
            }
        });


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // 100 is full progress and is logged as success; every smaller value is logged as
                // still loading, followed by the raw number.
                if (newProgress == 100) {
                    Log.i(TAG, "success...........");
                } else {
                    Log.i(TAG, "loading.............");
                }

                Log.i(TAG, "---" + newProgress);
            }
        });
    }


}
