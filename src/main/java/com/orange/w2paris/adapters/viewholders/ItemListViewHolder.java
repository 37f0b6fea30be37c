/*
 * Holds the views of one item row and fills them from an item object: discount badge, item image,
 * title and price. The static bind method resolves the item type when none is passed and uses its
 * background and text colours for the discount badge. The image load is posted to run 200 ms
 * later. The item is stored as the image view's tag beforehand, so a delayed load that finds a
 * different tag knows the row was rebound and does nothing.
 */
package com.orange.w2paris.adapters.viewholders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.droidfu.widgets.WebImageView;
import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.common.utiles.image.BitmapHelper;
import com.orange.w2paris.data.models.itemModels.AbstractItemObject;
import com.orange.w2paris.data.models.itemType.ItemType;
import com.orange.w2paris.data.models.itemType.ItemTypeDao;
import com.lorvotor.common.utiles.PLog;

public class ItemListViewHolder {
    public RelativeLayout rlItemList;
    public WebImageView wvItem;
    public TextView tvTitle;
    public ImageView ivHalal;
    public ImageView ivReduction;
    public TextView tvPrice;

    private static final String TAG = "ItemListViewHolder";

    /**
     * @param itemType : may be null, in which case it is looked up from the item type id of currentItemObject
     */
    public static void bindViewHolderWithInfo(Context cxt, final ItemListViewHolder holder, final AbstractItemObject currentItemObject, @Nullable ItemType itemType) {
        // The lookup by the item's type id must find a type, since getBgColor is called on the
        // result right after.
        if (itemType == null) {
            itemType = RoaminApplication.session.getItemTypeDao().queryBuilder().where(ItemTypeDao.Properties.ItemTypeId.eq(currentItemObject.getItemtype_id())).build().unique();
        }
        int bgColor = itemType.getBgColor();
        //discount
        if (currentItemObject.getDiscount() != null && !TextUtils.isEmpty(currentItemObject.getDiscount())) {
            // The discount badge is shown only for a non-empty discount string, and is hidden
            // otherwise.
            holder.ivReduction.setVisibility(View.VISIBLE);

            //draw the discount value
            Bitmap colorBp =
                    BitmapHelper.changeColor(BitmapFactory.decodeResource(cxt.getResources(), R.drawable.bg_circle),
                            bgColor);

            // The white circle drawable is recoloured to the type's background colour, then the
            // discount text is drawn on it in the type's text colour, with 10 passed as the last
            // argument.
            holder.ivReduction.setImageBitmap(BitmapHelper.drawTextToBitmap(cxt, colorBp, currentItemObject.getDiscount(),
                    itemType.getTextColor(), 10));
        } else {
            holder.ivReduction.setVisibility(View.GONE);
        }

        //image of the item
        holder.wvItem.setTag(currentItemObject);
        if (currentItemObject.getImages() != null && !currentItemObject.getImages().isEmpty()) {
            holder.wvItem.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (holder.wvItem.getTag() != currentItemObject) {
                        return;//the row shows another item now
                    }
                    holder.wvItem.setErrorDrawable(currentItemObject.getDefaultDrawableImage());

                    String newUri;
                    PLog.d(TAG, "sourceUrl is " + currentItemObject.getImages().get(0).getUri());
                    // The resized URL asks for the first image at a third of the screen width in
                    // both dimensions; a 1080 px wide screen gives 360 by 360.
                    newUri = BitmapHelper.getImageResizeURLFromImgSourceUrl(currentItemObject.getImages().get(0).getUri(),
                            RoaminApplication.screenWidth / 3,
                            RoaminApplication.screenWidth / 3);

                    PLog.d(TAG, "new Uri for image is " + newUri);
                    holder.wvItem.setImageUrl(newUri);

                    (holder.wvItem).loadImage();
                }
            }, 200L);
        } else {
            // With no images, the view is reset instead of starting any load.
            holder.wvItem.reset();
        }
        // The crop scale type is applied on every bind, whether or not an image is loaded.
        ImageView imageView = holder.wvItem.getInernalImageView();
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);


        //Title and price
        holder.tvTitle.setText(currentItemObject.getDisplayTitle());
        holder.tvPrice.setText(currentItemObject.getFormedPriceString());
    }

}
