/*
 * Custom view that draws a horizontal strip of equal-width colour cells and tracks one selected
 * index. setColors replaces the palette and resets the selection to the first cell, and
 * setSelectedColor moves it to a matching colour. onTouchEvent maps the touch x to a cell,
 * updating the selection and telling the listener. getColor always returns the colour at the
 * selected index, so the palette must not be empty.
 */
package com.prinelix.birthdaywishes.colorpickerlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prinelix.birthdaywishes.ColorChangeListener;

/**
 * A row of colour cells; touching one selects it and tells the listener. The selected cell is
 * drawn full height, the others with a margin.
 */
public class LineColorPicker extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts with one white cell, so getColor and drawing work before setColors is called.
     */
    private int[] colors = {Color.WHITE};
    private int selected;
    private ColorChangeListener listener;

    public LineColorPicker(Context context) {
        super(context);
    }

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        // Resets to 0 so the index never points past the end of a shorter new palette.
        selected = 0;
        invalidate();
    }

    /** Selects the cell of that colour, if the row has it. */
    public void setSelectedColor(int color) {
        // The first match wins when a colour appears twice; with no match the selection is left as
        // it was.
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                selected = i;
                invalidate();
                return;
            }
        }
    }

    public int getColor() {
        return colors[selected];
    }

    public void setOnColorChangedListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) colors.length;
        // Unselected cells are inset by a fifth of the height at top and bottom. At 50px tall they
        // span 10..40px, while the selected cell fills 0..50.
        float margin = getHeight() / 5f;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            float inset = i == selected ? 0 : margin;
            canvas.drawRect(i * cell, inset, (i + 1) * cell, getHeight() - inset, paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before layout the width is 0, which would divide by zero below, so the touch is refused.
        if (getWidth() == 0) {
            return false;
        }
        // Example: 12 cells on a 600px view and a touch at x = 130 gives 130*12/600 = 2. The clamp
        // keeps drags past either edge on the first or last cell.
        int index = (int) (event.getX() * colors.length / getWidth());
        index = Math.max(0, Math.min(colors.length - 1, index));
        int action = event.getActionMasked();
        // DOWN alone selects nothing; the choice is made on MOVE or UP, and the listener hears
        // only real changes.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE) && index != selected) {
            selected = index;
            invalidate();
            if (listener != null) {
                listener.onColorChanged(colors[selected]);
            }
        }
        // Returning true keeps the rest of the gesture coming to this view, which the MOVE and UP
        // handling needs.
        return true;
    }
}
