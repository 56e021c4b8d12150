/*
 * Shows every saved birthday reminder as a list grouped under month headers, starting from the
 * next upcoming date. onCreate loads the reminders from ReminderRepository. insertMonthHeaders
 * sorts them with compareReminders, adds a header before each month and rotates dates already past
 * this year to the end. reloadReminders repeats this when the edit screen calls onReminderEdited.
 * Opening the screen also stops a running RingToneService, and on Android 13 and later it asks for
 * the notification permission.
 */
package com.prinelix.birthdaywishes.bdreminder;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinelix.birthdaywishes.InsetsHelper;
import com.prinelix.birthdaywishes.MonthHeaderItem;
import com.prinelix.birthdaywishes.ReminderAdapter;
import com.prinelix.birthdaywishes.ReminderItem;
import com.prinelix.birthdaywishes.ReminderRepository;
import com.prinelix.birthdaywishes.BirthdayEvent;
import com.prinelix.birthdaywishes.bdreminder.service.RingToneService;
import com.birthday.songwithname.songmaker.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Objects;

public class ReminderListActivity extends AppCompatActivity implements
        EditReminderActivity.EditReminderListener {

    public RecyclerView recyclerView;
    /**
     * Holds the adapter rows, BirthdayEvent items mixed with MonthHeaderItem headers; the same
     * list object is cleared and refilled in place, never replaced.
     */
    public final ArrayList<ReminderItem> reminders = new ArrayList<>();

    public ReminderRepository reminderRepository;

    public RelativeLayout noRemindersLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_reminder_list);

        super.onCreate(savedInstanceState);

        bindViews();

        // Registers this activity statically so the edit screen can call onReminderEdited, which
        // rebuilds the list.
        EditReminderActivity.setEditReminderListener(this);
        // With readAgain false, the XML defaults are written only if they were never applied, so
        // later launches keep the user's changed values.
        PreferenceManager.setDefaultValues(this, R.xml.settings,
                false);

        InsetsHelper.applyStatusBarOffset(this, 0, findViewById(R.id.view_need_offset));
        reminderRepository = new ReminderRepository(this);
        reminders.addAll(reminderRepository.getAllReminders());

        // Must run before the adapter is created, because it sorts the list and inserts the header
        // rows the adapter shows.
        insertMonthHeaders(reminders);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new ReminderAdapter(reminders, this));
        Objects.requireNonNull(recyclerView.getAdapter()).notifyDataSetChanged();

        // Headers are added only when at least one reminder exists, so an empty repository still
        // shows the empty-state layout.
        noRemindersLayout.setVisibility(reminders.size() > 0 ? View.GONE : View.VISIBLE);

        // A ringing alarm is silenced whenever this screen opens, including from a tap on the
        // birthday notification, whose content intent targets this activity.
        if(isRingtoneServiceRunning()){
            Intent intentService = new Intent(ReminderListActivity.this, RingToneService.class);
            stopService(intentService);
        }

        ImageView backButton = findViewById(R.id.btn_bckprass);
        backButton.setOnClickListener(v -> onBackClick(v));

        View addButton = findViewById(R.id.addremider);
        addButton.setOnClickListener(v -> onAddClick(v));

        View settingsButton = findViewById(R.id.reminder_settings);
        settingsButton.setOnClickListener(v -> onSettingsClick(v));

        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestNotificationPermission();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                // After a denial, a false rationale result means the system no longer shows the
                // prompt, so the dialog sends the user to the app settings page; otherwise only a
                // toast is shown.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(ReminderListActivity.this,
                        Manifest.permission.POST_NOTIFICATIONS)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ReminderListActivity.this);
                    builder.setMessage("Please allow Notification permission from settings to receive birthday notification.");
                    builder.setCancelable(true);
                    builder.setPositiveButton("Go To Settings", (dialog, which) -> openAppSettings(dialog, which));
                    builder.setNegativeButton("No", (dialog, which) -> denyPermission(dialog, which));
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
                else {
                    Toast.makeText(ReminderListActivity.this,
                            "App needs Notification permission.",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /*
    If user click No we show toast and close dialog
     */
    private void denyPermission(DialogInterface dialog, int which) {
        Toast.makeText(ReminderListActivity.this,
                "App needs Notification permission.",
                Toast.LENGTH_SHORT).show();
        dialog.cancel();
    }

    /*
    If user click go to settings we will open settings activity with our app package
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        dialog.cancel();
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Orders events by month, then by day, ignoring the year. Example: 5 March vs 12 March returns
     * the day result -1; 28 February vs 1 March returns the month result -1. Both items are cast
     * to BirthdayEvent, so it must only see lists without header rows; insertMonthHeaders sorts
     * before adding any.
     */
    public static int compareReminders(ReminderItem a, ReminderItem b) {
        int cmpResult;
        BirthdayEvent e1 = (BirthdayEvent) a;
        BirthdayEvent e2 = (BirthdayEvent) b;

        int mm = Integer.compare(e1.getMonth(), e2.getMonth());
        int dd = Integer.compare(e1.getDay(), e2.getDay());

        if (mm == 0)
            cmpResult = dd;
        else
            cmpResult = mm;
        return cmpResult;
    }

    /**
     * Clearing first drops the old header rows, so the sort sees only events and headers are not
     * doubled.
     */
    public final void reloadReminders() {
        reminders.clear();
        reminders.addAll(reminderRepository.getAllReminders());
        insertMonthHeaders(reminders);
        recyclerView.setAdapter(new ReminderAdapter(reminders, this));
        noRemindersLayout.setVisibility(reminders.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onReminderEdited() {
        reloadReminders();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void onBackClick(View v){
        finish();
    }

    private void onAddClick(View v){
        openNewReminder();
    }

    private void onSettingsClick(View v){
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    public final void bindViews() {
        recyclerView = findViewById(R.id.rv_reminders);
        noRemindersLayout = findViewById(R.id.rl_no_reminders);
    }

    public final void requestNotificationPermission() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
        }
    }

    public final boolean isRingtoneServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (RingToneService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example with 3 Jan, 20 Jan, 1 Mar and 9 Jul: headers give [Jan, 3 Jan, 20 Jan, Mar, 1 Mar,
     * Jul, 9 Jul]. With today 10 Feb, the first upcoming event is 1 Mar at index 4. Its header at
     * index 3 becomes rotateCount, and rotating by 7 - 3 = 4 yields [Mar, 1 Mar, Jul, 9 Jul, Jan,
     * 3 Jan, 20 Jan]. It sorts the argument but edits this.reminders, and both callers pass that
     * field.
     */
    public final void insertMonthHeaders(ArrayList<ReminderItem> reminders) {
        if (reminders.isEmpty())
            return;
        // sort by date
        Collections.sort(reminders, ReminderListActivity::compareReminders);
        // get first month and write it
        int month = ((BirthdayEvent) this.reminders.get(0)).getMonth();
        // Months are 1-based (January = 1), matching the Calendar.MONTH + 1 comparison below, so
        // month - 1 indexes the months array.
        String monthName = getResources().getStringArray(R.array.months)[month - 1];
        MonthHeaderItem monthItem = new MonthHeaderItem(monthName);
        this.reminders.add(0, monthItem);
        // insert months headers
        for (int i = 2; i < this.reminders.size(); i++) {
            if (this.reminders.get(i).isHeader())
                continue;
            BirthdayEvent event = (BirthdayEvent) this.reminders.get(i);
            if (event.getMonth() != month) {

                monthName = getResources().getStringArray(R.array.months)[event.getMonth() - 1];
                monthItem = new MonthHeaderItem(monthName);
                this.reminders.add(i, monthItem);
                month = event.getMonth();
            }
        }

        // rotate until the first element >= today
        int mm = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int dd = Calendar.getInstance().get(Calendar.DATE);
        int rotateCount = 0;
        for (int i = 0; i < this.reminders.size(); i++) {
            if (this.reminders.get(i).isHeader())
                continue;
            BirthdayEvent event = (BirthdayEvent) this.reminders.get(i);
            // Events earlier in the year than today are skipped; one on today's date counts as
            // upcoming.
            if ((event.getMonth() < mm) || (event.getMonth() == mm && event.getDay() < dd)) {
                continue;
            }
            else{
            /*
            Start the upcoming part with its own month header
             */
                int indexForRotate = i;
                // Index 0 is always a header, so i - 1 is never negative.
                if (this.reminders.get(i - 1).isHeader()) {
                    indexForRotate = i - 1;
                } else {
                    int lastMonth = ((BirthdayEvent) this.reminders.get(i - 1)).getMonth();

                    // When past and upcoming events share a month, a second header for that month
                    // is inserted, so both parts get one. Example: today 10 Jan with 3 Jan and 20
                    // Jan ends as [Jan, 20 Jan, …, Jan, 3 Jan].
                    if (lastMonth == event.getMonth()) {
                        monthName = getResources().getStringArray(R.array.months)[event.getMonth() - 1];
                        monthItem = new MonthHeaderItem(monthName);
                        this.reminders.add(i, monthItem);
                    }
                    indexForRotate = i;
                }

                rotateCount = indexForRotate;
            break;
            }
        }

        // Rotating right by size - rotateCount moves the element at rotateCount to index 0 and
        // keeps the order. If nothing is upcoming, or the first event already is, rotateCount
        // stays 0 and the list is unchanged.
        Collections.rotate(this.reminders, this.reminders.size() - rotateCount);
    }

    public final void openNewReminder() {
        Intent intent = new Intent(getApplicationContext(), NewReminderActivity.class);
        startActivity(intent);
    }

}
