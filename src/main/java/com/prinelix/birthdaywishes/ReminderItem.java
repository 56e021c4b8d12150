/*
 * Common type for the reminder list's rows, letting one list hold both kinds of entry.
 */
package com.prinelix.birthdaywishes;

/** An entry of the reminder list: a month header or a birthday. */
public interface ReminderItem {
    boolean isHeader();
}
