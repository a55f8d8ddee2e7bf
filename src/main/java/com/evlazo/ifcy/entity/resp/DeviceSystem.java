package com.evlazo.ifcy.entity.resp;

/**
 * A device system. The id is numeric text.
 */
public class DeviceSystem {
    /**
     * Kept as String even though the value is numeric, so parse it where a number is needed.
     */
    private String id;
    private String name;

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
}
