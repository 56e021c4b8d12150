/*
 * Screens that extend this class get AppCompat's action bar hidden in every onCreate.
 */
package com.prinelix.birthdaywishes;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the app's full-screen AppCompat screens. They set their content before calling
 * super.onCreate, and ask for no title through the platform window, which AppCompat's own bar
 * does not read.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, when getSupportActionBar can be read; a theme with no action
        // bar gives null, which is skipped.
        setupActivity();
    }

    /** Hides AppCompat's action bar, so the screen matches the no-title window it asked for. */
    public void setupActivity() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }
}
