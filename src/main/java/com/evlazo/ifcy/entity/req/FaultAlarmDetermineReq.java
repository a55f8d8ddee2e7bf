/*
 * Holds the feedback on one fault alarm as two strings, a free-text comment and a feedback code,
 * and can be built only with both values supplied together.
 */
package com.evlazo.ifcy.entity.req;

public class FaultAlarmDetermineReq {

    //  true真实告警,false误报
    private String comment;
    //告警反馈  1：误报  2：真是告警
    private String check_fault_type;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCheck_fault_type() {
        return check_fault_type;
    }

    public void setCheck_fault_type(String check_fault_type) {
        this.check_fault_type = check_fault_type;
    }

    /**
     * This is the only constructor, so every instance starts with both fields exactly as the
     * caller passes them, nulls included.
     */
    public FaultAlarmDetermineReq(String comment, String check_fault_type) {
        this.comment = comment;
        this.check_fault_type = check_fault_type;
    }
}
