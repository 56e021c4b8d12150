/*
 * Drives the song-recording screen with the microphone permission granted. Each test opens the
 * activity, which starts the recorder screen for a result as soon as it opens, and then plays that
 * result back to it. The record helper feeds a fake audio source, lets the recorder read one
 * second of it, taps Stop and returns the recorder's result code, so later checks see the new file
 * listed. Other tests act on list rows through their view holders and check the toast, the
 * empty-list layout, the player dialog, deletion and sharing. The fake audio source is static and
 * is cleared after every test.
 */
package com.prinelix.birthdaywishes;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.birthday.songwithname.songmaker.R;
import com.prinelix.birthdaywishes.main.songmaker.RecordSongActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class RecordSongTest {

    @Before
    public void setUp() {
        SongFixtures.newUser();
        // Granted before any activity is built, so the recorder screen the activity starts already
        // holds the permission and can begin reading.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void clearSource() {
        // ShadowAudioRecord keeps its source statically, so clearing it stops one test's fake
        // microphone from feeding the next test.
        ShadowAudioRecord.clearSource();
    }

    private static RecordSongActivity open() {
        RecordSongActivity activity = Robolectric.buildActivity(RecordSongActivity.class).setup().get();
        // Runs whatever the activity posted to the main thread during setup, so its views are
        // settled before the tests look at them.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * Runs the recorder screen the activity started until the microphone has given one second
     * (192000 bytes of 48 kHz stereo), taps Stop and hands its result back.
     */
    private static void record(RecordSongActivity activity) throws InterruptedException {
        // The reads happen on the recorder's own thread while this thread polls the count, so the
        // counter must be safe to share between threads.
        AtomicInteger fed = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Hands out at most what is left of the budget, so every read after the full
                // second returns 0. With 4096-byte reads, for example, the 47th read returns 3584
                // (192000 − 46 × 4096) and every later read returns 0.
                int count = Math.min(size, 192000 - fed.get());
                fed.addAndGet(count);
                return count;
            }
        });
        // Takes the intent of the recorder request the activity started. That intent carries the
        // file path and the settings the recorder screen is built from.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        AudioRecorderActivity recorder = Robolectric.buildActivity(AudioRecorderActivity.class, started).setup().get();
        // Polls up to 500 times at 10 ms each, about five seconds, for the background reads to use
        // up the budget, then stops either way.
        for (int i = 0; i < 500 && fed.get() < 192000; i++) {
            Thread.sleep(10);
        }
        recorder.findViewById(R.id.recorderStopButton).performClick();
        // Returns the recorder's result under the same intent the activity started, with no data
        // intent.
        shadowOf(activity).receiveResult(started, shadowOf(recorder).getResultCode(), null);
        // Runs the result handling that was posted to the main thread, such as the toast and the
        // list update, before the callers assert.
        shadowOf(getMainLooper()).idle();
    }

    private static View row(RecordSongActivity activity, int position) {
        // Needs the row to be bound: findViewHolderForAdapterPosition returns null for an unbound
        // position, and this line would then throw.
        return activity.binding.songsList.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void openingStartsTheRecorderScreenForAResult() {
        RecordSongActivity activity = open();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AudioRecorderActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(0, started.requestCode);
        String path = started.intent.getStringExtra(AudioRecorderActivity.EXTRA_FILE_PATH);
        // The path must be BirthdaySong_ plus one to three digits plus .mp3 inside the song
        // directory. Quoting the prefix keeps any regex characters in the directory path literal.
        assertTrue(path, path.matches(Pattern.quote(AppStorage.songDirectory + "/BirthdaySong_") + "\\d{1,3}\\.mp3"));
        assertEquals(48000, started.intent.getIntExtra(AudioRecorderActivity.EXTRA_SAMPLE_RATE, 0));
        assertEquals(View.VISIBLE, activity.binding.noSongLayout.getVisibility());
    }

    @Test
    public void recordingListsTheNewFileAndToastsAndASecondAddsARow() throws Exception {
        RecordSongActivity activity = open();
        record(activity);

        assertEquals("Song recorded successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.binding.noSongLayout.getVisibility());
        // Only one recording has been made, so the directory's single entry is the name the first
        // row must show.
        String first = AppStorage.songDirectory.list()[0];
        assertEquals(first, ((TextView) row(activity, 0).findViewById(R.id.songItem)).getText().toString());

        // Record starts a new recorder request, which the second record() call takes as the next
        // started activity.
        activity.binding.recordButton.performClick();
        record(activity);
        assertEquals(2, activity.binding.songsList.getAdapter().getItemCount());
    }

    @Test
    public void leavingTheRecorderToastsAndListsNothing() {
        RecordSongActivity activity = open();
        // Answers the recorder request opened on start as cancelled, so no file is handed back.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        assertEquals("Song was not recorded, try again!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.binding.songsList.getAdapter().getItemCount());
    }

    @Test
    public void recordingTakesAFreeNumberSoNoEarlierSongIsReplaced() throws IOException {
        AppStorage.songDirectory.mkdirs();
        // Takes every number from 0 to 998, which leaves 999 as the only number that still fits
        // the three-digit name. The new path must use that free number and must not reuse an
        // existing file.
        for (int i = 0; i < 999; i++) {
            new File(AppStorage.songDirectory, "BirthdaySong_" + i + ".mp3").createNewFile();
        }
        String path = shadowOf(open()).getNextStartedActivityForResult().intent.getStringExtra(AudioRecorderActivity.EXTRA_FILE_PATH);
        assertEquals(new File(AppStorage.songDirectory, "BirthdaySong_999.mp3").getPath(), path);
    }

    @Test
    public void playShowsTheRecordingInThePlayerDialogAndClosingStopsItsUpdates() throws Exception {
        RecordSongActivity activity = open();
        record(activity);

        row(activity, 0).findViewById(R.id.playSong).performClick();

        Dialog player = ShadowDialog.getLatestDialog();
        assertEquals(AppStorage.songDirectory.list()[0], ((TextView) player.findViewById(R.id.tvFileName)).getText().toString());
        // The one second of fed audio shows as a total duration of 0:01.
        assertEquals("0:01", ((TextView) player.findViewById(R.id.tvsongTotalDurationLabel)).getText().toString());
        assertTrue(activity.mediaPlayer.isPlaying());

        player.findViewById(R.id.tvClose).performClick();
        // After Close, the progress runnable must no longer be queued on the activity's handler,
        // so the closed dialog's progress stops being refreshed.
        assertFalse(activity.handler.hasCallbacks(activity.progressUpdater));
    }

    @Test
    public void deleteAfterConfirmRemovesTheRecordingAndItsRow() throws IOException {
        File song = SongFixtures.copySong("Anna.mp3", "BirthdaySong_7.mp3");
        RecordSongActivity activity = open();

        row(activity, 0).findViewById(R.id.deleteSong).performClick();
        // The positive button confirms the delete; idling the looper afterwards lets the list
        // update run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        assertFalse(song.exists());
        assertEquals(0, activity.binding.songsList.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.binding.noSongLayout.getVisibility());
    }

    @Test
    public void shareStartsAChooserWithTheFilesProviderUri() throws IOException {
        SongFixtures.copySong("Anna.mp3", "BirthdaySong_7.mp3");
        RecordSongActivity activity = open();
        // Takes the recorder request made on open off the queue before the share button is tapped.
        shadowOf(activity).getNextStartedActivityForResult();

        row(activity, 0).findViewById(R.id.shareSong).performClick();

        SongsTest.assertSharedSong(shadowOf(activity).getNextStartedActivity(), "BirthdaySong_7.mp3");
    }
}
