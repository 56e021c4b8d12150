/*
 * Reads the folder fresh on each call, with no caching, and returns absolute paths.
 */
package com.prinelix.birthdaywishes;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Lists the saved work: the cakes, cards and posters written to Pictures/Birthday Card, newest
 * first, as file paths.
 */
public class AssetLoader {

    public AssetLoader(Context context) {
    }

    public ArrayList<String> listAssets() {
        ArrayList<String> paths = new ArrayList<>();
        // Only plain files are listed; listFiles returns null when the folder is missing or
        // unreadable, which yields an empty list.
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Birthday Card").listFiles(File::isFile);
        if (files != null) {
            // Sorting by last-modified time, reversed, puts the newest first.
            Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
            for (File file : files) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }
}
