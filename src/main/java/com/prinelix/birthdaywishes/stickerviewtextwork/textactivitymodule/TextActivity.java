/*
 * Edits one text sticker's look and echoes all its extras back. onCreate copies the launch extras
 * into values and fills the text field, font, three colour pickers and three seek bars from them,
 * with defaults. It wires every control to showPreview, which restyles the EditText itself as a
 * live preview. Done builds the result from a copy of values, so untouched keys pass through,
 * overwrites the edited keys with the controls' state and removes "view". Cancel only finishes,
 * leaving the result as RESULT_CANCELED.
 */
package com.prinelix.birthdaywishes.stickerviewtextwork.textactivitymodule;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;

import com.birthday.songwithname.songmaker.R;
import com.prinelix.birthdaywishes.FontUtils;
import com.prinelix.birthdaywishes.colorpickerlib.LineColorPicker;

/**
 * The editors' text editor (request 908). It gets a text sticker's extras (X, Y, wi, he, text,
 * fontName, tColor, tAlpha 0..100, shadowColor, shadowProg, bgDrawable as int or String,
 * bgColor, bgAlpha 0..255, rotation) and returns them all with RESULT_OK, edited: text, font,
 * colours, alphas, shadow and background; bgDrawable always as a String.
 */
public class TextActivity extends Activity {

    /**
     * The font button cycles ffont1.ttf..ffont52.ttf and wraps back to 1.
     */
    private static final int FONT_COUNT = 52;
    /**
     * Shared by all three pickers; each gets its own array with the current colour added in front.
     */
    private static final int[] PALETTE = {Color.BLACK, Color.WHITE, Color.RED, Color.parseColor("#FF9800"),
            Color.YELLOW, Color.GREEN, Color.parseColor("#009688"), Color.BLUE, Color.parseColor("#9C27B0"),
            Color.parseColor("#795548"), Color.GRAY};

