package com.evlazo.ifcy.entity.resp;

/**
 * One device of a shield (block) notice. Same shape as ResetDeviceNotifyResp, the device of a reset
 * notice.
 */
public class BlockDeviceNotifyResp {
    private String id;
    private String name;
    private String code;
    private String address;
    private String type;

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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
