/*
 * Holds one patrol task for execution: its id, name, time span, comment, status text, the allowed
 * user ids and a list of floor tags. The nested floor type carries per-floor progress in status
 * and a client-only open flag beside its tag code and description. All members are plain fields
 * with direct accessors, so any rule on status values or on which users may act is applied by
 * callers, not here.
 */
package com.evlazo.ifcy.entity.resp;

import java.util.List;

/**
 * A patrol task with its floors. status is "UnPerformed" or "InExecution"; user_list holds the ids
 * of the users who may run the task.
 */
public class InspectTaskResp {
    private long taskId;
    private String name;
    private String start_time;
    private String end_time;
    private String comment;
    /**
     * status is free text; nothing here limits it to the two values named above, and it is null
     * until set.
     */
    private String status;
    /**
     * user_list is returned and stored by reference, so a membership check against it sees any
     * later change made to that list.
     */
    private List<String> user_list;
    private List<FloorNFCListResp> floor_list;

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<String> getUser_list() {
        return user_list;
    }

    public void setUser_list(List<String> user_list) {
        this.user_list = user_list;
    }

    public List<FloorNFCListResp> getFloor_list() {
        return floor_list;
    }

    public void setFloor_list(List<FloorNFCListResp> floor_list) {
        this.floor_list = floor_list;
    }

    /**
     * A floor tag of the task. status is true once the floor was patrolled; open is client state
     * for the remark entry.
     */
    public static class FloorNFCListResp {
        /**
         * floor_id is a boxed Long, unlike taskId, so it can be null; unboxing it into a long
         * without a check throws NullPointerException.
         */
        private Long floor_id;
        private String floor_name;
        private String nfc_code;
        private String description;
        /**
         * Both booleans start false, so a fresh floor entry reads as not yet patrolled and with
         * its remark entry closed.
         */
        private boolean status;
        private boolean open;

        public Long getFloor_id() {
            return floor_id;
        }

        public void setFloor_id(Long floor_id) {
            this.floor_id = floor_id;
        }

        public String getFloor_name() {
            return floor_name;
        }

        public void setFloor_name(String floor_name) {
            this.floor_name = floor_name;
        }

        public String getNfc_code() {
            return nfc_code;
        }

        public void setNfc_code(String nfc_code) {
            this.nfc_code = nfc_code;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public boolean isStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }

        public boolean isOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }
    }
}
