/*
 * Wraps Arrays.asList: set writes through to the array, and add and remove throw.
 */
package com.prinelix.birthdaywishes;

import java.util.Arrays;
import java.util.List;

public class ArraysUtil {
    /**
     * Returns a fixed-size list backed by the array.
     */
    public static <T> List<T> asList(T[] array) {
        return Arrays.asList(array);
    }
}
