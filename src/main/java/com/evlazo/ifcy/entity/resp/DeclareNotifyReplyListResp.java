/*
 * Carries one step of a declaration thread from the server: the sender, the time, the receiver,
 * the text and the addresses of any attached files. Each field is kept as received text, and
 * file_urls holds one entry per attachment.
 */
package com.evlazo.ifcy.entity.resp;

import java.util.List;

/**
 * One step of a declaration thread; type is FIRST, FORWARD or REPLY.
 */
public class DeclareNotifyReplyListResp {
    private String type;
    private String send_user;
    private String send_time;
    private String receive_user;
    private String content;
    /**
     * This list field stays null when the response leaves it out, so code that loops over it must
     * test for null first.
     */
    private List<String> file_urls;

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

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public String getReceive_user() {
        return receive_user;
    }

    public void setReceive_user(String receive_user) {
        this.receive_user = receive_user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getFile_urls() {
        return file_urls;
    }

    public void setFile_urls(List<String> file_urls) {
        this.file_urls = file_urls;
    }
}
