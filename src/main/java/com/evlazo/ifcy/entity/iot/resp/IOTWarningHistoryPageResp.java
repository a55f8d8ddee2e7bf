package com.evlazo.ifcy.entity.iot.resp;

import java.util.List;

/**
 * One page of handled IoT warnings.
 */
public class IOTWarningHistoryPageResp {
    private List<IOTWarningHistoryResp> content;
    private long total;

    public List<IOTWarningHistoryResp> getContent() {
        return content;
    }

    public void setContent(List<IOTWarningHistoryResp> content) {
        this.content = content;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    /**
     * A handled IoT warning. expand is the open state of the row.
     */
    public static class IOTWarningHistoryResp {
        private String device_id;
        private String device_name;
        private String device_type;
        private String event_type;
        private String address;
        private String send_time;
        private String deal_time;
        private String deal_user_name;
        private boolean expand;

        public String getDevice_id() {
            return device_id;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }

        public String getDevice_name() {
            return device_name;
        }

        public void setDevice_name(String device_name) {
            this.device_name = device_name;
        }

        public String getDevice_type() {
            return device_type;
        }

        public void setDevice_type(String device_type) {
            this.device_type = device_type;
        }

        public String getEvent_type() {
            return event_type;
        }

        public void setEvent_type(String event_type) {
            this.event_type = event_type;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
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

        public boolean isExpand() {
            return expand;
        }

        public void setExpand(boolean expand) {
            this.expand = expand;
        }
    }
}
