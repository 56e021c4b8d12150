/*
 * Screen that takes a current date and a birth date as separate day, month and year fields, labels
 * each valid date with its weekday, and on request shows the elapsed age and its totals in a
 * full-screen result dialog. Text watchers normalize each field as it is typed and move focus
 * forward. The two calendar icons open DatePickerFragment, which writes the picked date back into
 * the fields through static state. The picker fields and pickerTarget must be set before the
 * fragment is shown, because its dialog reads them when it is created. When the current date
 * equals today, the dialog also lists the next seven birthdays with their weekdays; otherwise it
 * shows a plain date difference.
 */
package com.prinelix.birthdaywishes.main.ageCalculator;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.prinelix.birthdaywishes.DayNameFormatter;
import com.prinelix.birthdaywishes.DateValidator;
import com.prinelix.birthdaywishes.AgeTextFormatter;
import com.prinelix.birthdaywishes.TodayDate;
import com.prinelix.birthdaywishes.AgeDetails;
import com.birthday.songwithname.songmaker.R;

import java.text.DecimalFormat;

/**
 * Activity holding both date forms. The result views live in a separate Dialog built by
 * createDialog, not in the activity layout.
 */
public class AgeCalcUpcomingBdays extends AppCompatActivity{

    public static Context appContext;
    /**
     * Last parsed, picked or seeded date values. onCreate seeds both dates with today, and
     * Calculate and onDateSet overwrite them. The calendar icons open the picker at these values
     * when the typed day is empty or zero.
     */
    public static int currentDay;
    public static int currentMonth;
    public static int currentYear;
    public static int birthDay;
    public static int birthMonth;
    public static int birthYear;

    /**
     * Values DatePickerFragment opens at, with a 1-based month. pickerTarget says which form
     * receives the picked date: 1 is the current date, 2 is the birth date, and any other value
     * makes onDateSet write nothing.
     */
    public static int pickerDay;
    public static int pickerMonth;
    public static int pickerYear;
    public static int pickerTarget;

    /**
     * Static so that the static nested DatePickerFragment can write into them without holding an
     * activity reference. onDestroy clears them when they still belong to the finishing instance.
     */
    public  static  EditText currentDayInput;
    public  static  EditText currentMonthInput;
    public  static  EditText currentYearInput;
    public  static EditText birthDayInput;
    public  static  EditText birthMonthInput;
    public  static  EditText birthYearInput;
    public ImageView headerBackImage;

    /**
     * Replaced with a new TodayDate wherever the code compares against today, so each comparison
     * uses a freshly built instance.
     */
    public TodayDate todayDate;

    /**
     * Result dialog, built once in onCreate and shown again on each successful Calculate. Closing
     * it only dismisses it, so its views stay bound for the next run.
     */
    public Dialog dialog;
    public InputMethodManager inputMethodManager;

    /**
     * firstResultText and secondResultText come from the activity layout and show each date's
     * weekday or the invalid-date label. calculateButton and resetButton also come from the
     * activity layout. Every other view here is looked up in the dialog's layout.
     */
    public TextView calculateButton,
                resetButton,
                firstResultText,
                secondResultText,
                headingText,
                nextBirthdayDayText,
                nextBirthdayMonthText,
                yearValue,
                monthValue,
                weekValue,
                dayValue,
                hourValue,
                minutesValue,
                currentDayText,
                currentMonthText,
                currentYearText,
                closeButton,
                upcomingDate1,
                upcomingDate2,
                upcomingDate3,
                upcomingDate4,
                upcomingDate5,
                upcomingDate6,
                upcomingDate7,
                upcomingWeekday1,
                upcomingWeekday2,
                upcomingWeekday3,
                upcomingWeekday4,
                upcomingWeekday5,
                upcomingWeekday6,
                upcomingWeekday7;
    /**
     * upcomingHolder wraps the seven upcoming-birthday rows. nextBirthdayHolder wraps the
     * countdown to the next birthday.
     */
    public LinearLayout upcomingHolder,
                    nextBirthdayHolder;

    public static Boolean calcDone = false;

    /**
     * Static accessor used by the Calculate handler to reach the dialog through the activity
     * instance.
     */
    public static Dialog getDialog(AgeCalcUpcomingBdays activity) {
        return activity.dialog;
    }

    /**
     * Close-button handler. The view argument is ignored; dismissing hides the dialog without
     * releasing its views.
     */
    private void dismissDialog(View view) {
        dialog.dismiss();
    }

