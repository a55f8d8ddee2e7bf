/*
 * Carries one page of handled IoT warnings as the server returns it: content holds the rows of
 * this page, and total is a count kept as a long. Each row reuses the IOTWarning fields and adds
 * the handling time and handler, plus an expand flag that the client flips.
 */
package com.evlazo.ifcy.entity.iot.resp;

import com.evlazo.ifcy.entity.iot.IOTWarning;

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
    public static class IOTWarningHistoryResp extends IOTWarning {
        /**
         * The handling time is kept as text, unparsed.
         */
        private String deal_time;
        private String deal_user_name;
        /**
         * A plain boolean, so every new row starts false and is shown closed until this flag is
         * set.
         */
        private boolean expand;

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
