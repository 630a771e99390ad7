package com.eltator.jubaofang.webview.inter;

/**
 * What the screens need of the H5 web view.
 */
public interface IWebview {
    void setCallback(WebViewLoadProcess process);

    void loadwebUrl(String url);

    void setVisibility(int visibility);
}
