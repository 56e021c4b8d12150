/*
 * Drives the song maker end to end against a local server over stubs/songs. Typing a name
 * downloads its song into the song folder and lists it, then a player dialog plays it with its
 * real length. Further tests cover closing and releasing players, empty and unknown names, a
 * download cut off part way, deleting and sharing a row, and the separate play and list screens.
 * Each test starts from newUser storage, a cleared SongPathHolder.path and a freshly created
 * CreateSongActivity, while one server serves the whole class.
 */
package com.prinelix.birthdaywishes;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.birthday.songwithname.songmaker.R;
import com.prinelix.birthdaywishes.main.songmaker.CreateSongActivity;
import com.prinelix.birthdaywishes.main.songmaker.PlayAudio;
import com.prinelix.birthdaywishes.main.songmaker.RecordSongActivity;
import com.prinelix.birthdaywishes.main.songmaker.SongList;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;

import stubs.server.FileServer;

@RunWith(RobolectricTestRunner.class)
public class SongsTest {
    private static FileServer songServer;
    /**
     * Kept so that setUp can restore the property after a test points it at another server.
     */
    private static String songServerUrl;
    private ActivityController<CreateSongActivity> screen;
    private CreateSongActivity activity;

    @BeforeClass
    public static void startSongServer() throws IOException {
        songServer = SongFixtures.startSongServer();
        songServerUrl = System.getProperty("songs.server");
    }

    @AfterClass
    public static void stopSongServer() {
        songServer.stop();
    }

    @Before
    public void setUp() {
        SongFixtures.newUser();
        // Restores the real server address, which copyThatFailsPartWayIsNoSavedSong replaces.
        System.setProperty("songs.server", songServerUrl);
        // The holder is static and outlives a test, so a path left by an earlier test could hide a
        // missing one.
        SongPathHolder.path = null;
        screen = Robolectric.buildActivity(CreateSongActivity.class).setup();
        activity = screen.get();
    }

    private void download(String name) throws InterruptedException {
        activity.binding.songNameInput.setText(name);
        activity.binding.downloadButton.performClick();
        // Waits until the progress dialog has been created and then hidden. The null check keeps
        // the wait from passing before the download has even started.
        SongFixtures.waitFor(() -> activity.progressDialog != null && !activity.progressDialog.isShowing());
    }

