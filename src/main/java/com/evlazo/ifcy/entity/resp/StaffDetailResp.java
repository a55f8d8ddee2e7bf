/*
 * Holds one staff member's details: real name, account, phone, building name, role type text and
 * an int gender code, stored and returned unchanged.
 */
package com.evlazo.ifcy.entity.resp;

/**
 * Details of a staff member. gender 1 is male.
 */
public class StaffDetailResp {
    private String realName;
    private String account;
    private String mobile;
    private String buildingName;
    private String roleType;
    /**
     * gender is an int, unlike the boolean flag of the binding notice; an unset value reads 0,
     * which is not the male code, and nothing here rejects other numbers.
     */
    private int gender;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
