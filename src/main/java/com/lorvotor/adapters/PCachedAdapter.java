package com.lorvotor.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.orange.w2paris.common.adapters.PBaseAdapter;

/**
 * {@link PBaseAdapter} that builds each row once and reuses it; every row is built again after allRefresh is set.
 */
public abstract class PCachedAdapter<T> extends PBaseAdapter<T> {

    public PCachedAdapter(Context cxt) {
        super(cxt);
    }

    protected abstract View createConvertView(int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (allRefresh) {
            viewCache.clear();
            allRefresh = false;
        }
        String key = String.valueOf(getItem(position));
        View view = viewCache.get(key);
        if (view == null) {
            view = createConvertView(position, convertView, parent);
            viewCache.put(key, view);
        }
        return view;
    }
}
