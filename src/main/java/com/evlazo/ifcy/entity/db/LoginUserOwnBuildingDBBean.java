/*
 * Persists one user-and-building record in a LitePal table. Each record joins a business account,
 * an auth account with its password and mobile, and the building it belongs to by code, name, id
 * and address. The isLoginUser flag marks a stored record as the logged-in one.
 */
package com.evlazo.ifcy.entity.db;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class LoginUserOwnBuildingDBBean extends LitePalSupport {
    /**
     * Unique: two rows with the same businessUserId cannot both be saved.
     */
    @Column(unique = true)
    private Long businessUserId;
    private String businessUsername;
    private String roleType;
    /**
     * Also unique, so authUserId must differ between rows as well, independently of
     * businessUserId.
     */
    @Column(unique = true)
    private Long authUserId;
    private String authUserName;
    private String password;
    private String mobile;
    private String buildingCode;
    private String buildingName;
    /**
     * Boxed Long, so an unset buildingId stays null instead of 0.
     */
    private Long buildingId;
    private String buildingAddress;
    /**
     * The column default is false, the same as the Java default for a boolean field, so a row
     * saved without calling setLoginUser reads back as not the login user.
     */
    @Column(defaultValue = "false")
    private boolean isLoginUser;

    public String getBuildingCode() {
        return buildingCode;
    }

    public void setBuildingCode(String buildingCode) {
        this.buildingCode = buildingCode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isLoginUser() {
        return isLoginUser;
    }

    /**
     * LitePal's update skips fields that hold their Java default value, so passing false here and
     * then updating leaves the stored flag true unless setToDefault is used for this field.
     */
    public void setLoginUser(boolean loginUser) {
        isLoginUser = loginUser;
    }

    public String getBusinessUsername() {
        return businessUsername;
    }

    public void setBusinessUsername(String businessUsername) {
        this.businessUsername = businessUsername;
    }

    public Long getBusinessUserId() {
        return businessUserId;
    }

    public void setBusinessUserId(Long businessUserId) {
        this.businessUserId = businessUserId;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public String getAuthUserName() {
        return authUserName;
    }

    public void setAuthUserName(String authUserName) {
        this.authUserName = authUserName;
    }

    public Long getAuthUserId() {
        return authUserId;
    }

    public void setAuthUserId(Long authUserId) {
        this.authUserId = authUserId;
    }



    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public Long getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(Long buildingId) {
        this.buildingId = buildingId;
    }

    public String getBuildingAddress() {
        return buildingAddress;
    }

    public void setBuildingAddress(String buildingAddress) {
        this.buildingAddress = buildingAddress;
    }
}
