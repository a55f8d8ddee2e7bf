// Stand-in for the XUpdate library (com.xuexiang.xupdate), which no registry serves: a plain stand-in
// (no update server can be reached) that keeps the configuration, with only the members this app calls.
package com.xuexiang.xupdate.entity;

/**
 * An update-check failure: a code and a message.
 */
public class UpdateError {

    private final int code;
    private final String message;

    public UpdateError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "UpdateError{code=" + code + ", message=" + message + "}";
    }
}
