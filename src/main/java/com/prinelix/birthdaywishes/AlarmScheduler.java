/*
 * scheduleAlarm packs the event into a broadcast intent and sets one exact wake-up alarm. The
 * alarm time is what nextOccurrence works out from the current year and the event's month, day,
 * hour and minute.
 */
package com.prinelix.birthdaywishes;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.prinelix.birthdaywishes.bdreminder.notifications.AlarmReceiver;

import java.util.Calendar;

/** Sets the alarm for a reminder's next birthday, a broadcast to AlarmReceiver with "bundle" {"event"}. */
public class AlarmScheduler {

    private final Context context;

    public AlarmScheduler(Context context) {
        this.context = context;
    }

    /** The next time the birthday comes round at the reminder's time: this year's if still ahead, else next year's. */
    public static long nextOccurrence(BirthdayEvent event) {
        // Starts from the current year, and only the month, day and time are replaced, so a hidden
        // birth year makes no difference.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MONTH, event.getMonth() - 1);
        c.set(Calendar.DAY_OF_MONTH, event.getDay());
        c.set(Calendar.HOUR_OF_DAY, event.getHour());
        c.set(Calendar.MINUTE, event.getMinute());
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (!DateUtils.isInFuture(c.getTimeInMillis())) {
            // A time already passed moves to the same date next year.
            c.add(Calendar.YEAR, 1);
        }
        return c.getTimeInMillis();
    }

    public void scheduleAlarm(BirthdayEvent event) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("event", event);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("bundle", bundle);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists from API 23, hence the check.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The event id is the request code, so each reminder has its own alarm, and scheduling the
        // same id again replaces that alarm and its extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) event.getId(), intent, flags);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long at = nextOccurrence(event);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Allowed to fire even in Doze idle mode.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, at, pendingIntent);
        }
    }
}
