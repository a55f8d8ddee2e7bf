/*
 * Describes the state of one warehouse as a nested, mutable data tree: its id and name, one smart
 * socket, door and fan status, and lists of smoke sensors, webcams and temperature-and-humidity
 * sensors. Each device kind is a static nested class with its own getters and setters, so the
 * outer object and its children are filled field by field. Every field is a boxed type or a list,
 * so any of them is null when never set and must be checked before unboxing or iterating.
 */
package com.evlazo.ifcy.entity.iot.resp;

import java.util.List;

public class IOTInfoBean {
    private Integer ware_house_id;
    private String ware_house_name;
    /**
     * A single socket object, not a list; null until setSmart_socket is called.
     */
    private SmartSocket smart_socket;
    /**
     * Boolean wrappers: null means no status was set, distinct from false, and unboxing a null
     * into a boolean throws NullPointerException.
     */
    private Boolean door_status;
    private Boolean fan_status;
    /**
     * The getters return these lists as held, without copying, so changes made through a returned
     * list alter this object.
     */
    private List<SmokeSensor> smoke_sensor_list;
    private List<WebCam> webcam_list;
    private List<TemAndHumSensor> tem_and_hum_sensor_list;

    public SmartSocket getSmart_socket() {
        return smart_socket;
    }

    public void setSmart_socket(SmartSocket smart_socket) {
        this.smart_socket = smart_socket;
    }

    public Integer getWare_house_id() {
        return ware_house_id;
    }

    public void setWare_house_id(Integer ware_house_id) {
        this.ware_house_id = ware_house_id;
    }

    public String getWare_house_name() {
        return ware_house_name;
    }

    public void setWare_house_name(String ware_house_name) {
        this.ware_house_name = ware_house_name;
    }

    public List<SmokeSensor> getSmoke_sensor_list() {
        return smoke_sensor_list;
    }

    public void setSmoke_sensor_list(List<SmokeSensor> smoke_sensor_list) {
        this.smoke_sensor_list = smoke_sensor_list;
    }

    public List<WebCam> getWebcam_list() {
        return webcam_list;
    }

    public void setWebcam_list(List<WebCam> webcam_list) {
        this.webcam_list = webcam_list;
    }

    public List<TemAndHumSensor> getTem_and_hum_sensor_list() {
        return tem_and_hum_sensor_list;
    }

    public void setTem_and_hum_sensor_list(List<TemAndHumSensor> tem_and_hum_sensor_list) {
        this.tem_and_hum_sensor_list = tem_and_hum_sensor_list;
    }

    public Boolean getDoor_status() {
        return door_status;
    }

    public void setDoor_status(Boolean door_status) {
        this.door_status = door_status;
    }

    public Boolean getFan_status() {
        return fan_status;
    }

    public void setFan_status(Boolean fan_status) {
        this.fan_status = fan_status;
    }


    /**
     * One smart socket: a Long device id, unlike the Integer ids of the other device classes, plus
     * its name and an is_open flag that may be null.
     */
    public static class SmartSocket {
        private Long device_id;
        private String device_name;
        private Boolean is_open;

        public Long getDevice_id() {
            return device_id;
        }

        public void setDevice_id(Long device_id) {
            this.device_id = device_id;
        }

        public String getDevice_name() {
            return device_name;
        }

        public void setDevice_name(String device_name) {
            this.device_name = device_name;
        }

        /**
         * Named getIs_open rather than isIs_open, following the get-plus-field-name pattern used
         * for every accessor in this file.
         */
        public Boolean getIs_open() {
            return is_open;
        }


        public void setIs_open(Boolean is_open) {
            this.is_open = is_open;
        }
    }

    /**
     * Temperature-and-humidity sensor with an Integer id, status and trigger_linkage flags, two
     * thresholds and the most recent temperature and humidity readings.
     */
    public static class TemAndHumSensor {
        private Integer id;
        private Boolean status;
        private Boolean trigger_linkage;
        /**
         * Thresholds and readings are Float wrappers; comparing, say, recently_temp 31.5 with
         * threshold_temp 30.0 needs both to be non-null first, or unboxing throws.
         */
        private Float threshold_temp;
        private Float threshold_hum;
        private Float recently_temp;
        private Float recently_hum;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public Boolean getStatus() {
            return status;
        }

        public void setStatus(Boolean status) {
            this.status = status;
        }

        public Boolean getTrigger_linkage() {
            return trigger_linkage;
        }

        public void setTrigger_linkage(Boolean trigger_linkage) {
            this.trigger_linkage = trigger_linkage;
        }

        public Float getThreshold_temp() {
            return threshold_temp;
        }

        public void setThreshold_temp(Float threshold_temp) {
            this.threshold_temp = threshold_temp;
        }

        public Float getThreshold_hum() {
            return threshold_hum;
        }

        public void setThreshold_hum(Float threshold_hum) {
            this.threshold_hum = threshold_hum;
        }

        public Float getRecently_temp() {
            return recently_temp;
        }

        public void setRecently_temp(Float recently_temp) {
            this.recently_temp = recently_temp;
        }

        public Float getRecently_hum() {
            return recently_hum;
        }

        public void setRecently_hum(Float recently_hum) {
            this.recently_hum = recently_hum;
        }
    }

    /**
     * A webcam entry with an Integer device id, its name and an Integer channel_id, each null
     * until set.
     */
    public static class WebCam {
        private Integer device_id;
        private String device_name;
        private Integer channel_id;

        public Integer getDevice_id() {
            return device_id;
        }

        public void setDevice_id(Integer device_id) {
            this.device_id = device_id;
        }

        public String getDevice_name() {
            return device_name;
        }

        public void setDevice_name(String device_name) {
            this.device_name = device_name;
        }

        public Integer getChannel_id() {
            return channel_id;
        }

        public void setChannel_id(Integer channel_id) {
            this.channel_id = channel_id;
        }
    }

    /**
     * Smoke sensor entry with an Integer device id, a name and an is_online flag; a null is_online
     * means no value was set, not offline.
     */
    public static class SmokeSensor {
        private Integer device_id;
        private String device_name;
        private Boolean is_online;

        public Integer getDevice_id() {
            return device_id;
        }

        public void setDevice_id(Integer device_id) {
            this.device_id = device_id;
        }

        public String getDevice_name() {
            return device_name;
        }

        public void setDevice_name(String device_name) {
            this.device_name = device_name;
        }

        public Boolean getIs_online() {
            return is_online;
        }

        public void setIs_online(Boolean is_online) {
            this.is_online = is_online;
        }
    }
}
