/*
 * Turns a flat list of section headers (ItemType) and bookmarks into a swipeable list whose
 * headers stay pinned at the top. getItemViewType marks headers as type 0 and bookmarks as type 1,
 * and isItemViewTypePinned pins type 0. createConvertView builds a colored text row for each
 * header, and for each bookmark a row with a title, a resized image and Delete/Undo buttons shown
 * by swiping. Delete removes the bookmark from storage, resets the swipe state and calls remove,
 * which also drops a header left with no bookmarks and then tells the optional OnDeleteListener.
 */
package com.orange.w2paris.adapters.bookmark;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.fortysevendeg.swipelistview.SwipeListViewTouchListener;
import com.github.droidfu.widgets.WebImageView;
import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.common.utiles.image.BitmapHelper;
import com.orange.w2paris.common.views.PinnedSectionListView;
import com.orange.w2paris.data.models.bookmark.BookMark;
import com.orange.w2paris.data.models.itemModels.AbstractItemObject;
import com.orange.w2paris.data.models.itemType.ItemType;
import com.lorvotor.adapters.PCachedAdapter;
import com.lorvotor.common.utiles.PLog;

import java.util.List;

/**
 * BookMarks display list adapters
 *
 * @see PCachedAdapter
 */
public class BookMarkListAdapter extends PCachedAdapter<Object> implements
        PinnedSectionListView.PinnedSectionListAdapter {

    private static final String TAG = "BookMarkListAdapter";
    /**
     * Shared swipe controller; the Delete button uses it to dismiss the row and reset open items.
     */
    private SwipeListViewTouchListener touchListener;
    /**
     * Used only by Undo, to animate the swiped row closed.
     */
    private SwipeListView swipeListView;
    /**
     * Optional; when null, removals happen with no notification.
     */
    private OnDeleteListener onDeleteListener;

    public BookMarkListAdapter(Context cxt, List<Object> bookMarks,
                               SwipeListView swipeListView,
                               SwipeListViewTouchListener touchListener) {

        super(cxt);
        // The caller's list object itself becomes itemList, so removals made here also change it.
        this.itemList = bookMarks;
        this.swipeListView = swipeListView;
        this.touchListener = touchListener;
    }

    @Override
    protected View createConvertView(final int position, View convertView,
                                     ViewGroup parent) {

        // Entries are either ItemType headers or BookMark rows; for any other type the passed
        // convertView is returned unchanged.
        final Object currentObject = itemList.get(position);
        if (currentObject instanceof ItemType) {
            convertView = LayoutInflater.from(cxt).inflate(
                    R.layout.simple_text_layout, null);
            ItemType currentItemType = (ItemType) currentObject;
            int color = currentItemType.getTextColor();
            int bgColor = currentItemType.getBgColor();
            ((TextView) convertView)
                    .setText(currentItemType.getTitle());
            ((TextView) convertView).setTextColor(color);
            convertView.setBackgroundColor(bgColor);
        } else if (currentObject instanceof BookMark) {
            AbstractItemObject currentItemObject = ((BookMark) currentObject)
                    .getItemObject();
            convertView = LayoutInflater.from(cxt).inflate(
                    R.layout.layout_bookmarks_list_item, null);
            // A bookmark with no item object gets an empty row and is taken out of the list
            // through remove.
            if (currentItemObject == null) {
                remove(position);
            } else {
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.webImageView = (WebImageView) convertView
                        .findViewById(R.id.wiv_itemimage);
                viewHolder.tvTitle = (TextView) convertView
                        .findViewById(R.id.tv_title);
                viewHolder.tvDelete = (TextView) convertView
                        .findViewById(R.id.delete);
                // position is the index captured when this row was built, so both handlers act on
                // that index.
                viewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        PLog.d(TAG, "delete clicked");
                        // Deletes from storage first, then clears the swipe state for the row
                        // before the list entry is removed.
                        BookMark.deleteBookMark((BookMark) currentObject);
                        touchListener.dismiss(position);
                        touchListener
                                .resetItems();
                        allRefresh = true;
                        remove(position);
                    }
                });
                viewHolder.tvUndo = (TextView) convertView
                        .findViewById(R.id.undo);
                viewHolder.tvUndo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        PLog.d(TAG, "Undo clicked");
                        // Only closes the swiped row; nothing was deleted, so the list stays as it
                        // is.
                        swipeListView.closeAnimate(position);
                    }
                });
                viewHolder.tvTitle.setText(currentItemObject.getDisplayTitle());

                // bind item image

                if (!currentItemObject.getImages().isEmpty()) {
                    // Image URL
                    viewHolder
                            .webImageView
                            .setErrorDrawable(currentItemObject
                                    .getDefaultDrawableImage());
                    // Requests a square image a third of the screen width on each side, e.g.
                    // 360x360 on a 1080-pixel-wide screen.
                    String newUri = BitmapHelper.getImageResizeURLFromImgSourceUrl(
                            currentItemObject.getImages().get(0).getUri(),
                            RoaminApplication.screenWidth / 3,
                            RoaminApplication.screenWidth / 3);
                    viewHolder.webImageView.setImageUrl(newUri);
                    viewHolder.webImageView.loadImage();
                }
                ImageView imageView = viewHolder.webImageView
                        .getInernalImageView();
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            }

        }

        return convertView;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {

        // Type 0 is the header type from getItemViewType, so only section headers are pinned.
        if (viewType == 0) {
            return true;
        }
        return false;
    }

    @Override
    public int getItemViewType(int position) {

        if (itemList.get(position) instanceof ItemType) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {

        // Must match the two values getItemViewType returns: 0 for headers and 1 for bookmarks.
        return 2;
    }

    private static class ViewHolder {
        WebImageView webImageView;
        TextView tvTitle;
        TextView tvDelete;
        TextView tvUndo;
    }

    @Override
    public void remove(int location) {

        // Precondition: location must point at a bookmark, since the entry is cast to BookMark; it
        // is read before any removal so the listener still gets it.
        BookMark bookMarkToDelete = (BookMark) getItem(location);
        if (getItem(location - 1) instanceof ItemType) {

            // last bookmark of its section: drop the section header too
            if (!((location + 1) < itemList.size())
                    || (itemList.get(location + 1) instanceof ItemType)) {

                // Example: for [H1, B, H2, C], remove(1) deletes H1 here, leaving [B, H2, C], so
                // index 0 now holds B and super.remove(0) targets the bookmark.
                itemList.remove(location - 1);
                super.remove(location - 1);
            } else {
                super.remove(location);
            }

        } else {
            super.remove(location);
        }

        // Runs after the list has changed, on every removal path, including rows dropped for a
        // missing item object.
        if (onDeleteListener != null) {
            onDeleteListener.onRemove(bookMarkToDelete);
        }
    }

    public interface OnDeleteListener {
        void onRemove(BookMark removedItemObject);
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }
}
