package com.evlazo.ifcy.entity.resp;

/**
 * A device to be declared. declareType is set on the client to the short declaration type text.
 */
public class DeviceInfo {
    private String id;
    private String name;
    /**
     * Null on a new object until the client sets it, so guard it before showing.
     */
    private String declareType;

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

    public String getDeclareType() {
        return declareType;
    }

    public void setDeclareType(String declareType) {
        this.declareType = declareType;
    }
}
