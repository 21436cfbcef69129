package com.calsalio.h5.sdk.biz;

import android.content.Context;

import com.calsalio.h5.sdk.utils.H5FileUtils;

import java.io.File;

/** Whether device pages keep a web cache (off by default), and clearing it. */
public class WebviewCacheManager {
    private static final WebviewCacheManager instance = new WebviewCacheManager();
    private boolean cache;

    public static WebviewCacheManager getInstance() {
        return instance;
    }

    public boolean getCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    /** Deletes the pages' cache folder and the WebView's databases. */
    public void clearWebViewCache(Context context) {
        delete(new File(H5FileUtils.getWebviewCachefolderPath(context)));
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
