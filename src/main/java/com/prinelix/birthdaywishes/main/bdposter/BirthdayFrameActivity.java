/*
 * Edits a card on screen: a user photo moved with drag, pinch and twist, a background picked from
 * a grid, and image and text stickers kept as children of stickerContainer, then saves the
 * composed layout as a picture file. A child counts as selected while its border shows, and the
 * seek bars, font tabs and colour pickers act on every child that shows one, so
 * deselectAllStickers is what cuts them off. Text arrives from TextActivity or
 * ChooseQuotesActivity in onActivityResult. Camera or gallery photos go to MaskCropingActivity
 * with this activity set as its static listener, and onEffectsPanelClosed adds
 * MaskCropingActivity.croppedBitmap as an image sticker. Saving captures mainLayout, writes it on
 * a worker thread, shows an ad, and onAdClosed opens the share screen on savedPath.
 */
package com.prinelix.birthdaywishes.main.bdposter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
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
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinelix.birthdaywishes.AdManager;
import com.prinelix.birthdaywishes.BaseActivity;
import com.prinelix.birthdaywishes.BitmapDecoder;
import com.prinelix.birthdaywishes.ColorAdapter;
import com.prinelix.birthdaywishes.ColorChangeListener;
import com.prinelix.birthdaywishes.ColorPickerDialog;
import com.prinelix.birthdaywishes.DimenUtils;
import com.prinelix.birthdaywishes.EditorListener;
import com.prinelix.birthdaywishes.FontUtils;
import com.prinelix.birthdaywishes.PermissionUtils;
import com.prinelix.birthdaywishes.ScreenUtils;
import com.prinelix.birthdaywishes.StickerInfo;
import com.prinelix.birthdaywishes.StickerSets;
import com.prinelix.birthdaywishes.StickerView;
import com.prinelix.birthdaywishes.TextInfo;
import com.prinelix.birthdaywishes.TextStickerView;
import com.prinelix.birthdaywishes.WishesAdapter;
import com.prinelix.birthdaywishes.colorpickerlib.LineColorPicker;
import com.prinelix.birthdaywishes.main.ShareCardsActivity;
import com.prinelix.birthdaywishes.main.bdposter.touch.TouchImageView;
import com.prinelix.birthdaywishes.main.clipper.MaskCropingActivity;
import com.prinelix.birthdaywishes.main.choosequotes.ChooseQuotesActivity;
import com.prinelix.birthdaywishes.stickerviewtextwork.textactivitymodule.TextActivity;
import com.birthday.songwithname.songmaker.R;
import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * One instance serves as the click, seek bar, touch, sticker, text sticker, editor and ad
 * listener. onClick and onProgressChanged branch on the view id, and the sticker callbacks branch
 * on the type of the touched child.
 */
public class BirthdayFrameActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener , StickerView.OnStickerBorderListener , TextStickerView.OnTextStickerListener,  View.OnTouchListener, EditorListener, AdManager.AdListener {
    /**
     * Column count of the background grid; the two sticker grids in initStickerRecyclers use 3
     * columns instead.
     */
    public final int gridSpan = 2;
    public static Bitmap previewBitmap ;
    /**
     * canvasWidth divided by canvasHeight, set in initViews; being static, it holds the value from
     * the most recently created activity.
     */
    public static float aspectRatio;
    /**
     * Set in initViews from the display size, with 49 dp taken off the height; static, so a later
     * activity overwrites them.
     */
    public static int canvasWidth, canvasHeight;
    /**
     * Raw capture of mainLayout, taken when Done is pressed or in the 809 branch; finalBitmap is
     * this capture with or without the logo merged in.
     */
    public static Bitmap cardBitmap ;
    /**
     * Written by the worker thread in saveImageToFile from the result of compress, and read by the
     * progress dialog's dismiss listener.
     */
    public boolean saveSucceeded = false;
    public Bitmap finalBitmap;

    /**
     * Assigned in onCreate; as a static field it keeps pointing at the most recent activity until
     * another onCreate replaces it.
     */
    public static  BirthdayFrameActivity currentInstance;
    public RelativeLayout centerLayout,scaleLayout,zRotateLayout,yRotateLayout,xRotateLayout,ztRotateLayout,
            ytRotateLayout,xtRotateLayout,curveTRotateLayout,effectsLayout,backgroundLayout,addTextLayout,
            mainLayout,userImageLayout,addStickerLayout,quotesLayout;
    /**
     * True from onDoubleTap until the 908 result arrives or is cancelled; it tells
     * onActivityResult to update the top text sticker instead of adding a new one.
     */
    public boolean editingText = false;
    /**
     * Target file for the camera; set in openCamera and read again in the 905 result, so it has to
     * survive between those two calls.
     */
    public File captureFile;
    public File outputFile = null;
    public View selectedView;
    /**
     * Holds the 52 font tabs txt1 to txt52 in order; highlightTextFont walks every slot, so
     * initViews must fill them all before any font tab is clicked.
     */
    public final TextView[] fontViews = new TextView[52];
    public TextView headerText;
    public LinearLayout logoLayout;
    public ImageView doneButton,backgroundImage;
    public Typeface defaultTypeface;
    public Animation slideInAnim, slideOutAnim;
    public SeekBar xRotateSeekBar,xtRotateSeekBar,yRotateSeekBar,ytRotateSeekBar,zRotateSeekBar,ztRotateSeekBar;
    public SeekBar alphaSeekBar, hueSeekBar, scaleSeekBar,curveRotateSeekBar;
    /**
     * Opacity bar in the text panel (seekBar2); its value goes to selected text stickers and is
     * remembered in textAlphaProgress.
     */
    public SeekBar textAlphaSeekBar = null;
    public RadioButton birthRadioButton, animRadioButton;
    public SharedPreferences defaultPrefs;
    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences appPrefs;
    public ImageButton menuUpButton, menuDownButton;
    public ImageView backButtonView;
    public Dialog loadingDialog;

    public final boolean showAds = false;
    /**
     * Holds the isAppInstalled value read before onCreate writes true, so it is false on a launch
     * where the flag had not been stored yet.
     */
    public boolean appInstalled = false;

    /**
     * Both line pickers get the same colours from colorPalette and forward a change to
     * applyColorToSelected.
     */
    public LineColorPicker picker, picker1;
    /**
     * Alternate rows of the bar panel: lay_color is shown for stickers whose colour type is white,
     * lay_hue for every other type.
     */
    public RelativeLayout lay_color, lay_hue;
    public LinearLayout textEditLayout, seekbarContainer;
    public RecyclerView birthdayRecycler, animRecycler;
    public WishesAdapter adapter;
    /**
     * Colour type handed to the next image sticker created by addStickerView; showColorPanel sets
     * it.
     */
    public String colorType;

    /**
     * Set true once a picture has been written successfully in saveImageToFile.
     */
    public boolean canPerformLogging=false;
    /**
     * Full path of the file written by the last save; onAdClosed passes it to the share screen.
     */
    public String savedPath;
    public String fileName;
    /**
     * Longest side of the screen, computed in loadCardImage and used as the decode bound in both
     * directions.
     */
    public int imageMaxSize = 0;

    /**
     * Static relay used by the picker and colour dialog listeners; recolours whatever children
     * show a border.
     */
    public static void forwardColor(BirthdayFrameActivity activity, int item) {
        activity.applyColorToSelected(item);
    }

