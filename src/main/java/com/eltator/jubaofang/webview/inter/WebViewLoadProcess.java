package com.eltator.jubaofang.webview.inter;

/**
 * Told when the web view has finished loading a page.
 */
public interface WebViewLoadProcess {
    void onLoadFinish();
}
