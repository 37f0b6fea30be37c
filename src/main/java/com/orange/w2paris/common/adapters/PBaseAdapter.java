/*
 * Generic list adapter base that keeps its items in its own list, plus a view cache keyed by
 * string. reload, insert and remove change that list and then notify attached views. Subclasses
 * supply getView. reload copies the given items into the existing list rather than keeping the
 * caller's list.
 */
package com.orange.w2paris.common.adapters;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PBaseAdapter<T> extends BaseAdapter {

    /**
     * 这个内存区域用来缓存已经实例化的视图(宽，高等)，这样之前实例化的视图就能得到复用.
     */
    protected Map<String, View> viewCache = new HashMap<String, View>();
    protected Context cxt;
    protected List<T> itemList = new ArrayList<T>();
    protected boolean allRefresh = false;

    public PBaseAdapter(Context cxt) {
        this.cxt = cxt;
    }

    public void setAllRefresh(boolean allRefresh){
        this.allRefresh = allRefresh;
    }

    public void reload(List<T> itemList) {
        this.itemList.clear();
        // Cached views are dropped on reload so views built for the old items are not reused for
        // the new ones.
        viewCache.clear();
        this.itemList.addAll(itemList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public T getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an item's id shifts when items before it are inserted
        // or removed.
        return position;
    }

    public void insert(int position, T object) {
        // ArrayList throws IndexOutOfBoundsException if position is below zero or above the
        // current size.
        itemList.add(position, object);
        notifyDataSetChanged();
        notifyDataSetInvalidated();
    }
    public void remove(int position) {
        itemList.remove(position);
        notifyDataSetChanged();
    }
}
