/*
 * Implements NodeState as a state that holds no list: getList always returns null. The active flag
 * is fixed at construction and reported by isActive, and toString shows it as "Active" or "New".
 */
package com.prinelix.birthdaywishes;

public final class EmptyState implements NodeState {
  public final boolean active;

  public EmptyState(boolean active) {
    this.active = active;
  }

  @Override
  public NodeList getList() {
    return null;
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public String toString() {
    return new StringBuilder(32)
        .append("Empty{")
        .append(isActive() ? "Active" : "New")
        .append('}')
        .toString();
  }
}
