/*
 * Describes one alarm to report: the device that raised it, its warning type, position and Long
 * floor id. It also carries a list of WeiXinUserReq entries, each an openid, a username and a
 * floorids string. All values pass through plain getters and setters with no checks.
 */
package com.evlazo.ifcy.entity.req;

import java.util.List;

public class SurveyReq {
    private String device_id;
    private String device_name;
    //    warning_type
//    fire_alarm:火警
//    fault_alarm:故障告警
//    system_alarm: 系统告警
    private String warning_type;
    private String position;
    /**
     * This is a single Long, whereas each WeiXinUserReq keeps its floors in one String field,
     * floorids.
     */
    private Long floor_id;
    /**
     * The list is stored and returned as the same object, with no copy, so changes made through
     * the getter's result show up in this request. It stays null until set.
     */
    private List<WeiXinUserReq> user_lists;

    public List<WeiXinUserReq> getUser_lists() {
        return user_lists;
    }

    public void setUser_lists(List<WeiXinUserReq> user_lists) {
        this.user_lists = user_lists;
    }


    public Long getFloor_id() {
        return floor_id;
    }

    public void setFloor_id(Long floor_id) {
        this.floor_id = floor_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getWarning_type() {
        return warning_type;
    }

    public void setWarning_type(String warning_type) {
        this.warning_type = warning_type;
    }

    /**
     * This is a static nested type, so entries can be built without an enclosing SurveyReq, either
     * empty and filled by setters or in one call.
     */
    public static class WeiXinUserReq {

        private String openid;
        private String username;
        /**
         * This is kept as one String, and nothing in this class splits or parses it.
         */
        private String floorids;

        public String getFloorids() {
            return floorids;
        }

        public void setFloorids(String floorids) {
            this.floorids = floorids;
        }

        public WeiXinUserReq() {
        }

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        /**
         * Sets all three fields in the order openid, username, floorids. Swapping two of these
         * String arguments still compiles, so the order must be kept by hand.
         */
        public WeiXinUserReq(String openid, String username, String floorids) {
            this.openid = openid;
            this.username = username;
            this.floorids = floorids;
        }
    }
}
