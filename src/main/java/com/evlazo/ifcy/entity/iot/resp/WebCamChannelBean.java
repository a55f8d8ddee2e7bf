package com.evlazo.ifcy.entity.iot.resp;

/**
 * A video channel of a camera and the floor it watches. The app stores channel_id + 33 as the
 * camera channel.
 */
public class WebCamChannelBean {
    /**
     * Boxed, so it may be null, and unboxing it for the + 33 then throws. E.g. channel_id 2 is
     * stored as 35.
     */
    private Long channel_id;
    private Long floor_id;

    public Long getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(Long channel_id) {
        this.channel_id = channel_id;
    }

    public Long getFloor_id() {
        return floor_id;
    }

    public void setFloor_id(Long floor_id) {
        this.floor_id = floor_id;
    }
}
