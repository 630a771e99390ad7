/*
 * Base for the Robolectric tests. launch starts MainActivity11 with the launcher intent, and
 * launchAgreed stores the agreement flag first so the first-run dialog is skipped. The helpers
 * reach the H5 web view, drain the main looper, and turn System.exit into a catchable exception.
 */
package com.eltator.jubaofang;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.eltator.jubaofang.ui.MainActivity11;
import com.eltator.jubaofang.webview.util.SPUtils;
import com.eltator.jubaofang.webview.webview.H5CacheWebview;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.security.Permission;

/**
 * Starts MainActivity11 as the launcher does, and catches the app's System.exit.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final Application app = RuntimeEnvironment.getApplication();

    protected Intent launchIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    protected ActivityController<MainActivity11> launch() {
        // setup() runs the activity through create, start and resume and makes it visible, so
        // assertions see a fully started screen.
        return Robolectric.buildActivity(MainActivity11.class, launchIntent()).setup();
    }

    /** Launches past the first-run agreement. */
    protected MainActivity11 launchAgreed() {
        // Must come before launch, because the flag decides whether the agreement dialog is added
        // while the activity starts.
        SPUtils.put(app, "IS_AGREE_XIEYI", true);
        return launch().get();
    }

    protected static H5CacheWebview webView(MainActivity11 activity) {
        return activity.findViewById(R.id.tw_game_webview);
    }

    protected static ShadowWebView shadowWebView(MainActivity11 activity) {
        return shadowOf(webView(activity));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the action and fails unless it calls System.exit. */
    protected static void expectExit(Runnable action) {
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allowing every other check lets the test run go on while only exit is blocked.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            // fail throws an AssertionError, which the SecurityException catch does not swallow.
            fail("System.exit was not called");
        } catch (SecurityException expected) {
            // the app ended its process
        } finally {
            // Restored in finally so that later tests run with the previous manager.
            System.setSecurityManager(old);
        }
    }
}
