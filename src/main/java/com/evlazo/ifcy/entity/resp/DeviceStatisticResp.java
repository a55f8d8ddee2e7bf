package com.evlazo.ifcy.entity.resp;

/**
 * Device count of one status (name RUNNING, FAULT, SHIELD or DEFECT).
 */
public class DeviceStatisticResp {
    private String name;
    /**
     * A plain int, so a row with no count reads as 0.
     */
    private int count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
