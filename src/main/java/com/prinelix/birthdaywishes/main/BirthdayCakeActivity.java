/*
 * Runs the card editor screen. A background image fills mainLayout, and photo, colour and text
 * stickers are stacked in stickerContainer, where seek bars and slide-in panels edit them; the
 * finished card is captured to an image file. Toolbar taps in onClick open one panel at a time or
 * start other screens (text editor, quote picker, gallery, camera, crop). Their answers come back
 * through onActivityResult, or through onCropRequested for the crop screen. Edits are never
 * applied to a stored selection: each edit walks stickerContainer and changes every child whose
 * border is visible. Saving captures mainLayout, may stamp the logo, writes the file on a worker
 * thread and then opens the share screen through onAdClosed.
 */
package com.prinelix.birthdaywishes.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinelix.birthdaywishes.AdManager;
import com.prinelix.birthdaywishes.BaseActivity;
import com.prinelix.birthdaywishes.ColorAdapter;
import com.prinelix.birthdaywishes.ColorChangeListener;
import com.prinelix.birthdaywishes.ColorPickerDialog;
import com.prinelix.birthdaywishes.CropResultListener;
import com.prinelix.birthdaywishes.DimenUtils;
import com.prinelix.birthdaywishes.FontUtils;
import com.prinelix.birthdaywishes.PermissionUtils;
import com.prinelix.birthdaywishes.StickerInfo;
import com.prinelix.birthdaywishes.StickerSets;
import com.prinelix.birthdaywishes.StickerView;
import com.prinelix.birthdaywishes.TextInfo;
import com.prinelix.birthdaywishes.TextStickerView;
import com.prinelix.birthdaywishes.WishesAdapter;
import com.prinelix.birthdaywishes.colorpickerlib.LineColorPicker;
import com.prinelix.birthdaywishes.main.choosequotes.ChooseQuotesActivity;
import com.prinelix.birthdaywishes.main.clipper.MaskCropingActivity;
import com.prinelix.birthdaywishes.stickerviewtextwork.textactivitymodule.TextActivity;
import com.birthday.songwithname.songmaker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The activity is its own listener for clicks, every seek bar, the crop screen, both sticker view
 * kinds and the ad manager, so all of those callbacks land in the methods below and share the
 * fields declared here.
 */
