/*
 * Abstract activity that hosts a WebView built in code inside the act_web layout and loads the URL
 * a subclass returns from onGetFirstPageUrl. The instance initializer builds the WebViewClient
 * before any constructor body runs, so it is ready when onCreate calls initWebView. The client
 * logs page events and cancels loads on certificate errors. It hands tel: and androidamap: links
 * to other apps and turns image loading on once a page finishes. Resume, pause and destroy are
 * forwarded to the WebView, and a close button finishes the activity except in MainActivity.
 */
package com.elvinia.mahu.client.surface.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.elvinia.mahu.client.R;
import com.elvinia.mahu.client.surface.impl.main.MainActivity;

public abstract class CyjWebViewActivity extends BaseActivity {
    /**
     * Chrome client with default behaviour, set on the WebView in initWebView.
     */
    private final WebChromeClient mWebChromeClient = new WebChromeClient();
    private final WebViewClient mWebViewClient;
    /**
     * Fixed to this class's name, so logs from the client carry it whatever the subclass is.
     */
    private final String TAG = CyjWebViewActivity.class.getSimpleName();
    protected ImageButton btnClose;
    protected WebView webView;

    {
        // As an inner class of this instance, the client can reach webView and start activities on
        // this activity.
        mWebViewClient = new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                Log.d(TAG, "onLoadResource: " + url);
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                Log.d(TAG, "onPageCommitVisible: " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(TAG, "onPageFinished: " + url);
                // Images were switched off in initWebView; they are turned on after the first page
                // finishes and stay on for later pages.
                webView.getSettings().setLoadsImagesAutomatically(true);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d(TAG, "onPageStarted: " + url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // On API 23 and up the error's description is logged, otherwise its toString.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Log.d(TAG, "onReceivedError: " + error.getDescription());

                } else {
                    Log.d(TAG, "onReceivedError: " + error.toString());
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.d(TAG, "onReceivedSslError: " + error.toString());
                // Cancelling stops the load, so the page is not shown after any certificate error.
                handler.cancel();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Passes every request through unchanged.
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // These schemes open in another app via ACTION_VIEW; returning true keeps the
                // WebView from loading them, even when no app can handle the link.
                if (url.startsWith("tel:") || url.startsWith("androidamap:")) {  // 监听拨打电话
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        CyjWebViewActivity.this.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.d(TAG, "shouldOverrideUrlLoading: " + e.getMessage());
                    }
                    return true;

                }
                // Other links fall back to the default, which lets the WebView load them itself.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tel:") || url.startsWith("androidamap:")) {  // 监听拨打电话
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        CyjWebViewActivity.this.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.d(TAG, "shouldOverrideUrlLoading: " + e.getMessage());
                    }
                    return true;

                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        };
    }

    private void initWebView() {
        // Created in code and added to web_fl_container, so setContentView must already have run.
        this.webView = new WebView(this);
        WebView webView = this.webView;
        webView.setWebChromeClient(mWebChromeClient);
        webView.setWebViewClient(mWebViewClient);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        ((FrameLayout) this.findViewById(R.id.web_fl_container)).addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The flag comes from another class, and the setting is static, so it applies to every
        // WebView in the process.
        WebView.setWebContentsDebuggingEnabled(com.ab.base.BaseActivity.DEBUG);
        WebSettings websetting = webView.getSettings();
        if (null != websetting) {
            websetting.setJavaScriptEnabled(true);  // 是否起用本地Java脚本

            websetting.setJavaScriptCanOpenWindowsAutomatically(true);   // 是否多开窗口
            websetting.setAllowFileAccess(true);
            // File pages may not read other file URLs or other origins, while file and content
            // access for ordinary loads stays on.
            websetting.setAllowFileAccessFromFileURLs(false);
            websetting.setAllowContentAccess(true);
            websetting.setAllowUniversalAccessFromFileURLs(false);
            websetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            websetting.setSupportZoom(false);                 // 是否支持变焦
            websetting.setBuiltInZoomControls(false);
            websetting.setUseWideViewPort(true);
            websetting.setSupportMultipleWindows(true);
            websetting.setLoadWithOverviewMode(true);
            websetting.setGeolocationEnabled(true);  // 启用地理定位
            websetting.setDatabaseEnabled(true);
            websetting.setDomStorageEnabled(true);
            websetting.setCacheMode(WebSettings.LOAD_DEFAULT);
            websetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);    //开启混合模式
            // Off until onPageFinished turns it on, so the first page's images wait until that
            // page has loaded.
            websetting.setLoadsImagesAutomatically(false);
        }
        // Called during onCreate, so a subclass must be able to return its URL before its own
        // onCreate code after super runs.
        webView.loadUrl(this.onGetFirstPageUrl());
    }

    /**
     * URL of the first page; it is read once, from initWebView.
     */
    public abstract String onGetFirstPageUrl();

    private void onCloseClicked(View view) {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initWebView, which looks up the container and adds the
        // WebView to it.
        this.setContentView(R.layout.act_web);
        this.initWebView();

        this.btnClose = this.findViewById(R.id.web_btn_close);
        this.btnClose.setOnClickListener(this::onCloseClicked);
        // The main screen hides the close button; on other screens it is shown and finishes the
        // activity.
        if (this instanceof MainActivity) {
            this.btnClose.setVisibility(View.GONE);
        } else {
            this.btnClose.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        // The WebView is resumed before the activity's own resume and paused before its own pause.
        if (this.webView != null) {
            this.webView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (this.webView != null) {
            this.webView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView; the view must not be used after this point.
        if (this.webView != null) {
            this.webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Passing true clears disk-cached files as well as the in-memory cache.
     */
    public void clearWebCache() {
        if (this.webView != null) {
            this.webView.clearCache(true);
        }
    }

}
