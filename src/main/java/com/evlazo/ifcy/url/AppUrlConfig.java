package com.evlazo.ifcy.url;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器地址配置
 */
public class AppUrlConfig {

    /**
     * The one place the server address is read: the Java system property "ifcy.server", by default
     * the server on this machine. The result always ends in "/", because paths are appended
     * straight after it.
     */
    public static String server() {
        String server = System.getProperty("ifcy.server", "http://127.0.0.1:8089/");
        return server.endsWith("/") ? server : server + "/";
    }

    /**
     * Key under which RxHttpUtils keeps the IFCY base URL.
     */
    public static final String IFCY_BASE_URL_KEY = "ifcy";

    /**
     * There is one server, so the API and the testing base URL are the same address.
     */
    public static final String IFCY_BASE_URL = server();
    /**
     * Both constants are read once, when the class loads. Setting the property later does not
     * change them.
     */
    public static final String IFCY_BASE_URL_TESTING = server();

    /**
     * All base URLs by key, for RxUrlManager.setMultipleUrl.
     */
    public static Map<String, String> getAllUrl() {
        Map<String, String> urls = new HashMap<>();
        urls.put(IFCY_BASE_URL_KEY, IFCY_BASE_URL);
        return urls;
    }
}
