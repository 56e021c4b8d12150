/*
 * Checks the recorder screen on its own. startRecorder launches the recorder through the builder
 * from a throwaway caller activity and builds the screen from the intent that was started. One
 * test covers the two ways a recording ends cancelled, a refused permission and Back during
 * recording, and checks that no file is left. The other writes raw bytes through FileHeaderWriter
 * and reads the WAV header fields back in little-endian order.
 */
package com.prinelix.birthdaywishes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.widget.TextView;

import com.birthday.songwithname.songmaker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Starts the recorder the way RecordSongActivity does and returns the screen it opens. */
    private ActivityController<AudioRecorderActivity> startRecorder(File file) {
        // A plain activity is enough as the caller: the builder only needs something that can
        // start the recorder for a result.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AudioRecorderBuilder.with(caller)
                .setFilePath(file.getPath())
                .setColor(0xFFAD1457)
                .setRequestCode(0)
                .setAudioSource(AudioSource.MIC)
                .setAudioChannels(AudioChannels.STEREO)
                .setSampleRate(AudioSampleRate.HZ_48000)
                .setPreview(false)
                .setOverwrite(true)
                .start();
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(0, started.requestCode);
        // setup() runs create, start and resume, so the recorder has already asked for permission
        // or started recording before the test looks.
        return Robolectric.buildActivity(AudioRecorderActivity.class, started.intent).setup();
    }

    private static String text(byte[] bytes, int offset) {
        // Each RIFF chunk tag is four ASCII bytes, so this reads exactly one tag starting at
        // offset.
        return new String(bytes, offset, 4, java.nio.charset.StandardCharsets.US_ASCII);
    }

    @Test
    public void leavingOrRefusingTheMicrophoneReturnsCanceled() throws Exception {
        // Refused microphone: asked for, then nothing is recorded
        File refused = new File(folder.getRoot(), "BirthdaySong_1.mp3");
        AudioRecorderActivity asking = startRecorder(refused).get();
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        // The status stays empty while the permission request is pending, because nothing has been
        // recorded yet.
        assertEquals("", ((TextView) asking.findViewById(R.id.recorderStatus)).getText().toString());
        // Answers as denied, using the request code the recorder itself chose.
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(asking.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(asking).getResultCode());
        assertFalse(refused.exists());

        // Leaving with back while recording: no file is kept
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        File left = new File(folder.getRoot(), "BirthdaySong_2.mp3");
        ActivityController<AudioRecorderActivity> controller = startRecorder(left);
        // With the permission held, the file exists as soon as the screen is set up.
        assertTrue(left.exists());
        controller.get().getOnBackPressedDispatcher().onBackPressed();
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
        // Runs the rest of the lifecycle before checking the file, so any cleanup tied to pause,
        // stop or destroy has already happened.
        controller.pause().stop().destroy();
        assertFalse(left.exists());
    }

    @Test
    public void fileHeaderWriterPutsWavHeaderOverTheReservedBytes() throws Exception {
        AudioFormat mono = new AudioFormat.Builder().setSampleRate(22050)
                .setChannelMask(AudioFormat.CHANNEL_IN_MONO).setEncoding(AudioFormat.ENCODING_PCM_16BIT).build();
        File file = folder.newFile("song.wav");
        // The lambda supplies the audio format from which the header fields are built.
        FileHeaderWriter writer = new FileHeaderWriter(() -> mono, file);
        // The first 44 bytes are a placeholder the size of the header, and close writes the header
        // over them. The 50-byte total checked below shows the header is not added on top.
        writer.write(new byte[44], 0, 44);
        writer.write(new byte[]{1, 2, 3, 4, 5, 6}, 0, 6);
        writer.close();

        byte[] wav = Files.readAllBytes(file.toPath());
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(50, wav.length);
        assertEquals("RIFF", text(wav, 0));
        // 50 bytes in all, minus the 8 bytes of the RIFF tag and size field, gives 42.
        assertEquals(42, header.getInt(4)); // file length less 8
        assertEquals("WAVE", text(wav, 8));
        assertEquals("fmt ", text(wav, 12));
        assertEquals(16, header.getInt(16));
        assertEquals(1, header.getShort(20)); // PCM
        assertEquals(1, header.getShort(22)); // mono
        assertEquals(22050, header.getInt(24));
        // 22050 samples per second × 1 channel × 2 bytes per sample = 44100.
        assertEquals(44100, header.getInt(28)); // byte rate
        assertEquals(2, header.getShort(32)); // block align
        assertEquals(16, header.getShort(34)); // bits
        assertEquals("data", text(wav, 36));
        // The data size counts only the payload: 50 − 44 = 6 bytes.
        assertEquals(6, header.getInt(40));
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6}, Arrays.copyOfRange(wav, 44, 50));
    }
}
