package com.evlazo.ifcy.utils.iot;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 物联网设备类型、告警类型与读数格式
 */
public class IOTUtils {

    /**
     * The label of an IoT warning's event type; an unknown type is returned as it is, null as "".
     */
    public static String WarningType(String eventType) {
        // A switch on a null String would throw, hence this check; the same holds in
        // getDeviceType.
        if (eventType == null) {
            return "";
        }
        switch (eventType) {
            case "SMOKE":
                return "烟雾报警";
            case "HIGH_TEMP":
                return "温度过高";
            case "HIGH_HUM":
                return "湿度过高";
            case "DOOR_OPEN":
                return "仓库大门开启";
            case "OFFLINE":
                return "设备离线";
            default:
                // Passed through so an event type not listed here still shows its code.
                return eventType;
        }
    }

    /**
     * The label of an IoT device type, one per kind of device in a warehouse (IOTInfoBean); an
     * unknown type is returned as it is, null as "".
     */
    public static String getDeviceType(String deviceType) {
        if (deviceType == null) {
            return "";
        }
        switch (deviceType) {
            case "SMOKE_SENSOR":
                return "烟感";
            case "TEM_AND_HUM_SENSOR":
                return "温湿度传感器";
            case "WEBCAM":
                return "摄像头";
            case "SMART_SOCKET":
                return "智能断路器";
            case "DOOR":
                return "仓库大门";
            case "FAN":
                return "风机";
            default:
                return deviceType;
        }
    }

    /**
     * A reading with one decimal place, e.g. 25.36 gives "25.4" and 0.5 gives "0.5"; null gives
     * "--".
     */
    public static String onePointFromZero(Float value) {
        if (value == null) {
            return "--";
        }
        // Locale.US keeps the point as separator in every device locale. A new DecimalFormat per
        // call means no instance is shared between threads. Rounding is half-even: 0.25 gives
        // "0.2".
        return new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }
}
