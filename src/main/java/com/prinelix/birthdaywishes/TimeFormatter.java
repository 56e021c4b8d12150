/*
 * Converts player positions between milliseconds, text labels and seek-bar percentages.
 */
package com.prinelix.birthdaywishes;

/** Player times: labels, and the seek bar's 0..100 scale. */
public class TimeFormatter {

    /** Milliseconds as m:ss, or h:mm:ss from an hour on. */
    public String format(long millis) {
        // Example: 3725000 ms is 1 hour, 2 minutes and 5 seconds, shown as 1:02:05; 65000 ms shows
        // as 1:05.
        long seconds = millis / 1000 % 60;
        long minutes = millis / (60 * 1000) % 60;
        long hours = millis / (60 * 60 * 1000);
        return hours > 0 ? String.format("%d:%02d:%02d", hours, minutes, seconds)
                : String.format("%d:%02d", minutes, seconds);
    }

    /** The percentage of the duration that the position has reached. */
    public int toProgress(long position, long duration) {
        // A zero or negative duration gives 0 instead of a division by zero; 30000 of 120000 gives
        // 25, and a position past the duration gives more than 100.
        return duration <= 0 ? 0 : (int) (position * 100 / duration);
    }

    /** The position in milliseconds that a percentage of the duration stands for. */
    public int toPosition(int progress, int duration) {
        // Widened to long so that progress times duration cannot overflow an int; 25 of 120000
        // gives 30000.
        return (int) ((long) progress * duration / 100);
    }
}
