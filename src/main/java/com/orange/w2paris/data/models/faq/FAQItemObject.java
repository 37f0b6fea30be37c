/*
 * FAQ entry item that shows no default image, reports an empty price string, and exposes its
 * inherited description as its sole content tab.
 */
package com.orange.w2paris.data.models.faq;

import android.graphics.drawable.Drawable;

import com.orange.w2paris.data.models.itemModels.AbstractItemObject;
import com.orange.w2paris.data.models.itemModels.ContentTab;

import java.util.ArrayList;
import java.util.List;

public class FAQItemObject extends AbstractItemObject
{

    public String web_url;

    @Override
    public Drawable getDefaultDrawableImage() {
        return null;
    }

    @Override
    public String getFormedPriceString() {
        return "";
    }

    @Override
    public List<ContentTab> getContentTabs() {
        // Built fresh on each call; a null description would still become its single element.
        List<ContentTab> contentTabs = new ArrayList<>();
        contentTabs.add(description);
        return contentTabs;
    }
}
