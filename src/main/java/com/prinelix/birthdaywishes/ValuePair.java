/*
 * Holds two mutable PairElement fields, both set by the constructor.
 */
package com.prinelix.birthdaywishes;

public class ValuePair {
    public PairElement first;
    public PairElement second;

    public ValuePair(PairElement first, PairElement second) {
        this.first = first;
        this.second = second;
    }
}
