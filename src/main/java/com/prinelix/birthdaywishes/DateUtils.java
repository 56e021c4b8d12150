/*
 * Static helpers for birthday dates. They parse hyphen-separated date strings into epoch
 * milliseconds, where an empty leading part marks a missing year, and format milliseconds as
 * locale-aware dates and times. They also compute an age from a birth year and pick an age-band
 * drawable. The methods share no state, and each call builds its own Calendar or formatter.
 */
package com.prinelix.birthdaywishes;

import com.birthday.songwithname.songmaker.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class DateUtils {

    /**
     * Scans the list in order using each element's equals and stops at the first match; an empty
     * list gives false.
     */
    public static boolean containsItem(ArrayList<BirthdayEvent> items, BirthdayEvent item) {
        Iterator<BirthdayEvent> it = items.iterator();
        while (it.hasNext()) {
            if (it.next().equals(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A date written as "--05-12" splits into "", "", "05", "12", so an empty first part means the
     * year is missing.
     */
    public static boolean hasNoYear(String date) {
        if (date.split("-")[0].equals("")) {
            return true;
        }
        return false;
    }

    /**
     * The check is strict, so a target equal to the current instant counts as not in the future.
     */
    public static boolean isInFuture(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(millis);
        // Only the target is zeroed; the current time keeps its milliseconds.
        target.set(Calendar.MILLISECOND, 0);
        long nowMillis = now.getTimeInMillis();
        long targetMillis = target.getTimeInMillis();
        if (nowMillis < targetMillis) {
            return true;
        }
        return false;
    }

    /**
     * Fields left unset keep the current time's values: the year in the no-year form, and the
     * hour, minute, second and millisecond in both forms. So "--05-12" yields 12 May of the
     * current year at the current clock time, and a non-numeric part throws NumberFormatException.
     */
    public static Long parseBirthday(String date) {
        String[] parts = date.split("-");
        Calendar c = Calendar.getInstance();
        if (parts[0].equals("")) {
            // The text's month is 1-based and Calendar's 0-based, hence the - 1.
            c.set(Calendar.MONTH, Integer.parseInt(parts[2]) - 1);
            c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(parts[3]));
        } else {
            c.set(Calendar.YEAR, Integer.parseInt(parts[0]));
            c.set(Calendar.MONTH, Integer.parseInt(parts[1]) - 1);
            c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(parts[2]));
        }
        return c.getTimeInMillis();
    }

    public static String formatDate(long millis) {
        // The output follows the device locale.
        return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(millis);
    }

    /**
     * With noYear set, the pattern drops its year part, so the same instant prints as "12.05"
     * rather than "12.05" followed by the year.
     */
    public static String formatDayMonth(long millis, boolean noYear) {
        SimpleDateFormat formatter;
        if (!noYear) {
            formatter = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
            return formatter.format(new Date(millis));
        }
        formatter = new SimpleDateFormat("dd.MM", Locale.getDefault());
        return formatter.format(new Date(millis));
    }

    /**
     * The hh pattern is the 12-hour clock with no AM/PM marker; formatTime adds the marker through
     * aa.
     */
    public static String formatShortTime(long millis) {
        return new SimpleDateFormat("hh:mm", Locale.getDefault()).format(new Date(millis));
    }

    public static String formatTime(long millis) {
        return new SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * The age counts calendar years only, so it is the age reached this year, whether or not the
     * birthday has passed yet.
     */
    public static int ageFromBirthYear(int birthYear) {
        return Calendar.getInstance().get(Calendar.YEAR) - birthYear;
    }

    /**
     * The bands are below 16, 16–30, 31–45 and 46 upward, and negative ages fall in the first
     * band; for example, 30 gives circle_age_16_30.
     */
    public static int ageCircleDrawable(int age) {
        if (age < 16) {
            return R.drawable.circle_age_0_15;
        }
        if (age < 31) {
            return R.drawable.circle_age_16_30;
        }
        if (age < 46) {
            return R.drawable.circle_age_31_45;
        }
        return R.drawable.circle_age_46_;
    }
}
