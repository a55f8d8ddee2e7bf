/*
 * Holds one month's fire alarm counts read from JSON by Gson. false_fire_number and
 * real_fire_number map to camelCase fields, while month and total keep their own names.
 */
package com.evlazo.ifcy.entity.resp;

import com.google.gson.annotations.SerializedName;

public class FireAlarmStatisticResp {
    /**
     * This is a primitive int, so a missing month or count reads as 0.
     */
    private int month;

    @SerializedName("false_fire_number")
    private int falseFireNumber;

    /**
     * This is stored as given, and nothing here makes total equal falseFireNumber plus
     * realFireNumber.
     */
    private int total;

    @SerializedName("real_fire_number")
    private int realFireNumber;

    public int getFalseFireNumber() {
        return falseFireNumber;
    }

    public void setFalseFireNumber(int falseFireNumber) {
        this.falseFireNumber = falseFireNumber;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getRealFireNumber() {
        return realFireNumber;
    }

    public void setRealFireNumber(int realFireNumber) {
        this.realFireNumber = realFireNumber;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
