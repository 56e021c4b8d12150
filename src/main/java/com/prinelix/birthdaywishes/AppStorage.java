/*
 * The field is public and not final, so the folder is fixed when the class loads unless code
 * reassigns it.
 */
package com.prinelix.birthdaywishes;

import android.os.Environment;

import java.io.File;

/** The folder of downloaded and recorded songs: public Music/BirthdaySongs. StorageDirs holds the picture folders. */
public class AppStorage {

    public static File songDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "BirthdaySongs");
}
