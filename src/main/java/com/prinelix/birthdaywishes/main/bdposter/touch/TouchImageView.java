/*
 * Keeps all placement in one Matrix applied through ScaleType.MATRIX. fit resets it whenever the
 * drawable or the view size changes, scaling the image to fit centred and setting zoom to 1. The
 * scale detector multiplies the matrix by clamped factors around the fingers' focus, and
 * one-finger moves translate it. zoom records the total scale relative to the fitted state, which
 * both the clamping and the pan check use.
 */
package com.prinelix.birthdaywishes.main.bdposter.touch;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view fitted to its size, which two fingers zoom between the min and max zoom (1 is the
 * fitted size) and one finger drags while it is zoomed in.
 */
public class TouchImageView extends ImageView {

    /**
     * zoom is relative to the fitted image, not to the bitmap's pixels; 1 means fitted.
     */
    private float minZoom = 1f, maxZoom = 3f, zoom = 1f;
    private final Matrix zoomMatrix = new Matrix();
    private final PointF last = new PointF();
    /**
     * Final and assigned in the constructor, so it is still null while ImageView's constructor
     * runs, which fit checks.
     */
    private final ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With MATRIX, setImageMatrix alone positions the image.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the step so zoom times factor stays within min..max. At zoom 2.5 with max
                // 3, a factor of 1.5 is cut to 1.2, landing exactly on 3.
                float factor = Math.max(minZoom / zoom, Math.min(maxZoom / zoom, detector.getScaleFactor()));
                zoom *= factor;
                // Scaling around the focus keeps the point between the fingers still on screen.
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(zoomMatrix);
                return true;
            }
        });
    }

    /**
     * Takes effect at the next scale step; the current zoom is not re-clamped.
     */
    public void setMinZoom(float min) {
        minZoom = min;
    }

    public void setMaxZoom(float max) {
        maxZoom = max;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Refits on every new drawable, dropping any zoom and pan.
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Also refits on size change, since a drawable set while the width is still 0 is skipped
        // by fit.
        fit();
    }

    /** Centres the whole image in the view at zoom 1. */
    private void fit() {
        Drawable d = getDrawable();
        // ImageView's constructor sets the drawable before this class's fields exist.
        if (scaleDetector == null || d == null || getWidth() == 0) {
            return;
        }
        zoom = 1f;
        // ScaleToFit.CENTER keeps the aspect ratio and centres the image. A 1000x500 image in a
        // 500x500 view scales by 0.5 to 500x250, placed at y 125.
        zoomMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(zoomMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Pans only when zoomed in and not mid-pinch, so a pinch does not also drag the image.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress() && zoom > 1f) {
            zoomMatrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
            setImageMatrix(zoomMatrix);
        }
        // Updated on every event, DOWN included, so the first MOVE's delta starts where the finger
        // landed, not where the last gesture ended.
        last.set(event.getX(), event.getY());
        return true;
    }
}
