package com.evlazo.ifcy.entity.iot.req;

/**
 * Request body for loading the video channels of the camera at an IP address.
 */
public class WebCamEasyReq {
    /**
     * Sent as the given text; nothing here checks that it is an IP address.
     */
    private String ip_address;

    public String getIp_address() {
        return ip_address;
    }

    public void setIp_address(String ip_address) {
        this.ip_address = ip_address;
    }
}
