package com.evlazo.ifcy.entity.req;

/**
 * Request body for switching a warehouse smart socket; open is the wanted state.
 */
public class SmartSocketReq {
    private Long id;
    /**
     * Starts false, so a request built without setOpen asks for the off state.
     */
    private boolean open;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
