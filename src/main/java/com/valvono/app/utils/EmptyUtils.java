package com.valvono.app.utils;

import com.blankj.utilcode.util.ObjectUtils;

/**
 * Empty means null, empty text, an empty array or an empty collection.
 */
public class EmptyUtils {

    private EmptyUtils() {
    }

    public static boolean isEmpty(Object obj) {
        return ObjectUtils.isEmpty(obj);
    }

    public static boolean isNotEmpty(Object obj) {
        return !ObjectUtils.isEmpty(obj);
    }
}
