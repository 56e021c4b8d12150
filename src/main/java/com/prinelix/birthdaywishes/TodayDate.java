/*
 * Captures the day, month and year once, at construction, so an object kept past midnight still
 * reports the earlier date.
 */
package com.prinelix.birthdaywishes;

import java.util.Calendar;

/**
 * Today's date on the device clock, read once when the object is made. The month is 1-based,
 * like the typed date fields.
 */
public class TodayDate {

    private final int day;
    private final int month;
    private final int year;

    public TodayDate() {
        // Uses the device's default time zone and locale.
        Calendar calendar = Calendar.getInstance();
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so January becomes 1.
        month = calendar.get(Calendar.MONTH) + 1;
        year = calendar.get(Calendar.YEAR);
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }
}
