/*
 * Holds the details of one device as returned for its code: id, name, code, main engine code,
 * position text, category name and the id of its building floor. Every field is a String,
 * including the ids, so comparing them with numeric ids needs a conversion first.
 */
package com.evlazo.ifcy.entity.resp;

/**
 * Details of one device, looked up by its code.
 */
public class DeviceDetailInfo {
    private String id;
    private String name;
    private String code;
    private String mainEngineCode;
    private String position;
    private String categoryName;
    /**
     * When this id is matched against a BuildingFloor id, both are strings, so equals works
     * without any conversion.
     */
    private String buildingFloorId;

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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMainEngineCode() {
        return mainEngineCode;
    }

    public void setMainEngineCode(String mainEngineCode) {
        this.mainEngineCode = mainEngineCode;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getBuildingFloorId() {
        return buildingFloorId;
    }

    public void setBuildingFloorId(String buildingFloorId) {
        this.buildingFloorId = buildingFloorId;
    }
}
