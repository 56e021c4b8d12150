/*
 * Four priority levels, declared from IMMEDIATE down to LOW.
 */
package com.prinelix.birthdaywishes;

public enum Priority {
    IMMEDIATE,
    HIGH,
    NORMAL,
    LOW
}
