package com.evlazo.ifcy.entity;

/**
 * A role that can be chosen at sign up: shown name and role key.
 */
public class UserRoleBean {
    /**
     * Both fields are null until set, since the class only has the default constructor.
     */
    private String roleName;
    private String roleType;

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }
}
