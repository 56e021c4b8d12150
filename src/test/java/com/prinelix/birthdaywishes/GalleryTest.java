/*
 * Tests the gallery screen's two tabs, saved cards read from the "Birthday Card" folder under the
 * public Pictures directory and songs from AppStorage.songDirectory, and checks that MyWork shows
 * the same cards. Each test first writes PNG cards or copies songs, then opens the activity and
 * runs the looper, because the files must exist before the screens list them. Song tests find the
 * songs fragment through the fragment manager. They then read its player, handler and updater
 * fields to check that every player is released and that progress updates stop.
 */
package com.prinelix.birthdaywishes;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.birthday.songwithname.songmaker.R;
import com.google.android.material.tabs.TabLayout;
import com.prinelix.birthdaywishes.main.GalleryActivity;
import com.prinelix.birthdaywishes.main.myworkk.MyWork;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Points at the cards folder but does not create it; each test that needs the folder calls
     * mkdirs.
     */
    private File cards;
    /**
     * Kept so that a test can later drive the activity through pause, stop and destroy.
     */
    private ActivityController<GalleryActivity> gallery;

    @Before
    public void setUp() {
        SongFixtures.newUser();
        cards = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Birthday Card");
    }

    /** Two saved cards, the older first. */
    private void saveTwoCards() throws IOException {
        // Writes a 40x30 and a 30x40 PNG, so a card can be told apart by its width. Photo_1's
        // last-modified time is then set to 1,000,000 ms, far older than Photo_2, which has the
        // current time.
        cards.mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(cards, "Photo_1.png"));
        ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "png", new File(cards, "Photo_2.png"));
        // This must come after the writes, since writing a file sets its modification time again.
        new File(cards, "Photo_1.png").setLastModified(1_000_000L);
    }

    private GalleryActivity openGallery() {
        gallery = Robolectric.buildActivity(GalleryActivity.class).setup();
        // Runs the tasks posted during setup so that the pages and lists are filled.
        shadowOf(getMainLooper()).idle();
        return gallery.get();
    }

    private SongGalleryFragment openSongsTab() {
        GalleryActivity activity = openGallery();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).view.performClick();
        shadowOf(getMainLooper()).idle();
        // Returns null if the songs fragment is not yet attached; callers would then fail on first
        // use.
        SongGalleryFragment songs = null;
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof SongGalleryFragment) {
                songs = (SongGalleryFragment) page;
            }
        }
        return songs;
    }

    private static View row(RecyclerView list, int position) {
        // Does not scroll, so the row must already be bound on screen; otherwise the call throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Image widths shown in the grid, in order: tells which card is where. */
    private static String shownWidths(RecyclerView grid) {
        // Casts each grid item to ImageView and joins their image widths. For the two saved cards,
        // "30 40" means Photo_2 comes before Photo_1.
        StringBuilder widths = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            widths.append(((ImageView) row(grid, i)).getDrawable().getIntrinsicWidth()).append(' ');
        }
        return widths.toString().trim();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cakesTabShowsTheSavedCardsNewestFirst() throws IOException {
        saveTwoCards();
        GalleryActivity activity = openGallery();

        assertEquals(0, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        // "30 40" puts the newer Photo_2 first, and the pager starts on the cakes tab.
        assertEquals("30 40", shownWidths(activity.findViewById(R.id.rv_cakes)));
    }

    @Test
    public void songsTabListsTheSongsAndPlaysOneAndClosingOrLeavingReleasesItsPlayer() throws IOException {
        SongFixtures.copySong("Anna.mp3", "anna_1.mp3");
        SongFixtures.copySong("Ben.mp3", "ben_2.mp3");
        SongGalleryFragment page = openSongsTab();

        RecyclerView songs = page.songsRecycler;
        assertEquals(2, songs.getAdapter().getItemCount());
        assertEquals(View.GONE, page.noSongsText.getVisibility());
        TextView name = row(songs, 1).findViewById(R.id.songItem);
        // Plays the second row, whose name must match the player dialog's title.
        row(songs, 1).findViewById(R.id.playSong).performClick();

        Dialog player = ShadowDialog.getLatestDialog();
        assertEquals(name.getText(), ((TextView) player.findViewById(R.id.tvFileName)).getText());
        // The expected total is the song file's real duration, formatted by the same TimeFormatter
        // the screen uses.
        int length = SongFixtures.durationMs(new File(AppStorage.songDirectory, name.getText().toString()));
        assertEquals(new TimeFormatter().format(length), ((TextView) player.findViewById(R.id.tvsongTotalDurationLabel)).getText());
        assertTrue(page.mediaPlayer.isPlaying());

        MediaPlayer first = page.mediaPlayer;
        player.findViewById(R.id.tvClose).performClick();
        // Closing the dialog leaves no progress update pending on the handler.
        assertFalse(page.progressHandler.hasCallbacks(page.progressUpdater));
        row(songs, 0).findViewById(R.id.playSong).performClick();
        // By the time the next song starts, the first player has reached END, which means it was
        // released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        MediaPlayer second = page.mediaPlayer;
        ShadowDialog.getLatestDialog().findViewById(R.id.tvClose).performClick();
        // Destroying the activity releases the player that is still held.
        gallery.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
    }

    @Test
    public void songThatFailsToPlayStopsItsUpdates() throws IOException {
        File song = SongFixtures.copySong("Anna.mp3", "anna_1.mp3");
        // Makes the shadow player throw an IOException for this song's path, so playback fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(song.getPath())), new IOException("unreadable"));
        SongGalleryFragment page = openSongsTab();

        row(page.songsRecycler, 0).findViewById(R.id.playSong).performClick();
        // A failed start shows this toast and leaves no progress update pending.
        assertEquals("Error: not playing!", ShadowToast.getTextOfLatestToast());
        assertFalse(page.progressHandler.hasCallbacks(page.progressUpdater));
    }

    @Test
    public void emptyFoldersShowNoSongsAndNoCards() {
        // Both folders exist but hold nothing, so both lists are empty and the no-songs text
        // shows.
        cards.mkdirs();
        AppStorage.songDirectory.mkdirs();
        GalleryActivity activity = openGallery();

        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_cakes)).getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_songs)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_songs).getVisibility());
    }

    @Test
    public void tabTapAndSwipeKeepTabAndPageInStep() {
        GalleryActivity activity = openGallery();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        ViewPager pager = activity.findViewById(R.id.view_pager);

        tabs.getTabAt(1).view.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());

        // Dragging right by 70% of the pager's width goes back to page 0, and the tab row must
        // follow.
        pager.beginFakeDrag();
        pager.fakeDragBy(pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void myWorkShowsTheSameCardsInItsGrid() throws IOException {
        saveTwoCards();
        MyWork activity = Robolectric.buildActivity(MyWork.class).setup().get();
        shadowOf(getMainLooper()).idle();

        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        // The grid has a layout manager, and it lists the same two cards, newest first.
        assertNotNull(grid.getLayoutManager());
        assertEquals("30 40", shownWidths(grid));
    }
}
