/*
 * Holds one IoT warning as mutable fields with snake_case names: address, device id, name and
 * type, event type, send time and server, plus an id and a warning count. All fields except id and
 * warningNum are strings, including send_time, so no date parsing happens in this class.
 */
package com.evlazo.ifcy.entity.iot;

public class IOTWarning {
    private String address;
    private String device_id;
    private String device_name;
    private String device_type;
    private String event_type;
    /**
     * Kept as text; sorting or formatting by time needs the string parsed first.
     */
    private String send_time;
    private String server;
    /**
     * Boxed, so id is null until set, unlike warningNum, which starts at 0.
     */
    private Long id;
    private int warningNum;
    /**
     * No-argument constructor; each field starts null, except warningNum at 0.
     */
    public IOTWarning() {}

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public int getWarningNum() {
        return warningNum;
    }

    public void setWarningNum(int warningNum) {
        this.warningNum = warningNum;
    }

    public Long getId() {

        return id;
    }

    public void setId(Long id) {

        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }
}
