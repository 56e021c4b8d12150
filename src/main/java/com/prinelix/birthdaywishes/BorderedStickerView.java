/*
 * Subclasses draw themselves, call drawBorder and supply moveTo; this class owns the touch
 * handling and the border state. A down on the red corner removes the view from its parent. Any
 * other down selects it and tells the listener, moves drag it by the raw finger offset, and up or
 * cancel tells the listener the touch ended.
 */
package com.prinelix.birthdaywishes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * What image and text stickers share: the dashed border with its red delete corner, and the
 * touch that deletes (a tap on the corner while the border shows), selects and drags.
 */
public abstract class BorderedStickerView extends View {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The corner's side in pixels, 24dp, used both for the drawn square and for the delete hit
     * test, so the two always match.
     */
    protected final int deleteSize;
    private boolean borderVisible;
    /**
     * May be null; every call to it is checked first.
     */
    protected StickerView.OnStickerBorderListener listener;
    private float lastRawX;
    private float lastRawY;

    protected BorderedStickerView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DimenUtils.dpToPx(context, 2));
        borderPaint.setColor(Color.WHITE);
        // Dashes of 12 pixels drawn and 8 skipped.
        borderPaint.setPathEffect(new DashPathEffect(new float[]{12f, 8f}, 0f));
        deletePaint.setColor(Color.RED);
        deleteSize = DimenUtils.dpToPx(context, 24);
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        // Redraws, so the border appears or goes at once.
        invalidate();
    }

    public boolean getBorderVisibility() {
        return borderVisible;
    }

    /** Draws the border and its delete corner while the border shows. */
    protected void drawBorder(Canvas canvas) {
        if (borderVisible) {
            canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, borderPaint);
            canvas.drawRect(getWidth() - deleteSize, 0, getWidth(), deleteSize, deletePaint);
        }
    }

    /** Called on a touch down that selects the sticker, before the listener hears of it. */
    protected void onSelected() {
    }

    /** Moves the sticker to a dragged position and keeps it in the sticker's info. */
    protected abstract void moveTo(float x, float y);

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The hit area is the top-right square, the same one drawBorder paints red; while
                // the border is hidden, a tap there just selects.
                if (borderVisible && event.getX() >= getWidth() - deleteSize && event.getY() <= deleteSize) {
                    ((ViewGroup) getParent()).removeView(this);
                    if (listener != null) {
                        listener.onDelete();
                    }
                    return true;
                }
                // Raw screen coordinates are kept because the view itself moves during the drag,
                // so its own coordinates would shift under the finger.
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                onSelected();
                if (listener != null) {
                    listener.onTouchDown(this);
                }
                setBorderVisibility(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // E.g. a finger moved 30 pixels right since the last event moves the sticker from
                // x 100 to 130.
                moveTo(getX() + event.getRawX() - lastRawX, getY() + event.getRawY() - lastRawY);
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onTouchUp(this);
                }
                return true;
            default:
                // Returning true for every action keeps the view receiving the rest of the
                // gesture.
                return true;
        }
    }
}
