/*
 * Holds one alarm message for the home page lists. It records the event and device it came from,
 * where the device sits (floor, area, position), when it was sent and its warning type, plus a
 * checked flag and a count. The bean has a getter and setter per field and no logic of its own, so
 * grouping, counting and sorting happen in its callers.
 */
package com.evlazo.ifcy.entity;

/**
 * One row of the alarm lists of the home page: a fire, testing or fault message with the number of
 * messages of the same device (alarmNum).
 */
public class AlarmMessage {
    private String id;
    private String eventId;
    private String deviceId;
    /**
     * AlarmMsgsRVAdapter shows this as the row title.
     */
    private String deviceName;
    private String deviceCode;
    private String mainEngineCode;
    private String floorId;
    private String floorName;
    private String floorAreaName;
    /**
     * AlarmMsgsRVAdapter shows this as the row's location text.
     */
    private String position;
    /**
     * Millisecond text; the lists are sorted by it.
     */
    private String sendTime;
    private String warningType;
    /**
     * Defaults to false, and only setChecked changes it.
     */
    private boolean checked;
    /**
     * Defaults to 0 until a caller sets it. AlarmMsgsRVAdapter turns it into text before showing
     * it.
     */
    private int alarmNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getMainEngineCode() {
        return mainEngineCode;
    }

    public void setMainEngineCode(String mainEngineCode) {
        this.mainEngineCode = mainEngineCode;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getFloorAreaName() {
        return floorAreaName;
    }

    public void setFloorAreaName(String floorAreaName) {
        this.floorAreaName = floorAreaName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Returned as text, so a caller that orders by time must compare the numbers; compared as
     * strings, "999" would sort after "1000".
     */
    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getWarningType() {
        return warningType;
    }

    public void setWarningType(String warningType) {
        this.warningType = warningType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getAlarmNum() {
        return alarmNum;
    }

    public void setAlarmNum(int alarmNum) {
        this.alarmNum = alarmNum;
    }
}
