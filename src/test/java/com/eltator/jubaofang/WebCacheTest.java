/*
 * Tests the web cache that MainActivity11 routes pages through. One test puts a single filler file
 * of chosen length in the cache folder of a newly created activity, then resumes and idles it, and
 * checks whether the first idle deleted it. Since 800L * 1024 * 1024 + 1 bytes is removed and
 * exactly 800L * 1024 * 1024 is kept, the limit is strictly greater than 800 MiB. The other test
 * serves a page from a local HTTP server, fetches it through the activity's web view client, and
 * looks for the body among the files in the cache folder.
 */
package com.eltator.jubaofang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.eltator.jubaofang.ui.MainActivity11;
import com.eltator.jubaofang.webview.util.SPUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/** Pages load through the web cache, and the first idle clears a cache over 800 MB. */
public class WebCacheTest extends AppTest {
    /** Fills the cache folder of a newly created MainActivity11 with one file, then resumes it. */
    private File resumeWithCacheFile(long length) throws Exception {
        // Marks the agreement as accepted under the key the app reads, so the activity goes past
        // its agreement step.
        SPUtils.put(app, "IS_AGREE_XIEYI", true);
        // Only create runs here, so the cache path is set before the filler is written and before
        // any idle task can check the size.
        ActivityController<MainActivity11> controller = Robolectric.buildActivity(MainActivity11.class, launchIntent()).create();
        File dir = WebViewCacheInterceptorInst.getInstance().getCachePath();
        dir.mkdirs();
        File file = new File(dir, "filler");
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // setLength gives the file its full length without writing data, so a large cache size
            // costs little real work.
            raf.setLength(length);
        }
        controller.start().resume().visible();
        // Running the main looper lets the first idle task run its size check before the file is
        // inspected.
        idle();
        return file;
    }

    @Test
    public void firstIdleClearsOnlyCacheOver800Mb() throws Exception {
        assertFalse(resumeWithCacheFile(800L * 1024 * 1024 + 1).exists());
        assertTrue(resumeWithCacheFile(800L * 1024 * 1024).exists());
    }

    @Test
    public void pageIsFetchedThroughCacheOnDisk() throws Exception {
        byte[] body = "<html>home</html>".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            // max-age=600 makes the response cacheable, so it is stored on disk and not only
            // passed through.
            exchange.getResponseHeaders().add("Cache-Control", "max-age=600");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            Uri url = Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/index.html");
            MainActivity11 activity = launchAgreed();
            // Calls the client's shouldInterceptRequest directly with a hand-built GET, as the web
            // view would for a page load.
            WebResourceResponse response = shadowWebView(activity).getWebViewClient()
                    .shouldInterceptRequest(webView(activity), new GetRequest(url));
            // The charset from the Content-Type header is reported separately, so the MIME type is
            // bare text/html.
            assertEquals("text/html", response.getMimeType());
            // Reading the whole body lets the cache finish writing the entry before the folder is
            // scanned.
            try (InputStream in = response.getData()) {
                assertEquals("<html>home</html>", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            boolean held = false;
            // Passes if any file in the cache folder holds exactly the served body.
            for (File file : WebViewCacheInterceptorInst.getInstance().getCachePath().listFiles()) {
                held |= new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).equals("<html>home</html>");
            }
            assertTrue(held);
        } finally {
            server.stop(0);
        }
    }

    /**
     * Minimal request: a main-frame GET with no gesture, no redirect and no headers, so no headers
     * are added to the request the interceptor sends.
     */
    private static class GetRequest implements WebResourceRequest {
        private final Uri url;

        GetRequest(Uri url) {
            this.url = url;
        }

        @Override
        public Uri getUrl() {
            return url;
        }

        @Override
        public boolean isForMainFrame() {
            return true;
        }

        @Override
        public boolean isRedirect() {
            return false;
        }

        @Override
        public boolean hasGesture() {
            return false;
        }

        @Override
        public String getMethod() {
            return "GET";
        }

        @Override
        public Map<String, String> getRequestHeaders() {
            return Collections.emptyMap();
        }
    }
}
