package com.eltator.jubaofang.webview.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.eltator.jubaofang.webview.inter.IWebview;
import com.eltator.jubaofang.webview.inter.WebViewLoadProcess;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * The H5 web view: JavaScript and DOM storage on (the pages are hash-routed H5 pages), and its
 * requests go through the web cache by way of {@link TwWebViewClient}.
 */
public class H5CacheWebview extends WebView implements IWebview {
    public H5CacheWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebViewCacheInterceptorInst.getInstance().init(context.getApplicationContext());
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    @Override
    public void setCallback(WebViewLoadProcess process) {
        setWebViewClient(new TwWebViewClient(process));
    }

    @Override
    public void loadwebUrl(String url) {
        loadUrl(url);
    }
}
