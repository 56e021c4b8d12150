package com.prinelix.birthdaywishes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

/**
 * An image sticker on the editor's canvas: a drawable (StickerInfo's resId) or a bitmap (a crop),
 * with alpha (0..100), hue (degrees), a tint colour, scale (progress / 10) and 3-D rotation. A
 * drag moves it; with its border shown, a tap on the red corner removes it.
 */
public class StickerView extends View {

    public interface OnStickerBorderListener {
        void onDelete();

        void onTouchDown(View view);

        void onTouchUp(View view);
    }

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int deleteSize;
    private StickerInfo info = new StickerInfo();
    private Drawable drawable;
    private boolean borderVisible;
    private int hueProg;
    private int tintColor;
    private OnStickerBorderListener listener;
    private float lastRawX;
    private float lastRawY;

    public StickerView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DimenUtils.dpToPx(context, 2));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setPathEffect(new DashPathEffect(new float[]{12f, 8f}, 0f));
        deletePaint.setColor(Color.RED);
        deletePaint.setStrokeWidth(DimenUtils.dpToPx(context, 2));
        deleteSize = DimenUtils.dpToPx(context, 24);
    }

    public void setComponentInfo(StickerInfo stickerInfo) {
        info = stickerInfo;
        drawable = info.getBitmap() != null ? new BitmapDrawable(getResources(), info.getBitmap())
                : ContextCompat.getDrawable(getContext(), info.getResId());
        if (getLayoutParams() == null) {
            setLayoutParams(new ViewGroup.LayoutParams(info.getWidth(), info.getHeight()));
        } else {
            getLayoutParams().width = info.getWidth();
            getLayoutParams().height = info.getHeight();
        }
        setX(info.getXPos());
        setY(info.getYPos());
        setRotation(info.getRotation());
        setAlphaProg(info.getAlphaProg());
        setScaleViewProg(info.getScaleProg());
        applyRotation(45 - info.getXRotateProg(), 45 - info.getYRotateProg(), 180 - info.getZRotateProg(),
                info.getXRotateProg(), info.getYRotateProg(), info.getZRotateProg());
    }

    public void setOnStickerListener(OnStickerBorderListener listener) {
        this.listener = listener;
    }

    public void setOnStickerBorderListener(OnStickerBorderListener listener) {
        setOnStickerListener(listener);
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        invalidate();
    }

    public boolean getBorderVisbilty() {
        return borderVisible;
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
        tintColor = 0;
        updateFilter();
    }

    public int getHueProg() {
        return hueProg;
    }

    /** The three angles in degrees, then the bars' positions kept for reselection. */
    public void applyRotation(int xDeg, int yDeg, int zDeg, int xProg, int yProg, int zProg) {
        setRotationX(xDeg);
        setRotationY(yDeg);
        setRotation(zDeg);
        info.setXRotateProg(xProg);
        info.setYRotateProg(yProg);
        info.setZRotateProg(zProg);
    }

    public void setRotationProgress(int xDeg, int yDeg, int zDeg, int xProg, int yProg, int zProg) {
        applyRotation(xDeg, yDeg, zDeg, xProg, yProg, zProg);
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
        if (drawable == null) {
            return;
        }
        if (tintColor != 0) {
            drawable.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP));
        } else if (hueProg != 0) {
            drawable.setColorFilter(new ColorMatrixColorFilter(hueMatrix(hueProg)));
        } else {
            drawable.clearColorFilter();
        }
        invalidate();
    }

    /** The usual luminance-keeping hue rotation. */
    private static ColorMatrix hueMatrix(float degrees) {
        double rad = Math.toRadians(degrees);
        float c = (float) Math.cos(rad);
        float s = (float) Math.sin(rad);
        float lr = 0.213f;
        float lg = 0.715f;
        float lb = 0.072f;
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
            float scale = Math.min(w / (float) Math.max(1, drawable.getIntrinsicWidth()),
                    h / (float) Math.max(1, drawable.getIntrinsicHeight()));
            if (drawable.getIntrinsicWidth() <= 0) {
                scale = 1f;
            }
            int dw = drawable.getIntrinsicWidth() > 0 ? Math.round(drawable.getIntrinsicWidth() * scale) : w;
            int dh = drawable.getIntrinsicHeight() > 0 ? Math.round(drawable.getIntrinsicHeight() * scale) : h;
            drawable.setBounds((w - dw) / 2, (h - dh) / 2, (w + dw) / 2, (h + dh) / 2);
            drawable.setAlpha(Math.max(0, Math.min(100, info.getAlphaProg())) * 255 / 100);
            drawable.draw(canvas);
        }
        if (borderVisible) {
            canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, borderPaint);
            canvas.drawRect(getWidth() - deleteSize, 0, getWidth(), deleteSize, deletePaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (borderVisible && event.getX() >= getWidth() - deleteSize && event.getY() <= deleteSize) {
                    ((ViewGroup) getParent()).removeView(this);
                    if (listener != null) {
                        listener.onDelete();
                    }
                    return true;
                }
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                if (listener != null) {
                    listener.onTouchDown(this);
                }
                setBorderVisibility(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setX(getX() + event.getRawX() - lastRawX);
                setY(getY() + event.getRawY() - lastRawY);
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                info.setXPos(getX());
                info.setYPos(getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onTouchUp(this);
                }
                return true;
            default:
                return true;
        }
    }
}
