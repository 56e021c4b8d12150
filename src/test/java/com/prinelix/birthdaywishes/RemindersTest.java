/*
 * Exercises the birthday reminders end to end. Reminders are added and edited through the list,
 * the form and the date picker as a user would, and then read back from both the screen and
 * ReminderRepository. rows() lays the RecyclerView out in a tall fixed area so every row is bound,
 * and turns the rows into month headers and names that tests compare as lists. Other tests follow
 * a reminder's alarm through AlarmReceiver, the ringtone service and the dismiss receiver, drive
 * export, backup and import from the settings screen, and check how dates with and without a year
 * are parsed, shown and ordered.
 */
package com.prinelix.birthdaywishes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.birthday.songwithname.songmaker.R;
import com.google.android.material.textfield.TextInputLayout;
import com.prinelix.birthdaywishes.bdreminder.EditReminderActivity;
import com.prinelix.birthdaywishes.bdreminder.NewReminderActivity;
import com.prinelix.birthdaywishes.bdreminder.ReminderListActivity;
import com.prinelix.birthdaywishes.bdreminder.SettingsActivity;
import com.prinelix.birthdaywishes.bdreminder.notifications.AlarmReceiver;
import com.prinelix.birthdaywishes.bdreminder.notifications.NotificationDismissReceiver;
import com.prinelix.birthdaywishes.bdreminder.service.RingToneService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Indexed by Calendar.MONTH, which is zero-based, so index 0 is January's name.
     */
    private final String[] months = app.getResources().getStringArray(R.array.months);

    @Before
    public void grantNotifications() {
        // Granted for every test so the reminder notifications the alarm test expects can be
        // posted.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    private static Calendar daysFromToday(int days) {
        Calendar c = Calendar.getInstance();
        // add() rolls over into the month and the year. For example, −1 on 1 January gives 31
        // December of the previous year.
        c.add(Calendar.DATE, days);
        return c;
    }

    private ReminderListActivity openList() {
        return Robolectric.buildActivity(ReminderListActivity.class).setup().get();
    }

    /** Adds a reminder through the list's Add button and the form, as a user would. */
    private void addReminder(ReminderListActivity list, String name, Calendar date, boolean hideYear) {
        list.findViewById(R.id.addremider).performClick();
        // The Add button starts the form with a plain start, and the form is built from that
        // intent.
        Intent intent = shadowOf(list).getNextStartedActivity();
        NewReminderActivity form = Robolectric.buildActivity(NewReminderActivity.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        form.findViewById(R.id.et_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar and DatePicker both count months from zero, so the values pass through
        // unchanged.
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the date-set callback fill the date field before the year is hidden and the form is
        // saved.
        shadowOf(Looper.getMainLooper()).idle();
        if (hideYear) form.findViewById(R.id.ctv_hide_year).performClick();
        form.findViewById(R.id.update_reminder).performClick();
        // Saving finishes the form. A form that stays open would mean the input was refused.
        assertTrue(form.isFinishing());
    }

    /** What the list shows, top to bottom: "# Month" for a header, the name for a birthday. */
    private List<String> rows(Activity list) {
        // Lets any list refresh posted after a save reach the adapter before layout.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = list.findViewById(R.id.rv_reminders);
        // Without a measure and layout pass the RecyclerView has no children. A fixed 1000 × 10000
        // area leaves room for every row these tests add.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 10000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            TextView header = row.findViewById(R.id.tv_month_header);
            // A header row is recognised by having the month-header view. Every other row is taken
            // to carry a name view.
            rows.add(header != null ? "# " + header.getText()
                    : ((TextView) row.findViewById(R.id.tv_reminder_name)).getText().toString());
        }
        return rows;
    }

    private String month(Calendar c) {
        return "# " + months[c.get(Calendar.MONTH)];
    }

    @Test
    public void addingTwoRemindersListsThemUnderMonthHeadersFromTheNextBirthday() {
        Calendar tomorrow = daysFromToday(1);
        // Stored with a past year, but tomorrow's month and day, so its next birthday is still
        // ahead this year.
        tomorrow.set(Calendar.YEAR, 1990);
        // Yesterday's date has already passed this year, so Ben's next birthday falls after Ann's.
        Calendar yesterday = daysFromToday(-1);
        ReminderListActivity list = openList();
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_no_reminders).getVisibility());

        addReminder(list, "Ann", tomorrow, false);
        addReminder(list, "Ben", yesterday, true);

        assertEquals(Arrays.asList(month(tomorrow), "Ann", month(yesterday), "Ben"), rows(list));
        assertEquals(View.GONE, list.findViewById(R.id.rl_no_reminders).getVisibility());
        // the store keeps the year-less date without a year
        List<ReminderItem> stored = new ReminderRepository(app).getAllReminders();
        assertEquals(2, stored.size());
        // The form keeps a full date when the year is shown; the hidden-year reminder is stored as
        // --MM-DD.
        assertTrue(((BirthdayEvent) stored.get(0)).getDate().startsWith("1990-"));
        assertTrue(((BirthdayEvent) stored.get(1)).getDate().startsWith("--"));
    }

    @Test
    public void editingAReminderChangesItsRowAndAnEmptyNameIsRefused() {
        ReminderListActivity list = openList();
        addReminder(list, "Ann", daysFromToday(3), false);
        // The layout pass binds the rows. Child 0 is the month header, so child 1 is Ann's row.
        rows(list);
        RecyclerView rv = list.findViewById(R.id.rv_reminders);
        rv.getChildAt(1).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(EditReminderActivity.class.getName(), intent.getComponent().getClassName());
        EditReminderActivity form = Robolectric.buildActivity(EditReminderActivity.class, intent).setup().get();
        EditText name = form.findViewById(R.id.et_name);
        assertEquals("Ann", name.getText().toString());

        // A name of only spaces counts as empty. It must show an error on the input layout, keep
        // the form open and leave the stored name as it was.
        name.setText("  ");
        form.findViewById(R.id.update_reminder).performClick();
        assertNotNull(((TextInputLayout) form.findViewById(R.id.il_name)).getError());
        assertFalse(form.isFinishing());
        assertEquals("Ann", ((BirthdayEvent) new ReminderRepository(app).getAllReminders().get(0)).getName());

        name.setText("Anna");
        form.findViewById(R.id.update_reminder).performClick();
        assertTrue(form.isFinishing());
        assertEquals("Anna", rows(list).get(1));
        // Editing updated the existing reminder rather than adding a second one.
        assertEquals(1, new ReminderRepository(app).getAllReminders().size());
    }

    @Test
    public void alarmIsSetForTheNextBirthdayFiresTheNotificationRearmsAndDismissCancelsIt() {
        // commit() writes synchronously, so the mode is already set when the reminder is added and
        // its alarm scheduled.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.key_switch_mode), true).commit();
        Calendar birthday = daysFromToday(2);
        // A past birth year must not move the alarm: it is expected on this year's birthday, two
        // days ahead.
        birthday.set(Calendar.YEAR, 1990);
        addReminder(openList(), "Ann", birthday, false);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar expected = daysFromToday(2);
        // The form sets no time, so the trigger is expected at exactly 09:00:00.000 on the
        // birthday.
        expected.set(Calendar.HOUR_OF_DAY, 9);
        expected.set(Calendar.MINUTE, 0);
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        assertEquals(expected.getTimeInMillis(), alarm.triggerAtTime);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);

        // Fires the alarm by delivering the scheduled PendingIntent's saved intent straight to the
        // receiver.
        new AlarmReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        BirthdayEvent event = (BirthdayEvent) new ReminderRepository(app).getAllReminders().get(0);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // The receiver has armed a further alarm after firing.
        assertNotNull(alarms.peekNextScheduledAlarm());

        // ringtone mode is on: the tone plays until Dismiss (the test machine has no sounds, so one is given)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RingToneService.class.getName(), service.getComponent().getClassName());
        // Builds the service from the intent the receiver started and runs it with flags 0 and
        // start id 1.
        Robolectric.buildService(RingToneService.class, service).create().startCommand(0, 1);
        assertTrue(RingToneService.ringtone.isPlaying());
        // the tone's own notification leaves the reminder's, with its name and Dismiss, in place
        Notification notification = shadowOf(nm).getNotification((int) event.getId());
        // Inflating the RemoteViews into a throwaway parent lets the test read the texts and
        // buttons they set.
        View shown = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("Birthday: Ann", ((TextView) shown.findViewById(R.id.notification_description)).getText().toString());
        assertNotNull(notification.bigContentView.apply(app, new FrameLayout(app)).findViewById(R.id.btn_dismiss));
        // FLAG_NO_CREATE returns only an existing PendingIntent for this request code and
        // receiver. The check therefore also needs the notification to have registered one under
        // the reminder's id.
        PendingIntent dismiss = PendingIntent.getBroadcast(app, (int) event.getId(), new Intent(app, NotificationDismissReceiver.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        new NotificationDismissReceiver().onReceive(app, shadowOf(dismiss).getSavedIntent());
        // Runs any work the receiver posted before its effects are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(nm).getNotification((int) event.getId()));
        assertFalse(RingToneService.ringtone.isPlaying());
        assertEquals(RingToneService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("notification_cancel", false));
    }

    private void clickPreference(SettingsActivity settings, String key) {
        // The settings screen hosts its PreferenceFragment in android.R.id.content.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        ListView listView = fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            // Matches by identity against the Preference object for the key, then clicks that list
            // position as a user tap would.
            if (listView.getAdapter().getItem(i) == fragment.findPreference(key)) {
                listView.performItemClick(null, i, i);
                return;
            }
        }
        // Fails the test when no list entry holds the preference for the key.
        throw new AssertionError(key);
    }

    /** The system's answer to the storage request the entry made: from Android 13 it is denied, and not needed. */
    private void answerPermission(SettingsActivity settings, int requestCode) {
        // The entry must have asked using exactly this request code. -1 is PERMISSION_DENIED for
        // both storage permissions.
        assertEquals(requestCode, shadowOf(settings).getLastRequestedPermission().requestCode);
        settings.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1, -1});
    }

    @Test
    public void exportWritesBothRemindersImportListsThemAgainAndAnUnreadableFileStoresNothing() throws Exception {
        ReminderListActivity list = openList();
        addReminder(list, "Ann", daysFromToday(1), false);
        addReminder(list, "Ben", daysFromToday(-1), true);
        list.findViewById(R.id.reminder_settings).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        clickPreference(settings, "export");
        // Export asks with code 300. The XML file is written right after the denied answer.
        answerPermission(settings, 300);
        File file = new File(ExportHelper.FOLDER, "birthday_reminders.xml");
        String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml.contains("name=\"Ann\"") && xml.contains("name=\"Ben\""));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Records exported"));

        clickPreference(settings, "backup");
        answerPermission(settings, 100);
        // The backup entry puts exactly one file in the Backup folder.
        assertEquals(1, new File(ExportHelper.FOLDER, "Backup").list().length);

        // Dropping the database makes the import start from an empty store, which a freshly opened
        // list confirms.
        app.deleteDatabase("reminders.db");
        assertTrue(rows(openList()).isEmpty());
        clickPreference(settings, "import");
        answerPermission(settings, 200);
        // Import opens a chooser for a result. The chosen file comes back as the data URI of the
        // result intent.
        Intent chooser = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(settings).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals("2 records imported", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Ann", "Ben"), names(rows(openList())));

        // a file with one date that can't be read stores none of its records
        File bad = new File(app.getCacheDir(), "bad.xml");
        // Cy's date is in the stored format, but Di's is not, and the importer must reject the
        // whole file because of it.
        Files.write(bad.toPath(), ("<reminders><reminder title=\"Birthday\" name=\"Cy\" date=\"1990-01-02\" time=\"09:00\" />"
                + "<reminder title=\"Birthday\" name=\"Di\" date=\"12/07/1983\" time=\"09:00\" /></reminders>").getBytes(StandardCharsets.UTF_8));
        clickPreference(settings, "import");
        answerPermission(settings, 200);
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(bad)));
        assertEquals("Error recovering records", ShadowToast.getTextOfLatestToast());
        // The list is unchanged, so even Cy's readable record was not stored.
        assertEquals(Arrays.asList("Ann", "Ben"), names(rows(openList())));
    }

    private static List<String> names(List<String> rows) {
        List<String> names = new ArrayList<>();
        // Header rows start with "# "; dropping them leaves only the reminder names, in order.
        for (String row : rows) if (!row.startsWith("# ")) names.add(row);
        return names;
    }

    @Test
    public void nextOccurrenceIsThisYearsBirthdayWhenStillAheadElseNextYears() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        Calendar ahead = daysFromToday(5);
        Calendar past = daysFromToday(-5);
        // Distinct ids keep the two alarms apart: a 1985 birthday five days ahead and a year-less
        // one five days past.
        String[][] cases = {
                {"1", String.format("1985-%02d-%02d", ahead.get(Calendar.MONTH) + 1, ahead.get(Calendar.DAY_OF_MONTH))},
                {"2", String.format("--%02d-%02d", past.get(Calendar.MONTH) + 1, past.get(Calendar.DAY_OF_MONTH))},
        };
        Calendar[] expected = {ahead, past};
        // expected[1] is the same object as past. Moving it a year on gives the next occurrence of
        // a birthday already passed this year.
        expected[1].add(Calendar.YEAR, 1);
        for (int i = 0; i < cases.length; i++) {
            new AlarmScheduler(app).scheduleAlarm(new BirthdayEvent(Long.parseLong(cases[i][0]), "Birthday", "X",
                    cases[i][1], "07:30", "", null));
            Calendar when = Calendar.getInstance();
            // getNextScheduledAlarm also removes the alarm, so each pass reads the alarm that was
            // just set.
            when.setTimeInMillis(alarms.getNextScheduledAlarm().triggerAtTime);
            // Only the year and day of the year are compared; the 07:30 given as the event time is
            // checked separately.
            assertEquals(expected[i].get(Calendar.YEAR), when.get(Calendar.YEAR));
            assertEquals(expected[i].get(Calendar.DAY_OF_YEAR), when.get(Calendar.DAY_OF_YEAR));
            assertEquals(7, when.get(Calendar.HOUR_OF_DAY));
            assertEquals(30, when.get(Calendar.MINUTE));
        }
    }

    @Test
    public void yearLessDatesParseToThisYearAndShowNoAge() {
        Calendar c = Calendar.getInstance();
        // A year-less date parses to that month and day in the current year.
        c.setTimeInMillis(DateUtils.parseBirthday("--05-12"));
        assertEquals(Calendar.MAY, c.get(Calendar.MONTH));
        assertEquals(12, c.get(Calendar.DAY_OF_MONTH));
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), c.get(Calendar.YEAR));
        c.setTimeInMillis(DateUtils.parseBirthday("1990-12-05"));
        assertEquals(1990, c.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, c.get(Calendar.MONTH));

        ReminderRepository store = new ReminderRepository(app);
        store.insert(new BirthdayEvent(0, "Birthday", "Ann", "1990-05-12", "09:00", "", null));
        store.insert(new BirthdayEvent(0, "Birthday", "Ben", "--05-12", "09:00", "", null));
        ReminderListActivity list = openList();
        rows(list);
        RecyclerView rv = list.findViewById(R.id.rv_reminders);
        // The test expects the plain year difference, whether or not 12 May has passed this year.
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1990;
        // Rows 1 and 2 sit under the May header. Both have the same date, so their order isn't
        // fixed, and each row is identified by its name.
        for (int i = 1; i <= 2; i++) {
            View row = rv.getChildAt(i);
            boolean ann = "Ann".contentEquals(((TextView) row.findViewById(R.id.tv_reminder_name)).getText());
            // A full date shows as day.month.year and a year-less one as day.month, each followed
            // by two spaces and the time.
            assertEquals(ann ? "12.05.1990  09:00" : "12.05  09:00",
                    ((TextView) row.findViewById(R.id.tv_reminder_date)).getText().toString());
            TextView ageView = row.findViewById(R.id.tv_reminder_age);
            // INVISIBLE, not GONE, so a year-less row keeps the space of the age view.
            assertEquals(ann ? View.VISIBLE : View.INVISIBLE, ageView.getVisibility());
            if (ann) assertEquals(String.valueOf(age), ageView.getText().toString());
        }
    }

    @Test
    public void listSortsByMonthAndDayStartingAtTodayUnderEachMonthsHeader() {
        ReminderRepository store = new ReminderRepository(app);
        String[] names = {"Past", "Today", "Soon", "Later"};
        // Offsets −1, 0, 1 and 180 days. Yesterday's birthday has passed, so it must sort after
        // the one 180 days ahead.
        int[] offsets = {-1, 0, 1, 180};
        Calendar[] dates = new Calendar[4];
        for (int i = 0; i < 4; i++) {
            dates[i] = daysFromToday(offsets[i]);
            store.insert(new BirthdayEvent(0, "Birthday", names[i], String.format("--%02d-%02d",
                    dates[i].get(Calendar.MONTH) + 1, dates[i].get(Calendar.DAY_OF_MONTH)), "09:00", "", null));
        }
        List<String> rows = rows(openList());
        assertEquals(Arrays.asList("Today", "Soon", "Later", "Past"), names(rows));
        // The list starts at today, so its first row is the header for today's month.
        assertEquals(month(dates[1]), rows.get(0));
        for (int i = 0; i < 4; i++) {
            int at = rows.indexOf(names[i]);
            String header = null;
            // Walks up from each name to the nearest header above it. Row 0 is a header, as
            // checked above, so the walk always stops at index 0 or earlier.
            for (int j = at; header == null; j--) if (rows.get(j).startsWith("# ")) header = rows.get(j);
            assertEquals(month(dates[i]), header);
        }
    }
}
