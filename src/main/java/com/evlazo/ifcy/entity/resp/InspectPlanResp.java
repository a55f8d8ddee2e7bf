/*
 * Holds a patrol plan for an edit form: name, comment, start time, two cycle values, the assigned
 * user list and a list of nested floor entries. Field and accessor names keep their underscores,
 * such as getStart_time, and each accessor reads or writes its field with no conversion.
 */
package com.evlazo.ifcy.entity.resp;

import java.util.List;

/**
 * A patrol plan as loaded for editing. start_time is "yyyy-MM-dd HH:mm:ss" text.
 */
public class InspectPlanResp {
    private String name;
    private String comment;
    /**
     * start_time is kept as text; turning it into a date is up to the caller, which must use the
     * format stated above.
     */
    private String start_time;
    private String task_cycle;
    private String task_execution_cycle;
    /**
     * Both lists are held by reference and stay null until their setters run, so a caller should
     * check for null before iterating.
     */
    private List<String> user_list;
    private List<FloorNFCListResp> floor_list;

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

    public String getTask_cycle() {
        return task_cycle;
    }

    public void setTask_cycle(String task_cycle) {
        this.task_cycle = task_cycle;
    }

    public String getTask_execution_cycle() {
        return task_execution_cycle;
    }

    public void setTask_execution_cycle(String task_execution_cycle) {
        this.task_execution_cycle = task_execution_cycle;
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
     * A floor of the plan.
     */
    public static class FloorNFCListResp {
        private String floor_name;

        public String getFloor_name() {
            return floor_name;
        }

        public void setFloor_name(String floor_name) {
            this.floor_name = floor_name;
        }
    }
}
