/*
 * Holds the extra data of a push notification: a type string plus the id, name, code, main engine
 * code, address, send time and floor id of the item it concerns. JPushEventMessage extends it with
 * a category id and system ids, so a field added here reaches both classes. Every member is a
 * plain getter or setter, with no parsing or checks.
 */
package com.evlazo.ifcy.jpush;

/**
 * Extras of an opened JPush notification. type is FIRE, FAULT, DANGER, SHIELD, RESET, IOT,
 * STARTDUTY, ENDDUTY, DECLARE or BINDING.
 */
public class IFCYJPushMessageBean {
    /**
     * A plain String, so a value outside the listed types is stored without complaint.
     */
    private String type;
    private String id;
    private String name;
    private String code;
    private String mainEngineCode;
    private String address;
    /**
     * Kept as text; no date parsing happens here.
     */
    private String sendTime;
    private String floorId;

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
}
