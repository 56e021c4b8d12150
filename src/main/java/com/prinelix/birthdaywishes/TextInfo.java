/*
 * Plain state of one text sticker, read by TextStickerView on every draw and updated by its
 * setters. Defaults give empty text in the default font, fully opaque, with no background, shadow
 * or curve.
 */
package com.prinelix.birthdaywishes;

/**
 * The state of one text sticker: place, size, text, font, colours, alpha (0..100), shadow,
 * background (colour with alpha 0..255, or a drawable name, "0" for none), rotation and the text
 * bars' positions.
 */
public class TextInfo extends StickerPlacement {

    /**
     * Never null by default; onDraw also treats null as empty text.
     */
    private String text = "";
    /**
     * Empty selects the default typeface in TextStickerView.setTextFont.
     */
    private String fontName = "";
    /**
     * onDraw replaces this colour's alpha with textAlpha, so the default 0 draws as opaque black.
     */
    private int textColor;
    /**
     * 0..100, mapped to 0..255 when drawn; 100 is fully opaque.
     */
    private int textAlpha = 100;
    /**
     * Used only while shadowProg is above 0; the default 0 is a transparent shadow.
     */
    private int shadowColor;
    /**
     * The shadow's blur radius in pixels; 0 turns the shadow off.
     */
    private int shadowProg;
    /**
     * The background is drawn only when this colour's own alpha and bgAlpha are both above 0.
     */
    private int bgColor;
    private String bgDrawable = "0";
    /**
     * Replaces bgColor's alpha when drawn and is capped at 255; the default 0 means no background.
     */
    private int bgAlpha;
    /**
     * 0 means straight text; any other value v gives a curve of 250 minus v in setTextInfo.
     */
    private int curveRotateProg;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getShadowProg() {
        return shadowProg;
    }

    public void setShadowProg(int shadowProg) {
        this.shadowProg = shadowProg;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public String getBgDrawable() {
        return bgDrawable;
    }

    public void setBgDrawable(String bgDrawable) {
        this.bgDrawable = bgDrawable;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public int getCurveRotateProg() {
        return curveRotateProg;
    }

    public void setCurveRotateProg(int curveRotateProg) {
        this.curveRotateProg = curveRotateProg;
    }
}
