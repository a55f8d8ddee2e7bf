package com.evlazo.ifcy.entity.resp;

import com.google.gson.annotations.SerializedName;

/**
 * Testing (maintenance) alarm of a device. Its fields and JSON keys match FireAlarmMessage and
 * FaultAlarmMessage, so the three classes should be kept in step.
 */
public class TestingAlarmMessage {
    @SerializedName("floor_name")
    private String floorName;
    private String position;
    @SerializedName("floor_area_name")
    private String floorAreaName;
    @SerializedName("main_engine_code")
    private String mainEngineCode;
    @SerializedName("device_name")
    private String deviceName;
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("send_time")
    private String sendTime;
    /**
     * checked is a primitive boolean, so it reads as false when the key is missing.
     */
    private boolean checked;
    /**
     * floor_id arrives as a number such as -1 but is held as a String. Any numeric check has to
     * parse it first.
     */
    @SerializedName("floor_id")
    private String floorId;
    @SerializedName("device_code")
    private String deviceCode;
    @SerializedName("warning_type")
    private String warningType;
    private String id;

    @SerializedName("event_id")
    private String eventId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getWarningType() {
        return warningType;
    }

    public void setWarningType(String warningType) {
        this.warningType = warningType;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getMainEngineCode() {
        return mainEngineCode;
    }

    public void setMainEngineCode(String mainEngineCode) {
        this.mainEngineCode = mainEngineCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFloorAreaName() {
        return floorAreaName;
    }

    public void setFloorAreaName(String floorAreaName) {
        this.floorAreaName = floorAreaName;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
