/*
 * Generic item that reports the inherited priceMsg as its price and has no default image.
 */
package com.orange.w2paris.data.models.itemModels;

import android.graphics.drawable.Drawable;

import java.util.List;

public class ItemObject extends AbstractItemObject
{

    @Override
    public Drawable getDefaultDrawableImage() {
        return null;
    }

    @Override
    public String getFormedPriceString() {
        return priceMsg;
    }

    @Override
    public List<ContentTab> getContentTabs() {
        // Null rather than an empty list, so callers must check before iterating.
        return null;
    }

}
