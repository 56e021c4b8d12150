/*
 * Checks under Robolectric that the save screen's layout inflates inside a context wrapped in the
 * app theme, and that the result holds the preview thumbnail view, so a broken theme or layout
 * resource fails this test.
 */
package com.prinelix.birthdaywishes;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ContextThemeWrapper;

import org.robolectric.RuntimeEnvironment;

import com.birthday.songwithname.songmaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {

    @Test
    public void appLayoutInflatesWithAppTheme() {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.activity_save, null);
        assertNotNull(view.findViewById(R.id.previewThumb));
    }
}
