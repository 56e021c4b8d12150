/*
 * Carries only the month text; isHeader returning true is what ReminderAdapter checks to choose
 * the header layout and binding.
 */
package com.prinelix.birthdaywishes;

/** The header row over a month's birthdays. */
public class MonthHeaderItem implements ReminderItem {

    private final String monthName;

    public MonthHeaderItem(String monthName) {
        this.monthName = monthName;
    }

    public String getMonthName() {
        return monthName;
    }

    @Override
    public boolean isHeader() {
        return true;
    }
}
