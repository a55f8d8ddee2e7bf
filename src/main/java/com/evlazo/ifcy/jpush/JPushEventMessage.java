package com.evlazo.ifcy.jpush;

/**
 * Extra of a JPush custom message, posted on the event bus. sysIds lists system ids, each followed
 * by ";".
 */
public class JPushEventMessage {
    private String type;
    private String id;
    private String name;
    private String code;
    private String mainEngineCode;
    private String address;
    private String sendTime;
    private String floorId;
    private String categoryId;
    private String sysIds;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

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

    public String getMainEngineCode() {
        return mainEngineCode;
    }

    public void setMainEngineCode(String mainEngineCode) {
        this.mainEngineCode = mainEngineCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getSysIds() {
        return sysIds;
    }

    public void setSysIds(String sysIds) {
        this.sysIds = sysIds;
    }
}
