/*
 * Stand-in for the web cache library (ren.yale.android:cachewebviewlib), which no registry here
 * serves. Written from this app's callers, with only the members they use; the caching itself is
 * OkHttp's disk Cache.
 */
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Cache;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WebViewCacheInterceptorInst {
    private static final long MAX_SIZE = 1024L * 1024 * 1024;
    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();

    private File cachePath;
    private OkHttpClient client;

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    /**
     * Puts the cache in a folder under the app's cache dir; a second call for the same folder
     * keeps the cache that is open.
     */
    public synchronized void init(Context context) {
        File dir = new File(context.getCacheDir(), "webview_cache");
        if (!dir.equals(cachePath)) {
            cachePath = dir;
            client = new OkHttpClient.Builder().cache(new Cache(dir, MAX_SIZE)).build();
        }
    }

    /**
     * Fetches a GET http(s) request through the cache; anything else gives null, and the web view
     * loads it itself.
     */
    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        String scheme = request.getUrl().getScheme();
        if (!"GET".equals(request.getMethod())
                || !("http".equals(scheme) || "https".equals(scheme))) {
            return null;
        }
        Request.Builder builder = new Request.Builder().url(request.getUrl().toString());
        for (Map.Entry<String, String> header : request.getRequestHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        try {
            Response response = client.newCall(builder.build()).execute();
            MediaType type = response.body().contentType();
            Map<String, String> headers = new HashMap<>();
            for (String name : response.headers().names()) {
                headers.put(name, response.header(name));
            }
            String reason = response.message().isEmpty() ? "OK" : response.message();
            return new WebResourceResponse(type == null ? null : type.type() + "/" + type.subtype(),
                    type == null || type.charset() == null ? null : type.charset().name(),
                    response.code(), reason, headers, response.body().byteStream());
        } catch (IOException e) {
            return null;
        }
    }

    public File getCachePath() {
        return cachePath;
    }

    /**
     * Deletes everything in the cache folder and opens an empty cache there.
     */
    public synchronized void clearCache() throws IOException {
        client.cache().delete();
        client = client.newBuilder().cache(new Cache(cachePath, MAX_SIZE)).build();
    }
}
