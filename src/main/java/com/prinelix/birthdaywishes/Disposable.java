/*
 * A one-method contract for objects that release what they hold when dispose is called.
 */
package com.prinelix.birthdaywishes;

public interface Disposable {
    void dispose();
}
