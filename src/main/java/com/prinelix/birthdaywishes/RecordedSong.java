/*
 * An immutable pair set once in the constructor; name and path are stored as given, with no check
 * that the file exists.
 */
package com.prinelix.birthdaywishes;

/** A song file in the songs folder: its file name and absolute path. */
public class RecordedSong {
    private final String name;
    private final String path;

    public RecordedSong(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
