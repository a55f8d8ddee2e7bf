/*
 * Holds one device row for display: its identifying codes, name and position as text, plus two
 * alarm counters. Values come only through the setters and are read back unchanged through the
 * getters; nothing here computes or checks them.
 */
package com.evlazo.ifcy.entity.resp;

/**
 * Short device entry of a search result or of the focused devices, with its open fire and fault
 * alarm counts.
 */
public class DeviceSummaryInfo {
    private String deviceCode;
    private String name;
    private String mainEngineCode;
    private String position;
    /**
     * Both counters are primitive ints, so a row never given a count reads 0 rather than null, and
     * a caller cannot tell an absent count from a real zero.
     */
    private int fireAlarmNum;
    private int faultAlarmNum;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMainEngineCode() {
        return mainEngineCode;
    }

    public void setMainEngineCode(String mainEngineCode) {
        this.mainEngineCode = mainEngineCode;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getFireAlarmNum() {
        return fireAlarmNum;
    }

    public void setFireAlarmNum(int fireAlarmNum) {
        this.fireAlarmNum = fireAlarmNum;
    }

    public int getFaultAlarmNum() {
        return faultAlarmNum;
    }

    public void setFaultAlarmNum(int faultAlarmNum) {
        this.faultAlarmNum = faultAlarmNum;
    }
}
