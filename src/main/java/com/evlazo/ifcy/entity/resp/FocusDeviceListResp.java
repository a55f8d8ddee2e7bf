/*
 * Holds one focused-device entry as three text fields and one boolean flag, set and read through
 * plain accessors.
 */
package com.evlazo.ifcy.entity.resp;

/**
 * A focused device. unFocus is the tick of the un-focus screen.
 */
public class FocusDeviceListResp {
    private String id;
    private String name;
    private String address;
    /**
     * unFocus starts false on every new instance, so an entry stays unticked until
     * setUnFocus(true) is called.
     */
    private boolean unFocus;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isUnFocus() {
        return unFocus;
    }

    public void setUnFocus(boolean unFocus) {
        this.unFocus = unFocus;
    }
}
