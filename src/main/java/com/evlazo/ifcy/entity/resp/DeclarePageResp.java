/*
 * Holds one page of declarations from the server: a list of rows and an int total. Each row keeps
 * only the type key, sender, receiver and send time, all as text.
 */
package com.evlazo.ifcy.entity.resp;

import java.util.List;

/**
 * One page of declarations; total counts all matching declarations.
 */
public class DeclarePageResp {
    private List<DeclareListResp> content;
    /**
     * With a total of 45 and 20 rows per page, pages 1 and 2 hold 20 rows each and page 3 holds
     * the last 5.
     */
    private int total;

    public List<DeclareListResp> getContent() {
        return content;
    }

    public void setContent(List<DeclareListResp> content) {
        this.content = content;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * One declaration of the list; type is the declaration type key, e.g. FAULT.
     */
    public static class DeclareListResp {
        /**
         * The type is compared as a key string, so a key not known to the screen matches no label.
         */
        private String type;
        private String send_user;
        private String receive_user;
        /**
         * The send time is kept as text and is not parsed here.
         */
        private String send_time;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getSend_user() {
            return send_user;
        }

        public void setSend_user(String send_user) {
            this.send_user = send_user;
        }

        public String getReceive_user() {
            return receive_user;
        }

        public void setReceive_user(String receive_user) {
            this.receive_user = receive_user;
        }

        public String getSend_time() {
            return send_time;
        }

        public void setSend_time(String send_time) {
            this.send_time = send_time;
        }
    }
}