public class BirthdayCakeActivity extends BaseActivity
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, CropResultListener,
        StickerView.OnStickerBorderListener, TextStickerView.OnTextStickerListener,
        AdManager.AdListener {

    /**
     * Static bitmaps outlive the activity instance; capturedBitmap holds the last snapshot of
     * mainLayout taken by captureView when the card is finished.
     */
    public static Bitmap placeholderBitmap;
    public static Bitmap capturedBitmap;
    /**
     * Set in onCreate to the newest instance, so it points at the most recently created editor
     * even after that one finishes.
     */
    public static BirthdayCakeActivity instance;
    /**
     * screenWidth, screenHeight and screenRatio are filled once in initViews; the height leaves
     * out a 49 dp strip, the same amount canvasHeight leaves out in onCreate.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static float screenRatio;
    public SeekBar xRotateSeekBar;
    public RelativeLayout xRotateLayout;
    public SeekBar yRotateSeekBar;
    public RelativeLayout yRotateLayout;
    public SeekBar zRotateSeekBar;
    public RelativeLayout zRotateLayout;
    public SeekBar scaleSeekBar;
    public RelativeLayout scaleLayout;
    public SeekBar xTransSeekBar;
    public SeekBar yTransSeekBar;
    public SeekBar zTransSeekBar;
    public SeekBar curveSeekBar;
    public ImageButton upDownButton;
    public ImageButton bottomMenuButton;
    public SeekBar alphaSeekBar;
    public SeekBar hueSeekBar;
    public RelativeLayout curveTransformLayout;
    public RelativeLayout xTransLayout;
    public RelativeLayout yTransLayout;
    public RelativeLayout zTransLayout;
    /**
     * Written on the save worker thread by saveImage and holds the result of the last
     * Bitmap.compress call.
     */
    public boolean saveSuccess = false;
    /**
     * Just the file name, e.g. "Photo_<millis>.png"; savedPath holds the full path built from it.
     */
    public String savedFileName;
    public LinearLayout seekbarContainer, textEditLayout;
    public RecyclerView bgRecycler, bdayRecycler, aniRecycler;
    public RelativeLayout centerLayout;
    /**
     * The file the camera writes into; launchCamera sets it and the 905 result branch turns it
     * into a file URI for the crop screen.
     */
    public File captureFile;
    public final File outputFile = null;
    public Typeface typeface;
    public RelativeLayout mainLayout;
    public WishesAdapter backgroundAdapter;
    public ColorAdapter bdayAdapter, aniAdapter;
    public RadioButton bdayRadio, aniRadio;
    public Animation fadeIn, fadeOut;
    public ImageView backgroundImage;
    public RelativeLayout stickerContainer;
    public RelativeLayout backgroundLayout, quotesLayout, stickerPanelLayout, userImageLayout, stickerLayout, textLayout;
    /**
     * True between a double tap on a text sticker and the editor's answer. While it is true, a
     * result from request 908 or 906 rewrites the last text sticker instead of adding one. A
     * cancelled 908 result clears it.
     */
    public boolean pendingEdit = false;
    /**
     * Colour type given to the next sticker built by addStickerView; only addSticker assigns it,
     * so the crop path reuses whatever value was left from before.
     */
    public String stickerType;
    /**
     * The sticker view last reported by onTouchDown; onDelete resets it so the next touch counts
     * as a new selection.
     */
    public View selectedView;
    public LineColorPicker colorPicker, secondColorPicker;
    public RelativeLayout colorLayout, hueLayout;
    public SharedPreferences prefs;
    /**
     * 31 hex colours parsed in onCreate into both line colour pickers; the first entry becomes the
     * initial selection of each.
     */
    public String[] colorPalette = {"#75091a"
            , "#ffffff", "#cccccc", "#999999", "#666666", "#333333", "#000000"
            , "#ffee90", "#ffd700", "#daa520", "#b8860b", "#b8860b"
            , "#ccff66", "#adff2f", "#00fa9a", "#00ff7f", "#00ff00", "#32cd32", "#3cb371"
            , "#99cccc", "#66cccc", "#339999", "#669999", "#006666", "#336666"
            , "#ffcccc", "#ff9999", "#ff6666", "#ff3333", "#ff0033", "#cc0033"
    };
    /**
     * One preview label per bundled font, filled in initViews; entry i shows "ffont(i+1).ttf", and
     * highlightFontView walks all 52, so none may stay null.
     */
    public final TextView[] textViews = new TextView[52];
    public ImageView backButton, doneButton;
    public TextView headerText;
    public LinearLayout logoLayout;
    /**
     * The last value of the text alpha bar (seekBar2), shared by all text stickers; onTouchUp
     * restores the bar to it unless it is 0.
     */
    public int alphaProgress;
    /**
     * Target size for background bitmaps: display width, and display height minus 49 dp, set in
     * onCreate before setupRecyclers first calls setBackground.
     */
    public float canvasWidth;
    public float canvasHeight;
    public RelativeLayout effectsLayout;
    /**
     * Card kind taken from the "intVariableName" extra: 1 chooses the cake backgrounds, 2 the card
     * backgrounds, and the span lookup reads it on every layout pass.
     */
    public int cardMode;
    public SharedPreferences sharedPrefs;
    /**
     * Mirrors the "isAppInstalled" preference as it was before onCreate set it to true, so it is
     * false only on the first launch.
     */
    public boolean appInstalled;
    public final boolean ready = false;
    /**
     * Set just before the media scan broadcast for a written file.
     */
    public boolean mediaScanned = false;
    /**
     * An explicit intent that onAdClosed starts ahead of anything else; the gallery and camera
     * branches leave the crop intent here, and saveImage clears it before asking for the share
     * screen.
     */
    public Intent nextIntent;
    /**
     * Used by onAdClosed only when nextIntent is null, together with savedPath.
     */
    public Class nextActivityClass;
    public String savedPath;
    /**
     * The bitmap saveImage writes: either the plain capture or the capture merged with the logo.
     */
    public Bitmap resultBitmap;
    public SharedPreferences.Editor prefsEditor;
    public SeekBar textAlphaSeekBar = null;
    public final int defaultMode = 2;

    /**
     * Static pass-throughs such as this one let the anonymous listeners below reach the instance
     * methods and fields; each one forwards its arguments unchanged.
     */
    public static void applyColorTo(BirthdayCakeActivity activity, int color) {
        activity.applyColorToSelected(color);
    }

    public static void addTextTo(BirthdayCakeActivity activity, String text) {
        activity.addTextSticker(text);
    }

    public static void setBackgroundOf(BirthdayCakeActivity activity, Bitmap bitmap) {
        activity.setBackground(bitmap);
    }

    public static RelativeLayout getEffectsLayout(BirthdayCakeActivity activity) {
        return activity.effectsLayout;
    }

    public static void addStickerTo(BirthdayCakeActivity activity, String type, int colorValue) {
        activity.addSticker(type, colorValue);
    }

    public static RecyclerView getBdayRecycler(BirthdayCakeActivity activity) {
        return activity.bdayRecycler;
    }

    public static RecyclerView getAniRecycler(BirthdayCakeActivity activity) {
        return activity.aniRecycler;
    }

    /**
     * Read by the span lookup in setupRecyclers so the grid shape follows the current card kind.
     */
    public static int getMode(BirthdayCakeActivity activity) {
        return activity.cardMode;
    }

    /**
     * Asks for any image through a chooser with request code 907; onActivityResult hands the
     * returned URI to the crop screen.
     */
    public void openGalleryPicker() {
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction("android.intent.action.PICK");
        startActivityForResult(
                Intent.createChooser(galleryIntent, getResources().getString(R.string.select_picture)),
                907
        );
    }

    /**
     * Offers camera or gallery in a title-less dialog. The dialog is dismissed after either
     * choice, whether or not the camera permission still has to be asked for.
     */
    public final void showImageSourceDialog() {
        final Dialog dialog = new Dialog(BirthdayCakeActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);
        TextView dialogTitle = dialog.findViewById(R.id.txt_title);
        dialogTitle.setTypeface(FontUtils.getDefaultTypeface(this));
        dialog.findViewById(R.id.img_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime permissions exist from API 23. Below that, or with the permission
                // already held, the camera starts at once. Otherwise request code 2 is sent and
                // onRequestPermissionsResult calls launchCamera if the user grants it.
                if (Build.VERSION.SDK_INT >= 23 && !PermissionUtils.hasCameraPermission(BirthdayCakeActivity.this)) {
                    ActivityCompat.requestPermissions(BirthdayCakeActivity.this,
                            new String[]{Manifest.permission.CAMERA},
                            2);
                } else {
                    launchCamera();
                }
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.img_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGalleryPicker();
                dialog.dismiss();
            }
        });
        // A transparent window background lets the dialog layout's own shape show without the
        // default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Positive action of the "Goto Settings" dialog. A "package" URI carrying this app's package
     * name opens this app's details page in system settings.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        dialog.cancel();
        Intent appSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        appSettings.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(appSettings);
    }

    /**
     * Negative action of the same dialog: it only explains the need and closes.
     */
    private void showCameraDenied(DialogInterface dialog, int which) {
        Toast.makeText(this, "App needs Camera permission to access the Camera.", Toast.LENGTH_SHORT).show();
        dialog.cancel();
    }

    // Runs on a worker thread: writes the finished card to the pictures folder
    private void saveImage(boolean asPng, ProgressDialog progressDialog) {
        // Everything below runs off the UI thread, so toasts and the share-screen start are posted
        // with runOnUiThread. Dialog.dismiss may be called from any thread because it posts to the
        // dialog's own handler.
        try {
            String separator = File.separator;
            // The target is a "Birthday Card" folder inside the shared Pictures directory; mkdirs
            // creates any missing parent folders.
            File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    + separator + "Birthday Card");
            if (!directory.exists() && !directory.mkdirs()) {
                // This runs on the worker thread: the toast goes to the UI thread, and the dialog
                // is dismissed so the editor is usable again.
                runOnUiThread(() -> Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.create_dir_err), Toast.LENGTH_LONG).show());
                progressDialog.dismiss();
            } else {
                // The current time in milliseconds keeps names distinct between saves, e.g.
                // "Photo_<millis>" plus ".png" when asPng is true or ".jpg" otherwise.
                savedFileName = "Photo_" + System.currentTimeMillis();
                if (asPng) {
                    savedFileName = savedFileName + ".png";
                } else {
                    savedFileName = savedFileName + ".jpg";
                }
                savedPath = directory.getPath() + separator + savedFileName;
                File outFile = new File(savedPath);
                FileOutputStream outputStream = null;
                try {
                    // createNewFile returns false when the file already exists, so the result is
                    // not checked; opening the stream creates or truncates the file either way.
                    if (!outFile.exists()) {
                        outFile.createNewFile();
                    }
                    outputStream = new FileOutputStream(outFile);
                    if (asPng) {
                        // PNG keeps the transparent areas of the capture; the quality argument is
                        // ignored for PNG, which is lossless.
                        saveSuccess = resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    } else {
                        // JPEG has no alpha channel, so the card is drawn over white first
                        Bitmap flattened = Bitmap.createBitmap(resultBitmap.getWidth(), resultBitmap.getHeight(),
                                resultBitmap.getConfig());
                        Canvas canvas = new Canvas(flattened);
                        canvas.drawColor(Color.WHITE);
                        canvas.drawBitmap(resultBitmap, 0.0f, 0.0f, null);
                        saveSuccess = flattened.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        flattened.recycle();
                    }
                    // The stream is flushed and closed before the success check, so a failed
                    // compress still releases the file handle before the inner catch rethrows.
                    outputStream.flush();
                    outputStream.close();
                    // compress answers false when it could not write the whole card.
                    if (!saveSuccess) throw new IOException("card not written");
                    // The broadcast asks the media scanner to index the new file so gallery apps
                    // can list it.
                    mediaScanned = true;
                    sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(outFile)));
                } catch (Exception e) {
                    e.printStackTrace();
                    // The failure goes on to the outer catch, which tells it; no share screen opens.
                    if (outputStream != null) outputStream.close();
                    throw e;
                }
                // The one-second pause keeps the progress dialog up briefly before the share
                // screen opens.
                Thread.sleep(1000L);
                progressDialog.dismiss();
                nextIntent = null;
                // nextIntent is cleared so onAdClosed builds the share intent from
                // nextActivityClass and savedPath instead of reusing a stale crop intent.
                nextActivityClass = ShareCardsActivity.class;
                // onAdClosed starts an activity, so it is posted to the UI thread.
                runOnUiThread(this::onAdClosed);
            }
        } catch (Exception e) {
            // A failed save is told on the UI thread, and the dialog is dismissed so the editor is
            // usable again.
            runOnUiThread(() -> Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.save_err), Toast.LENGTH_LONG).show());
            progressDialog.dismiss();
        }
    }

    /**
     * Collapses the sticker transform bars (X, Y, Z rotation and scale). onClick reads
     * xRotateLayout's visibility to decide between this and showTopMenu, so the four layouts must
     * keep moving together.
     */
    public final void hideTopMenu() {
        xRotateLayout.setVisibility(View.GONE);
        yRotateLayout.setVisibility(View.GONE);
        scaleLayout.setVisibility(View.GONE);
        zRotateLayout.setVisibility(View.GONE);
        upDownButton.setBackgroundResource(R.drawable.ic_menuup);
    }

    /**
     * Collapses the text transform bars; onClick tests xTransLayout's visibility the same way to
     * choose between this and showBottomMenu.
     */
    public final void hideBottomMenu() {
        xTransLayout.setVisibility(View.GONE);
        yTransLayout.setVisibility(View.GONE);
        zTransLayout.setVisibility(View.GONE);
        curveTransformLayout.setVisibility(View.GONE);
        bottomMenuButton.setBackgroundResource(R.drawable.ic_menuup);
    }

    /**
     * Builds the three sticker and background grids and sets the first background for the card
     * kind. It must run after prefs and canvasWidth/canvasHeight are assigned in onCreate, because
     * WishesAdapter gets prefs and setBackground scales to the canvas size.
     */
    public final void setupRecyclers() {
        bdayRadio = findViewById(R.id.layBirth);
        aniRadio = findViewById(R.id.layAni);
        bgRecycler = findViewById(R.id.sticker_bakgrnds);
        bdayRecycler = findViewById(R.id.sticker_Bdayrecyclerview);
        aniRecycler = findViewById(R.id.sticker_Anirecyclerview);
        bgRecycler.setHasFixedSize(true);
        bdayRecycler.setHasFixedSize(true);
        aniRecycler.setHasFixedSize(true);
        // The background grid has two columns and keeps a reference to its manager, because the
        // span lookup is attached after the adapters; both sticker grids use three columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        bgRecycler.setLayoutManager(gridLayoutManager);
        bdayRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        aniRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        // A missing extra gives 0, and only modes 1 and 2 assign a header, a first background and
        // a background adapter.
        cardMode = getIntent().getIntExtra("intVariableName", 0);
        if (cardMode == 1) {
            headerText.setText(getResources().getString(R.string.b_cake));
            setBackground(BitmapFactory.decodeResource(getResources(), R.drawable.bg_22));
            backgroundAdapter = new WishesAdapter(this, StickerSets.cakeBackgrounds, prefs);
        } else if (cardMode == 2) {
            headerText.setText(getResources().getString(R.string.b_card));
            setBackground(BitmapFactory.decodeResource(getResources(), R.drawable.c5));
            backgroundAdapter = new WishesAdapter(this, StickerSets.cardBackgrounds, prefs);
        }
        // Both sticker grids share one colour listener; the radio buttons below decide which of
        // the two is visible.
        bdayAdapter = new ColorAdapter(this, StickerSets.birthdayStickers);
        aniAdapter = new ColorAdapter(this, StickerSets.anniversaryStickers);
        bgRecycler.setAdapter(backgroundAdapter);
        bdayRecycler.setAdapter(bdayAdapter);
        aniRecycler.setAdapter(aniAdapter);
        // Tapping a background decodes that drawable, sets it through setBackground and closes the
        // effects panel.
        WishesAdapter.OnItemClickListener clickListener = new WishesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, int resId) {
                prefs.getString("rateIs", null);
                setBackground(BitmapFactory.decodeResource(getResources(), resId));
                getEffectsLayout(BirthdayCakeActivity.this).setVisibility(View.GONE);
            }
        };
        // A tapped sticker becomes a "color" sticker carrying the tapped value, and the sticker
        // panel closes.
        ColorAdapter.OnColorSelectedListener colorListener = new ColorAdapter.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int position, int color) {
                BirthdayCakeActivity.addStickerTo(BirthdayCakeActivity.this, "color", color);
                stickerPanelLayout.setVisibility(View.GONE);
            }
        };
        backgroundAdapter.setListener(clickListener);
        bdayAdapter.setOnColorSelectedListener(colorListener);
        aniAdapter.setOnColorSelectedListener(colorListener);
        // The two radio buttons toggle between the birthday and anniversary grids by visibility
        // alone; both adapters stay attached.
        bdayRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BirthdayCakeActivity.getBdayRecycler(BirthdayCakeActivity.this).setVisibility(View.VISIBLE);
                BirthdayCakeActivity.getAniRecycler(BirthdayCakeActivity.this).setVisibility(View.GONE);
            }
        });
        aniRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BirthdayCakeActivity.getBdayRecycler(BirthdayCakeActivity.this).setVisibility(View.GONE);
                BirthdayCakeActivity.getAniRecycler(BirthdayCakeActivity.this).setVisibility(View.VISIBLE);
            }
        });
        // Entries equal to 1000 act as full-width separators in the background grid
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A separator entry spans both columns of the two-column grid, e.g. in mode 1 a
                // separator at position 6 takes a whole row, while every other entry takes one
                // column.
                if (BirthdayCakeActivity.getMode(BirthdayCakeActivity.this) == 1 && StickerSets.cakeBackgrounds[position] == StickerSets.SEPARATOR) {
                    return 2;
                }
                return (BirthdayCakeActivity.getMode(BirthdayCakeActivity.this) == 2 && StickerSets.cardBackgrounds[position] == StickerSets.SEPARATOR) ? 2 : 1;
            }
        });
    }

    /**
     * Finds the editor's views and wires the click and seek bar listeners; it needs setContentView
     * to have run. It fills textViews, gives each label its font and sets the panels to their
     * starting visibility.
     */
    public final void initViews() {
        Display display = getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        // The usable height leaves out a 49 dp strip; e.g. if dpToPx(this, 49) gives 147 on a 1080
        // by 1920 display, screenHeight is 1773 and screenRatio is 1080 / 1773, about 0.609.
        screenWidth = screenSize.x;
        screenHeight = screenSize.y - DimenUtils.dpToPx(this, 49);
        screenRatio = (float) screenWidth / screenHeight;
        headerText = findViewById(R.id.txtheader);
        centerLayout = findViewById(R.id.center_rel);
        mainLayout = findViewById(R.id.main_rel);
        backgroundImage = findViewById(R.id.background_img);
        stickerContainer = findViewById(R.id.txt_stkr_rel);
        backgroundLayout = findViewById(R.id.select_backgnd);
        quotesLayout = findViewById(R.id.add_Quotes);
        stickerPanelLayout = findViewById(R.id.lay_sticker);
        userImageLayout = findViewById(R.id.user_image);
        stickerLayout = findViewById(R.id.add_sticker);
        textLayout = findViewById(R.id.add_text);
        seekbarContainer = findViewById(R.id.seekbar_container);
        alphaSeekBar = findViewById(R.id.alpha_seekBar);
        hueSeekBar = findViewById(R.id.hue_seekBar);
        effectsLayout = findViewById(R.id.lay_effects);
        alphaSeekBar.setOnSeekBarChangeListener(this);
        hueSeekBar.setOnSeekBarChangeListener(this);
        logoLayout = findViewById(R.id.logo_ll);
        doneButton = findViewById(R.id.btn_done);
        doneButton.setOnClickListener(this);
        backgroundLayout.setOnClickListener(this);
        quotesLayout.setOnClickListener(this);
        userImageLayout.setOnClickListener(this);
        stickerLayout.setOnClickListener(this);
        textLayout.setOnClickListener(this);
        centerLayout.setOnClickListener(this);
        textEditLayout = findViewById(R.id.lay_textEdit);
        fadeIn = FontUtils.getFadeInAnimation(this);
        fadeOut = FontUtils.getFadeOutAnimation(this);
        // The array order must match the "ffont1" to "ffont52" numbering, because
        // highlightFontView matches by view id and onClick passes the font of the same number.
        textViews[0] = findViewById(R.id.txt1);
        textViews[1] = findViewById(R.id.txt2);
        textViews[2] = findViewById(R.id.txt3);
        textViews[3] = findViewById(R.id.txt4);
        textViews[4] = findViewById(R.id.txt5);
        textViews[5] = findViewById(R.id.txt6);
        textViews[6] = findViewById(R.id.txt7);
        textViews[7] = findViewById(R.id.txt8);
        textViews[8] = findViewById(R.id.txt9);
        textViews[9] = findViewById(R.id.txt10);
        textViews[10] = findViewById(R.id.txt11);
        textViews[11] = findViewById(R.id.txt12);
        textViews[12] = findViewById(R.id.txt13);
        textViews[13] = findViewById(R.id.txt14);
        textViews[14] = findViewById(R.id.txt15);
        textViews[15] = findViewById(R.id.txt16);
        textViews[16] = findViewById(R.id.txt17);
        textViews[17] = findViewById(R.id.txt18);
        textViews[18] = findViewById(R.id.txt19);
        textViews[19] = findViewById(R.id.txt20);
        textViews[20] = findViewById(R.id.txt21);
        textViews[21] = findViewById(R.id.txt22);
        textViews[22] = findViewById(R.id.txt23);
        textViews[23] = findViewById(R.id.txt24);
        textViews[24] = findViewById(R.id.txt25);
        textViews[25] = findViewById(R.id.txt26);
        textViews[26] = findViewById(R.id.txt27);
        textViews[27] = findViewById(R.id.txt28);
        textViews[28] = findViewById(R.id.txt29);
        textViews[29] = findViewById(R.id.txt30);
        textViews[30] = findViewById(R.id.txt31);
        textViews[31] = findViewById(R.id.txt32);
        textViews[32] = findViewById(R.id.txt33);
        textViews[33] = findViewById(R.id.txt34);
        textViews[34] = findViewById(R.id.txt35);
        textViews[35] = findViewById(R.id.txt36);
        textViews[36] = findViewById(R.id.txt37);
        textViews[37] = findViewById(R.id.txt38);
        textViews[38] = findViewById(R.id.txt39);
        textViews[39] = findViewById(R.id.txt40);
        textViews[40] = findViewById(R.id.txt41);
        textViews[41] = findViewById(R.id.txt42);
        textViews[42] = findViewById(R.id.txt43);
        textViews[43] = findViewById(R.id.txt44);
        textViews[44] = findViewById(R.id.txt45);
        textViews[45] = findViewById(R.id.txt46);
        textViews[46] = findViewById(R.id.txt47);
        textViews[47] = findViewById(R.id.txt48);
        textViews[48] = findViewById(R.id.txt49);
        textViews[49] = findViewById(R.id.txt50);
        textViews[50] = findViewById(R.id.txt51);
        textViews[51] = findViewById(R.id.txt52);
        ((TextView) findViewById(R.id.txt1)).setTypeface(FontUtils.getAssetTypeface(this, "ffont1.ttf"));
        ((TextView) findViewById(R.id.txt2)).setTypeface(FontUtils.getAssetTypeface(this, "ffont2.ttf"));
        ((TextView) findViewById(R.id.txt3)).setTypeface(FontUtils.getAssetTypeface(this, "ffont3.ttf"));
        ((TextView) findViewById(R.id.txt4)).setTypeface(FontUtils.getAssetTypeface(this, "ffont4.ttf"));
        ((TextView) findViewById(R.id.txt5)).setTypeface(FontUtils.getAssetTypeface(this, "ffont5.ttf"));
        ((TextView) findViewById(R.id.txt6)).setTypeface(FontUtils.getAssetTypeface(this, "ffont6.ttf"));
        ((TextView) findViewById(R.id.txt7)).setTypeface(FontUtils.getAssetTypeface(this, "ffont7.ttf"));
        ((TextView) findViewById(R.id.txt8)).setTypeface(FontUtils.getAssetTypeface(this, "ffont8.ttf"));
        ((TextView) findViewById(R.id.txt9)).setTypeface(FontUtils.getAssetTypeface(this, "ffont9.ttf"));
        ((TextView) findViewById(R.id.txt10)).setTypeface(FontUtils.getAssetTypeface(this, "ffont10.ttf"));
        ((TextView) findViewById(R.id.txt11)).setTypeface(FontUtils.getAssetTypeface(this, "ffont11.ttf"));
        ((TextView) findViewById(R.id.txt12)).setTypeface(FontUtils.getAssetTypeface(this, "ffont12.ttf"));
        ((TextView) findViewById(R.id.txt13)).setTypeface(FontUtils.getAssetTypeface(this, "ffont13.ttf"));
        ((TextView) findViewById(R.id.txt14)).setTypeface(FontUtils.getAssetTypeface(this, "ffont14.ttf"));
        ((TextView) findViewById(R.id.txt15)).setTypeface(FontUtils.getAssetTypeface(this, "ffont15.ttf"));
        ((TextView) findViewById(R.id.txt16)).setTypeface(FontUtils.getAssetTypeface(this, "ffont16.ttf"));
        ((TextView) findViewById(R.id.txt17)).setTypeface(FontUtils.getAssetTypeface(this, "ffont17.ttf"));
        ((TextView) findViewById(R.id.txt18)).setTypeface(FontUtils.getAssetTypeface(this, "ffont18.ttf"));
        ((TextView) findViewById(R.id.txt19)).setTypeface(FontUtils.getAssetTypeface(this, "ffont19.ttf"));
        ((TextView) findViewById(R.id.txt20)).setTypeface(FontUtils.getAssetTypeface(this, "ffont20.ttf"));
        ((TextView) findViewById(R.id.txt21)).setTypeface(FontUtils.getAssetTypeface(this, "ffont21.ttf"));
        ((TextView) findViewById(R.id.txt22)).setTypeface(FontUtils.getAssetTypeface(this, "ffont22.ttf"));
        ((TextView) findViewById(R.id.txt23)).setTypeface(FontUtils.getAssetTypeface(this, "ffont23.ttf"));
        ((TextView) findViewById(R.id.txt24)).setTypeface(FontUtils.getAssetTypeface(this, "ffont24.ttf"));
        ((TextView) findViewById(R.id.txt25)).setTypeface(FontUtils.getAssetTypeface(this, "ffont25.ttf"));
        ((TextView) findViewById(R.id.txt26)).setTypeface(FontUtils.getAssetTypeface(this, "ffont26.ttf"));
        ((TextView) findViewById(R.id.txt27)).setTypeface(FontUtils.getAssetTypeface(this, "ffont27.ttf"));
        ((TextView) findViewById(R.id.txt28)).setTypeface(FontUtils.getAssetTypeface(this, "ffont28.ttf"));
        ((TextView) findViewById(R.id.txt29)).setTypeface(FontUtils.getAssetTypeface(this, "ffont29.ttf"));
        ((TextView) findViewById(R.id.txt30)).setTypeface(FontUtils.getAssetTypeface(this, "ffont30.ttf"));
        ((TextView) findViewById(R.id.txt31)).setTypeface(FontUtils.getAssetTypeface(this, "ffont31.ttf"));
        ((TextView) findViewById(R.id.txt32)).setTypeface(FontUtils.getAssetTypeface(this, "ffont32.ttf"));
        ((TextView) findViewById(R.id.txt33)).setTypeface(FontUtils.getAssetTypeface(this, "ffont33.ttf"));
        ((TextView) findViewById(R.id.txt34)).setTypeface(FontUtils.getAssetTypeface(this, "ffont34.ttf"));
        ((TextView) findViewById(R.id.txt35)).setTypeface(FontUtils.getAssetTypeface(this, "ffont35.ttf"));
        ((TextView) findViewById(R.id.txt36)).setTypeface(FontUtils.getAssetTypeface(this, "ffont36.ttf"));
        ((TextView) findViewById(R.id.txt37)).setTypeface(FontUtils.getAssetTypeface(this, "ffont37.ttf"));
        ((TextView) findViewById(R.id.txt38)).setTypeface(FontUtils.getAssetTypeface(this, "ffont38.ttf"));
        ((TextView) findViewById(R.id.txt39)).setTypeface(FontUtils.getAssetTypeface(this, "ffont39.ttf"));
        ((TextView) findViewById(R.id.txt40)).setTypeface(FontUtils.getAssetTypeface(this, "ffont40.ttf"));
        ((TextView) findViewById(R.id.txt41)).setTypeface(FontUtils.getAssetTypeface(this, "ffont41.ttf"));
        ((TextView) findViewById(R.id.txt42)).setTypeface(FontUtils.getAssetTypeface(this, "ffont42.ttf"));
        ((TextView) findViewById(R.id.txt43)).setTypeface(FontUtils.getAssetTypeface(this, "ffont43.ttf"));
        ((TextView) findViewById(R.id.txt44)).setTypeface(FontUtils.getAssetTypeface(this, "ffont44.ttf"));
        ((TextView) findViewById(R.id.txt45)).setTypeface(FontUtils.getAssetTypeface(this, "ffont45.ttf"));
        ((TextView) findViewById(R.id.txt46)).setTypeface(FontUtils.getAssetTypeface(this, "ffont46.ttf"));
        ((TextView) findViewById(R.id.txt47)).setTypeface(FontUtils.getAssetTypeface(this, "ffont47.ttf"));
        ((TextView) findViewById(R.id.txt48)).setTypeface(FontUtils.getAssetTypeface(this, "ffont48.ttf"));
        ((TextView) findViewById(R.id.txt49)).setTypeface(FontUtils.getAssetTypeface(this, "ffont49.ttf"));
        ((TextView) findViewById(R.id.txt50)).setTypeface(FontUtils.getAssetTypeface(this, "ffont50.ttf"));
        ((TextView) findViewById(R.id.txt51)).setTypeface(FontUtils.getAssetTypeface(this, "ffont51.ttf"));
        ((TextView) findViewById(R.id.txt52)).setTypeface(FontUtils.getAssetTypeface(this, "ffont52.ttf"));
        // Every font label routes to onClick, where the txtN cases highlight that label and apply
        // "ffontN.ttf" to bordered text stickers.
        findViewById(R.id.txt1).setOnClickListener(this);
        findViewById(R.id.txt2).setOnClickListener(this);
        findViewById(R.id.txt3).setOnClickListener(this);
        findViewById(R.id.txt4).setOnClickListener(this);
        findViewById(R.id.txt5).setOnClickListener(this);
        findViewById(R.id.txt6).setOnClickListener(this);
        findViewById(R.id.txt7).setOnClickListener(this);
        findViewById(R.id.txt8).setOnClickListener(this);
        findViewById(R.id.txt9).setOnClickListener(this);
        findViewById(R.id.txt10).setOnClickListener(this);
        findViewById(R.id.txt11).setOnClickListener(this);
        findViewById(R.id.txt12).setOnClickListener(this);
        findViewById(R.id.txt13).setOnClickListener(this);
        findViewById(R.id.txt14).setOnClickListener(this);
        findViewById(R.id.txt15).setOnClickListener(this);
        findViewById(R.id.txt16).setOnClickListener(this);
        findViewById(R.id.txt17).setOnClickListener(this);
        findViewById(R.id.txt18).setOnClickListener(this);
        findViewById(R.id.txt19).setOnClickListener(this);
        findViewById(R.id.txt20).setOnClickListener(this);
        findViewById(R.id.txt21).setOnClickListener(this);
        findViewById(R.id.txt22).setOnClickListener(this);
        findViewById(R.id.txt23).setOnClickListener(this);
        findViewById(R.id.txt24).setOnClickListener(this);
        findViewById(R.id.txt25).setOnClickListener(this);
        findViewById(R.id.txt26).setOnClickListener(this);
        findViewById(R.id.txt27).setOnClickListener(this);
        findViewById(R.id.txt28).setOnClickListener(this);
        findViewById(R.id.txt29).setOnClickListener(this);
        findViewById(R.id.txt30).setOnClickListener(this);
        findViewById(R.id.txt31).setOnClickListener(this);
        findViewById(R.id.txt32).setOnClickListener(this);
        findViewById(R.id.txt33).setOnClickListener(this);
        findViewById(R.id.txt34).setOnClickListener(this);
        findViewById(R.id.txt35).setOnClickListener(this);
        findViewById(R.id.txt36).setOnClickListener(this);
        findViewById(R.id.txt37).setOnClickListener(this);
        findViewById(R.id.txt38).setOnClickListener(this);
        findViewById(R.id.txt39).setOnClickListener(this);
        findViewById(R.id.txt40).setOnClickListener(this);
        findViewById(R.id.txt41).setOnClickListener(this);
        findViewById(R.id.txt42).setOnClickListener(this);
        findViewById(R.id.txt43).setOnClickListener(this);
        findViewById(R.id.txt44).setOnClickListener(this);
        findViewById(R.id.txt45).setOnClickListener(this);
        findViewById(R.id.txt46).setOnClickListener(this);
        findViewById(R.id.txt47).setOnClickListener(this);
        findViewById(R.id.txt48).setOnClickListener(this);
        findViewById(R.id.txt49).setOnClickListener(this);
        findViewById(R.id.txt50).setOnClickListener(this);
        findViewById(R.id.txt51).setOnClickListener(this);
        findViewById(R.id.txt52).setOnClickListener(this);
        // seekBar2 sets text alpha; its listener case also stores the value in alphaProgress for
        // onTouchUp.
        textAlphaSeekBar = findViewById(R.id.seekBar2);
        textAlphaSeekBar.setOnSeekBarChangeListener(this);
        colorPicker = findViewById(R.id.picker);
        secondColorPicker = findViewById(R.id.picker1);
        colorLayout = findViewById(R.id.lay_color);
        hueLayout = findViewById(R.id.lay_hue);
        // Starting state: the background tool is shown as selected, the transform bars are hidden
        // and the background panel is invisible until toggled.
        seekbarContainer.setVisibility(View.GONE);
        backgroundLayout.setBackgroundColor(getResources().getColor(R.color.selctr));
        effectsLayout.setVisibility(View.INVISIBLE);
        userImageLayout.setBackgroundResource(R.drawable.trans);
        textLayout.setBackgroundResource(R.drawable.trans);
        stickerLayout.setBackgroundResource(R.drawable.trans);
    }

    /**
     * Clears every toolbar highlight and closes the sticker and text panels, then hides all
     * sticker borders. Since edits only reach bordered stickers, after this call no bar or colour
     * change alters any sticker until one is touched again.
     */
    public final void deselectAll() {
        backgroundLayout.setBackgroundResource(R.drawable.trans);
        userImageLayout.setBackgroundResource(R.drawable.trans);
        textLayout.setBackgroundResource(R.drawable.trans);
        stickerLayout.setBackgroundResource(R.drawable.trans);
        quotesLayout.setBackgroundResource(R.drawable.trans);
        stickerPanelLayout.setVisibility(View.INVISIBLE);
        // The fade-out is started only when the panel is showing, so an already hidden panel is
        // not animated.
        if (textEditLayout.getVisibility() == View.VISIBLE) {
            textEditLayout.startAnimation(fadeOut);
            textEditLayout.setVisibility(View.GONE);
            bottomMenuButton.startAnimation(fadeOut);
            bottomMenuButton.setVisibility(View.GONE);
        }
        clearStickerBorders();
    }

    /**
     * Opens the text editor for a new text sticker with request code 908. It passes a 200 by 200
     * dp box centred in stickerContainer and default style values; onActivityResult builds the
     * sticker from what comes back.
     */
    public final void openTextEditor() {
        Intent intent = new Intent(this, TextActivity.class);
        Bundle extras = new Bundle();
        // Centring: e.g. a 1080 px wide container with dpToPx(this, 100) = 300 gives X = 540 - 300
        // = 240, so the 600 px box spans 240 to 840.
        extras.putInt("X", stickerContainer.getWidth() / 2 - DimenUtils.dpToPx(this, 100));
        extras.putInt("Y", stickerContainer.getHeight() / 2 - DimenUtils.dpToPx(this, 100));
        extras.putInt("wi", DimenUtils.dpToPx(this, 200));
        extras.putInt("he", DimenUtils.dpToPx(this, 200));
        extras.putString("text", "");
        extras.putString("fontName", "");
        extras.putInt("tColor", Color.BLACK);
        extras.putInt("tAlpha", 100);
        extras.putInt("shadowColor", Color.WHITE);
        extras.putInt("shadowProg", 0);
        extras.putInt("bgDrawable", 0);
        extras.putInt("bgColor", Color.BLACK);
        extras.putInt("bgAlpha", 0);
        extras.putFloat("rotation", 0.0f);
        // The "view" extra is the only one the double-tap path in onDoubleTap does not send.
        extras.putString("view", "mosaic");
        intent.putExtras(extras);
        startActivityForResult(intent, 908);
    }

    /**
     * Hides the border on every text and photo sticker. The visible border is the only selection
     * mark the edit loops read, so this deselects everything.
     */
    public void clearStickerBorders() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof TextStickerView) ((TextStickerView) child).setBorderVisibility(false);
            if (child instanceof StickerView) ((StickerView) child).setBorderVisibility(false);
        }
    }

    /**
     * Shows a modal wait dialog and writes resultBitmap on a new thread. resultBitmap must be set
     * before the call, and saveImage dismisses the dialog on both success and failure.
     */
    public final void saveCard(boolean asPng) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.plzwait));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The dialog is shown before the worker starts, so the worker always has a showing dialog
        // to dismiss.
        new Thread(() -> saveImage(asPng, progressDialog)).start();
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (saveSuccess) {
                }
            }
        });
    }

    /**
     * Adds a colour or type sticker and opens the sticker transform bars. The bars are first reset
     * to their neutral values (X 45, Y 45, Z 180, scale 10), which are also the values
     * addStickerView stores in the new sticker.
     */
    public final void addSticker(String sticker, int color) {
        xRotateSeekBar.setProgress(45);
        yRotateSeekBar.setProgress(45);
        zRotateSeekBar.setProgress(180);
        scaleSeekBar.setProgress(10);
        stickerType = sticker;
        // A "white" sticker gets the colour picker panel and any other type gets the hue bar;
        // onTouchUp makes the same choice from the sticker's stored colour type.
        if (stickerType.equals("white")) {
            colorLayout.setVisibility(View.VISIBLE);
            hueLayout.setVisibility(View.GONE);
        } else {
            colorLayout.setVisibility(View.GONE);
            hueLayout.setVisibility(View.VISIBLE);
        }
        effectsLayout.setVisibility(View.GONE);
        textEditLayout.setVisibility(View.GONE);
        bottomMenuButton.setVisibility(View.GONE);
        // The fade-in runs only when the bars were hidden, so repeated adds do not restart the
        // animation.
        if (seekbarContainer.getVisibility() == View.GONE) {
            seekbarContainer.setVisibility(View.VISIBLE);
            seekbarContainer.startAnimation(fadeIn);
            upDownButton.setVisibility(View.VISIBLE);
            upDownButton.startAnimation(fadeIn);
        }
        // No bitmap is passed, so the sticker is drawn from the colour/resource value alone.
        addStickerView(color, null);
    }

    /**
     * Makes a bitmap the card background and resizes mainLayout to it. The captured card later
     * takes exactly the scaled background's size.
     */
    public final void setBackground(Bitmap bitmap) {
        // Scaling uses canvasWidth and canvasHeight, which are 0 until onCreate sets them; every
        // call here happens after that.
        Bitmap scaledBitmap = FontUtils.scaleBitmap(bitmap, (int) canvasWidth, (int) canvasHeight);
        mainLayout.getLayoutParams().width = scaledBitmap.getWidth();
        mainLayout.getLayoutParams().height = scaledBitmap.getHeight();
        mainLayout.postInvalidate();
        // Changing LayoutParams fields in place has no effect until a layout pass is requested.
        mainLayout.requestLayout();
        backgroundImage.setImageBitmap(scaledBitmap);
    }

    /**
     * Colours the tapped font label with the main colour and all others white, so only one label
     * shows as chosen.
     */
    public void highlightFontView(int textResId) {
        for (int i = 0; i < textViews.length; i++) {
            if (textViews[i].getId() == textResId) {
                textViews[i].setTextColor(getResources().getColor(R.color.maincolor));
            } else {
                textViews[i].setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Every bordered text sticker gets the font, so when several carry borders they all change
     * together.
     */
    public final void applyFontToSelected(String fontName) {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof TextStickerView) {
                TextStickerView textStickerView = (TextStickerView) child;
                if (textStickerView.getBorderVisibility()) {
                    textStickerView.setTextFont(fontName);
                }
            }
        }
    }

    /**
     * Yes finishes the editor without saving; No only closes the dialog.
     */
    public final void showExitDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.exit_alert))
                .setMessage(getResources().getString(R.string.leavepage_alert))
                .setIcon(getResources().getDrawable(android.R.drawable.ic_dialog_alert))
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Opens the four sticker transform bars and flips the toggle icon to the down arrow.
     */
    public final void showTopMenu() {
        xRotateLayout.setVisibility(View.VISIBLE);
        yRotateLayout.setVisibility(View.VISIBLE);
        zRotateLayout.setVisibility(View.VISIBLE);
        scaleLayout.setVisibility(View.VISIBLE);
        upDownButton.setBackgroundResource(R.drawable.ic_menudown);
    }

    public final void showBottomMenu() {
        xTransLayout.setVisibility(View.VISIBLE);
        yTransLayout.setVisibility(View.VISIBLE);
        // The Z bar for text stays hidden even when the bottom menu opens; only X, Y and curve are
        // shown.
        zTransLayout.setVisibility(View.GONE);
        curveTransformLayout.setVisibility(View.VISIBLE);
        bottomMenuButton.setBackgroundResource(R.drawable.ic_menudown);
    }

    /**
     * Sends a colour to every bordered sticker of either kind: text stickers recolour their text
     * and photo stickers take it through setColor. The colour pickers, the colour dialog and
     * onCreate all funnel through here.
     */
    public final void applyColorToSelected(int color) {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof TextStickerView) {
                TextStickerView textStickerView = (TextStickerView) child;
                if (textStickerView.getBorderVisibility()) {
                    textStickerView.setTextColor(color);
                }
            }
            if (child instanceof StickerView) {
                StickerView stickerView = (StickerView) child;
                if (stickerView.getBorderVisibility()) {
                    stickerView.setColor(color);
                }
            }
        }
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap of the view's current size by drawing it on a
     * canvas. A view with zero width or height makes Bitmap.createBitmap throw; the finally block
     * still runs and the exception goes to the caller.
     */
    public final Bitmap captureView(View view) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                    Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
        } finally {
            // Releases any drawing cache the view may hold, whether drawing succeeded or not.
            view.destroyDrawingCache();
        }
        return bitmap;
    }

    /**
     * Called back by the crop screen through the static listener set in onActivityResult. It
     * resets the sticker bars to neutral, closes the other panels and adds the cropped image as a
     * photo sticker.
     */
    @Override
    public void onCropRequested() {
        xRotateSeekBar.setProgress(45);
        yRotateSeekBar.setProgress(45);
        zRotateSeekBar.setProgress(180);
        scaleSeekBar.setProgress(10);
        effectsLayout.setVisibility(View.GONE);
        textEditLayout.setVisibility(View.GONE);
        if (seekbarContainer.getVisibility() == View.GONE) {
            seekbarContainer.setVisibility(View.VISIBLE);
            seekbarContainer.startAnimation(fadeIn);
            upDownButton.setVisibility(View.VISIBLE);
            upDownButton.startAnimation(fadeIn);
        }
        // The cropped bitmap is read from a static field of the crop screen, so it must be set
        // there before this callback fires; the colour value 0 marks a bitmap sticker.
        addStickerView(0, MaskCropingActivity.croppedBitmap);
    }

    /**
     * Routes every returned result. With RESULT_OK, 908 (text editor) and 906 (quotes) add or
     * update a text sticker, 907 (gallery) and 905 (camera) open the crop screen. Without
     * RESULT_OK, 809 finishes and saves the card and 908 ends a pending double-tap edit.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result first hides the sticker transform bars and their toggle.
        if (resultCode == RESULT_OK) {
            seekbarContainer.setVisibility(View.GONE);
            upDownButton.setVisibility(View.GONE);
            // The text and camera codes pass even with null data; any other code with null data,
            // such as a gallery result, falls to the "pick an image" dialog below.
            if (data != null ||
                    requestCode == 905 ||
                    requestCode == 908 ||
                    requestCode == 906) {
                // Each extra has a default, e.g. a missing "tColor" gives #4149b6 and a missing
                // "shadowProg" gives 5, matching the defaults addTextSticker uses for quotes.
                if (requestCode == 908 || requestCode == 906) {
                    Bundle extras = data.getExtras();
                    TextInfo textInfo = new TextInfo();
                    textInfo.setXPos(extras.getInt("X", 0));
                    textInfo.setYPos(extras.getInt("Y", 0));
                    textInfo.setWidth(extras.getInt("wi", DimenUtils.dpToPx(this, 200)));
                    textInfo.setHeight(extras.getInt("he", DimenUtils.dpToPx(this, 200)));
                    textInfo.setText(extras.getString("text", ""));
                    textInfo.setFontName(extras.getString("fontName", ""));
                    textInfo.setTextColor(extras.getInt("tColor", Color.parseColor("#4149b6")));
                    textInfo.setTextAlpha(extras.getInt("tAlpha", 100));
                    textInfo.setShadowColor(extras.getInt("shadowColor", Color.parseColor("#7641b6")));
                    textInfo.setShadowProg(extras.getInt("shadowProg", 5));
                    textInfo.setBgColor(extras.getInt("bgColor", 0));
                    textInfo.setBgDrawable(extras.getString("bgDrawable", "0"));
                    textInfo.setBgAlpha(extras.getInt("bgAlpha", 255));
                    textInfo.setRotation(extras.getFloat("rotation", 0.0f));
                    // A double-tap edit rewrites the last child of stickerContainer, the one
                    // onDoubleTap read its TextInfo from. The rotation and curve progress are
                    // copied from it, so edited text keeps its 3D pose.
                    if (pendingEdit) {
                        textInfo.setXRotateProg(((TextStickerView) stickerContainer.getChildAt(stickerContainer.getChildCount() - 1)).getXRotateProg());
                        textInfo.setYRotateProg(((TextStickerView) stickerContainer.getChildAt(stickerContainer.getChildCount() - 1)).getYRotateProg());
                        textInfo.setZRotateProg(((TextStickerView) stickerContainer.getChildAt(stickerContainer.getChildCount() - 1)).getZRotateProg());
                        textInfo.setCurveRotateProg(((TextStickerView) stickerContainer.getChildAt(stickerContainer.getChildCount() - 1)).getCurveRotateProg());
                        xTransSeekBar.setProgress(((TextStickerView) stickerContainer.getChildAt(stickerContainer.getChildCount() - 1)).getXRotateProg());
                        yTransSeekBar.setProgress(((TextStickerView) stickerContainer.getChildAt(stickerContainer.getChildCount() - 1)).getYRotateProg());
                        zTransSeekBar.setProgress(((TextStickerView) stickerContainer.getChildAt(stickerContainer.getChildCount() - 1)).getZRotateProg());
                        // A stored curve of 0 means "never curved" and maps to 250, the bar
                        // position that gives applyCurve(250 - 250, 250), i.e. no bend.
                        curveSeekBar.setProgress(textInfo.getCurveRotateProg() == 0 ? 250 : textInfo.getCurveRotateProg());
                        ((TextStickerView) stickerContainer.getChildAt(stickerContainer.getChildCount() - 1)).setTextInfo(textInfo, false);
                        int count = stickerContainer.getChildCount();
                        if (count != 0) {
                            View lastChild = stickerContainer.getChildAt(count - 1);
                            if (lastChild instanceof TextStickerView) {
                                TextStickerView textStickerView = (TextStickerView) lastChild;
                                // The border is switched off and back on, so the edited sticker
                                // ends up bordered and thus selected for the bars.
                                textStickerView.setBorderVisibility(false);
                                if (!textStickerView.getBorderVisibility()) {
                                    textStickerView.setBorderVisibility(true);
                                }
                            }
                        }
                        // The edit is finished, so the next text result adds a new sticker again.
                        pendingEdit = false;
                    } else {
                        // New text starts neutral: rotation bars at 45, 45 and 180 and curve at
                        // 250, each giving an offset of 0 in onProgressChanged.
                        textInfo.setXRotateProg(45);
                        textInfo.setYRotateProg(45);
                        textInfo.setZRotateProg(180);
                        textInfo.setCurveRotateProg(0);
                        xTransSeekBar.setProgress(45);
                        yTransSeekBar.setProgress(45);
                        zTransSeekBar.setProgress(180);
                        curveSeekBar.setProgress(250);
                        // The view is added to the container before it gets its TextInfo, so it is
                        // a child when setTextInfo runs; setParentSize then gives it mainLayout's
                        // measured size.
                        final TextStickerView textStickerView = new TextStickerView(this);
                        stickerContainer.addView(textStickerView);
                        textStickerView.setTextInfo(textInfo, false);
                        textStickerView.setOnTextStickerListener(this);
                        textStickerView.setBorderVisibility(false);
                        // The new sticker is the last child, so the check below borders it and
                        // makes it the target of the text bars.
                        textStickerView.setParentSize(mainLayout.getWidth(), mainLayout.getHeight());
                        int count = stickerContainer.getChildCount();
                        if (count != 0) {
                            View lastChild = stickerContainer.getChildAt(count - 1);
                            if (lastChild instanceof TextStickerView) {
                                TextStickerView lastSticker = (TextStickerView) lastChild;
                                if (!lastSticker.getBorderVisibility()) {
                                    lastSticker.setBorderVisibility(true);
                                }
                            }
                        }
                    }
                    // Opens the text panel and marks the text tool, unless the panel is already
                    // showing.
                    if (textEditLayout.getVisibility() == View.GONE) {
                        backgroundLayout.setBackgroundResource(R.drawable.trans);
                        textLayout.setBackgroundColor(getResources().getColor(R.color.selctr));
                        stickerLayout.setBackgroundResource(R.drawable.trans);
                        textEditLayout.setVisibility(View.VISIBLE);
                        textEditLayout.startAnimation(fadeIn);
                        bottomMenuButton.setVisibility(View.VISIBLE);
                        bottomMenuButton.startAnimation(fadeIn);
                    }
                }
                try {
                    // The gallery URI goes as a string under "ImageUri". The static listener must
                    // point here before the crop screen starts, because the crop screen reports
                    // through onCropRequested.
                    if (requestCode == 907 && data.getData() != null) {
                        Uri uri = data.getData();
                        nextIntent = new Intent(this, MaskCropingActivity.class);
                        nextIntent.putExtra("ImageUri", uri.toString());
                        // Assigning the static listener ties the crop screen to this instance; a
                        // newer editor instance would replace it.
                        MaskCropingActivity.listener = this;
                        startActivity(nextIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The camera wrote into captureFile, so a file URI for it goes to the crop screen
                // as a Parcelable under "CaptureImageUri", not as a string.
                if (requestCode == 905) {
                    Uri photoUri = Uri.fromFile(captureFile);
                    nextIntent = new Intent(this, MaskCropingActivity.class);
                    nextIntent.putExtra("CaptureImageUri", photoUri);
                    MaskCropingActivity.listener = this;
                    startActivity(nextIntent);
                }
            } else {
                // Reached when a non-text request returns with no data, e.g. a gallery pick that
                // came back empty; the dialog just explains and closes.
                AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog);
                builder.setMessage(FontUtils.getStyledString(this, typeface, R.string.picUpImg));
                builder.setPositiveButton(FontUtils.getStyledString(this, typeface, R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        } else if (requestCode == 809) {
            // Same finish-and-save as the Done button, except the logo is always stamped here and
            // the purchase preference is not read.
            capturedBitmap = captureView(mainLayout);
            logoLayout.setVisibility(View.VISIBLE);
            logoLayout.setDrawingCacheEnabled(true);
            Bitmap logoBitmap = Bitmap.createBitmap(logoLayout.getDrawingCache());
            logoLayout.setDrawingCacheEnabled(false);
            logoLayout.setVisibility(View.INVISIBLE);
            // The capture and the logo snapshot are combined by DimenUtils.mergeBitmaps into the
            // bitmap saveCard writes.
            resultBitmap = DimenUtils.mergeBitmaps(capturedBitmap, logoBitmap);
            saveCard(true);
        } else if (requestCode == 908) {
            // The user left the editor opened by a double tap, so the next text result must add a
            // new sticker instead of replacing the last one.
            pendingEdit = false;
        }
    }

    /**
     * Also the ad manager's close callback, so it can fire for an ad as well as after a save. It
     * starts nextIntent if one is set, otherwise the share screen with the saved path, and does
     * nothing when neither is available.
     */
    @Override
    public void onAdClosed() {
        Intent intent = nextIntent;
        if (intent == null) {
            // The share screen gets the saved file path under the "goryerTamar" extra.
            if (nextActivityClass != null && !savedPath.isEmpty()) {
                intent = new Intent(getApplicationContext(), nextActivityClass);
                intent.putExtra("goryerTamar", savedPath);
            } else {
                return;
            }
        }
        startActivity(intent);
    }

    /**
     * Back closes the topmost open panel or clears the toolbar highlights. Whichever branch runs,
     * the exit confirmation is shown afterwards.
     */
    @Override
    public void onBackPressed() {
        // The checks run from the text panel down to the effects panel, so only the first open
        // panel is closed per press.
        if (textEditLayout.getVisibility() == View.VISIBLE) {
            textEditLayout.startAnimation(fadeOut);
            textEditLayout.setVisibility(View.GONE);
            bottomMenuButton.startAnimation(fadeOut);
            bottomMenuButton.setVisibility(View.GONE);
        } else if (stickerPanelLayout.getVisibility() == View.VISIBLE) {
            stickerPanelLayout.setVisibility(View.GONE);
            stickerLayout.setBackgroundResource(R.drawable.trans);
        } else if (effectsLayout.getVisibility() == View.VISIBLE) {
            effectsLayout.startAnimation(fadeOut);
            effectsLayout.setVisibility(View.GONE);
        } else {
            backgroundLayout.setBackgroundResource(R.drawable.trans);
            textLayout.setBackgroundResource(R.drawable.trans);
            stickerLayout.setBackgroundResource(R.drawable.trans);
            userImageLayout.setBackgroundResource(R.drawable.trans);
        }
        showExitDialog();
    }

    /**
     * Central click router for the toolbar, the Done and back buttons, the colour buttons, both
     * menu toggles, the empty card area and the 52 font labels. Most toolbar cases clear sticker
     * borders and close the other panels before opening their own.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Photo tool: closes every other panel, marks this tool and offers camera or gallery;
            // the chosen image reaches the card through the crop screen and onCropRequested.
            case R.id.user_image:
                clearStickerBorders();
                seekbarContainer.setVisibility(View.GONE);
                effectsLayout.setVisibility(View.GONE);
                stickerPanelLayout.setVisibility(View.GONE);
                upDownButton.setVisibility(View.GONE);
                userImageLayout.setBackgroundColor(getResources().getColor(R.color.selctr));
                textLayout.setBackgroundResource(R.drawable.trans);
                backgroundLayout.setBackgroundResource(R.drawable.trans);
                stickerLayout.setBackgroundResource(R.drawable.trans);
                quotesLayout.setBackgroundResource(R.drawable.trans);
                if (textEditLayout.getVisibility() == View.VISIBLE) {
                    textEditLayout.startAnimation(fadeOut);
                    textEditLayout.setVisibility(View.GONE);
                    bottomMenuButton.startAnimation(fadeOut);
                    bottomMenuButton.setVisibility(View.GONE);
                }
                showImageSourceDialog();
                break;
            case R.id.add_text:
                clearStickerBorders();
                seekbarContainer.setVisibility(View.GONE);
                upDownButton.setVisibility(View.GONE);
                effectsLayout.setVisibility(View.GONE);
                stickerPanelLayout.setVisibility(View.GONE);
                backgroundLayout.setBackgroundResource(R.drawable.trans);
                quotesLayout.setBackgroundResource(R.drawable.trans);
                userImageLayout.setBackgroundResource(R.drawable.trans);
                stickerLayout.setBackgroundResource(R.drawable.trans);
                textLayout.setBackgroundResource(R.drawable.trans);
                stickerPanelLayout.setBackgroundResource(R.drawable.trans);
                // Text tool: no panel opens here; the editor screen returns through request 908
                // and onActivityResult shows the text panel.
                openTextEditor();
                break;
            case R.id.add_sticker:
                clearStickerBorders();
                seekbarContainer.setVisibility(View.GONE);
                upDownButton.setVisibility(View.GONE);
                effectsLayout.setVisibility(View.GONE);
                backgroundLayout.setBackgroundResource(R.drawable.trans);
                userImageLayout.setBackgroundResource(R.drawable.trans);
                textLayout.setBackgroundResource(R.drawable.trans);
                quotesLayout.setBackgroundResource(R.drawable.trans);
                if (textEditLayout.getVisibility() == View.VISIBLE) {
                    textEditLayout.startAnimation(fadeOut);
                    textEditLayout.setVisibility(View.GONE);
                    bottomMenuButton.startAnimation(fadeOut);
                    bottomMenuButton.setVisibility(View.GONE);
                }
                // The sticker tool toggles: a second tap closes the panel and clears the
                // highlight.
                if (stickerPanelLayout.getVisibility() == View.VISIBLE) {
                    stickerLayout.setBackgroundResource(R.drawable.trans);
                    stickerPanelLayout.startAnimation(fadeOut);
                    stickerPanelLayout.setVisibility(View.GONE);
                } else {
                    stickerLayout.setBackgroundColor(getResources().getColor(R.color.selctr));
                    stickerPanelLayout.setVisibility(View.VISIBLE);
                    stickerPanelLayout.startAnimation(fadeIn);
                }
                break;
            case R.id.add_Quotes:
                clearStickerBorders();
                seekbarContainer.setVisibility(View.GONE);
                effectsLayout.setVisibility(View.GONE);
                stickerPanelLayout.setVisibility(View.GONE);
                upDownButton.setVisibility(View.GONE);
                quotesLayout.setBackgroundColor(getResources().getColor(R.color.selctr));
                textLayout.setBackgroundResource(R.drawable.trans);
                backgroundLayout.setBackgroundResource(R.drawable.trans);
                stickerLayout.setBackgroundResource(R.drawable.trans);
                userImageLayout.setBackgroundResource(R.drawable.trans);
                if (textEditLayout.getVisibility() == View.VISIBLE) {
                    textEditLayout.startAnimation(fadeOut);
                    textEditLayout.setVisibility(View.GONE);
                    bottomMenuButton.startAnimation(fadeOut);
                    bottomMenuButton.setVisibility(View.GONE);
                }
                // The quote picker starts with an empty "text" extra and returns through request
                // 906, which follows the same text sticker path as the text editor.
                Intent quotesIntent = new Intent(this, ChooseQuotesActivity.class);
                Bundle quotesExtras = new Bundle();
                quotesExtras.putString("text", "");
                quotesIntent.putExtras(quotesExtras);
                startActivityForResult(quotesIntent, 906);
                break;
            case R.id.select_backgnd:
                clearStickerBorders();
                seekbarContainer.setVisibility(View.GONE);
                upDownButton.setVisibility(View.GONE);
                // The background tool toggles the effects panel the same way the sticker tool
                // toggles its panel.
                if (effectsLayout.getVisibility() == View.VISIBLE) {
                    backgroundLayout.setBackgroundResource(R.drawable.trans);
                    effectsLayout.startAnimation(fadeOut);
                    effectsLayout.setVisibility(View.GONE);
                } else {
                    backgroundLayout.setBackgroundColor(getResources().getColor(R.color.selctr));
                    effectsLayout.setVisibility(View.VISIBLE);
                    effectsLayout.startAnimation(fadeIn);
                }
                if (stickerPanelLayout.getVisibility() == View.VISIBLE) {
                    stickerPanelLayout.setVisibility(View.GONE);
                    stickerLayout.setBackgroundResource(R.drawable.trans);
                }
                userImageLayout.setBackgroundResource(R.drawable.trans);
                textLayout.setBackgroundResource(R.drawable.trans);
                stickerLayout.setBackgroundResource(R.drawable.trans);
                quotesLayout.setBackgroundResource(R.drawable.trans);
                if (textEditLayout.getVisibility() == View.VISIBLE) {
                    textEditLayout.startAnimation(fadeOut);
                    textEditLayout.setVisibility(View.GONE);
                    bottomMenuButton.startAnimation(fadeOut);
                    bottomMenuButton.setVisibility(View.GONE);
                }
                break;
            // Done hides every panel and border first, so no selection frame or toolbar highlight
            // ends up in the capture of mainLayout.
            case R.id.btn_done:
                effectsLayout.setVisibility(View.GONE);
                backgroundLayout.setBackgroundResource(R.drawable.trans);
                userImageLayout.setBackgroundResource(R.drawable.trans);
                textLayout.setBackgroundResource(R.drawable.trans);
                stickerLayout.setBackgroundResource(R.drawable.trans);
                quotesLayout.setBackgroundResource(R.drawable.trans);
                clearStickerBorders();
                if (textEditLayout.getVisibility() == View.VISIBLE) {
                    textEditLayout.startAnimation(fadeOut);
                    textEditLayout.setVisibility(View.GONE);
                    bottomMenuButton.startAnimation(fadeOut);
                    bottomMenuButton.setVisibility(View.GONE);
                }
                prefs.getString("r", null);
                // The capture is taken from mainLayout after the borders are cleared and while the
                // logo is still invisible.
                capturedBitmap = captureView(mainLayout);
                // A null "purchaseIs" value in the "MY_PREFS_NAME" preferences means no purchase
                // is recorded, and the logo is merged in; any stored value writes the plain
                // capture.
                String purchaseStatus = prefs.getString("purchaseIs", null);
                // Without a purchase the logo is stamped onto the card
                if (purchaseStatus == null) {
                    logoLayout.setVisibility(View.VISIBLE);
                    logoLayout.setDrawingCacheEnabled(true);
                    Bitmap logoBitmap = Bitmap.createBitmap(logoLayout.getDrawingCache());
                    logoLayout.setDrawingCacheEnabled(false);
                    logoLayout.setVisibility(View.INVISIBLE);
                    resultBitmap = DimenUtils.mergeBitmaps(capturedBitmap, logoBitmap);
                } else {
                    resultBitmap = capturedBitmap;
                }
                // Always saves as PNG, so the JPEG branch of saveImage is not reached from this
                // button.
                saveCard(true);
                break;
            case R.id.backButton:
                finish();
                break;
            case R.id.btn_txtColor:
            case R.id.btn_txtColor1:
            case R.id.btnColor:
                // All three colour buttons open the same picker; OK sends the colour to every
                // bordered sticker through applyColorToSelected, and Cancel does nothing.
                new ColorPickerDialog(BirthdayCakeActivity.this, 0, new ColorPickerDialog.ColorPickerListener() {
                    @Override
                    public void onCancel(ColorPickerDialog dialog) {
                    }

                    @Override
                    public void onOk(ColorPickerDialog dialog, int color) {
                        BirthdayCakeActivity.applyColorTo(BirthdayCakeActivity.this, color);
                    }
                }).show();
                break;
            // The toggles read one member layout's visibility as the open/closed state of the
            // whole menu.
            case R.id.btn_up_down:
                if (xRotateLayout.getVisibility() == View.VISIBLE) {
                    hideTopMenu();
                } else {
                    showTopMenu();
                }
                break;
            case R.id.btn_up_down1:
                if (xTransLayout.getVisibility() == View.VISIBLE) {
                    hideBottomMenu();
                } else {
                    showBottomMenu();
                }
                break;
            // A tap on the empty card area closes the effects panel and the sticker bars and
            // deselects all stickers.
            case R.id.center_rel:
                effectsLayout.setVisibility(View.GONE);
                seekbarContainer.setVisibility(View.GONE);
                upDownButton.setVisibility(View.GONE);
                deselectAll();
                break;
            // Each font case highlights its label and applies the font file of the same number to
            // bordered text stickers; e.g. txt7 gives "ffont7.ttf".
            case R.id.txt1:
                highlightFontView(R.id.txt1);
                applyFontToSelected("ffont1.ttf");
                break;
            case R.id.txt2:
                highlightFontView(R.id.txt2);
                applyFontToSelected("ffont2.ttf");
                break;
            case R.id.txt3:
                highlightFontView(R.id.txt3);
                applyFontToSelected("ffont3.ttf");
                break;
            case R.id.txt4:
                highlightFontView(R.id.txt4);
                applyFontToSelected("ffont4.ttf");
                break;
            case R.id.txt5:
                highlightFontView(R.id.txt5);
                applyFontToSelected("ffont5.ttf");
                break;
            case R.id.txt6:
                highlightFontView(R.id.txt6);
                applyFontToSelected("ffont6.ttf");
                break;
            case R.id.txt7:
                highlightFontView(R.id.txt7);
                applyFontToSelected("ffont7.ttf");
                break;
            case R.id.txt8:
                highlightFontView(R.id.txt8);
                applyFontToSelected("ffont8.ttf");
                break;
            case R.id.txt9:
                highlightFontView(R.id.txt9);
                applyFontToSelected("ffont9.ttf");
                break;
            case R.id.txt10:
                highlightFontView(R.id.txt10);
                applyFontToSelected("ffont10.ttf");
                break;
            case R.id.txt11:
                highlightFontView(R.id.txt11);
                applyFontToSelected("ffont11.ttf");
                break;
            case R.id.txt12:
                highlightFontView(R.id.txt12);
                applyFontToSelected("ffont12.ttf");
                break;
            case R.id.txt13:
                highlightFontView(R.id.txt13);
                applyFontToSelected("ffont13.ttf");
                break;
            case R.id.txt14:
                highlightFontView(R.id.txt14);
                applyFontToSelected("ffont14.ttf");
                break;
            case R.id.txt15:
                highlightFontView(R.id.txt15);
                applyFontToSelected("ffont15.ttf");
                break;
            case R.id.txt16:
                highlightFontView(R.id.txt16);
                applyFontToSelected("ffont16.ttf");
                break;
            case R.id.txt17:
                highlightFontView(R.id.txt17);
                applyFontToSelected("ffont17.ttf");
                break;
            case R.id.txt18:
                highlightFontView(R.id.txt18);
                applyFontToSelected("ffont18.ttf");
                break;
            case R.id.txt19:
                highlightFontView(R.id.txt19);
                applyFontToSelected("ffont19.ttf");
                break;
            case R.id.txt20:
                highlightFontView(R.id.txt20);
                applyFontToSelected("ffont20.ttf");
                break;
            case R.id.txt21:
                highlightFontView(R.id.txt21);
                applyFontToSelected("ffont21.ttf");
                break;
            case R.id.txt22:
                highlightFontView(R.id.txt22);
                applyFontToSelected("ffont22.ttf");
                break;
            case R.id.txt23:
                highlightFontView(R.id.txt23);
                applyFontToSelected("ffont23.ttf");
                break;
            case R.id.txt24:
                highlightFontView(R.id.txt24);
                applyFontToSelected("ffont24.ttf");
                break;
            case R.id.txt25:
                highlightFontView(R.id.txt25);
                applyFontToSelected("ffont25.ttf");
                break;
            case R.id.txt26:
                highlightFontView(R.id.txt26);
                applyFontToSelected("ffont26.ttf");
                break;
            case R.id.txt27:
                highlightFontView(R.id.txt27);
                applyFontToSelected("ffont27.ttf");
                break;
            case R.id.txt28:
                highlightFontView(R.id.txt28);
                applyFontToSelected("ffont28.ttf");
                break;
            case R.id.txt29:
                highlightFontView(R.id.txt29);
                applyFontToSelected("ffont29.ttf");
                break;
            case R.id.txt30:
                highlightFontView(R.id.txt30);
                applyFontToSelected("ffont30.ttf");
                break;
            case R.id.txt31:
                highlightFontView(R.id.txt31);
                applyFontToSelected("ffont31.ttf");
                break;
            case R.id.txt32:
                highlightFontView(R.id.txt32);
                applyFontToSelected("ffont32.ttf");
                break;
            case R.id.txt33:
                highlightFontView(R.id.txt33);
                applyFontToSelected("ffont33.ttf");
                break;
            case R.id.txt34:
                highlightFontView(R.id.txt34);
                applyFontToSelected("ffont34.ttf");
                break;
            case R.id.txt35:
                highlightFontView(R.id.txt35);
                applyFontToSelected("ffont35.ttf");
                break;
            case R.id.txt36:
                highlightFontView(R.id.txt36);
                applyFontToSelected("ffont36.ttf");
                break;
            case R.id.txt37:
                highlightFontView(R.id.txt37);
                applyFontToSelected("ffont37.ttf");
                break;
            case R.id.txt38:
                highlightFontView(R.id.txt38);
                applyFontToSelected("ffont38.ttf");
                break;
            case R.id.txt39:
                highlightFontView(R.id.txt39);
                applyFontToSelected("ffont39.ttf");
                break;
            case R.id.txt40:
                highlightFontView(R.id.txt40);
                applyFontToSelected("ffont40.ttf");
                break;
            case R.id.txt41:
                highlightFontView(R.id.txt41);
                applyFontToSelected("ffont41.ttf");
                break;
            case R.id.txt42:
                highlightFontView(R.id.txt42);
                applyFontToSelected("ffont42.ttf");
                break;
            case R.id.txt43:
                highlightFontView(R.id.txt43);
                applyFontToSelected("ffont43.ttf");
                break;
            case R.id.txt44:
                highlightFontView(R.id.txt44);
                applyFontToSelected("ffont44.ttf");
                break;
            case R.id.txt45:
                highlightFontView(R.id.txt45);
                applyFontToSelected("ffont45.ttf");
                break;
            case R.id.txt46:
                highlightFontView(R.id.txt46);
                applyFontToSelected("ffont46.ttf");
                break;
            case R.id.txt47:
                highlightFontView(R.id.txt47);
                applyFontToSelected("ffont47.ttf");
                break;
            case R.id.txt48:
                highlightFontView(R.id.txt48);
                applyFontToSelected("ffont48.ttf");
                break;
            case R.id.txt49:
                highlightFontView(R.id.txt49);
                applyFontToSelected("ffont49.ttf");
                break;
            case R.id.txt50:
                highlightFontView(R.id.txt50);
                applyFontToSelected("ffont50.ttf");
                break;
            case R.id.txt51:
                highlightFontView(R.id.txt51);
                applyFontToSelected("ffont51.ttf");
                break;
            case R.id.txt52:
                highlightFontView(R.id.txt52);
                applyFontToSelected("ffont52.ttf");
                break;
        }
    }

    /**
     * Builds the editor. The order matters: content view, then views, then preferences and canvas
     * size, then the colour pickers, then setupRecyclers (which sets the first background), then
     * the transform bars. The QUOTE extra is handled last.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(Bundle savedInstanceState) {
        // FLAG_FULLSCREEN is set for both the flag and its mask.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setContentView comes before super.onCreate and setupActivity here, so the view ids are
        // already in place for every later findViewById.
        setContentView(R.layout.activity_mainwork);
        super.onCreate(savedInstanceState);
        // Registers this activity for the ad close callback and starts loading an ad; onAdClosed
        // handles both ad closes and finished saves.
        AdManager.getInstance().setAdListener(this);
        AdManager.getInstance().loadAd();
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // First-run flag: read, then stored as true the first time so later launches read true.
        appInstalled = sharedPrefs.getBoolean("isAppInstalled", false);
        if (!appInstalled) {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putBoolean("isAppInstalled", true);
            editor.apply();
        }
        setupActivity();
        initViews();
        instance = this;
        // The editor and the preferences object open the same "MY_PREFS_NAME" file; prefs must be
        // set before setupRecyclers passes it to WishesAdapter.
        prefsEditor = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();
        prefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Canvas size comes from the display metrics minus the same 49 dp strip as screenHeight;
        // setBackground scales every background to it.
        canvasWidth = metrics.widthPixels;
        canvasHeight = metrics.heightPixels - DimenUtils.dpToPx(this, 49);
        typeface = FontUtils.getDefaultTypeface(this);
        headerText.setTypeface(typeface);
        // Parses the hex palette into ints in the same order, so colors[0] is the first palette
        // entry.
        int count = colorPalette.length;
        int[] colors = new int[count];
        for (int i = 0; i < count; i++) {
            colors[i] = Color.parseColor(colorPalette[i]);
        }
        colorPicker.setColors(colors);
        secondColorPicker.setColors(colors);
        colorPicker.setSelectedColor(colors[0]);
        secondColorPicker.setSelectedColor(colors[0]);
        // No stickers exist yet, so these calls find nothing bordered and change nothing.
        applyColorToSelected(colorPicker.getColor());
        applyColorToSelected(secondColorPicker.getColor());
        ColorChangeListener colorChangeListener = new ColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                BirthdayCakeActivity.applyColorTo(BirthdayCakeActivity.this, color);
            }
        };
        colorPicker.setOnColorChangedListener(colorChangeListener);
        secondColorPicker.setOnColorChangedListener(colorChangeListener);
        // Needs prefs, canvasWidth/canvasHeight and headerText, all set above.
        setupRecyclers();
        // The transform bars and toggles are found only after setupRecyclers, so nothing that runs
        // before this point may touch them.
        upDownButton = findViewById(R.id.btn_up_down);
        bottomMenuButton = findViewById(R.id.btn_up_down1);
        xRotateSeekBar = findViewById(R.id.XRote_seekBar);
        yRotateSeekBar = findViewById(R.id.YRote_seekBar);
        zRotateSeekBar = findViewById(R.id.ZRote_seekBar);
        scaleSeekBar = findViewById(R.id.Scale_seekBar);
        xTransSeekBar = findViewById(R.id.XTRote_seekBar);
        yTransSeekBar = findViewById(R.id.YTRote_seekBar);
        zTransSeekBar = findViewById(R.id.ZTRote_seekBar);
        curveSeekBar = findViewById(R.id.CurveTRote_seekBar);
        xRotateLayout = findViewById(R.id.lay_XRoatate);
        yRotateLayout = findViewById(R.id.lay_YRoatate);
        zRotateLayout = findViewById(R.id.lay_ZRoatate);
        scaleLayout = findViewById(R.id.lay_Scale);
        xTransLayout = findViewById(R.id.lay_XTRoatate);
        yTransLayout = findViewById(R.id.lay_YTRoatate);
        zTransLayout = findViewById(R.id.lay_ZTRoatate);
        curveTransformLayout = findViewById(R.id.lay_CurveTRoatate);
        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(this);
        xRotateSeekBar.setOnSeekBarChangeListener(this);
        yRotateSeekBar.setOnSeekBarChangeListener(this);
        zRotateSeekBar.setOnSeekBarChangeListener(this);
        scaleSeekBar.setOnSeekBarChangeListener(this);
        xTransSeekBar.setOnSeekBarChangeListener(this);
        yTransSeekBar.setOnSeekBarChangeListener(this);
        zTransSeekBar.setOnSeekBarChangeListener(this);
        curveSeekBar.setOnSeekBarChangeListener(this);
        // Setting these bars fires onProgressChanged, but the container is empty, so the loops
        // change nothing. The X bar starts at 30, not the neutral 45 that addSticker and
        // onCropRequested reset it to.
        xRotateSeekBar.setProgress(30);
        yRotateSeekBar.setProgress(45);
        zRotateSeekBar.setProgress(180);
        scaleSeekBar.setProgress(10);
        xTransSeekBar.setProgress(50);
        yTransSeekBar.setProgress(35);
        zTransSeekBar.setProgress(180);
        curveSeekBar.setProgress(250);
        // Empty click listeners make both panels clickable, so taps inside them are consumed and
        // do not reach the card area behind, whose click deselects everything.
        textEditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        seekbarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ((TextView) findViewById(R.id.txt_select_edit)).setTypeface(typeface);
        ((TextView) findViewById(R.id.immmg)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_add_text)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_add_sticker)).setTypeface(typeface);
        // commit writes the "r" flag synchronously before the method goes on.
        prefsEditor.putString("r", "yes");
        prefsEditor.commit();
        // A non-empty quote starts the card on background index 10 of the card set and adds the
        // quote as a text sticker.
        String quote = getIntent().getStringExtra("QUOTE");
        if (quote != null && !quote.isEmpty()) {
            setBackground(BitmapFactory.decodeResource(getResources(), StickerSets.cardBackgrounds[10]));
            // The 500 ms delay comes before addTextTo, which positions the text from mainLayout's
            // width and height; those read 0 until the first layout pass.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    BirthdayCakeActivity.addTextTo(BirthdayCakeActivity.this, quote);
                }
            }, 500);
        }
    }

    /**
     * Called when a sticker removes itself. It clears the selection and closes both sets of
     * transform controls and the toolbar highlights.
     */
    @Override
    public void onDelete() {
        selectedView = null;
        seekbarContainer.setVisibility(View.GONE);
        textEditLayout.setVisibility(View.GONE);
        backgroundLayout.setBackgroundResource(R.drawable.trans);
        quotesLayout.setBackgroundResource(R.drawable.trans);
        textLayout.setBackgroundResource(R.drawable.trans);
        stickerLayout.setBackgroundResource(R.drawable.trans);
        upDownButton.setVisibility(View.GONE);
        bottomMenuButton.setVisibility(View.GONE);
    }

    /**
     * Opens the text editor on the last text sticker with its current values and sets pendingEdit,
     * so the 908 result updates that sticker instead of adding one. The last child of
     * stickerContainer must be a TextStickerView for the cast to hold.
     */
    @Override
    public void onDoubleTap() {
        clearStickerBorders();
        pendingEdit = true;
        // The TextInfo of the last child supplies every extra below; unlike openTextEditor,
        // "bgDrawable" is sent as a string, matching how onActivityResult reads it back.
        TextInfo textInfo = ((TextStickerView) stickerContainer.getChildAt(stickerContainer.getChildCount() - 1)).getTextInfo();
        Intent intent = new Intent(this, TextActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("X", (int) textInfo.getXPos());
        extras.putInt("Y", (int) textInfo.getYPos());
        extras.putInt("wi", textInfo.getWidth());
        extras.putInt("he", textInfo.getHeight());
        extras.putString("text", textInfo.getText());
        extras.putString("fontName", textInfo.getFontName());
        extras.putInt("tColor", textInfo.getTextColor());
        extras.putInt("tAlpha", textInfo.getTextAlpha());
        extras.putInt("shadowColor", textInfo.getShadowColor());
        extras.putInt("shadowProg", textInfo.getShadowProg());
        extras.putString("bgDrawable", textInfo.getBgDrawable());
        extras.putInt("bgColor", textInfo.getBgColor());
        extras.putInt("bgAlpha", textInfo.getBgAlpha());
        extras.putFloat("rotation", textInfo.getRotation());
        intent.putExtras(extras);
        startActivityForResult(intent, 908);
    }

    /**
     * Applies each bar to the stickers whose border is visible. Every bar except the alpha, hue
     * and text alpha bars ignores progress 0. Rotation bars send offsets from a neutral position
     * (45 for X and Y, 180 for Z, 250 for curve) together with the raw bar values.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            // Photo sticker alpha and hue go through unchanged, as raw progress.
            case R.id.alpha_seekBar:
                for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                    View child = stickerContainer.getChildAt(i);
                    if (child instanceof StickerView) {
                        StickerView stickerView = (StickerView) child;
                        if (stickerView.getBorderVisibility()) {
                            stickerView.setAlphaProg(progress);
                        }
                    }
                }
                break;
            case R.id.hue_seekBar:
                for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                    View child = stickerContainer.getChildAt(i);
                    if (child instanceof StickerView) {
                        StickerView stickerView = (StickerView) child;
                        if (stickerView.getBorderVisibility()) {
                            stickerView.setHueProg(progress);
                        }
                    }
                }
                break;
            // Text alpha is remembered in alphaProgress before it is applied, so onTouchUp can put
            // the bar back later.
            case R.id.seekBar2:
                alphaProgress = progress;
                for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                    View child = stickerContainer.getChildAt(i);
                    if (child instanceof TextStickerView) {
                        TextStickerView textStickerView = (TextStickerView) child;
                        if (textStickerView.getBorderVisibility()) {
                            textStickerView.setTextAlpha(progress);
                        }
                    }
                }
                break;
            // Example: X at 30 gives an offset of 45 - 30 = 15; at 44 the value falls in the
            // 42..48 band, so the offset becomes 0 and the bar is set back to 45. That setProgress
            // fires this case again with 45, which lands in the same band and settles.
            case R.id.XRote_seekBar:
                if (progress != 0) {
                    for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                        View child = stickerContainer.getChildAt(i);
                        if (child instanceof StickerView) {
                            StickerView stickerView = (StickerView) child;
                            if (stickerView.getBorderVisibility()) {
                                int xValue;
                                // Snap to the neutral position near the centre of the bar
                                if (progress < 42 || progress > 48) {
                                    xValue = 45 - progress;
                                } else {
                                    xValue = 0;
                                    xRotateSeekBar.setProgress(45);
                                }
                                // The first three arguments are offsets from neutral and the last
                                // three are the raw bar positions, so the sticker can store its
                                // bar values for onTouchDown to restore.
                                stickerView.applyRotation(
                                        xValue,
                                        45 - yRotateSeekBar.getProgress(),
                                        180 - zRotateSeekBar.getProgress(),
                                        xRotateSeekBar.getProgress(),
                                        yRotateSeekBar.getProgress(),
                                        zRotateSeekBar.getProgress()
                                );
                            }
                        }
                    }
                }
                break;
            // Y works like X; the X offset is recomputed from the X bar, so the other axes are
            // sent unchanged.
            case R.id.YRote_seekBar:
                if (progress != 0) {
                    for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                        View child = stickerContainer.getChildAt(i);
                        if (child instanceof StickerView) {
                            StickerView stickerView = (StickerView) child;
                            if (stickerView.getBorderVisibility()) {
                                int xValue;
                                int yValue;
                                if (progress < 42 || progress > 48) {
                                    xValue = 45 - xRotateSeekBar.getProgress();
                                    yValue = 45 - progress;
                                } else {
                                    xValue = 45 - xRotateSeekBar.getProgress();
                                    yValue = 0;
                                    yRotateSeekBar.setProgress(45);
                                }
                                stickerView.applyRotation(
                                        xValue,
                                        yValue,
                                        180 - zRotateSeekBar.getProgress(),
                                        xRotateSeekBar.getProgress(),
                                        yRotateSeekBar.getProgress(),
                                        zRotateSeekBar.getProgress()
                                );
                            }
                        }
                    }
                }
                break;
            // Z is neutral at 180 with a wider snap band, 175..185; e.g. progress 200 gives 180 -
            // 200 = -20, while 178 snaps to 0 and resets the bar to 180.
            case R.id.ZRote_seekBar:
                if (progress != 0) {
                    for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                        View child = stickerContainer.getChildAt(i);
                        if (child instanceof StickerView) {
                            StickerView stickerView = (StickerView) child;
                            if (stickerView.getBorderVisibility()) {
                                int zValue;
                                if (progress < 175 || progress > 185) {
                                    zValue = 180 - progress;
                                } else {
                                    zValue = 0;
                                    zRotateSeekBar.setProgress(180);
                                }
                                stickerView.applyRotation(
                                        45 - xRotateSeekBar.getProgress(),
                                        45 - yRotateSeekBar.getProgress(),
                                        zValue,
                                        xRotateSeekBar.getProgress(),
                                        yRotateSeekBar.getProgress(),
                                        zRotateSeekBar.getProgress()
                                );
                            }
                        }
                    }
                }
                break;
            // The text rotation bars use the same neutral values and snap bands as the sticker
            // bars, and also pass the curve as an offset from 250 plus its raw value.
            case R.id.XTRote_seekBar:
                if (progress != 0) {
                    for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                        View child = stickerContainer.getChildAt(i);
                        if (child instanceof TextStickerView) {
                            TextStickerView textStickerView = (TextStickerView) child;
                            if (textStickerView.getBorderVisibility()) {
                                int xValue;
                                if (progress < 42 || progress > 48) {
                                    xValue = 45 - progress;
                                } else {
                                    xValue = 0;
                                    xTransSeekBar.setProgress(45);
                                }
                                textStickerView.applyRotation(
                                        xValue,
                                        45 - yTransSeekBar.getProgress(),
                                        180 - zTransSeekBar.getProgress(),
                                        xTransSeekBar.getProgress(),
                                        yTransSeekBar.getProgress(),
                                        zTransSeekBar.getProgress(),
                                        250 - curveSeekBar.getProgress(),
                                        curveSeekBar.getProgress()
                                );
                            }
                        }
                    }
                }
                break;
            // Same as the text X case but for Y; the X offset comes from the X text bar.
            case R.id.YTRote_seekBar:
                if (progress != 0) {
                    for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                        View child = stickerContainer.getChildAt(i);
                        if (child instanceof TextStickerView) {
                            TextStickerView textStickerView = (TextStickerView) child;
                            if (textStickerView.getBorderVisibility()) {
                                int xValue;
                                int yValue;
                                if (progress < 42 || progress > 48) {
                                    xValue = 45 - xTransSeekBar.getProgress();
                                    yValue = 45 - progress;
                                } else {
                                    xValue = 45 - xTransSeekBar.getProgress();
                                    yValue = 0;
                                    yTransSeekBar.setProgress(45);
                                }
                                textStickerView.applyRotation(
                                        xValue,
                                        yValue,
                                        180 - zTransSeekBar.getProgress(),
                                        xTransSeekBar.getProgress(),
                                        yTransSeekBar.getProgress(),
                                        zTransSeekBar.getProgress(),
                                        250 - curveSeekBar.getProgress(),
                                        curveSeekBar.getProgress()
                                );
                            }
                        }
                    }
                }
                break;
            // The Z text bar snaps within 175..185 to 180, like the sticker Z bar.
            case R.id.ZTRote_seekBar:
                if (progress != 0) {
                    for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                        View child = stickerContainer.getChildAt(i);
                        if (child instanceof TextStickerView) {
                            TextStickerView textStickerView = (TextStickerView) child;
                            if (textStickerView.getBorderVisibility()) {
                                int xValue;
                                int yValue;
                                int zValue;
                                if (progress < 175 || progress > 185) {
                                    xValue = 45 - xTransSeekBar.getProgress();
                                    yValue = 45 - yTransSeekBar.getProgress();
                                    zValue = 180 - progress;
                                } else {
                                    xValue = 45 - xTransSeekBar.getProgress();
                                    yValue = 45 - yTransSeekBar.getProgress();
                                    zValue = 0;
                                    zTransSeekBar.setProgress(180);
                                }
                                textStickerView.applyRotation(
                                        xValue,
                                        yValue,
                                        zValue,
                                        xTransSeekBar.getProgress(),
                                        yTransSeekBar.getProgress(),
                                        zTransSeekBar.getProgress(),
                                        250 - curveSeekBar.getProgress(),
                                        curveSeekBar.getProgress()
                                );
                            }
                        }
                    }
                }
                break;
            // The curve is sent as an offset and a raw value; e.g. progress 300 gives
            // applyCurve(-50, 300), and 250 gives no bend.
            case R.id.CurveTRote_seekBar:
                if (progress != 0) {
                    for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                        View child = stickerContainer.getChildAt(i);
                        if (child instanceof TextStickerView) {
                            TextStickerView textStickerView = (TextStickerView) child;
                            if (textStickerView.getBorderVisibility()) {
                                textStickerView.applyCurve(250 - progress, progress);
                            }
                        }
                    }
                }
                break;
            // Scale goes through raw, except 0, which is ignored.
            case R.id.Scale_seekBar:
                if (progress != 0) {
                    for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                        View child = stickerContainer.getChildAt(i);
                        if (child instanceof StickerView) {
                            StickerView stickerView = (StickerView) child;
                            if (stickerView.getBorderVisibility()) {
                                stickerView.setScaleViewProg(progress);
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Result of the camera permission request sent with code 2 from showImageSourceDialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2) {
            // Granted: start the camera at once, as if the permission had been held.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCamera();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                Toast.makeText(this, "App needs Camera permission to access the Camera.", Toast.LENGTH_SHORT).show();
            } else {
                // Otherwise the rationale check returned false, as it does after the user chose
                // not to be asked again; the dialog offers this app's settings page or a toast
                // explaining the denial.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Please allow camera permission from settings before using this feature.");
                builder.setCancelable(true);
                builder.setPositiveButton("Goto Settings", this::openAppSettings);
                builder.setNegativeButton("No", this::showCameraDenied);
                builder.create().show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * A touch began on a sticker view. A newly touched view becomes selectedView: borders are
     * cleared and its stored values are loaded into the matching bars. Every touch on either kind
     * of sticker then hides all panels, and onTouchUp reopens the right one.
     */
    @Override
    public void onTouchDown(View view) {
        // Touching the selected view again skips reloading, so bar positions the user set are
        // kept.
        if (view != selectedView) {
            clearStickerBorders();
            selectedView = view;
            if (selectedView instanceof StickerView) {
                // clearStickerBorders runs before these bars are loaded. Each setProgress fires
                // onProgressChanged, whose loops act only on stickers whose border is visible.
                alphaSeekBar.setProgress(((StickerView) view).getAlphaProg());
                hueSeekBar.setProgress(((StickerView) selectedView).getHueProg());
                xRotateSeekBar.setProgress(((StickerView) selectedView).getXRotateProg());
                yRotateSeekBar.setProgress(((StickerView) selectedView).getYRotateProg());
                zRotateSeekBar.setProgress(((StickerView) selectedView).getZRotateProg());
                scaleSeekBar.setProgress(((StickerView) selectedView).getScaleProg());
            } else if (selectedView instanceof TextStickerView) {
                xTransSeekBar.setProgress(((TextStickerView) view).getXRotateProg());
                yTransSeekBar.setProgress(((TextStickerView) selectedView).getYRotateProg());
                zTransSeekBar.setProgress(((TextStickerView) selectedView).getZRotateProg());
                // A stored curve of 0 means "never curved" and shows as 250, the no-bend position,
                // as in onActivityResult.
                if (((TextStickerView) selectedView).getCurveRotateProg() == 0) {
                    curveSeekBar.setProgress(250);
                } else {
                    curveSeekBar.setProgress(((TextStickerView) selectedView).getCurveRotateProg());
                }
            } else {
                // A touched view of neither kind closes the sticker bars.
                seekbarContainer.setVisibility(View.GONE);
                upDownButton.setVisibility(View.GONE);
            }
        }
        if (selectedView instanceof StickerView) {
            effectsLayout.setVisibility(View.GONE);
            stickerPanelLayout.setVisibility(View.GONE);
            textEditLayout.setVisibility(View.GONE);
            seekbarContainer.setVisibility(View.GONE);
            bottomMenuButton.setVisibility(View.GONE);
            upDownButton.setVisibility(View.GONE);
        }
        if (selectedView instanceof TextStickerView) {
            effectsLayout.setVisibility(View.GONE);
            stickerPanelLayout.setVisibility(View.GONE);
            textEditLayout.setVisibility(View.GONE);
            seekbarContainer.setVisibility(View.GONE);
            bottomMenuButton.setVisibility(View.GONE);
            upDownButton.setVisibility(View.GONE);
        }
    }

    /**
     * A touch ended on a sticker. It reopens the panel for the selected kind: the text panel and
     * bottom toggle for text, the transform bars and the colour or hue panel for photo stickers.
     */
    @Override
    public void onTouchUp(View view) {
        if (selectedView instanceof TextStickerView) {
            if (textEditLayout.getVisibility() == View.GONE) {
                backgroundLayout.setBackgroundResource(R.drawable.trans);
                textLayout.setBackgroundColor(getResources().getColor(R.color.selctr));
                stickerLayout.setBackgroundResource(R.drawable.trans);
                quotesLayout.setBackgroundResource(R.drawable.trans);
                textEditLayout.setVisibility(View.VISIBLE);
                textEditLayout.startAnimation(fadeIn);
                bottomMenuButton.setVisibility(View.VISIBLE);
                bottomMenuButton.startAnimation(fadeIn);
            }
            // alphaProgress 0 is taken as "never set", so the text alpha bar keeps its position.
            if (alphaProgress != 0) {
                textAlphaSeekBar.setProgress(alphaProgress);
            }
        }

        if (selectedView instanceof StickerView) {
            // Concatenating with "" turns a null colour type into "null", so equals never throws,
            // and only "white" shows the colour picker.
            String colorType = "" + ((StickerView) selectedView).getColorType();
            if (colorType.equals("white")) {
                colorLayout.setVisibility(View.VISIBLE);
                hueLayout.setVisibility(View.GONE);
            } else {
                colorLayout.setVisibility(View.GONE);
                hueLayout.setVisibility(View.VISIBLE);
            }
            if (seekbarContainer.getVisibility() == View.GONE) {
                backgroundLayout.setBackgroundResource(R.drawable.trans);
                textLayout.setBackgroundResource(R.drawable.trans);
                stickerLayout.setBackgroundColor(getResources().getColor(R.color.selctr));
                seekbarContainer.setVisibility(View.VISIBLE);
                seekbarContainer.startAnimation(fadeIn);
                upDownButton.setVisibility(View.VISIBLE);
                upDownButton.startAnimation(fadeIn);
            }
        }
    }

    /**
     * Adds text with fixed default styling, used for the QUOTE extra. Unlike the editor results,
     * it centres a 200 dp box on mainLayout rather than stickerContainer. While pendingEdit is set
     * it rewrites the last text sticker instead of adding one.
     */
    public final void addTextSticker(String text) {
        clearStickerBorders();
        TextInfo textInfo = new TextInfo();
        // With mainLayout 1080 by 1773 and dpToPx(this, 100) = 300, the box's top-left is at (240,
        // 586).
        textInfo.setXPos(mainLayout.getWidth() / 2 - DimenUtils.dpToPx(this, 100));
        textInfo.setYPos(mainLayout.getHeight() / 2 - DimenUtils.dpToPx(this, 100));
        textInfo.setWidth(DimenUtils.dpToPx(this, 200));
        textInfo.setHeight(DimenUtils.dpToPx(this, 200));
        textInfo.setText(text);
        textInfo.setFontName("");
        textInfo.setTextColor(Color.parseColor("#4149b6"));
        textInfo.setTextAlpha(100);
        textInfo.setShadowColor(Color.parseColor("#7641b6"));
        textInfo.setShadowProg(5);
        textInfo.setBgColor(Color.TRANSPARENT);
        textInfo.setBgDrawable("0");
        textInfo.setBgAlpha(255);
        textInfo.setRotation(0.0f);
        // Same replace-in-place path as the 908 result, keeping the last sticker's rotation and
        // curve.
        if (pendingEdit) {
            textInfo.setXRotateProg(((TextStickerView) stickerContainer.getChildAt(stickerContainer.getChildCount() - 1)).getXRotateProg());
            textInfo.setYRotateProg(((TextStickerView) stickerContainer.getChildAt(stickerContainer.getChildCount() - 1)).getYRotateProg());
            textInfo.setZRotateProg(((TextStickerView) stickerContainer.getChildAt(stickerContainer.getChildCount() - 1)).getZRotateProg());
            textInfo.setCurveRotateProg(((TextStickerView) stickerContainer.getChildAt(stickerContainer.getChildCount() - 1)).getCurveRotateProg());
            xTransSeekBar.setProgress(((TextStickerView) stickerContainer.getChildAt(stickerContainer.getChildCount() - 1)).getXRotateProg());
            yTransSeekBar.setProgress(((TextStickerView) stickerContainer.getChildAt(stickerContainer.getChildCount() - 1)).getYRotateProg());
            zTransSeekBar.setProgress(((TextStickerView) stickerContainer.getChildAt(stickerContainer.getChildCount() - 1)).getZRotateProg());
            curveSeekBar.setProgress(textInfo.getCurveRotateProg() == 0 ? 250 : textInfo.getCurveRotateProg());
            ((TextStickerView) stickerContainer.getChildAt(stickerContainer.getChildCount() - 1)).setTextInfo(textInfo, false);
            int count = stickerContainer.getChildCount();
            if (count != 0) {
                View lastChild = stickerContainer.getChildAt(count - 1);
                if (lastChild instanceof TextStickerView) {
                    TextStickerView textStickerView = (TextStickerView) lastChild;
                    textStickerView.setBorderVisibility(false);
                    if (!textStickerView.getBorderVisibility()) {
                        textStickerView.setBorderVisibility(true);
                    }
                }
            }
            pendingEdit = false;
        } else {
            // A new quote starts at the neutral pose, and the text bars are moved to match before
            // the view is added.
            textInfo.setXRotateProg(45);
            textInfo.setYRotateProg(45);
            textInfo.setZRotateProg(180);
            textInfo.setCurveRotateProg(0);
            xTransSeekBar.setProgress(45);
            yTransSeekBar.setProgress(45);
            zTransSeekBar.setProgress(180);
            curveSeekBar.setProgress(250);
            final TextStickerView textStickerView = new TextStickerView(this);
            stickerContainer.addView(textStickerView);
            textStickerView.setTextInfo(textInfo, false);
            textStickerView.setOnTextStickerListener(this);
            textStickerView.setBorderVisibility(false);
            // The sticker is given mainLayout's size, the area it moves in.
            textStickerView.setParentSize(mainLayout.getWidth(), mainLayout.getHeight());
            int count = stickerContainer.getChildCount();
            if (count != 0) {
                View lastChild = stickerContainer.getChildAt(count - 1);
                if (lastChild instanceof TextStickerView) {
                    TextStickerView lastSticker = (TextStickerView) lastChild;
                    if (!lastSticker.getBorderVisibility()) {
                        lastSticker.setBorderVisibility(true);
                    }
                }
            }
        }

        if (textEditLayout.getVisibility() == View.GONE) {
            backgroundLayout.setBackgroundResource(R.drawable.trans);
            textLayout.setBackgroundColor(getResources().getColor(R.color.selctr));
            stickerLayout.setBackgroundResource(R.drawable.trans);
            textEditLayout.setVisibility(View.VISIBLE);
            textEditLayout.startAnimation(fadeIn);
            bottomMenuButton.setVisibility(View.VISIBLE);
            bottomMenuButton.startAnimation(fadeIn);
        }
    }

    /**
     * Builds a photo sticker, 200 dp square and centred on mainLayout, at neutral rotation, scale
     * 10 and alpha 100, and adds it bordered so the sticker bars act on it at once. Callers pass
     * either a colour value with a null bitmap or 0 with a cropped bitmap.
     */
    public final void addStickerView(int color, Bitmap bitmap) {
        StickerInfo stickerInfo = new StickerInfo();
        stickerInfo.setXPos(mainLayout.getWidth() / 2 - DimenUtils.dpToPx(this, 100));
        stickerInfo.setYPos(mainLayout.getHeight() / 2 - DimenUtils.dpToPx(this, 100));
        stickerInfo.setWidth(DimenUtils.dpToPx(this, 200));
        stickerInfo.setHeight(DimenUtils.dpToPx(this, 200));
        stickerInfo.setRotation(0.0f);
        // The colour value is stored as the resource id, so a colour sticker and a bitmap sticker
        // are told apart by which of the two fields is set.
        stickerInfo.setResId(color);
        stickerInfo.setBitmap(bitmap);
        // Reads the stickerType field, so callers must set it before this call when the type
        // matters.
        stickerInfo.setColorType(stickerType);
        stickerInfo.setType("STICKER");
        stickerInfo.setAlphaProg(100);
        stickerInfo.setXRotateProg(45);
        stickerInfo.setYRotateProg(45);
        stickerInfo.setZRotateProg(180);
        stickerInfo.setScaleProg(10);

        StickerView stickerView = new StickerView(this);
        stickerView.setComponentInfo(stickerInfo);
        stickerContainer.addView(stickerView);
        stickerView.setOnStickerListener(this);
        // The border is the selection mark: the new sticker alone is edited by the bars, as long
        // as earlier stickers had their borders cleared.
        stickerView.setBorderVisibility(true);
    }

    /**
     * Starts the camera app with request 905, telling it to write the photo to a fixed file.
     * onActivityResult later reads that file through captureFile.
     */
    public void launchCamera() {
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The name is fixed, so each capture overwrites the previous "IMG0001.jpg" in the shared
        // Pictures folder.
        File photoFile = new File(storageDir.getPath(), "IMG0001.jpg");
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureFile = photoFile;
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", photoFile);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The read grant flag applies to the content URI inside the intent; the camera result
        // comes back with code 905.
        startActivityForResult(cameraIntent, 905);
    }
}
