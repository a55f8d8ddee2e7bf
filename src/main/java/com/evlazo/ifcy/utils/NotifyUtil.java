package com.evlazo.ifcy.utils;

/**
 * 通知类型
 */
public class NotifyUtil {

    /**
     * Maps a notice type as the server and the intents use it (e.g. "DANGER") to
     * the title of its category in APPConstant.notifyFunctions (e.g. "隐患通知"), so NotifyActivity
     * can preselect that category. A null type (no filter) gives "全部"; an unknown type gives
     * null, which matches no category.
     */
    public static String getNotifyTitleByNotifyType(String notifyType) {
        // Checked first because a switch on a null String throws NullPointerException.
        if (notifyType == null) {
            return "全部";
        }
        // Matching is case-sensitive: "danger" is unknown and gives null.
        switch (notifyType) {
            case "MAINTAIN":
                return "维保通知";
            case "PATROL":
                return "防火巡查";
            case "DANGER":
                return "隐患通知";
            case "BINDING":
                return "绑定通知";
            case "DEVICE":
                return "设备通知";
            case "DUTY":
                return "值班通知";
            case "SYS":
                return "系统通知";
            case "DECLARE":
                return "申报通知";
            case "OTHER":
                return "其他通知";
            default:
                // Gives null rather than the type itself, unlike the label helpers that pass
                // unknown values through.
                return null;
        }
    }
}
