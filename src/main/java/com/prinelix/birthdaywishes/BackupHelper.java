/*
 * Each backup is a new file; nothing here removes older ones.
 */
package com.prinelix.birthdaywishes;

import android.app.Activity;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Keeps a dated copy of the reminders in Documents/BirthdayReminders/Backup, which the import entry can read back. */
public class BackupHelper {

    private final Activity activity;

    public BackupHelper(Activity activity) {
        this.activity = activity;
    }

    public void backup() {
        // A stamp to the second, in the fixed US locale so the digits are always Western, gives
        // each backup its own name that sorts by time.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(new File(ExportHelper.FOLDER, "Backup"), "reminders_" + stamp + ".xml");
        // The toast shows only when ExportHelper reports that the write succeeded.
        if (new ExportHelper(activity).writeRecords(file)) {
            Toast.makeText(activity, "Backup saved to " + file.getPath(), Toast.LENGTH_LONG).show();
        }
    }
}
