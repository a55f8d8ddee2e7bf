/*
 * Carries one page number as an event payload, fixed at construction and changeable later through
 * setWitchPage.
 */
package com.evlazo.ifcy.entity;

public class SwitchPageEventMessage {
    private int witchPage;

    public int getWitchPage() {
        return witchPage;
    }

    public void setWitchPage(int witchPage) {
        this.witchPage = witchPage;
    }

    public SwitchPageEventMessage(int witchPage) {
        this.witchPage = witchPage;
    }
}
