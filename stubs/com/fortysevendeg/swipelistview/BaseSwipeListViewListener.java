/* Stand-in for 47deg SwipeListView (not served): the listener of a SwipeListView; every callback does nothing until overridden. */
package com.fortysevendeg.swipelistview;

/**
 * The library's listener also has onOpened and onClosed.
 */
public class BaseSwipeListViewListener {

	public void onClickFrontView(int position) {
	}

	public void onDismiss(int[] reverseSortedPositions) {
	}
}
