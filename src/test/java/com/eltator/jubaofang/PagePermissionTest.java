/*
 * Tests how MainActivity11's web chrome client handles file-chooser and camera requests from the
 * page. When the runtime permission is already held, the chooser starts and its result reaches the
 * page's callback, and camera requests from the page's own origin are granted for video. Without
 * it, a CommonDialog tagged "CommonDialog" explains the need, and its right button requests the
 * permission. Refusal, or the left button, answers the page with an empty array or a deny, and
 * refusal brings up the "权限提醒" settings alert. Further tests cover recreation, returning from
 * settings and destroy.
 */
package com.eltator.jubaofang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.eltator.jubaofang.dialog.CommonDialog;
import com.eltator.jubaofang.ui.MainActivity11;
import com.eltator.jubaofang.webview.util.SPUtils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Picture upload and camera for the page. */
public class PagePermissionTest extends AppTest {
    /**
     * Every value the page callback receives, in arrival order; results.get(1) is the answer to
     * the second chooser.
     */
    private final List<Uri[]> results = new ArrayList<>();
    private final ValueCallback<Uri[]> callback = results::add;

    /**
     * A hand-made PermissionRequest that records what the activity grants or denies. granted stays
     * null until grant is called, which tells a request that was never granted apart from an empty
     * grant.
     */
    private static class WebRequest extends PermissionRequest {
        final String origin;
        final String[] resources;
        String[] granted;
        boolean denied;

        WebRequest(String origin, String... resources) {
            this.origin = origin;
            this.resources = resources;
        }

        /**
         * Default: a camera-only request from the home page's host.
         */
        WebRequest() {
            this("https://www.host.example/", PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        }

        @Override
        public Uri getOrigin() {
            return Uri.parse(origin);
        }

        @Override
        public String[] getResources() {
            return resources;
        }

        @Override
        public void grant(String[] resources) {
            granted = resources;
        }

        @Override
        public void deny() {
            denied = true;
        }
    }

    private static WebChromeClient chrome(MainActivity11 activity) {
        return shadowWebView(activity).getWebChromeClient();
    }

    /**
     * Idles first because showing the dialog goes through a fragment transaction committed on the
     * main looper; returns null when no such dialog is attached.
     */
    private static CommonDialog commonDialog(MainActivity11 activity) {
        idle();
        return (CommonDialog) activity.getFragmentManager().findFragmentByTag("CommonDialog");
    }

    private static String content(CommonDialog dialog) {
        return ((TextView) dialog.getView().findViewById(R.id.common_dialog_content)).getText().toString();
    }

    /**
     * Fetches the newest dialog and checks that it is the settings reminder by its title, read
     * through the AppCompat alert title id.
     */
    private static AlertDialog settingsDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("权限提醒", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        return dialog;
    }

    @Test
    public void fileChooserWithPermissionHandsPickedUriToPage() {
        // Granting before launch lets the chooser open without the explanation dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity11 activity = launchAgreed();
        // True tells the web view that the client keeps the callback and will answer it later.
        assertTrue(chrome(activity).onShowFileChooser(webView(activity), callback, null));
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10086, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // A single data URI comes back to the page as a one-element array.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertArrayEquals(new Uri[]{Uri.parse("content://media/1")}, results.get(0));
    }

    @Test
    public void clipDataGivesEveryUriAndCancelGivesNull() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity11 activity = launchAgreed();
        chrome(activity).onShowFileChooser(webView(activity), callback, null);
        Intent picked = new Intent();
        ClipData clip = ClipData.newRawUri("", Uri.parse("content://media/1"));
        clip.addItem(new ClipData.Item(Uri.parse("content://media/2")));
        // The result carries only clip data and no data URI; both items reach the page in clip
        // order.
        picked.setClipData(clip);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        assertArrayEquals(new Uri[]{Uri.parse("content://media/1"), Uri.parse("content://media/2")}, results.get(0));

        chrome(activity).onShowFileChooser(webView(activity), callback, null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A canceled pick answers with null, unlike a refusal, which answers with an empty array.
        assertNull(results.get(1));
    }

