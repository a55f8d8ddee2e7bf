/*
 * Holds one user record: openid, username, mobile, a boolean gender, a single floorids string, and
 * an isChoose selection flag.
 */
package com.evlazo.ifcy.entity.resp;

public class WeiXinUser {
    private String openid;
    private String username;
    private String mobile;
    private boolean gender;
    /**
     * A single string, not a list; nothing here splits or validates it.
     */
    private String floorids;
    /**
     * Starts false on each new instance; Gson leaves it false when the JSON has no "isChoose" key.
     */
    private boolean isChoose = false;

    public boolean isGender() {
        return gender;
    }

    public void setGender(boolean gender) {
        this.gender = gender;
    }

    public String getFloorids() {
        return floorids;
    }

    public void setFloorids(String floorids) {
        this.floorids = floorids;
    }

    public boolean isChoose() {
        return isChoose;
    }

    /**
     * Bean-style pair isChoose/setChoose for the field isChoose, so the property name seen by bean
     * tools is "choose".
     */
    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public String getOpenid() {
        return openid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
