/*
 * Parses three strings and checks the month range and the day against the month's length, with
 * leap years following the 4/100/400 rule. Its static helpers also compute a day count from a
 * fixed origin.
 */
package com.prinelix.birthdaywishes;

/**
 * Checks that a typed day, month (1-based) and year make a real date of the Gregorian calendar:
 * 31/04 is not one, nor is 29/02 of a common year.
 */
public class DateValidator {

    private final String day;
    private final String month;
    private final String year;

    public DateValidator(String day, String month, String year) {
        this.day = day;
        this.month = month;
        this.year = year;
    }

    public boolean isValid() {
        int d, m, y;
        try {
            // trim allows surrounding spaces, and empty or non-numeric text gives false; a null
            // field is not caught and throws NullPointerException.
            d = Integer.parseInt(day.trim());
            m = Integer.parseInt(month.trim());
            y = Integer.parseInt(year.trim());
        } catch (NumberFormatException e) {
            return false;
        }
        // The month range is checked first, and && stops early, so monthLength only sees 1..12;
        // for example, 29/02/1900 fails because 1900 is a century not divisible by 400, giving 28
        // days.
        return m >= 1 && m <= 12 && d >= 1 && d <= monthLength(y, m);
    }

    /** Leap years are those divisible by 4, except centuries not divisible by 400. */
    static boolean isLeapYear(int year) {
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    /** Days in the given month (1-based) of the given year. */
    static int monthLength(int year, int month) {
        switch (month) {
            case 2:
                return isLeapYear(year) ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                return 31;
        }
    }

    /** Days from 1 January of year 0 (proleptic Gregorian) to the given date. */
    static long dayNumber(int year, int month, int day) {
        long y = year;
        // Counts the leap years before year y, with year 0 taken as leap: for y = 1 this gives 365
        // + 1 - 1 + 1 = 366.
        long total = 365 * y + (y + 3) / 4 - (y + 99) / 100 + (y + 399) / 400;
        // Assumes every month before this one has 30.5 days on average: for month 3 this gives 739
        // / 12 = 61, which the step below lowers to 59 in a common year or 60 in a leap year.
        total += (367 * month - 362) / 12 + day - 1;
        if (month > 2) {
            total -= isLeapYear(year) ? 1 : 2;
        }
        return total;
    }
}
