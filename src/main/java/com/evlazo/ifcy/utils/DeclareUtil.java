package com.evlazo.ifcy.utils;

/**
 * 申报类型
 */
public class DeclareUtil {

    /**
     * The label of a declaration type code, the same labels the declare screens offer in their
     * type dialog; an unknown or null type gives "".
     */
    public static String getDeclareStr(String declareType) {
        if (declareType == null) {
            return "";
        }
        // A String switch compares with equals, so a code must match exactly in upper case.
        // "fault" gives "".
        switch (declareType) {
            case "FAULT":
                return "故障申报";
            case "REPLACE":
                return "更换申报";
            case "MAINTAIN":
                return "维护申报";
            case "REPAIR":
                return "维修申报";
            case "LOST":
                return "遗失申报";
            default:
                return "";
        }
    }
}
