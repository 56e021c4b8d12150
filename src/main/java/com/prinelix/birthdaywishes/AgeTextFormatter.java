/*
 * Computes the weekday from DateValidator's day number rather than through a Calendar, then looks
 * up its local name.
 */
package com.prinelix.birthdaywishes;

import java.text.DateFormatSymbols;

/**
 * The weekday name, in the device language, of a date given as day, month (1-based) and year.
 */
public class AgeTextFormatter {

    private final int day;
    private final int month;
    private final int year;

    public AgeTextFormatter(int day, int month, int year) {
        this.day = day;
        this.month = month;
        this.year = year;
    }

    public String getDayName() {
        // 1 January of year 0 was a Saturday; DateFormatSymbols counts Sunday as 1.
        int weekday = (int) ((DateValidator.dayNumber(year, month, day) + 6) % 7) + 1;
        // The remainder 0 to 6 plus one gives 1 to 7; a day number of 0 gives (0+6)%7+1 = 7, the
        // Saturday slot.
        return DateFormatSymbols.getInstance().getWeekdays()[weekday];
    }
}
