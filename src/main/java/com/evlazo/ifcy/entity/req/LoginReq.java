package com.evlazo.ifcy.entity.req;

/**
 * Login request body. An account login sets username and password; a mobile code login sets phone,
 * phoneCode and type "phone" instead, leaving the other fields null.
 */
public class LoginReq {
    private String username;
    /**
     * Kept and sent as typed; nothing here hashes it.
     */
    private String password;
    private String phone;
    /**
     * Text, so a code with a leading zero keeps it.
     */
    private String phoneCode;
    private String type;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
