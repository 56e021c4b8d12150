/*
 * Single-element list helper backed by Collections.singletonList, so add or remove on the result
 * throws UnsupportedOperationException.
 */
package com.prinelix.birthdaywishes;

import java.util.Collections;
import java.util.List;

public class CollectionsJvmKt {
    /**
     * Returns an immutable list holding only the given element.
     */
    public static <T> List<T> listOf(T element) {
        return Collections.singletonList(element);
    }
}
