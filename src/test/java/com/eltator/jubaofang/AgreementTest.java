/*
 * Robolectric tests of the first-run agreement dialog, which MainActivity11 adds under the tag
 * "dialog" and whose outcome is kept in the IS_AGREE_XIEYI preference. They cover agreeing (flag
 * stored, dialog gone, no dialog on the next launch), screen recreation, and refusing (process
 * exit, nothing stored). They also cover the clickable agreement titles that open a web dialog,
 * and the no-network case where a warning appears and the titles stay plain text.
 */
package com.eltator.jubaofang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.eltator.jubaofang.ui.JbfXieyiDialog;
import com.eltator.jubaofang.ui.MainActivity11;
import com.eltator.jubaofang.webview.util.SPUtils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The agreement dialog on first run. */
public class AgreementTest extends AppTest {
    private static JbfXieyiDialog xieyi(MainActivity11 activity) {
        // Returns null when no fragment carries that tag, which is how the later launch proves the
        // dialog is skipped.
        return (JbfXieyiDialog) activity.getFragmentManager().findFragmentByTag("dialog");
    }

    private boolean agreed() {
        // An unset key reads as the false default, so a test that never agreed sees false.
        return (boolean) SPUtils.get(app, "IS_AGREE_XIEYI", false);
    }

    @Test
    public void agreeStoresFlagAndClosesDialog() {
        JbfXieyiDialog dialog = xieyi(launch().get());
        assertTrue(dialog.getDialog().isShowing());
        dialog.getView().findViewById(R.id.jbf_tv_tongyi).performClick();
        // Lets queued main-looper work run so that the dismissal and the preference write have
        // happened before the asserts.
        idle();
        assertTrue(agreed());
        assertFalse(dialog.isAdded());
        assertNull(xieyi(launch().get()));
    }

    @Test
    public void recreatedScreenKeepsOneWorkingDialog() {
        ActivityController<MainActivity11> controller = launch();
        controller.recreate();
        idle();
        // Exactly one fragment: the restored dialog, with no second copy added by the new
        // onCreate, and its agree button still works.
        assertEquals(1, controller.get().getFragmentManager().getFragments().size());
        JbfXieyiDialog dialog = xieyi(controller.get());
        dialog.getView().findViewById(R.id.jbf_tv_tongyi).performClick();
        idle();
        assertTrue(agreed());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void refuseEndsProcessAndStoresNothing() {
        JbfXieyiDialog dialog = xieyi(launch().get());
        expectExit(() -> dialog.getView().findViewById(R.id.jbf_tv_jujue).performClick());
        assertFalse(agreed());
    }

    @Test
    public void titleOpensItsPage() {
        MainActivity11 activity = launch().get();
        TextView text = xieyi(activity).getView().findViewById(R.id.jbf_xieyi_text);
        SpannableString spanned = new SpannableString(text.getText());
        int index = text.getText().toString().indexOf("《挂网协议》");
        // A one-character range at the title's start finds the span covering it; clicking it opens
        // the web dialog tagged "twPayDialog".
        spanned.getSpans(index, index + 1, ClickableSpan.class)[0].onClick(text);
        idle();
        WebView page = activity.getFragmentManager().findFragmentByTag("twPayDialog").getView().findViewById(R.id.commom_webview);
        assertEquals("https://www.agreement-host.example/wap/index.html?os=android#/unionpayagreement",
                shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        // The text carries four clickable titles in all.
        assertEquals(4, spanned.getSpans(0, spanned.length(), ClickableSpan.class).length);
    }

    @Test
    public void noNetworkWarnsAndLeavesTitlesPlain() {
        // Clearing the active network makes the connectivity check report no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TextView text = xieyi(launch().get()).getView().findViewById(R.id.jbf_xieyi_text);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("温馨提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        SpannableString spanned = new SpannableString(text.getText());
        assertEquals(0, spanned.getSpans(0, spanned.length(), ClickableSpan.class).length);
    }
}