    /**
     * Builds the translucent, title-less dialog and binds every result view from its layout. It
     * must run before resetResults, updateFirstResult or showUpcomingBirthdays, since all of them
     * use these fields.
     */
    public final void createDialog() {
        dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_age_show);

        // The dialog's current window attributes are copied first so that only width, height and
        // gravity change. This makes the dialog fill the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);

        upcomingHolder = dialog.findViewById(R.id.llUpcomingBHolder);
        nextBirthdayHolder = dialog.findViewById(R.id.llNextBDHolder);
        headingText = dialog.findViewById(R.id.tvAgeHeading);
        currentDayText = dialog.findViewById(R.id.cdate_textview);
        currentMonthText = dialog.findViewById(R.id.cmonth_textview);
        currentYearText = dialog.findViewById(R.id.cyear_textview);
        nextBirthdayDayText = dialog.findViewById(R.id.tvNBRday);
        nextBirthdayMonthText = dialog.findViewById(R.id.tvNBRmonth);
        yearValue = dialog.findViewById(R.id.year_value);
        monthValue = dialog.findViewById(R.id.month_value);
        weekValue = dialog.findViewById(R.id.week_value);
        dayValue = dialog.findViewById(R.id.day_value);
        hourValue = dialog.findViewById(R.id.hour_value);
        minutesValue = dialog.findViewById(R.id.minuts_value);
        upcomingDate1 = dialog.findViewById(R.id.up_1);
        upcomingDate2 = dialog.findViewById(R.id.up_2);
        upcomingDate3 = dialog.findViewById(R.id.up_3);
        upcomingDate4 = dialog.findViewById(R.id.up_4);
        upcomingDate5 = dialog.findViewById(R.id.up_5);
        upcomingDate6 = dialog.findViewById(R.id.up_6);
        upcomingDate7 = dialog.findViewById(R.id.up_7);
        upcomingWeekday1 = dialog.findViewById(R.id.up_day1);
        upcomingWeekday2 = dialog.findViewById(R.id.up_day_2);
        upcomingWeekday3 = dialog.findViewById(R.id.up_day_3);
        upcomingWeekday4 = dialog.findViewById(R.id.up_day_4);
        upcomingWeekday5 = dialog.findViewById(R.id.up_day_5);
        upcomingWeekday6 = dialog.findViewById(R.id.up_day_6);
        upcomingWeekday7 = dialog.findViewById(R.id.up_day_7);

