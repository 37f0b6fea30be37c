/*
 * Draws a thin underline across the layout's padded width plus a taller indicator mark under the
 * child at currentPosition. The child list is captured on the first draw, when each child also
 * gets the shared click listener. Child clicks and animateToTab both go through invalidateLayout,
 * which selects one child, reports its index, moves the indicator and redraws. Before the first
 * draw viewGroups is still null, so animateToTab only stores the position.
 */
package com.orange.w2paris.views.viewgroups;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.orange.w2paris.R;
import com.lorvotor.common.utiles.PLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Under line linear layout: display a full underline and an indicator mark
 * below the currently selected child view
 */
public class UnderLineLinearLayout extends LinearLayout {

    private static final String TAG = "UnderLineRelativeLayout";

    protected final Paint mTabPaint = new Paint();
    protected boolean isSelected;
    private float mFullUnderlineHeight;
    private static final int FULL_UNDERLINE_HEIGHT = 1;
    private float mIndicatorHeight;
    private static final int INDICATOR_HEIGHT = 3;
    private int mIndicatorColor;

    public interface OnViewGroupItemClickListener {

        void onViewGroupClicked(final View view, final int index);
    }

    protected OnViewGroupItemClickListener onViewGroupItemClickListener;

    OnViewGroupClicked onViewGroupClicked = new OnViewGroupClicked();
    protected List<View> viewGroups;
    int currentPosition = 0;

    public UnderLineLinearLayout(Context context) {
        super(context);
        final float density = context.getResources().getDisplayMetrics().density;
        // Converts dp to whole pixels by rounding; at density 2.0 this gives (int) 2.5 = 2 px here
        // and (int) 6.5 = 6 px for the indicator.
        mFullUnderlineHeight = (int) ((density * FULL_UNDERLINE_HEIGHT) + 0.5f);
        mIndicatorHeight = (int) ((density * INDICATOR_HEIGHT) + 0.5f);
        setWillNotDraw(false);

    }

    public UnderLineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The XML path reads sizes and colour from attributes instead of the density constants
        // used by the code-only constructor.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.UnderLineLinearLayout, 0, 0);

        try {
            // A missing height attribute defaults to 0, so that line or mark is drawn with no
            // height.
            mFullUnderlineHeight = typedArray.getDimension(R.styleable.UnderLineLinearLayout_ulFullUnderlineHeight, 0.0f);
            mIndicatorHeight = typedArray.getDimension(R.styleable.UnderLineLinearLayout_ulIndicatorHeight, 0.0f);
            // With the default 0 the colour becomes opaque black once draw forces full alpha.
            mIndicatorColor = typedArray.getColor(R.styleable.UnderLineLinearLayout_ulColor, 0x000000);


        } catch (Exception e) {
            PLog.e(TAG, "UnderLineRelativeLayout", e);
        } finally {
            typedArray.recycle();
        }
        setWillNotDraw(false);
    }


    public void setOnViewGroupItemClickListener(final OnViewGroupItemClickListener onViewGroupItemClickListener) {
        this.onViewGroupItemClickListener = onViewGroupItemClickListener;
    }

    public List<View> getChildViews() {
        List<View> allChildren = new ArrayList<>();
        for (int i = 0; i < this.getChildCount(); i++) {
            allChildren.add(this.getChildAt(i));
        }
        return allChildren;
    }

    /**
     * Only stores the selected flag, without propagating it to the child views
     */
    @Override
    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The stored position is what draw reads to place the indicator.
     */
    public void animateToTab(int position) {
        PLog.d("animateToTab called");
        currentPosition = position;
        invalidate();
        if (viewGroups != null) {
            invalidateLayout(viewGroups.get(position));
        }
    }

    @Override
    public void draw(Canvas canvas) {

        super.draw(canvas);

        // Runs once, on the first draw, so children added later are not in the list and get no
        // click listener.
        if (viewGroups == null) {
            viewGroups = getChildViews();
            for (View currentViewGroup : viewGroups) {
                currentViewGroup.setOnClickListener(onViewGroupClicked);
            }
        }

        final int height = getHeight();
        int startLeft;
        int endRight;

        // get the height at which we want to draw the indicator
        final int indicatorHeight = height;

        // The span is the current child's width times its index, which places the mark correctly
        // only when every child has the same width; with 120 px children and position 2 it runs
        // from 240 to 360.
        startLeft = (viewGroups.get(currentPosition).getWidth() * (currentPosition));
        endRight = (viewGroups.get(currentPosition).getWidth() * (currentPosition + 1));
        // The mark sits at the bottom edge, rising mIndicatorHeight pixels from the layout's
        // height.
        final int top = (int) (indicatorHeight - mIndicatorHeight);
        // Keeps only the RGB bits and forces full alpha, so 0x80FF0000 paints as 0xFFFF0000.
        mTabPaint.setColor(0xFF000000 | (mIndicatorColor & 0xFFFFFF));

        canvas.drawRect(startLeft, top, endRight, indicatorHeight, mTabPaint);

        // Draw the full underline (between tabs)
        canvas.drawRect(getPaddingLeft(), height - mFullUnderlineHeight, getWidth() - getPaddingRight(), height, mTabPaint);
    }

    protected class OnViewGroupClicked implements OnClickListener {

        @Override
        public void onClick(View view) {
            invalidateLayout(view);
        }
    }

    /**
     * Matches by equals, so a view that is not one of the captured children leaves every child
     * deselected.
     */
    private void invalidateLayout(View view) {
        if (viewGroups != null) {
            for (int i = 0; i < viewGroups.size(); i++) {
                View currentView = viewGroups.get(i);
                // Clearing every child first leaves at most the clicked child selected.
                currentView.setSelected(false);

                if (view.equals(currentView)) {
                    currentView.setSelected(true);

                    // Position and redraw change only when a listener is set; without one the
                    // child is selected but the indicator does not move.
                    if (onViewGroupItemClickListener != null) {
                        PLog.d("onClick of OnViewGroupClicked called with i=" + i);
                        onViewGroupItemClickListener.onViewGroupClicked(view, i);
                        currentPosition = i;
                        invalidate();
                    }
                }
            }
        }
    }
}
