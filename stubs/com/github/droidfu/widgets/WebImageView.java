/* Stand-in for droid-fu WebImageView (the app's variant, not served): a ViewSwitcher of a progress view and an ImageView loaded over HTTP. */
package com.github.droidfu.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WebImageView extends ViewSwitcher {

	public static final String XMLNS = "http://github.com/droidfu/schema";
	private static final String TAG = "WebImageView";
	private static final ExecutorService LOADER = Executors.newFixedThreadPool(3);

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String imageUrl;
	private ProgressBar loadingSpinner;
	private ImageView imageView;
	private Drawable errorDrawable;

	public WebImageView(Context context, AttributeSet attributes) {
		super(context, attributes);
		initialize(context, attributes.getAttributeValue(XMLNS, "imageUrl"),
				attributes.getAttributeResourceValue(XMLNS, "progressDrawable", 0),
				attributes.getAttributeResourceValue(XMLNS, "errorDrawable", 0),
				attributes.getAttributeBooleanValue(XMLNS, "autoLoad", true));
	}

	private void initialize(Context context, String imageUrl, int progressDrawableId, int errorDrawableId, boolean autoLoad) {
		this.imageUrl = imageUrl;
		loadingSpinner = new ProgressBar(context);
		loadingSpinner.setIndeterminate(true);
		if (progressDrawableId != 0) {
			setProgressDrawable(context.getResources().getDrawable(progressDrawableId));
		}
		if (errorDrawableId != 0) {
			errorDrawable = context.getResources().getDrawable(errorDrawableId);
		}
		FrameLayout.LayoutParams spinnerParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		addView(loadingSpinner, 0, spinnerParams);
		imageView = new ImageView(context);
		addView(imageView, 1, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (autoLoad && imageUrl != null) {
			loadImage();
		}
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setProgressDrawable(Drawable progressDrawable) {
		loadingSpinner.setIndeterminateDrawable(progressDrawable);
	}

	public void setErrorDrawable(Drawable errorDrawable) {
		this.errorDrawable = errorDrawable;
	}

	public ImageView getInernalImageView() {
		return imageView;
	}

	/** Loads imageUrl on a background thread and shows it (or the error drawable) on the main thread. */
	public void loadImage() {
		if (imageUrl == null) {
			throw new IllegalStateException("image URL is null; did you forget to set it for this view?");
		}
		if (getCurrentView() == imageView) {
			showPrevious();
		}
		final String url = imageUrl;
		LOADER.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = connection.getInputStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					Log.e(TAG, "download for " + url + " failed", e);
				}
				final Bitmap image = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						onImageLoaded(url, image);
					}
				});
			}
		});
	}

	private void onImageLoaded(String url, Bitmap image) {
		if (!url.equals(imageUrl)) {
			return;
		}
		if (image != null) {
			imageView.setImageBitmap(image);
		} else if (errorDrawable != null) {
			imageView.setImageDrawable(errorDrawable);
		} else {
			return;
		}
		if (getCurrentView() != imageView) {
			showNext();
		}
	}

	@Override
	public void reset() {
		super.reset();
		setDisplayedChild(0);
	}
}
