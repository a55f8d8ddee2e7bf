/*
 * Holds one entry of a fault history list read from JSON by Gson, matching the entries the class
 * comment shows inside a content array. Every field except id and comment is bound to its
 * snake_case key by @SerializedName, and those two are read under their own names. Every value
 * lands in a String, including the numeric id in the sample, which becomes "1". Callers therefore
 * get raw text and must parse numbers and times themselves. Keys missing from the input, such as
 * device_id or fault_type, leave their fields null.
 */
package com.evlazo.ifcy.entity.resp;

import com.google.gson.annotations.SerializedName;

public class FaultHistoryMessage {
    /*
    "content": [
        {
      "id": 1,
                "main_engine_code":"enfine1",
            "device_code": "1111",
            "device_name": "name",
            "engine_code": "1234",
            "record_time": "2022-08-19 16:00:00",
            "check_user_real_name": "",
             "check_time": "2022-08-19 16:30:00"
    }
        ]
*/
    private String id;

    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("device_code")
    private String deviceCode;

    @SerializedName("device_name")
    private String deviceName;

    /**
     * engine_code and main_engine_code are both read, into two separate fields, and neither is
     * derived from the other.
     */
    @SerializedName("engine_code")
    private String engineCode;

    @SerializedName("main_engine_code")
    private String mainEngineCode;

    /**
     * This is the raw record_time text, and no date parsing happens here, so the value stays
     * exactly as sent, as does check_time.
     */
    @SerializedName("record_time")
    private String recordTime;

    @SerializedName("check_user_real_name")
    private String checkUserRealName;

    @SerializedName("check_time")
    private String checkTime;

    /**
     * The sample does not show warning_message_id, so when the key is absent this field stays
     * null.
     */
    @SerializedName("warning_message_id")
    private String warningMessageId;

    /**
     * With no annotation, this is matched under the key comment.
     */
    private String comment;

    /**
     * This is the raw fault_type text, and this class does not check it against any set of values.
     */
    @SerializedName("fault_type")
    private String faultType;
    @SerializedName("device_position")
    private String devicePosition;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getEngineCode() {
        return engineCode;
    }

    public void setEngineCode(String engineCode) {
        this.engineCode = engineCode;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public String getCheckUserRealName() {
        return checkUserRealName;
    }

    public void setCheckUserRealName(String checkUserRealName) {
        this.checkUserRealName = checkUserRealName;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public String getWarningMessageId() {
        return warningMessageId;
    }

    public void setWarningMessageId(String warningMessageId) {
        this.warningMessageId = warningMessageId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getFaultType() {
        return faultType;
    }

    public void setFaultType(String faultType) {
        this.faultType = faultType;
    }

    public String getMainEngineCode() {
        return mainEngineCode;
    }

    public void setMainEngineCode(String mainEngineCode) {
        this.mainEngineCode = mainEngineCode;
    }

    public String getDevicePosition() {
        return devicePosition;
    }

    public void setDevicePosition(String devicePosition) {
        this.devicePosition = devicePosition;
    }
}
