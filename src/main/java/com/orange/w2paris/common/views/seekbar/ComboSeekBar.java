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
                for (int i = 1; i < mDots.size(); i++) {
                    if (Math.abs(getDotProgress(i) - getProgress()) < Math.abs(getDotProgress(nearest) - getProgress()))
                        nearest = i;
                }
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

    public void setSelection(int position) {
        for (int i = 0; i < mDots.size(); i++) {
            mDots.get(i).isSelected = i == position;
        }
        setProgress(getDotProgress(position));
        invalidate();
    }

    private int getDotProgress(int position) {
        return getMax() * mDots.get(position).mX / mDots.get(mDots.size() - 1).mX;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < mDots.size(); i++) {
            Dot dot = mDots.get(i);
            textPaint.setFakeBoldText(dot.isSelected);
            canvas.drawText(dot.text, getPaddingLeft() + width * getDotProgress(i) / getMax(), getHeight() - textPaint.descent(), textPaint);
        }
    }
}
