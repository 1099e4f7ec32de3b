/*
 * Draws a vertical column of evenly spaced labels: two text entries followed by A to Z. It maps
 * each touch's y position to one of those labels. While a finger is down or moving, the bar tints
 * its background, highlights the touched slot and shows the label in the optional overlay. It
 * reports the label to the listener only when the slot changes. Lifting or cancelling the touch
 * clears the tint, the highlight and the overlay.
 */
package com.lorlaren.materialshop.pages.home.hotCity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorlaren.materialshop.R;

/**
 * Vertical bar of the city groups' letters. Touching a letter shows it in the overlay and reports
 * it to the listener.
 */
public class SideLetterBar extends View {
    /**
     * Slot order on screen: index 0 is drawn at the top, so the array order is the order users
     * see.
     */
    private static final String[] LETTERS = {"定位", "热门", "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the highlighted slot; -1 means nothing is highlighted and every label draws in the
     * normal colour.
     */
    private int choose = -1;
    private TextView overlay;
    private OnLetterChangedListener onLetterChangedListener;

    public SideLetterBar(Context context) {
        this(context, null);
    }

    public SideLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(getResources().getDimension(R.dimen.city_side_letter_text_size));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOverlay(TextView overlay) {
        this.overlay = overlay;
    }

    public void setOnLetterChangedListener(OnLetterChangedListener onLetterChangedListener) {
        this.onLetterChangedListener = onLetterChangedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Every label gets an equal slice of the height, e.g. 560 px over 28 entries gives 20 px
        // per slot.
        float letterHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(getResources().getColor(i == choose
                    ? R.color.city_side_letter_selected : R.color.city_side_letter_text));
            // Baseline placed so the letter sits in the middle of its slot.
            float y = letterHeight * i + letterHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Scales y to a slot, e.g. y = 105 on a 560 px bar gives 105 / 560 * 28 = 5.25, truncated
        // to 5, which is "D".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // A drag above or below the view gives an index outside the array, so it is clamped to the
        // first or last slot.
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundResource(R.color.city_side_letter_touched_background);
                // Moves inside the same slot change nothing, so the listener and the overlay
                // update once per new slot, not on every move event.
                if (index != choose) {
                    choose = index;
                    if (overlay != null) {
                        overlay.setText(LETTERS[index]);
                        overlay.setVisibility(VISIBLE);
                    }
                    if (onLetterChangedListener != null) {
                        onLetterChangedListener.onLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                choose = -1;
                if (overlay != null) {
                    overlay.setVisibility(GONE);
                }
                invalidate();
                return true;
        }
        // Other actions fall back to the default View handling.
        return super.onTouchEvent(event);
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }
}
