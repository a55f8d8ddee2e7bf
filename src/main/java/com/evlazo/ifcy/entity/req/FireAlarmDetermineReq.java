/*
 * Holds the verdict on one fire alarm as two strings. It can be built empty and filled through the
 * setters, or built in one step through the two-argument constructor.
 */
package com.evlazo.ifcy.entity.req;

public class FireAlarmDetermineReq {

    //  “false火警”为误报火警，“true火警”为真是火警
    private String comment;
    //告警反馈  1：误报  2：真是告警
    private String check_fire_type;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCheck_fire_type() {
        return check_fire_type;
    }

    public void setCheck_fire_type(String check_fire_type) {
        this.check_fire_type = check_fire_type;
    }

    /**
     * Leaves comment and check_fire_type null until the setters fill them.
     */
    public FireAlarmDetermineReq() {
    }

    public FireAlarmDetermineReq(String comment, String check_fire_type) {
        this.comment = comment;
        this.check_fire_type = check_fire_type;
    }
}
