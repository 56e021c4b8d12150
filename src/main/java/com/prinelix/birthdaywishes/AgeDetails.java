/*
 * The constructor does all the work once. between gives the age as whole months and days, the next
 * birthday is found from that age, and the total days come from DateValidator's day numbers; the
 * getters only read or rescale these fields.
 */
package com.prinelix.birthdaywishes;

/**
 * The age on a current date of someone born on a birth date (both given as year, month 1-based,
 * day), the time left to the next birthday, and the span in total units.
 *
 * Whole months are counted from the birth day of the month. When the current day is before it,
 * the last month is not complete and the days are counted from the birth day in the month before
 * the current one (the last day of that month when it is shorter), e.g. 15/08/1990 to 10/03/2024
 * is 33 years, 6 months and 24 days (15/02/2024 to 10/03/2024 in a leap year).
 */
public class AgeDetails {

    private final int ageYears;
    private final int ageMonths;
    private final int ageDays;
    private final int nextBirthdayMonths;
    private final int nextBirthdayDays;
    private final long totalDays;

    public AgeDetails(int currentYear, int currentMonth, int currentDay,
                      int birthYear, int birthMonth, int birthDay) {
        int[] age = between(birthYear, birthMonth, birthDay, currentYear, currentMonth, currentDay);
        // The months are split into years and months, e.g. 402 months gives 33 years and 6 months.
        ageYears = age[0] / 12;
        ageMonths = age[0] % 12;
        ageDays = age[1];

        // A birthday on the current date is the next one. A 29 February birthday falls on
        // 28 February in common years.
        int nextYear = birthYear + ageYears + (ageMonths == 0 && ageDays == 0 ? 0 : 1);
        int nextDay = Math.min(birthDay, DateValidator.monthLength(nextYear, birthMonth));
        // For the example above, the next birthday is 15/08/2024, and between(10/03/2024,
        // 15/08/2024) gives 5 months and 5 days.
        int[] next = between(currentYear, currentMonth, currentDay, nextYear, birthMonth, nextDay);
        nextBirthdayMonths = next[0];
        nextBirthdayDays = next[1];

        totalDays = DateValidator.dayNumber(currentYear, currentMonth, currentDay)
                - DateValidator.dayNumber(birthYear, birthMonth, birthDay);
    }

    /** Whole months and remaining days from the first date to the second. */
    private static int[] between(int fromYear, int fromMonth, int fromDay, int toYear, int toMonth, int toDay) {
        // Months are counted as year*12+month, then corrected by the day difference; going from
        // day 15 to day 10 leaves a negative day count, so one month is given back.
        int months = (toYear * 12 + toMonth) - (fromYear * 12 + fromMonth);
        int days = toDay - fromDay;
        if (days < 0) {
            months--;
            int prevYear = toMonth == 1 ? toYear - 1 : toYear;
            int prevMonth = toMonth == 1 ? 12 : toMonth - 1;
            int prevLength = DateValidator.monthLength(prevYear, prevMonth);
            // The from-day is capped at the previous month's length, so 31/01/2023 to 01/03/2023
            // gives 2 months, then 1 month and 1 + 28 - 28 = 1 day rather than a negative count.
            days = toDay + prevLength - Math.min(fromDay, prevLength);
        }
        return new int[]{months, days};
    }

    public int getAgeYears() {
        return ageYears;
    }

    public int getAgeMonths() {
        return ageMonths;
    }

    public int getAgeDays() {
        return ageDays;
    }

    public int getNextBirthdayMonths() {
        return nextBirthdayMonths;
    }

    public int getNextBirthdayDays() {
        return nextBirthdayDays;
    }

    public int getTotalYears() {
        return ageYears;
    }

    /**
     * Derived from years and months, so it always equals the month count from between.
     */
    public int getTotalMonths() {
        return ageYears * 12 + ageMonths;
    }

    /**
     * Whole weeks, rounded down by integer division.
     */
    public long getTotalWeeks() {
        return totalDays / 7;
    }

    public long getTotalDays() {
        return totalDays;
    }

    public long getTotalHours() {
        return totalDays * 24;
    }

    public long getTotalMinutes() {
        return totalDays * 24 * 60;
    }
}
