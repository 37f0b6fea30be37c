/*
 * Lists content tabs, each row showing a title and an HTML description in a WebView. Rows reuse
 * inflated views through a holder kept in the view tag. Each bind sets up the WebView cache, then
 * picks a cache mode from the current connectivity before loading the tab's HTML.
 */
package com.orange.w2paris.adapters.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.orange.w2paris.R;
import com.orange.w2paris.common.networks.Connectivity;
import com.orange.w2paris.common.utiles.viewHelpers.WebViewHelper;
import com.orange.w2paris.data.models.itemModels.ContentTab;

import java.util.List;

public class TabItemListAdapter extends BaseAdapter {


    private Context context;
    /**
     * Backing list read by position; its size is the row count.
     */
    List<ContentTab> contentTabs;

    public TabItemListAdapter(List<ContentTab> contentTabs, Context cxt) {
        this.contentTabs = contentTabs;
        context = cxt;
    }

    @Override
    public int getCount() {
        return contentTabs.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the ContentTab, so callers get an Integer back.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        TabItemListAdapter.ViewHolder viewHolder;

        ContentTab currentContentTab = contentTabs.get(position);

        // The first time, the row is inflated and its two child views are stored in a holder.
        // Recycled rows fetch that holder from the tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            viewHolder = new TabItemListAdapter.ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_tab, null);
            convertView.setTag(viewHolder);

            viewHolder.tvTitre = (TextView) convertView.findViewById(R.id.tvTitre);
            viewHolder.wbDescription = (WebView) convertView.findViewById(R.id.wvDescription);

        } else {
            viewHolder = (TabItemListAdapter.ViewHolder) convertView.getTag();
        }

        viewHolder.tvTitre.setText(currentContentTab.getTitle());

        // 2 MB web view cache
        WebViewHelper.enableWebViewCache(viewHolder.wbDescription.getSettings(), context, 2097152L);

        // When online the normal cache policy is used. When offline the WebView serves cached
        // resources before trying the network. In both branches null content is loaded as an empty
        // string.
        if (Connectivity.isConnected(context)) {
            viewHolder.wbDescription.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            viewHolder.wbDescription.loadData(currentContentTab.getContent() != null ? currentContentTab.getContent() : "", "text/html; charset=UTF-8", null);
        } else {
            viewHolder.wbDescription.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            viewHolder.wbDescription.loadData(currentContentTab.getContent() != null ? currentContentTab.getContent() : "", "text/html; charset=UTF-8", null);
        }


        // The WebView background is set on every bind so recycled rows match the app's white
        // background.
        int bgColor = context.getResources().getColor(R.color.white_bg_app);
        viewHolder.wbDescription.setBackgroundColor(bgColor);
        return convertView;
    }

    private static class ViewHolder {
        TextView tvTitre;
        WebView wbDescription;
    }

}
