/* Stand-in for 47deg SwipeListView (not served): follows the swipes on a SwipeListView's rows, opens, closes and dismisses them. */
package com.fortysevendeg.swipelistview;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.HashSet;
import java.util.Set;

public class SwipeListViewTouchListener implements View.OnTouchListener {

	private final SwipeListView swipeListView;
	private final int touchSlop;
	private final Set<Integer> opened = new HashSet<>();
	private View frontView;
	private int downPosition;
	private float downX;
	private float downY;
	private boolean swiping;

	public SwipeListViewTouchListener(SwipeListView swipeListView) {
		this.swipeListView = swipeListView;
		touchSlop = ViewConfiguration.get(swipeListView.getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				swiping = false;
				downX = event.getX();
				downY = event.getY();
				downPosition = swipeListView.pointToPosition((int) downX, (int) downY);
				// This stub tells front from back by child order, last child in front, whereas the
				// library finds them by the view ids given in its swipeFrontView and swipeBackView
				// attributes.
				frontView = downPosition == AdapterView.INVALID_POSITION ? null : swipeListView.getFrontView(downPosition);
				if (frontView != null) {
					final int position = downPosition;
					frontView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							swipeListView.onClickFrontView(position);
						}
					});
				}
				return false;
			case MotionEvent.ACTION_MOVE:
				if (frontView == null) {
					return false;
				}
				float deltaX = event.getX() - downX;
				if (!swiping && Math.abs(deltaX) > touchSlop && Math.abs(deltaX) > Math.abs(event.getY() - downY)) {
					swiping = true;
					swipeListView.getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (swiping) {
					float start = opened.contains(downPosition) ? -revealWidth(frontView) : 0;
					frontView.setTranslationX(Math.max(-frontView.getWidth(), Math.min(0, start + deltaX)));
				}
				return swiping;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (swiping) {
					swiping = false;
					boolean open = frontView.getTranslationX() < -revealWidth(frontView) / 2;
					move(frontView, downPosition, open);
					return true;
				}
				return false;
		}
		return swiping;
	}

	/** Width of the back view's content, right-aligned under the front view. */
	private float revealWidth(View front) {
		// This stub takes the open distance from the back view's layout, whereas the library takes
		// it from its swipeOffsetLeft and swipeOffsetRight attributes.
		View back = ((ViewGroup) front.getParent()).getChildAt(0);
		if (back instanceof ViewGroup && ((ViewGroup) back).getChildCount() > 0) {
			return back.getWidth() - ((ViewGroup) back).getChildAt(0).getLeft();
		}
		return back.getWidth();
	}

	private void move(View front, int position, boolean open) {
		if (open) {
			opened.add(position);
		} else {
			opened.remove(position);
		}
		front.animate().translationX(open ? -revealWidth(front) : 0).setDuration(200);
	}

	void closeAnimate(int position) {
		View front = swipeListView.getFrontView(position);
		if (front != null) {
			move(front, position, false);
		} else {
			opened.remove(position);
		}
	}

	/**
	 * This stub snaps the row back and calls onDismiss at once, whereas the library animates the
	 * row away and reports the dismissed positions only when that animation ends.
	 */
	public void dismiss(int position) {
		opened.remove(position);
		View front = swipeListView.getFrontView(position);
		if (front != null) {
			front.setTranslationX(0);
		}
		swipeListView.onDismiss(new int[]{position});
	}

	public void resetItems() {
		opened.clear();
	}
}
