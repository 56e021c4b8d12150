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
     * Linear scan using BirthdayEvent.equals; an empty list returns false.
     */
    public static boolean containsItem(ArrayList<BirthdayEvent> items, BirthdayEvent item) {
        Iterator it = items.iterator();
        while (it.hasNext()) {
            if (((BirthdayEvent) it.next()).equals(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A date stored without a year starts with "-", so its first segment is empty: "--05-12"
     * splits to ["", "", "05", "12"].
     */
    public static boolean hasNoYear(String date) {
        if (date.split("-")[0].equals("")) {
            return true;
        }
        return false;
    }

    public static boolean isInFuture(long longvalue) {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(longvalue);
        // Field 14 is Calendar.MILLISECOND. Only the target is zeroed; the current time keeps its
        // milliseconds.
        c2.set(14, 0);
        long currenttimeMillis = c1.getTimeInMillis();
        long longvalueTimeMillis = c2.getTimeInMillis();
        if (currenttimeMillis < longvalueTimeMillis) {
            return true;
        }
        return false;
    }

    public static Long parseBirthday(String date1) {
        // Year-less input is shifted by one index: "--05-12" has month at [2] and day at [3],
        // while "1990-05-12" has them at [1] and [2].
        String int_arr[] = date1.split("-");
        // Only the date fields are set, so the hour and minute come from now. Year-less dates take
        // the current year.
        Calendar c = Calendar.getInstance();
        if (int_arr[0].equals("")) {
            // Fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. The text's month is 1-based and
            // Calendar's 0-based, hence the - 1.
            c.set(2, Integer.parseInt(int_arr[2]) - 1);
            c.set(5, Integer.parseInt(int_arr[3]));
        } else {
            c.set(1, Integer.parseInt(int_arr[0]));
            c.set(2, Integer.parseInt(int_arr[1]) - 1);
            c.set(5, Integer.parseInt(int_arr[2]));
        }
        return Long.valueOf(c.getTimeInMillis());
    }

    public static String formatDate(long l) {
        // Style 2 is DateFormat.MEDIUM, so the output follows the device locale.
        DateFormat fmt = DateFormat.getDateInstance(2, Locale.getDefault());
        return fmt.format(l);
    }

    public static String formatDayMonth(long l, boolean nodate) {
        SimpleDateFormat newformatter;
        if (!nodate) {
            newformatter = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
            return newformatter.format(new Date(l));
        }
        newformatter = new SimpleDateFormat("dd.MM", Locale.getDefault());
        return newformatter.format(new Date(l));
    }

    public static String formatShortTime(long l) {
        return new SimpleDateFormat("hh:mm", Locale.getDefault()).format(new Date(l));
    }

    public static String formatTime(long l) {
        return new SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(new Date(l));
    }

    public static int ageFromBirthYear(int birthyear) {
        // This is a plain difference of calendar years. It does not check whether the birthday has
        // passed this year.
        return Calendar.getInstance().get(1) - birthyear;
    }

    /**
     * Age bands are 0–15, 16–30, 31–45 and 46+. Negative ages fall into the first band.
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
