/*
 * Checks the app's entry path and home screen under Robolectric. It covers the launcher intent
 * reaching Splash and then MainActivityOld, each home tile's target screen, the share,
 * poster-picking and exit flows, and that screens drawing their own header use themes with no
 * action bar. Started intents are read from the activity shadow's queue right after each click, so
 * each click is paired with the intent it produced. Results for requests made for a result are fed
 * back with receiveResult.
 */
package com.prinelix.birthdaywishes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.birthday.songwithname.songmaker.R;
import com.prinelix.birthdaywishes.bdreminder.EditReminderActivity;
import com.prinelix.birthdaywishes.bdreminder.NewReminderActivity;
import com.prinelix.birthdaywishes.bdreminder.ReminderListActivity;
import com.prinelix.birthdaywishes.main.BirthdayCakeActivity;
import com.prinelix.birthdaywishes.main.GalleryActivity;
import com.prinelix.birthdaywishes.main.MainActivityOld;
import com.prinelix.birthdaywishes.main.Splash;
import com.prinelix.birthdaywishes.main.ageCalculator.AgeCalcUpcomingBdays;
import com.prinelix.birthdaywishes.main.bdposter.BirthdayFrameActivity;
import com.prinelix.birthdaywishes.main.choosequotes.ChooseQuotesActivity;
import com.prinelix.birthdaywishes.main.gifs.DownloadShareGIF;
import com.prinelix.birthdaywishes.main.gifs.GifPreviewActivity;
import com.prinelix.birthdaywishes.main.gifs.GifsActivity;
import com.prinelix.birthdaywishes.main.quotes.WishesImageActivity;
import com.prinelix.birthdaywishes.main.songmaker.CreateSongActivity;
import com.prinelix.birthdaywishes.main.songmaker.RecordSongActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void launcherOpensTheHomeScreen() {
        // The launcher intent is resolved from the manifest, so the test fails if the launcher
        // entry no longer points at Splash.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(Splash.class.getName(), launch.getComponent().getClassName());
        Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        // Idling runs anything Splash posted before the next screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivityOld.class.getName(), next.getComponent().getClassName());
        // After the hand-off, Splash is finishing and AdManager.adsReady, a static flag, has been
        // set.
        assertTrue(splash.isFinishing());
        assertTrue(AdManager.adsReady);
    }

    @Test
    public void eachTileOpensItsScreen() {
        // READ_MEDIA_AUDIO is granted before the home screen is created, so the tiles run with it
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        MainActivityOld home = Robolectric.buildActivity(MainActivityOld.class).setup().get();
        // Each row pairs a tile's view id with the screen its click must start; edit_image and
        // b_card both lead to BirthdayCakeActivity.
        Object[][] tiles = {
                {R.id.nQuotes, WishesImageActivity.class}, {R.id.btn_record_songs, RecordSongActivity.class},
                {R.id.my_work, GalleryActivity.class}, {R.id.edit_image, BirthdayCakeActivity.class},
                {R.id.b_card, BirthdayCakeActivity.class}, {R.id.nSongMaker, CreateSongActivity.class},
                {R.id.btn_gifs, GifsActivity.class}, {R.id.btn_age_calculator, AgeCalcUpcomingBdays.class},
                {R.id.bdReminder, ReminderListActivity.class}};
        for (Object[] tile : tiles) {
            home.findViewById((Integer) tile[0]).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) tile[1]).getName(), started.getComponent().getClassName());
        }
        // b_card is clicked again to read its extra. intVariableName must be 2; reading the
        // default 0 would mean the extra was missing.
        home.findViewById(R.id.b_card).performClick();
        assertEquals(2, shadowOf(home).getNextStartedActivity().getIntExtra("intVariableName", 0));

        home.findViewById(R.id.icShareApp).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The chooser carries the real share intent in EXTRA_INTENT, and its text must hold a
        // store link with this package's id.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + home.getPackageName()));

        home.findViewById(R.id.bdPoster).performClick();
        // bdPoster shows a source dialog, and its gallery choice starts a picker for a result with
        // request code 202.
        Dialog source = ShadowDialog.getLatestDialog();
        source.findViewById(R.id.img_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(202, pick.requestCode);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Feeding a picked Uri back makes the home screen open BirthdayFrameActivity with the Uri
        // as a String extra named ImageUri.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent poster = shadowOf(home).getNextStartedActivity();
        assertEquals(BirthdayFrameActivity.class.getName(), poster.getComponent().getClassName());
        assertEquals(picked.toString(), poster.getStringExtra("ImageUri"));

        // Back shows an exit dialog with yes and no buttons; the test asserts that tapping no
        // finishes the home screen.
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertNotNull(exit.findViewById(R.id.btn_yes));
        exit.findViewById(R.id.btn_no).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void screensWithTheirOwnHeaderHaveNoActionBar() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Class<?>[] screens = {WishesImageActivity.class, ChooseQuotesActivity.class, GifsActivity.class,
                GifPreviewActivity.class, DownloadShareGIF.class, RecordSongActivity.class,
                ReminderListActivity.class, NewReminderActivity.class, EditReminderActivity.class};
        for (Class<?> screen : screens) {
            // Reads each screen's theme from its manifest entry and resolves windowActionBar in
            // that theme. The default of true means a theme that does not set the attribute counts
            // as having a bar.
            int theme = app.getPackageManager().getActivityInfo(new ComponentName(app, screen), 0).getThemeResource();
            boolean bar = app.obtainStyledAttributes(theme, new int[]{R.attr.windowActionBar}).getBoolean(0, true);
            // The failure message names the screen whose theme still has a bar.
            assertFalse(screen.getSimpleName(), bar);
        }
    }
}
