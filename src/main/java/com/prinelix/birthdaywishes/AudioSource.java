package com.prinelix.birthdaywishes;

import android.media.MediaRecorder;

/** Where the recorder takes its sound from. */
public enum AudioSource {
    MIC(MediaRecorder.AudioSource.MIC);

    final int source;

    AudioSource(int source) {
        this.source = source;
    }
}
