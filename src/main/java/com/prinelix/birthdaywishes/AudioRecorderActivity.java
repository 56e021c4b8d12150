/*
 * onCreate checks the file and the microphone permission. startRecording then opens AudioRecord
 * and the writer and starts a background thread that copies each buffer it reads into the file.
 * Stop, or leaving the screen, runs stopRecording, which ends that thread before the writer
 * closes. The recording flag is what the two threads share, and stopped marks a finished file.
 */
package com.prinelix.birthdaywishes;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.birthday.songwithname.songmaker.R;

import java.io.File;
import java.io.IOException;

/**
 * The recorder screen AudioRecorderBuilder starts: records 16-bit PCM from the microphone into the
 * file as a WAV (through FileHeaderWriter) until Stop, then returns RESULT_OK. Leaving it, or
 * refusing the microphone, returns RESULT_CANCELED and keeps no file.
 */
public class AudioRecorderActivity extends AppCompatActivity {
    static final String EXTRA_FILE_PATH = "filePath";
    static final String EXTRA_COLOR = "color";
    static final String EXTRA_SOURCE = "source";
    static final String EXTRA_CHANNELS = "channels";
    static final String EXTRA_SAMPLE_RATE = "sampleRate";
    static final String EXTRA_PREVIEW = "preview";
    static final String EXTRA_OVERWRITE = "overwrite";
    static final int RECORD_AUDIO_REQUEST_CODE = 300;

    private File file;
    private AudioRecord audioRecord;
    private FileHeaderWriter writer;
    private Thread recordingThread;
    /**
     * Volatile because the UI thread clears it and the recording thread reads it on every pass of
     * its loop.
     */
    private volatile boolean recording;
    /**
     * True only after stopRecording has closed the writer, which is what lets Stop report success.
     */
    private boolean stopped;
    private TextView statusText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_recorder);
        Intent intent = getIntent();
        // With no colour extra the value is 0, a transparent background.
        findViewById(R.id.recorderLayout).setBackgroundColor(intent.getIntExtra(EXTRA_COLOR, 0));
        statusText = findViewById(R.id.recorderStatus);
        findViewById(R.id.recorderStopButton).setOnClickListener(this::onStopClicked);
        // The path extra is required, since new File with a null path throws.
        file = new File(intent.getStringExtra(EXTRA_FILE_PATH));
        if (file.exists() && !intent.getBooleanExtra(EXTRA_OVERWRITE, false)) {
            // The recording already there is kept
            finish();
            return;
        }
        // Without the permission, recording starts from the result callback instead.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            startRecording();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RECORD_AUDIO_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startRecording();
            } else {
                // A refused or cancelled request ends the screen with no result set, which the
                // caller sees as RESULT_CANCELED.
                finish();
            }
        }
    }

    private void startRecording() {
        Intent intent = getIntent();
        int sampleRate = intent.getIntExtra(EXTRA_SAMPLE_RATE, 0);
        int channelMask = intent.getIntExtra(EXTRA_CHANNELS, 0);
        int encoding = AudioFormat.ENCODING_PCM_16BIT;
        AudioFormat format = new AudioFormat.Builder().setSampleRate(sampleRate)
                .setChannelMask(channelMask).setEncoding(encoding).build();
        // Each read takes up to the minimum buffer size while AudioRecord gets twice that, so the
        // recording side has room while the thread writes to the file.
        int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelMask, encoding);
        audioRecord = new AudioRecord(intent.getIntExtra(EXTRA_SOURCE, 0), sampleRate, channelMask, encoding, bufferSize * 2);
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            // No microphone to be had
            audioRecord.release();
            finish();
            return;
        }
        try {
            // The lambda serves as the writer's DataSource and supplies the recording's format.
            writer = new FileHeaderWriter(() -> format, file);
            // Room for the WAV header, which the writer puts there on close
            writer.write(new byte[FileHeader.SIZE], 0, FileHeader.SIZE);
        } catch (RuntimeException | IOException e) {
            // The RuntimeException here is the file that could not be opened, which
            // AbstractFileWriter wraps.
            e.printStackTrace();
            audioRecord.release();
            finish();
            return;
        }
        // Set before the thread starts, otherwise its loop would end at once.
        recording = true;
        audioRecord.startRecording();
        statusText.setText(R.string.recorder_recording);
        byte[] buffer = new byte[bufferSize];
        recordingThread = new Thread(() -> {
            while (recording) {
                // read blocks until data comes; a zero or negative result writes nothing.
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read > 0) {
                    try {
                        writer.write(buffer, 0, read);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed write ends the thread, but recording stays true until Stop or
                        // leaving the screen.
                        return;
                    }
                }
            }
        });
        recordingThread.start();
    }

    /** Ends the recording and closes the writer, which writes the WAV header. */
    private void stopRecording() {
        // The order matters: the flag ends the loop, stop lets a blocked read return, join waits
        // for the last write, and only then is the writer closed, so no write reaches a closed
        // stream.
        recording = false;
        audioRecord.stop();
        try {
            recordingThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        audioRecord.release();
        writer.close();
        stopped = true;
    }

    private void onStopClicked(View view) {
        if (recording) {
            stopRecording();
        }
        // Before recording has started, Stop does nothing.
        if (stopped) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recording) {
            // Left while recording: the unfinished file is not kept
            stopRecording();
            file.delete();
        }
    }
}