    /**
     * A copy of the launch extras, so the result is built from it without touching the intent's
     * Bundle.
     */
    private Bundle values;
    private EditText textInput;
    private Button fontButton;
    private LineColorPicker textColorPicker, shadowColorPicker, bgColorPicker;
    private SeekBar textAlphaBar, shadowBar, bgAlphaBar;
    private String fontName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_text);
        // Without extras an empty bundle is used, so every read below falls back to its default.
        values = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        textInput = findViewById(R.id.text_input);
        fontButton = findViewById(R.id.text_font);
        textColorPicker = findViewById(R.id.text_color_picker);
        shadowColorPicker = findViewById(R.id.text_shadow_color_picker);
        bgColorPicker = findViewById(R.id.text_bg_color_picker);
        textAlphaBar = findViewById(R.id.text_alpha_bar);
        shadowBar = findViewById(R.id.text_shadow_bar);
        bgAlphaBar = findViewById(R.id.text_bg_alpha_bar);

        textInput.setText(values.getString("text", ""));
        setFont(values.getString("fontName", ""));
        setUpPicker(textColorPicker, values.getInt("tColor", Color.BLACK));
        setUpPicker(shadowColorPicker, values.getInt("shadowColor", Color.WHITE));
        setUpPicker(bgColorPicker, values.getInt("bgColor", Color.BLACK));
        // The bars take these values as they are: showPreview divides tAlpha by 100 and uses
        // bgAlpha directly as the alpha byte.
        textAlphaBar.setProgress(values.getInt("tAlpha", 100));
        shadowBar.setProgress(values.getInt("shadowProg", 0));
        bgAlphaBar.setProgress(values.getInt("bgAlpha", 0));
        // One listener serves all three bars, and any change, by the user or by code, redraws the
        // preview.
        SeekBar.OnSeekBarChangeListener preview = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showPreview();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        textAlphaBar.setOnSeekBarChangeListener(preview);
        shadowBar.setOnSeekBarChangeListener(preview);
        bgAlphaBar.setOnSeekBarChangeListener(preview);
        textColorPicker.setOnColorChangedListener(color -> showPreview());
        shadowColorPicker.setOnColorChangedListener(color -> showPreview());
        bgColorPicker.setOnColorChangedListener(color -> showPreview());
        // Cycles the default (0) to 1, n to n+1, and 52 to 52 % 52 + 1 = 1. The default font comes
        // back only through the launch value.
        fontButton.setOnClickListener(v -> setFont("ffont" + (fontNumber() % FONT_COUNT + 1) + ".ttf"));
        findViewById(R.id.text_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.text_done).setOnClickListener(v -> done());
        showPreview();
    }

    /** The font's number in ffont1..ffont52, 0 for the default font. */
    private int fontNumber() {
        try {
            // "ffont7.ttf" becomes "7" and then 7; an empty or unexpected name fails to parse and
            // gives 0.
            return Integer.parseInt(fontName.replace("ffont", "").replace(".ttf", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void setFont(String name) {
        fontName = name == null ? "" : name;
        // An empty name means the default typeface; any other name is loaded from assets.
        textInput.setTypeface(fontName.isEmpty() ? FontUtils.getDefaultTypeface(this) : FontUtils.getAssetTypeface(this, fontName));
        fontButton.setText(getString(R.string.text_font_number, fontNumber()));
    }

    /** The palette with the given colour first, so the picker starts on it. */
    private static void setUpPicker(LineColorPicker picker, int color) {
        // With red as the current colour the array is [red, black, white, red, ...].
        // setSelectedColor stops at the first match, index 0, so the picker starts on the leading
        // cell even when the palette also has that colour.
        int[] colors = new int[PALETTE.length + 1];
        colors[0] = color;
        System.arraycopy(PALETTE, 0, colors, 1, PALETTE.length);
        picker.setColors(colors);
        picker.setSelectedColor(color);
    }

    private void showPreview() {
        textInput.setTextColor(textColorPicker.getColor());
        // View alpha from the 0..100 bar, so 50 makes the whole field half transparent.
        textInput.setAlpha(textAlphaBar.getProgress() / 100f);
        // The bar value is used directly as the shadow radius, and 0 removes the shadow layer.
        textInput.setShadowLayer(shadowBar.getProgress(), 0f, 0f, shadowColorPicker.getColor());
        int bg = bgColorPicker.getColor();
        // Only the RGB of the picked background is kept and the bar supplies the alpha; 128 on
        // black gives half-transparent black.
        textInput.setBackground(new ColorDrawable(Color.argb(bgAlphaBar.getProgress(), Color.red(bg), Color.green(bg), Color.blue(bg))));
    }

    private void done() {
        // Starts from the launch values, so keys this screen does not edit (X, Y, wi, he and any
        // others) come back unchanged.
        Bundle result = new Bundle(values);
        result.putString("text", textInput.getText().toString());
        result.putString("fontName", fontName);
        result.putInt("tColor", textColorPicker.getColor());
        result.putInt("tAlpha", textAlphaBar.getProgress());
        result.putInt("shadowColor", shadowColorPicker.getColor());
        result.putInt("shadowProg", shadowBar.getProgress());
        result.putInt("bgColor", bgColorPicker.getColor());
        result.putInt("bgAlpha", bgAlphaBar.getProgress());
        // The new-text launch sends bgDrawable as an int, an edit as a String; it goes back as a String.
        Object bgDrawable = values.get("bgDrawable");
        // A missing bgDrawable becomes "0"; String.valueOf turns the int 5 into "5" and returns a
        // String as it is.
        result.putString("bgDrawable", bgDrawable == null ? "0" : String.valueOf(bgDrawable));
        // Rotation is echoed from the launch, or 0 when none was sent.
        result.putFloat("rotation", values.getFloat("rotation", 0f));
        // The result never carries a "view" entry, even when the launch sent one.
        result.remove("view");
        setResult(RESULT_OK, new Intent().putExtras(result));
        finish();
    }
}
