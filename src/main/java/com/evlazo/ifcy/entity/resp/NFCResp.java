/*
 * Holds one NFC tag record as three text fields: its code, a description and the floor name, each
 * stored and returned as given.
 */
package com.evlazo.ifcy.entity.resp;

/**
 * An NFC tag of the building.
 */
public class NFCResp {
    /**
     * nfc_code is plain text; no format or case check is applied to it here.
     */
    private String nfc_code;
    private String description;
    private String floor_name;

    public String getNfc_code() {
        return nfc_code;
    }

    public void setNfc_code(String nfc_code) {
        this.nfc_code = nfc_code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFloor_name() {
        return floor_name;
    }

    public void setFloor_name(String floor_name) {
        this.floor_name = floor_name;
    }
}
