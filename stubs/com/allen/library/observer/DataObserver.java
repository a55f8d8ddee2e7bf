// Stand-in for the RxHttpUtils library (com.allen.library), which no registry serves: a small working
// replacement over Retrofit 2.9, OkHttp 3.14, RxJava 2 and Gson, with only the members this app calls.
package com.allen.library.observer;

import com.allen.library.bean.BaseData;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of a BaseData envelope: code 200 gives onSuccess(data), any other code onError(msg), a
 * failed request onError(its message).
 */
public abstract class DataObserver<T> implements Observer<BaseData<T>> {

    protected abstract void onError(String errorMsg);

    protected abstract void onSuccess(T data);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(BaseData<T> baseData) {
        if (baseData.getCode() == 200) {
            onSuccess(baseData.getData());
        } else {
            onError(baseData.getMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        onError(e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
