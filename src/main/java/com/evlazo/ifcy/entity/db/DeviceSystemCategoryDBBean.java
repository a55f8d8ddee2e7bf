/*
 * Stores one system-to-category pair as a LitePal row, each field mapped to a column. A category
 * in several systems therefore takes one row per system, and each row carries its own copy of
 * deviceName.
 */
package com.evlazo.ifcy.entity.db;

import org.litepal.crud.LitePalSupport;

/**
 * Cached link of one system to one category; looked up by systemId.
 */
public class DeviceSystemCategoryDBBean extends LitePalSupport {
    private int systemId;
    private int categoryId;
    private String deviceName;

    public int getSystemId() {
        return systemId;
    }

    public void setSystemId(int systemId) {
        this.systemId = systemId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
