/*
 * Static bitmap helpers that draw centred text onto mutable copies, overlay one bitmap on another,
 * rotate and JPEG-encode bitmaps, tint them, and render a View into a bitmap. The decode helpers
 * downsample while decoding from a file path or content Uri. The path variant also applies the
 * EXIF rotation and rewrites the file. resizeBitMapWithSize builds on resizeBitMapWithPath, which
 * calls rotateBitmap, while resizeBitmapWithUri re-encodes through codec. The text overloads all
 * delegate to the six-argument drawTextToBitmap. The only shared state is constants, and separate
 * string helpers build image-service URLs.
 */
package com.lorvotor.common.image;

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
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvotor.common.utiles.PLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Holds static helpers only; the private constructor blocks instantiation.
 */
public class BitmapHelper {

	private static final String TAG = "BitmapHelper";
	/**
	 * Base prefix for getYairURLFromImgSourceUrl, which appends "WxH" directly after it, so the
	 * constant keeps its trailing slash.
	 */
	public static final String YAIR_URL = "http://picture-service.example/api/v1/picture/";

	private BitmapHelper() {
	}

	/**
	 * Defaults to size 20 before density scaling, and not bold.
	 */
	public static Bitmap drawTextToBitmap(Context mContext, Bitmap bitmap,
			String mText, int color) {
		return drawTextToBitmap(mContext, bitmap, mText, color, 20, false);
	}

	public static Bitmap drawTextToBitmap(Context mContext, Bitmap bitmap,
			String mText, int color, int size) {
		return drawTextToBitmap(mContext, bitmap, mText, color, size, false);
	}

	public static Bitmap drawTextToBitmap(Context mContext, Bitmap bitmap,
			String mText, int color, boolean isBold) {
		return drawTextToBitmap(mContext, bitmap, mText, color, 20, isBold);
	}

	/**
	 * Draws every appearance onto one mutable copy, each vertically centred, and returns null if
	 * anything throws. With an empty appearances array the loop never runs and a plain copy comes
	 * back.
	 */
	public static Bitmap drawManyTextsToBitmap(Context mContext,
			Bitmap originalBitMap, TextAppearance... appearances) {
		Bitmap newBitmap = null;
		try {
			Resources resources = mContext.getResources();
			float scale = resources.getDisplayMetrics().density;

			Bitmap.Config bitmapConfig = originalBitMap.getConfig();
			// set default bitmap config if none
			if (bitmapConfig == null) {
				bitmapConfig = Bitmap.Config.ARGB_8888;
			}
			// resource bitmaps are imutable,
			// so we need to convert it to mutable one
			newBitmap = originalBitMap.copy(bitmapConfig, true);

			Canvas canvas = new Canvas(newBitmap);

			// new antialised Paint
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			int xOffset = 0;
			for (TextAppearance appearance : appearances) {
				paint.setColor(appearance.color);
				// text size in pixels
				paint.setTextSize((int) (appearance.size * scale));
				// text shadow
				paint.setFakeBoldText(appearance.isBold);
				paint.setShadowLayer(1f, 0f, 1f, Color.DKGRAY);
				paint.setTextAlign(Paint.Align.CENTER);

				// draw text to the Canvas center
				Rect bounds = new Rect();

				paint.getTextBounds(appearance.text, 0, appearance.text.length(), bounds);
				// The first text sits at width/n. Once xOffset is non-zero it replaces this value,
				// so with width 300, three texts and a first text 60 px wide, the texts sit at
				// x=100, then x=120.
				int x = canvas.getWidth()/appearances.length + xOffset;
				if (xOffset != 0) x = xOffset;
				// Puts the baseline so the text's middle lands on the canvas middle: with height
				// 100, ascent -30 and descent 8, y = 50 - (-22/2) = 61.
				int y = (int) ((canvas.getHeight() / 2.0) - ((paint.descent() + paint
						.ascent()) / 2.0));

				canvas.drawText(appearance.text, x+appearance.xOffset, y+appearance.yOffset, paint);

				// Advances by only the text width divided by the count, e.g. 100 + 60/3 = 120.
				xOffset = x + (bounds.right - bounds.left) / appearances.length;
			}

		} catch (Exception e) {
			// Failures such as a null text end up here, so callers must handle a null result.
			newBitmap = null;
		}
		return newBitmap;
	}

	/**
	 * Per-text settings for drawManyTextsToBitmap. The constructor doesn't set isBold, so it stays
	 * false unless the field is assigned directly.
	 */
	public static class TextAppearance {
		public String text;
		public int color;
		public int size;
		public int yOffset;
		public int xOffset;
		public boolean isBold;

		public TextAppearance(String text, int color, int size, int xOffset,
				int yOffset) {
			this.text = text;
			this.color = color;
			this.size = size;
			this.yOffset = yOffset;
			this.xOffset = xOffset;
		}
		
