package com.evlazo.ifcy.utils;

/**
 * 用户角色
 */
public class RoleUtil {

    /**
     * The label of a role code (APPConstant.OWNER, PROPERTY_MANAGER, PROPERTY_WORKER,
     * MAINTAIN_MANAGER, MAINTAIN_WORKER); an unknown or null role gives "".
     */
    public static String getRoleStr(String role) {
        // A switch on a null String would throw, hence this check.
        if (role == null) {
            return "";
        }
        switch (role) {
            case "OWNER":
                return "业主";
            case "PROPERTY_MANAGER":
                return "物业经理";
            case "PROPERTY_WORKER":
                return "物业工作人员";
            case "MAINTAIN_MANAGER":
                return "维保负责人";
            case "MAINTAIN_WORKER":
                return "维保工作人员";
            default:
                // An unknown role shows nothing, unlike a patrol status, which shows its raw code.
                return "";
        }
    }
}
