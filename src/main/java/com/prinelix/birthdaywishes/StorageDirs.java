/*
 * Resolves the public Pictures directory once at class load, then creates its Birthday Gifs
 * subfolder if it does not yet exist.
 */
package com.prinelix.birthdaywishes;

import android.os.Environment;

import java.io.File;

public class StorageDirs {

    public static File picturesDir = new File(String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)));
    public static File gifsDir;

    static {
        gifsDir = new File(picturesDir, "Birthday Gifs");
        if (!gifsDir.exists()) {
            gifsDir.mkdirs();
        }
    }
}