    /**
     * Static relay used by the background grid listener; scales the bitmap and resizes mainLayout
     * through setBackgroundImage.
     */
    public static void forwardBackground(BirthdayFrameActivity activity, Bitmap bitmap) {
        activity.setBackgroundImage(bitmap);
    }
    /**
     * Binds the editor's views, measures the canvas, loads the 52 font previews and sets the
     * starting tab state. It also assigns stickerContainer and stickerPanel, which the rest of
     * onCreate and every handler rely on.
     */
    public final void initViews() {

        Display display=getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Display width in pixels from Display.getSize, used as the canvas width.
        canvasWidth = size.x;

        // With a 1080 x 2340 display and 49 dp converting to 147 px, canvasHeight is 2340 - 147 =
        // 2193.
        canvasHeight = size.y- DimenUtils.dpToPx(this, 49);

        // Float division, so 1080 / 2193 gives about 0.49 instead of an integer 0.
        aspectRatio = (float) canvasWidth/ (float) canvasHeight;

        headerText=findViewById(R.id.txtheader) ;
        centerLayout = findViewById(R.id.center_rel);
        mainLayout = findViewById(R.id.main_rel);
        backgroundImage = findViewById(R.id.background_img);
        // stickerContainer and stickerPanel are declared near the end of the class but bound here
        // with the other views.
        stickerContainer = findViewById(R.id.txt_stkr_rel);
        backgroundLayout = findViewById(R.id.select_backgnd);
        quotesLayout = findViewById(R.id.add_Quotes);
        stickerPanel = findViewById(R.id.lay_sticker);
        userImageLayout = findViewById(R.id.user_image);
        addStickerLayout = findViewById(R.id.add_sticker);
        addTextLayout = findViewById(R.id.add_text);
        seekbarContainer = findViewById(R.id.seekbar_container);

        alphaSeekBar = findViewById(R.id.alpha_seekBar);
        hueSeekBar = findViewById(R.id.hue_seekBar);
        effectsLayout = findViewById(R.id.lay_effects);

        // The alpha and hue bars drive selected image stickers through onProgressChanged.
        alphaSeekBar.setOnSeekBarChangeListener(this);
        hueSeekBar.setOnSeekBarChangeListener(this);

        logoLayout = findViewById(R.id.logo_ll);
        doneButton = findViewById(R.id.btn_done);
        doneButton.setOnClickListener(this);

        backgroundLayout.setOnClickListener(this);
        quotesLayout.setOnClickListener(this);
        userImageLayout.setOnClickListener(this);
        addStickerLayout.setOnClickListener(this);
        addTextLayout.setOnClickListener(this);
        centerLayout.setOnClickListener(this);

        textEditLayout = findViewById(R.id.lay_textEdit);
        // Both animations come from FontUtils and are reused for every panel that slides in or
        // out.
        slideInAnim = FontUtils.getFadeInAnimation(this);
        slideOutAnim = FontUtils.getFadeOutAnimation(this);

        // Slot n holds tab txt(n+1), the order highlightTextFont walks when it recolours the tabs.
        fontViews[0] = findViewById(R.id.txt1);
        fontViews[1] = findViewById(R.id.txt2);
        fontViews[2] = findViewById(R.id.txt3);
        fontViews[3] = findViewById(R.id.txt4);
        fontViews[4] = findViewById(R.id.txt5);
        fontViews[5] = findViewById(R.id.txt6);
        fontViews[6] = findViewById(R.id.txt7);
        fontViews[7] = findViewById(R.id.txt8);
        fontViews[8] = findViewById(R.id.txt9);
        fontViews[9] = findViewById(R.id.txt10);
        fontViews[10] = findViewById(R.id.txt11);
        fontViews[11] = findViewById(R.id.txt12);
        fontViews[12] = findViewById(R.id.txt13);
        fontViews[13] = findViewById(R.id.txt14);
        fontViews[14] = findViewById(R.id.txt15);
        fontViews[15] = findViewById(R.id.txt16);
        fontViews[16] = findViewById(R.id.txt17);
        fontViews[17] = findViewById(R.id.txt18);
        fontViews[18] = findViewById(R.id.txt19);
        fontViews[19] = findViewById(R.id.txt20);
        fontViews[20] = findViewById(R.id.txt21);
        fontViews[21] = findViewById(R.id.txt22);
        fontViews[22] = findViewById(R.id.txt23);
        fontViews[23] = findViewById(R.id.txt24);
        fontViews[24] = findViewById(R.id.txt25);
        fontViews[25] = findViewById(R.id.txt26);
        fontViews[26] = findViewById(R.id.txt27);
        fontViews[27] = findViewById(R.id.txt28);
        fontViews[28] = findViewById(R.id.txt29);
        fontViews[29] = findViewById(R.id.txt30);
        fontViews[30] = findViewById(R.id.txt31);
        fontViews[31] = findViewById(R.id.txt32);
        fontViews[32] = findViewById(R.id.txt33);
        fontViews[33] = findViewById(R.id.txt34);
        fontViews[34] = findViewById(R.id.txt35);
        fontViews[35] = findViewById(R.id.txt36);
        fontViews[36] = findViewById(R.id.txt37);
        fontViews[37] = findViewById(R.id.txt38);
        fontViews[38] = findViewById(R.id.txt39);
        fontViews[39] = findViewById(R.id.txt40);
        fontViews[40] = findViewById(R.id.txt41);
        fontViews[41] = findViewById(R.id.txt42);
        fontViews[42] = findViewById(R.id.txt43);
        fontViews[43] = findViewById(R.id.txt44);
        fontViews[44] = findViewById(R.id.txt45);
        fontViews[45] = findViewById(R.id.txt46);
        fontViews[46] = findViewById(R.id.txt47);
        fontViews[47] = findViewById(R.id.txt48);
        fontViews[48] = findViewById(R.id.txt49);
        fontViews[49] = findViewById(R.id.txt50);
        fontViews[50] = findViewById(R.id.txt51);
        fontViews[51] = findViewById(R.id.txt52);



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

        // Every tab routes to onClick, whose txtN case applies ffontN.ttf, the same file shown as
        // the tab's preview above.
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

        // The text opacity bar reports to onProgressChanged under the seekBar2 id.
        textAlphaSeekBar = findViewById(R.id.seekBar2);
        textAlphaSeekBar.setOnSeekBarChangeListener(this);

        picker = findViewById(R.id.picker);
        picker1 = findViewById(R.id.picker1);

        lay_color = findViewById(R.id.lay_color);
        lay_hue = findViewById(R.id.lay_hue);

        // Starting state: the background effects panel is open and the bar panel is closed.
        seekbarContainer.setVisibility(View.GONE);
        effectsLayout.setVisibility(View.VISIBLE);

        // Photo, text and sticker tabs start with the plain background; the background tab is the
        // only one marked.
        userImageLayout.setBackgroundResource(R.drawable.trans);
        addTextLayout.setBackgroundResource(R.drawable.trans);
        addStickerLayout.setBackgroundResource(R.drawable.trans);

        // The background label starts red and the other four half black, matching effectsLayout
        // being open.
        findViewById(R.id.b1).setBackgroundResource(R.mipmap.ic_bg);
        ((TextView) findViewById(R.id.t1)).setTextColor(ContextCompat.getColor(this, R.color.red));

        findViewById(R.id.b2).setBackgroundResource(R.mipmap.ic_add_photo);
        ((TextView) findViewById(R.id.t2)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

        findViewById(R.id.b3).setBackgroundResource(R.mipmap.ic_font);
        ((TextView) findViewById(R.id.t3)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

        findViewById(R.id.b4).setBackgroundResource(R.mipmap.ic_sticker);
        ((TextView) findViewById(R.id.t4)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

        findViewById(R.id.bq4).setBackgroundResource(R.mipmap.ic_quote);
        ((TextView) findViewById(R.id.tq4)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

    }

    /**
     * Builds the three grids of the editor (backgrounds, birthday stickers, anniversary stickers)
     * and wires their clicks and the two radio buttons that switch between the sticker grids.
     */
    public final void initStickerRecyclers() {

        birthRadioButton = findViewById(R.id.layBirth);
        animRadioButton = findViewById(R.id.layAni);
        RecyclerView stickerRecyclerView = findViewById(R.id.sticker_bakgrnds);
        birthdayRecycler = findViewById(R.id.sticker_Bdayrecyclerview);
        animRecycler = findViewById(R.id.sticker_Anirecyclerview);

        stickerRecyclerView.setHasFixedSize(true);
        birthdayRecycler.setHasFixedSize(true);
        animRecycler.setHasFixedSize(true);

        final LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Backgrounds are shown in gridSpan (2) columns; the two sticker grids below use 3
        // columns.
        stickerRecyclerView.setLayoutManager(new GridLayoutManager(this,gridSpan));

        final LinearLayoutManager lm1 = new LinearLayoutManager(this);
        lm1.setOrientation(LinearLayoutManager.HORIZONTAL);
        birthdayRecycler.setLayoutManager(new GridLayoutManager(this, 3));

        final LinearLayoutManager lm2 = new LinearLayoutManager(this);
        lm2.setOrientation(LinearLayoutManager.HORIZONTAL);
        animRecycler.setLayoutManager(new GridLayoutManager(this, 3));

        // WishesAdapter receives appPrefs, so appPrefs must already be assigned when this method
        // runs.
        adapter = new WishesAdapter(this, StickerSets.posterBackgrounds, appPrefs);
        final ColorAdapter birthdayAdapter = new ColorAdapter(this, StickerSets.birthdayStickers);
        final ColorAdapter animAdapter = new ColorAdapter(this, StickerSets.anniversaryStickers);

        stickerRecyclerView.setAdapter(adapter);
        birthdayRecycler.setAdapter(birthdayAdapter);
        animRecycler.setAdapter(animAdapter);

        // A background pick decodes the drawable at full size, scales it through
        // setBackgroundImage and closes effectsLayout through the static accessor.
        WishesAdapter.OnItemClickListener backgroundListener = new WishesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, int imageId) {

                appPrefs.getString("rateIs", null);
                forwardBackground(BirthdayFrameActivity.this, BitmapFactory.decodeResource(getResources(), imageId));
                getEffectsLayout(BirthdayFrameActivity.this).setVisibility(View.GONE);

            }
        };

        // Both sticker grids share one listener; a pick passes the drawable id on to
        // applyColorSelection.
        ColorAdapter.OnColorSelectedListener stickerListener = (position, stickerId) -> applyColorSelection(position, stickerId);
        adapter.setListener(backgroundListener);
        birthdayAdapter.setOnColorSelectedListener(stickerListener);
        animAdapter.setOnColorSelectedListener(stickerListener);

        // The radio buttons swap which sticker grid is visible; both grids stay populated.
        birthRadioButton.setOnClickListener(v -> showBirthdayStickers(v));

        animRadioButton.setOnClickListener(v -> showAnimationStickers(v));

    }

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to come before setContentView, which fixes the window decor; a
        // later call throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_birthday_frames);
        super.onCreate(savedInstanceState);

        myPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        appInstalled = defaultPrefs.getBoolean("isAppInstalled", false);
        // Only a launch that finds the flag unset writes it; appInstalled keeps the value read
        // before the write.
        if (!appInstalled) {
            SharedPreferences.Editor edit = defaultPrefs.edit();
            edit.putBoolean("isAppInstalled", true);
            edit.commit();
        }

        // initViews runs before anything below that touches the pickers, stickerContainer or the
        // panels.
        initViews();
        currentInstance=this;
        // prefsEditor and appPrefs both point at the MY_PREFS_NAME file, separate from MyPrefs
        // above.
        prefsEditor=getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE).edit();
        appPrefs = getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidthPx =  displaymetrics.widthPixels;
        // Same height rule as canvasHeight, here from DisplayMetrics; setBackgroundImage scales
        // backgrounds to these values.
        screenHeight = displaymetrics.heightPixels -  DimenUtils.dpToPx(this, 49);

        defaultTypeface = FontUtils.getDefaultTypeface(this);
        headerText.setTypeface(defaultTypeface);

        int size = colorPalette.length;
        int[] colorArray = new int[size];
        // Each palette string is parsed to an ARGB int in array order, so the pickers show the
        // colours in the palette's order.
        for (int i = 0; i < size; i++) {
            colorArray[i] = Color.parseColor(colorPalette[i]);
        }
        picker.setColors(colorArray);
        picker1.setColors(colorArray);
        // Both pickers start on the first palette colour.
        picker.setSelectedColor(colorArray[0]);
        picker1.setSelectedColor(colorArray[0]);

        int pickColor = picker.getColor();
        int pickColor1 = picker1.getColor();
        // Applying the start colour reaches only children already showing a border in
        // stickerContainer.
        applyColorToSelected(pickColor);
        applyColorToSelected(pickColor1);

        // One listener serves both pickers, so either picker recolours the same selection.
        ColorChangeListener changeListener = color -> forwardColor(BirthdayFrameActivity.this, color);
        picker.setOnColorChangedListener(changeListener);
        picker1.setOnColorChangedListener(changeListener);


        // Must follow the appPrefs assignment above, since WishesAdapter is built with appPrefs.
        initStickerRecyclers();

        menuUpButton = findViewById(R.id.btn_up_down);
        menuDownButton = findViewById(R.id.btn_up_down1);

        xRotateSeekBar = findViewById(R.id.XRote_seekBar);
        yRotateSeekBar = findViewById(R.id.YRote_seekBar);
        zRotateSeekBar = findViewById(R.id.ZRote_seekBar);
        scaleSeekBar = findViewById(R.id.Scale_seekBar);
        xtRotateSeekBar = findViewById(R.id.XTRote_seekBar);
        ytRotateSeekBar = findViewById(R.id.YTRote_seekBar);
        ztRotateSeekBar = findViewById(R.id.ZTRote_seekBar);
        curveRotateSeekBar = findViewById(R.id.CurveTRote_seekBar);

        xRotateLayout = findViewById(R.id.lay_XRoatate);
        yRotateLayout = findViewById(R.id.lay_YRoatate);
        zRotateLayout = findViewById(R.id.lay_ZRoatate);
        scaleLayout = findViewById(R.id.lay_Scale);
        xtRotateLayout = findViewById(R.id.lay_XTRoatate);
        ytRotateLayout = findViewById(R.id.lay_YTRoatate);
        ztRotateLayout = findViewById(R.id.lay_ZTRoatate);
        curveTRotateLayout = findViewById(R.id.lay_CurveTRoatate);
        backButtonView = findViewById(R.id.backButton);

        backButtonView.setOnClickListener(this);
        xRotateSeekBar.setOnSeekBarChangeListener(this);
        yRotateSeekBar.setOnSeekBarChangeListener(this);
        zRotateSeekBar.setOnSeekBarChangeListener(this);
        scaleSeekBar.setOnSeekBarChangeListener(this);
        xtRotateSeekBar.setOnSeekBarChangeListener(this);
        ytRotateSeekBar.setOnSeekBarChangeListener(this);
        ztRotateSeekBar.setOnSeekBarChangeListener(this);
        curveRotateSeekBar.setOnSeekBarChangeListener(this);

        // Starting positions: X 30, Y 45, Z 180, scale 10 for images; XT 50, YT 35, ZT 180, curve
        // 250 for text. Each setProgress fires onProgressChanged, which changes nothing while no
        // child shows a border.
        xRotateSeekBar.setProgress(45 - 15);
        yRotateSeekBar.setProgress(45);
        zRotateSeekBar.setProgress(180);
        scaleSeekBar.setProgress(10);
        xtRotateSeekBar.setProgress(45 + 5);
        ytRotateSeekBar.setProgress(45 - 10);
        ztRotateSeekBar.setProgress(180);
        curveRotateSeekBar.setProgress(250);

        // Swallow clicks so they do not fall through to the canvas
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

        ((TextView) findViewById(R.id.t1)).setTypeface(defaultTypeface);
        ((TextView) findViewById(R.id.t2)).setTypeface(defaultTypeface);
        ((TextView) findViewById(R.id.t3)).setTypeface(defaultTypeface);
        ((TextView) findViewById(R.id.t4)).setTypeface(defaultTypeface);


        // Writes r = yes on every launch; the Done case reads the same key back.
        prefsEditor.putString("r", "yes");
        prefsEditor.commit();



        mainImageView = findViewById(R.id.profileImageSizeMain);
        ImageView touchView = findViewById(R.id.iv_1);
        // The card picture can zoom from its fitted size up to 2.5 times.
        mainImageView.setMinZoom(1f);
        mainImageView.setMaxZoom(2.5f);

        Bundle extras = getIntent().getExtras();

        Matrix m = new Matrix();


        // The photo view takes a parcelable bitmap under ProfilePhotoBitmap when one is given;
        // otherwise Glide loads the ImageUri string.
        if (extras != null) {

            Bitmap photo = extras.getParcelable("ProfilePhotoBitmap");
            final String imageUrl = extras.getString("ImageUri");


            if (photo != null) {

                touchView.setImageBitmap(photo);

            } else {

                Glide.with(this).load(imageUrl).into(touchView);
            }

        }

        // The photo view is the only view given onTouch here; loadCardImage then fills
        // mainImageView from the intent's uri extra.
        touchView.setOnTouchListener(this);
        loadCardImage(false, null);
        loadingDialog = new Dialog(this);


    }

    /**
     * Distance between the first two pointers; fingers at (0, 0) and (30, 40) give 50. Callers
     * must make sure two pointers are down.
     */
    public final float spacing(MotionEvent event) {

        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);

