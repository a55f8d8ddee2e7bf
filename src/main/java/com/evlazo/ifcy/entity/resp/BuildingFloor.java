package com.evlazo.ifcy.entity.resp;

/**
 * One floor of the building. notify is client state: whether alarms of this floor are to be
 * announced.
 */
public class BuildingFloor {
    private String id;
    private String name;
    /**
     * Starts false, so alarms of a freshly loaded floor are not announced until it is set.
     */
    private boolean notify;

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

    public boolean isNotify() {
        return notify;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }
}
