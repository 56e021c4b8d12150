/*
 * Runs as a started foreground service whose only job is to play one alarm sound. On each start it
 * creates the low-importance channel on Android O and later, and goes foreground with a plain
 * notification. It then stops any tone left from an earlier start and plays the tune of the
 * BirthdayEvent in the intent's "bundle" extra, falling back to the default alarm URI. The tone
 * lives in a public static field so code outside the service can stop it; onDestroy stops it too.
 */
package com.prinelix.birthdaywishes.bdreminder.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.birthday.songwithname.songmaker.R;
import com.prinelix.birthdaywishes.BirthdayEvent;

/**
 * Plays the reminder's tune (the default alarm tone when it has none) in the foreground while
 * ringtone mode is on. NotificationDismissReceiver stops it through the static ringtone.
 */
public class RingToneService extends Service {

    /**
     * Shared across starts and with outside code. Only one tone plays at a time, because each
     * start stops the previous tone before replacing it.
     */
    public static Ringtone ringtone;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Notification channels exist only from API 26; creating the same channel id again on
        // later starts does no harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel("com.alarm.eventsreminder.tone",
                    getString(R.string.channel_name), NotificationManager.IMPORTANCE_LOW));
        }
        // -1 is no reminder's row id, so the reminder's own notification (with Dismiss) stays
        startForeground(-1, new NotificationCompat.Builder(this, "com.alarm.eventsreminder.tone")
                .setSmallIcon(R.drawable.ic_calendar)
                .setContentTitle(getString(R.string.channel_name))
                .build());

        // The default alarm URI is computed up front as the fallback.
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        // A null intent or a missing bundle gives no event, which plays the default tone.
        Bundle bundle = intent == null ? null : intent.getBundleExtra("bundle");
        BirthdayEvent event = bundle == null ? null : (BirthdayEvent) bundle.getSerializable("event");
        if (ringtone != null) {
            ringtone.stop();
        }
        // a tune that is gone (e.g. imported from another phone) falls back to the default
        ringtone = event == null || TextUtils.isEmpty(event.getTune()) ? null
                : RingtoneManager.getRingtone(this, Uri.parse(event.getTune()));
        if (ringtone == null) {
            ringtone = RingtoneManager.getRingtone(this, uri);
        }
        if (ringtone != null) {
            // USAGE_ALARM sends playback through the alarm volume stream rather than the ringer or
            // media one.
            ringtone.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build());
            ringtone.play();
        }
        // The service is not restarted after the system kills it, so the tone does not resume on
        // its own.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (ringtone != null) {
            ringtone.stop();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
