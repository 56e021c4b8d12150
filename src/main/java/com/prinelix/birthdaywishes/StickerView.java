/*
 * Draws one image sticker and keeps its StickerInfo in step with the view. setComponentInfo loads
 * the drawable and copies size, position, alpha, scale and rotation onto the view. The setters
 * then change both the view and the shared info, so the info always describes what is shown.
 * Colour comes from a single filter chosen in updateFilter, where a tint beats a hue shift. onDraw
 * fits the drawable into the view box, applies alpha and then lets the base class draw the border,
 * while dragging comes from the base class through moveTo.
 */
package com.prinelix.birthdaywishes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

/**
 * An image sticker on the editor's canvas: a drawable (StickerInfo's resId) or a bitmap (a crop),
 * with alpha (0..100), hue (degrees), a tint colour, scale (progress / 10) and 3-D rotation. A
 * drag moves it; with its border shown, a tap on the red corner removes it.
 */
public class StickerView extends BorderedStickerView {

    public interface OnStickerBorderListener {
        void onDelete();

        void onTouchDown(View view);

        void onTouchUp(View view);
    }

    /**
     * Replaced by the caller's object in setComponentInfo; the view then writes into that same
     * object.
     */
    private StickerInfo info = new StickerInfo();
    private Drawable drawable;
    /**
     * Kept only in the view, not in StickerInfo, so it is not restored when a sticker is rebuilt
     * from its info.
     */
    private int hueProg;
    /**
     * 0 means no tint, so a colour value of 0 (transparent black) can never act as a tint.
     */
    private int tintColor;

    public StickerView(Context context) {
        super(context);
    }

    public void setComponentInfo(StickerInfo stickerInfo) {
        info = stickerInfo;
        // A bitmap wins over resId, and resId must name a drawable when there is no bitmap. mutate
        // gives the resource drawable its own state, so the filter and alpha set here do not reach
        // other users of that drawable. The new drawable starts with no colour filter.
        drawable = info.getBitmap() != null ? new BitmapDrawable(getResources(), info.getBitmap())
                : ContextCompat.getDrawable(getContext(), info.getResId()).mutate();
        // A view without params gets new ones; a view that already has them is edited in place.
        if (getLayoutParams() == null) {
            setLayoutParams(new ViewGroup.LayoutParams(info.getWidth(), info.getHeight()));
        } else {
            getLayoutParams().width = info.getWidth();
            getLayoutParams().height = info.getHeight();
        }
        setX(info.getXPos());
        setY(info.getYPos());
        // Overwritten by applyRotation below, which sets the Z angle to 180 minus the Z bar
        // position.
        setRotation(info.getRotation());
        setAlphaProg(info.getAlphaProg());
        setScaleViewProg(info.getScaleProg());
        // Example: bars at 45, 45 and 180 give angles 0, 0 and 0, a flat, upright sticker; an X
        // bar at 30 tilts it by 15 degrees.
        applyRotation(45 - info.getXRotateProg(), 45 - info.getYRotateProg(), 180 - info.getZRotateProg(),
                info.getXRotateProg(), info.getYRotateProg(), info.getZRotateProg());
    }

    public void setOnStickerListener(OnStickerBorderListener listener) {
        // listener is the base class's field and receives the delete and touch events.
        this.listener = listener;
    }

    /** Tints the sticker with the colour; a hue change drops the tint again. */
    public void setColor(int color) {
        tintColor = color;
        updateFilter();
    }

    public void setAlphaProg(int alphaProg) {
        info.setAlphaProg(alphaProg);
        invalidate();
    }

    public int getAlphaProg() {
        return info.getAlphaProg();
    }

    public void setHueProg(int hueProg) {
        this.hueProg = hueProg;
        // Clearing the tint lets updateFilter reach the hue branch.
        tintColor = 0;
        updateFilter();
    }

    public int getHueProg() {
        return hueProg;
    }

    /** The three angles in degrees, then the bars' positions kept for reselection. */
    public void applyRotation(int xDeg, int yDeg, int zDeg, int xProg, int yProg, int zProg) {
        // Only the view holds the angles; info keeps just the bar positions, from which
        // setComponentInfo works out the angles again.
        setRotationX(xDeg);
        setRotationY(yDeg);
        setRotation(zDeg);
        info.setXRotateProg(xProg);
        info.setYRotateProg(yProg);
        info.setZRotateProg(zProg);
    }

