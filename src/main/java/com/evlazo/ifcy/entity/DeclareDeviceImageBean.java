/*
 * Holds one image entry as a mutable value: a local path, an Android Uri and a cut flag. They are
 * set through the all-arguments constructor or the setters and rendered as text by toString.
 */
package com.evlazo.ifcy.entity;

import android.net.Uri;

public class DeclareDeviceImageBean {
    /**
     * Written by both setCut and the three-argument constructor; starts false after the
     * no-argument constructor.
     */
    private boolean isCut;
    private String path;

    public boolean isCut() {
        return isCut;
    }

    public void setCut(boolean cut) {
        isCut = cut;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    /**
     * Declared after its accessors, but it is an ordinary field like the others and starts null.
     */
    private Uri uri;

    public DeclareDeviceImageBean() {
    }

    public DeclareDeviceImageBean(boolean isCut, String path, Uri uri) {
        this.isCut = isCut;
        this.path = path;
        this.uri = uri;
    }

    @Override
    public String toString() {
        return "DeclareDeviceImageBean{" +
                "isCut=" + isCut +
                ", path='" + path + '\'' +
                ", uri=" + uri +
                '}';
    }
}
