package com.evlazo.ifcy.entity.req;

/**
 * Request body for registering an account with a mobile verification code.
 */
public class AccountSingUpReq {
    private String user_name;
    /**
     * phone and code are text, so a value with a leading zero, such as code "0123", keeps it.
     */
    private String phone;
    private String code;
    /**
     * One of the role keys, e.g. PROPERTY_WORKER or MAINTAIN_WORKER.
     */
    private String role_type;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRole_type() {
        return role_type;
    }

    public void setRole_type(String role_type) {
        this.role_type = role_type;
    }
}
