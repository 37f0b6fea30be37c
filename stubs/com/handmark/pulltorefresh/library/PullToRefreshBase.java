/* Stand-in for handmark Android-PullToRefresh (not served): a view that calls its OnRefreshListener when pulled down from its top. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final ProgressBar header;
	private final T refreshableView;
	private final int touchSlop;
	private final float pullDistance;
	private OnRefreshListener<T> onRefreshListener;
	private boolean pulling;
	private boolean refreshing;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullDistance = 64 * context.getResources().getDisplayMetrics().density;
		header = new ProgressBar(context);
		header.setVisibility(GONE);
		addView(header, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0));
		((LayoutParams) header.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its top, so a pull down means refresh. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public final void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return handlePull(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		handlePull(event);
		return true;
	}

	private boolean handlePull(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!refreshing && isReadyForPull() && event.getY() - downY > touchSlop) {
					pulling = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				// Refresh starts on release after a pull of at least 64 dp; this stub shows a bare
				// progress bar instead of the library's labelled header that follows the finger.
				if (pulling && event.getY() - downY >= pullDistance) {
					refreshing = true;
					header.setVisibility(VISIBLE);
					if (onRefreshListener != null) {
						onRefreshListener.onRefresh(this);
					}
				}
				pulling = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				pulling = false;
				break;
		}
		return pulling;
	}
}
