/*
 * Keeps one device category in the local database as a LitePal row. Each private field becomes a
 * column, and the inherited LitePal methods save and query it, so renaming a field changes the
 * stored table.
 */
package com.evlazo.ifcy.entity.db;

import org.litepal.crud.LitePalSupport;

/**
 * Cached device category; systemIds lists its system ids, each followed by ";".
 */
public class DeviceCategoryDBBean extends LitePalSupport {
    private int categoryId;
    private String deviceName;
    /**
     * Kept as one string rather than a list, so a category in systems 3 and 7 is stored as "3;7;".
     */
    private String systemIds;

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

    public String getSystemIds() {
        return systemIds;
    }

    public void setSystemIds(String systemIds) {
        this.systemIds = systemIds;
    }
}
