/* Stand-in for 47deg SwipeListView (not served): a ListView whose rows (back view first, front view last) open with a swipe to the left. */
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class SwipeListView extends ListView {

	private final SwipeListViewTouchListener touchListener;
	private BaseSwipeListViewListener swipeListViewListener;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchListener = new SwipeListViewTouchListener(this);
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener swipeListViewListener) {
		this.swipeListViewListener = swipeListViewListener;
	}

	public SwipeListViewTouchListener getTouchListener() {
		return touchListener;
	}

	public void closeAnimate(int position) {
		touchListener.closeAnimate(position);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return touchListener.onTouch(this, ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return touchListener.onTouch(this, ev) || super.onTouchEvent(ev);
	}

	/** The front view (last child) of the row shown at position, or null for a row without front and back. */
	View getFrontView(int position) {
		View row = getChildAt(position - getFirstVisiblePosition());
		// The library finds front and back by their swipeFrontView and swipeBackView ids; this
		// stub takes the last child as front.
		if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() >= 2) {
			return ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1);
		}
		return null;
	}

	void onClickFrontView(int position) {
		if (swipeListViewListener != null) {
			swipeListViewListener.onClickFrontView(position);
		}
	}

	void onDismiss(int[] reverseSortedPositions) {
		if (swipeListViewListener != null) {
			swipeListViewListener.onDismiss(reverseSortedPositions);
		}
	}
}
