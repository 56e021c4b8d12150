/*
 * Stores birthday reminders in a single SQLite table and turns rows into BirthdayEvent objects and
 * back. getAllReminders reads every row in id order. insert and update write the title, name,
 * date, time, tune and image columns built by values, and the database assigns the id. Every
 * public call opens the database through the helper and closes the helper in a finally block, so
 * no connection stays open between calls.
 */
package com.prinelix.birthdaywishes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/** The reminders, one row of BirthdayEvent each, in a plain SQLite table; each call closes the database again. */
public class ReminderRepository extends SQLiteOpenHelper {

    private static final String TABLE = "reminders";

    public ReminderRepository(Context context) {
        // The application context keeps the helper from holding on to an activity; the file name
        // and version 1 fix the schema that onCreate builds.
        super(context.getApplicationContext(), "reminders.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; the columns match the keys in values,
        // and id is left to AUTOINCREMENT.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, name TEXT,"
                + " date TEXT, time TEXT, tune TEXT, image BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<ReminderItem> getAllReminders() {
        ArrayList<ReminderItem> list = new ArrayList<>();
        // Ordering by id returns reminders in the order they were inserted, since AUTOINCREMENT
        // ids only grow.
        try (Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing,
                // rather than reading a wrong index.
                list.add(new BirthdayEvent(c.getLong(c.getColumnIndexOrThrow("id")),
                        c.getString(c.getColumnIndexOrThrow("title")),
                        c.getString(c.getColumnIndexOrThrow("name")),
                        c.getString(c.getColumnIndexOrThrow("date")),
                        c.getString(c.getColumnIndexOrThrow("time")),
                        c.getString(c.getColumnIndexOrThrow("tune")),
                        c.getBlob(c.getColumnIndexOrThrow("image"))));
            }
        } finally {
            // Try-with-resources closes the cursor first, then the helper closes the database; the
            // list is fully built by then and stays usable.
            close();
        }
        return list;
    }

    /** Stores a new reminder and gives it its row id. */
    public long insert(BirthdayEvent event) {
        try {
            // SQLiteDatabase.insert returns the new row id, or -1 on failure, and that value is
            // written back into the event.
            event.setId(getWritableDatabase().insert(TABLE, null, values(event)));
        } finally {
            close();
        }
        return event.getId();
    }

    public void update(BirthdayEvent event) {
        try {
            // Matches on the event's id, so the event must come from insert or getAllReminders; an
            // id with no row changes nothing.
            getWritableDatabase().update(TABLE, values(event), "id = ?", new String[]{String.valueOf(event.getId())});
        } finally {
            close();
        }
    }

    /**
     * The id is not among the values, so insert lets SQLite assign it and update never changes it.
     */
    private static ContentValues values(BirthdayEvent event) {
        ContentValues v = new ContentValues();
        v.put("title", event.getTitle());
        v.put("name", event.getName());
        v.put("date", event.getDate());
        v.put("time", event.getTime());
        v.put("tune", event.getTune());
        v.put("image", event.getImage());
        return v;
    }
}
