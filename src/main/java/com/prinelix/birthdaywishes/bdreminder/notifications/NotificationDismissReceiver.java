/*
 * Handles the notification's dismiss button. On the main thread it stops the ringtone and
 * RingToneService when ringtone mode is on, and cancels the notification named in
 * "notificationId". It then records "notification_cancel" as true through PreferenceSetter.
 */
package com.prinelix.birthdaywishes.bdreminder.notifications;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.prinelix.birthdaywishes.PreferenceSetter;
import com.prinelix.birthdaywishes.bdreminder.service.RingToneService;
import com.birthday.songwithname.songmaker.R;

public class NotificationDismissReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getBundleExtra("bundle");

        // The posted Runnable captures the context and intent and uses them after onReceive has
        // returned.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(context);
                boolean isRingtoneModeChecked = sharedPreferences.getBoolean
                        (context.getString(R.string.key_switch_mode), false);
                if (isRingtoneModeChecked) {
                    RingToneService.ringtone.stop();
                    context.stopService(new Intent(context, RingToneService.class));
                }

                // A missing extra reads as 0; AlarmReceiver stores the event id narrowed to int,
                // the same id it posted with.
                int id = intent.getIntExtra("notificationId", 0);
                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(id);

                PreferenceSetter preferenceSetter = new PreferenceSetter(context);
                preferenceSetter.putBoolean("notification_cancel", true);
            }
        });
    }
}
