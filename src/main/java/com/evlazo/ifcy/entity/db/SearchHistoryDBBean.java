/*
 * Records one search entry per device name in a LitePal table, with the time it was created or
 * last updated.
 */
package com.evlazo.ifcy.entity.db;

import java.util.Date;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class SearchHistoryDBBean extends LitePalSupport {
    /**
     * Unique, so a repeated device name cannot be saved as a new row; the existing row has to be
     * updated instead, with a fresh createOrUpdateTime.
     */
    @Column(unique = true)
    private String deviceName;
    private Date createOrUpdateTime;
    public Date getCreateOrUpdateTime() {
        return createOrUpdateTime;
    }

    public void setCreateOrUpdateTime(Date createOrUpdateTime) {
        this.createOrUpdateTime = createOrUpdateTime;
    }



    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

}
