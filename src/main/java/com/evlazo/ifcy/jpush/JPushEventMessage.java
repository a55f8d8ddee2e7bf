package com.evlazo.ifcy.jpush;

/**
 * Extra of a JPush custom message, posted on the event bus. sysIds lists system ids, each followed
 * by ";".
 */
public class JPushEventMessage extends IFCYJPushMessageBean {
    private String categoryId;
    /**
     * Example: "3;7;" holds ids 3 and 7. Splitting it on ";" with String.split drops the trailing
     * empty part.
     */
    private String sysIds;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getSysIds() {
        return sysIds;
    }

    public void setSysIds(String sysIds) {
        this.sysIds = sysIds;
    }
}
