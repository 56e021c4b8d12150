/*
 * Draws a text sticker from a TextInfo and keeps that info in step with the view. setTextInfo
 * adopts an info object and copies its layout, font and rotation onto the view, and the setters
 * update that same object. onDraw reads it on every frame to paint the background, then either
 * text bent along a quadratic curve or text wrapped and shrunk to fit the box, then the border.
 * Touches go to a GestureDetector for double taps and then to the base class, which handles drags
 * and border taps through moveTo and onSelected. Drags stay inside the canvas only after
 * setParentSize has been called.
 */
package com.prinelix.birthdaywishes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * A text sticker: TextInfo's text in its font, colour, alpha (0..100), shadow and background,
 * fitted into its box, with 3-D rotation and a curve (an arc the text runs along). A drag moves
 * it inside the parent, a double tap asks the editor to edit it, and with its border shown a tap
 * on the red corner removes it.
 */
public class TextStickerView extends BorderedStickerView {

    public interface OnTextStickerListener extends StickerView.OnStickerBorderListener {
        void onDoubleTap();
    }

    /**
     * Reused across draws; onDraw sets its colour, alpha, shadow and size each time, so nothing
     * carries over from an earlier frame.
     */
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint();
    private final GestureDetector gestureDetector;
    private TextInfo info = new TextInfo();
    /**
     * The curve amount used for drawing, worked out from curveRotateProg; 0 draws straight text.
     */
    private int curve;
    /**
     * 0 until setParentSize is called, and moveTo does not clamp while either size is 0.
     */
    private int parentWidth;
    private int parentHeight;
    /**
     * The same object as the base listener, kept with its wider type so double taps can reach it.
     */
    private OnTextStickerListener textListener;

