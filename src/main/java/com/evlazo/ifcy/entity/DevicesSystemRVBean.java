/*
 * A tile bean whose image is an int drawable resource id rather than a file name. Both values are
 * set at construction.
 */
package com.evlazo.ifcy.entity;

/**
 * A device system tile: drawable id and title.
 */
public class DevicesSystemRVBean {
    private int image;
    private String title;

    public DevicesSystemRVBean(int image, String title) {
        this.image = image;
        this.title = title;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
