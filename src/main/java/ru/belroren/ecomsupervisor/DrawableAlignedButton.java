/*
 * Moves a button's left and right compound drawables inward so they sit next to the text instead
 * of at the button's edges. After each changed layout it measures the current text with the
 * button's paint, takes the width left inside the padding, and offsets each drawable's bounds by
 * half the unused space.
 */
package ru.belroren.ecomsupervisor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

public class DrawableAlignedButton extends Button {

    private static final int LEFT = 0;
    private static final int TOP = 1;
    private static final int RIGHT = 2;
    private static final int BOTTOM = 3;

    /**
     * Both rectangles are reused on each layout pass instead of being allocated anew.
     */
    private Rect textBounds = new Rect();
    private Rect drawableBounds = new Rect();

    public DrawableAlignedButton(Context context) {
        this(context, null);
    }

    public DrawableAlignedButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public DrawableAlignedButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Positions are recomputed only when the layout changed. Each shift is measured from the
        // drawable's place at the edge (left 0), so a new layout does not add to the last shift.
        if (changed) {
            CharSequence text = getText();
            if (!TextUtils.isEmpty(text)) {
                getPaint().getTextBounds(text.toString(), 0, text.length(), textBounds);
            } else {
                // With no text the text width counts as 0, so the drawable alone is centred in the
                // free space.
                textBounds.setEmpty();
            }

            int width = getWidth();
            int availableWidth = width - (getPaddingLeft() + getPaddingRight());
            
            Drawable[] drawables = this.getCompoundDrawables();

            // left drawables
            if (drawables[LEFT] != null) {
                drawables[LEFT].copyBounds(drawableBounds);

                // Example with getRightPaddingOffset() at 0: width 200, padding 10 and 10, text
                // 80, drawable 20 and drawable padding 8 give 180 available, blank 80, offset 80/2
                // - 8 = 32, so the icon moves 32 pixels right.
                int blankSpace = availableWidth - (textBounds.width() + drawableBounds.width());
                int centeringDrawableOnCanvas = (getRightPaddingOffset() + blankSpace) / 2;
                int shiftDrawableToCenterOfText = centeringDrawableOnCanvas - getCompoundDrawablePadding();

                drawableBounds.offsetTo(shiftDrawableToCenterOfText, drawableBounds.top);
                drawables[LEFT].setBounds(drawableBounds);
            }

            // right drawables
            if (drawables[RIGHT] != null) {
                drawables[RIGHT].copyBounds(drawableBounds);

                // Here the sign is reversed so the offset comes out negative and the drawable
                // moves left; with the same numbers the blank is -80 and the offset -80/2 + 8 =
                // -32.
                int blankSpace = textBounds.width() + drawableBounds.width() - availableWidth;
                int centeringDrawableOnCanvas = (getLeftPaddingOffset() + blankSpace) / 2;
                int shiftDrawableToCenterOfText = centeringDrawableOnCanvas + getCompoundDrawablePadding();

                drawableBounds.offsetTo(shiftDrawableToCenterOfText, drawableBounds.top);
                drawables[RIGHT].setBounds(drawableBounds);
            }
        }
    }
}
