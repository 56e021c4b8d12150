package com.prinelix.birthdaywishes;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Drags, pinch-zooms and rotates the image of an {@link ImageView} through its image matrix.
 */
public class ImageMatrixTouchListener implements View.OnTouchListener {

    public Matrix savedMatrix = new Matrix();
    /**
     * Gesture state: 0 is idle, 1 is a one-finger drag, 2 is a two-finger pinch.
     */
    public int mode = 0;

    public float startRotation = 0f;
    public PointF startPoint = new PointF();
    public PointF midPoint = new PointF();
    public float oldDistance = 1.f;
    public float[] pointerCoords = null;
    public float rotation = 0f;

    public Matrix matrix = new Matrix();

    @SuppressLint("ClickableViewAccessibility")
    @Override public boolean onTouch(View v, MotionEvent event) {

        ImageView view = (ImageView) v;

        logEvent(event);

        // handle touch events here
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The snapshot lets each MOVE rebuild from the gesture's start instead of
                // compounding small steps.
                savedMatrix.set(matrix);
                startPoint.set(event.getX(), event.getY());
                mode = 1;
                break;
            case MotionEvent.ACTION_UP:
                // fall
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture. A remaining finger drags again only after a
                // new DOWN.
                mode = 0;
                pointerCoords = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDistance = distance(event);
                savedMatrix.set(matrix);
                midPoint(midPoint, event);
                mode = 2;
                pointerCoords = new float[]{ event.getX(0), event.getX(1), event.getY(0), event.getY(1) };
                startRotation = angle(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y); // create the transformation in the matrix of points
                } else if (mode == 2 && event.getPointerCount() == 2) {
                    // pinch zooming
                    float newDistance = distance(event);

                    matrix.set(savedMatrix);
                    // Scaling applies only once the fingers are more than 50 px apart. For
                    // example, oldDistance 100 and newDistance 150 give scale 1.5 about midPoint.
                    if (newDistance > 50f) {
                        float scale = newDistance / oldDistance; // setting the scaling of the matrix
                        matrix.postScale(scale, scale, midPoint.x, midPoint.y); // using the midpoint instead of ImageView pivot
                    }

                    // rotation
                    if (pointerCoords != null) {
                        rotation = angle(event);
                        float rotationDelta = rotation - startRotation;

                        matrix.postRotate(rotationDelta, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
                    }
                }
                break;
        }

        // The matrix is applied after every event, including actions that leave it unchanged.
        view.setImageMatrix(matrix); // display the transformation on screen

        // Returning true keeps the later events of this gesture coming to this listener.
        return true; // indicate event was handled
    }

    /**
     * Reads the action name and the pointers of the event; nothing is logged.
     */
    public final void logEvent(MotionEvent event) {
        String[] names = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
                           "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
        // Masking strips the pointer index, so a second finger's down maps to "POINTER_DOWN".
        String actionName = names[event.getAction() & MotionEvent.ACTION_MASK];
        for (int idx = 0; idx < event.getPointerCount(); idx++) {
            event.getPointerId(idx);
            event.getX(idx);
            event.getY(idx);
        }
    }

    /**
     * Calculate the mid point of the first two fingers
     */
    public final void midPoint(PointF point, MotionEvent event) {
        // This needs at least two pointers. Fingers at (100,200) and (300,400) give (200,300).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Method to calculate the angle
     * This will be needed for degree wise movement of image
     */
    public final float angle(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        // atan2 gives -180 to 180 degrees for the line from pointer 1 to pointer 0.
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Determine the space between the first two fingers
     */
    @SuppressLint("FloatMath")
    public final float distance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // For example, dx 30 and dy 40 give 50.
        return (float) Math.sqrt(x * x + y * y);
    }

}
