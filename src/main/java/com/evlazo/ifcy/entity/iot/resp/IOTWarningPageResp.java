/*
 * Carries one page of a device's warnings from the server: content lists the rows of this page,
 * and total is a long count. Unlike the history page, these rows are a plain nested class rather
 * than an IOTWarning subclass. They hold only the event type, send time and handling details, all
 * as text.
 */
package com.evlazo.ifcy.entity.iot.resp;

import java.util.List;

/**
 * One page of the warnings of an IoT device.
 */
public class IOTWarningPageResp {
    private List<IOTWarningLogListResp> content;
    private long total;

    public List<IOTWarningLogListResp> getContent() {
        return content;
    }

    public void setContent(List<IOTWarningLogListResp> content) {
        this.content = content;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    /**
     * One warning of a device; deal_time stays null until it is handled.
     */
    public static class IOTWarningLogListResp {
        /**
         * The event type is kept as received text.
         */
        private String event_type;
        /**
         * The sending time is kept as text and is not parsed here.
         */
        private String send_time;
        /**
         * Code that formats or compares this value must test it for null first.
         */
        private String deal_time;
        private String deal_user_name;

        public String getEvent_type() {
            return event_type;
        }

        public void setEvent_type(String event_type) {
            this.event_type = event_type;
        }

        public String getSend_time() {
            return send_time;
        }

        public void setSend_time(String send_time) {
            this.send_time = send_time;
        }

        public String getDeal_time() {
            return deal_time;
        }

        public void setDeal_time(String deal_time) {
            this.deal_time = deal_time;
        }

        public String getDeal_user_name() {
            return deal_user_name;
        }

        public void setDeal_user_name(String deal_user_name) {
            this.deal_user_name = deal_user_name;
        }
    }
}
