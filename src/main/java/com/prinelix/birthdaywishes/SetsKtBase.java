/*
 * Wraps one value in a one-element set for callers that need a Set.
 */
package com.prinelix.birthdaywishes;

import java.util.Collections;
import java.util.Set;

public class SetsKtBase {
    /**
     * Returns an immutable set holding only the given element.
     */
    public static <T> Set<T> setOf(T element) {
        // Adding to or removing from the result throws UnsupportedOperationException.
        return Collections.singleton(element);
    }
}
