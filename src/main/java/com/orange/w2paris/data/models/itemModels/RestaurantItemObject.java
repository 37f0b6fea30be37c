/*
 * Gives restaurant items the restaurant icon as their default drawable, loaded through the
 * application-wide context's resources.
 */
package com.orange.w2paris.data.models.itemModels;

import android.graphics.drawable.Drawable;

import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;

public class RestaurantItemObject extends AbstractItemObject {

    @Override
    public Drawable getDefaultDrawableImage() {
        return RoaminApplication.appContext.getResources().getDrawable(R.drawable.ic_web_resto);
    }
}
