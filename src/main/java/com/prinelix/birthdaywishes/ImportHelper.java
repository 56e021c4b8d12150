package com.prinelix.birthdaywishes;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Xml;
import android.widget.Toast;

import com.prinelix.birthdaywishes.bdreminder.EditReminderActivity;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;

/** Reads an XML file written by ExportHelper into the store, skipping reminders already there, and sets their alarms. */
public class ImportHelper {

    private final Activity activity;

    public ImportHelper(Activity activity) {
        this.activity = activity;
    }

    public void importRecords(Context context, Uri uri) {
        ReminderRepository repository = new ReminderRepository(context);
        ArrayList<BirthdayEvent> stored = new ArrayList<>();
        for (ReminderItem item : repository.getAllReminders()) {
            stored.add((BirthdayEvent) item);
        }
        int count = 0;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG || !"reminder".equals(parser.getName())) {
                    continue;
                }
                String image = parser.getAttributeValue(null, "image");
                BirthdayEvent event = new BirthdayEvent(0, parser.getAttributeValue(null, "title"),
                        parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "date"),
                        parser.getAttributeValue(null, "time"), parser.getAttributeValue(null, "tune"),
                        TextUtils.isEmpty(image) ? null : Base64.decode(image, Base64.NO_WRAP));
                if (DateUtils.containsItem(stored, event)) {
                    continue;
                }
                repository.insert(event);
                new AlarmScheduler(context).scheduleAlarm(event);
                stored.add(event);
                count++;
            }
        } catch (Exception e) {
            Toast.makeText(activity, "Error recovering records", Toast.LENGTH_LONG).show();
            return;
        }
        EditReminderActivity.notifyReminderEdited();
        Toast.makeText(activity, count + " records imported", Toast.LENGTH_LONG).show();
    }
}