    public TextStickerView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Returning true even without a listener tells the detector the double tap was
                // handled.
                if (textListener != null) {
                    textListener.onDoubleTap();
                }
                return true;
            }
        });
    }

    /** Applies the info; with keepLayout the sticker keeps its current place and size. */
    public void setTextInfo(TextInfo textInfo, boolean keepLayout) {
        if (keepLayout) {
            // The incoming info is changed in place to take the view's current place and the old
            // info's size, so the caller's object changes too.
            textInfo.setXPos(getX());
            textInfo.setYPos(getY());
            textInfo.setWidth(info.getWidth());
            textInfo.setHeight(info.getHeight());
        }
        info = textInfo;
        if (getLayoutParams() == null) {
            setLayoutParams(new ViewGroup.LayoutParams(info.getWidth(), info.getHeight()));
        } else {
            getLayoutParams().width = info.getWidth();
            getLayoutParams().height = info.getHeight();
            // Needed because editing the existing params does not by itself start a new layout
            // pass.
            requestLayout();
        }
        setX(info.getXPos());
        setY(info.getYPos());
        setTextFont(info.getFontName());
        // Bar position 0 means straight; otherwise the curve is 250 minus the position, so 200
        // gives 50, a gentle upward bend, and 250 also gives straight text.
        curve = info.getCurveRotateProg() == 0 ? 0 : 250 - info.getCurveRotateProg();
        // Only the X and Y tilts come from the bars here; Z comes from the stored rotation, which
        // applyRotation keeps equal to the Z angle.
        setRotationX(45 - info.getXRotateProg());
        setRotationY(45 - info.getYRotateProg());
        setRotation(info.getRotation());
        invalidate();
    }

    public TextInfo getTextInfo() {
        return info;
    }

    public void setOnTextStickerListener(OnTextStickerListener listener) {
        // Sets both the base listener for delete and touch events and the double-tap listener.
        this.listener = listener;
        textListener = listener;
    }

    /** The canvas size; drags keep the sticker's box inside it. */
    public void setParentSize(int width, int height) {
        parentWidth = width;
        parentHeight = height;
    }

    /** An asset font file name such as "ffont3.ttf"; an empty name is the default font. */
    public void setTextFont(String fontName) {
        info.setFontName(fontName);
        // A null or empty name falls back to the default typeface; the name is stored first, so
        // the info matches even when it is empty.
        textPaint.setTypeface(fontName == null || fontName.isEmpty()
                ? FontUtils.getDefaultTypeface(getContext()) : FontUtils.getAssetTypeface(getContext(), fontName));
        invalidate();
    }

    public void setTextColor(int color) {
        info.setTextColor(color);
        invalidate();
    }

    public void setTextAlpha(int alpha) {
        info.setTextAlpha(alpha);
        invalidate();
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

    public int getCurveRotateProg() {
        return info.getCurveRotateProg();
    }

    /** The three angles in degrees, the text bars' positions, then the curve and its bar position. */
    public void applyRotation(int xDeg, int yDeg, int zDeg, int xProg, int yProg, int zProg, int curve, int curveProg) {
        setRotationX(xDeg);
        setRotationY(yDeg);
        setRotation(zDeg);
        // Unlike in StickerView, the Z angle is stored as well, so setTextInfo can restore it.
        info.setRotation(zDeg);
        info.setXRotateProg(xProg);
        info.setYRotateProg(yProg);
        info.setZRotateProg(zProg);
        applyCurve(curve, curveProg);
    }

    /** Bends the text along an arc: 0 is straight, positive bends it up, negative down. */
    public void applyCurve(int curve, int curveProg) {
        this.curve = curve;
        info.setCurveRotateProg(curveProg);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Paints a background only when bgAlpha and the colour's own alpha are both above 0;
        // bgAlpha, capped at 255, then replaces the colour's alpha.
        if (info.getBgAlpha() > 0 && Color.alpha(info.getBgColor()) > 0) {
            bgPaint.setColor(info.getBgColor());
            bgPaint.setAlpha(Math.min(255, info.getBgAlpha()));
            canvas.drawRect(0, 0, w, h, bgPaint);
        }
        String text = info.getText() == null ? "" : info.getText();
        // Half of the base class's deleteSize is kept free on every side, and the inner box never
        // drops below 1 pixel.
        int pad = deleteSize / 2;
        int innerW = Math.max(1, w - 2 * pad);
        int innerH = Math.max(1, h - 2 * pad);
        textPaint.setColor(info.getTextColor());
        // This alpha overrides the colour's own alpha, so a textColor of 0 with textAlpha 100
        // draws opaque black.
        textPaint.setAlpha(Math.max(0, Math.min(100, info.getTextAlpha())) * 255 / 100);
        if (info.getShadowProg() > 0) {
            // The shadow has no offset, so it spreads evenly around the glyphs with the blur
            // radius shadowProg.
            textPaint.setShadowLayer(info.getShadowProg(), 0f, 0f, info.getShadowColor());
        } else {
            textPaint.clearShadowLayer();
        }
        if (curve != 0) {
            // drawTextOnPath draws a single line, so line breaks become spaces.
            String line = text.replace('\n', ' ');
            float mid = h / 2f;
            Path path = new Path();
            path.moveTo(pad, mid);
            // The control point lies curve times innerH over 250 above the middle. With innerH 200
            // and curve 50 it sits 40 pixels up, so the text arches upward; a negative curve makes
            // it sag.
            path.quadTo(w / 2f, mid - curve * innerH / 250f, w - pad, mid);
            float length = new PathMeasure(path, false).getLength();
            textPaint.setTextSize(innerH / 3f);
            float textWidth = textPaint.measureText(line);
            if (textWidth > length) {
                // Shrinks the size in proportion so the text spans the path exactly; at size 40,
                // text 400 pixels wide on a 300 pixel path becomes size 30.
                textPaint.setTextSize(textPaint.getTextSize() * length / textWidth);
                textWidth = textPaint.measureText(line);
            }
            // Starting at half the spare length centres the text along the curve.
            canvas.drawTextOnPath(line, path, (length - textWidth) / 2f, 0f, textPaint);
        } else {
            StaticLayout layout = fitText(text, innerW, innerH);
            canvas.save();
            // Centres the laid-out block vertically within the inner box.
            canvas.translate(pad, pad + (innerH - layout.getHeight()) / 2f);
            layout.draw(canvas);
            canvas.restore();
        }
        drawBorder(canvas);
    }

    /** The largest text size (down from a third of the box) whose lines fit the box. */
    @SuppressWarnings("deprecation")
    private StaticLayout fitText(String text, int width, int height) {
        // Starts at a third of the height and shrinks by 10 percent on each pass; with height 90
        // the tries are 30, 27, 24.3 and so on.
        float size = height / 3f;
        StaticLayout layout;
        do {
            textPaint.setTextSize(size);
            layout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            // The size drops only after the layout is built, so the returned layout and the paint
            // keep the size of the last try.
            size *= 0.9f;
        } while (size > 4f && (layout.getHeight() > height || widestLine(layout) > width));
        return layout;
    }

    private static float widestLine(StaticLayout layout) {
        float widest = 0f;
        for (int i = 0; i < layout.getLineCount(); i++) {
            // Lines can be narrower than the layout width, so the widest real line is measured;
            // empty text gives one line of width 0.
            widest = Math.max(widest, layout.getLineWidth(i));
        }
        return widest;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, and its result is ignored, so the base class always
        // handles drags and border taps.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /** The editors take their last child for the touched text sticker (double tap). */
    @Override
    protected void onSelected() {
        bringToFront();
    }

    @Override
    protected void moveTo(float x, float y) {
        if (parentWidth > 0 && parentHeight > 0) {
            // Keeps at least half the sticker inside the canvas; with a 1000 pixel wide parent and
            // a 200 pixel wide sticker, x stays between -100 and 900.
            x = Math.max(-getWidth() / 2f, Math.min(parentWidth - getWidth() / 2f, x));
            y = Math.max(-getHeight() / 2f, Math.min(parentHeight - getHeight() / 2f, y));
        }
        setX(x);
        setY(y);
        // Storing the clamped position keeps the info matching the view.
        info.setXPos(x);
        info.setYPos(y);
    }
}
