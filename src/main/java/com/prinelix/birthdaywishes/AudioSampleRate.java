package com.prinelix.birthdaywishes;

/** The samples per second the recorder records. */
public enum AudioSampleRate {
    HZ_48000(48000);

    final int hertz;

    AudioSampleRate(int hertz) {
        this.hertz = hertz;
    }
}
