/*
 * Drives one form used both to edit a reminder and to create one. onCreate seeds the date from
 * today and the time from 09:00, then overwrites them from the passed event. The pickers and the
 * hide-year box change those fields and re-render the text views through showDate, showTime and
 * showTune. save turns the fields into a "yyyy-MM-dd" or "--MM-dd" date and an "HH:mm" time,
 * inserts or updates through ReminderRepository, schedules the alarm and notifies the static
 * listener. month stays 1-based throughout, while Calendar and DatePickerDialog are 0-based, so
 * every hand-over adds or subtracts one.
 */
package com.prinelix.birthdaywishes.bdreminder;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;

import androidx.appcompat.app.AppCompatActivity;

import com.prinelix.birthdaywishes.AlarmScheduler;
import com.prinelix.birthdaywishes.BirthdayEvent;
import com.prinelix.birthdaywishes.DateUtils;
import com.prinelix.birthdaywishes.EditReminderBinding;
import com.prinelix.birthdaywishes.ReminderRepository;

import java.util.Calendar;
import java.util.Locale;

/**
 * The reminder form (activity_edit_reminder): name, date with the hide-year choice, time and tune.
 * It edits the BirthdayEvent passed as "event", or makes a new one when there is none. Saving
 * stores it, sets its alarm and tells the listener so the list reloads.
 */
public class EditReminderActivity extends AppCompatActivity {

    public interface EditReminderListener {
        void onReminderEdited();
    }

    /**
     * Static, so one listener serves every form instance and outlives each of them. The last call
     * to setEditReminderListener wins, and the listener stays set until it is replaced.
     */
    private static EditReminderListener editReminderListener;

    public static void setEditReminderListener(EditReminderListener listener) {
        editReminderListener = listener;
    }

    /** Tells the list that the stored reminders changed. */
    public static void notifyReminderEdited() {
        if (editReminderListener != null) {
            editReminderListener.onReminderEdited();
        }
    }

    private static final int PICK_TUNE = 1;

    protected EditReminderBinding binding;
    private BirthdayEvent event;
    /**
     * month runs 1..12. hour and minute are in 24-hour form and default to 09:00 for a new
     * reminder.
     */
    private int year, month, day, hour = 9, minute = 0;
    /**
     * An empty string means the default alarm tone; a picked tone is stored as its URI string.
     */
    private String tune = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = EditReminderBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Calendar today = Calendar.getInstance();
        year = today.get(Calendar.YEAR);
        // Calendar months are 0-based, so +1 turns March's 2 into 3.
        month = today.get(Calendar.MONTH) + 1;
        day = today.get(Calendar.DAY_OF_MONTH);
        event = (BirthdayEvent) getIntent().getSerializableExtra("event");
        if (event != null) {
            binding.etName.setText(event.getName());
            // A reminder with no year keeps today's year in the field, so the date picker opens on
            // a real year, and unticking hide-year uses that year.
            if (event.hasYear()) {
                year = event.getYear();
            }
            month = event.getMonth();
            day = event.getDay();
            hour = event.getHour();
            minute = event.getMinute();
            // A null tune becomes "", so showTune and save only ever see a string.
            tune = event.getTune() == null ? "" : event.getTune();
            // Ticked when the stored reminder has no year, which makes dateText produce the
            // year-less form.
            binding.ctvHideYear.setChecked(!event.hasYear());
        }
        showDate();
        showTime();
        showTune();

        binding.btnBackPress.setOnClickListener(v -> finish());
        binding.ctvHideYear.setOnClickListener(v -> {
            // CheckedTextView does not flip its own state on click, so the handler toggles it
            // before re-rendering the date.
            binding.ctvHideYear.toggle();
            showDate();
        });
        // DatePickerDialog gives and takes a 0-based month, hence m + 1 on the way in and month -
        // 1 when the dialog opens.
        binding.etDate.setOnClickListener(v -> new DatePickerDialog(this, (picker, y, m, d) -> {
            year = y;
            month = m + 1;
            day = d;
            showDate();
        }, year, month - 1, day).show());
        // The 12/24-hour flag only changes how the dialog looks; h always arrives as 0..23.
        binding.etTime.setOnClickListener(v -> new TimePickerDialog(this, (picker, h, m) -> {
            hour = h;
            minute = m;
            showTime();
        }, hour, minute, DateFormat.is24HourFormat(this)).show());
        // Opens the system ringtone picker limited to alarm tones; the choice comes back in
        // onActivityResult under PICK_TUNE.
        binding.etTune.setOnClickListener(v -> startActivityForResult(
                new Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
                        .putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM), PICK_TUNE));
        binding.updateReminder.setOnClickListener(v -> save());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_TUNE && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // A null picked URI resets to the empty tune, which shows as, and is played as, the
            // default alarm tone.
            tune = uri == null ? "" : uri.toString();
            showTune();
        }
    }

    private String dateText() {
        // Example: year 1990, month 3, day 7 gives "1990-03-07" with the box clear and "--03-07"
        // with it ticked. Locale.US keeps ASCII digits whatever the device language.
        return binding.ctvHideYear.isChecked()
                ? String.format(Locale.US, "--%02d-%02d", month, day)
                : String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    private String timeText() {
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    private void showDate() {
        // Round-trips through the same text form that save stores, so the shown date matches what
        // will be saved.
        binding.etDate.setText(DateUtils.formatDayMonth(DateUtils.parseBirthday(dateText()),
                binding.ctvHideYear.isChecked()));
    }

    private void showTime() {
        // Only hour and minute are replaced on today's calendar; the date part does not affect the
        // formatted time.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        binding.etTime.setText(DateUtils.formatTime(c.getTimeInMillis()));
    }

    private void showTune() {
        // Both an empty tune and a URI that getRingtone cannot resolve show the default label.
        Ringtone ringtone = TextUtils.isEmpty(tune) ? null : RingtoneManager.getRingtone(this, Uri.parse(tune));
        binding.etTune.setText(ringtone == null ? "Default alarm tone" : ringtone.getTitle(this));
    }

    private void save() {
        String name = binding.etName.getText().toString().trim();
        // The name is trimmed first, so whitespace-only input is rejected too; nothing is stored
        // and the form stays open.
        if (name.isEmpty()) {
            binding.ilName.setError("Please enter a name");
            return;
        }
        ReminderRepository repository = new ReminderRepository(this);
        if (event == null) {
            // The event is created only on the first save. After that the field is non-null, so
            // any later save takes the update branch instead of inserting again.
            event = new BirthdayEvent(0, "Birthday", name, dateText(), timeText(), tune, null);
            repository.insert(event);
        } else {
            event.setName(name);
            event.setDate(dateText());
            event.setTime(timeText());
            event.setTune(tune);
            repository.update(event);
        }
        // The alarm is scheduled after storing on both branches, so it uses the saved date, time
        // and tune.
        new AlarmScheduler(this).scheduleAlarm(event);
        notifyReminderEdited();
        finish();
    }
}
