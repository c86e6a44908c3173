package com.valtazo.security.master.booster.util;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {

    /** Shallow copy of the list, or an empty list for null. */
    public static <T> List<T> copyList(List<T> sourceList) {
        return null == sourceList ? new ArrayList<T>() : (List<T>) ((ArrayList<T>) sourceList).clone();
    }
}
