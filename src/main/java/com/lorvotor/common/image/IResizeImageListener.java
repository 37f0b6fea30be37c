/*
 * Callbacks a resize task fires before, during and after scaling a bitmap.
 */
package com.lorvotor.common.image;

import android.graphics.Bitmap;

public interface IResizeImageListener {
	void onPreResize();
	void onAfterResize(Bitmap resizedImage);
	void onResizeProcess(Bitmap resizedImage);
}
