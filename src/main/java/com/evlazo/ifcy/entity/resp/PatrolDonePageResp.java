package com.evlazo.ifcy.entity.resp;

import java.util.List;

/**
 * One page of finished patrol tasks.
 */
public class PatrolDonePageResp {
    private List<PatrolDoneListResp> content;
    private int total;

    public List<PatrolDoneListResp> getContent() {
        return content;
    }

    public void setContent(List<PatrolDoneListResp> content) {
        this.content = content;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * One finished patrol task.
     */
    public static class PatrolDoneListResp {
        private String name;
        private String comment;
        private String start_time;
        private String end_time;
        private String task_status;
        /**
         * Device counts are kept as strings, as in PatrolTaskListResp; callers parse them.
         */
        private String device_num;
        private String checked_device_num;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getTask_status() {
            return task_status;
        }

        public void setTask_status(String task_status) {
            this.task_status = task_status;
        }

        public String getDevice_num() {
            return device_num;
        }

        public void setDevice_num(String device_num) {
            this.device_num = device_num;
        }

        public String getChecked_device_num() {
            return checked_device_num;
        }

        public void setChecked_device_num(String checked_device_num) {
            this.checked_device_num = checked_device_num;
        }
    }
}
