/*
 * Holds the details of a declaration notice: message ids linking it to a parent, the type key, the
 * sender, a nested receiver, a description, picture URLs and a list of nested device rows. The
 * receiver holds only a real name, and each device row holds an id, a name and a status text.
 * Every accessor reads or writes its field directly, with no checks.
 */
package com.evlazo.ifcy.entity.resp;

import java.util.List;

/**
 * Details of a declaration notice. type is the declaration type key, e.g. FAULT.
 */
public class NotifyDeclareDetailResp {
    private String msg_id;
    /**
     * parent_msg_id is a separate text field from msg_id; nothing here links or compares the two.
     */
    private String parent_msg_id;
    private String type;
    private String send_user;
    private String send_user_id;
    /**
     * receive_user_info is null until set, so calling getReceive_user_info().getReal_name() on an
     * unfilled notice throws NullPointerException.
     */
    private ReceiveUserInfo receive_user_info;
    private String description;
    /**
     * Both lists are kept by reference and may be null, so a caller building an image grid or a
     * device list should check first.
     */
    private List<String> pic_urls;
    private List<DeviceListResp> msg_info;

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getParent_msg_id() {
        return parent_msg_id;
    }

    public void setParent_msg_id(String parent_msg_id) {
        this.parent_msg_id = parent_msg_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSend_user() {
        return send_user;
    }

    public void setSend_user(String send_user) {
        this.send_user = send_user;
    }

    public String getSend_user_id() {
        return send_user_id;
    }

    public void setSend_user_id(String send_user_id) {
        this.send_user_id = send_user_id;
    }

    public ReceiveUserInfo getReceive_user_info() {
        return receive_user_info;
    }

    public void setReceive_user_info(ReceiveUserInfo receive_user_info) {
        this.receive_user_info = receive_user_info;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getPic_urls() {
        return pic_urls;
    }

    public void setPic_urls(List<String> pic_urls) {
        this.pic_urls = pic_urls;
    }

    public List<DeviceListResp> getMsg_info() {
        return msg_info;
    }

    public void setMsg_info(List<DeviceListResp> msg_info) {
        this.msg_info = msg_info;
    }

    /**
     * The receiver of the declaration.
     */
    public static class ReceiveUserInfo {
        private String real_name;

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }
    }

    /**
     * A declared device; status is set on the client to the declaration type.
     */
    public static class DeviceListResp {
        private String id;
        private String name;
        /**
         * status starts null and holds only what the last setStatus stored; it is not derived from
         * the outer type field.
         */
        private String status;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
