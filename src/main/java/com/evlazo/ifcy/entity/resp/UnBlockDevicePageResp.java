/*
 * Holds one page of devices for the unshield screen as a list of DeviceListResp entries plus a
 * total count. The outer class and the nested type are plain data holders with getters and
 * setters. Nothing here computes or checks values, so content may be null.
 */
package com.evlazo.ifcy.entity.resp;

import java.util.List;

/**
 * One page of shielded devices.
 */
public class UnBlockDevicePageResp {
    private List<DeviceListResp> content;
    /**
     * Set on its own, apart from content, and no code here ties it to the list's size.
     */
    private int total;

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

    /**
     * A shielded device. choose is the tick of the unshield screen.
     */
    public static class DeviceListResp {
        private String id;
        private String name;
        private String code;
        private String address;
        /**
         * A primitive boolean, so it starts false until setChoose is called.
         */
        private boolean choose;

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

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public boolean isChoose() {
            return choose;
        }

        public void setChoose(boolean choose) {
            this.choose = choose;
        }
    }
}
