/*
 * A single static slot, shared across the whole process and null until something assigns it.
 */
package com.prinelix.birthdaywishes;

/** The path of the song last downloaded, which PlayAudio plays. */
public class SongPathHolder {
    public static String path;
}
