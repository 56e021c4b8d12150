/*
 * Declares an empty final class that has no members.
 */
package com.prinelix.birthdaywishes;

public final class EmptyMarkerE {
}
