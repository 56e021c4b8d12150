/*
 * Gives short labels for messages: the unqualified class name, and an identity hash that ignores
 * any overridden hashCode.
 */
package com.prinelix.birthdaywishes;

public final class ObjectDescriptions {
    public static String simpleName(Object object) {
        return object.getClass().getSimpleName();
    }

    /**
     * The identity hash code in hex, as Object.toString prints it.
     */
    public static String hexAddress(Object object) {
        return Integer.toHexString(System.identityHashCode(object));
    }
}
