// Stand-in for the XUpdate library (com.xuexiang.xupdate), which no registry serves: a plain stand-in
// (no update server can be reached) that keeps the configuration, with only the members this app calls.
package com.xuexiang.xupdate.proxy;

/**
 * The HTTP client that update checks go through; the app gives its own.
 */
public interface IUpdateHttpService {

    void asyncGet(String url, java.util.Map<String, Object> params, Callback callBack);

    interface Callback {

        void onSuccess(String result);

        void onError(Throwable throwable);
    }
}
