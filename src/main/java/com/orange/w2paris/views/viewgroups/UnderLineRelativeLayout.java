/*
 * Draws, on every pass, an indicator bar across the full width at the bottom edge and a thinner
 * underline across the padded width, both with one opaque paint. Heights come from screen density
 * in the code-only constructor and from styled attributes in the XML constructors.
 */
package com.orange.w2paris.views.viewgroups;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.orange.w2paris.R;
import com.lorvotor.common.utiles.PLog;

/**
 * Under line relative layout: display a small underline mark inside the layout
 */
public class UnderLineRelativeLayout extends RelativeLayout {

    private static final String TAG = "UnderLineRelativeLayout";
    private final Paint mTabPaint = new Paint();
    private float mFullUnderlineHeight;
    private static final int FULL_UNDERLINE_HEIGHT = 1;
    private float mIndicatorHeight;
    private static final int INDICATOR_HEIGHT = 3;
    private int mIndicatorColor;
    private boolean isSelected;

    public UnderLineRelativeLayout(Context context) {

        super(context);
        final float density = context.getResources().getDisplayMetrics().density;
        // Rounds dp to pixels; density 3.0 gives (int) 3.5 = 3 px and (int) 9.5 = 9 px.
        mFullUnderlineHeight = (int) ((density * FULL_UNDERLINE_HEIGHT) + 0.5f);
        mIndicatorHeight = (int) ((density * INDICATOR_HEIGHT) + 0.5f);
        setWillNotDraw(false);
    }

    public UnderLineRelativeLayout(Context context, AttributeSet attrs) {

        super(context, attrs);
        parseTypedArray(context, attrs);
    }

    public UnderLineRelativeLayout(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        parseTypedArray(context, attrs);
    }

    /**
     * Shared by both XML constructors; the indicator colour is not read here, so it stays 0 and
     * paints as opaque black.
     */
    private void parseTypedArray(Context context, AttributeSet attrs) {

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.UnderLineRelativeLayout, 0, 0);

        try {
            // Missing attributes default to 0, which draws nothing for that bar.
            mFullUnderlineHeight = typedArray.getDimension(R.styleable.UnderLineRelativeLayout_ulFullUnderlineHeight, 0.0f);
            mIndicatorHeight = typedArray.getDimension(R.styleable.UnderLineRelativeLayout_ulIndicatorHeight, 0.0f);

        } catch (Exception e) {
            PLog.e(TAG, "UnderLineRelativeLayout", e);
        } finally {
            // Recycled in finally so the TypedArray is released even if reading fails.
            typedArray.recycle();
        }
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {

        super.draw(canvas);
        final int height = getHeight();
        int startLeft;
        int endRight;

        // get the height at which we want to draw the indicator
        final int indicatorHeight = height;

        startLeft = 0;
        endRight = getWidth();
        final int top = (int) (indicatorHeight - mIndicatorHeight);

        mTabPaint.setColor(0xFF000000 | (mIndicatorColor & 0xFFFFFF));

        // The flag is set just before the test, so the indicator bar is drawn on every pass.
        isSelected = true;
        if (isSelected) {
            canvas.drawRect(startLeft, top, endRight, indicatorHeight, mTabPaint);
        }

        // Draw the full underline (between tabs)
        canvas.drawRect(getPaddingLeft(), height - mFullUnderlineHeight, getWidth() - getPaddingRight(), height, mTabPaint);
    }
}
