/*
 * Declares an empty concrete class holding no state and no behaviour.
 */
package com.prinelix.birthdaywishes;

public class PairElement {
}
