/*
 * Holds a WeChat user's profile for display: user name, nickname, mobile, building and floor
 * names, avatar address and gender. All members are plain getters and setters. Field names such as
 * buildIngName are used as they stand, so renaming a field also renames its getter and setter.
 */
package com.evlazo.ifcy.entity.resp;

/**
 * Details of a WeChat user. gender true means male. The key buildIngName is spelled with a capital
 * I.
 */
public class WeiXinUserDetailResp {
    private String userName;
    private String nickname;
    private String mobile;
    private String buildIngName;
    private String buildingFloorName;
    /**
     * Stored as given; nothing here checks that it is a valid address.
     */
    private String headImgUrl;
    /**
     * A primitive boolean, so a gender that was never set reads the same as an explicit false.
     */
    private boolean gender;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBuildIngName() {
        return buildIngName;
    }

    public void setBuildIngName(String buildIngName) {
        this.buildIngName = buildIngName;
    }

    public String getBuildingFloorName() {
        return buildingFloorName;
    }

    public void setBuildingFloorName(String buildingFloorName) {
        this.buildingFloorName = buildingFloorName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public boolean isGender() {
        return gender;
    }

    public void setGender(boolean gender) {
        this.gender = gender;
    }
}
