/*
 * Wraps one page of fire alarm records: content holds the rows, and total is an int kept apart
 * from the list, with nothing tying the two together. Each row is a FireAlarmListResp with the
 * same fields as FaultPageResp.FaultListResp plus a boolean isExpand. The nested class comment
 * describes check_user_name and type. content stays null and total stays 0 until they are set.
 */
package com.evlazo.ifcy.entity.resp;

import java.util.List;

public class FireAlarmPageResp {
    private List<FireAlarmListResp> content;
    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<FireAlarmListResp> getContent() {
        return content;
    }

    public void setContent(List<FireAlarmListResp> content) {
        this.content = content;
    }

    /*check_user_name  当检查人姓名
    type 如果是误报为 false  如果是真实火警为 true*/
    public static class FireAlarmListResp {
        /**
         * This is kept as text, and nothing here parses deal_time or record_time.
         */
        private String deal_time;
        /**
         * This defaults to false. It is read through isExpand() and written through setExpand(),
         * which drop the is prefix, so bean-style tools see a property named expand while the
         * field is named isExpand.
         */
        private boolean isExpand;
        private String position;
        private String device_name;
        /**
         * This is a Long id, the same as in FaultListResp.
         */
        private Long id;
        private String device_code;
        private String record_time;
        /**
         * This flag is held as a String, not a boolean, so every caller has to interpret the text
         * itself.
         */
        private String type;
        private String main_engine_code;
        private String check_user_name;

        public boolean isExpand() {
            return isExpand;
        }

        public void setExpand(boolean expand) {
            isExpand = expand;
        }

        public String getDeal_time() {
            return deal_time;
        }

        public void setDeal_time(String deal_time) {
            this.deal_time = deal_time;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getDevice_name() {
            return device_name;
        }

        public void setDevice_name(String device_name) {
            this.device_name = device_name;
        }

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getDevice_code() {
            return device_code;
        }

        public void setDevice_code(String device_code) {
            this.device_code = device_code;
        }

        public String getRecord_time() {
            return record_time;
        }

        public void setRecord_time(String record_time) {
            this.record_time = record_time;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getMain_engine_code() {
            return main_engine_code;
        }

        public void setMain_engine_code(String main_engine_code) {
            this.main_engine_code = main_engine_code;
        }

        public String getCheck_user_name() {
            return check_user_name;
        }

        public void setCheck_user_name(String check_user_name) {
            this.check_user_name = check_user_name;
        }
    }
}
