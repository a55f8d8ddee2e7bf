package com.evlazo.ifcy.utils;

/**
 * 巡检任务状态
 */
public class PatrolUtil {

    /**
     * The label of a patrol task status (APPConstant.PATROL_*); an unknown status is returned as
     * it is, null as "".
     */
    public static String getPatrolStatusStr(String taskStatus) {
        // A switch on a null String would throw, hence this check.
        if (taskStatus == null) {
            return "";
        }
        switch (taskStatus) {
            case "UNREACHED":
                return "未开始";
            case "RUNNING":
                return "进行中";
            case "UNCOMPLETED":
                return "未完成";
            case "COMPLETED":
                return "已完成";
            case "OUT_TIME_COMPLETED":
                return "超时完成";
            default:
                // Passed through so a status not listed here still shows its code.
                return taskStatus;
        }
    }
}
