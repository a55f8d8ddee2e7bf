/*
 * Describes one NFC tag as a request, with its code, description, floor and its own id. Every
 * field can be set and stays null until then.
 */
package com.evlazo.ifcy.entity.req;

public class NFCSwipeReq {
    private String description;
    private String nfc_code;
    /**
     * This is a Long, unlike the Integer floor id in NFCReq.
     */
    private Long floor_id;
    /**
     * This is the record's own id, kept apart from floor_id, and it stays null until set.
     */
    private Long id;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNfc_code() {
        return nfc_code;
    }

    public void setNfc_code(String nfc_code) {
        this.nfc_code = nfc_code;
    }

    public Long getFloor_id() {
        return floor_id;
    }

    public void setFloor_id(Long floor_id) {
        this.floor_id = floor_id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
