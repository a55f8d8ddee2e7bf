/*
 * Stores one device system as a LitePal row, pairing the numeric systemId with its systemName.
 * Each field becomes a column of the table.
 */
package com.evlazo.ifcy.entity.db;

import org.litepal.crud.LitePalSupport;

/**
 * Cached device system; also looked up by systemName.
 */
public class DeviceSystemDBBean extends LitePalSupport {
    private int systemId;
    private String systemName;

    public int getSystemId() {
        return systemId;
    }

    public void setSystemId(int systemId) {
        this.systemId = systemId;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }
}
