/*
 * Runs the GIF screens under Robolectric against a local file server that serves the remote GIFs
 * from stubs/gifs; the server is started once for the class and stopped after it. Each test starts
 * with an empty StorageDirs.gifsDir, so saved files can be compared byte for byte with the bundled
 * raw resource or the served file, and each ends by tearing Glide down. Glide decodes off the main
 * thread, so every check on a shown GIF goes through waitFor, which idles the main looper until
 * the condition holds. Rows are reached through findViewHolderForAdapterPosition, which needs them
 * laid out.
 */
package com.prinelix.birthdaywishes;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.birthday.songwithname.songmaker.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.prinelix.birthdaywishes.main.gifs.DownloadShareGIF;
import com.prinelix.birthdaywishes.main.gifs.GifPreviewActivity;
import com.prinelix.birthdaywishes.main.gifs.GifsActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.FileServer;

/** The GIF grid, its download icon, and the preview's share, with the GIF file server running. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp") // tall enough for the whole grid to be laid out
public class GifsTest {
    /** The GIF host's folder, and the port the shipped gifs_urls.txt names. */
    private static final Path GIFS = Paths.get("stubs", "gifs");
    private static final int GIF_PORT = 47247;
    /**
     * Shared by every test in the class; set in startServer and stopped in stopServer.
     */
    private static FileServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started before any test, because the grid asks for its remote GIFs as soon as
        // GifsActivity is set up.
        server = FileServer.start(GIFS, GIF_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void emptyGifFolder() {
        SongFixtures.newUser();
        // mkdirs comes first so that listFiles has a folder to list. The loop then clears files
        // left by an earlier test, so savedBytes reads only what this test wrote.
        StorageDirs.gifsDir.mkdirs();
        for (File file : StorageDirs.gifsDir.listFiles()) {
            file.delete();
        }
    }

    @After
    public void resetGlide() {
        // Clears Glide's singleton so the next test's activities do not reuse requests or caches
        // tied to this test's finished screens.
        Glide.tearDown();
    }

    @Test
    public void gridShowsBundledGifsAdSlotAndRemoteGifs() {
        RecyclerView grid = openGrid();

        // Every position except 6 must end up showing a decoded GifDrawable, while position 6 is
        // the ad slot.
        assertEquals(10, grid.getAdapter().getItemCount());
        for (int position : new int[] {0, 1, 2, 3, 4, 5, 7, 8, 9}) {
            waitFor(() -> gifView(grid, position).getDrawable() instanceof GifDrawable);
        }
        View adSlot = grid.findViewHolderForAdapterPosition(6).itemView;
        // With no ad loaded, the slot keeps its loading layout visible and its ad layout gone.
        assertEquals(View.VISIBLE, adSlot.findViewById(R.id.loading_layout).getVisibility());
        assertEquals(View.GONE, adSlot.findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void downloadIconSavesTheGifAndHidesItself() throws Exception {
        RecyclerView grid = openGrid();
        // Position 0 is a bundled GIF and position 7 a remote one, so both save paths run. The
        // test waits until both are decoded before clicking their icons.
        waitFor(() -> gifView(grid, 0).getDrawable() instanceof GifDrawable
                && gifView(grid, 7).getDrawable() instanceof GifDrawable);

        View bundledIcon = downloadIcon(grid, 0);
        View remoteIcon = downloadIcon(grid, 7);
        // Both clicks happen before the idle, so the latest toast comes from the second save. Both
        // saves report the same folder text.
        bundledIcon.performClick();
        remoteIcon.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // the next frame rebinds the grid

        // The bundled row at 0 must be saved as Birthday_gif_001.gif and the remote row at 7 as
        // Birthday_gif_7.gif, each equal to its source byte for byte.
        assertArrayEquals(bundledBytes(), savedBytes("Birthday_gif_001.gif"));
        assertArrayEquals(remoteBytes(), savedBytes("Birthday_gif_7.gif"));
        assertEquals("Saved to " + StorageDirs.gifsDir.getPath(), ShadowToast.getTextOfLatestToast());
        // Only the saved rows hide their icon; row 1 was not saved and still shows it.
        assertEquals(View.GONE, downloadIcon(grid, 0).getVisibility());
        assertEquals(View.GONE, downloadIcon(grid, 7).getVisibility());
        assertEquals(View.VISIBLE, downloadIcon(grid, 1).getVisibility());

        // a saved row's holder, bound again for a GIF not saved, shows the icon again
        RecyclerView.ViewHolder recycled = grid.findViewHolderForAdapterPosition(0);
        ((GifAdapter) grid.getAdapter()).onBindViewHolder(recycled, 1);
        // The rebind is done by hand, with no adapter notification. It checks that
        // onBindViewHolder sets the icon's visibility both ways rather than only hiding it.
        assertEquals(View.VISIBLE, recycled.itemView.findViewById(R.id.btn_download).getVisibility());
    }

    @Test
    public void tappedGifOpensPreviewWhoseShareSendsTheFile() throws Exception {
        RecyclerView grid = openGrid();
        GifsActivity activity = (GifsActivity) grid.getContext();
        waitFor(() -> gifView(grid, 0).getDrawable() instanceof GifDrawable
                && gifView(grid, 7).getDrawable() instanceof GifDrawable);

        gifView(grid, 0).performClick();
        // getNextStartedActivity pops the queue, so reading it straight after each click pairs
        // each intent with its click.
        Intent bundled = shadowOf(activity).getNextStartedActivity();
        gifView(grid, 7).performClick();
        Intent remote = shadowOf(activity).getNextStartedActivity();

        assertEquals(GifPreviewActivity.class.getName(), bundled.getComponent().getClassName());
        assertEquals(GifPreviewActivity.class.getName(), remote.getComponent().getClassName());
        assertShared(bundled, "Birthday_gif_001.gif", bundledBytes());
        assertShared(remote, "Birthday_gif_7.gif", remoteBytes());

        // Share while the placeholder still shows (a GIF the host lacks) sends nothing
        GifPreviewActivity missing = Robolectric.buildActivity(GifPreviewActivity.class,
                new Intent(remote).putExtra("FILE_LINK", "http://localhost:47247/none.gif")).setup().get();
        missing.findViewById(R.id.btn_share).performClick();
        assertNull(shadowOf(missing).getNextStartedActivity());
    }

    private void assertShared(Intent intent, String fileName, byte[] bytes) throws Exception {
        // The preview is opened from the very intent the grid produced, so it reads the grid's
        // extras.
        GifPreviewActivity preview = Robolectric.buildActivity(GifPreviewActivity.class, intent).setup().get();
        ImageView gif = preview.findViewById(R.id.gif_preview);
        waitFor(() -> gif.getDrawable() instanceof GifDrawable);
        assertShareSends(preview, fileName, bytes);
    }

    @Test
    public void downloadShareGifShowsItsGifAndSharesIt() throws Exception {
        // FILE_LINK here has no scheme. The test loads the GIF itself from the served folder and
        // hands it to showGif, so the screen's own download is not what is checked.
        DownloadShareGIF screen = Robolectric.buildActivity(DownloadShareGIF.class, new Intent()
                .putExtra("FILE_LINK", "localhost:47247/birthday_1.gif").putExtra("FILE_ID", 7)).setup().get();
        // submit returns a FutureTarget that is decoded on Glide's threads. isDone is polled so
        // that the get calls below do not block.
        FutureTarget<GifDrawable> gif = Glide.with(screen).asGif().load(GIFS.resolve("birthday_1.gif").toFile()).submit();
        waitFor(gif::isDone);

        screen.showGif(gif.get());

        // assertSame proves that showGif puts that exact drawable into gif_preview.
        assertSame(gif.get(), ((ImageView) screen.findViewById(R.id.gif_preview)).getDrawable());
        // The expected file name carries FILE_ID 7, and the expected bytes are the served file's.
        assertShareSends(screen, "Birthday_gif_7.gif", remoteBytes());
    }

    /** Share, with no storage permission granted, writes the shown GIF to the file and sends it. */
    private void assertShareSends(Activity screen, String fileName, byte[] bytes) throws Exception {
        screen.findViewById(R.id.btn_share).performClick();
        assertArrayEquals(bytes, savedBytes(fileName));
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT. Its stream is a content Uri of
        // the app's provider under the gifs path, ending in the file name that was just written.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content://com.birthday.songwithname.songmaker.provider/gifs/" + fileName,
                String.valueOf(send.getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    private static RecyclerView openGrid() {
        GifsActivity activity = Robolectric.buildActivity(GifsActivity.class).setup().get();
        return activity.findViewById(R.id.recycler_view);
    }

    private static ImageView gifView(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // would throw here. The tall qualifier on the class keeps all ten rows bound.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.gif_view);
    }

    private static View downloadIcon(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btn_download);
    }

    /** Glide decodes on its own threads and hands the GIF over on the main looper. */
    private static void waitFor(BooleanSupplier shown) {
        // Sets a 20-second wall-clock deadline. It is checked before each idle, so a condition
        // that never holds fails with the message instead of looping forever.
        long end = System.currentTimeMillis() + 20_000;
        while (!shown.getAsBoolean()) {
            assertTrue("GIF not shown in time", System.currentTimeMillis() < end);
            // Idling runs the callbacks Glide posted, and the 10 ms sleep gives its threads time
            // between polls.
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static byte[] bundledBytes() throws Exception {
        // The bundled GIF comes from the raw drawable gif_1; a save of it must produce exactly
        // these bytes.
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.gif_1)) {
            return in.readAllBytes();
        }
    }

    private static byte[] remoteBytes() throws Exception {
        // The file the server hands out, expected both for the remote rows and for
        // DownloadShareGIF's link.
        return Files.readAllBytes(GIFS.resolve("birthday_1.gif"));
    }

    private static byte[] savedBytes(String fileName) throws Exception {
        return Files.readAllBytes(new File(StorageDirs.gifsDir, fileName).toPath());
    }
}
