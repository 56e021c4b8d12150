/*
 * Turns an alarm broadcast into a birthday notification. onReceive reads the BirthdayEvent from
 * the "bundle" extra, creates the high-importance channel and fills the collapsed and expanded
 * custom layouts. It posts the notification under the event id, which also keys the tap intent
 * into ReminderListActivity and the dismiss button's broadcast to NotificationDismissReceiver.
 * Afterwards it reschedules unshifted alarms through AlarmScheduler, starts RingToneService when
 * the ringtone-mode preference is on, and wakes the screen with a timed wake lock.
 */
package com.prinelix.birthdaywishes.bdreminder.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.prinelix.birthdaywishes.AlarmScheduler;
import com.prinelix.birthdaywishes.BirthdayEvent;
import com.prinelix.birthdaywishes.bdreminder.ReminderListActivity;
import com.prinelix.birthdaywishes.bdreminder.service.RingToneService;
import com.birthday.songwithname.songmaker.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Set in onReceive; the manager must be assigned before createNotificationChannel runs, or the
     * channel is not registered there.
     */
    public NotificationChannel notificationChannel;
    public NotificationManager notificationManager;

    /**
     * Channels exist only from Android 8 (O). The channel has no sound, so audible alerts come
     * only from RingToneService in ringtone mode.
     */
    public final void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel("com.alarm.eventsreminder",
                    context.getString(R.string.channel_name), NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setSound(null, null);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    /**
     * Formats the delivery moment, not the event date, in 12-hour form: 14:05 becomes "02:05 PM".
     */
    public String formatCurrentTime() {
        Calendar calendar = Calendar.getInstance();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm aa");
        return simpleDateFormat.format(calendar.getTime());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getBundleExtra("bundle");

        // Without the bundle nothing is shown or rescheduled.
        if (bundle != null) {
            BirthdayEvent event = (BirthdayEvent) bundle.getSerializable("event");
            // A missing shift extra reads as 0, which marks the main alarm and triggers
            // rescheduling further down.
            long delay = intent.getLongExtra("additional_alarm_shift", 0L);

            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            createNotificationChannel(context);

            RemoteViews notificationLayout = new RemoteViews(context.getPackageName(), R.layout.notification_normal);
            RemoteViews notificationLayoutExpanded = new RemoteViews(context.getPackageName(), R.layout.notification_expanded);

            Intent notificationIntent = new Intent(context, ReminderListActivity.class);
            notificationIntent.putExtra("event", event);

            PendingIntent contentIntent;

            // Android 12 (S) and later require each PendingIntent to declare mutability. The event
            // id is the request code, so events do not replace each other's PendingIntent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                contentIntent = PendingIntent.getActivity(
                        context,
                        (int) event.getId(),
                        notificationIntent,
                        PendingIntent.FLAG_IMMUTABLE);
            } else  {
                contentIntent = PendingIntent.getActivity(
                        context,
                        (int) event.getId(),
                        notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // This id must match the channel created above; on Android 8 and later a notification
            // on an unknown channel is not shown.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.alarm.eventsreminder");

            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(event.getDateMillis());
            c.get(Calendar.YEAR);
            event.getYear();

            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            builder.setCustomContentView(notificationLayout);
            builder.setCustomBigContentView(notificationLayoutExpanded);

            String eventTitle = event.getTitle() + ": " + event.getName();
            notificationLayout.setTextViewText(R.id.notification_description, eventTitle);

            notificationLayoutExpanded.setImageViewResource(R.id.iv_event_icon, R.mipmap.ic_launcher);

            byte[] bytes = event.getImage();
            if (bytes != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                notificationLayoutExpanded.setImageViewBitmap(R.id.iv_profile, bitmap);
            }

            String time = formatCurrentTime();

            notificationLayoutExpanded.setTextViewText(R.id.tv_time, time);

            // The dismiss receiver cancels by this id, so it must equal the id passed to notify
            // below.
            Intent dismissIntent = new Intent(context, NotificationDismissReceiver.class);
            dismissIntent.putExtra("notificationId", (int) event.getId());

            PendingIntent dismissPendingIntent;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                dismissPendingIntent = PendingIntent.getBroadcast(context, (int) event.getId(), dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                dismissPendingIntent = PendingIntent.getBroadcast(context, (int) event.getId(), dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            notificationLayoutExpanded.setOnClickPendingIntent(R.id.btn_dismiss, dismissPendingIntent);



            // The pattern waits 1 s, then vibrates 1 s; on Android 8 and later the channel's
            // vibration setting applies instead.
            builder.setSmallIcon(R.drawable.ic_calendar)
                    .setVibrate(new long[] { 1000, 1000 })
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                builder.setChannelId("com.alarm.eventsreminder");
            }

            Notification notification = builder.build();

            NotificationManager manager
                    = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(notificationChannel);
            }

            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);

            // Without the permission only a toast appears and the method returns, so rescheduling,
            // the ringtone and the wake lock are skipped too.
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS) !=
                    PackageManager.PERMISSION_GRANTED) {

                    String message = "Birthday Reminder, you don't have Notification Permission to receive notification. please allow from app settings";
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    return;
            }
            else {
                notificationManagerCompat.notify((int) event.getId(), notification);
            }

            // Only the main alarm reschedules; shifted alarms (delay not 0) do not.
            if (delay == 0)
                new AlarmScheduler(context).scheduleAlarm(event);

            // if ringtone mode is on, start the ringtone service
            SharedPreferences sharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(context);
            boolean isRingtoneModeChecked = sharedPreferences.getBoolean
                    (context.getString(R.string.key_switch_mode), false);
            if (isRingtoneModeChecked) {
                Intent intentService = new Intent(context, RingToneService.class);
                intentService.putExtra("bundle", bundle);
                // From Android 8 a background start needs startForegroundService; the bundle is
                // forwarded so the service reads the same event.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intentService);
                } else {
                    context.startService(intentService);
                }
            }



            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                    PowerManager.ACQUIRE_CAUSES_WAKEUP |
                            PowerManager.FULL_WAKE_LOCK, "wakeLock:");
            // ACQUIRE_CAUSES_WAKEUP with FULL_WAKE_LOCK turns the screen on; the 60000 ms timeout
            // releases the lock after one minute, as it is not released elsewhere here.
            wakeLock.acquire(60000);
        }
    }
}
