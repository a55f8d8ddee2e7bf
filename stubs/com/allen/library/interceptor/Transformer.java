// Stand-in for the RxHttpUtils library (com.allen.library), which no registry serves: a small working
// replacement over Retrofit 2.9, OkHttp 3.14, RxJava 2 and Gson, with only the members this app calls.
package com.allen.library.interceptor;

import android.app.Dialog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Stream transformers for the API calls.
 */
public class Transformer {

    /**
     * Runs the request on the io scheduler and delivers on the main thread; the loading dialog (may
     * be null) is shown on subscribe and dismissed when the stream ends or is disposed.
     * <p>
     * The app names the payload type here both for Observable&lt;X&gt; and for
     * Observable&lt;BaseData&lt;X&gt;&gt; streams (Transformer.&lt;X&gt;switchSchedulers), so the transformer is
     * returned raw and fits either.
     */
    @SuppressWarnings("rawtypes")
    public static <T> ObservableTransformer switchSchedulers(final Dialog loadingDialog) {
        return new ObservableTransformer<Object, Object>() {
            @Override
            public ObservableSource<Object> apply(Observable<Object> upstream) {
                return upstream
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) {
                                if (loadingDialog != null) {
                                    loadingDialog.show();
                                }
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(new Action() {
                            @Override
                            public void run() {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }
                        });
            }
        };
    }
}
