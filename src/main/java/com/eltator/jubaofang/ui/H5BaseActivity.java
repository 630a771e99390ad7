/*
 * Sets up the window for the H5 screens that extend this activity and shows a one-time agreement
 * dialog before they are used. onCreate removes the title bar, locks portrait, clears system UI
 * flags, lets content reach into a display cutout on Android P and later, and then calls
 * loadXieyi. The user's choice is stored under the preference key IS_AGREE_XIEYI, so the dialog
 * returns on each creation until the user agrees. Subclasses can hide the system bars, but
 * regaining focus makes them visible again.
 */
package com.eltator.jubaofang.ui;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import com.eltator.jubaofang.utils.OrientationUtil;
import com.eltator.jubaofang.webview.util.SPUtils;

public abstract class H5BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before a content view is installed, so subclasses
        // should set their layout only after super.onCreate returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setOrientation();
        View view = getWindow().getDecorView();
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        //适配刘海屏幕
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Short-edges mode lets the window draw into the cutout along the short screen edges
            // instead of being letterboxed below it.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        loadXieyi();
    }

    /**
     * 通过 {@link OrientationUtil} 设置为portrait（竖向）
     */
    private void setOrientation() {
        new OrientationUtil().setOrientation(this,"portrait");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 窗口获得焦点时恢复系统UI可见
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only on gaining focus: this clears any hide flags set earlier, so bars hidden by the
        // methods below reappear once another window takes focus and gives it back.
        if (hasFocus) {
            View view = getWindow().getDecorView();
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * 隐藏虚拟按键
     */
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            // API 12 to 18 only hide the navigation bar, which comes back on the next touch; API
            // 11 and below match neither branch, so nothing changes.
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * 检查是否存在虚拟按键栏
     *
     * @return
     */
    public boolean checkDeviceHasNavigationBar() {
        boolean hasNavigationBar = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display d = getWindowManager().getDefaultDisplay();
            Point realDisplaySize = new Point();
            Point displaySize = new Point();
            d.getSize(displaySize);
            d.getRealSize(realDisplaySize);
            // The real size includes system decorations and getSize does not, so a height gap
            // means a bar takes space, e.g. real 1920 against usable 1794 gives true; only heights
            // are compared.
            hasNavigationBar = realDisplaySize.y != displaySize.y;
        } else {
            // Before API 17 there is no real size, so a device with neither a hardware menu key
            // nor a back key is taken to use on-screen buttons.
            boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            hasNavigationBar = (!hasMenuKey && !hasBackKey);
        }
        return hasNavigationBar;
    }

    /**
     * 隐藏虚拟按键栏
     */
    public void hideNavigationBar() {
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        window.setAttributes(params);
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // KitKat and later use sticky immersive; older versions dim the bars with low profile
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        this.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * 加载协议弹框
     */
    private void loadXieyi() {
        // The flag defaults to false, so a fresh install or cleared data shows the dialog.
        boolean isAgree = (boolean) SPUtils.get(this, "IS_AGREE_XIEYI", false);
        if (!isAgree) {
            // A dialog restored with a recreated activity is reused, so it gets the callback again.
            JbfXieyiDialog restored = (JbfXieyiDialog) getFragmentManager().findFragmentByTag("dialog");
            JbfXieyiDialog dialog = restored != null ? restored : new JbfXieyiDialog();
            // Not cancelable, so back presses and outside taps cannot close it; only the two
            // buttons end it.
            dialog.setCancelable(false);
            dialog.setCallBack(new JbfXieyiDialog.XieyiInterface() {
                @Override
                public void result(int result) {
                    if (result == JbfXieyiDialog.XieyiInterface.refuse) {
                        // Refusing ends the whole process without saving anything, so the dialog
                        // shows again on the next launch.
                        System.exit(0);
                    } else {
                        SPUtils.put(H5BaseActivity.this, "IS_AGREE_XIEYI", true);
                        dialog.dismissAllowingStateLoss();
                    }
                }
            });
            // A new or detached dialog is added under the tag that the restore lookup searches
            // for; one already attached is only shown.
            if (!dialog.isAdded() && !dialog.isVisible() && !dialog.isRemoving()) {
                getFragmentManager().beginTransaction().add(dialog, "dialog").commitAllowingStateLoss();
            } else {
                getFragmentManager().beginTransaction().show(dialog).commitAllowingStateLoss();
            }
        }
    }

}
