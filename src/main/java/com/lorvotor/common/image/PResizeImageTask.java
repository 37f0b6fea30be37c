/*
 * Scales an image on a background thread via BitmapHelper, reading it either from a content Uri or
 * from a file path. The listener hears onPreResize on the UI thread, then onResizeProcess on the
 * worker thread, then onAfterResize with the same bitmap on the UI thread.
 */
package com.lorvotor.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.lorvotor.common.utiles.PLog;

import java.io.FileNotFoundException;
import java.io.IOException;

public class PResizeImageTask extends AsyncTask<Void, Void, Bitmap> {

	private static final String TAG = "PResizeImageTask";

	private int destHeight;
	private int destWidth;
	private String pathToImage;
	private Uri sourceUri;
	
	private final Context context;
	
	private IResizeImageListener resizeImageListener;

	public PResizeImageTask(Context context, String path, int destWidth,
			int destHeight, IResizeImageListener resizeImageListener) {
		this.context = context;
		this.pathToImage = path;
		this.destHeight = destHeight;
		this.destWidth = destWidth;
		this.resizeImageListener = resizeImageListener;
	}

	public PResizeImageTask(Context context, Uri sourceUri, int destWidth, int destHeight, IResizeImageListener resizeImageListener) {
		this.destHeight = destHeight;
		this.destWidth = destWidth;
		this.sourceUri = sourceUri;
		this.context = context;
		this.resizeImageListener = resizeImageListener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (resizeImageListener != null) {
			resizeImageListener.onPreResize();
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		if (resizeImageListener != null) {
			resizeImageListener.onAfterResize(result);
		}
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		// Left null when the load throws; the exception is only logged, so every callback then
		// receives null.
		Bitmap resizedBitMap = null;
		// The Uri wins when set; the path constructor leaves it null, so only path-built tasks
		// take the file branch.
		if (sourceUri != null){
			try {
				resizedBitMap = BitmapHelper.resizeBitmapWithUri(context, sourceUri, destWidth, destHeight);
			} catch (FileNotFoundException e) {PLog.d(TAG, "PResizeImageTask", e);}
		} else {
			try {
				resizedBitMap = BitmapHelper.resizeBitMapWithSize(
						pathToImage, destWidth, destHeight);
			} catch (IOException e) {PLog.d(TAG, "ResizeImageTask",e);}
		}
		// Called on the worker thread, before onAfterResize delivers the same bitmap on the UI
		// thread.
		if (resizeImageListener != null) {
			resizeImageListener.onResizeProcess(resizedBitMap);
		} 
		return resizedBitMap;
	}

}
