// Stand-in for the RxHttpUtils library (com.allen.library), which no registry serves: a small working
// replacement over Retrofit 2.9, OkHttp 3.14, RxJava 2 and Gson, with only the members this app calls.
package com.allen.library.manage;

import java.util.HashMap;
import java.util.Map;

/**
 * Base URLs by key.
 */
public class RxUrlManager {

    private static RxUrlManager instance;

    private final Map<String, String> urls = new HashMap<>();

    private RxUrlManager() {
    }

    public static synchronized RxUrlManager getInstance() {
        if (instance == null) {
            instance = new RxUrlManager();
        }
        return instance;
    }

    public RxUrlManager setMultipleUrl(Map<String, String> urlMap) {
        urls.putAll(urlMap);
        return this;
    }

    /**
     * @return the URL kept for the key, or null
     */
    public String getUrl(String key) {
        return urls.get(key);
    }
}
