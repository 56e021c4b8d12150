/*
 * Each check picks its permission by API level: from 33 storage counts as held and media means
 * READ_MEDIA_AUDIO, below 33 both come down to WRITE_EXTERNAL_STORAGE. Requests go through
 * ActivityCompat, and the answer arrives in the activity's onRequestPermissionsResult under the
 * matching code. mediaPermission keeps requestMediaPermission and shouldOpenSettings on the same
 * permission that hasMediaPermission checks.
 */
package com.prinelix.birthdaywishes;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks and requests. Storage is asked with request code 200 and media
 * (music and audio) with 400, the codes MainActivityOld's onRequestPermissionsResult handles.
 */
public class PermissionUtils {

    public static final int STORAGE_REQUEST_CODE = 200;
    public static final int MEDIA_REQUEST_CODE = 400;

    /** From Android 13 (API 33) the old storage permissions are never granted and not needed for the app's own files. */
    public static boolean hasStoragePermission(Context context) {
        // Below API 33 a grant of READ_EXTERNAL_STORAGE alone does not count; only
        // WRITE_EXTERNAL_STORAGE is checked.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                || granted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestStoragePermission(Activity activity) {
        // Asks for both storage permissions in one dialog; from API 33 hasStoragePermission is
        // already true whatever this returns.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);
    }

    /** Music and audio from API 33, storage below it. */
    public static boolean hasMediaPermission(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? granted(context, Manifest.permission.READ_MEDIA_AUDIO) : hasStoragePermission(context);
    }

    public static void requestMediaPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{mediaPermission()}, MEDIA_REQUEST_CODE);
    }

    /** True when the permission was denied for good, so only the app's settings page can grant it. */
    public static boolean shouldOpenSettings(Activity activity) {
        // The rationale flag is also false before the first request and while the permission is
        // granted, so this answer is meaningful only after a denial has been seen.
        return !ActivityCompat.shouldShowRequestPermissionRationale(activity, mediaPermission());
    }

    public static boolean hasCameraPermission(Context context) {
        return granted(context, Manifest.permission.CAMERA);
    }

    /** A backup writes the reminders to shared storage. */
    public static boolean hasBackupPermission(Context context) {
        return hasStoragePermission(context);
    }

    private static String mediaPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.WRITE_EXTERNAL_STORAGE;
    }

    private static boolean granted(Context context, String permission) {
        // Any result other than PERMISSION_GRANTED counts as not held.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
