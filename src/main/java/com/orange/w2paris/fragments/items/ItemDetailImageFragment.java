/*
 * Shows one item image loaded over the network into an image view, requesting a copy resized to
 * the screen width and the detail-image height. The factory sets the URL before the views are
 * bound. After binding, the load starts, and each network reconnect resets the view and loads
 * again.
 */
package com.orange.w2paris.fragments.items;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.droidfu.widgets.WebImageView;
import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.common.utiles.image.BitmapHelper;
import com.lorvotor.common.fragments.PBaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class ItemDetailImageFragment extends PBaseFragment {

    public String imageUrl;
    @ViewById(R.id.wiv_itemimage)
    protected WebImageView webImageView;

    public static ItemDetailImageFragment getInstance(String imageUrl) {
        // ItemDetailImageFragment_ is the generated subclass that performs the @ViewById binding
        // and calls @AfterViews, so the base class is not instantiated directly.
        ItemDetailImageFragment itemDetailImageFragment = new ItemDetailImageFragment_();
        itemDetailImageFragment.imageUrl = imageUrl;
        return itemDetailImageFragment;
    }

    @AfterViews
    public void initViews() {
        webImageView.setErrorDrawable(getResources().getDrawable(R.drawable.ic_error));
        String newUri = BitmapHelper.getImageResizeURLFromImgSourceUrl(imageUrl, RoaminApplication.screenWidth, (int) (RoaminApplication.appContext.getResources().getDimension(R.dimen.dm_detail_image_height)));
        webImageView.setImageUrl(newUri);
        webImageView.loadImage();
        ImageView imageView = webImageView.getInernalImageView();
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Retaining the instance keeps imageUrl, a plain field set only by the factory, across
        // configuration changes.
        setRetainInstance(true);
        View view = inflater.inflate(R.layout.fragment_itemimage, container, false);
        return view;
    }

    @Override
    protected void onNetworkDisconnected() {

    }

    @Override
    protected void onNetworkConnected() {
        // webImageView stays null until the views are bound, so a reconnect before then does
        // nothing.
        if (webImageView != null) {
            webImageView.reset();
            webImageView.loadImage();
        }
    }
}
