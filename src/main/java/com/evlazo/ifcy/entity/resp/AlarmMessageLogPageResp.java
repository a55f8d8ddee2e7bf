/*
 * Holds one page of a device's alarm records as the server sends it: a list of rows plus an int
 * count. Each row keeps its type, record time, handler name and handling time as plain strings, so
 * any parsing or formatting happens where the rows are shown.
 */
package com.evlazo.ifcy.entity.resp;

import java.util.List;

/**
 * One page of alarm records of a device. total counts all records, not only this page.
 */
public class AlarmMessageLogPageResp {
    private List<AlarmMessageLogListResp> content;
    /**
     * The range is that of an int, up to 2147483647, unlike the long counts of the IoT pages.
     */
    private int total;

    public List<AlarmMessageLogListResp> getContent() {
        return content;
    }

    public void setContent(List<AlarmMessageLogListResp> content) {
        this.content = content;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * One alarm record of a device; warningType is "FIRE" or "FAULT".
     */
    public static class AlarmMessageLogListResp {
        /**
         * The type is compared as text, so any value other than the two keys matches neither of
         * them.
         */
        private String warningType;
        private String recordTime;
        private String checkUserName;
        private String dealTime;

        public String getWarningType() {
            return warningType;
        }

        public void setWarningType(String warningType) {
            this.warningType = warningType;
        }

        public String getRecordTime() {
            return recordTime;
        }

        public void setRecordTime(String recordTime) {
            this.recordTime = recordTime;
        }

        public String getCheckUserName() {
            return checkUserName;
        }

        public void setCheckUserName(String checkUserName) {
            this.checkUserName = checkUserName;
        }

        public String getDealTime() {
            return dealTime;
        }

        public void setDealTime(String dealTime) {
            this.dealTime = dealTime;
        }
    }
}
