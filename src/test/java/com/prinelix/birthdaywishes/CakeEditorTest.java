/*
 * Drives the editor activity end to end without a device, one fresh activity per test. Each test
 * builds the editor with a mode extra, then lets the paused main looper run. It then taps views
 * and answers any activity the editor asked for by passing the request intent back through
 * receiveResult. Last, it checks the sticker container, the seek bars, the saved PNG or the
 * toasts. Save tests poll in real time because the save finishes on a worker thread. The last
 * tests check the touch listener's matrix and the text editor's intent round trip on their own.
 */
package com.prinelix.birthdaywishes;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.birthday.songwithname.songmaker.R;
import com.prinelix.birthdaywishes.colorpickerlib.LineColorPicker;
import com.prinelix.birthdaywishes.main.choosequotes.ChooseQuotesActivity;
import com.prinelix.birthdaywishes.main.clipper.MaskCropingActivity;
import com.prinelix.birthdaywishes.stickerviewtextwork.textactivitymodule.TextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The cake (mode 1) and card (mode 2) editor as a user drives it. The editor opens the share
 * screen, which compiles with the home screen, so both are named by class name here.
 */
@RunWith(RobolectricTestRunner.class)
public class CakeEditorTest {

    private static final String EDITOR = "com.prinelix.birthdaywishes.main.BirthdayCakeActivity";
    /**
     * Compared with the class name of the next started intent's component to tell when the save
     * has handed over to the share screen.
     */
    private static final String SHARE = "com.prinelix.birthdaywishes.main.ShareCardsActivity";