        return (float) Math.sqrt(x * x + y * y);
    }

    // the mid point of two fingers
    public final void midPoint(PointF point, MotionEvent event) {

        // Averages the two pointers: fingers at (100, 200) and (300, 400) give (200, 300).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);

        point.set(x / 2, y / 2);
    }

    // calculate the rotation degree
    public final float rotation(MotionEvent event) {

        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        // atan2 of the finger-to-finger vector, in degrees from -180 to 180; a difference of (10,
        // 10) gives 45.
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Current photo transform, built up by onTouch and pushed to the view after every event.
     */
    public Matrix matrix = new Matrix();
    /**
     * Transform captured at the start of the current drag or pinch; moves apply their offset,
     * scale and turn to this copy, not to matrix.
     */
    public Matrix savedMatrix = new Matrix();

    // We can be in one of these 3 states
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * NONE, DRAG or ZOOM; set by the down events and reset to NONE when a finger lifts.
     */
    public int mode = NONE;

    // Remember some things for zooming
    public PointF start = new PointF();
    /**
     * Midpoint between the two fingers when the pinch began; used as the scale pivot.
     */
    public PointF mid = new PointF();
    /**
     * Finger spacing at pinch start, the divisor of the scale ratio.
     */
    public float oldDist = 1f;
    public boolean matrixCheck = true;
    /**
     * Last scale ratio computed during a pinch.
     */
    public float scaleRatio = 0f;
    /**
     * Finger angle at pinch start; the photo turns by the current angle minus this.
     */
    public float startRotation = 0f;
    public float newRot = 0f;
    /**
     * Finger positions recorded at pinch start; the move code tests it only against null.
     */
    public float[] lastEvent = new float[0];

    /**
     * Gesture handler for the user photo view. One finger drags it; a second finger landing more
     * than 10 px away switches to pinch zoom plus rotation. All changes accumulate in matrix,
     * which starts from the photo's fitted placement, and are pushed to the view after every event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The listener is registered on the photo ImageView in onCreate, so v is cast to
        // ImageView.
        ImageView img = (ImageView) v;
        float scale;

        // setImageMatrix only takes effect under the MATRIX scale type. From the first touch
        // onward, the layout's scale type no longer governs the image; matrix starts from the
        // placement it gave, so the photo does not jump.
        if (img.getScaleType() != ImageView.ScaleType.MATRIX) matrix.set(img.getImageMatrix());
        img.setScaleType(ImageView.ScaleType.MATRIX);
        // Touching the photo clears every sticker border, so the bars stop acting on stickers
        // while the photo is handled.
        deselectAllStickers();

        dumpEvent(event);

        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:

                // The pose at touch-down becomes the base for every later move of this gesture.
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;

                deselectAllStickers();
                // A new touch on the photo also closes all panels and clears every tab background.
                effectsLayout.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);
                textEditLayout.setVisibility(View.GONE);
                seekbarContainer.setVisibility(View.GONE);
                menuDownButton.setVisibility(View.GONE);
                menuUpButton.setVisibility(View.GONE);

                backgroundLayout.setBackgroundResource(R.drawable.trans);
                userImageLayout.setBackgroundResource(R.drawable.trans);
                addStickerLayout.setBackgroundResource(R.drawable.trans);
                addTextLayout.setBackgroundResource(R.drawable.trans);
                stickerPanel.setBackgroundResource(R.drawable.trans);
                break;

            // Lifting either finger of a pinch ends the gesture; the finger left down does nothing
            // until a new ACTION_DOWN, since MOVE ignores mode NONE.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                backgroundImage.setImageAlpha(255);
                break;

            case MotionEvent.ACTION_MOVE:

                // Each move restarts from savedMatrix, so offsets do not pile up: a finger down at
                // (100, 200) now at (130, 180) gives one translation of (30, -20) from the pose at
                // touch-down.
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y); // Add the distance to each coordinate

                } else if (mode == ZOOM && event.getPointerCount() == 2) {

                    float newDist = spacing(event);
                    matrix.set(savedMatrix);

                    // Scale is current spacing over starting spacing, about the midpoint from the
                    // second touch: 200 px growing to 300 px gives 1.5. Spacing of 10 px or less
                    // keeps the saved size.
                    if (newDist > 10f) {
                        scale = newDist / oldDist;
                        scaleRatio = scale;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                    // lastEvent is never null here (it starts as an empty array and is replaced by
                    // a four-slot one), so each two-finger move also turns the photo, by the
                    // change in finger angle, about the view's centre rather than the finger
                    // midpoint.
                    if (lastEvent != null) {
                        newRot = rotation(event);
                        float r = newRot - startRotation;
                        matrix.postRotate(r, img.getMeasuredWidth()/2, img.getMeasuredHeight()/2);
                    }
                }
                // The background is dimmed to alpha 110 during the gesture; ACTION_UP and
                // ACTION_POINTER_UP set it back to 255.
                backgroundImage.setImageAlpha(110);
                break;

            case MotionEvent.ACTION_UP:
                mode = NONE;
                backgroundImage.setImageAlpha(255);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // The second finger starts zoom only when it lands more than 10 px from the first;
                // closer, mode stays DRAG and moves keep following the first finger. The start
                // angle is recorded either way.
                oldDist = spacing(event);
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }

                lastEvent = new float[4];
                lastEvent[0] = event.getX(0);
                lastEvent[1] = event.getX(1);
                lastEvent[2] = event.getY(0);
                lastEvent[3] = event.getY(1);
                startRotation = rotation(event);

                backgroundImage.setImageAlpha(110);
                break;
        }

        // The matrix is pushed after every event, and returning true keeps the rest of the gesture
        // coming to this view.
        img.setImageMatrix(matrix);
        return true; // indicate event was handled
    }

    /**
     * Prepares the bar panel for a new image sticker, then adds it with the given drawable id. The
     * bars go back to neutral first; those setProgress calls reach onProgressChanged and apply to
     * any child still showing a border. A white colour type shows the colour row, any other type
     * the hue row.
     */
    public final void showColorPanel(String colorName, int stickerId) {

        xRotateSeekBar.setProgress(45);
        yRotateSeekBar.setProgress(45);
        zRotateSeekBar.setProgress(180);
        scaleSeekBar.setProgress(10);

        // Stored before addStickerView runs, which copies colorType into the new sticker's info.
        colorType = colorName;
        if (colorName.equals("white")) {
            lay_color.setVisibility(View.VISIBLE);
            lay_hue.setVisibility(View.GONE);
        } else {
            lay_color.setVisibility(View.GONE);
            lay_hue.setVisibility(View.VISIBLE);
        }

        effectsLayout.setVisibility(View.GONE);
        textEditLayout.setVisibility(View.GONE);
        menuDownButton.setVisibility(View.GONE);

        // The bar panel and its arrow slide in only when the panel was closed, so repeated picks
        // do not replay the animation.
        if (seekbarContainer.getVisibility() == View.GONE) {
            seekbarContainer.setVisibility(View.VISIBLE);
            seekbarContainer.startAnimation(slideInAnim);
            menuUpButton.setVisibility(View.VISIBLE);
            menuUpButton.startAnimation(slideInAnim);
        }

        // A null bitmap makes the sticker come from the drawable id alone.
        addStickerView(stickerId, null);
    }

    /**
     * Adds an image sticker from a drawable id or a bitmap, 200 x 200 dp and centred on
     * mainLayout, with stored progress set to the bars' neutral values, and shows its border so
     * the bars act on it at once.
     */
    public final void addStickerView(int stickerId, Bitmap bitmap) {

        StickerInfo sticker_info = new StickerInfo();
        // Centre minus half the size: with mainLayout 1080 px wide and 100 dp converting to 300
        // px, x = 540 - 300 = 240.
        sticker_info.setXPos(mainLayout.getWidth() / 2 - DimenUtils.dpToPx(this, 100));
        sticker_info.setYPos(mainLayout.getHeight() / 2 - DimenUtils.dpToPx(this, 100));
        sticker_info.setWidth(DimenUtils.dpToPx(this, 200));
        sticker_info.setHeight(DimenUtils.dpToPx(this, 200));
        sticker_info.setRotation(0.0f);
        sticker_info.setResId(stickerId);
        sticker_info.setBitmap(bitmap);
        sticker_info.setColorType(colorType);
        sticker_info.setType("STICKER");
        // These stored values match the neutral bar positions (alpha 100, X 45, Y 45, Z 180, scale
        // 10), so onTouchDown loads a fresh sticker into neutral bars.
        sticker_info.setAlphaProg(100);
        sticker_info.setXRotateProg(45);
        sticker_info.setYRotateProg(45);
        sticker_info.setZRotateProg(180);
        sticker_info.setScaleProg(10);

        // The view is attached before its listener and border are set; this method leaves the
        // other children's borders as they are.
        StickerView sticker_view = new StickerView(this);
        sticker_view.setComponentInfo(sticker_info);
        stickerContainer.addView(sticker_view);
        sticker_view.setOnStickerListener(this);
        sticker_view.setBorderVisibility(true);
    }

    // Builds a text description of the touch event; the result is not used
    public final void dumpEvent(MotionEvent event) {

        String names[] = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
        StringBuilder sb = new StringBuilder();
        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        sb.append("event ACTION_").append(names[actionCode]);

        if (actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP) {
            // For pointer down and up, the bits above the action code give the index of the
            // pointer that changed.
            sb.append("(pid ").append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT).append(")");
        }

        sb.append("[");
        for (int i = 0; i < event.getPointerCount(); i++) {
            sb.append("#").append(i).append("(pid ").append(event.getPointerId(i));
            sb.append(")=").append((int) event.getX(i));
            sb.append(",").append((int) event.getY(i));
            if (i + 1 < event.getPointerCount()) sb.append(";");
        }
        sb.append("]");

    }


    @Override
    public void onTouchDown(View v) {
        // The bars are reloaded only when a different child is touched, so repeated touches on the
        // same child keep the bars where they are.
        if (v != selectedView) {
            deselectAllStickers();
            selectedView = v;

            if (selectedView instanceof StickerView) {
                // Copying the sticker's stored progress into the bars fires onProgressChanged,
                // which applies those same values to any child showing a border at that moment.
                alphaSeekBar.setProgress(((StickerView) selectedView).getAlphaProg());
                hueSeekBar.setProgress(((StickerView) selectedView).getHueProg());
                xRotateSeekBar.setProgress(((StickerView) selectedView).getXRotateProg());
                yRotateSeekBar.setProgress(((StickerView) selectedView).getYRotateProg());
                zRotateSeekBar.setProgress(((StickerView) selectedView).getZRotateProg());
                scaleSeekBar.setProgress(((StickerView) selectedView).getScaleProg());
            } else if (selectedView instanceof TextStickerView) {
                xtRotateSeekBar.setProgress(((TextStickerView) v).getXRotateProg());
                ytRotateSeekBar.setProgress(((TextStickerView) selectedView).getYRotateProg());
                ztRotateSeekBar.setProgress(((TextStickerView) selectedView).getZRotateProg());
                // A stored curve of 0 means the text was never curved; the bar shows 250 instead,
                // its neutral point, where 250 - progress is zero.
                if (((TextStickerView) selectedView).getCurveRotateProg() == 0) {
                    curveRotateSeekBar.setProgress(250);
                } else {
                    curveRotateSeekBar.setProgress(((TextStickerView) selectedView).getCurveRotateProg());
                }
            } else {
                // Any view that is neither sticker kind clears the bar panel and its arrow.
                seekbarContainer.setVisibility(View.GONE);
                menuUpButton.setVisibility(View.GONE);
            }
        }

        // For either sticker kind every panel closes on touch down; onTouchUp then opens the one
        // that matches the child.
        if (selectedView instanceof StickerView) {
            effectsLayout.setVisibility(View.GONE);
            stickerPanel.setVisibility(View.GONE);
            textEditLayout.setVisibility(View.GONE);
            seekbarContainer.setVisibility(View.GONE);
            menuDownButton.setVisibility(View.GONE);
            menuUpButton.setVisibility(View.GONE);
        }

        if (selectedView instanceof TextStickerView) {
            effectsLayout.setVisibility(View.GONE);
            stickerPanel.setVisibility(View.GONE);
            textEditLayout.setVisibility(View.GONE);
            seekbarContainer.setVisibility(View.GONE);
            menuDownButton.setVisibility(View.GONE);
            menuUpButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTouchUp(View v) {

        if (selectedView instanceof TextStickerView) {
            // The text panel opens only when it is closed, with the font tab marked red; an open
            // panel is left alone, so its slide-in does not replay.
            if (textEditLayout.getVisibility() == View.GONE) {
                backgroundLayout.setBackgroundResource(R.drawable.trans);

                findViewById(R.id.b1).setBackgroundResource(R.mipmap.ic_bg);
                ((TextView) findViewById(R.id.t1)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

                findViewById(R.id.b2).setBackgroundResource(R.mipmap.ic_add_photo);
                ((TextView) findViewById(R.id.t2)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

                findViewById(R.id.b3).setBackgroundResource(R.mipmap.ic_font);
                ((TextView) findViewById(R.id.t3)).setTextColor(ContextCompat.getColor(this, R.color.red));

                findViewById(R.id.b4).setBackgroundResource(R.mipmap.ic_sticker);
                ((TextView) findViewById(R.id.t4)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

                findViewById(R.id.bq4).setBackgroundResource(R.mipmap.ic_quote);
                ((TextView) findViewById(R.id.tq4)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

                addStickerLayout.setBackgroundResource(R.drawable.trans);
                textEditLayout.setVisibility(View.VISIBLE);
                textEditLayout.startAnimation(slideInAnim);
                menuDownButton.setVisibility(View.VISIBLE);
                menuDownButton.startAnimation(slideInAnim);
            }
            // textAlphaProgress is the last value set on the text opacity bar for any text
            // sticker; it is carried over to the text just touched unless it is 0.
            if (textAlphaProgress != 0) {
                textAlphaSeekBar.setProgress(textAlphaProgress);
            }
        }

        if (selectedView instanceof StickerView) {
            // Prefixing "" turns a null colour type into the string "null", which takes the hue
            // branch instead of throwing.
            if (("" + ((StickerView) selectedView).getColorType()).equals("white")) {
                lay_color.setVisibility(View.VISIBLE);
                lay_hue.setVisibility(View.GONE);
            } else {
                lay_color.setVisibility(View.GONE);
                lay_hue.setVisibility(View.VISIBLE);
            }

            // The bar panel opens with the sticker tab marked red only when it is closed,
            // mirroring the text case above.
            if (seekbarContainer.getVisibility() == View.GONE) {
                backgroundLayout.setBackgroundResource(R.drawable.trans);
                addTextLayout.setBackgroundResource(R.drawable.trans);

                findViewById(R.id.b1).setBackgroundResource(R.mipmap.ic_bg);
                ((TextView) findViewById(R.id.t1)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

                findViewById(R.id.b2).setBackgroundResource(R.mipmap.ic_add_photo);
                ((TextView) findViewById(R.id.t2)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

                findViewById(R.id.b3).setBackgroundResource(R.mipmap.ic_font);
                ((TextView) findViewById(R.id.t3)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

                findViewById(R.id.b4).setBackgroundResource(R.mipmap.ic_sticker);
                ((TextView) findViewById(R.id.t4)).setTextColor(ContextCompat.getColor(this, R.color.red));

                findViewById(R.id.bq4).setBackgroundResource(R.mipmap.ic_quote);
                ((TextView) findViewById(R.id.tq4)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

                seekbarContainer.setVisibility(View.VISIBLE);
                seekbarContainer.startAnimation(slideInAnim);
                menuUpButton.setVisibility(View.VISIBLE);
                menuUpButton.startAnimation(slideInAnim);
            }
        }
    }

    @Override
    public void onDoubleTap() {
        deselectAllStickers();
        editingText = true;
        // The tapped text came to the front on its touch, so it is the last child of
        // stickerContainer, the one edited here. Setting editingText makes the 908
        // result update this same child instead of adding a new one.
        final TextInfo textInfo = ((TextStickerView) stickerContainer.getChildAt(stickerContainer.getChildCount() - 1)).getTextInfo();

        // The bundle keys match those read back in onActivityResult for 908, so the editor starts
        // from the sticker's current text, font, colours, shadow, background and placement.
        Intent intent = new Intent(this, TextActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("X", (int) textInfo.getXPos());
        bundle.putInt("Y", (int) textInfo.getYPos());
        bundle.putInt("wi", textInfo.getWidth());
        bundle.putInt("he", textInfo.getHeight());
        bundle.putString("text", textInfo.getText());
        bundle.putString("fontName", textInfo.getFontName());
        bundle.putInt("tColor", textInfo.getTextColor());
        bundle.putInt("tAlpha", textInfo.getTextAlpha());
        bundle.putInt("shadowColor", textInfo.getShadowColor());
        bundle.putInt("shadowProg", textInfo.getShadowProg());
        bundle.putString("bgDrawable", textInfo.getBgDrawable());
        bundle.putInt("bgColor", textInfo.getBgColor());
        bundle.putInt("bgAlpha", textInfo.getBgAlpha());
        bundle.putFloat("rotation", textInfo.getRotation());
        intent.putExtras(bundle);
        startActivityForResult(intent, 908);
    }

    /**
     * Hides the border on each image and text sticker in stickerContainer; since the bars, font
     * tabs and colour handlers act only on children whose border shows, this leaves nothing
     * selected. Other child types are ignored.
     */
    public void deselectAllStickers() {
        int count = stickerContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View layout = stickerContainer.getChildAt(i);
            if (layout instanceof TextStickerView) {
                ((TextStickerView) layout).setBorderVisibility(false);
            }
            if (layout instanceof StickerView) {
                ((StickerView) layout).setBorderVisibility(false);
            }
        }
    }

    /**
     * Adds the bitmap to MediaStore under the title "title" and returns the content Uri parsed
     * from the string it gives back; insertImage returns null when the insert fails.
     */
    public Uri saveImageAndReturnUri(Context context, Bitmap bitmapImage)
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmapImage, "title", "image/jpeg");
        return Uri.parse(path);
    }

    /**
     * Fills mainImageView with either the given card bitmap (createImage true, stored in
     * MediaStore first) or the picture named by the launching intent, decoded within imageMaxSize
     * each way and turned upright from its EXIF orientation. The cardBitmap parameter hides the
     * static field of the same name. Failures are logged and leave the view as it was.
     */
    public final void loadCardImage(boolean createImage, Bitmap cardBitmap) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int widthPixels = displayMetrics.widthPixels;
        // imageMaxSize is the longer screen side: on a 1080 x 2340 screen it is 2340, the bound
        // passed for both width and height.
        imageMaxSize = Math.max(ScreenUtils.getScreenHeight(), widthPixels);

        Uri fileUri = null;
        Bitmap photo = null;

        if (createImage) {
            fileUri = saveImageAndReturnUri(this, cardBitmap);
        } else {
            boolean real_path = getIntent().getBooleanExtra("realPath", false);
            Log.e("is_real_path", real_path + "");
            String path = getIntent().getStringExtra("uri");

            // With realPath the uri extra is read as a file path string; otherwise the same key is
            // read as a parcelable Uri.
            if (real_path) {
                fileUri = Uri.fromFile(new File(path));
            } else {
                fileUri = getIntent().getParcelableExtra("uri");
            }

        }
        try {
            // Two separate streams are opened on the same Uri and both are handed to
            // decodeSampled.
            InputStream is1 = getContentResolver().openInputStream(fileUri);
            InputStream is2 = getContentResolver().openInputStream(fileUri);

            photo=BitmapDecoder.decodeSampled(is1, is2,
                    imageMaxSize, imageMaxSize);

            Log.e("is_real_path", photo + "");
            try {
                // ExifInterface reads fileUri.getPath() as a file; when that path is not a
                // readable file, the inner catch keeps the photo as decoded, unrotated.
                ExifInterface exif = new ExifInterface(fileUri.getPath());
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                new StringBuilder().append("Exif: ").append(orientation);
                Matrix matrix = new Matrix();
                // ROTATE_90, 180 and 270 become the matching postRotate; any other value, mirrored
                // ones included, leaves the matrix identity.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        matrix.postRotate(90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        matrix.postRotate(180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        matrix.postRotate(270);
                        break;
                }
                Log.e("this","inside this");
                // createBitmap with the matrix and filtering on gives the upright copy; for a 90
                // or 270 turn, width and height swap.
                photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("this no no","inside this");
            }

            // Reached even when EXIF reading failed, so the decoded photo is still shown.
            mainImageView.setImageBitmap(photo);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("this no no no","inside this");
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        switch (seekBar.getId()) {

            // Progress 0 is skipped on each rotation, curve and scale bar, so the bar's lowest
            // stop leaves the selected child unchanged.
            case R.id.XTRote_seekBar:
                if (progress != 0) {

                    int totalStk = stickerContainer.getChildCount();
                    for (int i = 0; i < totalStk; i++) {

                        View child = stickerContainer.getChildAt(i);
                        if (child instanceof TextStickerView) {

                            TextStickerView selectedStickerView = (TextStickerView) child;
                            int xrot = 0;
                            if (selectedStickerView.getBorderVisibility()) {
                                // Progress 42 to 48 snaps the bar to 45 and gives zero tilt; the
                                // setProgress call re-enters this method with 45, which lands in
                                // the band again, and stops there because the value no longer
                                // changes. Outside the band, progress 30 gives xrot = 45 - 30 =
                                // 15.
                                if (progress >= 42 && progress <= 48) {
                                    xtRotateSeekBar.setProgress(45);
                                    xrot = 0;
                                } else {
                                    xrot = 45 - progress;
                                }
                                int yrot = 45 - ytRotateSeekBar.getProgress();
                                int zrot = 180 - ztRotateSeekBar.getProgress();
                                // Text rotations also pass the curve as 250 - progress and the raw
                                // progress, plus the three raw bar positions, so a tilt keeps the
                                // current curve.
                                selectedStickerView.applyRotation(xrot, yrot, zrot, xtRotateSeekBar.getProgress(), ytRotateSeekBar.getProgress(), ztRotateSeekBar.getProgress(), 250 - curveRotateSeekBar.getProgress(), curveRotateSeekBar.getProgress());
                            }

                        }
                    }
                }
                break;
            case R.id.XRote_seekBar:
                // Image X works like text X above, with the same 42 to 48 band around the neutral
                // 45.
                if (progress != 0) {


                    int totalStk = stickerContainer.getChildCount();
                    for (int i = 0; i < totalStk; i++) {

                        View child = stickerContainer.getChildAt(i);
                        if (child instanceof StickerView) {

                            StickerView selectedStickerView = (StickerView) child;
                            int xrot = 0;
                            if (selectedStickerView.getBorderVisibility()) {

                                if (progress >= 42 && progress <= 48) {
                                    xRotateSeekBar.setProgress(45);
                                    xrot = 0;
                                } else {
                                    xrot = 45 - progress;
                                }
                                int yrot = 45 - yRotateSeekBar.getProgress();
                                int zrot = 180 - zRotateSeekBar.getProgress();
                                // Image rotation takes the three tilts and the three raw bar
                                // positions; Y and Z come from their bars as they stand now.
                                selectedStickerView.applyRotation(xrot, yrot, zrot, xRotateSeekBar.getProgress(), yRotateSeekBar.getProgress(), zRotateSeekBar.getProgress());
                            }

                        }
                    }
                }
                break;
            case R.id.ZRote_seekBar:
                if (progress != 0) {
                    int xrot;
                    int yrot;
                    int zrot;
                    int totalStk = stickerContainer.getChildCount();
                    for (int i = 0; i < totalStk; i++) {

                        View child = stickerContainer.getChildAt(i);
                        if (child instanceof StickerView) {

                            StickerView selectedStickerView = (StickerView) child;
                            if (selectedStickerView.getBorderVisibility()) {

                                // Z is centred on 180: progress 175 to 185 snaps to 180 with zero
                                // turn, and progress 90 gives zrot = 180 - 90 = 90. X and Y are
                                // read from their bars so the other axes stay as they were.
                                if (progress >= 175 && progress <= 185) {
                                    zRotateSeekBar.setProgress(180);
                                    xrot = 45 - xRotateSeekBar.getProgress();
                                    yrot = 45 - yRotateSeekBar.getProgress();
                                    zrot = 0;
                                } else {
                                    xrot = 45 - xRotateSeekBar.getProgress();
                                    yrot = 45 - yRotateSeekBar.getProgress();
                                    zrot = 180 - progress;
                                }
                                selectedStickerView.applyRotation(xrot, yrot, zrot, xRotateSeekBar.getProgress(), yRotateSeekBar.getProgress(), zRotateSeekBar.getProgress());
                            }
                        }
                    }
                }
                break;

            case R.id.YRote_seekBar:
                if (progress != 0) {
                    int xrot;
                    int yrot;
                    int totalStk = stickerContainer.getChildCount();
                    for (int i = 0; i < totalStk; i++) {

                        View child = stickerContainer.getChildAt(i);
                        if (child instanceof StickerView) {

                            StickerView selectedStickerView = (StickerView) child;
                            if (selectedStickerView.getBorderVisibility()) {

                                // Same band as X: 42 to 48 snaps to 45, and progress 60 gives yrot
                                // = 45 - 60 = -15.
                                if (progress >= 42 && progress <= 48) {
                                    yRotateSeekBar.setProgress(45);
                                    xrot = 45 - xRotateSeekBar.getProgress();
                                    yrot = 0;
                                } else {
                                    xrot = 45 - xRotateSeekBar.getProgress();
                                    yrot = 45 - progress;
                                }
                                selectedStickerView.applyRotation(xrot, yrot, 180 - zRotateSeekBar.getProgress(), xRotateSeekBar.getProgress(), yRotateSeekBar.getProgress(), zRotateSeekBar.getProgress());
                            }

                        }
                    }
                }
                break;
            case R.id.YTRote_seekBar:
                if (progress != 0) {

                    int xrot;
                    int yrot;
                    int totalStk = stickerContainer.getChildCount();
                    for (int i = 0; i < totalStk; i++) {

                        View child = stickerContainer.getChildAt(i);
                        if (child instanceof TextStickerView) {

                            TextStickerView selectedStickerView = (TextStickerView) child;
                            if (selectedStickerView.getBorderVisibility()) {
                                // Text Y follows the image Y rule, reading X from the XT bar and Z
                                // from the ZT bar.
                                if (progress >= 42 && progress <= 48) {
                                    ytRotateSeekBar.setProgress(45);
                                    xrot = 45 - xtRotateSeekBar.getProgress();
                                    yrot = 0;
                                } else {
                                    xrot = 45 - xtRotateSeekBar.getProgress();
                                    yrot = 45 - progress;
                                }
                                int zrot = 180 - ztRotateSeekBar.getProgress();
                                selectedStickerView.applyRotation(xrot, yrot, zrot, xtRotateSeekBar.getProgress(), ytRotateSeekBar.getProgress(), ztRotateSeekBar.getProgress(), 250 - curveRotateSeekBar.getProgress(), curveRotateSeekBar.getProgress());
                            }

                        }
                    }
                }
                break;
            case R.id.ZTRote_seekBar:
                if (progress != 0) {

                    int xrot;
                    int yrot;
                    int zrot;
                    int totalStk = stickerContainer.getChildCount();
                    for (int i = 0; i < totalStk; i++) {

                        View child = stickerContainer.getChildAt(i);
                        if (child instanceof TextStickerView) {

                            TextStickerView selectedStickerView = (TextStickerView) child;
                            if (selectedStickerView.getBorderVisibility()) {
                                // Text Z follows the image Z rule, with X and Y from the XT and YT
                                // bars.
                                if (progress >= 175 && progress <= 185) {
                                    ztRotateSeekBar.setProgress(180);
                                    xrot = 45 - xtRotateSeekBar.getProgress();
                                    yrot = 45 - ytRotateSeekBar.getProgress();
                                    zrot = 0;
                                } else {
                                    xrot = 45 - xtRotateSeekBar.getProgress();
                                    yrot = 45 - ytRotateSeekBar.getProgress();
                                    zrot = 180 - progress;
                                }

                                selectedStickerView.applyRotation(xrot, yrot, zrot, xtRotateSeekBar.getProgress(), ytRotateSeekBar.getProgress(), ztRotateSeekBar.getProgress(), 250 - curveRotateSeekBar.getProgress(), curveRotateSeekBar.getProgress());
                            }

                        }
                    }
                }
                break;
            case R.id.CurveTRote_seekBar:
                if (progress != 0) {

                    int totalStk = stickerContainer.getChildCount();
                    for (int i = 0; i < totalStk; i++) {

                        View child = stickerContainer.getChildAt(i);
                        if (child instanceof TextStickerView) {

                            TextStickerView selectedStickerView = (TextStickerView) child;
                            if (selectedStickerView.getBorderVisibility()) {
                                // Curve is measured from 250: progress 300 passes 250 - 300 = -50
                                // with the raw 300, and progress 250 passes 0.
                                selectedStickerView.applyCurve(250 - progress, progress);
                            }

                        }

                    }
                }
                break;
            case R.id.alpha_seekBar:
                // No zero guard here: progress 0 is passed on like any other opacity value.
                int totalAlpha = stickerContainer.getChildCount();
                for (int i = 0; i < totalAlpha; i++) {
                    View child = stickerContainer.getChildAt(i);
                    if (child instanceof StickerView) {

                        StickerView selectedStickerView = (StickerView) child;
                        if (selectedStickerView.getBorderVisibility()) {
                            selectedStickerView.setAlphaProg(progress);
                        }

                    }
                }
                break;

            case R.id.Scale_seekBar:
                if (progress != 0) {


                    int totalScale = stickerContainer.getChildCount();
                    for (int i = 0; i < totalScale; i++) {

                        View child = stickerContainer.getChildAt(i);
                        if (child instanceof StickerView) {

                            StickerView selectedStickerView = (StickerView) child;
                            if (selectedStickerView.getBorderVisibility()) {
                                // Any value other than 0 is handed to setScaleViewProg unchanged.
                                selectedStickerView.setScaleViewProg(progress);
                            }

                        }
                    }


                }
                break;

            case R.id.hue_seekBar:
                // Hue has no zero guard either, so the lowest stop is applied like the rest.
                int totalhue = stickerContainer.getChildCount();
                for (int i = 0; i < totalhue; i++) {
                    View child = stickerContainer.getChildAt(i);
                    if (child instanceof StickerView) {

                        StickerView selectedStickerView = (StickerView) child;
                        if (selectedStickerView.getBorderVisibility()) {
                            selectedStickerView.setHueProg(progress);
                        }

                    }
                }
                break;

            case R.id.seekBar2:

                // The value is kept in textAlphaProgress before it is applied, so onTouchUp can
                // restore it on the next text touched.
                textAlphaProgress = progress;
                int totalTxtAlpha = stickerContainer.getChildCount();
                for (int i = 0; i < totalTxtAlpha; i++) {
                    View child = stickerContainer.getChildAt(i);
                    if (child instanceof TextStickerView) {

                        TextStickerView selectedStickerView = (TextStickerView) child;
                        if (selectedStickerView.getBorderVisibility()) {
                            selectedStickerView.setTextAlpha(progress);
                        }

                    }
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public final void confirmExit() {

        // Asks before leaving; Yes finishes the activity, No only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.exit_alert))
                .setMessage(getResources().getString(R.string.leavepage_alert))
                .setIcon(getResources().getDrawable(android.R.drawable.ic_dialog_alert))
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {

                    //Stop the activity
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();

                    }

                }).setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        }).show();
    }

    private void showInterstitialAd() {
        // Called from the save worker through runOnUiThread; the share screen follows later in
        // onAdClosed.
        AdManager.getInstance().showAd(this);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        // Dispatches by view id. The five bottom tabs share one pattern: clear sticker borders,
        // close the other panels, repaint every tab icon with only the chosen label in red, then
        // open or toggle the chosen panel.
        switch (v.getId()) {
            // The background tab toggles effectsLayout: closed, it slides in with the tab label
            // red; open, it slides out. The sticker and text panels close in both cases.
            case R.id.select_backgnd:

                deselectAllStickers();

                seekbarContainer.setVisibility(View.GONE);
                menuUpButton.setVisibility(View.GONE);

                if (effectsLayout.getVisibility() != View.VISIBLE) {

                    findViewById(R.id.b1).setBackgroundResource(R.mipmap.ic_bg);
                    ((TextView) findViewById(R.id.t1)).setTextColor(ContextCompat.getColor(this, R.color.red));

                    findViewById(R.id.b2).setBackgroundResource(R.mipmap.ic_add_photo);
                    ((TextView) findViewById(R.id.t2)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

                    findViewById(R.id.b3).setBackgroundResource(R.mipmap.ic_font);
                    ((TextView) findViewById(R.id.t3)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

                    findViewById(R.id.b4).setBackgroundResource(R.mipmap.ic_sticker);
                    ((TextView) findViewById(R.id.t4)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

                    findViewById(R.id.bq4).setBackgroundResource(R.mipmap.ic_quote);
                    ((TextView) findViewById(R.id.tq4)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

                    effectsLayout.setVisibility(View.VISIBLE);
                    effectsLayout.startAnimation(slideInAnim);

                } else {
                    backgroundLayout.setBackgroundResource(R.drawable.trans);
                    effectsLayout.startAnimation(slideOutAnim);
                    effectsLayout.setVisibility(View.GONE);
                }

                if (stickerPanel.getVisibility() == View.VISIBLE) {
                    stickerPanel.setVisibility(View.GONE);
                    addStickerLayout.setBackgroundResource(R.drawable.trans);
                }

                userImageLayout.setBackgroundResource(R.drawable.trans);
                addTextLayout.setBackgroundResource(R.drawable.trans);
                addStickerLayout.setBackgroundResource(R.drawable.trans);


                if (textEditLayout.getVisibility() == View.VISIBLE) {
                    textEditLayout.startAnimation(slideOutAnim);
                    textEditLayout.setVisibility(View.GONE);
                    menuDownButton.startAnimation(slideOutAnim);
                    menuDownButton.setVisibility(View.GONE);
                }

                break;

            // The photo tab closes every panel and opens the camera-or-gallery dialog; the picture
            // comes back through request 905 or 907.
            case R.id.user_image:

                deselectAllStickers();

                seekbarContainer.setVisibility(View.GONE);
                effectsLayout.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);
                menuUpButton.setVisibility(View.GONE);

                findViewById(R.id.b1).setBackgroundResource(R.mipmap.ic_bg);
                ((TextView) findViewById(R.id.t1)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

                findViewById(R.id.b2).setBackgroundResource(R.mipmap.ic_add_photo);
                ((TextView) findViewById(R.id.t2)).setTextColor(ContextCompat.getColor(this, R.color.red));

                findViewById(R.id.b3).setBackgroundResource(R.mipmap.ic_font);
                ((TextView) findViewById(R.id.t3)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

                findViewById(R.id.b4).setBackgroundResource(R.mipmap.ic_sticker);
                ((TextView) findViewById(R.id.t4)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

                findViewById(R.id.bq4).setBackgroundResource(R.mipmap.ic_quote);
                ((TextView) findViewById(R.id.tq4)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

                addTextLayout.setBackgroundResource(R.drawable.trans);
                backgroundLayout.setBackgroundResource(R.drawable.trans);
                addStickerLayout.setBackgroundResource(R.drawable.trans);


                if (textEditLayout.getVisibility() == View.VISIBLE) {
                    textEditLayout.startAnimation(slideOutAnim);
                    textEditLayout.setVisibility(View.GONE);
                    menuDownButton.startAnimation(slideOutAnim);
                    menuDownButton.setVisibility(View.GONE);
                }


                showImageSourceDialog();

                break;

            // The sticker tab toggles stickerPanel the same way the background tab toggles
            // effectsLayout.
            case R.id.add_sticker:

                deselectAllStickers();

                seekbarContainer.setVisibility(View.GONE);
                menuUpButton.setVisibility(View.GONE);
                effectsLayout.setVisibility(View.GONE);

                backgroundLayout.setBackgroundResource(R.drawable.trans);
                userImageLayout.setBackgroundResource(R.drawable.trans);
                addTextLayout.setBackgroundResource(R.drawable.trans);

                if (textEditLayout.getVisibility() == View.VISIBLE) {
                    textEditLayout.startAnimation(slideOutAnim);
                    textEditLayout.setVisibility(View.GONE);
                    menuDownButton.startAnimation(slideOutAnim);
                    menuDownButton.setVisibility(View.GONE);
                }


                if (stickerPanel.getVisibility() != View.VISIBLE) {

                    findViewById(R.id.b1).setBackgroundResource(R.mipmap.ic_bg);
                    ((TextView) findViewById(R.id.t1)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

                    findViewById(R.id.b2).setBackgroundResource(R.mipmap.ic_add_photo);
                    ((TextView) findViewById(R.id.t2)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

                    findViewById(R.id.b3).setBackgroundResource(R.mipmap.ic_font);
                    ((TextView) findViewById(R.id.t3)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

                    findViewById(R.id.b4).setBackgroundResource(R.mipmap.ic_sticker);
                    ((TextView) findViewById(R.id.t4)).setTextColor(ContextCompat.getColor(this, R.color.red));

                    findViewById(R.id.bq4).setBackgroundResource(R.mipmap.ic_quote);
                    ((TextView) findViewById(R.id.tq4)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

                    stickerPanel.setVisibility(View.VISIBLE);
                    stickerPanel.startAnimation(slideInAnim);

                } else {
                    addStickerLayout.setBackgroundResource(R.drawable.trans);
                    stickerPanel.startAnimation(slideOutAnim);
                    stickerPanel.setVisibility(View.GONE);
                }



                break;
            // Launches the text editor for a new text; the tabs are repainted right after the
            // launch call, before the result reaches onActivityResult.
            case R.id.add_text:

                deselectAllStickers();

                seekbarContainer.setVisibility(View.GONE);
                menuUpButton.setVisibility(View.GONE);
                effectsLayout.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);

                backgroundLayout.setBackgroundResource(R.drawable.trans);
                userImageLayout.setBackgroundResource(R.drawable.trans);
                addStickerLayout.setBackgroundResource(R.drawable.trans);
                addTextLayout.setBackgroundResource(R.drawable.trans);
                stickerPanel.setBackgroundResource(R.drawable.trans);

                openTextEditor();

                findViewById(R.id.b1).setBackgroundResource(R.mipmap.ic_bg);
                ((TextView) findViewById(R.id.t1)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

                findViewById(R.id.b2).setBackgroundResource(R.mipmap.ic_add_photo);
                ((TextView) findViewById(R.id.t2)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

                findViewById(R.id.b3).setBackgroundResource(R.mipmap.ic_font);
                ((TextView) findViewById(R.id.t3)).setTextColor(ContextCompat.getColor(this, R.color.red));

                findViewById(R.id.b4).setBackgroundResource(R.mipmap.ic_sticker);
                ((TextView) findViewById(R.id.t4)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

                findViewById(R.id.bq4).setBackgroundResource(R.mipmap.ic_quote);
                ((TextView) findViewById(R.id.tq4)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

                break;


            case R.id.add_Quotes:

                deselectAllStickers();

                seekbarContainer.setVisibility(View.GONE);
                effectsLayout.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);
                menuUpButton.setVisibility(View.GONE);

                findViewById(R.id.b1).setBackgroundResource(R.mipmap.ic_bg);
                ((TextView) findViewById(R.id.t1)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

                findViewById(R.id.b2).setBackgroundResource(R.mipmap.ic_add_photo);
                ((TextView) findViewById(R.id.t2)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

                findViewById(R.id.b3).setBackgroundResource(R.mipmap.ic_font);
                ((TextView) findViewById(R.id.t3)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

                findViewById(R.id.b4).setBackgroundResource(R.mipmap.ic_sticker);
                ((TextView) findViewById(R.id.t4)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

                findViewById(R.id.bq4).setBackgroundResource(R.mipmap.ic_quote);
                ((TextView) findViewById(R.id.tq4)).setTextColor(ContextCompat.getColor(this, R.color.red));

                addTextLayout.setBackgroundResource(R.drawable.trans);
                backgroundLayout.setBackgroundResource(R.drawable.trans);
                addStickerLayout.setBackgroundResource(R.drawable.trans);

                if (textEditLayout.getVisibility() == View.VISIBLE) {
                    textEditLayout.startAnimation(slideOutAnim);
                    textEditLayout.setVisibility(View.GONE);
                    menuDownButton.startAnimation(slideOutAnim);
                    menuDownButton.setVisibility(View.GONE);
                }
                Intent intent = new Intent(this, ChooseQuotesActivity.class);
                Bundle bundle = new Bundle();
                // Quotes start from an empty text and come back under request 906, where they are
                // placed by the same code as edited text.
                bundle.putString("text", "");
                intent.putExtras(bundle);
                startActivityForResult(intent, 906);

                break;


            // A tap on center_rel closes the effects and bar panels; resetMenuBackgrounds does the
            // rest, clearing borders included.
            case R.id.center_rel:

                effectsLayout.setVisibility(View.GONE);
                seekbarContainer.setVisibility(View.GONE);
                menuUpButton.setVisibility(View.GONE);

                resetMenuBackgrounds();
                break;


            // Done clears every border before the capture below, so no border is drawn into the
            // saved picture, then saves as PNG.
            case R.id.btn_done:

                effectsLayout.setVisibility(View.GONE);

                backgroundLayout.setBackgroundResource(R.drawable.trans);
                userImageLayout.setBackgroundResource(R.drawable.trans);
                addTextLayout.setBackgroundResource(R.drawable.trans);
                addStickerLayout.setBackgroundResource(R.drawable.trans);

                findViewById(R.id.b1).setBackgroundResource(R.mipmap.ic_bg);
                ((TextView) findViewById(R.id.t1)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

                findViewById(R.id.b2).setBackgroundResource(R.mipmap.ic_add_photo);
                ((TextView) findViewById(R.id.t2)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

                findViewById(R.id.b3).setBackgroundResource(R.mipmap.ic_font);
                ((TextView) findViewById(R.id.t3)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

                findViewById(R.id.b4).setBackgroundResource(R.mipmap.ic_sticker);
                ((TextView) findViewById(R.id.t4)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

                findViewById(R.id.bq4).setBackgroundResource(R.mipmap.ic_quote);
                ((TextView) findViewById(R.id.tq4)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));


                deselectAllStickers();
                if (textEditLayout.getVisibility() == View.VISIBLE) {
                    textEditLayout.startAnimation(slideOutAnim);
                    textEditLayout.setVisibility(View.GONE);
                    menuDownButton.startAnimation(slideOutAnim);
                    menuDownButton.setVisibility(View.GONE);
                }


                String rated = appPrefs.getString("r", null);


                // mainLayout must already be laid out: captureViewBitmap sizes its bitmap from the
                // view's width and height.
                cardBitmap=  captureViewBitmap(mainLayout);

                // Without a purchaseIs entry, logoLayout is briefly made visible, copied from its
                // drawing cache, hidden again and merged onto the capture; with one, the capture
                // is saved as is.
                String purchaseIs = appPrefs.getString("purchaseIs", null);
                if (purchaseIs == null) {
                    logoLayout.setVisibility(View.VISIBLE);
                    logoLayout.setDrawingCacheEnabled(true);
                    Bitmap logo = Bitmap.createBitmap(logoLayout.getDrawingCache());
                    logoLayout.setDrawingCacheEnabled(false);
                    logoLayout.setVisibility(View.INVISIBLE);

                    finalBitmap = DimenUtils.mergeBitmaps(cardBitmap, logo);
                }else {
                    finalBitmap =cardBitmap;
                }


                // true selects PNG, which keeps any transparent areas of the capture.
                saveWithProgress(true);

                break;

            // The header back button finishes at once, without the exit prompt that onBackPressed
            // shows.
            case R.id.backButton:
                finish();
                break;

            // The arrow toggles the image sticker rows; the X row's visibility stands for the
            // whole group.
            case R.id.btn_up_down:
                if (xRotateLayout.getVisibility() == View.VISIBLE) {
                    hideUpperMenu();
                } else {
                    showUpperMenu();
                }
                break;


            // Same toggle for the text rows, keyed on the XT row.
            case R.id.btn_up_down1:
                if (xtRotateLayout.getVisibility() == View.VISIBLE) {
                    hideLowerMenu();
                } else {
                    showLowerMenu();
                }
                break;


            // Each of the three colour buttons opens a picker dialog whose choice recolours the
            // selected children; cancel does nothing.
            case R.id.btn_txtColor:
                final ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this, 0, new ColorPickerDialog.ColorPickerListener() {
                    @Override
                    public void onCancel(ColorPickerDialog dialog) {

                    }

                    @Override
                    public void onColorSelected(ColorPickerDialog dialog, int color) {
                        forwardColor(BirthdayFrameActivity.this, color);
                    }
                });

                colorPickerDialog.show();
                break;

            case R.id.btn_txtColor1:
                final ColorPickerDialog colorPickerDialog1 = new ColorPickerDialog(this, 0, new ColorPickerDialog.ColorPickerListener() {
                    @Override
                    public void onCancel(ColorPickerDialog dialog) {

                    }
                    @Override
                    public void onColorSelected(ColorPickerDialog dialog, int color) {
                        forwardColor(BirthdayFrameActivity.this, color);
                    }
                });
                colorPickerDialog1.show();
                break;

            case R.id.btnColor:
                final ColorPickerDialog colorPickerDialogs = new ColorPickerDialog(this, 0, new ColorPickerDialog.ColorPickerListener() {
                    @Override
                    public void onCancel(ColorPickerDialog dialog) {

                    }

                    @Override
                    public void onColorSelected(ColorPickerDialog dialog, int color) {
                        forwardColor(BirthdayFrameActivity.this, color);
                    }
                });

                colorPickerDialogs.show();
                break;

            // Each font tab marks itself and applies the font file whose number matches the tab to
            // every selected text sticker.
            case R.id.txt1:
                highlightTextFont(R.id.txt1);
                applyFontToSelected("ffont1.ttf");
                break;
            case R.id.txt2:
                highlightTextFont(R.id.txt2);
                applyFontToSelected("ffont2.ttf");
                break;
            case R.id.txt3:
                highlightTextFont(R.id.txt3);
                applyFontToSelected("ffont3.ttf");
                break;
            case R.id.txt4:
                highlightTextFont(R.id.txt4);
                applyFontToSelected("ffont4.ttf");
                break;
            case R.id.txt5:
                highlightTextFont(R.id.txt5);
                applyFontToSelected("ffont5.ttf");
                break;
            case R.id.txt6:
                highlightTextFont(R.id.txt6);
                applyFontToSelected("ffont6.ttf");
                break;
            case R.id.txt7:
                highlightTextFont(R.id.txt7);
                applyFontToSelected("ffont7.ttf");
                break;
            case R.id.txt8:
                highlightTextFont(R.id.txt8);
                applyFontToSelected("ffont8.ttf");
                break;
            case R.id.txt9:
                highlightTextFont(R.id.txt9);
                applyFontToSelected("ffont9.ttf");
                break;
            case R.id.txt10:
                highlightTextFont(R.id.txt10);
                applyFontToSelected("ffont10.ttf");
                break;
            case R.id.txt11:
                highlightTextFont(R.id.txt11);
                applyFontToSelected("ffont11.ttf");
                break;
            case R.id.txt12:
                highlightTextFont(R.id.txt12);
                applyFontToSelected("ffont12.ttf");
                break;
            case R.id.txt13:
                highlightTextFont(R.id.txt13);
                applyFontToSelected("ffont13.ttf");
                break;
            case R.id.txt14:
                highlightTextFont(R.id.txt14);
                applyFontToSelected("ffont14.ttf");
                break;
            case R.id.txt15:
                highlightTextFont(R.id.txt15);
                applyFontToSelected("ffont15.ttf");
                break;
            case R.id.txt16:
                highlightTextFont(R.id.txt16);
                applyFontToSelected("ffont16.ttf");
                break;
            case R.id.txt17:
                highlightTextFont(R.id.txt17);
                applyFontToSelected("ffont17.ttf");
                break;
            case R.id.txt18:
                highlightTextFont(R.id.txt18);
                applyFontToSelected("ffont18.ttf");
                break;
            case R.id.txt19:
                highlightTextFont(R.id.txt19);
                applyFontToSelected("ffont19.ttf");
                break;
            case R.id.txt20:
                highlightTextFont(R.id.txt20);
                applyFontToSelected("ffont20.ttf");
                break;

            case R.id.txt21:
                highlightTextFont(R.id.txt21);
                applyFontToSelected("ffont21.ttf");
                break;
            case R.id.txt22:
                highlightTextFont(R.id.txt22);
                applyFontToSelected("ffont22.ttf");
                break;
            case R.id.txt23:
                highlightTextFont(R.id.txt23);
                applyFontToSelected("ffont23.ttf");
                break;
            case R.id.txt24:
                highlightTextFont(R.id.txt24);
                applyFontToSelected("ffont24.ttf");
                break;
            case R.id.txt25:
                highlightTextFont(R.id.txt25);
                applyFontToSelected("ffont25.ttf");
                break;
            case R.id.txt26:
                highlightTextFont(R.id.txt26);
                applyFontToSelected("ffont26.ttf");
                break;
            case R.id.txt27:
                highlightTextFont(R.id.txt27);
                applyFontToSelected("ffont27.ttf");
                break;
            case R.id.txt28:
                highlightTextFont(R.id.txt28);
                applyFontToSelected("ffont28.ttf");
                break;
            case R.id.txt29:
                highlightTextFont(R.id.txt29);
                applyFontToSelected("ffont29.ttf");
                break;
            case R.id.txt30:
                highlightTextFont(R.id.txt30);
                applyFontToSelected("ffont30.ttf");
                break;
            case R.id.txt31:
                highlightTextFont(R.id.txt31);
                applyFontToSelected("ffont31.ttf");
                break;
            case R.id.txt32:
                highlightTextFont(R.id.txt32);
                applyFontToSelected("ffont32.ttf");
                break;
            case R.id.txt33:
                highlightTextFont(R.id.txt33);
                applyFontToSelected("ffont33.ttf");
                break;
            case R.id.txt34:
                highlightTextFont(R.id.txt34);
                applyFontToSelected("ffont34.ttf");
                break;
            case R.id.txt35:
                highlightTextFont(R.id.txt35);
                applyFontToSelected("ffont35.ttf");
                break;
            case R.id.txt36:
                highlightTextFont(R.id.txt36);
                applyFontToSelected("ffont36.ttf");
                break;
            case R.id.txt37:
                highlightTextFont(R.id.txt37);
                applyFontToSelected("ffont37.ttf");
                break;
            case R.id.txt38:
                highlightTextFont(R.id.txt38);
                applyFontToSelected("ffont38.ttf");
                break;
            case R.id.txt39:
                highlightTextFont(R.id.txt39);
                applyFontToSelected("ffont39.ttf");
                break;
            case R.id.txt40:
                highlightTextFont(R.id.txt40);
                applyFontToSelected("ffont40.ttf");
                break;
            case R.id.txt41:
                highlightTextFont(R.id.txt41);
                applyFontToSelected("ffont41.ttf");
                break;
            case R.id.txt42:
                highlightTextFont(R.id.txt42);
                applyFontToSelected("ffont42.ttf");
                break;
            case R.id.txt43:
                highlightTextFont(R.id.txt43);
                applyFontToSelected("ffont43.ttf");
                break;
            case R.id.txt44:
                highlightTextFont(R.id.txt44);
                applyFontToSelected("ffont44.ttf");
                break;
            case R.id.txt45:
                highlightTextFont(R.id.txt45);
                applyFontToSelected("ffont45.ttf");
                break;
            case R.id.txt46:
                highlightTextFont(R.id.txt46);
                applyFontToSelected("ffont46.ttf");
                break;
            case R.id.txt47:
                highlightTextFont(R.id.txt47);
                applyFontToSelected("ffont47.ttf");
                break;
            case R.id.txt48:
                highlightTextFont(R.id.txt48);
                applyFontToSelected("ffont48.ttf");
                break;
            case R.id.txt49:
                highlightTextFont(R.id.txt49);
                applyFontToSelected("ffont49.ttf");
                break;
            case R.id.txt50:
                highlightTextFont(R.id.txt50);
                applyFontToSelected("ffont50.ttf");
                break;
            case R.id.txt51:
                highlightTextFont(R.id.txt51);
                applyFontToSelected("ffont51.ttf");
                break;
            case R.id.txt52:
                highlightTextFont(R.id.txt52);
                applyFontToSelected("ffont52.ttf");
                break;

        }
    }

    private void showBirthdayStickers(View view) {

        birthdayRecycler.setVisibility(View.VISIBLE);
        animRecycler.setVisibility(View.GONE);

    }

    private void showAnimationStickers(View view) {

        birthdayRecycler.setVisibility(View.GONE);
        animRecycler.setVisibility(View.VISIBLE);

    }


    /**
     * Every sticker-grid pick uses colour type "color", so its bar panel shows the hue row, not
     * the colour row; the grid closes after the sticker has been added.
     */
    private void applyColorSelection(int position, int stickerId) {

        showColorPanel("color", stickerId);
        stickerPanel.setVisibility(View.GONE);
    }

    // Method to show an image source selection dialog
    public final void showImageSourceDialog() {
        // Shows a title-less dialog with camera and gallery icons; each choice dismisses the
        // dialog after starting its action.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);

        TextView txt_title = dialog.findViewById(R.id.txt_title);

        ImageView img_camera = dialog.findViewById(R.id.img_camera);
        img_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On Android 6 and later the camera waits for the runtime permission; request code
                // 2 brings the answer to onRequestPermissionsResult, which opens the camera if it
                // was granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionUtils.hasCameraPermission(BirthdayFrameActivity.this)) {
                    ActivityCompat.requestPermissions(BirthdayFrameActivity.this, new String[]{Manifest.permission.CAMERA}, 2);


                } else {
                    openCamera();
                }


                dialog.dismiss();
            }
        });


        ImageView img_gallery = dialog.findViewById(R.id.img_gallery);
        img_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openGallery();

                dialog.dismiss();
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    // Method to open the device's camera
    public void openCamera() {

        // Each capture goes to the same file, IMG0001.jpg in the public Pictures folder, so a new
        // shot replaces the previous one.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
        String imageCaptureName = "IMG0001";
        captureFile = new File(path,
                imageCaptureName + ".jpg");

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera gets a content Uri from FileProvider, whose authority is the package name
        // plus .provider and must match a provider declared in the manifest; the grant flag lets
        // the camera app open it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", captureFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, 905);

    }

    // Method to open the device's gallery
    public void openGallery() {
        // The 907 result hands the picked Uri on to MaskCropingActivity.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.select_picture)), 907);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            // Every accepted result closes the image bar panel first.
            seekbarContainer.setVisibility(View.GONE);
            menuUpButton.setVisibility(View.GONE);

            // Requests 905, 906 and 908 are exempt from the missing-data check; any other code
            // with no Intent gets the picUpImg notice and nothing else.
            if (data == null && requestCode != 905 && requestCode != 908 && requestCode != 906) {
                new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog)
                        .setMessage(FontUtils.getStyledString(this, defaultTypeface, R.string.picUpImg))
                        .setPositiveButton(FontUtils.getStyledString(this, defaultTypeface, R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).create().show();
            } else {
                // Text editor (908) and quotes (906) return the same keys, so both build a
                // TextInfo the same way; absent keys fall back to the defaults given here.
                if (requestCode == 908 || requestCode == 906) {
                    Bundle bundle = data.getExtras();
                    TextInfo textInfo = new TextInfo();
                    textInfo.setXPos(bundle.getInt("X", 0));
                    textInfo.setYPos(bundle.getInt("Y", 0));
                    textInfo.setWidth(bundle.getInt("wi", DimenUtils.dpToPx(this, 200)));
                    textInfo.setHeight(bundle.getInt("he", DimenUtils.dpToPx(this, 200)));
                    textInfo.setText(bundle.getString("text", ""));
                    textInfo.setFontName(bundle.getString("fontName", ""));
                    textInfo.setTextColor(bundle.getInt("tColor", Color.parseColor("#4149b6")));
                    textInfo.setTextAlpha(bundle.getInt("tAlpha", 100));
                    textInfo.setShadowColor(bundle.getInt("shadowColor", Color.parseColor("#7641b6")));
                    textInfo.setShadowProg(bundle.getInt("shadowProg", 5));
                    textInfo.setBgColor(bundle.getInt("bgColor", 0));
                    textInfo.setBgDrawable(bundle.getString("bgDrawable", "0"));
                    textInfo.setBgAlpha(bundle.getInt("bgAlpha", 255));
                    textInfo.setRotation(bundle.getFloat("rotation", 0));
                    // Editing replaces the content of the top child, the one opened in
                    // onDoubleTap, while its tilt and curve settings carry over to the new
                    // TextInfo and the bars.
                    if (editingText) {
                        int childCount = stickerContainer.getChildCount();
                        TextStickerView textStickerView = ((TextStickerView) stickerContainer.getChildAt(childCount - 1));
                        textInfo.setXRotateProg(textStickerView.getXRotateProg());
                        textInfo.setYRotateProg(textStickerView.getYRotateProg());
                        textInfo.setZRotateProg(textStickerView.getZRotateProg());
                        textInfo.setCurveRotateProg(textStickerView.getCurveRotateProg());
                        xtRotateSeekBar.setProgress(((TextStickerView) stickerContainer.getChildAt(stickerContainer.getChildCount() - 1)).getXRotateProg());
                        ytRotateSeekBar.setProgress(((TextStickerView) stickerContainer.getChildAt(stickerContainer.getChildCount() - 1)).getYRotateProg());
                        ztRotateSeekBar.setProgress(((TextStickerView) stickerContainer.getChildAt(stickerContainer.getChildCount() - 1)).getZRotateProg());
                        // A stored 0 means never curved: the bar shows its neutral 250, as in onTouchDown.
                        curveRotateSeekBar.setProgress(textInfo.getCurveRotateProg() == 0 ? 250 : textInfo.getCurveRotateProg());
                        ((TextStickerView) stickerContainer.getChildAt(stickerContainer.getChildCount() - 1)).setTextInfo(textInfo, false);
                        // Switching the border off and back on leaves the edited text selected, so
                        // the bars and font taps act on it next.
                        int count = stickerContainer.getChildCount();
                        if (count != 0) {
                            View view = stickerContainer.getChildAt(count - 1);
                            if (view instanceof TextStickerView) {
                                final TextStickerView sticker = (TextStickerView) view;
                                sticker.setBorderVisibility(false);
                                if (!sticker.getBorderVisibility()) {
                                    sticker.setBorderVisibility(true);
                                }
                            }
                        }
                        // Cleared so the next text result adds a new sticker instead of updating
                        // this one.
                        editingText = false;
                    } else {
                        // A new text starts at neutral tilt (45, 45, 180) with stored curve 0; the
                        // curve bar goes to 250, its neutral point.
                        textInfo.setXRotateProg(45);
                        textInfo.setYRotateProg(45);
                        textInfo.setZRotateProg(180);
                        textInfo.setCurveRotateProg(0);
                        xtRotateSeekBar.setProgress(45);
                        ytRotateSeekBar.setProgress(45);
                        ztRotateSeekBar.setProgress(180);
                        curveRotateSeekBar.setProgress(250);

                        // The view is added before setTextInfo and setParentSize and starts
                        // without a border; the block below then shows the border on the last
                        // child, which is this new text, so it becomes the selection.
                        TextStickerView textStickerView = new TextStickerView(this);
                        stickerContainer.addView(textStickerView);
                        textStickerView.setTextInfo(textInfo, false);
                        textStickerView.setOnTextStickerListener(this);
                        textStickerView.setBorderVisibility(false);
                        textStickerView.setParentSize(mainLayout.getWidth(), mainLayout.getHeight());
                        int count = stickerContainer.getChildCount();
                        if (count != 0) {
                            View view = stickerContainer.getChildAt(count - 1);
                            if (view instanceof TextStickerView) {
                                TextStickerView sticker = (TextStickerView) view;
                                if (!sticker.getBorderVisibility()) {
                                    sticker.setBorderVisibility(true);
                                }
                            }
                        }
                    }

                    // After either case the text panel opens with the font tab marked, unless it
                    // is already open.
                    if (textEditLayout.getVisibility() == View.GONE) {
                        backgroundLayout.setBackgroundResource(R.drawable.trans);

                        findViewById(R.id.b1).setBackgroundResource(R.mipmap.ic_bg);
                        ((TextView) findViewById(R.id.t1)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

                        findViewById(R.id.b2).setBackgroundResource(R.mipmap.ic_add_photo);
                        ((TextView) findViewById(R.id.t2)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

                        findViewById(R.id.b3).setBackgroundResource(R.mipmap.ic_font);
                        ((TextView) findViewById(R.id.t3)).setTextColor(ContextCompat.getColor(this, R.color.red));

                        findViewById(R.id.b4).setBackgroundResource(R.mipmap.ic_sticker);
                        ((TextView) findViewById(R.id.t4)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

                        findViewById(R.id.bq4).setBackgroundResource(R.mipmap.ic_quote);
                        ((TextView) findViewById(R.id.tq4)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

                        addStickerLayout.setBackgroundResource(R.drawable.trans);
                        textEditLayout.setVisibility(View.VISIBLE);
                        textEditLayout.startAnimation(slideInAnim);
                        menuDownButton.setVisibility(View.VISIBLE);
                        menuDownButton.startAnimation(slideInAnim);
                    }

                }



                try {
                    // Gallery picks reach MaskCropingActivity as a string under ImageUri. Camera shots
                    // below pass a Uri object under CaptureImageUri, so the two keys differ in
                    // both name and type.
                    if (requestCode == 907) {
                        if (data.getData() != null) {
                            Uri uri = data.getData();
                            Intent intent = new Intent(this, MaskCropingActivity.class);
                            intent.putExtra("ImageUri", uri.toString());
                            // listener is a static field on MaskCropingActivity; this activity is
                            // assigned to it before the cropper starts.
                            MaskCropingActivity.listener = this;
                            startActivity(intent);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // 905 hands MaskCropingActivity a file Uri for captureFile, not the FileProvider
                // Uri that the camera received.
                if (requestCode == 905) {
                    Uri outputFileUri = Uri.fromFile(captureFile);
                    Intent intent = new Intent(this, MaskCropingActivity.class);
                    intent.putExtra("CaptureImageUri", outputFileUri);
                    MaskCropingActivity.listener = this;
                    startActivity(intent);
                }
            }

        } else if (requestCode == 809) {
            // Runs only when 809 returns something other than RESULT_OK; it captures mainLayout,
            // merges the logo without the purchaseIs check that Done makes, and saves as PNG.
            cardBitmap = captureViewBitmap(mainLayout);
            logoLayout.setVisibility(View.VISIBLE);
            logoLayout.setDrawingCacheEnabled(true);
            Bitmap logo = Bitmap.createBitmap(logoLayout.getDrawingCache());
            logoLayout.setDrawingCacheEnabled(false);
            logoLayout.setVisibility(View.INVISIBLE);

            finalBitmap = DimenUtils.mergeBitmaps(cardBitmap, logo);
            saveWithProgress(true);
        } else if (requestCode == 908) {
            // A cancelled text edit has to clear editingText, or the next new text would update
            // the top sticker instead of being added.
            editingText = false;
        }
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size; createBitmap throws on a
     * zero width or height, and the finally block still destroys the drawing cache before the
     * exception leaves.
     */
    public final Bitmap captureViewBitmap(View view) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
        } finally {
            view.destroyDrawingCache();
        }
        return bitmap;
    }

    /**
     * Starts TextActivity with a blank text of 200 x 200 dp centred on stickerContainer and the
     * editor's default colours; the result comes back as 908 and, with editingText false, is added
     * as a new sticker.
     */
    public final void openTextEditor() {

        Intent intent = new Intent(this, TextActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("X", stickerContainer.getWidth() / 2 - DimenUtils.dpToPx(this, 100));
        bundle.putInt("Y", stickerContainer.getHeight() / 2 - DimenUtils.dpToPx(this, 100));
        bundle.putInt("wi", DimenUtils.dpToPx(this, 200));
        bundle.putInt("he", DimenUtils.dpToPx(this, 200));
        bundle.putString("text", "");
        bundle.putString("fontName", "");
        bundle.putInt("tColor", Color.parseColor("#000000"));
        bundle.putInt("tAlpha", 100);
        bundle.putInt("shadowColor", Color.WHITE);
        bundle.putInt("shadowProg", 0);
        bundle.putInt("bgDrawable", 0);
        bundle.putInt("bgColor", Color.parseColor("#000000"));
        bundle.putInt("bgAlpha", 0);
        bundle.putFloat("rotation", 0);
        bundle.putString("view", "mosaic");
        intent.putExtras(bundle);
        startActivityForResult(intent, 908);
    }

    /**
     * Shows the four image rows (X, Y, Z, scale) and flips the arrow icon; hideUpperMenu reverses
     * both.
     */
    public final void showUpperMenu() {

        xRotateLayout.setVisibility(View.VISIBLE);
        yRotateLayout.setVisibility(View.VISIBLE);
        zRotateLayout.setVisibility(View.VISIBLE);
        scaleLayout.setVisibility(View.VISIBLE);
        menuUpButton.setBackgroundResource(R.drawable.ic_menudown);

    }

    public final void hideUpperMenu() {

        xRotateLayout.setVisibility(View.GONE);
        yRotateLayout.setVisibility(View.GONE);
        scaleLayout.setVisibility(View.GONE);
        zRotateLayout.setVisibility(View.GONE);
        menuUpButton.setBackgroundResource(R.drawable.ic_menuup);

    }

    /**
     * Shows the X, Y and curve rows for text; the Z row is set GONE here as in hideLowerMenu, so
     * this toggle never shows it.
     */
    public final void showLowerMenu() {

        xtRotateLayout.setVisibility(View.VISIBLE);
        ytRotateLayout.setVisibility(View.VISIBLE);
        ztRotateLayout.setVisibility(View.GONE);
        curveTRotateLayout.setVisibility(View.VISIBLE);

        menuDownButton.setBackgroundResource(R.drawable.ic_menudown);


    }

    /**
     * Hides all four text rows and turns the arrow icon back to point up.
     */
    public final void hideLowerMenu() {

        xtRotateLayout.setVisibility(View.GONE);
        ytRotateLayout.setVisibility(View.GONE);
        ztRotateLayout.setVisibility(View.GONE);
        curveTRotateLayout.setVisibility(View.GONE);

        menuDownButton.setBackgroundResource(R.drawable.ic_menuup);

    }

    /**
     * Runs on the worker thread started by saveWithProgress and writes Pictures/Birthday
     * Card/Photo_<millis>.png when asPng is true, .jpg otherwise. savedPath is set before
     * the write; onAdClosed hands it to the share screen. A failed write is told instead, and the
     * share screen does not open.
     */
    private void saveImageToFile(boolean asPng, ProgressDialog dialog) {
        try {
            // The folder is Pictures/Birthday Card on shared storage; a failing mkdirs ends the
            // save before any file name is chosen.
            File dirFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + File.separator + "Birthday Card");
            if (!dirFile.exists()) {
                if (!dirFile.mkdirs()) {
                    // This runs on the worker thread: the toast goes to the UI thread, and the
                    // dialog is dismissed so the editor is usable again.
                    runOnUiThread(() -> Toast.makeText(getApplicationContext(), getResources().getString(R.string.create_dir_err), Toast.LENGTH_LONG).show());
                    dialog.dismiss();
                    return;
                }
            }

            // The name is Photo_ plus the current epoch milliseconds and the extension, so each
            // save gets a fresh file.
            fileName = "Photo_" + System.currentTimeMillis();
            if (asPng) {
                fileName = fileName + ".png";
            } else {
                fileName = fileName + ".jpg";
            }

            savedPath = dirFile.getPath() + File.separator + fileName;
            File pictureFile = new File(savedPath);
            FileOutputStream oStream = null;
            try {
                if (!pictureFile.exists()) {
                    pictureFile.createNewFile();
                }
                oStream = new FileOutputStream(pictureFile);
                if (asPng) {
                    saveSucceeded = finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, oStream);

                } else {
                    // JPEG stores no alpha, so the capture is first drawn onto a white canvas of
                    // the same size; transparent areas come out white. That temporary bitmap is
                    // recycled right after compressing.
                    Bitmap jpegBitmap = Bitmap.createBitmap(finalBitmap.getWidth(), finalBitmap.getHeight(), finalBitmap.getConfig());
                    Canvas canvas = new Canvas(jpegBitmap);
                    canvas.drawColor(Color.WHITE);
                    canvas.drawBitmap(finalBitmap, 0, 0, null);

                    saveSucceeded = jpegBitmap.compress(Bitmap.CompressFormat.JPEG, 100, oStream);
                    jpegBitmap.recycle();
                }
                oStream.flush();
                oStream.close();
                // compress answers false when it could not write the whole picture.
                if (!saveSucceeded) throw new IOException("picture not written");

                canPerformLogging = true;


                // The scan broadcast asks the media scanner to index the new file so gallery apps
                // can list it.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(pictureFile)));
            } catch (Exception e) {
                e.printStackTrace();
                // The failure goes on to the outer catch, which tells it; no share screen opens.
                if (oStream != null) oStream.close();
                throw e;
            }

            // After a successful write the dialog stays up one more second before it is dismissed.
            Thread.sleep(1000);
            dialog.dismiss();

            // The ad is shown from the UI thread; the share screen opens later from onAdClosed.
            runOnUiThread(BirthdayFrameActivity.this::showInterstitialAd);
        } catch (Exception e) {
            // A failed save is told on the UI thread, and the dialog is dismissed so the editor is
            // usable again.
            runOnUiThread(() -> Toast.makeText(getApplicationContext(), getResources().getString(R.string.save_err), Toast.LENGTH_LONG).show());
            dialog.dismiss();
        }

    }

    /**
     * Shows a non-cancelable progress dialog and runs saveImageToFile on a new thread, so this
     * method returns at once while the file is written. The worker dismisses the dialog on success
     * and on failure.
     */
    public final void saveWithProgress(boolean asPng) {

        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.plzwait));
        dialog.setCancelable(false);
        dialog.show();

        new Thread(() -> {
            saveImageToFile(asPng, dialog);
        }).start();


        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                if (saveSucceeded) {

                }

            }
        });

    }

    /**
     * Colours the tab with the given id in maincolor and the other 51 in white; every slot of
     * fontViews must be non-null.
     */
    public void highlightTextFont(int id) {
        for (int i = 0; i < fontViews.length; i++) {
            if (fontViews[i].getId() == id) {
                fontViews[i].setTextColor(getResources().getColor(R.color.maincolor));
            } else {
                fontViews[i].setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Sets the font on each text sticker that shows a border; image stickers are left alone.
     */
    public final void applyFontToSelected(String fontName) {
        int totalStk = stickerContainer.getChildCount();
        for (int i = 0; i < totalStk; i++) {

            View child = stickerContainer.getChildAt(i);
            if (child instanceof TextStickerView) {

                TextStickerView selectedStickerView = (TextStickerView) child;
                if (selectedStickerView.getBorderVisibility()) {
                    selectedStickerView.setTextFont(fontName);
                }

            }
        }
    }

    /**
     * Text stickers take the colour as text colour and image stickers through setColor, in both
     * cases only when their border shows; with nothing selected the call changes nothing.
     */
    public final void applyColorToSelected(int selectedColor) {
        int totalStk = stickerContainer.getChildCount();
        for (int i = 0; i < totalStk; i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof TextStickerView) {

                TextStickerView selectedStickerView = (TextStickerView) child;
                if (selectedStickerView.getBorderVisibility()) {
                    selectedStickerView.setTextColor(selectedColor);
                }
            }
            if (child instanceof StickerView) {

                StickerView selectedStickerView = (StickerView) child;
                if (selectedStickerView.getBorderVisibility()) {
                    selectedStickerView.setColor(selectedColor);
                }
            }
        }
    }

    /**
     * Static accessor used by the background grid listener to close effectsLayout.
     */
    public static RelativeLayout getEffectsLayout(BirthdayFrameActivity activity) {
        return activity.effectsLayout;
    }

    /**
     * Each resume registers this activity with the shared AdManager and starts loading, so loading
     * begins before a save asks for the ad.
     */
    @Override
    public void onResume() {
        super.onResume();
        AdManager.getInstance().setAdListener(this);
        AdManager.getInstance().loadAd();
    }

    /**
     * Adds the bitmap held in MaskCropingActivity.croppedBitmap as a new image sticker with id 0 and opens
     * the bar panel for it.
     */
    @Override
    public void onEffectsPanelClosed() {
        effectsLayout.setVisibility(View.GONE);
        textEditLayout.setVisibility(View.GONE);

        if (seekbarContainer.getVisibility() == View.GONE) {
            seekbarContainer.setVisibility(View.VISIBLE);
            seekbarContainer.startAnimation(slideInAnim);
            menuUpButton.setVisibility(View.VISIBLE);
            menuUpButton.startAnimation(slideInAnim);
        }

        // The new sticker takes colorType as showColorPanel last left it, or null if no
        // sticker-grid pick came first; a null type shows the hue row in onTouchUp.
        addStickerView(0, MaskCropingActivity.croppedBitmap);

    }

    /**
     * TouchImageView holding the card picture from loadCardImage; its zoom is limited to 1x
     * through 2.5x in onCreate.
     */
    public TouchImageView mainImageView;
    /**
     * Handle on the MyPrefs file, separate from the MY_PREFS_NAME file behind appPrefs.
     */
    public SharedPreferences myPrefs;

    /**
     * Colours for both line pickers in display order; onCreate parses each with Color.parseColor,
     * which throws on an entry it cannot read, and preselects the first.
     */
    public String[] colorPalette = {"#75091a", "#ffffff", "#cccccc", "#999999",
            "#666666", "#333333", "#000000", "#ffee90", "#ffd700",
            "#daa520", "#b8860b", "#b8860b", "#ccff66", "#adff2f",
            "#00fa9a", "#00ff7f", "#00ff00", "#32cd32", "#3cb371",
            "#99cccc", "#66cccc", "#339999", "#669999",
            "#006666", "#336666",
            "#ffcccc", "#ff9999", "#ff6666", "#ff3333",
            "#ff0033", "#cc0033"};
    /**
     * Display width, and height less 49 dp, from DisplayMetrics in onCreate; setBackgroundImage
     * scales backgrounds to these.
     */
    public float screenWidthPx, screenHeight;
    /**
     * Last value of the text opacity bar; 0 means onTouchUp leaves the bar where it is.
     */
    public int textAlphaProgress;

    @Override
    public void onDelete() {
        // Drops selectedView, hides the bar and text panels with both menu arrows, and clears
        // three tab backgrounds, so the next touch reloads the bars for whatever child it hits.
        selectedView = null;
        seekbarContainer.setVisibility(View.GONE);
        textEditLayout.setVisibility(View.GONE);
        backgroundLayout.setBackgroundResource(R.drawable.trans);
        addTextLayout.setBackgroundResource(R.drawable.trans);
        addStickerLayout.setBackgroundResource(R.drawable.trans);
        menuUpButton.setVisibility(View.GONE);
        menuDownButton.setVisibility(View.GONE);
    }

    /**
     * Returns every tab to its plain look, hides the sticker panel, slides the text panel out if
     * open and clears every border.
     */
    public final void resetMenuBackgrounds() {
        backgroundLayout.setBackgroundResource(R.drawable.trans);
        userImageLayout.setBackgroundResource(R.drawable.trans);
        addTextLayout.setBackgroundResource(R.drawable.trans);
        addStickerLayout.setBackgroundResource(R.drawable.trans);

        findViewById(R.id.b1).setBackgroundResource(R.mipmap.ic_bg);
        ((TextView) findViewById(R.id.t1)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

        findViewById(R.id.b2).setBackgroundResource(R.mipmap.ic_add_photo);
        ((TextView) findViewById(R.id.t2)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

        findViewById(R.id.b3).setBackgroundResource(R.mipmap.ic_font);
        ((TextView) findViewById(R.id.t3)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

        findViewById(R.id.b4).setBackgroundResource(R.mipmap.ic_sticker);
        ((TextView) findViewById(R.id.t4)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

        findViewById(R.id.bq4).setBackgroundResource(R.mipmap.ic_quote);
        ((TextView) findViewById(R.id.tq4)).setTextColor(ContextCompat.getColor(this, R.color.halfblack));

        // INVISIBLE, unlike the GONE used elsewhere, keeps the panel's space in the layout; the
        // VISIBLE check in onBackPressed does not match it.
        stickerPanel.setVisibility(View.INVISIBLE);

        if (textEditLayout.getVisibility() == View.VISIBLE) {
            textEditLayout.startAnimation(slideOutAnim);
            textEditLayout.setVisibility(View.GONE);
            menuDownButton.startAnimation(slideOutAnim);
            menuDownButton.setVisibility(View.GONE);
        }
        deselectAllStickers();


    }

    /**
     * Scales the bitmap to the screen size worked out in onCreate and resizes mainLayout to match,
     * so later captures take the background's size.
     */
    public final void setBackgroundImage(Bitmap bitmap) {

        Bitmap resizedBitmap = FontUtils.scaleBitmap(bitmap, (int) screenWidthPx, (int) screenHeight);

        mainLayout.getLayoutParams().width = resizedBitmap.getWidth();
        mainLayout.getLayoutParams().height = resizedBitmap.getHeight();
        mainLayout.postInvalidate();
        // requestLayout makes the changed layout params take effect on the next layout pass.
        mainLayout.requestLayout();
        backgroundImage.setImageBitmap(resizedBitmap);

    }

    /**
     * Parent of every image and text sticker; child order is drawing order, and onDoubleTap and
     * the 908 result treat the last child as the sticker being edited.
     */
    public RelativeLayout stickerContainer;
    /**
     * Panel holding the two sticker grids, toggled by the sticker tab.
     */
    public RelativeLayout stickerPanel;

    /**
     * Back closes the topmost open panel in this order: text panel, bar panel, sticker panel,
     * effects panel; with none open it asks before leaving. Only the first two cases also clear
     * sticker borders.
     */
    @Override
    public void onBackPressed() {

        if (textEditLayout.getVisibility() == View.VISIBLE) {
            textEditLayout.startAnimation(slideOutAnim);
            textEditLayout.setVisibility(View.GONE);
            menuDownButton.startAnimation(slideOutAnim);
            menuDownButton.setVisibility(View.GONE);

        }else if (seekbarContainer.getVisibility() == View.VISIBLE) {
            seekbarContainer.startAnimation(slideOutAnim);
            seekbarContainer.setVisibility(View.GONE);
            menuUpButton.startAnimation(slideOutAnim);
            menuUpButton.setVisibility(View.GONE);

        } else if (stickerPanel.getVisibility() == View.VISIBLE) {
            stickerPanel.setVisibility(View.GONE);
            addStickerLayout.setBackgroundResource(R.drawable.trans);
            return;

        } else if (effectsLayout.getVisibility() == View.VISIBLE) {
            effectsLayout.startAnimation(slideOutAnim);
            effectsLayout.setVisibility(View.GONE);
            return;

        } else {
            confirmExit();
            return;
        }

        deselectAllStickers();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2:

                // Request 2 comes from the camera choice in showImageSourceDialog; a grant opens
                // the camera straight away.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    openCamera();
                else {

                    // After a denial, false here means Android will not ask again on its own, so a
                    // dialog offers the app settings page; otherwise a short toast explains the
                    // need.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("Please allow camera permission from settings before using this feature.");
                        builder.setCancelable(true);
                        builder.setPositiveButton(
                                "Goto Settings",
                                (dialog, id) -> openAppSettings(dialog, id));
                        builder.setNegativeButton(
                                "No",
                                (dialog, id) -> dismissCameraDenied(dialog, id));
                        builder.create().show();

                    } else {
                        Toast.makeText(this, "App needs Camera permission to access the Camera.", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
        }
    }

    /**
     * No button of the settings dialog: explains the need with a toast and closes the dialog.
     */
    private void dismissCameraDenied(DialogInterface dialog, int id) {
        Toast.makeText(this, "App needs Camera permission to access the Camera.", Toast.LENGTH_SHORT).show();
        dialog.cancel();

    }

    /**
     * Opens the system details page for this package, where the camera permission can be granted
     * by hand.
     */
    private void openAppSettings(DialogInterface dialog, int id) {
        dialog.cancel();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", this.getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }


    @Override
    public void onAdClosed() {
        // Opens ShareCardsActivity with the saved file path under the goryerTamar key; an empty
        // savedPath skips it.
        if (!savedPath.isEmpty()) {
            Intent intent = new Intent(getApplicationContext(), ShareCardsActivity.class);
            intent.putExtra("goryerTamar", savedPath);
            startActivity(intent);

        }
    }
}
