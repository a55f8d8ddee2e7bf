package com.evlazo.ifcy.entity.resp;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One message of a hidden danger thread. type is set on the client (0 from others, shown left; 1
 * from the login user, shown right) and is the item type of the adapter.
 */
public class MessagesResp implements MultiItemEntity {
    private String sendUserId;
    private String sendUser;
    private String sendTime;
    private String content;
    /**
     * Defaults to 0, so a message whose type is never set is shown as coming from others.
     */
    private int type;

    public String getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }

    public String getSendUser() {
        return sendUser;
    }

    public void setSendUser(String sendUser) {
        this.sendUser = sendUser;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        // Returns type unchanged. Any number other than 0 or 1 becomes an item type that matches
        // neither side described above.
        return type;
    }
}