    @Test
    public void fileChooserWithoutPermissionAsksAndGivesEmptyOnRefusal() {
        MainActivity11 activity = launchAgreed();
        chrome(activity).onShowFileChooser(webView(activity), callback, null);
        CommonDialog dialog = commonDialog(activity);
        assertEquals(activity.getString(R.string.jbf_qx_tips), content(dialog));
        // The right button asks for storage permission under the same request code the chooser
        // uses.
        dialog.getView().findViewById(R.id.common_dialog_right).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(10086, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, asked.requestedPermissions);
        // The refusal is delivered by hand; the page's callback then gets an empty array and the
        // settings alert appears.
        activity.onRequestPermissionsResult(10086, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(0, results.get(0).length);
        settingsDialog();

        chrome(activity).onShowFileChooser(webView(activity), callback, null);
        // Declining in the explanation dialog also answers with an empty array.
        commonDialog(activity).getView().findViewById(R.id.common_dialog_left).performClick();
        assertEquals(0, results.get(1).length);
    }

    @Test
    public void cameraWithPermissionIsGranted() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity11 activity = launchAgreed();
        WebRequest request = new WebRequest();
        chrome(activity).onPermissionRequest(request);
        // The grant echoes the requested resources exactly.
        assertArrayEquals(request.getResources(), request.granted);

        WebRequest both = new WebRequest("https://www.host.example/", PermissionRequest.RESOURCE_VIDEO_CAPTURE,
                PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        chrome(activity).onPermissionRequest(both);
        // Of video and audio, only video is granted.
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}, both.granted);
        WebRequest other = new WebRequest("https://other.example/", PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        chrome(activity).onPermissionRequest(other);
        // The origin matters: the same camera request from a different host is denied outright.
        assertNull(other.granted);
        assertTrue(other.denied);
    }

    @Test
    public void cameraRefusedDeniesRequestAndOffersSettings() {
        MainActivity11 activity = launchAgreed();
        WebRequest request = new WebRequest();
        chrome(activity).onPermissionRequest(request);
        CommonDialog dialog = commonDialog(activity);
        assertEquals(activity.getString(R.string.jbf_qx_camera_tips), content(dialog));
        dialog.getView().findViewById(R.id.common_dialog_right).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        // The request code is taken from the recorded request rather than written out as in the
        // chooser test.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // Refusal answers the page with deny, not with an empty grant.
        assertTrue(request.denied);
        assertNull(request.granted);
        settingsDialog();
    }

    @Test
    public void recreatedScreenDropsPermissionDialogOfOldPage() {
        // Stores the flag directly instead of calling launchAgreed, because the test needs the
        // controller to recreate the activity.
        SPUtils.put(app, "IS_AGREE_XIEYI", true);
        ActivityController<MainActivity11> controller = launch();
        chrome(controller.get()).onPermissionRequest(new WebRequest());
        assertNotNull(commonDialog(controller.get()));
        controller.recreate();
        // The new activity has no explanation dialog: the one tied to the old page's request is
        // not restored.
        assertNull(commonDialog(controller.get()));
    }

    @Test
    public void backFromSettingsAsksCameraAgainAndDestroyDeniesPending() {
        SPUtils.put(app, "IS_AGREE_XIEYI", true);
        ActivityController<MainActivity11> controller = launch();
        MainActivity11 activity = controller.get();
        // Feeds a camera refusal under 10010 straight in, with no page request behind it, to reach
        // the settings alert.
        activity.onRequestPermissionsResult(10010, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // The positive button opens the settings screen for a result.
        settingsDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        // Coming back from settings, even with RESULT_CANCELED, makes the activity ask for the
        // camera again under the same code.
        assertEquals(10010, shadowOf(activity).getLastRequestedPermission().requestCode);

        WebRequest request = new WebRequest();
        chrome(activity).onPermissionRequest(request);
        // While the permission request is still unanswered, the page's new request is left waiting
        // rather than denied.
        assertFalse(request.denied);
        controller.pause().stop().destroy();
        // Tearing the screen down answers the waiting request with deny.
        assertTrue(request.denied);
    }
}
