/*
 * Carries the logged-in user's account data: an id, login name, real name, mobile, role type, and
 * one building code and name. Each field is read and written only through its plain getter and
 * setter, with no checks or derived values.
 */
package com.evlazo.ifcy.entity.resp;

/**
 * The logged-in user, as returned by the login.
 */
public class UserInfo {
    /**
     * A boxed Long, so it stays null when no id was set, where a primitive long would read 0.
     */
    private Long userId;
    private String username;
    private String realName;
    private String mobile;
    /**
     * Kept as free text; nothing here limits it to a fixed set of roles.
     */
    private String roleType;
    private String buildingCode;
    private String buildingName;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public String getBuildingCode() {
        return buildingCode;
    }

    public void setBuildingCode(String buildingCode) {
        this.buildingCode = buildingCode;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }
}
