/*
 * A tile bean filled in one constructor call with its title and an int drawable resource id.
 * Unlike DevicesSystemRVBean, it takes the title first.
 */
package com.evlazo.ifcy.entity;

/**
 * A report tile: title and drawable id.
 */
public class ReportCenterRVBean {
    private String title;
    private int iconImg;

    public ReportCenterRVBean(String title, int iconImg) {
        this.title = title;
        this.iconImg = iconImg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconImg() {
        return iconImg;
    }

    public void setIconImg(int iconImg) {
        this.iconImg = iconImg;
    }
}
