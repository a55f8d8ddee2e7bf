// Stand-in for the RxHttpUtils library (com.allen.library), which no registry serves: a small working
// replacement over Retrofit 2.9, OkHttp 3.14, RxJava 2 and Gson, with only the members this app calls.
package com.allen.library.bean;

/**
 * The server's JSON envelope: code 200 means success, msg explains a failure, data is the payload.
 */
public class BaseData<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
