package com.evlazo.ifcy.entity.db;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

import java.util.Date;

/**
 * An account that logged in on this device, for the account list of the login screen. The username
 * is unique, so a later login with the same account does not add a row.
 */
public class LoginUserDBBean extends LitePalSupport {
    /**
     * Saving a new object with a username already stored breaks this constraint, so a repeat login
     * has to update the stored row.
     */
    @Column(unique = true)
    private String username;
    /**
     * The password is kept as the plain text that was typed.
     */
    private String password;
    /**
     * Time of the save, for sorting the list.
     */
    private Date createOrUpdateTime;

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

    public Date getCreateOrUpdateTime() {
        return createOrUpdateTime;
    }

    /**
     * Set it again on each save, or a repeat login keeps its old place in the list.
     */
    public void setCreateOrUpdateTime(Date createOrUpdateTime) {
        this.createOrUpdateTime = createOrUpdateTime;
    }
}
