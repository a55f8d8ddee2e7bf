/*
 * Maps one device name to the icon file names used for three device states. The adapters look an
 * entry up by device name in IFCYApplication's map and use only the running name.
 */
package com.evlazo.ifcy.entity;

/**
 * Icon file names of a device kind for the running, fault and defect states, read from
 * assets/deviceIcon.json.
 */
public class DeviceIcon {
    private String name;
    /**
     * Kept with its extension. The adapters cut it at the last dot to get a drawable name.
     */
    private String running;
    private String fault;
    private String defect;

    /**
     * All four values are stored as given, with no check for null or empty.
     */
    public DeviceIcon(String name, String running, String fault, String defect) {
        this.name = name;
        this.running = running;
        this.fault = fault;
        this.defect = defect;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRunning() {
        return running;
    }

    public void setRunning(String running) {
        this.running = running;
    }

    public String getFault() {
        return fault;
    }

    public void setFault(String fault) {
        this.fault = fault;
    }

    public String getDefect() {
        return defect;
    }

    public void setDefect(String defect) {
        this.defect = defect;
    }
}
