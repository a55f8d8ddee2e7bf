/*
 * Holds one page of devices: the rows of this page plus an int total and counts of running, fault
 * and focused devices. Each row carries two ids, a name, code, address and status key, along with
 * three booleans that the client uses as ticks on its list screens. The server sets the counters;
 * this class does not derive them from content, so they need not match the rows of this page.
 */
package com.evlazo.ifcy.entity.resp;

import java.util.List;

/**
 * One page of devices, with the counts of running, fault and focused devices.
 */
public class DevicePageResp {
    private List<DeviceListResp> content;
    /**
     * When total counts every matching device and a page holds 20 rows, the page count is (total +
     * 19) / 20, so a total of 41 gives 3.
     */
    private int total;
    private int runningCount;
    private int faultCount;
    private int focusCount;

    public List<DeviceListResp> getContent() {
        return content;
    }

    public void setContent(List<DeviceListResp> content) {
        this.content = content;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getRunningCount() {
        return runningCount;
    }

    public void setRunningCount(int runningCount) {
        this.runningCount = runningCount;
    }

    public int getFaultCount() {
        return faultCount;
    }

    public void setFaultCount(int faultCount) {
        this.faultCount = faultCount;
    }

    public int getFocusCount() {
        return focusCount;
    }

    public void setFocusCount(int focusCount) {
        this.focusCount = focusCount;
    }

    /**
     * One device of the page. focus, declare and block are the ticks of the list screens; status is
     * RUNNING, FAULT, FIRE, SHIELD or DEFECT.
     */
    public static class DeviceListResp {
        /**
         * A row has both id and device_id, each kept as text; this class does not tie one to the
         * other.
         */
        private String id;
        private String device_id;
        private String name;
        private String code;
        private String address;
        /**
         * The status key is compared as text, so a value outside the five listed keys matches none
         * of them.
         */
        private String status;
        /**
         * These are plain booleans, so each tick starts false when the response leaves it out.
         */
        private boolean focus;
        private boolean declare;
        private boolean block;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDevice_id() {
            return device_id;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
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

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public boolean isFocus() {
            return focus;
        }

        public void setFocus(boolean focus) {
            this.focus = focus;
        }

        public boolean isDeclare() {
            return declare;
        }

        public void setDeclare(boolean declare) {
            this.declare = declare;
        }

        public boolean isBlock() {
            return block;
        }

        public void setBlock(boolean block) {
            this.block = block;
        }
    }
}
