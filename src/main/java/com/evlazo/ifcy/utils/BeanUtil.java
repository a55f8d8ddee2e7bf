package com.evlazo.ifcy.utils;

import java.util.List;

public class BeanUtil {

    /**
     * True for a null or empty list.
     */
    public static boolean isListEmpty(List<?> list) {
        // Short-circuits, so isEmpty is never called on null.
        return list == null || list.isEmpty();
    }
}
