package com.prinelix.birthdaywishes;

/**
 * Declares no members, so it can only serve as a base type.
 */
public abstract class NodeBase {
}
