/*
 * Holds the details of a hidden danger notice: id, type, description, position, a contact phone,
 * the sender and a list of picture URLs, all stored and returned as given.
 */
package com.evlazo.ifcy.entity.resp;

import java.util.List;

/**
 * Details of a hidden danger notice.
 */
public class NotifyThreatDetailResp {
    private String msg_id;
    /**
     * type is plain text and is not mapped to a layout here, unlike the notice rows of the notice
     * page type.
     */
    private String type;
    private String description;
    private String position;
    private String phone;
    private String send_user;
    /**
     * pic_url_lists is held by reference and null until set, so a picture area must handle both
     * null and an empty list.
     */
    private List<String> pic_url_lists;

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSend_user() {
        return send_user;
    }

    public void setSend_user(String send_user) {
        this.send_user = send_user;
    }

    public List<String> getPic_url_lists() {
        return pic_url_lists;
    }

    public void setPic_url_lists(List<String> pic_url_lists) {
        this.pic_url_lists = pic_url_lists;
    }
}
