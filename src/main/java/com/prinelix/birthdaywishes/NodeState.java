/*
 * Reports whether a node is active and returns its NodeList.
 */
package com.prinelix.birthdaywishes;

public interface NodeState {
    boolean isActive();

    NodeList getList();
}
