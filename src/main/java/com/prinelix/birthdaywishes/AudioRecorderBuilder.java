/*
 * Collects the settings through chained setters, each returning the builder, and start turns them
 * into intent extras for AudioRecorderActivity.
 */
package com.prinelix.birthdaywishes;

import android.app.Activity;
import android.content.Intent;

/**
 * Sets up the recorder screen (AudioRecorderActivity) and starts it for a result: RESULT_OK once
 * the recording is saved to the file path, RESULT_CANCELED when the user leaves.
 */
public class AudioRecorderBuilder {
    private final Activity activity;
    private String filePath;
    private int color;
    /**
     * The code that onActivityResult receives back; 0 when not set.
     */
    private int requestCode;
    private AudioSource audioSource;
    private AudioChannels audioChannels;
    private AudioSampleRate sampleRate;
    /**
     * Passed to the recorder as the preview extra.
     */
    private boolean preview;
    private boolean overwrite;

    /**
     * Private, so instances come only from with.
     */
    private AudioRecorderBuilder(Activity activity) {
        this.activity = activity;
    }

    public static AudioRecorderBuilder with(Activity activity) {
        return new AudioRecorderBuilder(activity);
    }

    /**
     * The path the recording is written to; the overwrite flag decides what happens when a file is
     * already there.
     */
    public AudioRecorderBuilder setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    /** The recorder screen's background colour. */
    public AudioRecorderBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public AudioRecorderBuilder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public AudioRecorderBuilder setAudioSource(AudioSource audioSource) {
        this.audioSource = audioSource;
        return this;
    }

    public AudioRecorderBuilder setAudioChannels(AudioChannels audioChannels) {
        this.audioChannels = audioChannels;
        return this;
    }

    public AudioRecorderBuilder setSampleRate(AudioSampleRate sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public AudioRecorderBuilder setPreview(boolean preview) {
        this.preview = preview;
        return this;
    }

    /** With overwrite off, an existing file is kept and the recorder returns RESULT_CANCELED. */
    public AudioRecorderBuilder setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
        return this;
    }

    public void start() {
        // Source, channels and sample rate must be set before start, since their values are read
        // here, and the file path too, as the recorder screen opens a File from it.
        Intent intent = new Intent(activity, AudioRecorderActivity.class)
                .putExtra(AudioRecorderActivity.EXTRA_FILE_PATH, filePath)
                .putExtra(AudioRecorderActivity.EXTRA_COLOR, color)
                .putExtra(AudioRecorderActivity.EXTRA_SOURCE, audioSource.source)
                .putExtra(AudioRecorderActivity.EXTRA_CHANNELS, audioChannels.channelMask)
                .putExtra(AudioRecorderActivity.EXTRA_SAMPLE_RATE, sampleRate.hertz)
                .putExtra(AudioRecorderActivity.EXTRA_PREVIEW, preview)
                .putExtra(AudioRecorderActivity.EXTRA_OVERWRITE, overwrite);
        // Started for a result, so the calling activity learns through onActivityResult, under
        // this request code, whether a recording was saved.
        activity.startActivityForResult(intent, requestCode);
    }
}
