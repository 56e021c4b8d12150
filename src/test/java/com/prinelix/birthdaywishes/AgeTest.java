/*
 * Robolectric tests for age arithmetic. One test drives AgeCalcUpcomingBdays through its text
 * fields and result dialog, and the others call AgeDetails and DateValidator directly. The UI test
 * fills the date fields, clicks Calculate and reads the latest shown dialog. It keeps that same
 * dialog object after the second click, so it expects the activity to show the same instance
 * again. Its first part depends on today's date, so those expected strings are built from Calendar
 * rather than written out.
 */
package com.prinelix.birthdaywishes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.birthday.songwithname.songmaker.R;
import com.prinelix.birthdaywishes.main.ageCalculator.AgeCalcUpcomingBdays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AgeTest {

    /**
     * Sets the field's text directly; no key events are sent.
     */
    private static void type(AgeCalcUpcomingBdays a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void calculatesAgeDifferenceAndUpcomingBirthdays() {
        // setup() takes the activity through create, start and resume, so the current-date fields
        // are already prefilled before typing.
        AgeCalcUpcomingBdays a = Robolectric.buildActivity(AgeCalcUpcomingBdays.class).setup().get();

        // The current date is prefilled with today; a birthday on today's day and month, 28 years ago.
        Calendar today = Calendar.getInstance();
        int day = today.get(Calendar.DAY_OF_MONTH), year = today.get(Calendar.YEAR);
        String monthName = today.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        type(a, R.id.bd_dd, String.format(Locale.US, "%02d", day));
        type(a, R.id.bd_mm, String.format(Locale.US, "%02d", today.get(Calendar.MONTH) + 1));
        // Today's day and month, 28 years back, so the age is exactly 28 0 0 and today is itself
        // the first upcoming birthday.
        type(a, R.id.bd_yyyy, "" + (year - 28));
        a.findViewById(R.id.btnCalculate).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("Age", text(d, R.id.tvAgeHeading));
        assertEquals("28 0 0", text(d, R.id.cyear_textview) + " " + text(d, R.id.cmonth_textview) + " " + text(d, R.id.cdate_textview));
        assertEquals(View.VISIBLE, d.findViewById(R.id.llUpcomingBHolder).getVisibility());
        // The parts are joined by two spaces. up_1 is this year's birthday, today, and up_7 is six
        // years later.
        assertEquals(day + "  " + monthName + "  " + year, text(d, R.id.up_1));
        assertEquals(day + "  " + monthName + "  " + (year + 6), text(d, R.id.up_7));
        // Today's weekday, in the default locale, for the first upcoming birthday.
        assertEquals(today.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()), text(d, R.id.up_day1));
        d.findViewById(R.id.close_age).performClick();
        assertFalse(d.isShowing());

        // Another current date: the difference between the two dates.
        type(a, R.id.cday_of_date, "10");
        // The current-date fields are overwritten as well, so both dates are now fixed and no
        // longer today.
        type(a, R.id.c_mm, "03");
        type(a, R.id.curent_yyyy, "2024");
        type(a, R.id.bd_dd, "15");
        type(a, R.id.bd_mm, "08");
        type(a, R.id.bd_yyyy, "1990");
        // The weekday labels update while the fields are typed, before any click: tvFDayOrError
        // follows the current date (a Sunday) and tvTDayOrError the birth date (a Wednesday).
        assertEquals("Sunday", ((TextView) a.findViewById(R.id.tvFDayOrError)).getText().toString());
        assertEquals("Wednesday", ((TextView) a.findViewById(R.id.tvTDayOrError)).getText().toString());
        a.findViewById(R.id.btnCalculate).performClick();
        assertTrue(d.isShowing());
        assertEquals("Difference", text(d, R.id.tvAgeHeading));
        // From 15/08/1990 to 15/02/2024 is 33 years 6 months; then 14 days to the end of leap
        // February plus 10 in March gives 24.
        assertEquals("33 6 24", text(d, R.id.cyear_textview) + " " + text(d, R.id.cmonth_textview) + " " + text(d, R.id.cdate_textview));
        // With a current date other than today the heading reads Difference and both birthday
        // sections are hidden.
        assertEquals(View.GONE, d.findViewById(R.id.llNextBDHolder).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.llUpcomingBHolder).getVisibility());
        // Months 33*12 + 6 = 402. Weeks are 12261 days / 7 = 1751 whole weeks. Hours 12261*24 =
        // 294264, and minutes 294264*60 = 17655840.
        assertEquals("33 402 1751 12261 294264 17655840", text(d, R.id.year_value) + " " + text(d, R.id.month_value) + " "
                + text(d, R.id.week_value) + " " + text(d, R.id.day_value) + " " + text(d, R.id.hour_value) + " " + text(d, R.id.minuts_value));
        d.dismiss();

        // 31 April does not exist: the invalid-date message, and no result.
        type(a, R.id.bd_dd, "31");
        // Only day and month change; the year 1990 stays from the step above.
        type(a, R.id.bd_mm, "04");
        a.findViewById(R.id.btnCalculate).performClick();
        assertEquals("Invalid date", ((TextView) a.findViewById(R.id.tvTDayOrError)).getText().toString());
        // The dialog was dismissed above, so this checks that invalid input shows no dialog.
        assertFalse(d.isShowing());
    }

    @Test
    public void ageCountsMonthEndsAndLeapYears() {
        // The days are counted from the birth day in the month before: 15/02/2024 to 10/03/2024 (leap February).
        AgeDetails a = new AgeDetails(2024, 3, 10, 1990, 8, 15);
        // Matches the UI test's result for the same dates. The next birthday, 15/08/2024, is 5
        // months (to 10/08) and 5 days away.
        assertEquals("33y 6m 24d, next in 5m 5d", describe(a));
        // The same dates one year later, February having 28 days.
        assertEquals("34y 6m 23d, next in 5m 5d", describe(new AgeDetails(2025, 3, 10, 1990, 8, 15)));
        // A birth day the previous month lacks counts from that month's end: 31/01 to 28/02, then 1 day.
        assertEquals("0y 1m 1d, next in 10m 30d", describe(new AgeDetails(2023, 3, 1, 2023, 1, 31)));
        // Across the leap day: 28/02/2024 to 01/03/2024 is 2 days.
        assertEquals(2, new AgeDetails(2024, 3, 1, 2024, 2, 28).getTotalDays());
        // The same span in a common year is one day shorter.
        assertEquals(1, new AgeDetails(2023, 3, 1, 2023, 2, 28).getTotalDays());
        // Born on a leap day: the birthday falls on 28/02 in common years; a birthday today is the next one.
        assertEquals("0y 11m 30d, next in 0m 0d", describe(new AgeDetails(2025, 2, 28, 2024, 2, 29)));
        // One year from the leap day falls on 28/02/2025, plus 1 day to 01/03. The next birthday,
        // 28/02/2026, is 11 months to 01/02 plus 27 days away.
        assertEquals("1y 0m 1d, next in 11m 27d", describe(new AgeDetails(2025, 3, 1, 2024, 2, 29)));
        // 366 days, because the span includes the leap day.
        assertEquals(366, new AgeDetails(2025, 3, 1, 2024, 2, 29).getTotalDays());
    }

    /**
     * Puts the five counts in one string, so each case is a single assertion and a failure shows
     * every number.
     */
    private static String describe(AgeDetails a) {
        return a.getAgeYears() + "y " + a.getAgeMonths() + "m " + a.getAgeDays() + "d, next in "
                + a.getNextBirthdayMonths() + "m " + a.getNextBirthdayDays() + "d";
    }

    @Test
    public void validatorKnowsMonthEndsAndLeapYears() {
        // Day must be 1..length of the month and month 1..12; February's length follows the
        // leap-year rule.
        assertTrue(new DateValidator("31", "03", "2023").isValid());
        assertFalse(new DateValidator("31", "04", "2023").isValid());
        assertTrue(new DateValidator("30", "04", "2023").isValid());
        assertTrue(new DateValidator("29", "02", "2024").isValid());
        assertFalse(new DateValidator("29", "02", "2023").isValid());
        // 1900 is divisible by 100 but not by 400, so it is not a leap year; 2000 below is
        // divisible by 400.
        assertFalse(new DateValidator("29", "02", "1900").isValid());
        assertTrue(new DateValidator("29", "02", "2000").isValid());
        // Month 13 and day 00 are both out of range.
        assertFalse(new DateValidator("01", "13", "2023").isValid());
        assertFalse(new DateValidator("00", "01", "2023").isValid());
    }
}