    private String[] songFiles() {
        String[] names = AppStorage.songDirectory.list();
        return names == null ? new String[0] : names;
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // only ask for rows on screen.
        return activity.binding.recordingList.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void typedNameIsDownloadedSavedListedAndPlayedWithItsRealLength() throws Exception {
        download("anna");

        String[] files = songFiles();
        assertEquals(1, files.length);
        // The saved name must be the typed name, an underscore, one to three digits and .mp3, and
        // the assert message shows the actual name on failure.
        assertTrue(files[0], files[0].matches("anna_\\d{1,3}\\.mp3"));
        File song = new File(AppStorage.songDirectory, files[0]);
        // The saved file must equal the served file byte for byte, so the whole response was
        // written.
        assertArrayEquals(Files.readAllBytes(new File("stubs/songs/Anna.mp3").toPath()), Files.readAllBytes(song.toPath()));
        assertEquals(song.getPath(), SongPathHolder.path);
        assertEquals(files[0], ((TextView) row(0).findViewById(R.id.songItem)).getText().toString());
        assertEquals(View.GONE, activity.binding.emptyView.getVisibility());

        Dialog player = ShadowDialog.getLatestDialog();
        assertEquals(files[0], text(player, R.id.tvFileName));
        // The label is built from the duration realMediaInfo supplies, so it reflects the file's
        // real length.
        assertEquals("0:01", text(player, R.id.tvsongTotalDurationLabel));
        assertEquals(SongFixtures.durationMs(song), activity.mediaPlayer.getDuration());
        assertTrue(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void secondNameAddsASecondRowAndPlaysTheNewSongAndEachPlayerIsReleased() throws Exception {
        download("anna");
        MediaPlayer first = activity.mediaPlayer;
        ShadowDialog.getLatestDialog().findViewById(R.id.tvClose).performClick();
        // Closing the dialog must also stop the progress updates posted on the handler.
        assertFalse(activity.handler.hasCallbacks(activity.progressUpdater));
        download("Ben");
        // A second download must release the earlier player, leaving it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        assertEquals(2, songFiles().length);
        assertEquals(2, activity.binding.recordingList.getAdapter().getItemCount());
        String ben = new File(SongPathHolder.path).getName();
        assertTrue(ben, ben.startsWith("Ben_"));
        // The new song is added as row 1 rather than replacing row 0.
        assertEquals(ben, ((TextView) row(1).findViewById(R.id.songItem)).getText().toString());
        assertEquals(ben, text(ShadowDialog.getLatestDialog(), R.id.tvFileName));
        assertEquals("0:02", text(ShadowDialog.getLatestDialog(), R.id.tvsongTotalDurationLabel));

        MediaPlayer second = activity.mediaPlayer;
        // Full teardown of the screen must release the current player and remove its pending
        // updates.
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        assertFalse(activity.handler.hasCallbacks(activity.progressUpdater));
    }

    @Test
    public void closedSongStaysClosedWhenTheListScrollsToTheTop() throws Exception {
        // Nine copies plus Ben make a list long enough that scrolling back to the top rebinds
        // rows.
        for (int i = 0; i < 9; i++) {
            SongFixtures.copySong("Anna.mp3", "anna_" + i + ".mp3");
        }
        download("Ben");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvClose).performClick();

        activity.binding.recordingList.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();

        // Rebinding rows must not restart the song whose dialog was closed.
        assertFalse(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void emptyNameShowsAToast() {
        activity.binding.downloadButton.performClick();

        assertEquals("Please enter Name for Downloading your Birthday Song", ShadowToast.getTextOfLatestToast());
        // No progress dialog is ever created, so the empty name is caught before any download
        // starts.
        assertNull(activity.progressDialog);
        assertEquals(0, songFiles().length);
    }

    @Test
    public void unknownNameShowsNoSongFoundWhoseRecordButtonOpensTheRecorderScreen() throws Exception {
        download("zed");

        // The no-song dialog is the AndroidX AlertDialog, so its title is found by the appcompat
        // id.
        androidx.appcompat.app.AlertDialog noSong = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(noSong.isShowing());
        assertEquals("No Song Found!", text(noSong, androidx.appcompat.R.id.alertTitle));
        assertEquals(0, songFiles().length);
        assertNull(SongPathHolder.path);

        noSong.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's work may be posted, so the looper runs before the started activity is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(RecordSongActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void copyThatFailsPartWayIsNoSavedSong() throws Exception {
        // A server that sends the first bytes of the song, then drops the connection
        HttpServer dropping = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        dropping.createContext("/", exchange -> {
            // A length of 0 makes HttpServer use chunked encoding, so the client has no length to
            // show that the body was cut short.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[2000]);
            exchange.getResponseBody().flush();
            // Throwing here ends the exchange after 2000 bytes, closing the connection mid-body.
            throw new IOException("dropped");
        });
        dropping.start();
        System.setProperty("songs.server", "http://127.0.0.1:" + dropping.getAddress().getPort() + "/");
        try {
            download("anna");
        } finally {
            // Stopped in finally, so a failed wait does not leave this server running.
            dropping.stop(0);
        }

        // A partial copy must leave no file and no path, and it must end in the same no-song
        // dialog as an unknown name.
        assertEquals(0, songFiles().length);
        assertNull(SongPathHolder.path);
        assertEquals("No Song Found!", text(ShadowDialog.getLatestDialog(), androidx.appcompat.R.id.alertTitle));
    }

    @Test
    public void deleteAfterConfirmRemovesTheFileAndTheRow() throws Exception {
        download("anna");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvClose).performClick();
        File song = new File(SongPathHolder.path);

        row(0).findViewById(R.id.deleteSong).performClick();
        // The file is removed only after the confirm dialog's positive button, and the idle runs
        // any work that button posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        assertFalse(song.exists());
        assertEquals(0, activity.binding.recordingList.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.binding.emptyView.getVisibility());
    }

    @Test
    public void shareStartsAChooserWithTheFilesProviderUri() throws Exception {
        download("anna");
        String name = new File(SongPathHolder.path).getName();

        row(0).findViewById(R.id.shareSong).performClick();

        assertSharedSong(shadowOf(activity).getNextStartedActivity(), name);
    }

    static void assertSharedSong(Intent started, String name) {
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        assertEquals(Uri.parse("content://com.birthday.songwithname.songmaker.provider/songs/" + name),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void playAudioPlaysAndSharesTheDownloadedSongAndReleasesItWhenDestroyed() throws Exception {
        download("anna");
        String name = new File(SongPathHolder.path).getName();

        // Opened with no extras, the play screen must still play the song just downloaded.
        ActivityController<PlayAudio> playScreen = Robolectric.buildActivity(PlayAudio.class).setup();
        PlayAudio player = playScreen.get();
        assertTrue(player.mediaPlayer.isPlaying());
        // The expected text includes the trailing space the screen writes after the time.
        assertEquals("00:01 ", ((TextView) player.findViewById(R.id.ed_time)).getText().toString());
        player.findViewById(R.id.shareSongbtn).performClick();

        assertSharedSong(shadowOf(player).getNextStartedActivity(), name);

        MediaPlayer song = player.mediaPlayer;
        // Two seconds of looper time let the progress updater run and repost, so the final check
        // proves teardown removed it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        playScreen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(song).getState());
        assertFalse(player.handler.hasCallbacks(player.progressUpdater));
    }

    @Test
    public void songListListsTheSongsFolder() throws Exception {
        download("anna");

        SongList list = Robolectric.buildActivity(SongList.class).setup().get();
        ListView rows = list.findViewById(R.id.list);
        // The folder holds only the downloaded song, so row 0 must be its file name.
        assertEquals(new File(SongPathHolder.path).getName(), rows.getAdapter().getItem(0));
    }
}
