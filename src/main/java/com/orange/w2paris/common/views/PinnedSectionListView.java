/*
 * A ListView that adds no behaviour of its own: both constructors pass straight to ListView, and
 * the nested adapter interface extends ListAdapter with a per-view-type test for pinned section
 * headers.
 */
package com.orange.w2paris.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose adapter tells which view types are section headers
 */
public class PinnedSectionListView extends ListView {

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface PinnedSectionListAdapter extends ListAdapter {

        boolean isItemViewTypePinned(int viewType);
    }
}
