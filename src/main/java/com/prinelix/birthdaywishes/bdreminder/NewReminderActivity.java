/*
 * Reuses the edit form. With no "event" extra the parent creates a new reminder, and this only
 * relabels the header and button once the parent has bound them.
 */
package com.prinelix.birthdaywishes.bdreminder;

import android.os.Bundle;

/** The reminder form with no reminder passed, so saving adds a new one. */
public class NewReminderActivity extends EditReminderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding.txtHeader.setText("New Reminder");
        binding.updateReminder.setText("Save");
    }
}
