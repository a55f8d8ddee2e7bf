/*
 * Holds the details of the current building as sent by the server. Every field is a String,
 * including the size values and floor counts, which are numbers in meaning. Keeping them as text
 * leaves all conversion to the screen, so a blank or non-numeric value shows up there rather than
 * in this class. The fields cover the name and address, the size, the floor counts and the
 * building's classification, plus a main engine code.
 */
package com.evlazo.ifcy.entity.resp;

/**
 * Details of the current building. Width, length and floor counts arrive as text; the screen cuts
 * width and length after one decimal place and parses the floor counts as integers.
 */
public class BuildingDetailResp {
    private String building_name;
    /**
     * The province, city, area and address detail are separate strings; this class does not join
     * them into one address.
     */
    private String province;
    private String city;
    private String area;
    private String address_detail;
    private String description;
    /**
     * Because the screen cuts the value rather than rounding it, "12.38" is shown as 12.3, not
     * 12.4.
     */
    private String width;
    /**
     * Length is handled the same way as width, so "7.05" is shown as 7.0.
     */
    private String length;
    /**
     * The acreage is kept as its own text; this class does not derive it from width and length.
     */
    private String acreage;
    /**
     * The screen parses this as an integer: "12" gives 12, while "12.0" or an empty string does
     * not parse.
     */
    private String above_floor_num;
    /**
     * The count of underground floors is parsed as an integer in the same way, so "0" gives 0.
     */
    private String under_floor_num;
    /**
     * The type, nature and refractory fields are kept as the text the server sends; nothing here
     * maps them to fixed values.
     */
    private String type;
    private String nature;
    private String refractory;
    /**
     * The main engine code is kept as received text.
     */
    private String main_engine_code;

    public String getBuilding_name() {
        return building_name;
    }

    public void setBuilding_name(String building_name) {
        this.building_name = building_name;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress_detail() {
        return address_detail;
    }

    public void setAddress_detail(String address_detail) {
        this.address_detail = address_detail;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getAcreage() {
        return acreage;
    }

    public void setAcreage(String acreage) {
        this.acreage = acreage;
    }

    public String getAbove_floor_num() {
        return above_floor_num;
    }

    public void setAbove_floor_num(String above_floor_num) {
        this.above_floor_num = above_floor_num;
    }

    public String getUnder_floor_num() {
        return under_floor_num;
    }

    public void setUnder_floor_num(String under_floor_num) {
        this.under_floor_num = under_floor_num;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNature() {
        return nature;
    }

    public void setNature(String nature) {
        this.nature = nature;
    }

    public String getRefractory() {
        return refractory;
    }

    public void setRefractory(String refractory) {
        this.refractory = refractory;
    }

    public String getMain_engine_code() {
        return main_engine_code;
    }

    public void setMain_engine_code(String main_engine_code) {
        this.main_engine_code = main_engine_code;
    }
}
