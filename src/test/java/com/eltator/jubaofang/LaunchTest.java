/*
 * Launch tests for MainActivity11. The first start loads the default home URL into a hidden web
 * view behind a loading page and swaps the two when the page finishes, and a domain saved in
 * preferences replaces the default. The tests also check the navigation-bar detection and the
 * hiding and restoring of system UI flags.
 */
package com.eltator.jubaofang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.Window;

import com.eltator.jubaofang.ui.MainActivity11;

import org.junit.Test;
import org.robolectric.shadows.ShadowDisplay;

/** Launch, home page, system bars. */
public class LaunchTest extends AppTest {
    @Test
    public void launchLoadsHomePageBehindLoadingPage() {
        MainActivity11 activity = launch().get();
        String url = shadowWebView(activity).getLastLoadedUrl();
        boolean agreement = activity.getFragmentManager().findFragmentByTag("dialog") != null;
        System.out.println("MainActivity11 came up: web view loads " + url + "; agreement dialog shown: " + agreement);

        assertEquals("https://www.host.example/wap/index.html?type=1&os=android&app_version=1.0.0#/home", url);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        View readyPage = activity.findViewById(R.id.tw_homepage_readypage);
        assertEquals(View.VISIBLE, readyPage.getVisibility());
        // The page is loaded while the web view stays hidden behind the loading page.
        assertFalse(webView(activity).isShown());

        // Calling onPageFinished directly finishes the load in the test; the callback then shows
        // the web view and hides the loading page.
        shadowWebView(activity).getWebViewClient().onPageFinished(webView(activity), url);
        assertEquals(View.VISIBLE, webView(activity).getVisibility());
        assertEquals(View.GONE, readyPage.getVisibility());
    }

    @Test
    public void storedDomainWinsOverDefault() {
        // commit writes synchronously before launch. The saved "?a=1$#/home" comes back as
        // "?a=1&app_version=1.0.0#/home": the $ before the hash is replaced by &app_version= and
        // the version.
        app.getSharedPreferences("jbf_config", 0).edit().putString("domain", "https://m.host.example/?a=1$#/home").commit();
        MainActivity11 activity = launchAgreed();
        assertEquals("https://m.host.example/?a=1&app_version=1.0.0#/home", shadowWebView(activity).getLastLoadedUrl());
    }

    @Test
    public void systemBarsAndNavigationBar() {
        MainActivity11 activity = launchAgreed();
        ShadowDisplay display = shadowOf(activity.getWindowManager().getDefaultDisplay());
        // A real height of 1920 above the usable 1794 means 126 pixels go to a navigation bar;
        // equal heights mean there is none.
        display.setHeight(1794);
        display.setRealHeight(1920);
        assertTrue(activity.checkDeviceHasNavigationBar());
        display.setRealHeight(1794);
        assertFalse(activity.checkDeviceHasNavigationBar());

        View decor = activity.getWindow().getDecorView();
        activity.hideNavigationBar();
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        activity.onWindowFocusChanged(true);
        // Regaining focus resets the decor flags to plain visible, clearing the hide flag.
        assertEquals(View.SYSTEM_UI_FLAG_VISIBLE, decor.getSystemUiVisibility());
    }
}
