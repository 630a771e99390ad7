/*
 * Hosts one web page in a cached web view and connects it to the device. The start address comes
 * from saved preferences. File-upload and camera requests from the page go through runtime
 * permission checks and dialogs, and links that are not plain web pages go to other apps. Pending
 * page requests sit in two fields, the file callback and the camera request, until a permission or
 * activity result answers and clears them. onCreate builds the views and calls loadUrl, which
 * installs the chrome client, page client and download listener. An exit action, in the launching
 * or a new intent, stops the background service and ends the process.
 */
package com.eltator.jubaofang.ui;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import com.eltator.jubaofang.R;
import com.eltator.jubaofang.dialog.CommonDialog;
import com.eltator.jubaofang.service.BaniService;
import com.eltator.jubaofang.twpermission.PermissionCheck;
import com.eltator.jubaofang.utils.ApkUtils;
import com.eltator.jubaofang.utils.Logger;
import com.eltator.jubaofang.webview.inter.IWebview;
import com.eltator.jubaofang.webview.inter.WebViewLoadProcess;
import com.eltator.jubaofang.webview.webview.H5CacheWebview;
import com.eltator.jubaofang.webview.webview.TwWebViewClient;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class MainActivity11 extends H5BaseActivity {
    /**
     * When onCreate or onNewIntent receives this intent action, the activity shuts the app down
     * instead of showing the page.
     */
    public final static String ACTION_APP_EXIT = "android.intent.action.APP_EXIT";
    /**
     * The storage permission request and the image picker both use this code, so
     * onRequestPermissionsResult and uploadPicture both key on it.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 10086;
    private static final int CAMERA_REQUEST_CODE = 10010;

    private final String SP = "jbf_config";
    private final String JS = "jbfMoblie";
    private final String SP_DOMAIN = "domain";
    /**
     * loadUrl replaces the "$" placeholder with an app_version query parameter before loading.
     */
    private final String DEF_DOMAIN = "https://www.host.example/wap/index.html?type=1&os=android$#/home";

    /**
     * Cached start address; once it is set, loadUrl no longer reads preferences.
     */
    private String domain;
    private Activity mActivity;
    private IWebview mWebView;
    private View mReadyPage;
    /**
     * Pending web file-chooser callback; every path that answers it then sets it to null, so it is
     * answered once.
     */
    private ValueCallback urisValueCallback;
    private SharedPreferences sp;
    /**
     * Camera request from the page that waits for the user's decision; it is granted or denied and
     * then cleared.
     */
    private PermissionRequest request;
    private WebViewLoadProcess webViewLoadProcess;

    private String[] permissionGroup = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    private String[] permissionCamera = new String[]{Manifest.permission.CAMERA};
    /**
     * Set when the page asks for a permission and reset when the camera or file flow starts; it is
     * only ever logged.
     */
    private boolean isCamera = false;
    private boolean isShayLaIdle;  //主线程队列空闲调用器
    /**
     * Permission whose settings screen goToSettings opened last; onActivityResult reads it to
     * decide whether to ask for the camera again.
     */
    private String settingsPermission;


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent, so an exit action still
        // works when the activity is already running.
        setIntent(intent);
        checkIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // The exit check runs before setContentView, so no page loads while the app is shutting
        // down.
        if (getIntent() != null && ACTION_APP_EXIT.equals(getIntent().getAction())) {
            exit();
            return;
        }
        // A permission dialog restored with a recreated activity belongs to the old page's request.
        DialogFragment stale = (DialogFragment) getFragmentManager().findFragmentByTag("CommonDialog");
        if (stale != null) {
            stale.dismissAllowingStateLoss();
        }

        setContentView(R.layout.activity_main);
        mWebView = findViewById(R.id.tw_game_webview);
        mReadyPage = findViewById(R.id.tw_homepage_readypage);
        // The empty listener makes the ready page consume taps, so touches don't reach the web
        // view underneath while it loads.
        mReadyPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // When loading finishes, the web view is shown and the ready page hidden. loadUrl also
        // passes this listener to the page client.
        webViewLoadProcess = new WebViewLoadProcess() {
            @Override
            public void onLoadFinish() {
                mWebView.setVisibility(View.VISIBLE);
                mReadyPage.setVisibility(View.GONE);
            }
        };
        mWebView.setCallback(webViewLoadProcess);
        // loadUrl needs mWebView and webViewLoadProcess, so both must be set before this call.
        loadUrl();
        startBaniServiceIfNeeded();
    }

    private void startBaniServiceIfNeeded() {
        Intent intentService = new Intent(MainActivity11.this, BaniService.class);
        // Picks the start call by platform version: foreground start from Android O on, plain
        // start below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intentService);
        } else {
            startService(intentService);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the screen; the flag makes sure only one idle handler
        // is queued per activity instance.
        if (!isShayLaIdle) {
            Looper.myQueue().addIdleHandler(new ShayLaIdle(MainActivity11.this));
            isShayLaIdle = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back moves through the page history first and exits the whole app only from the
            // first page. Returning true consumes the key either way.
            if (mWebView != null && ((H5CacheWebview) mWebView).canGoBack()) {
                ((H5CacheWebview) mWebView).goBack();
            } else {
                exit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result passes through uploadPicture, which acts only on the file-chooser
        // code.
        uploadPicture(requestCode, resultCode, data);
        Log.e("jubaofang", "requestCode:" + requestCode);
        // 10000 is the request code goToSettings uses to open the settings screen. On return from
        // the camera's settings, camera permission is requested again.
        if (requestCode == 10000 && "摄像头".equals(settingsPermission)) {
            ActivityCompat.requestPermissions(MainActivity11.this, permissionCamera, CAMERA_REQUEST_CODE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A camera request still pending when the screen is destroyed is denied, so the page
            // does not keep waiting.
            denyWebPermissionRequestIfPending();
        }
        /**规范标准webview的关闭流程*/
        ((H5CacheWebview) mWebView).stopLoading();
        ((H5CacheWebview) mWebView).removeAllViewsInLayout();
        ((H5CacheWebview) mWebView).removeAllViews();

        // Cookies are flushed to storage before the web view is destroyed; a failure is ignored so
        // the rest of the teardown still runs.
        try {
            CookieManager.getInstance().flush();
        } catch (Exception e) {

        }
        ((ViewGroup) (getWindow().getDecorView())).removeAllViews();
        ((H5CacheWebview) mWebView).destroy();
        // Cleared so the activity no longer holds the destroyed view.
        mWebView = null;
    }


    /**
     * Shows a dialog naming the denied permission and offers to open system settings. The chosen
     * name is stored so onActivityResult knows what to ask for on return: "摄像头" leads to a new
     * camera request.
     */
    public void goToSettings(String permissionName) {
        new AlertDialog.Builder(MainActivity11.this).setTitle("权限提醒")
                .setMessage("使用该功能需要授予*权限，由于您已拒绝，该功能暂不可用，如需使用，请手动前往设置打开，立即前往请点击\"立即前往\"".replace("*", permissionName))
                .setNegativeButton("取消", null)
                .setPositiveButton("立即前往", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        settingsPermission = permissionName;
                        Intent intent = new Intent();
                        // Above Lollipop this opens the app's own details page. On Lollipop
                        // exactly it opens the general settings page. Older versions use the
                        // application settings action with a package URI.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            intent.setAction(Settings.ACTION_SETTINGS);
                        } else {
                            intent.setAction(Settings.ACTION_APPLICATION_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                        }
                        // 10000 matches the check in onActivityResult.
                        startActivityForResult(intent, 10000);
                    }
                }).create().show();
    }

    /**
     * Opens a URL in whatever app handles it; a failure, such as no matching app, is swallowed.
     */
    public void toActionView(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
        }

    }


    /**
     * True only when every result is granted. Null or empty results, or a count that differs from
     * the permissions count, give false. Example: one permission with {GRANTED} is true, {DENIED}
     * is false, and {} is false.
     */
    private static boolean allGrantResultsGranted(String permissions[], int[] grantResults) {
        if (grantResults == null) {
            return false;
        }
        if (grantResults.length == 0) {
            return false;
        }
        if (permissions != null) {
            if (permissions.length != grantResults.length) {
                return false;
            }
        }
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void checkIntent(Intent intent) {
        if (intent != null && ACTION_APP_EXIT.equals(intent.getAction())) {
            exit();
        }
    }

    /**
     * Stops the service, cancels notification 1, finishes the activity and then kills the process,
     * so nothing after a call to exit() runs.
     */
    private void exit() {
        try {
            stopService(new Intent(this, BaniService.class));
        } catch (Exception e) {
        }

        NotificationManagerCompat.from(getApplicationContext()).cancel(1);
        finish();
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    private void loadUrl() {
        // Example: the default "...os=android$#/home" becomes "...os=android&app_version=V#/home",
        // where V is the app version. The parameter stays before the fragment.
        if (TextUtils.isEmpty(domain)) {
            domain = getSharedPreferences().getString(SP_DOMAIN, DEF_DOMAIN);
            if (domain.contains("$")) {
                domain = domain.replace("$", "&app_version=" + ApkUtils.getVersion(this));
            }
        }
        // The clients below are installed after loadwebUrl has been called.
        mWebView.loadwebUrl(domain);
        ((H5CacheWebview) mWebView).setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (filePathCallback != null) {
                    urisValueCallback = filePathCallback;
                    Log.e("jubaofang", "isCamera : " + isCamera);
                    showFileChooser();
                } else {
                    Log.e("jubaofang", "filePathCallback is null");
                }
                return true;
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                for (int i = 0; i < request.getResources().length; i++) {
                    Log.d("jubaofang", "onPermissionRequest:" + request.getResources()[i]);
                }
                Log.d("jubaofang", "onPermissionRequest:");
                isCamera = true;
                // Posts the work to the UI thread, because showCamera may show a dialog and grant
                // the request.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showCamera(request);
                    }
                });
            }
        });

        ((H5CacheWebview) mWebView).setWebViewClient(new TwWebViewClient(webViewLoadProcess) {
            /**
             * 特殊http和https协议的拦截
             * @param view
             * @param url
             * @return
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("jubaofang", "shouldOverrideUrlLoading : " + url);
                // Any URL containing ".apk" goes to an outside app instead of loading in the page.
                if (!TextUtils.isEmpty(url) && url.contains(".apk")) {
                    toActionView(url);
                    return true;
                }
                // A URL without an http prefix, such as an app deep link, goes to an outside app.
                // Returning true keeps the web view from trying to load it.
                if (!TextUtils.isEmpty(url) && !url.startsWith("http") && !url.startsWith("https")) {
                    try {
                        Log.e("jubaofang", "不是http或者https,跳转浏览器");
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                    return true;
                }
                // Plain web pages go to TwWebViewClient, which holds the load-finish listener.
                return super.shouldOverrideUrlLoading(view, url);
            }

            /**
             * 是否安装某某平台
             *
             * @param view
             * @param url
             * @param favicon
             */
            @Override
            public void onPageStarted(WebView view, final String url, Bitmap favicon) {
                // If the app for the first scheme is missing, a toast is shown, loading stops and
                // the page goes back. The second scheme only shows a toast and loading goes on.
                if (url.startsWith("alipays:") && !ApkUtils.isAppInstalled(mActivity, "com.eg.android.AlipayGphone")) {
                    Toast.makeText(mActivity, "您未安装支付宝，请选择其它支付方式", Toast.LENGTH_SHORT).show();
                    view.stopLoading();
                    view.goBack();
                } else if (url.startsWith("mqqwpa") && !ApkUtils.isAppInstalled(mActivity, "com.tencent.mobileqq")) {
                    Toast.makeText(mActivity, "您未安装手机QQ，不能使用该功能", Toast.LENGTH_SHORT).show();
                }
            }
        });

        /**
         * 实现webview下载
         */
        ((H5CacheWebview) mWebView).setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Log.e("jubaofang", "开始下载");
                // Downloads go to an outside viewer; the web view saves nothing itself.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    /**
     * Opens the preferences file once and reuses it after that.
     */
    private SharedPreferences getSharedPreferences() {
        if (sp == null) {
            sp = getSharedPreferences(SP, Context.MODE_PRIVATE);
        }
        return sp;
    }

    private void showCamera(final PermissionRequest permissionRequest) {
        request = permissionRequest;
        isCamera = false;
        // The start address is the reference that the requesting page's origin must match on
        // scheme and host.
        Uri home = Uri.parse(domain);
        // Only a page of the app's own site gets the camera, and nothing else is granted.
        if (!home.getScheme().equalsIgnoreCase(permissionRequest.getOrigin().getScheme())
                || !home.getHost().equalsIgnoreCase(permissionRequest.getOrigin().getHost())
                || !Arrays.asList(permissionRequest.getResources()).contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
            denyWebPermissionRequestIfPending();
        } else if (PermissionCheck.check(MainActivity11.this, permissionCamera[0])) {
            permissionRequest.grant(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE});
        } else {
            Log.e("jubaofang", "无权限开摄像头");
            CommonDialog commonDialog = CommonDialog.getInstance();
            commonDialog.setTitle("温馨提示").setContent(getString(R.string.jbf_qx_camera_tips)).setDiaCancelable(false);
            commonDialog.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityCompat.requestPermissions(MainActivity11.this, permissionCamera, CAMERA_REQUEST_CODE);
                    commonDialog.dismissAllowingStateLoss();
                }
            });
            // The left button declines: the web request is denied, and any pending file callback
            // gets an empty array so the page isn't left waiting.
            commonDialog.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    denyWebPermissionRequestIfPending();
                    if (urisValueCallback != null) {
                        urisValueCallback.onReceiveValue(new Uri[]{});
                        urisValueCallback = null;
                    }
                    commonDialog.dismissAllowingStateLoss();
                }
            });
            // onCreate looks up this same tag to dismiss a dialog restored from an earlier
            // instance.
            commonDialog.show(getFragmentManager(), "CommonDialog");
        }
    }

    /**
     * Opens the picker at once when read permission is held. Otherwise it uses the same dialog
     * pattern with the storage request code.
     */
    private void showFileChooser() {
        isCamera = false;
        if (PermissionCheck.check(MainActivity11.this, permissionGroup[0])) {
            Log.e("jubaofang", "有权限，选择照片");
            chooseFileChooser();
        } else {
            Log.e("jubaofang", "无权限申请选择照片");
            CommonDialog commonDialog = CommonDialog.getInstance();
            commonDialog.setTitle("温馨提示").setContent(getString(R.string.jbf_qx_tips)).setDiaCancelable(false);
            commonDialog.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityCompat.requestPermissions(MainActivity11.this, permissionGroup, FILE_CHOOSER_REQUEST_CODE);
                    commonDialog.dismissAllowingStateLoss();
                }
            });
            commonDialog.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    denyWebPermissionRequestIfPending();
                    if (urisValueCallback != null) {
                        urisValueCallback.onReceiveValue(new Uri[]{});
                        urisValueCallback = null;
                    }
                    commonDialog.dismissAllowingStateLoss();
                }
            });
            commonDialog.show(getFragmentManager(), "CommonDialog");
        }
    }

    /**
     * deny may throw if the request was already answered; that is ignored, and the field is
     * cleared either way, so later calls do nothing.
     */
    private void denyWebPermissionRequestIfPending() {
        if (request != null) {
            try {
                request.deny();
            } catch (Exception e) {
            }
            request = null;
        }
    }

    /**
     * Opens an image picker through the system chooser. The result comes back to onActivityResult
     * with FILE_CHOOSER_REQUEST_CODE.
     */
    private void chooseFileChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "选择图片"), FILE_CHOOSER_REQUEST_CODE);
    }

    /**
     * 上传图片
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回数据
     */
    private void uploadPicture(int requestCode, int resultCode, Intent data) {
        // Acts only when a web callback is waiting, so results for other codes pass through
        // untouched.
        if (requestCode == FILE_CHOOSER_REQUEST_CODE && urisValueCallback != null) {
            if (RESULT_OK == resultCode && data != null) {
                Uri[] uris = null;
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // Several picked items arrive as ClipData, a single one as the data string. When
                // both are present, the data string replaces the array. When neither is present,
                // uris stays null and null is passed, as for a cancel.
                if (clipData != null) {
                    uris = new Uri[clipData.getItemCount()];
                    for (int k = 0; k < clipData.getItemCount(); k++) {
                        ClipData.Item item = clipData.getItemAt(k);
                        uris[k] = item.getUri();
                    }
                }
                if (dataString != null) {
                    uris = new Uri[]{Uri.parse(dataString)};
                }
                urisValueCallback.onReceiveValue(uris);
                urisValueCallback = null;
            } else {
                // A cancel or a result with no data passes null, which the web view treats as no
                // file chosen.
                urisValueCallback.onReceiveValue(null);
                urisValueCallback = null;
            }
        }
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e("jubaofang", "onRequestPermissionsResult requestCode : " + requestCode);
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            // Once storage is granted, the picker opens directly and the callback stays pending
            // until uploadPicture answers it.
            if (allGrantResultsGranted(permissions, grantResults)) {
                //用户同意使用权限
                chooseFileChooser();
            } else {
                //用户不同意存储权限
                /**解决点击webview中的录音或选择文件的html标签时，没有授予读写权限时，webview闲置的回调**/
                if (urisValueCallback != null) {
                    urisValueCallback.onReceiveValue(new Uri[]{});
                    urisValueCallback = null;
                }
                // The settings prompt follows the denial. On return from settings only the camera
                // is asked again, so the picker does not reopen by itself.
                goToSettings("存储");
            }
        }
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (allGrantResultsGranted(permissions, grantResults)) {
                // Grants only if the page request is still pending, since onDestroy or a dialog
                // may have denied and cleared it in the meantime.
                if (request != null) {
                    request.grant(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE});
                    request = null;
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    denyWebPermissionRequestIfPending();
                }
                if (urisValueCallback != null) {
                    urisValueCallback.onReceiveValue(new Uri[]{});
                    urisValueCallback = null;
                }
                goToSettings("摄像头");
            }
        }
    }


    /**
     * 主线程队列空闲调用器
     */
    private static class ShayLaIdle implements MessageQueue.IdleHandler {
        /**
         * A weak reference, so a handler still queued does not keep a destroyed activity alive.
         */
        private WeakReference<MainActivity11> weakReference;

        public ShayLaIdle(MainActivity11 activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public boolean queueIdle() {
            Logger.i("ShayLaIdle");
            try {
                // The cache folder comes from the web cache library's shared instance and may be
                // null.
                File file = WebViewCacheInterceptorInst.getInstance().getCachePath();
                if (file != null) {
                    //超过800M就删除
                    if (8 * 100 * 1024 * 1024 < getFileLength(file)) {
                        WebViewCacheInterceptorInst.getInstance().clearCache();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;  // 删除IdleHandler
        }

        /**
         * Adds up sizes recursively. A plain file returns its own length, and a folder adds up its
         * files and subfolders. A folder whose listing is null counts as 0. Example: a 10-byte
         * file plus a subfolder holding a 5-byte file gives 15.
         */
        public static long getFileLength(File file) {
            long size = 0;
            if (file.isFile()) {
                return file.length();
            }
            File[] fileList = file.listFiles();
            if (fileList == null) {
                return 0;
            }
            for (File f : fileList) {
                if (f.isFile()) {
                    size += f.length();
                } else {
                    size += getFileLength(f);
                }
            }
            return size;
        }
    }
}
