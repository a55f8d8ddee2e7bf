/*
 * Models one page of patrol plans as a list of nested plan rows plus a total. The outer class only
 * holds the list and the number; each row is a flat holder whose times and cycle stay as text,
 * with no parsing or checks.
 */
package com.evlazo.ifcy.entity.resp;

import java.util.List;

/**
 * One page of patrol plans.
 */
public class InspectPlanPageResp {
    /**
     * The getter returns this same list reference and the setter stores the one passed in, so
     * edits to either list show in this object; it is null until set.
     */
    private List<InspectPlanListResp> content;
    private int total;

    public List<InspectPlanListResp> getContent() {
        return content;
    }

    public void setContent(List<InspectPlanListResp> content) {
        this.content = content;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * One patrol plan of the list.
     */
    public static class InspectPlanListResp {
        /**
         * planId is a primitive long, so a row whose id was never set reads 0.
         */
        private long planId;
        private String title;
        private String startTime;
        private String endTime;
        private String cycle;
        private String comment;

        public long getPlanId() {
            return planId;
        }

        public void setPlanId(long planId) {
            this.planId = planId;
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

        public String getCycle() {
            return cycle;
        }

        public void setCycle(String cycle) {
            this.cycle = cycle;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }
    }
}
