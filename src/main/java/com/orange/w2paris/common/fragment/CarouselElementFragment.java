/*
 * Shows one carousel entry as a clickable, resized web image that opens the detail screen of the
 * carousel's item. The factory method stores the Carousel in a field, and onSaveInstanceState
 * writes it out as JSON so that onViewCreated can rebuild it when the fragment is recreated
 * without that field. onViewCreated picks the image URI, loads it with a short delay, and wires
 * the click only when the carousel has an item. The click chooses the detail activity from the
 * item's type alias and falls back to WtpItemDetailActivity.
 */
package com.orange.w2paris.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.droidfu.widgets.WebImageView;
import com.orange.w2paris.R;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.activites.item.WtpItemDetailActivity;
import com.orange.w2paris.common.utiles.image.BitmapHelper;
import com.orange.w2paris.data.models.carousel.Carousel;
import com.orange.w2paris.utils.ObjectMapping;
import com.lorvotor.common.fragments.PBaseFragment;
import com.lorvotor.common.utiles.PLog;

/**
 * <p>
 * this fragment contain the carrousel content
 * </p>
 */
public class CarouselElementFragment extends PBaseFragment {

    private static final String TAG = "CarouselElementFragment";
    private static final String CAROUSEL_INSTANCE = "carousel_instance";
    /**
     * Set by getInstance, or restored from the saved bundle in onViewCreated when null; stays null
     * if neither source supplies it, and then the view is left empty.
     */
    private Carousel carouselInstance;

    /**
     * The carousel is kept only in the field, not in fragment arguments, so after recreation it
     * comes back only through the JSON saved in onSaveInstanceState.
     */
    public static CarouselElementFragment getInstance(Carousel carousel) {
        CarouselElementFragment frag = new CarouselElementFragment();
        frag.carouselInstance = carousel;
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.carousel_element_layout, null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(carouselInstance!=null)
            outState.putString(CAROUSEL_INSTANCE,carouselInstance.toJsonString());
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores only when the field is empty, so a carousel passed to getInstance wins over the
        // saved copy; an empty or missing JSON string leaves it null.
        if(carouselInstance == null && savedInstanceState!=null){
            String jsonString = savedInstanceState.getString(CAROUSEL_INSTANCE);
            if(!TextUtils.isEmpty(jsonString))
                carouselInstance = Carousel.getInstanceFromJsonString(jsonString, Carousel.class);
        }
        if (carouselInstance != null) {
            String imgUri = carouselInstance.getImageUri();
            // Falls back to the first image of the carousel's item when the carousel has no URI of
            // its own; a null or empty image list leaves imgUri null and nothing is shown.
            if (imgUri == null) {
                if (carouselInstance.getItem() != null && carouselInstance.getItem().getImages() != null && !carouselInstance.getItem().getImages().isEmpty())
                    imgUri = carouselInstance.getItem().getImages().get(0).getUri();
            }
            if (imgUri != null) {
                final   WebImageView webImageView = (WebImageView) view.findViewById(R.id.iv_carousel);
                // The requested size is the full screen width by the carousel height dimension in
                // pixels, passed with the source URI to build the URL actually loaded.
                String realImageUri = BitmapHelper.getImageResizeURLFromImgSourceUrl(imgUri, RoaminApplication.screenWidth,getResources().getDimensionPixelSize(R.dimen.dm_homepage_carrousel));
                webImageView.setImageUrl(realImageUri);
                // The load starts 200 ms after the URL is set, not right away.
                webImageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webImageView.loadImage();
                    }
                },200);
                ImageView ivImage = webImageView.getInernalImageView();
                ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (carouselInstance.getItem() != null) {
                    webImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The item's type alias picks an activity class name from
                            // ObjectMapping; a missing entry leads to the generic
                            // WtpItemDetailActivity branch.
                            String activityName = ObjectMapping.itemDetailActivityMapping.get(carouselInstance.getItem().getItemtype_class_alias());
                            if (activityName != null) {
                                try {
                                    // Class.forName can throw for a name that is not a class; any
                                    // exception here is logged and the click does nothing.
                                    Intent intent = new Intent(getActivity(), Class.forName(activityName));
                                    intent.putExtra("itemObeject", carouselInstance.getItem().toJsonString());
                                    getActivity().startActivity(intent);
                                } catch (Exception e) {
                                    PLog.e(TAG, "click on see more", e);
                                }
                            } else {
                                try {
                                    Intent intent = new Intent(getActivity(), WtpItemDetailActivity.class);
                                    intent.putExtra("itemObeject", carouselInstance.getItem().toJsonString());
                                    getActivity().startActivity(intent);
                                } catch (Exception e) {
                                    PLog.e(TAG, "click on see more", e);
                                }
                            }
                        }
                    });
                }
            }
        }

    }
}
