/*
 * Maps one LitePal table row that ties a camera IP address and channel number to a floorId.
 * LitePalSupport supplies the save, update and delete operations, and the fields become the
 * columns.
 */
package com.evlazo.ifcy.entity.db;

import org.litepal.crud.LitePalSupport;

/**
 * 摄像机通道号和楼栋id的表
 */
public class CameraChannelsDBBean extends LitePalSupport {
    private String ip;
    /**
     * Boxed Long, so channel and floorId read back as null rather than 0 when never set.
     */
    private Long channel;
    private Long floorId;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public Long getChannel() {
        return channel;
    }

    public void setChannel(Long channel) {
        this.channel = channel;
    }

    public Long getFloorId() {
        return floorId;
    }

    public void setFloorId(Long floorId) {
        this.floorId = floorId;
    }
}
