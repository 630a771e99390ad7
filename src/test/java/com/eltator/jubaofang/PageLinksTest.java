/*
 * Tests how MainActivity11's web view client and download listener route navigation from the page.
 * Downloads, .apk links and non-web schemes open a VIEW intent, and ordinary web links stay in the
 * page. A payment-app scheme, when that app is not installed, shows a toast and steps back in
 * history.
 */
package com.eltator.jubaofang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebViewClient;

import com.eltator.jubaofang.ui.MainActivity11;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Links, payments and downloads from the page. */
public class PageLinksTest extends AppTest {
    /**
     * Pops the next started activity, so each call consumes one.
     */
    private Intent nextView() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent;
    }

    @Test
    public void apkAndOtherSchemesGoToViewIntent() {
        MainActivity11 activity = launchAgreed();
        WebViewClient client = shadowWebView(activity).getWebViewClient();
        // Returning true means the client has consumed the link and the web view does not load it.
        assertTrue(client.shouldOverrideUrlLoading(webView(activity), "https://www.host.example/app.apk"));
        assertEquals("https://www.host.example/app.apk", nextView().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(webView(activity), "tel:10086"));
        assertEquals("tel:10086", nextView().getDataString());
        // A plain https link returns false, so the web view loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(webView(activity), "https://www.host.example/a"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void alipayWithoutAppStopsAndGoesBack() {
        MainActivity11 activity = launchAgreed();
        WebViewClient client = shadowWebView(activity).getWebViewClient();
        // Two history entries give goBack a page to return to.
        shadowWebView(activity).pushEntryToHistory("https://www.host.example/pay");
        shadowWebView(activity).pushEntryToHistory("alipays://platformapi/startApp");
        client.onPageStarted(webView(activity), "alipays://platformapi/startApp", null);
        assertEquals("您未安装支付宝，请选择其它支付方式", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowWebView(activity).getGoBackInvocations());

        ShadowToast.reset();
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Once the package is installed, the same start neither toasts nor goes back again, so the
        // count stays at the earlier 1.
        shadowOf(app.getPackageManager()).installPackage(alipay);
        client.onPageStarted(webView(activity), "alipays://platformapi/startApp", null);
        assertNull(ShadowToast.getLatestToast());
        assertEquals(1, shadowWebView(activity).getGoBackInvocations());
    }

    @Test
    public void downloadGoesToViewIntent() {
        MainActivity11 activity = launchAgreed();
        // Only the URL is checked: it becomes the data of the VIEW intent.
        shadowWebView(activity).getDownloadListener()
                .onDownloadStart("https://www.host.example/file.zip", "ua", "", "application/zip", 10);
        assertEquals("https://www.host.example/file.zip", nextView().getDataString());
    }
}
