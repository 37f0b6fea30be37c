package com.orange.w2paris.views.viewgroups;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base LinearLayout component providing a shared colour filter and an
 * initialisation hook for subclasses
 */
public abstract class AbstractWtpLinearLayout extends LinearLayout {

    private static final String TAG = "WtpLinearLayout";

    protected Paint mPaint;

    // Color Matrix constants
    // Note that this is NOT the simple greyscale, as it doesn't just set all channels equally
    public final static float[] matrix = {
            0.4869f, 0.4869f, 0.4869f, 0, 0,
            0.6307f, 0.6307f, 0.6307f, 0, 0,
            0.101307f, 0.101307f, 0.101307f, 0, 0,
            0, 0, 0, 1, 0
    };
    public final static ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(matrix);

    public AbstractWtpLinearLayout(Context context) {

        super(context);
        init();
    }

    public AbstractWtpLinearLayout(Context context, AttributeSet attrs) {

        super(context, attrs);
        init();
    }

    /**
     * The implementation for this class can differ
     */
    protected abstract void init();
}
