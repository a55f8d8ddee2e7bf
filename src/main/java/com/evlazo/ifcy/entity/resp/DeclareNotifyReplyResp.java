package com.evlazo.ifcy.entity.resp;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of the declaration thread list, built on the client: type 0 is a title row, 1 a content
 * row and 2 an attached image or file. The type is also the item type of the multi-item adapter.
 */
public class DeclareNotifyReplyResp implements MultiItemEntity {
    /**
     * A plain int, so a row whose type is never set is a title row (0).
     */
    private int type;
    private String titleStr;
    private String content;
    private String imageOrFileUri;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitleStr() {
        return titleStr;
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageOrFileUri() {
        return imageOrFileUri;
    }

    public void setImageOrFileUri(String imageOrFileUri) {
        this.imageOrFileUri = imageOrFileUri;
    }

    /**
     * Returns type itself, so changing type on a listed row changes the layout it gets at the next
     * bind.
     */
    @Override
    public int getItemType() {
        return type;
    }
}
