/*
 * Web client that H5CacheWebview installs from setCallback. Every resource request is handed to
 * the shared cache interceptor, and each finished page calls the WebViewLoadProcess given to the
 * constructor.
 */
package com.eltator.jubaofang.webview.webview;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eltator.jubaofang.webview.inter.WebViewLoadProcess;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * Loads pages through the web cache and reports each finished page to its WebViewLoadProcess.
 */
public class TwWebViewClient extends WebViewClient {
    private final WebViewLoadProcess process;

    public TwWebViewClient(WebViewLoadProcess process) {
        this.process = process;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        process.onLoadFinish();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // When the interceptor returns null, WebView fetches the resource itself as usual.
        return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
    }
}
