/*
 * Holds one row of a count grouped by name: Gson reads the JSON key name into declareName and the
 * key count into an int.
 */
package com.evlazo.ifcy.entity.resp;

import com.google.gson.annotations.SerializedName;

public class DeclareStatisticResp {
    @SerializedName("name")
    private String declareName;
    /**
     * This is a primitive int, so a missing count reads as 0, never null.
     */
    private int count;

    public String getDeclareName() {
        return declareName;
    }

    public void setDeclareName(String declareName) {
        this.declareName = declareName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
