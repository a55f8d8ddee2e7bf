package com.evlazo.ifcy.entity.req;

/**
 * Request body for replying to a hidden danger notice.
 */
public class ReplyThreatNotifyReq {
    /**
     * msg_id names the notice this reply belongs to, and content is the reply text.
     */
    private String msg_id;
    private String content;

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
