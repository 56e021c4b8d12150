/*
 * Parses the numeric month and indexes the months string array.
 */
package com.prinelix.birthdaywishes;

import com.birthday.songwithname.songmaker.R;
import com.prinelix.birthdaywishes.main.ageCalculator.AgeCalcUpcomingBdays;

/**
 * The month name of a typed month such as "05", from the app's month names. It reads them through
 * the age calculator's application context, which that screen sets when it is created.
 */
public class DayNameFormatter {

    private final String monthText;

    public DayNameFormatter(String monthText) {
        this.monthText = monthText;
    }

    public String getMonthName() {
        // For "05" this parses to 5 and reads index 4; text that is not a number throws
        // NumberFormatException, and values outside 1..12 throw ArrayIndexOutOfBoundsException.
        int month = Integer.parseInt(monthText.trim());
        return AgeCalcUpcomingBdays.appContext.getResources().getStringArray(R.array.months)[month - 1];
    }
}
