/*
 * Carries the details shown for a binding request notice: the requester's name, gender flag and
 * phone, and the building with its address and floor names.
 */
package com.evlazo.ifcy.entity.resp;

import java.util.List;

/**
 * Details of a binding request notice. gender true means male.
 */
public class NotifyBindingDetailResp {
    private String userName;
    /**
     * gender is a primitive boolean read through getGender rather than isGender; an unset value
     * reads false.
     */
    private boolean gender;
    /**
     * mobile is kept as text and is not validated here.
     */
    private String mobile;
    private String buildingName;
    private String address;
    /**
     * The floor name list is held by reference and is null until set.
     */
    private List<String> buildingFloorLists;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean getGender() {
        return gender;
    }

    public void setGender(boolean gender) {
        this.gender = gender;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<String> getBuildingFloorLists() {
        return buildingFloorLists;
    }

    public void setBuildingFloorLists(List<String> buildingFloorLists) {
        this.buildingFloorLists = buildingFloorLists;
    }
}
