/*
 * Seek bar that snaps to labelled stops: each Dot sits on the 0 to 100 range at its label's
 * distance, scaled by the distance of the last dot, and the labels are drawn under the track, in
 * bold when selected. The constructor installs an inner change listener that passes events on to
 * the listener given through setOnSeekBarChangeListener, and moves the thumb to the nearest dot
 * when a touch ends. The last dot in mDots sets the full length of the bar.
 */
package com.orange.w2paris.common.views.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SeekBar whose thumb stops on its dots, with the dot labels under the bar
 */
public class ComboSeekBar extends SeekBar {

    protected List<Dot> mDots = new ArrayList<Dot>();
    private OnSeekBarChangeListener listener;
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ComboSeekBar(Context context) {
        this(context, null);
    }

    public ComboSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        // room for the labels
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + (int) (textPaint.getTextSize() * 1.5));

        // super is called directly because the override in this class only stores the outer
        // listener.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null)
                    listener.onProgressChanged(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null)
                    listener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // move to the nearest dot
                int nearest = 0;
                // Ties keep the lower index because the comparison is strict. With dots at 0, 50
                // and 100 and progress 70, dot 1 wins: 20 is less than 70, and 30 is not less than
                // 20.
                for (int i = 1; i < mDots.size(); i++) {
                    if (Math.abs(getDotProgress(i) - getProgress()) < Math.abs(getDotProgress(nearest) - getProgress()))
                        nearest = i;
                }
                // With no dots there is nothing to snap to, so the progress stays where the touch
                // left it.
                if (!mDots.isEmpty())
                    setSelection(nearest);
                if (listener != null)
                    listener.onStopTrackingTouch(seekBar);
            }
        });
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * position must be a valid index into mDots; every other dot is deselected.
     */
    public void setSelection(int position) {
        for (int i = 0; i < mDots.size(); i++) {
            mDots.get(i).isSelected = i == position;
        }
        setProgress(getDotProgress(position));
        invalidate();
    }

    /**
     * A dot stands where the quantity of its label ("500m", "2 km") falls on a bar ending at the last dot's
     */
    private int getDotProgress(int position) {
        // Labels "500m", "1 km" and "2 km" give 500, 1000 and 2000 meters, so with max 100 the
        // first dot sits at round(100 * 500 / 2000) = 25.
        return Math.round(getMax() * meters(mDots.get(position).text) / meters(mDots.get(mDots.size() - 1).text));
    }

    private static float meters(String label) {
        // Takes the first number followed by m or km, with optional decimals and spaces; "1.5 km"
        // gives 1500, and a label with neither gives 0.
        Matcher m = Pattern.compile("(\\d+(?:\\.\\d+)?)\\s*(k?)m").matcher(label);
        return m.find() ? Float.parseFloat(m.group(1)) * (m.group(2).isEmpty() ? 1 : 1000) : 0;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < mDots.size(); i++) {
            Dot dot = mDots.get(i);
            textPaint.setFakeBoldText(dot.isSelected);
            // x maps the dot's progress onto the width between the paddings with integer division,
            // so a 400px track puts progress 25 at 100px; y puts the baseline where the text's
            // descent reaches the bottom edge.
            canvas.drawText(dot.text, getPaddingLeft() + width * getDotProgress(i) / getMax(), getHeight() - textPaint.descent(), textPaint);
        }
    }
}