        closeButton = dialog.findViewById(R.id.close_age);
        closeButton.setOnClickListener(view -> dismissDialog(view));
    }

    /**
     * Zeroes every age figure in the dialog. The age fields show "00" and the totals show "0".
     */
    public void resetResults(){
        currentDayText.setText("00");
        currentMonthText.setText("00");
        currentYearText.setText("00");
        nextBirthdayDayText.setText("00");
        nextBirthdayMonthText.setText("00");
        yearValue.setText("0");
        monthValue.setText("0");
        weekValue.setText("0");
        dayValue.setText("0");
        hourValue.setText("0");
        minutesValue.setText("0");
        // INVISIBLE keeps the upcoming list's layout space. The failure paths and the non-today
        // path use GONE instead.
        upcomingHolder.setVisibility(View.INVISIBLE);
    }

    /**
     * Attaches one watcher to each of the six date fields. Each watcher clears its date's label
     * and all results before a change, normalizes the field afterwards and refreshes the weekday
     * label. onCreate calls this only after it has prefilled the current date, so that prefill
     * does not run these watchers.
     */
    public final void addInputWatchers(){

        currentDayInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once the day has two digits, focus moves on to the month field.
                if(currentDayInput.getText().toString().length()==2) {
                    currentMonthInput.requestFocus();
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // Runs before every edit, so the label and the dialog figures never show values
                // from a date that is being changed.
                firstResultText.setText("");
                firstResultText.setTextColor(getResources().getColor(R.color.colorText));
                resetResults();
            }
            @Override
            public void afterTextChanged(Editable s) {
                // A single digit above 3 cannot start a valid two-digit day, so it is zero-padded:
                // typing 4 gives "04". The new text re-enters this watcher with length 2, which
                // moves focus on and passes the clamp. The digits 0 to 3 stay as typed, so days
                // such as 09 or 31 can be finished.
                if(currentDayInput.getText().toString().length()==1) {
                    int day = Integer.parseInt(currentDayInput.getText().toString());
                    if(day>3){
                        currentDayInput.setText("0" + currentDayInput.getText().toString());
                    }
                }else if(Integer.parseInt("0" + currentDayInput.getText().toString())>31){
                    currentDayInput.setText("31");
                }
                // Refreshes the weekday label after every normalized edit.
                updateFirstResult();
            }
        });

        currentMonthInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(currentMonthInput.getText().toString().length()==2) {
                    currentYearInput.requestFocus();
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                firstResultText.setText("");
                firstResultText.setTextColor(getResources().getColor(R.color.colorText));
                resetResults();
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Month digits 2 to 9 are padded at once, so 2 gives "02". The digits 0 and 1 wait
                // for a second digit, which allows 01 to 09 and 10 to 12.
                if(currentMonthInput.getText().toString().length()==1) {
                    int month = Integer.parseInt(currentMonthInput.getText().toString());
                    if(month>1){
                        currentMonthInput.setText("0" + currentMonthInput.getText().toString());
                    }
                }else if(Integer.parseInt("0" + currentMonthInput.getText().toString())>12){
                    currentMonthInput.setText("12");
                }
                updateFirstResult();
            }
        });

        currentYearInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The year is neither padded nor clamped. At four digits, focus jumps to the
                    // birth-date day field.
                    if(currentYearInput.getText().toString().length()==4) {
                        birthDayInput.requestFocus();
                    }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                firstResultText.setText("");
                firstResultText.setTextColor(getResources().getColor(R.color.colorText));
                resetResults();
            }
            @Override
            public void afterTextChanged(Editable s) {
                updateFirstResult();
            }
        });

        // Same day rules as the current-date watcher, but these clear and refresh the birth-date
        // label through updateSecondResult.
        birthDayInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(birthDayInput.getText().toString().length()==2) {
                    birthMonthInput.requestFocus();
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // Editing the birth date also resets the shared dialog figures, not just the
                // birth-date label.
                secondResultText.setText("");
                secondResultText.setTextColor(getResources().getColor(R.color.colorText));
                resetResults();
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(birthDayInput.getText().toString().length()==1) {
                    int day = Integer.parseInt(birthDayInput.getText().toString());
                    if(day>3){
                        birthDayInput.setText("0" + birthDayInput.getText().toString());
                    }
                }else if(Integer.parseInt("0" + birthDayInput.getText().toString())>31){
                    birthDayInput.setText("31");
                }
                updateSecondResult();
            }
        });

        birthMonthInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(birthMonthInput.getText().toString().length()==2) {
                    birthYearInput.requestFocus();
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                secondResultText.setText("");
                secondResultText.setTextColor(getResources().getColor(R.color.colorText));
                resetResults();
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Same padding and clamping as the current month: 5 becomes "05" and 14 becomes
                // "12".
                if(birthMonthInput.getText().toString().length()==1) {
                    int month = Integer.parseInt(birthMonthInput.getText().toString());
                    if(month>1){
                        birthMonthInput.setText("0" + birthMonthInput.getText().toString());
                    }
                }else if(Integer.parseInt("0" + birthMonthInput.getText().toString())>12){
                    birthMonthInput.setText("12");
                }
                updateSecondResult();
            }
        });

        birthYearInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The birth year is the last field, so at four digits the keyboard is hidden
                // instead of moving focus.
                if(birthYearInput.getText().toString().length()==4) {
                    inputMethodManager.hideSoftInputFromWindow(birthYearInput.getWindowToken(), 0);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
                secondResultText.setText("");
                secondResultText.setTextColor(getResources().getColor(R.color.colorText));
                resetResults();
            }
            @Override
            public void afterTextChanged(Editable s) {
                updateSecondResult();
            }
        });
    }

    /**
     * Sets up the screen in a fixed order: build the dialog, bind the inputs, seed today's date,
     * prefill the current-date fields, then attach the watchers and click handlers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_age_calculate);

        appContext = getApplicationContext();
        // Must come before lines that touch upcomingHolder, headingText or nextBirthdayHolder,
        // because those views come from the dialog layout.
        createDialog();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        currentDayInput = findViewById(R.id.cday_of_date);
        currentMonthInput = findViewById(R.id.c_mm);
        currentYearInput = findViewById(R.id.curent_yyyy);
        birthDayInput = findViewById(R.id.bd_dd);
        birthMonthInput = findViewById(R.id.bd_mm);
        birthYearInput = findViewById(R.id.bd_yyyy);
        ImageView currentDateCalender = findViewById(R.id.current_date_caleder);
        ImageView birthDateCalender = findViewById(R.id.dB_date_calender);
        headerBackImage = findViewById(R.id.hed_backimg);
        calculateButton = findViewById(R.id.btnCalculate);
        resetButton = findViewById(R.id.btnReset);
        firstResultText = findViewById(R.id.tvFDayOrError);
        secondResultText = findViewById(R.id.tvTDayOrError);
        firstResultText.setText("");
        firstResultText.setTextColor(getResources().getColor(R.color.colorText));
        secondResultText.setText("");
        secondResultText.setTextColor(getResources().getColor(R.color.colorText));

        // Both resolves write into the same outValue. The second overwrites the first, so both
        // calendar icons get the borderless selectable background.
        TypedValue outValue = new TypedValue();
        getApplicationContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        getApplicationContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
        currentDateCalender.setClickable(true);
        birthDateCalender.setClickable(true);
        currentDateCalender.setBackgroundResource(outValue.resourceId);
        birthDateCalender.setBackgroundResource(outValue.resourceId);

        // Both dates start at today. The birth fields stay empty on screen, but an empty birth day
        // makes the birth calendar icon open at today.
        todayDate = new TodayDate();
        currentDay = todayDate.getDay();
        currentMonth = todayDate.getMonth();
        currentYear =todayDate.getYear();
        birthDay = todayDate.getDay();
        birthMonth = todayDate.getMonth();
        birthYear =todayDate.getYear();

        // The "00" pattern zero-pads to two digits, so day 7 shows as "07". The year is written
        // unpadded.
        DecimalFormat df = new DecimalFormat("00");
        upcomingHolder.setVisibility(View.GONE);
        currentDayInput.setText(""+df.format(todayDate.getDay()));
        currentMonthInput.setText(""+df.format(todayDate.getMonth()));
        currentYearInput.setText(""+todayDate.getYear());
        // Needed because the watchers are not attached yet, so the prefill above did not label the
        // current date.
        updateFirstResult();
        birthDayInput.requestFocus();

        addInputWatchers();

        // Opens the picker at the typed current date only when day and month are nonzero, the year
        // has four digits and DateValidator accepts it. An empty or zero day falls back to the
        // stored currentDay values. A nonzero day that fails a later check opens nothing.
        currentDateCalender.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogFragment newFragment;
                if(Integer.parseInt("0" + currentDayInput.getText().toString())>0) {

                    if(Integer.parseInt("0" + currentMonthInput.getText().toString())>0){

                        if(Integer.parseInt("0" + currentYearInput.getText().toString())>999) {
                        DateValidator dateValidator = new DateValidator(currentDayInput.getText().toString(),
                                currentMonthInput.getText().toString(),
                                currentYearInput.getText().toString());
                            if(dateValidator.isValid()) {
                            int day = Integer.parseInt("0" + currentDayInput.getText().toString());
                            int month = Integer.parseInt("0" + currentMonthInput.getText().toString());
                            int year = Integer.parseInt("0" + currentYearInput.getText().toString());
                            // Set before show(), because the fragment reads these statics in
                            // onCreateDialog.
                            pickerTarget = 1;
                            pickerDay = day;
                            pickerMonth = month;
                            pickerYear = year;
                            newFragment = new DatePickerFragment();
                            newFragment.show(getSupportFragmentManager(), "DatePicker");
                            }
                        }
                    }
                }
                else{
                    // The stored values hold today or the last calculated or picked current date.
                    int day = currentDay;
                    int month = currentMonth;
                    int year = currentYear;
                    pickerTarget = 1;
                    pickerDay = day;
                    pickerMonth = month;
                    pickerYear = year;
                    newFragment = new DatePickerFragment();
                    newFragment.show(getSupportFragmentManager(), "DatePicker");
                }
            }
        });

        // Same gating as the current-date icon, but with target 2, the birth fields and the stored
        // birth values. After showing the picker, focus moves to the Calculate button.
        birthDateCalender.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogFragment newFragment;
                if(Integer.parseInt("0" + birthDayInput.getText().toString())>0) {

                    if(Integer.parseInt("0" + birthMonthInput.getText().toString())>0){

                        if(Integer.parseInt("0" + birthYearInput.getText().toString())>999) {
                            DateValidator dateValidator = new DateValidator(birthDayInput.getText().toString(),
                                    birthMonthInput.getText().toString(),
                                    birthYearInput.getText().toString());
                            if(dateValidator.isValid()) {
                                int day = Integer.parseInt("0" + birthDayInput.getText().toString());
                                int month = Integer.parseInt("0" + birthMonthInput.getText().toString());
                                int year = Integer.parseInt("0" + birthYearInput.getText().toString());
                                pickerTarget = 2;
                                pickerDay = day;
                                pickerMonth = month;
                                pickerYear = year;
                                newFragment = new DatePickerFragment();
                                newFragment.show(getSupportFragmentManager(), "DatePicker");
                                // Moves focus away from the inputs while the picker is open.
                                calculateButton.requestFocus();
                            }
                        }
                    }
                }
                else{
                    int day = birthDay;
                    int month = birthMonth;
                    int year = birthYear;
                    pickerTarget = 2;
                    pickerDay = day;
                    pickerMonth = month;
                    pickerYear = year;
                    newFragment = new DatePickerFragment();
                    newFragment.show(getSupportFragmentManager(), "DatePicker");
                    calculateButton.requestFocus();
                }
            }
        });

        // Clears the birth date and restores today as the current date. Each setText fires the
        // field's watchers, so the labels refresh along the way. resetResults and the heading
        // update then run last, so they win over anything the watchers set.
        resetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                birthDayInput.setText("");
                birthMonthInput.setText("");
                birthYearInput.setText("");
                birthDayInput.requestFocus();
                // A new TodayDate is built so that the reset uses the date at the time of the
                // click, not the date seeded at onCreate.
                todayDate = new TodayDate();
                currentDay = todayDate.getDay();
                currentMonth = todayDate.getMonth();
                currentYear =todayDate.getYear();
                DecimalFormat df = new DecimalFormat("00");
                currentDayInput.setText(""+df.format(currentDay));
                currentMonthInput.setText(""+df.format(currentMonth));
                currentYearInput.setText(""+currentYear);
                resetResults();
                // Restores the age view explicitly, matching the layout updateFirstResult picks
                // for today's date.
                nextBirthdayHolder.setVisibility(View.VISIBLE);
                headingText.setText(R.string.age);
            }
        });

        // Validates the current date, then the birth date. Each date needs day >= 1, month >= 1, a
        // four-digit year, and a pass from DateValidator. Only when every check passes are the
        // results filled and the dialog shown. Otherwise the failing date gets the invalid-date label.
        calculateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order: current day, month, year, then DateValidator. Only after
                // those pass does the birth date get the same checks.
                if(Integer.parseInt("0" + currentDayInput.getText().toString())>=1) {

                    if(Integer.parseInt("0" + currentMonthInput.getText().toString())>=1){

                        // Requiring at least 1000 means a four-digit year. The other checks use
                        // the equal bound > 999.
                        if(Integer.parseInt("0" + currentYearInput.getText().toString())>=1000) {
                            DateValidator dateValidator = new DateValidator(currentDayInput.getText().toString(),
                                    currentMonthInput.getText().toString(),
                                    currentYearInput.getText().toString());
                            if(dateValidator.isValid()) {
                                if(Integer.parseInt("0" + birthDayInput.getText().toString())>=1) {

                                    if(Integer.parseInt("0" + birthMonthInput.getText().toString())>=1){

                                        if(Integer.parseInt("0" + birthYearInput.getText().toString())>=1000) {
                                            DateValidator dateValidatorBD = new DateValidator(birthDayInput.getText().toString(),
                                                    birthMonthInput.getText().toString(),
                                                    birthYearInput.getText().toString());

                                            if(dateValidatorBD.isValid()) {
                                                // The parsed values are kept in the statics, so the
                                                // calendar icons later reopen at the last calculated
                                                // dates.
                                                currentDay = Integer.parseInt("0" + currentDayInput.getText().toString());
                                                currentMonth = Integer.parseInt("0" + currentMonthInput.getText().toString());
                                                currentYear = Integer.parseInt("0" + currentYearInput.getText().toString());
                                                birthDay = Integer.parseInt("0" + birthDayInput.getText().toString());
                                                birthMonth = Integer.parseInt("0" + birthMonthInput.getText().toString());
                                                birthYear = Integer.parseInt("0" + birthYearInput.getText().toString());
                                                firstResultText.setText(new AgeTextFormatter(currentDay, currentMonth, currentYear).getDayName());
                                                firstResultText.setTextColor(getResources().getColor(R.color.colorPrimary));
                                                secondResultText.setText(new AgeTextFormatter(birthDay, birthMonth, birthYear).getDayName());
                                                secondResultText.setTextColor(getResources().getColor(R.color.colorPrimary));

                                                // AgeDetails takes year, month, day order for each
                                                // date, unlike DateValidator and AgeTextFormatter,
                                                // which take day, month, year.
                                                AgeDetails ageDetails = new AgeDetails(currentYear,currentMonth,currentDay,
                                                        birthYear,birthMonth,birthDay);
                                                currentYearText.setText(""+ ageDetails.getAgeYears());
                                                currentMonthText.setText(""+ ageDetails.getAgeMonths());
                                                currentDayText.setText(""+ ageDetails.getAgeDays());

                                                nextBirthdayMonthText.setText(""+ ageDetails.getNextBirthdayMonths());
                                                nextBirthdayDayText.setText(""+ ageDetails.getNextBirthdayDays());

                                                yearValue.setText(""+ ageDetails.getTotalYears());
                                                monthValue.setText(""+ ageDetails.getTotalMonths());
                                                weekValue.setText(""+ ageDetails.getTotalWeeks());
                                                dayValue.setText(""+ ageDetails.getTotalDays());
                                                hourValue.setText(""+ ageDetails.getTotalHours());
                                                minutesValue.setText(""+ ageDetails.getTotalMinutes());

                                                // Reads the text fields again, not the statics, and
                                                // decides on its own whether the upcoming list is
                                                // shown.
                                                showUpcomingBirthdays();
                                                calcDone = false;
                                                // The keyboard is hidden before the dialog covers
                                                // the screen.
                                                inputMethodManager.hideSoftInputFromWindow(birthYearInput.getWindowToken(), 0);
                                                getDialog(AgeCalcUpcomingBdays.this).show();
                                                // Returning here keeps the failure handling below
                                                // from running after a successful calculation.
                                                return;
                                            }
                                        }
                                    }
                                }
                                // Reached when any birth-date check fails. The results stay
                                // zeroed and the dialog stays closed.
                                secondResultText.setText(R.string.invalid_date);
                                secondResultText.setTextColor(getResources().getColor(R.color.colorRed));
                                // Focus returns to the birth day so the user can correct the date.
                                birthDayInput.requestFocus();
                                currentDayText.setText("00");
                                currentMonthText.setText("00");
                                currentYearText.setText("00");
                                nextBirthdayDayText.setText("00");
                                nextBirthdayMonthText.setText("00");
                                yearValue.setText("0");
                                monthValue.setText("0");
                                weekValue.setText("0");
                                dayValue.setText("0");
                                hourValue.setText("0");
                                minutesValue.setText("0");
                                // The upcoming list is removed entirely, unlike resetResults,
                                // which only makes it invisible.
                                upcomingHolder.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), "BD Invalid!",
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                }
                // Reached when any current-date check fails.
                firstResultText.setText(R.string.invalid_date);
                firstResultText.setTextColor(getResources().getColor(R.color.colorRed));
                // Focus returns to the current-date day field for correction.
                currentDayInput.requestFocus();
                currentDayText.setText("00");
                currentMonthText.setText("00");
                currentYearText.setText("00");
                nextBirthdayDayText.setText("00");
                nextBirthdayMonthText.setText("00");
                yearValue.setText("0");
                monthValue.setText("0");
                weekValue.setText("0");
                dayValue.setText("0");
                hourValue.setText("0");
                minutesValue.setText("0");
                upcomingHolder.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "today Invalid!",
                        Toast.LENGTH_SHORT).show();
            }
        });

        headerBackImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Closes this screen and returns to the previous one on the back stack.
                finish();
            }
        });
    }

    /**
     * Static nested picker. It holds no reference to the activity, so it reads its start date from
     * the static picker fields and writes the chosen date into the static EditTexts.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        /**
         * The activity passed as context and this fragment as the listener tie the picker's result
         * to onDateSet. A stored month of 3 is passed as 2.
         */
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // DatePickerDialog expects a zero-based month
            return new DatePickerDialog(getActivity(), this,
                    AgeCalcUpcomingBdays.pickerYear, AgeCalcUpcomingBdays.pickerMonth - 1, AgeCalcUpcomingBdays.pickerDay);
        }

        /**
         * The picker reports a zero-based month, so month 2 is stored as 3 and shown as "03".
         * Setting each field's text fires its watchers, which normalize the value, move focus and
         * refresh the weekday label.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            DecimalFormat df = new DecimalFormat("00");

            // Only targets 1 and 2 write anything; any other pickerTarget leaves both forms
            // unchanged.
            if(pickerTarget == 1) {

                // Do something with the date chosen by the user
                currentDay = day;
                currentMonth = month + 1;
                currentYear = year;
                currentDayInput.setText("" + df.format(day));
                    currentMonthInput.setText("" + df.format(month + 1));
                    // A four-digit year here also moves focus to the birth day, because of the
                    // year watcher.
                    currentYearInput.setText("" + year + "");
            } else if (pickerTarget == 2) {

                    // Do something with the date chosen by the user
                    birthDay = day;
                    birthMonth = month + 1;
                    birthYear = year;
                    birthDayInput.setText("" + df.format(day));
                    birthMonthInput.setText("" + df.format(month + 1));
                    // A four-digit birth year here also hides the keyboard, because of the
                    // birth-year watcher.
                    birthYearInput.setText("" + year + "");
                }
            }
        }

    /**
     * Each time the screen returns, focus goes back to the birth day field.
     */
    @Override
    public void onResume() {
        super.onResume();
        birthDayInput.requestFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static fields would keep this finished screen's views alive; a newer screen's stay.
        if (birthDayInput == findViewById(R.id.bd_dd)) {
            // All six fields are assigned together in onCreate, so one matching field shows that
            // all of them belong to this instance.
            currentDayInput = currentMonthInput = currentYearInput = null;
            birthDayInput = birthMonthInput = birthYearInput = null;
        }
    }

    /**
     * Labels the current date with its weekday when day and month are nonzero, the year has four
     * digits and DateValidator passes. It also switches the dialog between age mode for today's
     * date and difference mode for any other date. If any check fails, the label is blanked.
     */
    public void updateFirstResult(){

        if(Integer.parseInt("0" + currentDayInput.getText().toString())>0) {

            if(Integer.parseInt("0" + currentMonthInput.getText().toString())>0){

                if(Integer.parseInt("0" + currentYearInput.getText().toString())>999) {
                    DateValidator dateValidator = new DateValidator(currentDayInput.getText().toString(),
                            currentMonthInput.getText().toString(),
                            currentYearInput.getText().toString());
                    if(dateValidator.isValid()) {

                        firstResultText.setText(new AgeTextFormatter(
                                Integer.parseInt("0"+currentDayInput.getText().toString().trim()),
                                Integer.parseInt("0"+currentMonthInput.getText().toString().trim()),
                                Integer.parseInt("0"+currentYearInput.getText().toString().trim())
                        ).getDayName());
                        firstResultText.setTextColor(getResources().getColor(R.color.colorPrimary));
                        todayDate = new TodayDate();
                        // Plain parseInt is enough here, because the checks above already passed.
                        // The result is compared with a freshly built TodayDate.
                        if(Integer.parseInt(currentDayInput.getText().toString().trim()) == todayDate.getDay() &&
                                Integer.parseInt(currentMonthInput.getText().toString().trim()) == todayDate.getMonth() && Integer.parseInt(
                                        currentYearInput.getText().toString().trim()) == todayDate.getYear()) {

                            // Only the next-birthday part is shown here. The upcoming list waits
                            // for showUpcomingBirthdays after Calculate.
                            nextBirthdayHolder.setVisibility(View.VISIBLE);
                            headingText.setText(R.string.age);
                        }
                        else {
                            // For a date other than today, both the upcoming list and the
                            // next-birthday countdown are hidden and the heading reads as a
                            // difference.
                            upcomingHolder.setVisibility(View.GONE);
                            nextBirthdayHolder.setVisibility(View.GONE);
                            headingText.setText(R.string.difference);
                        }
                    }
                    else {
                        firstResultText.setText("");
                        firstResultText.setTextColor(getResources().getColor(R.color.colorPrimary));
                    }
                }
                else {
                    firstResultText.setText("");
                    firstResultText.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }
            else {
                firstResultText.setText("");
                firstResultText.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        }
        else {
        firstResultText.setText("");
        firstResultText.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Same checks as updateFirstResult, applied to the birth fields. It changes only the
     * birth-date label and never touches the dialog layout.
     */
    public void updateSecondResult(){

        if(Integer.parseInt("0" + birthDayInput.getText().toString())>0) {

            if(Integer.parseInt("0" + birthMonthInput.getText().toString())>0){

                if(Integer.parseInt("0" + birthYearInput.getText().toString())>999) {
                    DateValidator dateValidator = new DateValidator(birthDayInput.getText().toString(),
                            birthMonthInput.getText().toString(),
                            birthYearInput.getText().toString());
                    if(dateValidator.isValid()) {
                        secondResultText.setText(new AgeTextFormatter(
                                Integer.parseInt("0"+birthDayInput.getText().toString().trim()),
                                Integer.parseInt("0"+birthMonthInput.getText().toString().trim()),
                                Integer.parseInt("0"+birthYearInput.getText().toString().trim())
                        ).getDayName());
                    }
                    else{
                        secondResultText.setText("");
                    }
                }
                else{
                    secondResultText.setText("");
                }
            }
            else{
                secondResultText.setText("");
            }
        }
        else{
            secondResultText.setText("");
        }
        // Runs on every path, so the label colour is reset even when the text is blanked. This
        // replaces the red used by Calculate's invalid-date path.
        secondResultText.setTextColor(getResources().getColor(R.color.colorPrimary));
    }


    /**
     * Lists the next seven birthdays and their weekdays, but only when the current-date fields
     * hold today. For any other date it shows difference mode without the list.
     */
    public void showUpcomingBirthdays(){

        // The birth year is not read, because the listed years count from the current year, not
        // the birth year.
        int cday = Integer.parseInt("0" + currentDayInput.getText().toString());
        int cmonth = Integer.parseInt("0" + currentMonthInput.getText().toString());
        int cyear = Integer.parseInt("0" + currentYearInput.getText().toString());
        int bday = Integer.parseInt("0" + birthDayInput.getText().toString());
        int bmonth = Integer.parseInt("0" + birthMonthInput.getText().toString());
        todayDate = new TodayDate();

        // The typed date is compared against a freshly built TodayDate, so the list only appears
        // for today's date.
        if(cday == todayDate.getDay() && cmonth == todayDate.getMonth() && cyear == todayDate.getYear()) {

            upcomingHolder.setVisibility(View.VISIBLE);
            nextBirthdayHolder.setVisibility(View.VISIBLE);
            headingText.setText(R.string.age);
            // yearOffset shifts the first listed year. Take today as day 15 of month 3 in year Y. A
            // birthday on day 10 of month 3 gives yearOffset 1, and years Y+1 to Y+7 are listed. A
            // birthday on day 20 gives yearOffset 0, and years Y to Y+6 are listed. A birthday on
            // today's day and month counts as upcoming.
            int i=0, yearOffset=0;
            String[] dates = new String[7];
            String[] weekdays = new String[7];

            // the birthday of this year has already passed, start from next year
            if( cmonth > bmonth || (
                    (cmonth==bmonth && cday >bday) )) {
                yearOffset = 1;
            }

            // Exactly seven entries, one for each upcoming row bound in createDialog.
            for (i=0; i<7; i++){
                // The month name is built from the birth month text and is the same in every
                // iteration.
                String monthName = new DayNameFormatter(birthMonthInput.getText().toString()).getMonthName();
                // This is the year of the i-th upcoming birthday. Entry 0 is this year's or next
                // year's birthday, depending on yearOffset.
                int birthdayYear = cyear + i +yearOffset;
                // The day is not padded. Day 5 gives "5", then two spaces, the month name, two
                // spaces and the year.
                dates[i] = bday +"  "+ monthName + "  " + birthdayYear ;
                // Each weekday is worked out from the birthday's day and month in that entry's
                // year.
                weekdays[i] = new AgeTextFormatter(bday, bmonth, birthdayYear).getDayName();
            }

            // dates[0] is the nearest birthday, and the entries run to six years later.
            upcomingDate1.setText(dates[0]);
            upcomingDate2.setText(dates[1]);
            upcomingDate3.setText(dates[2]);
            upcomingDate4.setText(dates[3]);
            upcomingDate5.setText(dates[4]);
            upcomingDate6.setText(dates[5]);
            upcomingDate7.setText(dates[6]);

            upcomingWeekday1.setText(weekdays[0]);
            upcomingWeekday2.setText(weekdays[1]);
            upcomingWeekday3.setText(weekdays[2]);
            upcomingWeekday4.setText(weekdays[3]);
            upcomingWeekday5.setText(weekdays[4]);
            upcomingWeekday6.setText(weekdays[5]);
            upcomingWeekday7.setText(weekdays[6]);
        }
        else {
            // Difference mode, matching what updateFirstResult sets for a date other than today.
            upcomingHolder.setVisibility(View.GONE);
            nextBirthdayHolder.setVisibility(View.GONE);
            headingText.setText(R.string.difference);
        }
    }
}
