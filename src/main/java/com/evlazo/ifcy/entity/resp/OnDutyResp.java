package com.evlazo.ifcy.entity.resp;

/**
 * Body of the duty start and end replies, parsed from the raw text. An empty data means the request
 * was done; otherwise data tells why it was refused.
 */
public class OnDutyResp {
    /**
     * Null until set, so a success check must handle null before calling isEmpty.
     */
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
