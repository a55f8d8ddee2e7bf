// Stand-in for AgentWeb (com.just.agentweb), which no registry serves: a small working replacement
// that shows a page in an android.webkit.WebView, with only the members this app calls.
package com.just.agentweb;

import android.content.Context;

import java.io.File;

/**
 * Process-wide WebView helpers.
 */
public class AgentWebConfig {

    /**
     * Deletes the WebView disk cache folders under the app's cache directory.
     */
    public static void clearDiskCache(Context context) {
        String[] names = {"WebView", "org.chromium.android_webview"};
        for (String name : names) {
            delete(new File(context.getCacheDir(), name));
        }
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
