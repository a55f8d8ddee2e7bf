/*
 * Pairs a mobile number with the user's buildings as BuildingInfo entries, through plain getters
 * and setters with no checks.
 */
package com.evlazo.ifcy.entity.resp;

import java.util.List;

/**
 * The buildings of the logged-in user.
 */
public class UserOwnBuilding {
    private String mobile;
    /**
     * Null until set; the setter keeps the list it is given.
     */
    private List<BuildingInfo> buildingInfos;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public List<BuildingInfo> getBuildingInfos() {
        return buildingInfos;
    }

    public void setBuildingInfos(List<BuildingInfo> buildingInfos) {
        this.buildingInfos = buildingInfos;
    }
}
