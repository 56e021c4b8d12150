/*
 * Wraps the array without copying it. size and iteration read the array directly, and add or
 * remove fail through AbstractCollection's defaults.
 */
package com.prinelix.birthdaywishes;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Iterator;

/**
 * A read-only Collection view over an array; changes to the array show through.
 */
public final class ArrayAsCollection<T> extends AbstractCollection<T> {
    public final T[] values;
    public final boolean isVarargs;

    public ArrayAsCollection(T[] values, boolean isVarargs) {
        this.values = values;
        this.isVarargs = isVarargs;
    }

    @Override
    public int size() {
        return values.length;
    }

    @Override
    public Iterator<T> iterator() {
        // The fixed-size list view's iterator rejects remove().
        return Arrays.asList(values).iterator();
    }

    @Override
    public Object[] toArray() {
        // A varargs Object[] was made for this call alone, so it is handed out without a copy.
        if (isVarargs && values.getClass() == Object[].class) {
            return values;
        }
        // Returns a copy typed Object[] even when values is, say, a String[], since toArray must
        // return an Object[] into which the caller may store any object.
        return Arrays.copyOf(values, values.length, Object[].class);
    }
}
