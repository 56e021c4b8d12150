/*
 * Hosts SettingsFragment and carries out backup, export and import once the needed permission
 * result arrives. Request code 100 runs BackupHelper when backup permission is held. Codes 300 and
 * 200 need storage permission: 300 runs ExportHelper, and 200 opens a chooser for an XML file. The
 * chooser returns through onActivityResult under code 1111 and the chosen file goes to
 * ImportHelper.
 */
package com.prinelix.birthdaywishes.bdreminder;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.prinelix.birthdaywishes.BackupHelper;
import com.prinelix.birthdaywishes.ExportHelper;
import com.prinelix.birthdaywishes.ImportHelper;
import com.prinelix.birthdaywishes.PermissionUtils;
import com.prinelix.birthdaywishes.SettingsFragment;

public class SettingsActivity extends AppCompatActivity {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // The picked file's URI is read only after a successful pick; a cancelled chooser is
        // ignored.
        if (requestCode == 1111 && resultCode == RESULT_OK) {
            new ImportHelper(this).importRecords(this, resultData.getData());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the platform fragment manager and fills the window's root content view, so no
        // layout file is needed.
        getFragmentManager().beginTransaction().replace(
                android.R.id.content, new SettingsFragment()
        ).commit();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 100 without backup permission falls through to the storage branch, matches neither
        // 200 nor 300, and does nothing.
        if (requestCode == 100 && PermissionUtils.hasBackupPermission(SettingsActivity.this)) {

            new BackupHelper(this).backup();
        } else if (PermissionUtils.hasStoragePermission(SettingsActivity.this)) {

            if (requestCode == 300)
                new ExportHelper(this).exportRecords();
            else if (requestCode == 200) {

                try {
                    // CATEGORY_OPENABLE limits results to files that can be opened as streams, and
                    // EXTRA_LOCAL_ONLY asks for files already on the device.
                    Intent intent = Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT)
                            .setType("text/xml")
                            .addCategory(Intent.CATEGORY_OPENABLE)
                            .putExtra(Intent.EXTRA_LOCAL_ONLY, true), null);
                    startActivityForResult(intent, 1111);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(SettingsActivity.this, "Error recovering records",
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
