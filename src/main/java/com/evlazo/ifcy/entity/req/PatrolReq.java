package com.evlazo.ifcy.entity.req;

/**
 * Request body for creating or editing a patrol plan.
 */
public class PatrolReq {
    private String name;
    /**
     * Floor ids and user ids are each joined into one string, every id followed by ";".
     */
    private String floorids;
    private String userids;
    /**
     * 0 for a plan that does not repeat (task_cycle then empty), 1 for a repeating plan.
     */
    private int type;
    private String task_cycle;
    /**
     * Boxed, so it may stay null, unlike type, which always goes out as a number.
     */
    private Long start_time;
    private String task_execution_cycle;
    private String comment;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFloorids() {
        return floorids;
    }

    public void setFloorids(String floorids) {
        this.floorids = floorids;
    }

    public String getUserids() {
        return userids;
    }

    public void setUserids(String userids) {
        this.userids = userids;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTask_cycle() {
        return task_cycle;
    }

    public void setTask_cycle(String task_cycle) {
        this.task_cycle = task_cycle;
    }

    public Long getStart_time() {
        return start_time;
    }

    public void setStart_time(Long start_time) {
        this.start_time = start_time;
    }

    public String getTask_execution_cycle() {
        return task_execution_cycle;
    }

    public void setTask_execution_cycle(String task_execution_cycle) {
        this.task_execution_cycle = task_execution_cycle;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
