/*
 * Holds one mutable, serializable value; toString prints it, or "null" when unset.
 */
package com.prinelix.birthdaywishes;

import java.io.Serializable;

public final class ValueHolder<T> implements Serializable {
    public T value;

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
