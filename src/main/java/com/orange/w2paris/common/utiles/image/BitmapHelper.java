package com.orange.w2paris.common.utiles.image;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvotor.common.utiles.PLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class BitmapHelper {

	private static final String TAG = "BitmapHelper";
	public final static String YAIR_URL = "http://picture-resizer.example/api/v1/picture/";
	
	private BitmapHelper() {

	}
	/**
	 * @param color
	 * 			color of the text
	 */
	public static Bitmap drawTextToBitmap(Context mContext, Bitmap bitmap,
			String mText, int color) {
		return drawTextToBitmap(mContext, bitmap, mText, color, 20, false);
	}

	/**
	 * @param color
	 * 			color of the text
	 */
	public static Bitmap drawTextToBitmap(Context mContext, Bitmap bitmap,
			String mText, int color, int size) {
		return drawTextToBitmap(mContext, bitmap, mText, color, size, false);
	}

	/**
	 * @param color
	 * 			color of the text
	 */
	public static Bitmap drawTextToBitmap(Context mContext, Bitmap bitmap,
			String mText, int color, boolean isBold) {
		return drawTextToBitmap(mContext, bitmap, mText, color, 20, isBold);
	}

	public static Bitmap composeImages(Bitmap baseBitMap, Bitmap bpToCompose) {
		int w, h;

		w = baseBitMap.getWidth();
		h = baseBitMap.getHeight();

		Bitmap bmpOverlay = Bitmap.createBitmap(w, h, baseBitMap.getConfig());
		Canvas canvas = new Canvas(bmpOverlay);
		Paint paint = new Paint();

		// The result has the base's size and config. The overlay is centred horizontally, and its
		// top sits at one third of the overlay's own width.
		canvas.drawBitmap(baseBitMap, 0, 0, paint);
		
		canvas.drawBitmap(bpToCompose,
							w / 2 - bpToCompose.getWidth() / 2,
							bpToCompose.getWidth() / 3, paint);
		
		return bmpOverlay;
	}

	
	public static Bitmap composeImages(Bitmap baseBitMap, Bitmap bpToCompose, PorterDuff.Mode drawMode) {
		int w, h;

		w = baseBitMap.getWidth();
		h = baseBitMap.getHeight();

		Bitmap bmpOverlay = Bitmap.createBitmap(w, h, baseBitMap.getConfig());
		Canvas canvas = new Canvas(bmpOverlay);
		Paint paint = new Paint();
		canvas.drawBitmap(baseBitMap, 0, 0, paint);
		// The transfer mode is set after the base is drawn, so only the overlay is blended with
		// it.
		paint.setXfermode(new PorterDuffXfermode(drawMode));
		canvas.drawBitmap(bpToCompose, w / 2 - bpToCompose.getWidth() / 2,
				bpToCompose.getWidth() / 3, paint);
		return bmpOverlay;
	}

	
	
	public static Bitmap drawTextToBitmap(Context mContext, Bitmap bitmap,
			String mText, int color, int size, boolean isBold) {
		try {
			Resources resources = mContext.getResources();
			float scale = resources.getDisplayMetrics().density;

			Bitmap.Config bitmapConfig = bitmap.getConfig();
			// set default bitmap config if none
			if (bitmapConfig == null) {
				bitmapConfig = Bitmap.Config.ARGB_8888;
			}
			// resource bitmaps are imutable,
			// so we need to convert it to mutable one
			bitmap = bitmap.copy(bitmapConfig, true);

			Canvas canvas = new Canvas(bitmap);
			// new antialised Paint
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(color);
			// text size in pixels
			paint.setTextSize((int) (size * scale));
			paint.setFakeBoldText(isBold);
			// text shadow
			paint.setShadowLayer(1f, 0f, 1f, Color.DKGRAY);

			paint.setTextAlign(Paint.Align.CENTER);

			// draw my text on canvas
			Rect bounds = new Rect();
			paint.getTextBounds(mText, 0, mText.length(), bounds);

			int x = (canvas.getWidth() / 2);
			// Ascent is negative, so subtracting half of (descent + ascent) puts the text's
			// vertical middle on the bitmap's centre line.
			int y = (int) ((canvas.getHeight() / 2.0) - (paint.descent() + paint
					.ascent()) / 2);

			canvas.drawText(mText, x, y, paint);

			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	public static Bitmap rotateBitmap(Bitmap source, float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// This returns a new bitmap, which is larger than the source for angles that are not
		// multiples of 90. The last argument enables filtering.
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
				source.getHeight(), matrix, true);
	}

	public static byte[] convertToByteArray(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect here.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		return stream.toByteArray();
	}

	/**
	 * Retourne une image redimensionné et respectant le ratio
	 * 
	 * @param pathToImage
	 *            path vers l'image à redimensionner
	 * @param maxWidth
	 *            width max de l'image resultat
	 * @param maxHeigt
	 *            height max de l'image resultat
	 * @throws java.io.IOException
	 */

	public static Bitmap resizeBitMapWithSize(String pathToImage,
			int maxWidth, int maxHeigt) throws IOException {
		Bitmap bpToResize;

		// This also rewrites the file at the path. It returns null when the file does not exist.
		bpToResize = resizeBitMapWithPath(pathToImage, maxWidth, maxHeigt);

		if (bpToResize == null)
			return null;

		int bitMapWidth = bpToResize.getWidth();
		int bitMapHeight = bpToResize.getHeight();

		// Verify if resize necessary
		if (bitMapHeight > maxHeigt || bitMapWidth > maxWidth) {
			if (bitMapHeight > bitMapWidth) {
				// we need resize on height but take care of width
				double originalRatio = (double) bitMapWidth / (double) bitMapHeight;

				// recalculate width according to the ratio
				maxWidth = (int) (maxHeigt * originalRatio);
			}
			else {
				// we need resize on width but take care of height
				double originalRatio = (double) bitMapHeight / (double) bitMapWidth;

				// recalculate height according to the ratio
				maxHeigt = (int) (maxWidth * originalRatio);
			}
			bpToResize = Bitmap.createScaledBitmap(bpToResize, maxWidth,
					maxHeigt, true);
		}
		return bpToResize;
	}

	public static Bitmap resizeBitMapWithPath(String pathToImage,
			int maxWidth, int maxHeight) throws IOException {
		Bitmap bpToResize = null;
		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		bmpFactoryOptions.inJustDecodeBounds = true;

		File mFile = new File(pathToImage);

		if (mFile.exists()) {
			String filePath = mFile.getAbsolutePath();
			FileOutputStream fOut = null;

			bmpFactoryOptions.inJustDecodeBounds = true;

			// read the image bounds only
			BitmapFactory.decodeFile(filePath, bmpFactoryOptions);
			// Sampling example: a 4000x3000 file with max 1000x1000 gives heightRatio 3 and
			// widthRatio 4, so inSampleSize is 4 and about 1000x750 is decoded.
			int heightRatio = (int) Math
					.ceil(bmpFactoryOptions.outHeight / (float) maxHeight);
			int widthRatio = (int) Math
					.ceil(bmpFactoryOptions.outWidth / (float) maxWidth);

			// If both of the ratios are greater than 1,
			// one of the sides of the image is greater than the screen
			if (heightRatio > 1 && widthRatio > 1) {
				if (heightRatio > widthRatio) {
					bmpFactoryOptions.inSampleSize = heightRatio;

				} else {
					bmpFactoryOptions.inSampleSize = widthRatio;
				}

			}

			// decode bitmap
			bmpFactoryOptions.inJustDecodeBounds = false;

			bpToResize = BitmapFactory.decodeFile(filePath, bmpFactoryOptions);

			// Check if rotate necessary
			ExifInterface exif = new ExifInterface(filePath);
			int exifOrientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			float rotate = 0;

			switch (exifOrientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				bpToResize = rotateBitmap(bpToResize, rotate);
				break;
			case ExifInterface.ORIENTATION_NORMAL:
				rotate = 0;
				break;	
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				bpToResize = rotateBitmap(bpToResize, rotate);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				bpToResize = rotateBitmap(bpToResize, rotate);
				break;
			}

			// Resize the image by saving it, the original replaced only once the new one is written
			File resizedFile = new File(filePath + ".tmp");

			try {
				fOut = new FileOutputStream(resizedFile);
				boolean written = bpToResize.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				fOut.flush();
				fOut.close();
				// The original is deleted only when compress reports success, so a failed write
				// leaves it in place.
				if (written) {
					mFile.delete();
					resizedFile.renameTo(mFile);
				}
			} catch (Exception e) {
				// Write errors are only logged. The decoded bitmap is still returned.
				PLog.e(TAG, "resizeBitMapWithPath()", e);
			}
			// After a successful rename this does nothing. Otherwise it removes the leftover .tmp
			// file.
			resizedFile.delete();

		}

		return bpToResize;
	}

	/**
	 * Give the url to use the picture resize service
	 *
	 * @param sourceUrl url of the sourceImage
	 * @param width width of the image you want to resize
	 * @param height height of the image you want to resize
	 * @param is_Croped true if the image need to be cropped
	 */
	public static String getYairURLFromImgSourceUrl(String sourceUrl, int width, int height, boolean is_Croped) {

		// Example: 300, 200 and true give YAIR_URL +
		// "300x200?source=<sourceUrl>&allow_cropping=1".
		String newURl = String.format("%s%dx%d?source=%s&allow_cropping=%d",YAIR_URL,
					width,
					height,
					sourceUrl,
					(is_Croped) ? 1 : 0
				);

		return newURl;
	}
	/**
	 * Get the resize url with the specified width and default height
	 */
	public static String getImageResizeURLFromImgSourceUrl(String sourceUrl,int width) {
		return getImageResizeURLFromImgSourceUrl(sourceUrl, width, 200);
	}

	/**
	 * Build the resize url of an image
	 * @param sourceUrl image url
	 * @param width desired image width
	 * @param height desired image height
	 * @return resize url
	 */
	public static String getImageResizeURLFromImgSourceUrl(String sourceUrl, int width,	int height) {
		// Locale.ENGLISH keeps the numbers in ASCII digits whatever the device locale. Example:
		// "<sourceUrl>?max_width=300&max_height=200".
		return String.format(Locale.ENGLISH, "%s?max_width=%d&max_height=%d", sourceUrl, width, height);
	}

	/**
	 * Convert your url to the thumbnail url
	 *
	 * @param sourceUrl - url to convert
	 * @param imageWidth - new image width
	 * @param imageHeight - new image height
	 *
	 * @return thumbnail url
	 */
	public static String getThumbnailURLFromImgSourceUrl(String sourceUrl, int imageWidth, int imageHeight) {
		return String.format(Locale.ENGLISH ,"%s?max_width=%d&max_height=%d&thumbnail=true", sourceUrl,	imageWidth, imageHeight);
	}

	
	public static void changeColor(Bitmap sourceBitmap, ImageView imageView, int color) {
		Bitmap resultBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
		
		Paint p = new Paint();
		// The multiply colour scales each RGB channel of the pixels by the matching channel of
		// color.
		ColorFilter filter = new LightingColorFilter(color, 1);
		p.setColorFilter(filter);
		
		imageView.setImageBitmap(resultBitmap);
		Canvas canvas = new Canvas(resultBitmap);
		canvas.drawBitmap(resultBitmap, 0, 0, p);
	}
	
	public static Bitmap changeColor(Bitmap sourceBitmap, int color) {
		Bitmap resultBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
		Paint p = new Paint();
		ColorFilter filter = new LightingColorFilter(color, 1);
		p.setColorFilter(filter);
		
		Canvas canvas = new Canvas(resultBitmap);
		canvas.drawBitmap(resultBitmap, 0, 0, p);
		return resultBitmap;
	}
	
	public static void changeColor(Bitmap sourceBitmap, ImageView imageView, int color, float apha) {
		Bitmap resultBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
		
		Paint p = new Paint();
		ColorFilter filter = new LightingColorFilter(color, 1);
		p.setColorFilter(filter);
		// View.setAlpha(float) exists from API 11. On older versions the alpha argument is
		// ignored.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			imageView.setAlpha(apha);
		}
		
		imageView.setImageBitmap(resultBitmap);
		Canvas canvas = new Canvas(resultBitmap);
		canvas.drawBitmap(resultBitmap, 0, 0, p);
	}
	
	
	public static Bitmap createDrawableFromView(Context context, View view) {
	    DisplayMetrics displayMetrics = new DisplayMetrics();
	    ((Activity) context).getWindowManager()
	        .getDefaultDisplay()
	        .getMetrics(displayMetrics);              
	    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	    view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
	    view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
	    view.buildDrawingCache();
	    // The bitmap takes the view's measured size, not the screen size used for layout.
	    Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), 
	                    view.getMeasuredHeight(), 
	                    Bitmap.Config.ARGB_8888);

	    Canvas canvas = new Canvas(bitmap);        
	    view.draw(canvas);

	    return bitmap;
	}
}