    public int getXRotateProg() {
        return info.getXRotateProg();
    }

    public int getYRotateProg() {
        return info.getYRotateProg();
    }

    public int getZRotateProg() {
        return info.getZRotateProg();
    }

    /** Progress 10 is the sticker's own size. */
    public void setScaleViewProg(int scaleProg) {
        info.setScaleProg(scaleProg);
        // Example: progress 15 scales both axes by 1.5 around the view's pivot; progress 0 shrinks
        // the sticker to nothing.
        setScaleX(scaleProg / 10f);
        setScaleY(scaleProg / 10f);
    }

    public int getScaleProg() {
        return info.getScaleProg();
    }

    public String getColorType() {
        return info.getColorType();
    }

    private void updateFilter() {
        // Before setComponentInfo there is no drawable, and a tint or hue chosen then is applied
        // only at the next setColor or setHueProg call.
        if (drawable == null) {
            return;
        }
        if (tintColor != 0) {
            // SRC_ATOP paints the colour only where the drawable has pixels, keeping its shape and
            // transparency.
            drawable.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP));
        } else if (hueProg != 0) {
            drawable.setColorFilter(new ColorMatrixColorFilter(hueMatrix(hueProg)));
        } else {
            // With neither tint nor hue set, the drawable goes back to its own colours.
            drawable.clearColorFilter();
        }
        invalidate();
    }

    /** The usual luminance-keeping hue rotation. */
    private static ColorMatrix hueMatrix(float degrees) {
        // Rotates colours around the grey axis; lr, lg and lb are the luminance weights of red,
        // green and blue.
        double rad = Math.toRadians(degrees);
        float c = (float) Math.cos(rad);
        float s = (float) Math.sin(rad);
        float lr = 0.213f;
        float lg = 0.715f;
        float lb = 0.072f;
        // At 0 degrees c is 1 and s is 0, so the first row is 1, 0, 0 and the whole matrix is the
        // identity, leaving colours unchanged.
        return new ColorMatrix(new float[]{
                lr + c * (1 - lr) + s * (-lr), lg + c * (-lg) + s * (-lg), lb + c * (-lb) + s * (1 - lb), 0, 0,
                lr + c * (-lr) + s * 0.143f, lg + c * (1 - lg) + s * 0.140f, lb + c * (-lb) + s * (-0.283f), 0, 0,
                lr + c * (-lr) + s * (-(1 - lr)), lg + c * (-lg) + s * lg, lb + c * (1 - lb) + s * lb, 0, 0,
                0, 0, 0, 1, 0});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawable != null) {
            int w = getWidth();
            int h = getHeight();
            // Fits the drawable inside the view and keeps its aspect ratio. Example: a 200 by 100
            // view and a 50 by 50 drawable give scale min(4, 2) = 2, a 100 by 100 image with
            // bounds 50, 0, 150, 100.
            float scale = Math.min(w / (float) Math.max(1, drawable.getIntrinsicWidth()),
                    h / (float) Math.max(1, drawable.getIntrinsicHeight()));
            // A drawable with no intrinsic size, such as a plain colour, is not scaled; the
            // fallbacks below stretch it over the whole view.
            if (drawable.getIntrinsicWidth() <= 0) {
                scale = 1f;
            }
            int dw = drawable.getIntrinsicWidth() > 0 ? Math.round(drawable.getIntrinsicWidth() * scale) : w;
            int dh = drawable.getIntrinsicHeight() > 0 ? Math.round(drawable.getIntrinsicHeight() * scale) : h;
            drawable.setBounds((w - dw) / 2, (h - dh) / 2, (w + dw) / 2, (h + dh) / 2);
            // Clamps the progress to 0..100 before mapping it to 0..255; progress 50 gives 127
            // through integer division.
            drawable.setAlpha(Math.max(0, Math.min(100, info.getAlphaProg())) * 255 / 100);
            drawable.draw(canvas);
        }
        // The border is drawn after the image so it stays on top.
        drawBorder(canvas);
    }

    @Override
    protected void moveTo(float x, float y) {
        // Writing the position into info means a later rebuild through setComponentInfo puts the
        // sticker at the dragged place.
        setX(x);
        setY(y);
        info.setXPos(x);
        info.setYPos(y);
    }
}
