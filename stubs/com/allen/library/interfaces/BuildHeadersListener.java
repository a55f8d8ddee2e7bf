// Stand-in for the RxHttpUtils library (com.allen.library), which no registry serves: a small working
// replacement over Retrofit 2.9, OkHttp 3.14, RxJava 2 and Gson, with only the members this app calls.
package com.allen.library.interfaces;

import java.util.Map;

/**
 * Gives the headers to add to each request; called for every request.
 */
public interface BuildHeadersListener {

    Map<String, String> buildHeaders();
}
