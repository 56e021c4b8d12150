/*
 * A one-method contract that exposes only the audio format.
 */
package com.prinelix.birthdaywishes;

import android.media.AudioFormat;

/** Where a file writer's samples come from; its config is the format the file header tells. */
public interface DataSource {
    AudioFormat getConfig();
}
