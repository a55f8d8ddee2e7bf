package com.evlazo.ifcy.entity.resp;

/**
 * A device category. The id is numeric text, and systemIds lists the ids of the systems the
 * category belongs to, each followed by ";".
 */
public class DeviceCategory {
    /**
     * Storing it in the int categoryId of DeviceCategoryDBBean needs a parse, which fails on
     * non-numeric text.
     */
    private String id;
    private String name;
    private String systemIds;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSystemIds() {
        return systemIds;
    }

    public void setSystemIds(String systemIds) {
        this.systemIds = systemIds;
    }
}
