// Stand-in for the RxHttpUtils library (com.allen.library), which no registry serves: a small working
// replacement over Retrofit 2.9, OkHttp 3.14, RxJava 2 and Gson, with only the members this app calls.
package com.allen.library.utils;

import android.widget.Toast;

import com.allen.library.RxHttpUtils;

/**
 * Short toasts on the application context given to RxHttpUtils.init().
 */
public class ToastUtils {

    public static void showToast(String msg) {
        Toast.makeText(RxHttpUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
