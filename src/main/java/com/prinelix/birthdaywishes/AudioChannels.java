/*
 * Maps the recorder's channel choice to the AudioFormat mask that the builder passes as an intent
 * extra.
 */
package com.prinelix.birthdaywishes;

import android.media.AudioFormat;

/** The channels the recorder records. */
public enum AudioChannels {
    STEREO(AudioFormat.CHANNEL_IN_STEREO);

    final int channelMask;

    AudioChannels(int channelMask) {
        this.channelMask = channelMask;
    }
}
