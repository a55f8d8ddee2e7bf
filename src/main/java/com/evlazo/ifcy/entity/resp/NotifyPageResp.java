/*
 * Models one page of notices and the read and unread counters shown with it. Each nested notice
 * row carries its type key plus device, user and place fields, and reports a list row layout
 * through getItemType by matching that key against fixed strings and returning the matching
 * APPConstant value. Page and row fields are plain stored values; only getItemType computes
 * anything, and it does so on every call from the current type.
 */
package com.evlazo.ifcy.entity.resp;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.evlazo.ifcy.constant.APPConstant;

import java.util.List;

/**
 * One page of notices, with the counts of read and unread notices.
 */
public class NotifyPageResp {
    /**
     * content is held by reference and is null until set; total is stored on its own and not taken
     * from the list size.
     */
    private List<NotifyListResp> content;
    private int total;
    /**
     * hasRead and unRead are separate stored ints, not counted from content, and nothing here
     * keeps them in step with the rows or with total.
     */
    private int hasRead;
    private int unRead;

    public List<NotifyListResp> getContent() {
        return content;
    }

    public void setContent(List<NotifyListResp> content) {
        this.content = content;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getHasRead() {
        return hasRead;
    }

    public void setHasRead(int hasRead) {
        this.hasRead = hasRead;
    }

    public int getUnRead() {
        return unRead;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }

    /**
     * One notice. type is the notice key (FIRE, FAULT, SHIELD, RESET, DANGER, BINDING, DECLARE,
     * START_DUTY, END_DUTY, ...); read is set on the client from the read filter of the request.
     */
    public static class NotifyListResp implements MultiItemEntity {
        /**
         * Every String field of a row starts null; floorId and the device fields are text, not
         * numbers, and nothing here parses them.
         */
        private String noticeId;
        private String type;
        private String content;
        private String noticeTime;
        private String roleType;
        private String executorUser;
        private String userId;
        private String deviceId;
        private String deviceName;
        private String deviceCode;
        private String mainEngineCode;
        private String address;
        private String floorId;
        /**
         * read starts false, so a row reads as unread until setRead(true) is called.
         */
        private boolean read;

        public String getNoticeId() {
            return noticeId;
        }

        public void setNoticeId(String noticeId) {
            this.noticeId = noticeId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getNoticeTime() {
            return noticeTime;
        }

        public void setNoticeTime(String noticeTime) {
            this.noticeTime = noticeTime;
        }

        public String getRoleType() {
            return roleType;
        }

        public void setRoleType(String roleType) {
            this.roleType = roleType;
        }

        public String getExecutorUser() {
            return executorUser;
        }

        public void setExecutorUser(String executorUser) {
            this.executorUser = executorUser;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getDeviceCode() {
            return deviceCode;
        }

        public void setDeviceCode(String deviceCode) {
            this.deviceCode = deviceCode;
        }

        public String getMainEngineCode() {
            return mainEngineCode;
        }

        public void setMainEngineCode(String mainEngineCode) {
            this.mainEngineCode = mainEngineCode;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getFloorId() {
            return floorId;
        }

        public void setFloorId(String floorId) {
            this.floorId = floorId;
        }

        public boolean isRead() {
            return read;
        }

        public void setRead(boolean read) {
            this.read = read;
        }

        /**
         * The item type picks the row layout of the notice list. The numbers are those of
         * APPConstant.NOTIFY_TYPE_*; a type with no other match, such as OTHER, is 14.
         */
        @Override
        public int getItemType() {
            // Each comparison puts the literal first, so a null type matches nothing and falls
            // through to the last return instead of throwing. FIRE and ALARM share one layout; for
            // example type "ALARM" returns NOTIFY_TYPE_ALARM here.
            if ("FIRE".equals(type) || "ALARM".equals(type)) {
                return APPConstant.NOTIFY_TYPE_ALARM;
            } else if ("SHIELD".equals(type)) {
                return APPConstant.NOTIFY_TYPE_BLOCK;
            } else if ("EXPIRE".equals(type)) {
                return APPConstant.NOTIFY_TYPE_EXPIRE;
            } else if ("FAULT".equals(type)) {
                return APPConstant.NOTIFY_TYPE_FAULT;
            } else if ("END_DUTY".equals(type)) {
                return APPConstant.NOTIFY_TYPE_END_DUTY;
            } else if ("RESET".equals(type)) {
                return APPConstant.NOTIFY_TYPE_RESET;
            } else if ("TESTING".equals(type)) {
                return APPConstant.NOTIFY_TYPE_TESTING;
            } else if ("PATROL".equals(type)) {
                return APPConstant.NOTIFY_TYPE_PATROL;
            } else if ("DECLARE".equals(type)) {
                return APPConstant.NOTIFY_TYPE_DECLARE;
            } else if ("MAINTAIN".equals(type)) {
                return APPConstant.NOTIFY_TYPE_MAINTAIN;
            } else if ("DANGER".equals(type)) {
                return APPConstant.NOTIFY_TYPE_THREAT;
            } else if ("BINDING".equals(type)) {
                return APPConstant.NOTIFY_TYPE_BINDING;
            } else if ("DEVICE".equals(type)) {
                return APPConstant.NOTIFY_TYPE_DEVICE;
            } else if ("SYS".equals(type)) {
                return APPConstant.NOTIFY_TYPE_SYSTEM;
            } else if ("START_DUTY".equals(type)) {
                return APPConstant.NOTIFY_TYPE_START_DUTY;
            } else if ("UPGRADE".equals(type)) {
                return APPConstant.NOTIFY_TYPE_UPGRADE;
            } else if ("ANNOUNCE".equals(type)) {
                return APPConstant.NOTIFY_TYPE_ANNOUNCE;
            }
            // Reached for null, for any key outside the 18 listed and for case variants; a new
            // notice type needs its own branch above or it gets this layout.
            return APPConstant.NOTIFY_TYPE_OTHER;
        }
    }
}
