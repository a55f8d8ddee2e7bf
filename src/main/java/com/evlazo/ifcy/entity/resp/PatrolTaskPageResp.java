/*
 * Holds one page of patrol task results as read by Gson: the current page number, the total page
 * and element counts, and the list of task rows. The three counters take their values from the
 * JSON keys named in @SerializedName, not from their field names. Every other field, including all
 * fields of the nested row class, is matched by its exact field name. A key missing from the JSON
 * leaves the int fields at 0 and the object fields null.
 */
package com.evlazo.ifcy.entity.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PatrolTaskPageResp {
    /**
     * Filled from the JSON key "number"; this value comes from the response as given and is never
     * computed from the other counters here.
     */
    @SerializedName("number")
    private int currentPageNum;
    @SerializedName("total_pages")
    private int totalPageNum;
    @SerializedName("total_elements")
    private int totalElementNum;

    /**
     * Has no annotation, so Gson fills it from the key "content"; it stays null, not empty, when
     * that key is absent.
     */
    private List<PatrolTaskListResp> content;

    public List<PatrolTaskListResp> getContent() {
        return content;
    }

    public void setContent(List<PatrolTaskListResp> content) {
        this.content = content;
    }

    public int getCurrentPageNum() {
        return currentPageNum;
    }

    public void setCurrentPageNum(int currentPageNum) {
        this.currentPageNum = currentPageNum;
    }

    public int getTotalPageNum() {
        return totalPageNum;
    }

    public void setTotalPageNum(int totalPageNum) {
        this.totalPageNum = totalPageNum;
    }

    public int getTotalElementNum() {
        return totalElementNum;
    }

    public void setTotalElementNum(int totalElementNum) {
        this.totalElementNum = totalElementNum;
    }

    /**
     * One task row; its field names use underscores so they match the JSON keys directly, apart
     * from id, name, buildingName and comment.
     */
    public static class PatrolTaskListResp {
        private String id;
        private String name;
        private String buildingName;
        private String comment;
        /**
         * Start and end times are kept as the raw strings from the response; nothing here parses
         * or checks their format.
         */
        private String start_time;
        private String end_time;
        /**
         * Each list keeps its own element type; a JSON null or missing key leaves the list null.
         */
        private List<BuildingFloorInfo> check_building_floor_list;
        private List<SystemIfo> check_system_list;
        private List<DeviceInfo> check_device_list;
        /**
         * Both device counts are strings, so callers must parse them before comparing or computing
         * progress, e.g. "3" of "10" checked.
         */
        private String device_num;
        private String checked_device_num;
        private String task_status;

        /**
         * Unlike its neighbours this field is camel case, so the JSON must use the key
         * "buildingName" for it to be filled.
         */
        public void setBuildingName(String buildingName) {
            this.buildingName = buildingName;
        }

        public String getBuildingName() {
            return buildingName;
        }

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

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public List<BuildingFloorInfo> getCheck_building_floor_list() {
            return check_building_floor_list;
        }

        public void setCheck_building_floor_list(List<BuildingFloorInfo> check_building_floor_list) {
            this.check_building_floor_list = check_building_floor_list;
        }

        public List<SystemIfo> getCheck_system_list() {
            return check_system_list;
        }

        public void setCheck_system_list(List<SystemIfo> check_system_list) {
            this.check_system_list = check_system_list;
        }

        public List<DeviceInfo> getCheck_device_list() {
            return check_device_list;
        }

        public void setCheck_device_list(List<DeviceInfo> check_device_list) {
            this.check_device_list = check_device_list;
        }

        public String getDevice_num() {
            return device_num;
        }

        public void setDevice_num(String device_num) {
            this.device_num = device_num;
        }

        public String getChecked_device_num() {
            return checked_device_num;
        }

        public void setChecked_device_num(String checked_device_num) {
            this.checked_device_num = checked_device_num;
        }

        public String getTask_status() {
            return task_status;
        }

        public void setTask_status(String task_status) {
            this.task_status = task_status;
        }

        /**
         * DeviceInfo, SystemIfo and BuildingFloorInfo declare no fields, so Gson creates one empty
         * object per JSON element: list sizes survive, but every element's content is dropped.
         */
        public static class DeviceInfo {

        }

        public static class SystemIfo {

        }

        public static class BuildingFloorInfo {

        }
    }
}
