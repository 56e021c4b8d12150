/*
 * Marks a five-parameter function type returning R, with no declared method.
 */
package com.prinelix.birthdaywishes;

import kotlin.Function;

public interface Function5<P1, P2, P3, P4, P5, R> extends Function<R> {
}
