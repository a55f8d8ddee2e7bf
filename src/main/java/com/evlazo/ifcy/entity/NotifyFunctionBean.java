/*
 * Holds one notice category tile: an int image id, a title and a click flag.
 */
package com.evlazo.ifcy.entity;

/**
 * A notice category tile; click marks the selected one.
 */
public class NotifyFunctionBean {
    private int imageId;
    private String title;
    /**
     * Defaults to false. Setting it on one tile does not clear it on the others.
     */
    private boolean click;

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }
}
