/*
 * Maps one building record read from JSON. Gson binds each annotated field to the snake_case key
 * named in its @SerializedName, while password has no annotation and is matched under its own
 * field name. Besides the building's id, code, name and address, the record carries the auth
 * user's name and id, a role type, and a business user's name and id. Each field has a plain
 * getter and setter with no checks.
 */
package com.evlazo.ifcy.entity.resp;

import com.google.gson.annotations.SerializedName;

public class BuildingInfo {

    private String password;
    @SerializedName("building_name")
    private String buildingName;
    /**
     * This is a Long, so a missing building_id leaves it null rather than 0, and the same holds
     * for auth_user_id and business_user_id.
     */
    @SerializedName("building_id")
    private Long buildingId;
    @SerializedName("building_code")
    private String buildingCode;

    @SerializedName("building_address")
    private String buildingAddress;

    @SerializedName("auth_user_name")
    private String authUserName;

    @SerializedName("auth_user_id")
    private Long authUserId;

    /**
     * The role is kept as free text, and no set of allowed values is checked here.
     */
    @SerializedName("role_type")
    private String roleType;

    //施工单位属性
    @SerializedName("business_username")
    private String businessUsername;

    @SerializedName("business_user_id")
    private Long businessUserId;

    public String getBuildingCode() {
        return buildingCode;
    }

    public void setBuildingCode(String buildingCode) {
        this.buildingCode = buildingCode;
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
