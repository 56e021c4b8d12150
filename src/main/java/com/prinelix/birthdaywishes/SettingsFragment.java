/*
 * Shows the reminder preferences and turns clicks on backup, export and import into storage
 * permission requests, each with its own request code; the actual work happens when the activity
 * receives the result.
 */
package com.prinelix.birthdaywishes;

import android.Manifest;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import androidx.core.app.ActivityCompat;

import com.birthday.songwithname.songmaker.R;

/**
 * The reminder settings (xml/settings): ringtone mode, backup, export and import. The last three
 * ask for storage through the activity, whose onRequestPermissionsResult does the work for codes
 * 100 (backup), 300 (export) and 200 (import).
 */
public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        // request returns true, so each click counts as handled and the preference does nothing
        // more.
        findPreference("backup").setOnPreferenceClickListener(p -> request(100));
        findPreference("export").setOnPreferenceClickListener(p -> request(300));
        findPreference("import").setOnPreferenceClickListener(p -> request(200));
    }

    private boolean request(int requestCode) {
        // Called on the activity, so the result reaches the activity's onRequestPermissionsResult
        // and never this fragment; read and write are asked for in a single request.
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        return true;
    }
}
