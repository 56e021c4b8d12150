/*
 * Drives the poster editor under Robolectric with native graphics, so drawn pixels can be read
 * back. Before each test, two one-colour pictures are registered with the content resolver. The
 * editor is opened with the first picture's Uri, and openPoster waits until the photo view has a
 * drawable. Tests push clicks, touch events and activity results into the editor. They then check
 * its sticker layer, panels, dialogs and toasts, and the pixels of main_rel drawn into a bitmap or
 * of the saved PNG. Screens the editor starts are built from the intents it started, and their
 * results are handed back with receiveResult.
 */
package com.prinelix.birthdaywishes;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.birthday.songwithname.songmaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** The poster editor, opened as the home screen's gallery path opens it, with pictures made for the run. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterEditorTest {

    /**
     * Gallery Uris with no real provider behind them; picture() makes the content resolver shadow
     * answer them with a PNG.
     */
    private static final Uri PHOTO = Uri.parse("content://test.gallery/images/1");
    private static final Uri SECOND_PHOTO = Uri.parse("content://test.gallery/images/2");
    /**
     * Fill colours of the two pictures. They are compared with drawn or saved pixels, so they must
     * differ from each other and from FRAME_COLOR.
     */
    private static final int PHOTO_COLOR = 0xFF00BCD4;
    private static final int SECOND_COLOR = 0xFFFFEB3B;
    /**
     * The colour expected at pixel (2, 2) once frame 0 is picked.
     */
    private static final int FRAME_COLOR = 0xFFC2185B;

    /**
     * Rebuilt for every test by openPoster; all the helpers below read their views from it.
     */
    private Activity poster;

    @Before
    public void openPoster() throws Exception {
        // Registered before the editor is built, since the editor loads PHOTO while it is set up.
        picture(PHOTO, PHOTO_COLOR);
        picture(SECOND_PHOTO, SECOND_COLOR);
        // MainActivityOld's gallery result (202) starts the poster with the picked Uri as a String.
        // The class is named by string: it compiles once ShareCardsActivity's MainActivityOld does.
        Class<? extends Activity> posterClass = Class.forName(
                "com.prinelix.birthdaywishes.main.bdposter.BirthdayFrameActivity").asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), posterClass)
                .putExtra("ImageUri", PHOTO.toString());
        // setup runs the activity through resume, but the photo may still be loading afterwards,
        // hence the wait.
        poster = Robolectric.buildActivity(posterClass, intent).setup().get();
        // A non-null drawable on iv_1 marks the picked photo as loaded, which every test assumes.
        waitFor(() -> photo().getDrawable() != null);
    }

    @Test
    public void posterShowsThePickedPhoto() {
        Bitmap shown = draw(poster.findViewById(R.id.main_rel));
        // The photo fills the middle of main_rel, so the centre pixel must be exactly PHOTO_COLOR.
        assertEquals(PHOTO_COLOR, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void draggingMovesThePhoto() {
        float[] before = matrixValues(photo());
        long t = SystemClock.uptimeMillis();
        // A down at (100, 100) and a move to (140, 130) make a drag of 40 by 30 pixels in the
        // view's own coordinates.
        photo().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        photo().dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 140, 130, 0));
        photo().dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 140, 130, 0));
        float[] after = matrixValues(photo());
        // The image matrix's translation must follow the finger by the same 40 and 30, within half
        // a pixel; the scale entries are not checked.
        assertEquals(before[Matrix.MTRANS_X] + 40, after[Matrix.MTRANS_X], 0.5f);
        assertEquals(before[Matrix.MTRANS_Y] + 30, after[Matrix.MTRANS_Y], 0.5f);
    }

    @Test
    public void frameTapChangesTheFrame() {
        // Before any frame is picked, the corner pixel must not already be FRAME_COLOR, or the
        // check after picking would prove nothing.
        assertNotEquals(FRAME_COLOR, draw(poster.findViewById(R.id.main_rel)).getPixel(2, 2));
        pickFrame(0);
        Bitmap shown = draw(poster.findViewById(R.id.main_rel));
        assertEquals(FRAME_COLOR, shown.getPixel(2, 2));
        // The frame covers the corner but leaves the centre showing the photo, and picking a frame
        // leaves the effects panel hidden.
        assertEquals(PHOTO_COLOR, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        assertEquals(View.GONE, poster.findViewById(R.id.lay_effects).getVisibility());
    }

    @Test
    public void stickerTapAddsASticker() {
        poster.findViewById(R.id.add_sticker).performClick();
        // Idling runs anything the button posted before the sticker panel is checked.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, poster.findViewById(R.id.lay_sticker).getVisibility());
        clickItem(R.id.sticker_Bdayrecyclerview, 0);
        // The chosen sticker becomes the first child of txt_stkr_rel, and its seek bar container
        // is shown.
        assertTrue(stickers().getChildAt(0) instanceof StickerView);
        assertEquals(View.VISIBLE, poster.findViewById(R.id.seekbar_container).getVisibility());
    }

    @Test
    public void textEditorAddsAText() {
        addText("Happy Birthday");
        // addText runs the whole editor round trip, and the new TextStickerView must hold the
        // typed text.
        assertEquals("Happy Birthday", ((TextStickerView) stickers().getChildAt(0)).getTextInfo().getText());
    }

    @Test
    public void quoteScreenAddsAQuote() {
        poster.findViewById(R.id.add_Quotes).performClick();
        Intent started = shadowOf(poster).getNextStartedActivity();
        // ChooseQuotesActivity is named by string, as the poster class is in openPoster.
        assertEquals("com.prinelix.birthdaywishes.main.choosequotes.ChooseQuotesActivity", started.getComponent().getClassName());
        Activity quotes = Robolectric.buildActivity(activityClass(started), started).setup().get();
        shadowOf(getMainLooper()).idle();
        RecyclerView list = quotes.findViewById(R.id.recyclerview);
        // The idle above lets the quote list bind. Clicking row 0 sets the quote screen's result,
        // with the quote under the text extra.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent result = shadowOf(quotes).getResultIntent();
        String quote = result.getStringExtra("text");
        assertTrue(quote.length() > 0);

        // The same started intent is handed to receiveResult so the result reaches the poster's
        // request, which then adds a text sticker holding the quote.
        shadowOf(poster).receiveResult(started, Activity.RESULT_OK, result);
        assertEquals(quote, ((TextStickerView) stickers().getChildAt(0)).getTextInfo().getText());
    }

    @Test
    public void secondPhotoBecomesACutOutSticker() {
        poster.findViewById(R.id.user_image).performClick();
        Dialog source = ShadowDialog.getLatestDialog();
        source.findViewById(R.id.img_gallery).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(poster).getNextStartedActivityForResult();
        // The editor's gallery choice uses request code 907, unlike the home screen's 202.
        assertEquals(907, picker.requestCode);
        shadowOf(poster).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(SECOND_PHOTO));

        // Accepting the second picture opens a crop screen, with the picture's Uri as the ImageUri
        // String extra.
        Intent crop = shadowOf(poster).getNextStartedActivity();
        assertEquals(SECOND_PHOTO.toString(), crop.getStringExtra("ImageUri"));
        Activity cropper = Robolectric.buildActivity(activityClass(crop), crop).setup().get();
        cropper.findViewById(R.id.mask_crop_done).performClick();
        // After mask_crop_done and an idle, the cut-out appears in the poster's sticker layer.
        shadowOf(getMainLooper()).idle();

        assertTrue(stickers().getChildAt(0) instanceof StickerView);
        Bitmap canvas = draw(poster.findViewById(R.id.main_rel));
        // The sticker sits over the photo's centre, so the centre pixel changes from PHOTO_COLOR
        // to SECOND_COLOR.
        assertEquals(SECOND_COLOR, canvas.getPixel(canvas.getWidth() / 2, canvas.getHeight() / 2));
    }

    @Test
    public void doneSavesThePosterAndOpensTheShareScreen() throws Exception {
        pickFrame(0);
        addText("Happy Birthday");
        poster.findViewById(R.id.btn_done).performClick();
        // A one-slot array lets the lambda keep the intent it pops, since reading the queue inside
        // waitFor consumes it.
        Intent[] share = new Intent[1];
        // Saving runs off the main thread, so the share screen is polled for instead of read at
        // once.
        waitFor(() -> (share[0] = shadowOf(poster).getNextStartedActivity()) != null);

        assertEquals("com.prinelix.birthdaywishes.main.ShareCardsActivity", share[0].getComponent().getClassName());
        // The saved file's path arrives in the goryerTamar extra. It must sit in a folder named
        // Birthday Card and be named Photo_ followed by digits and .png.
        File saved = new File(share[0].getStringExtra("goryerTamar"));
        assertEquals("Birthday Card", saved.getParentFile().getName());
        assertTrue(saved.getName().matches("Photo_\\d+\\.png"));
        byte[] bytes = Files.readAllBytes(saved.toPath());
        Bitmap png = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(FRAME_COLOR, png.getPixel(2, 2));
        // The photo is probed 60 pixels above the bottom edge rather than at the centre, where the
        // text is drawn.
        assertEquals(PHOTO_COLOR, png.getPixel(png.getWidth() / 2, png.getHeight() - 60));
        // No purchase is recorded, so the app's logo is merged into the corner.
        assertNotEquals(FRAME_COLOR, png.getPixel(png.getWidth() - 3, png.getHeight() - 3));
        // Counts pure black pixels in a 200 by 200 square around the centre. More than 20 shows
        // that the text was drawn into the PNG, and the failure message gives the count.
        int dark = 0;
        for (int x = png.getWidth() / 2 - 100; x < png.getWidth() / 2 + 100; x++) {
            for (int y = png.getHeight() / 2 - 100; y < png.getHeight() / 2 + 100; y++) {
                if (png.getPixel(x, y) == Color.BLACK) dark++;
            }
        }
        assertTrue("text pixels: " + dark, dark > 20);
    }

    @Test
    public void doubleTapEditsTheTextAndKeepsTheCurveBarNeutral() {
        addText("Happy Birthday");
        // This view is kept so the test can check that the edit changes it in place.
        TextStickerView text = (TextStickerView) stickers().getChildAt(0);
        // an image sticker added after the text does not stand in its way
        poster.findViewById(R.id.add_sticker).performClick();
        clickItem(R.id.sticker_Bdayrecyclerview, 0);
        // Two taps at offsets of 0 and 100 ms form a double tap on the text view itself.
        tap(text, 0);
        tap(text, 100);
        shadowOf(getMainLooper()).idle();
        Intent edit = shadowOf(poster).getNextStartedActivity();
        // The editor is started with the current text, which shows that the double tap reached
        // this sticker.
        assertEquals("Happy Birthday", edit.getStringExtra("text"));

        typeInTextEditor(edit, "Happy 30th");
        // There are still two children, the image and the text, so the edit replaced the text
        // instead of adding a sticker. The curve seek bar must read 250 afterwards.
        assertEquals(2, stickers().getChildCount());
        assertEquals("Happy 30th", text.getTextInfo().getText());
        assertEquals(250, ((SeekBar) poster.findViewById(R.id.CurveTRote_seekBar)).getProgress());
    }

    @Test
    public void folderOrFileThatCannotBeMadeIsToldAndFreesTheEditor() throws Exception {
        // Pictures/Birthday Card is a link to a path under a plain file, so it cannot be made.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // A regular file named plain beside Pictures; a link pointing to plain/sub can never
        // become a folder.
        File plainFile = new File(pictures.getParentFile(), "plain");
        assertTrue(plainFile.createNewFile());
        Files.createSymbolicLink(new File(pictures, "Birthday Card").toPath(), new File(plainFile, "sub").toPath());
        poster.findViewById(R.id.btn_done).performClick();
        // The progress dialog is taken right after the click, so the test can check later that it
        // was dismissed after the failure.
        Dialog progress = ShadowDialog.getLatestDialog();
        // The test waits for its first toast, whose text must be the folder error.
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(poster.getString(R.string.create_dir_err), ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
        // On failure the progress dialog is gone and nothing is started.
        assertNull(shadowOf(poster).getNextStartedActivity());

        // A plain file where the folder should be: the poster cannot be written into it.
        File folder = new File(pictures, "Birthday Card");
        // File.delete removes the link itself, and a plain file then takes the folder's name.
        assertTrue(folder.delete() && folder.createNewFile());
        poster.findViewById(R.id.btn_done).performClick();
        Dialog secondProgress = ShadowDialog.getLatestDialog();
        // This wait matches on the text, because the earlier toast stays the latest one until the
        // new toast is posted.
        waitFor(() -> poster.getString(R.string.save_err).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(secondProgress.isShowing());
        assertNull(shadowOf(poster).getNextStartedActivity());
    }

    @Test
    public void backClosesOnePanelAtATimeThenAsksBeforeLeaving() {
        // The first back leaves lay_effects hidden and the editor still open.
        poster.onBackPressed();
        assertEquals(View.GONE, poster.findViewById(R.id.lay_effects).getVisibility());
        assertFalse(poster.isFinishing());

        // The second back asks with the leavepage_alert message, and its positive button finishes
        // the editor after an idle.
        poster.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(poster.getString(R.string.leavepage_alert), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(poster.isFinishing());
    }

    @Test
    public void cameraAsksForPermissionThenSendsTheShotToTheCropScreen() {
        // As on a device, public Pictures lies in external storage, which the FileProvider serves.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // The camera choice asks for a permission under request code 2.
        poster.findViewById(R.id.user_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_camera).performClick();
        assertEquals(2, shadowOf(poster).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not deliver the answer by itself, so the grant is recorded and the
        // callback is called by hand with the same code.
        poster.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult camera = shadowOf(poster).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(905, camera.requestCode);

        // The camera result carries no data. The crop screen still gets a CaptureImageUri whose
        // last segment is IMG0001.jpg.
        shadowOf(poster).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Intent crop = shadowOf(poster).getNextStartedActivity();
        assertEquals("IMG0001.jpg", ((Uri) crop.getParcelableExtra("CaptureImageUri")).getLastPathSegment());
    }

    @Test
    public void galleryResultWithoutAPictureAsksForOne() {
        poster.findViewById(R.id.user_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_gallery).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(poster).getNextStartedActivityForResult();
        // A gallery result with no data shows the picUpImg alert and adds no sticker.
        shadowOf(poster).receiveResult(picker.intent, Activity.RESULT_OK, null);

        assertEquals(poster.getString(R.string.picUpImg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, stickers().getChildCount());
    }

    private void addText(String text) {
        poster.findViewById(R.id.add_text).performClick();
        Intent started = shadowOf(poster).getNextStartedActivity();
        // The text editor is started with the view extra set to mosaic.
        assertEquals("mosaic", started.getStringExtra("view"));
        typeInTextEditor(started, text);
    }

    /** Runs the text editor the poster started, types the text, taps done and hands the result back. */
    private void typeInTextEditor(Intent started, String text) {
        Activity editor = Robolectric.buildActivity(activityClass(started), started).setup().get();
        ((EditText) editor.findViewById(R.id.text_input)).setText(text);
        editor.findViewById(R.id.text_done).performClick();
        // The editor's own result intent is handed back against the started intent, so it reaches
        // the poster's request.
        shadowOf(poster).receiveResult(started, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // Idling lets the poster finish any work it posted while handling the result.
        shadowOf(getMainLooper()).idle();
    }

    private static void tap(View view, long at) {
        // Event times are shifted by at, so two calls can be spaced into a double tap. Down and up
        // are 30 ms apart, at the view's centre in its own coordinates.
        long t = SystemClock.uptimeMillis() + at;
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void pickFrame(int position) {
        clickItem(R.id.sticker_bakgrnds, position);
    }

    private void clickItem(int recyclerId, int position) {
        RecyclerView grid = poster.findViewById(recyclerId);
        // The first idle lets the list lay out its holders, and the second runs anything the click
        // posted.
        shadowOf(getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private ImageView photo() {
        return poster.findViewById(R.id.iv_1);
    }

    private ViewGroup stickers() {
        return poster.findViewById(R.id.txt_stkr_rel);
    }

    private static float[] matrixValues(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values;
    }

    private static Bitmap draw(View view) {
        // The bitmap matches the view's laid-out size; a view with zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing onto this canvas yields real pixels because the class runs in native graphics
        // mode.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The class is loaded from the intent's component name; a missing class fails the test
            // as an assertion.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A one-colour picture served by the content resolver under the gallery's Uri. */
    private static void picture(Uri uri, int color) {
        // 200 by 300 pixels of one colour, compressed once to PNG bytes.
        Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] bytes = png.toByteArray();
        // The supplier returns a new stream on every open, so the picture can be read more than
        // once.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
    }

    /** Runs the main looper until the condition holds; Glide and the save work on their own threads. */
    private static void waitFor(BooleanSupplier condition) {
        // Sets a 15-second deadline on the monotonic clock. It is checked after each idle, and the
        // condition is re-read only at the top of the loop.
        long end = System.nanoTime() + 15_000_000_000L;
        while (!condition.getAsBoolean()) {
            shadowOf(getMainLooper()).idle();
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // The 20 ms between polls gives the worker threads time to finish.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
