/*
 * Tests, under Robolectric, how MainActivity11 and BaniService end the app. Launching the activity
 * starts BaniService, which posts foreground notification 1; the first action on that notification
 * holds an intent that, delivered to the activity, must stop the service, remove the notification
 * and finish the activity. The same exit action in the launch intent must end things during
 * create, before the layout exists. The back key first walks the web view history and exits only
 * once there is nothing to go back to.
 */
package com.eltator.jubaofang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.eltator.jubaofang.service.BaniService;
import com.eltator.jubaofang.ui.MainActivity11;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

/** The foreground service, its exit action and the back key. */
public class ServiceExitTest extends AppTest {
    /**
     * Takes the next stop recorded by the shadow application, so each call checks one separate
     * stop of BaniService.
     */
    private void assertServiceStopped() {
        assertEquals(BaniService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void exitActionStopsServiceAndEndsApp() {
        ActivityController<MainActivity11> controller = launch();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BaniService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) runs onStartCommand with no flags and start id 1, which is where the
        // foreground notification is posted.
        BaniService service = Robolectric.buildService(BaniService.class, started).create().startCommand(0, 1).get();
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertNotNull(notifications.getNotification(1));

        Notification.Action action = shadowOf(service).getLastForegroundNotification().actions[0];
        assertEquals("退出", action.title.toString());
        // The intent saved in the action's PendingIntent is what a tap on the action would
        // deliver.
        Intent exit = shadowOf(action.actionIntent).getSavedIntent();
        // newIntent hands the exit intent to the running activity, as a tap would.
        expectExit(() -> controller.newIntent(exit));
        assertServiceStopped();
        assertNull(notifications.getNotification(1));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void exitIntentAtLaunchEndsBeforeLayout() {
        ActivityController<MainActivity11> controller = Robolectric.buildActivity(MainActivity11.class,
                launchIntent().setAction(MainActivity11.ACTION_APP_EXIT));
        expectExit(controller::create);
        assertServiceStopped();
        // A missing web view shows that create stopped before the layout was inflated.
        assertNull(controller.get().findViewById(R.id.tw_game_webview));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void backGoesThroughHistoryThenExits() {
        MainActivity11 activity = launchAgreed();
        // With two pushed entries the web view can go back exactly once.
        shadowWebView(activity).pushEntryToHistory("https://www.host.example/wap/index.html#/home");
        shadowWebView(activity).pushEntryToHistory("https://www.host.example/wap/index.html#/mine");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // True means the activity consumed the key and did not finish.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowWebView(activity).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // With no earlier entry left, the second back is expected to exit.
        expectExit(() -> activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(activity.isFinishing());
    }
}
