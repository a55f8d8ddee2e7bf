/*
 * Carries one play page number as an event payload, set at construction and changeable through
 * setPlayPage.
 */
package com.evlazo.ifcy.entity.iot.resp;

public class ChangeChannelEventMessage {
    private int playPage;

    public int getPlayPage() {
        return playPage;
    }

    public void setPlayPage(int playPage) {
        this.playPage = playPage;
    }

    public ChangeChannelEventMessage(int playPage) {
        this.playPage = playPage;
    }
}
