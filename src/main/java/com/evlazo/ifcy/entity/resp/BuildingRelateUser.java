/*
 * Describes one staff member linked to the building: login name, real name, mobile number, role
 * key, avatar address and gender code. Because the role is stored as its key string, any check
 * against it compares text.
 */
package com.evlazo.ifcy.entity.resp;

/**
 * A staff member of the building.
 */
public class BuildingRelateUser {
    /**
     * The id is boxed, so it stays null when the response leaves it out. The int gender, by
     * contrast, then reads 0 and so counts as male.
     */
    private Long id;
    private String username;
    private String realName;
    private String mobile;
    /**
     * OWNER, PROPERTY_MANAGER, PROPERTY_WORKER, MAINTAIN_MANAGER or MAINTAIN_WORKER.
     */
    private String roleType;
    /**
     * The avatar address is kept as text.
     */
    private String headImgUrl;
    /**
     * 0 is male, any other value female.
     */
    private int gender;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
