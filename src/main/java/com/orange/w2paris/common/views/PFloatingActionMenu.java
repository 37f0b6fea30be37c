/*
 * Floating action menu that slides out of view when the attached list or scroll view moves down,
 * and slides back when it moves up. Both attach methods keep their own last position and call
 * setVisible, which holds the shared visible flag and acts only when that flag changes.
 */
package com.orange.w2paris.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;

import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.lorvotor.common.views.buttons.ObservableScrollView;

/**
 * Floating actions menu that hides while the attached list or scroll view scrolls down
 * and comes back when it scrolls up.
 */
public class PFloatingActionMenu extends FloatingActionsMenu {

    /**
     * Starts true because the menu is on screen when created.
     */
    private boolean visible = true;

    public PFloatingActionMenu(Context context) {
        super(context);
    }

    public PFloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachToListView(ListView listView) {
        // setOnScrollListener replaces any scroll listener the list already had.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastFirstVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only a change of the first visible row counts. Example: going from row 3 to row
                // 5 hides the menu, and going back to row 4 shows it.
                if (firstVisibleItem != lastFirstVisibleItem) {
                    setVisible(firstVisibleItem < lastFirstVisibleItem);
                    lastFirstVisibleItem = firstVisibleItem;
                }
            }
        });
    }

    public void attachToScrollView(final ObservableScrollView scrollView) {
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            private int lastScrollY;

            @Override
            public void onScrollChanged() {
                int scrollY = scrollView.getScrollY();
                // Example: a scroll from 120 to 300 px hides the menu, and a move back to 250 px
                // shows it.
                if (scrollY != lastScrollY) {
                    setVisible(scrollY < lastScrollY);
                    lastScrollY = scrollY;
                }
            }
        });
    }

    private void setVisible(boolean visible) {
        // Repeated calls with the same value do nothing, so continuous scrolling does not restart
        // the animation.
        if (this.visible != visible) {
            this.visible = visible;
            // Expanded actions are collapsed before the menu slides away.
            if (!visible)
                collapse();
            // Hiding moves the menu down by the parent's height minus its top. Example: a parent
            // 1000 px tall with the top at 800 px gives 200 px, which puts the menu's top on the
            // parent's bottom edge.
            animate().translationY(visible ? 0 : ((View) getParent()).getHeight() - getTop());
        }
    }
}
