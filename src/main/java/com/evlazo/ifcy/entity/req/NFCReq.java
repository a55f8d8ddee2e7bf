/*
 * Describes one NFC tag to register: the code read from the tag, the floor it belongs to and a
 * free-text description.
 */
package com.evlazo.ifcy.entity.req;

public class NFCReq {

    /**
     * This is an Integer, while NFCSwipeReq keeps its floor id as a Long, so copying a value
     * between them needs a conversion.
     */
    private Integer floor_id;
    private String nfc_code;
    private String description;

    public Integer getFloor_id() {
        return floor_id;
    }

    public void setFloor_id(Integer floor_id) {
        this.floor_id = floor_id;
    }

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
}