		//TODO bold flag
	}

	/**
	 * Returns a new bitmap with the base's size and config. The overlay is horizontally centred,
	 * and its top sits at one third of the overlay's width: base 300 wide and overlay 90 wide
	 * gives left 105 and top 30.
	 */
	public static Bitmap composeImages(Bitmap baseBitMap, Bitmap bpToCompose) {
		int w = baseBitMap.getWidth();
		int h = baseBitMap.getHeight();

		Bitmap drawingBitmap = Bitmap.createBitmap(w, h,
				baseBitMap.getConfig());
		Canvas canvas = new Canvas(drawingBitmap);

		Paint paint = new Paint();
		canvas.drawBitmap(baseBitMap, 0, 0, paint);
		canvas.drawBitmap(bpToCompose, w / 2 - bpToCompose.getWidth() / 2,
				bpToCompose.getWidth() / 3, paint);

		return drawingBitmap;
	}

	
	/**
	 * Same placement as the two-argument version. The base is drawn before the xfermode is set, so
	 * only the overlay is blended with drawMode.
	 */
	public static Bitmap composeImages(Bitmap baseBitMap, Bitmap bpToCompose,
			PorterDuff.Mode drawMode) {
		int w = baseBitMap.getWidth();
		int h = baseBitMap.getHeight();

		Bitmap drawingBitmap = Bitmap.createBitmap(w, h,
				baseBitMap.getConfig());
		Canvas canvas = new Canvas(drawingBitmap);

		Paint paint = new Paint();
		canvas.drawBitmap(baseBitMap, 0, 0, paint);
		paint.setXfermode(new PorterDuffXfermode(drawMode));
		canvas.drawBitmap(bpToCompose, w / 2 - bpToCompose.getWidth() / 2,
				bpToCompose.getWidth() / 3, paint);

		return drawingBitmap;
	}
	
