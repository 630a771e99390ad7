/*
 * Shows a single web page in a dialog: the caller stores the URL, title and web settings through
 * the setters before showing it, and initView applies them when the view is inflated.
 */
package com.eltator.jubaofang.ui;

import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.eltator.jubaofang.R;

/**
 * Shows one web page, such as an agreement, in a dialog; back closes it.
 */
public class CommomWebViewDialog extends BaseDialogFragment {
    private boolean notitle;
    private String url;
    private String title;
    private boolean javaScriptEnabled;
    private boolean domStorageEnabled;

    public void setNotitle(boolean notitle) {
        this.notitle = notitle;
    }

    public void setUrl(String url, String title, boolean javaScriptEnabled, boolean domStorageEnabled) {
        this.url = url;
        this.title = title;
        this.javaScriptEnabled = javaScriptEnabled;
        this.domStorageEnabled = domStorageEnabled;
    }

    @Override
    public int getLayoutId() {
        return R.layout.commom_webview_dialog;
    }

    @Override
    public void initView(View view) {
        if (notitle) {
            // requestWindowFeature only works before the dialog gets its content view, which
            // DialogFragment sets after onCreateView, so this step has to stay in initView.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            getDialog().setTitle(title);
        }
        WebView webView = view.findViewById(R.id.commom_webview);
        WebSettings settings = webView.getSettings();
        // The settings are applied before loadUrl so that the first load already uses them.
        settings.setJavaScriptEnabled(javaScriptEnabled);
        settings.setDomStorageEnabled(domStorageEnabled);
        webView.loadUrl(url);
    }
}
