/*
 * Loads every stored reminder, then walks the chosen file with a pull parser, building a
 * BirthdayEvent from each reminder tag's attributes and dropping any that DateUtils.containsItem
 * finds among stored or earlier-read events. Nothing is written until the whole file has parsed:
 * any exception shows an error toast and returns with the repository untouched. Only then are the
 * new events inserted, their alarms scheduled and EditReminderActivity notified.
 */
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

    /**
     * Used only for the toasts; the repository and the alarms use the Context passed to
     * importRecords.
     */
    private final Activity activity;

    public ImportHelper(Activity activity) {
        this.activity = activity;
    }

    public void importRecords(Context context, Uri uri) {
        ReminderRepository repository = new ReminderRepository(context);
        ArrayList<BirthdayEvent> stored = new ArrayList<>();
        for (ReminderItem item : repository.getAllReminders()) {
            // The cast assumes getAllReminders yields only BirthdayEvent items; any other item
            // throws ClassCastException here, before the try.
            stored.add((BirthdayEvent) item);
        }
        ArrayList<BirthdayEvent> read = new ArrayList<>();
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            // Text, end tags and other elements are skipped, so a reminder element is read
            // wherever it sits in the file.
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG || !"reminder".equals(parser.getName())) {
                    continue;
                }
                String image = parser.getAttributeValue(null, "image");
                // id 0 marks a new record; a missing or empty image attribute gives null,
                // otherwise the Base64 text is decoded, and bad Base64 throws into the catch.
                BirthdayEvent event = new BirthdayEvent(0, parser.getAttributeValue(null, "title"),
                        parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "date"),
                        parser.getAttributeValue(null, "time"), parser.getAttributeValue(null, "tune"),
                        TextUtils.isEmpty(image) ? null : Base64.decode(image, Base64.NO_WRAP));
                if (DateUtils.containsItem(stored, event)) {
                    continue;
                }
                // a date or time that can't be read fails the whole file before anything is stored
                AlarmScheduler.nextOccurrence(event);
                // Adding to stored as well means a record repeated later in the same file is
                // skipped.
                stored.add(event);
                read.add(event);
            }
        } catch (Exception e) {
            Toast.makeText(activity, "Error recovering records", Toast.LENGTH_LONG).show();
            return;
        }
        // Runs only after a full parse, so a bad file imports nothing rather than part of its
        // records.
        for (BirthdayEvent event : read) {
            repository.insert(event);
            new AlarmScheduler(context).scheduleAlarm(event);
        }
        EditReminderActivity.notifyReminderEdited();
        // Counts new records only, e.g. a file of 5 reminders of which 2 already exist reports 3
        // records imported.
        Toast.makeText(activity, read.size() + " records imported", Toast.LENGTH_LONG).show();
    }
}