	/**
	 * Size is in density-independent units, so 20 at density 2 becomes 40 px. Align.CENTER at x =
	 * width/2 centres the text horizontally.
	 */
	public static Bitmap drawTextToBitmap(Context mContext, Bitmap bitmap,
			String mText, int color, int size, boolean isBold) {
		Bitmap newBitmap = null;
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
			newBitmap = bitmap.copy(bitmapConfig, true);

			Canvas canvas = new Canvas(newBitmap);
			// new antialised Paint
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

			paint.setColor(color);
			// text size in pixels
			paint.setTextSize((int) (size * scale));
			// text shadow
			paint.setFakeBoldText(isBold);
			paint.setShadowLayer(1f, 0f, 1f, Color.DKGRAY);
			paint.setTextAlign(Paint.Align.CENTER);

			// draw text to the Canvas center
			Rect bounds = new Rect();

			paint.getTextBounds(mText, 0, mText.length(), bounds);
			int x = canvas.getWidth() / 2;
			int y = (int) ((canvas.getHeight() / 2.0) - ((paint.descent() + paint
					.ascent()) / 2.0));

			canvas.drawText(mText, x, y, paint);
		} catch (Exception e) {
			newBitmap = null;
		}
		return newBitmap;
	}

	/**
	 * The matrix version of createBitmap sizes the result to the rotated bounds, so 90 or 270
	 * degrees swaps width and height; filtering smooths the resampling.
	 */
	public static Bitmap rotateBitmap(Bitmap source, float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
				source.getHeight(), matrix, true);
	}

	/**
	 * JPEG at quality 100; any alpha channel is dropped by the format.
	 */
	public static byte[] convertToByteArray(Bitmap bitmap) {
		ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
				byteArrayBitmapStream);
		byte[] b = byteArrayBitmapStream.toByteArray();
		return b;
	}

	/**
	 * Decodes through resizeBitMapWithPath, which also rewrites the file. If either side exceeds
	 * the target, it scales so the longer side meets its target at the same aspect ratio: 800x600
	 * into 400x400 gives 400x300.
	 */
	public static Bitmap resizeBitMapWithSize(String pathToImage, int width, int height) throws IOException {
		// first of all we get the original image
		Bitmap bpToResize = BitmapHelper.resizeBitMapWithPath(pathToImage,
				width, height);
		if (bpToResize == null) {
			return null;
		}

		int bWidth = bpToResize.getWidth();
		int bHight = bpToResize.getHeight();
		int destHeight = height;
		int destWidth = width;

		// Already within both limits, so the decoded bitmap is returned unscaled.
		if (bHight <= destHeight && bWidth <= destWidth) {

		} else {
			if (bHight > bWidth) {
				double delRatio = (bWidth * 1.0 / bHight);
				destWidth = (int) ((height) * delRatio);
			} else {
				double deltaRatio = (bHight * 1.0) / (bWidth);
				destHeight = (int) (width * deltaRatio);
			}
			bpToResize = Bitmap.createScaledBitmap(bpToResize, destWidth,
					destHeight, true);
		}

		return bpToResize;
	}

	/**
	 * Keeps the height and derives the width so the result has the reqWidth:reqHeight aspect: a
	 * 600x400 bitmap with 100x200 requested becomes 200x400. reqWidth 0 yields width 0, which
	 * createScaledBitmap rejects.
	 */
	public static Bitmap getScaledBitmap(Bitmap b, int reqWidth, int reqHeight) {
		int bWidth = b.getWidth();
		int bHeight = b.getHeight();
		int nWidth = bWidth;
		int nHeight = bHeight;
		float parentRatio = reqHeight / (float) reqWidth;

		nHeight = bHeight;
		nWidth = (int) (nHeight / parentRatio);

		return Bitmap.createScaledBitmap(b, nWidth, nHeight, true);
	}

	/**
	 * resize the bitmap using the options provided target dimensions
	 */
	public static Bitmap resizeBitmapWithUri(Context context, Uri uri,
			int destWidth, int destHeight) throws FileNotFoundException {
		// The first decode reads bounds only and consumes the stream, which is why the Uri is
		// opened a second time below.
		InputStream input = context.getContentResolver().openInputStream(uri);
		BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
		onlyBoundsOptions.inJustDecodeBounds = true;
		onlyBoundsOptions.inDither = true;// optional
		BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
		try {
			input.close();
		} catch (IOException e) {
			PLog.d(TAG, "resizeBitmapWithUri()", e);
		}

		// pick a sample size that fits the target dimensions
		int originalWidth = onlyBoundsOptions.outWidth;
		int originalHeight = onlyBoundsOptions.outHeight;

		// Ceiling ratios, applied only when both exceed 1, taking the larger. 4000x3000 into
		// 1000x1000 gives 4 and 3, so inSampleSize 4. If only one side exceeds its target, no
		// sampling happens. BitmapFactory rounds the sample size down to a power of two.
		int scaleH = (int) Math.ceil(((float) originalHeight) / destHeight);
		int scaleW = (int) Math.ceil(((float) originalWidth) / destWidth);
		if ((scaleH > 1) && (scaleW > 1)) {
			if (scaleH > scaleW) {
				onlyBoundsOptions.inSampleSize = scaleH;
			} else {
				onlyBoundsOptions.inSampleSize = scaleW;
			}
		}

		input = context.getContentResolver().openInputStream(uri);
		onlyBoundsOptions.inJustDecodeBounds = false;

		Bitmap bitmapTmp = BitmapFactory.decodeStream(input, null,
				onlyBoundsOptions);
		if (bitmapTmp != null) {
			// Round-trips through JPEG, so the returned bitmap is opaque.
			bitmapTmp = codec(bitmapTmp, Bitmap.CompressFormat.JPEG, 100);
		}
		try {
			input.close();
		} catch (IOException e) {
			PLog.d(TAG, "resizeBitmapWithUri()", e);
		}

		return bitmapTmp;
	}

	/**
	 * Compresses into memory and decodes the bytes back; returns null if they can't be decoded.
	 */
	private static Bitmap codec(Bitmap src, Bitmap.CompressFormat format,
			int quality) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		src.compress(format, quality, os);
		byte[] array = os.toByteArray();
		return BitmapFactory.decodeByteArray(array, 0, array.length);
	}

	/**
	 * Returns null if the file is missing. Otherwise it downsamples like resizeBitmapWithUri,
	 * applies the EXIF rotation, and replaces the file with the result as a JPEG. The rotated
	 * bitmap is returned even if writing fails.
	 */
	public static Bitmap resizeBitMapWithPath(String pathToImage, int width,
			int height) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		File file = new File(pathToImage);
		Bitmap rotatedBitmap = null;
		if (file.exists()) {
			String sourcePath = file.getAbsolutePath();

			BitmapFactory.decodeFile(sourcePath, options);
			int scaleH = (int) Math
					.ceil(((float) options.outHeight) / height);
			int scaleW = (int) Math
					.ceil(((float) options.outWidth) / width);
			if ((scaleH > 1) && (scaleW > 1)) {
				if (scaleH > scaleW) {
					options.inSampleSize = scaleH;
				} else {
					options.inSampleSize = scaleW;
				}
			}
			options.inJustDecodeBounds = false;
			rotatedBitmap = BitmapFactory.decodeFile(sourcePath, options);
			if (rotatedBitmap == null) {
				return null;
			}

			FileOutputStream fileOutPutStream = null;

			ExifInterface exif = new ExifInterface(sourcePath);
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			// Only the three pure rotations are handled; mirrored or other orientation values keep
			// the decoded bitmap as is.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotatedBitmap = rotateBitmap(rotatedBitmap, 270f);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotatedBitmap = rotateBitmap(rotatedBitmap, 180f);
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotatedBitmap = rotateBitmap(rotatedBitmap, 90f);
				break;
			}

			// Writing to a sibling ".tmp" file first means the original is deleted only after a
			// complete encode.
			File resizedFile = new File(sourcePath + ".tmp");

			try {
				fileOutPutStream = new FileOutputStream(resizedFile);
				boolean written = rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
						fileOutPutStream);
				fileOutPutStream.flush();
				fileOutPutStream.close();
				// The original is replaced only when compress reports success.
				if (written) {
					file.delete();
					resizedFile.renameTo(file);
				}
			} catch (Exception e) {
				PLog.e(TAG, "resizeBitMapWithPath()", e);
			}
			// After a successful rename nothing is left at this path; otherwise this removes the
			// partial output.
			resizedFile.delete();

		}

		return rotatedBitmap;
	}

	/**
	 * Yields base + "300x200?source=<encoded url>&allow_cropping=1" for 300, 200 and true; the
	 * source is percent-encoded so it survives as one query value.
	 */
	public static String getYairURLFromImgSourceUrl(String sourceUrl,
			int max_width, int max_height, boolean is_Croped) {
		String newURl = String.format("%s%dx%d?source=%s&allow_cropping=%d",
				YAIR_URL, max_width, max_height, Uri.encode(sourceUrl), is_Croped ? 1 : 0);
		return newURl;
	}

	/**
	 * Height defaults to 200.
	 */
	public static String getImageResizeURLFromImgSourceUrl(String sourceUrl,
			int max_width) {
		final int max_height = 200;
		return getImageResizeURLFromImgSourceUrl(sourceUrl, max_width,
				max_height);
	}

	/**
	 * Appends its own query with "?", so sourceUrl is expected to carry no query string.
	 */
	public static String getImageResizeURLFromImgSourceUrl(String sourceUrl,
			int max_width, int max_height) {
		return String.format(Locale.ENGLISH,
				"%s?max_width=%d&max_height=%d", sourceUrl, max_width,
				max_height);
	}

	/**
	 * Same query as the resize URL plus thumbnail=true.
	 */
	public static String getThumbnailURLFromImgSourceUrl(String sourceUrl,
			int max_width, int max_height) {
		return String.format(Locale.ENGLISH,
				"%s?max_width=%d&max_height=%d&thumbnail=true", sourceUrl,
				max_width, max_height);
	}

	/**
	 * LightingColorFilter multiplies each channel by the matching channel of color/255, so
	 * 0xFF8080 keeps red and halves green and blue. The add value 1 raises only blue by one. The
	 * copy is drawn back onto itself through this paint.
	 */
	public static void changeColor(Bitmap sourceBitmap, ImageView imageView,
			int color) {
		Bitmap resultBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
		Paint p = new Paint();
		ColorFilter filter = new LightingColorFilter(color, 1);
		p.setColorFilter(filter);
		// The ImageView gets the same bitmap object that the canvas then paints.
		imageView.setImageBitmap(resultBitmap);
		Canvas canvas = new Canvas(resultBitmap);
		canvas.drawBitmap(resultBitmap, 0, 0, p);
	}

	public static Bitmap changeColor(Bitmap sourceBitmap, int color) {

		Bitmap resultBitmap = sourceBitmap.copy(
				Bitmap.Config.ARGB_8888, true);
		Paint p = new Paint();
		ColorFilter filter = new LightingColorFilter(color, 1);
		p.setColorFilter(filter);
		Canvas canvas = new Canvas(resultBitmap);
		canvas.drawBitmap(resultBitmap, 0, 0, p);
		return resultBitmap;
	}

	/**
	 * The view-level alpha is applied only on API 11 and above; the bitmap itself is tinted as in
	 * the other overloads.
	 */
	public static void changeColor(Bitmap sourceBitmap, ImageView imageView,
			int color, float apha) {
		Bitmap resultBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
		Paint p = new Paint();
		ColorFilter filter = new LightingColorFilter(color, 1);
		p.setColorFilter(filter);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			imageView.setAlpha(apha);
		imageView.setImageBitmap(resultBitmap);
		Canvas canvas = new Canvas(resultBitmap);
		canvas.drawBitmap(resultBitmap, 0, 0, p);
	}

	/**
	 * context must be an Activity, or the cast throws ClassCastException. Raw pixel counts passed
	 * as MeasureSpecs carry no mode bits, so they measure as UNSPECIFIED. The bitmap takes the
	 * measured size, while layout spans the full screen.
	 */
	public static Bitmap createDrawableFromView(Context context, View view) {

		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);

		
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
		view.layout(0, 0, displayMetrics.widthPixels,
				displayMetrics.heightPixels);
		view.buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
				view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);

		return bitmap;
	}
}