    /**
     * Robolectric's paused main looper runs nothing on its own, so this advances fake time by 400
     * ms and runs every posted or delayed main-thread task due in that window. Callers need it
     * after taps whose effects are posted, such as RecyclerView layout after a scroll.
     */
    private static void settle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @SuppressWarnings("unchecked")
    private static Activity editor(int mode) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(EDITOR);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("intVariableName", mode);
        Activity activity = Robolectric.buildActivity(type, start).setup().get();
        settle();
        return activity;
    }

    /**
     * Decodes a drawable resource and returns its centre pixel, which serves as a fingerprint of
     * that art. For a 100x80 bitmap the sample is at (50, 40). Tests compare it with pixels the
     * editor shows or saves, so it is only meaningful under NATIVE graphics, where decoded pixels
     * are real.
     */
    private static int colorOf(int drawableId) {
        Bitmap bitmap = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawableId);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static int backgroundColor(Activity editor) {
        // Casts the background view's drawable to BitmapDrawable, which throws if the editor ever
        // sets another drawable type. It samples the centre the same way colorOf does, so equal
        // values mean the same image is showing.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.background_img)).getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static View cell(Activity activity, int recyclerId, int position) {
        RecyclerView list = activity.findViewById(recyclerId);
        // Scrolls first and then settles so that the holder at that position is bound. If it still
        // isn't bound, findViewHolderForAdapterPosition returns null and the next line throws,
        // which fails the test.
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Collects the direct children of the sticker container that are of the given type, in child
     * order, so index 0 is the lowest matching child. Children of other types are skipped, which
     * lets text and image stickers be counted apart.
     */
    private static <T extends View> List<T> stickers(Activity editor, Class<T> type) {
        ViewGroup container = editor.findViewById(R.id.txt_stkr_rel);
        List<T> found = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (type.isInstance(container.getChildAt(i))) found.add(type.cast(container.getChildAt(i)));
        }
        return found;
    }

    private static void touch(View view, int action, float x, float y, long time) {
        // Builds a single-pointer event whose down time equals its event time, then recycles it
        // after dispatch. Tap and double-tap detection reads these times, so callers pass times
        // that rise between events.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Adds a text as the text editor answers the editor's own request. */
    private static void addText(Activity editor, String text, int color, int x, int y) {
        editor.findViewById(R.id.add_text).performClick();
        // Clicking add_text makes the editor start an activity for result; this pops that request
        // so its intent can be echoed back.
        IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        // Starts from all of the request's own extras and then overrides text, colour and
        // position. bgDrawable is sent as the String "0", the type the text editor itself answers
        // with according to the last test.
        Intent answer = new Intent().putExtras(asked.intent.getExtras()).putExtra("bgDrawable", "0")
                .putExtra("text", text).putExtra("tColor", color).putExtra("X", x).putExtra("Y", y);
        // Delivers the answer to the editor's onActivityResult under the request code it used, as
        // if the text editor had finished.
        shadowOf(editor).receiveResult(asked.intent, Activity.RESULT_OK, answer);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backgroundTapSetsItInBothModes() throws Exception {
        // Each row holds the mode, the expected header string, the default background drawable and
        // the drawable at list position 2 of the background strip.
        int[][] modes = {{1, R.string.b_cake, R.drawable.bg_22, R.drawable.bg_23}, {2, R.string.b_card, R.drawable.c5, R.drawable.card_bg2}};
        for (int[] mode : modes) {
            Activity editor = editor(mode[0]);
            assertEquals(editor.getString(mode[1]), ((TextView) editor.findViewById(R.id.txtheader)).getText().toString());
            assertEquals(colorOf(mode[2]), backgroundColor(editor));

            // Opens the background panel; the panel must be visible before its list has cells to
            // tap.
            editor.findViewById(R.id.select_backgnd).performClick();
            settle();
            assertEquals(View.VISIBLE, editor.findViewById(R.id.lay_effects).getVisibility());
            // the separator row takes no tap
            cell(editor, R.id.sticker_bakgrnds, 0).performClick();
            // After the tap on the separator the background still matches the default, which shows
            // that tap was ignored.
            assertEquals(colorOf(mode[2]), backgroundColor(editor));
            cell(editor, R.id.sticker_bakgrnds, 2).performClick();
            assertEquals(colorOf(mode[3]), backgroundColor(editor));
            // Choosing a real background also closes the panel.
            assertEquals(View.GONE, editor.findViewById(R.id.lay_effects).getVisibility());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryPhotoCroppedBecomesASticker() throws Exception {
        Activity editor = editor(2);
        editor.findViewById(R.id.user_image).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.img_gallery).performClick();
        assertFalse(chooser.isShowing());
        IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
        // 907 is the request code the editor uses for a gallery pick, and the pick is wrapped in a
        // chooser intent.
        assertEquals(907, gallery.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());

        // A 60x40 solid green PNG is registered as the content of a media URI, so the editor's
        // content resolver reads these bytes when it opens that URI.
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(10, 200, 30));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(editor.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        // Returning the URI as result data makes the editor start the crop screen directly, not
        // for result, with the URI string under "ImageUri".
        shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(uri));

        Intent crop = shadowOf(editor).getNextStartedActivity();
        assertEquals(MaskCropingActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(uri.toString(), crop.getStringExtra("ImageUri"));
        // The crop screen is built from the editor's own intent, so it gets exactly the extras the
        // editor sent.
        MaskCropingActivity cropScreen = Robolectric.buildActivity(MaskCropingActivity.class, crop).setup().get();
        settle();
        cropScreen.findViewById(R.id.mask_crop_done).performClick();

        assertTrue(cropScreen.isFinishing());
        // The cropped bitmap is read from a static field of the crop screen, and the editor picks
        // up the new sticker from that same shared state.
        Bitmap cropped = MaskCropingActivity.croppedBitmap;
        // A green centre shows the crop kept the photo's pixels.
        assertEquals(Color.rgb(10, 200, 30), cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() / 2));
        List<StickerView> added = stickers(editor, StickerView.class);
        assertEquals(1, added.size());
        // The new sticker arrives selected: its border shows and the adjustment bars are open.
        assertTrue(added.get(0).getBorderVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.seekbar_container).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void twoStickersOfOneArtOneScaledRotatedAndHuedByItsBars() throws Exception {
        Activity editor = editor(1);
        // Adds the same art twice from position 2 of the sticker list, settling after each tap so
        // the list is laid out and the sticker added.
        for (int i = 0; i < 2; i++) {
            editor.findViewById(R.id.add_sticker).performClick();
            settle();
            assertEquals(View.VISIBLE, editor.findViewById(R.id.lay_sticker).getVisibility());
            cell(editor, R.id.sticker_Bdayrecyclerview, 2).performClick();
            settle();
        }
        List<StickerView> added = stickers(editor, StickerView.class);
        assertEquals(2, added.size());

        // touching the first selects it alone
        StickerView first = added.get(0);
        // Down and up at (5, 5), 20 ms apart, count as one tap near the top-left of the first
        // sticker.
        long now = SystemClock.uptimeMillis();
        touch(first, MotionEvent.ACTION_DOWN, 5, 5, now);
        touch(first, MotionEvent.ACTION_UP, 5, 5, now + 20);
        assertTrue(first.getBorderVisibility());
        assertFalse(added.get(1).getBorderVisibility());

        // This opens the scale and rotation bars, which act on the selected sticker.
        editor.findViewById(R.id.btn_up_down).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lay_Scale).getVisibility());
        ((SeekBar) editor.findViewById(R.id.Scale_seekBar)).setProgress(15);
        ((SeekBar) editor.findViewById(R.id.ZRote_seekBar)).setProgress(150);
        ((SeekBar) editor.findViewById(R.id.XRote_seekBar)).setProgress(30);

        // Progress 15, 150 and 30 come out as scale 1.5, rotation 30 and X rotation 15. The second
        // sticker keeps scale 1 and rotation 0, so the bars reach only the selected sticker.
        assertEquals(1.5f, first.getScaleX(), 0.001f);
        assertEquals(30f, first.getRotation(), 0.001f);
        assertEquals(15f, first.getRotationX(), 0.001f);
        assertEquals(1f, added.get(1).getScaleX(), 0.001f);
        assertEquals(0f, added.get(1).getRotation(), 0.001f);

        // the hue recolours the first alone, not the other sticker of the same art
        ((SeekBar) editor.findViewById(R.id.hue_seekBar)).setProgress(180);
        // Draws the second sticker into an offscreen bitmap of its own size and samples the
        // centre. Matching the plain art's colour shows the hue change did not reach it.
        Bitmap drawn = Bitmap.createBitmap(added.get(1).getWidth(), added.get(1).getHeight(), Bitmap.Config.ARGB_8888);
        added.get(1).draw(new android.graphics.Canvas(drawn));
        assertEquals(colorOf(R.drawable.sticker_b3), drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));

        // deleting the selected sticker closes its bars and lights no tab
        touch(first, MotionEvent.ACTION_DOWN, first.getWidth() - 5, 5, now + 100);
        // A tap at the first sticker's top-right corner removes it: the count drops to one and the
        // bar container closes.
        touch(first, MotionEvent.ACTION_UP, first.getWidth() - 5, 5, now + 120);
        assertEquals(1, stickers(editor, StickerView.class).size());
        assertEquals(View.GONE, editor.findViewById(R.id.seekbar_container).getVisibility());
        // Casts the tab background to ColorDrawable; transparent means the sticker tab is no
        // longer highlighted.
        assertEquals(Color.TRANSPARENT, ((android.graphics.drawable.ColorDrawable) editor.findViewById(R.id.add_sticker).getBackground()).getColor());
    }

    @Test
    public void textFromTheTextEditorBecomesATextSticker() throws Exception {
        Activity editor = editor(2);
        editor.findViewById(R.id.add_text).performClick();
        IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        // 908 is the request code for the text editor, both for new text and for later edits.
        assertEquals(908, asked.requestCode);
        assertEquals(TextActivity.class.getName(), asked.intent.getComponent().getClassName());

        // Running the text editor on the request intent means it starts from exactly the extras
        // the editor sent.
        TextActivity textEditor = Robolectric.buildActivity(TextActivity.class, asked.intent).setup().get();
        settle();
        ((EditText) textEditor.findViewById(R.id.text_input)).setText("Happy Birthday");
        // Two taps on the font button step to the second font, which appears later as
        // "ffont2.ttf".
        textEditor.findViewById(R.id.text_font).performClick();
        textEditor.findViewById(R.id.text_font).performClick();
        LineColorPicker colors = textEditor.findViewById(R.id.text_color_picker);
        // the third cell of the palette after the sticker's own colour is red
        touch(colors, MotionEvent.ACTION_UP, colors.getWidth() * 3.5f / 12f, 5, SystemClock.uptimeMillis());
        textEditor.findViewById(R.id.text_done).performClick();
        assertTrue(textEditor.isFinishing());
        // Hands the text editor's result intent straight back to the editor, as a real finish
        // would.
        shadowOf(editor).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(textEditor).getResultIntent());

        List<TextStickerView> texts = stickers(editor, TextStickerView.class);
        assertEquals(1, texts.size());
        TextInfo info = texts.get(0).getTextInfo();
        assertEquals("Happy Birthday", info.getText());
        assertEquals("ffont2.ttf", info.getFontName());
        assertEquals(Color.RED, info.getTextColor());
        // The text edit bar opens because the new text sticker arrives selected.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lay_textEdit).getVisibility());

        // the font row restyles the selected text
        editor.findViewById(R.id.txt5).performClick();
        // The same TextInfo object changes, so the font row restyles the sticker in place.
        assertEquals("ffont5.ttf", info.getFontName());

        // a double tap opens the text editor on the sticker's own values, also with an image
        // sticker added after it
        editor.findViewById(R.id.add_sticker).performClick();
        settle();
        // Tapping cell 0 adds an image sticker above the text one, so the double tap below must
        // still reach the text sticker.
        cell(editor, R.id.sticker_Bdayrecyclerview, 0).performClick();
        TextStickerView sticker = texts.get(0);
        long now = SystemClock.uptimeMillis();
        // Two down-up pairs 120 ms apart at the same point form a double tap.
        touch(sticker, MotionEvent.ACTION_DOWN, 40, 60, now);
        touch(sticker, MotionEvent.ACTION_UP, 40, 60, now + 50);
        touch(sticker, MotionEvent.ACTION_DOWN, 40, 60, now + 120);
        touch(sticker, MotionEvent.ACTION_UP, 40, 60, now + 170);
        // The double tap asks for the text editor again under 908, sending the sticker's current
        // text and font.
        IntentForResult edit = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(908, edit.requestCode);
        assertEquals("Happy Birthday", edit.intent.getStringExtra("text"));
        assertEquals("ffont5.ttf", edit.intent.getStringExtra("fontName"));
        // Keeps every extra the editor sent and changes only the text, as a user editing one field
        // would.
        Intent edited = new Intent().putExtras(edit.intent.getExtras()).putExtra("text", "Happy Birthday!");
        shadowOf(editor).receiveResult(edit.intent, Activity.RESULT_OK, edited);
        // The same sticker object gets the new text and the count stays one, so an edit replaces
        // values in place and adds no sticker.
        assertEquals("Happy Birthday!", sticker.getTextInfo().getText());
        assertEquals(1, stickers(editor, TextStickerView.class).size());
        // the curve bar stays at "no curve" after the edit
        assertEquals(250, ((SeekBar) editor.findViewById(R.id.CurveTRote_seekBar)).getProgress());
    }

    @Test
    public void quoteFromChooseQuotesBecomesATextStickerAndTakesAColour() throws Exception {
        Activity editor = editor(1);
        editor.findViewById(R.id.add_Quotes).performClick();
        IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        // 906 is the request code for choosing a quote.
        assertEquals(906, asked.requestCode);

        ChooseQuotesActivity quotes = Robolectric.buildActivity(ChooseQuotesActivity.class, asked.intent).setup().get();
        settle();
        // Finds the quotes page among the fragments; if none is present, page stays null and the
        // next line throws.
        AllQuotesFragment page = null;
        for (androidx.fragment.app.Fragment f : quotes.getSupportFragmentManager().getFragments()) {
            if (f instanceof AllQuotesFragment) page = (AllQuotesFragment) f;
        }
        // Tapping the first quote sets the quotes screen's result; the expected text is the first
        // entry of the category_forall array.
        page.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        String quote = quotes.getResources().getStringArray(R.array.category_forall)[0];
        shadowOf(editor).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(quotes).getResultIntent());

        TextInfo info = stickers(editor, TextStickerView.class).get(0).getTextInfo();
        assertEquals(quote, info.getText());
        // A quote arrives in the red colour resource, not in a colour chosen by the user.
        assertEquals(ContextCompat.getColor(editor, R.color.red), info.getTextColor());

        // the colour dialog recolours the selected text
        editor.findViewById(R.id.btn_txtColor).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the dialog without touching the picker gives black, which shows the selected
        // text takes the dialog's colour.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog's click result is posted, so the looper must run before the colour is
        // checked.
        shadowOf(getMainLooper()).idle();
        assertEquals(Color.BLACK, info.getTextColor());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void doneSavesTheComposedCardWithTheLogoAndOpensTheShareScreen() throws Exception {
        Activity editor = editor(2);
        editor.findViewById(R.id.add_sticker).performClick();
        settle();
        // Cell 1 adds the sticker_b2 art, which the pixel check below looks for.
        cell(editor, R.id.sticker_Bdayrecyclerview, 1).performClick();
        // Magenta text at (0, 0) lets the scan below find its glyphs in the top-left corner.
        addText(editor, "MMMM", Color.MAGENTA, 0, 0);
        settle();

        editor.findViewById(R.id.btn_done).performClick();
        // the save runs on a worker thread that waits a second before handing over
        for (int i = 0; i < 50 && !SHARE.equals(shadowOf(editor).peekNextStartedActivity().getComponent().getClassName()); i++) {
            Thread.sleep(200);
            settle();
        }
        Intent share = shadowOf(editor).getNextStartedActivity();

        assertEquals(SHARE, share.getComponent().getClassName());
        // The saved file's path comes back under the "goryerTamar" extra; the file is named Photo_
        // plus digits and sits in a folder named "Birthday Card".
        File saved = new File(share.getStringExtra("goryerTamar"));
        assertTrue(saved.getName().matches("Photo_\\d+\\.png"));
        assertEquals("Birthday Card", saved.getParentFile().getName());
        byte[] png = java.nio.file.Files.readAllBytes(saved.toPath());
        Bitmap card = BitmapFactory.decodeByteArray(png, 0, png.length);
        View canvas = editor.findViewById(R.id.main_rel);
        // The card has the size of the main canvas view, so it is drawn at the view's own size
        // with no scaling.
        assertEquals(canvas.getWidth(), card.getWidth());
        assertEquals(canvas.getHeight(), card.getHeight());

        // The pixel at x = 3, halfway down, lies on the background, so it must match the c5 art.
        assertEquals(colorOf(R.drawable.c5), card.getPixel(3, card.getHeight() / 2));
        StickerView sticker = stickers(editor, StickerView.class).get(0);
        // Uses the sticker's position in its parent as card coordinates and samples its horizontal
        // centre, 70% of the way down its height.
        assertEquals(colorOf(R.drawable.sticker_b2),
                card.getPixel((int) (sticker.getX() + sticker.getWidth() / 2), (int) (sticker.getY() + sticker.getHeight() * 0.7f)));
        boolean textShows = false;
        // Scans a 200 dp square at the top-left for an exact magenta pixel; the loops stop at the
        // first one found.
        for (int y = 0; y < DimenUtils.dpToPx(editor, 200) && !textShows; y++) {
            for (int x = 0; x < DimenUtils.dpToPx(editor, 200) && !textShows; x++) {
                textShows = card.getPixel(x, y) == Color.MAGENTA;
            }
        }
        assertTrue(textShows);
        // nothing sets purchaseIs, so the logo is stamped into the bottom-right corner
        assertFalse(colorOf(R.drawable.c5) == card.getPixel(card.getWidth() - 2, card.getHeight() - 2));
        // borders are off in the saved card
        assertFalse(sticker.getBorderVisibility());
    }

    @Test
    public void saveReportsAFolderOrCardItCannotMake() throws Exception {
        Activity editor = editor(1);
        File pictures = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
        // a link to nowhere: the folder does not exist and cannot be made
        java.nio.file.Files.createSymbolicLink(new File(pictures, "Birthday Card").toPath(), new File(pictures, "gone/gone").toPath());

        editor.findViewById(R.id.btn_done).performClick();
        // Polls for any toast, since the save fails on a worker thread and reports its failure
        // later.
        for (int i = 0; i < 50 && org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(200);
            settle();
        }
        // The failed save shows the folder error, closes its progress dialog and starts no screen.
        assertEquals(editor.getString(R.string.create_dir_err), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(editor).getNextStartedActivity());

        // a plain file where the folder should be: the card cannot be written into it
        assertTrue(new File(pictures, "Birthday Card").delete() && new File(pictures, "Birthday Card").createNewFile());
        editor.findViewById(R.id.btn_done).performClick();
        // Waits for the save error itself, not just any toast, because the earlier folder-error
        // toast is still the latest one.
        for (int i = 0; i < 50 && !editor.getString(R.string.save_err).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(200);
            settle();
        }
        assertEquals(editor.getString(R.string.save_err), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    /** Finger 0 at (100,100), finger 1 at (x1,y1). */
    private static MotionEvent twoFingers(int action, float x1, float y1) {
        // Pointer ids 0 and 1 let the listener follow each finger between events.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = at[0].y = 100;
        at[1].x = x1;
        at[1].y = y1;
        // Builds a two-pointer event with down and event time 0, meta and button state 0, x and y
        // precision 1, and device, edge flags, source and flags all 0.
        return MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void twoFingerTwistRotatesTheImage() {
        ImageMatrixTouchListener listener = new ImageMatrixTouchListener();
        ImageView image = new ImageView(RuntimeEnvironment.getApplication());
        listener.onTouch(image, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // ACTION_POINTER_DOWN with pointer index 1 shifted into the index bits puts the second
        // finger down at (200, 100), 100 px right of the first finger.
        listener.onTouch(image, twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 100));
        // the second finger swings a quarter turn around the first, at the same distance
        listener.onTouch(image, twoFingers(MotionEvent.ACTION_MOVE, 100, 200));
        // The second finger moved from (100, 0) relative to the first to (0, 100): the same
        // distance of 100, turned 90 degrees. mapVectors ignores translation, so (1, 0) must map
        // to (0, 1), a quarter turn with scale 1 in y-down screen space.
        float[] across = {1, 0};
        listener.matrix.mapVectors(across);
        assertEquals(0, across[0], 0.001f);
        assertEquals(1, across[1], 0.001f);
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        Activity editor = editor(1);
        editor.findViewById(R.id.select_backgnd).performClick();
        // One back press both hides the open effects panel and raises the leave-page alert.
        editor.onBackPressed();
        assertEquals(View.GONE, editor.findViewById(R.id.lay_effects).getVisibility());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(editor.getString(R.string.leavepage_alert), shadowOf(ask).getMessage().toString());
        // Choosing the negative button keeps the editor open.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        // Choosing the positive button finishes the editor.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void textEditorAnswersWithEveryExtraAndBgDrawableAsAString() {
        // Sends every extra the text editor reads, with bgDrawable as an int.
        Intent newText = new Intent(RuntimeEnvironment.getApplication(), TextActivity.class)
                .putExtra("X", 10).putExtra("Y", 20).putExtra("wi", 200).putExtra("he", 150)
                .putExtra("text", "Hi").putExtra("fontName", "ffont7.ttf")
                .putExtra("tColor", Color.BLUE).putExtra("tAlpha", 80)
                .putExtra("shadowColor", Color.WHITE).putExtra("shadowProg", 3)
                .putExtra("bgDrawable", 0).putExtra("bgColor", Color.BLACK).putExtra("bgAlpha", 0)
                .putExtra("rotation", 15f).putExtra("view", "mosaic");
        TextActivity textEditor = Robolectric.buildActivity(TextActivity.class, newText).setup().get();
        textEditor.findViewById(R.id.text_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(textEditor).getResultCode());
        Intent back = shadowOf(textEditor).getResultIntent();
        assertEquals(10, back.getIntExtra("X", -1));
        assertEquals(20, back.getIntExtra("Y", -1));
        assertEquals(200, back.getIntExtra("wi", -1));
        assertEquals(150, back.getIntExtra("he", -1));
        assertEquals("Hi", back.getStringExtra("text"));
        assertEquals("ffont7.ttf", back.getStringExtra("fontName"));
        assertEquals(Color.BLUE, back.getIntExtra("tColor", 0));
        assertEquals(80, back.getIntExtra("tAlpha", 0));
        assertEquals(Color.WHITE, back.getIntExtra("shadowColor", 0));
        assertEquals(3, back.getIntExtra("shadowProg", 0));
        // bgDrawable comes back as the String "0" even though it was sent as an int, and "view" is
        // not echoed back.
        assertEquals("0", back.getStringExtra("bgDrawable"));
        assertEquals(Color.BLACK, back.getIntExtra("bgColor", 0));
        assertEquals(0, back.getIntExtra("bgAlpha", -1));
        assertEquals(15f, back.getFloatExtra("rotation", 0f), 0f);
        assertNull(back.getStringExtra("view"));

        // an edit sends bgDrawable as a String; cancel answers nothing
        Intent edit = new Intent(newText).putExtra("bgDrawable", "3");
        TextActivity again = Robolectric.buildActivity(TextActivity.class, edit).setup().get();
        again.findViewById(R.id.text_done).performClick();
        assertEquals("3", shadowOf(again).getResultIntent().getStringExtra("bgDrawable"));
        TextActivity cancelled = Robolectric.buildActivity(TextActivity.class, edit).setup().get();
        // Cancel finishes the screen with RESULT_CANCELED and gives no answer.
        cancelled.findViewById(R.id.text_cancel).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }
}
