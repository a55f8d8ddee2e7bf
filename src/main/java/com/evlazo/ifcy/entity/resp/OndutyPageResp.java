/*
 * Models one page of duty shifts as a list of nested shift rows and a total; each row holds a user
 * name and start and end times as text.
 */
package com.evlazo.ifcy.entity.resp;

import java.util.List;

/**
 * One page of duty shifts.
 */
public class OndutyPageResp {
    private List<OndutyListResp> content;
    private int total;

    public List<OndutyListResp> getContent() {
        return content;
    }

    public void setContent(List<OndutyListResp> content) {
        this.content = content;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * One duty shift; endTime is empty while the shift is still open.
     */
    public static class OndutyListResp {
        private String username;
        private String startTime;
        /**
         * An open shift is told apart only by the endTime text, which nothing here checks; a row
         * never given an end time reads null, not empty, so a check should cover both.
         */
        private String endTime;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }
}
