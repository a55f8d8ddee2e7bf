/*
 * Models one page of patrol tasks: a list of nested task rows and a total count, each reached
 * through plain accessors with no checks.
 */
package com.evlazo.ifcy.entity.resp;

import java.util.List;

/**
 * One page of patrol tasks.
 */
public class InspectTaskPageResp {
    private List<InspectTaskListResp> content;
    /**
     * total is set on its own and is not derived from the size of content; a page never filled
     * reads total 0 and content null.
     */
    private int total;

    public List<InspectTaskListResp> getContent() {
        return content;
    }

    public void setContent(List<InspectTaskListResp> content) {
        this.content = content;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * One patrol task of the list.
     */
    public static class InspectTaskListResp {
        /**
         * taskId is a primitive long and reads 0 until set; the time fields are text and are not
         * parsed here.
         */
        private long taskId;
        private String title;
        private String startTime;
        private String endTime;
        /**
         * comment, like every String field of the row, stays null if it was never set.
         */
        private String comment;

        public long getTaskId() {
            return taskId;
        }

        public void setTaskId(long taskId) {
            this.taskId = taskId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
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

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }
    }
}
