package com.evlazo.ifcy.entity;

/**
 * A function tile of the all-functions screen.
 */
public class FunctionBean {
    /**
     * Display text of the tile; null until set.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
