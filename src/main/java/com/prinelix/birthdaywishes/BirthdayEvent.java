/*
 * A plain Serializable data holder, so it can travel in the alarm's Bundle. The getters for year,
 * month, day, hour and minute parse the date and time strings on every call, so a malformed string
 * fails in those getters rather than at construction.
 */
package com.prinelix.birthdaywishes;

import java.io.Serializable;
import java.util.Objects;

/**
 * One stored birthday. The date is "YYYY-MM-DD", or "--MM-DD" when the year is hidden, as
 * DateUtils reads it; the time is "HH:mm"; the tune is a ringtone Uri, empty for the default.
 */
public class BirthdayEvent implements ReminderItem, Serializable {

    /**
     * Used as the alarm's request code in AlarmScheduler, cast to int.
     */
    private long id;
    private String title;
    private String name;
    private String date;
    private String time;
    private String tune;
    /**
     * Stored and returned as the same array, not as a copy.
     */
    private byte[] image;

    public BirthdayEvent(long id, String title, String name, String date, String time, String tune, byte[] image) {
        this.id = id;
        this.title = title;
        this.name = name;
        this.date = date;
        this.time = time;
        this.tune = tune;
        this.image = image;
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getTitle() { return title; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getTune() { return tune; }
    public void setTune(String tune) { this.tune = tune; }
    public byte[] getImage() { return image; }

    public boolean hasYear() {
        return !DateUtils.hasNoYear(date);
    }

    /** The birth year, 0 when the year is hidden. */
    public int getYear() {
        // "1990-08-15" splits into 1990, 08 and 15, so index 0 is the year.
        return hasYear() ? Integer.parseInt(part(0)) : 0;
    }

    /** 1 for January. */
    public int getMonth() {
        // The hidden-year form "--08-15" has two leading dashes, which give two leading elements
        // before 08 and 15, so month and day move to indexes 2 and 3.
        return Integer.parseInt(part(hasYear() ? 1 : 2));
    }

    public int getDay() {
        return Integer.parseInt(part(hasYear() ? 2 : 3));
    }

    public int getHour() {
        // "07:30" splits into 7 and 30.
        return Integer.parseInt(time.split(":")[0]);
    }

    public int getMinute() {
        return Integer.parseInt(time.split(":")[1]);
    }

    /** The date (this year when it has none) as DateUtils parses it. */
    public long getDateMillis() {
        return DateUtils.parseBirthday(date);
    }

    private String part(int index) {
        return date.split("-")[index];
    }

    @Override
    public boolean isHeader() {
        return false;
    }

    /** The same person and date count as one reminder (DateUtils.containsItem). */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BirthdayEvent)) return false;
        BirthdayEvent other = (BirthdayEvent) o;
        // The id, time, tune and image are ignored, so an edited copy still equals the stored one.
        return Objects.equals(name, other.name) && Objects.equals(date, other.date);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields as equals, as HashMap and HashSet require.
        return Objects.hash(name, date);
    }
}
