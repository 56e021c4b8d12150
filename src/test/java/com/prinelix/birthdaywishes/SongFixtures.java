/*
 * Prepares a fresh device for the song tests. It wipes external storage and points it at one
 * folder, and it makes the shadow media player report each saved song's real duration by parsing
 * the file itself. Tests start a local file server over stubs/songs, and its address reaches the
 * app through the songs.server system property. They then use waitFor to pump the main looper
 * until background downloads post their results.
 */
package com.prinelix.birthdaywishes;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubs.server.FileServer;

/** What the song and GIF tests share: the device storage, the song server, real song durations. */
final class SongFixtures {
    /** One external storage for all tests, since AppStorage and FileProvider keep theirs. */
    static final File STORAGE = new File("target/test-storage").getAbsoluteFile();

    /** A new user: empty storage (public folders under the external storage, as on a device), and song files of real length. */
    static void newUser() {
        // Deleting first removes files left by the previous test, since every test uses the same
        // folder.
        delete(STORAGE);
        STORAGE.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        // Both directories share one root, so a public folder such as Pictures lands under STORAGE
        // alongside the app's own folders.
        ShadowEnvironment.setExternalStoragePublicDirectory(STORAGE.toPath());
        ShadowMediaPlayer.setMediaInfoProvider(SongFixtures::realMediaInfo);
    }

    /**
     * Works depth-first, removing children before their folder, because File.delete fails on a
     * non-empty directory. listFiles returns null for a plain file or a missing path, which ends
     * the recursion.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** The player gets each song file's real length, read from its MP3 "Info" header. */
    private static ShadowMediaPlayer.MediaInfo realMediaInfo(DataSource source) {
        File[] songs = AppStorage.songDirectory.listFiles();
        for (File song : songs == null ? new File[0] : songs) {
            // Each song path is turned into a DataSource the same way the player's source was
            // built, so only files in the song folder get a duration. Any other source falls
            // through to null.
            if (DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(song.getPath())).equals(source)) {
                return new ShadowMediaPlayer.MediaInfo(durationMs(song), 0);
            }
        }
        return null;
    }

    /** Length of an MPEG-1 layer III file: frames in its Info/Xing header × 1152 samples ÷ rate; of a WAV: data bytes ÷ byte rate. */
    static int durationMs(File song) {
        try {
            byte[] bytes = Files.readAllBytes(song.toPath());
            if (new String(bytes, 0, 4, StandardCharsets.ISO_8859_1).equals("RIFF")) {
                ByteBuffer wav = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
                // In the canonical 44-byte WAV header, the byte rate sits at offset 28 and the
                // data size at offset 40. For example, 88200 data bytes at 88200 bytes/s gives
                // 1000 ms.
                return (int) (wav.getInt(40) * 1000L / wav.getInt(28));
            }
            // Bits 2–3 of the third frame-header byte index the MPEG-1 sample rate, so the file
            // must start with a frame header.
            int rate = new int[] {44100, 48000, 32000}[(bytes[2] >> 2) & 3];
            String head = new String(bytes, 0, 64, StandardCharsets.ISO_8859_1);
            int tag = Math.max(head.indexOf("Info"), head.indexOf("Xing"));
            // The frame count follows the tag and its 4 flag bytes. For example, 38 frames × 1152
            // × 1000 ÷ 44100 = 992 ms, and the long keeps larger products from overflowing int.
            return (int) (ByteBuffer.wrap(bytes, tag + 8, 4).getInt() * 1152L * 1000 / rate);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the song server stand-in over stubs/songs and points the app at it. */
    static FileServer startSongServer() throws IOException {
        FileServer server = FileServer.start(Paths.get("stubs", "songs"), 0);
        System.setProperty("songs.server", "http://127.0.0.1:" + server.port() + "/");
        return server;
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Tries at most 500 rounds of 20 ms, about ten seconds, before the final assert fails the
        // test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static File copySong(String name, String as) throws IOException {
        AppStorage.songDirectory.mkdirs();
        File song = new File(AppStorage.songDirectory, as);
        // Throws if the target already exists, since no replace option is given.
        Files.copy(new File("stubs/songs", name).toPath(), song.toPath());
        return song;
    }
}
