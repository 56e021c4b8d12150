/*
 * Declares an empty final class with no fields or methods.
 */
package com.prinelix.birthdaywishes;

public final class ReservedHolderXVIII {
}
