/*
 * Static helpers that build ACTION_VIEW intents; the rate page is the same as the store page.
 */
package com.prinelix.birthdaywishes;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens the app's store page and web pages. */
public class AppLinks {

    public static void openRatePage(Context context) {
        openStorePage(context);
    }

    /** The store app's page for this package, or the web store page where no store app is installed. */
    public static void openStorePage(Context context) {
        String id = context.getPackageName();
        try {
            openUrl(context, "market://details?id=" + id);
        } catch (ActivityNotFoundException e) {
            // startActivity throws this when no installed app handles the market scheme, so the
            // same page is opened as a web address instead.
            openUrl(context, "https://play.google.com/store/apps/details?id=" + id);
        }
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
