/*
 * Persists one camera entry through LitePal. Each field is a column of its table, and saving,
 * finding and deleting go through the methods that LitePalSupport provides.
 */
package com.evlazo.ifcy.entity.db;

import org.litepal.crud.LitePalSupport;

/**
 * The configured camera and its login. Rows are found, updated and deleted by ip.
 */
public class CameraDBBean extends LitePalSupport {
    private String name;
    /**
     * Stored as text, like the port. Nothing here makes it unique, so lookups by ip match one
     * camera only if callers keep one row per ip.
     */
    private String ip;
    private String port;
    private String username;
    private String password;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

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
}
