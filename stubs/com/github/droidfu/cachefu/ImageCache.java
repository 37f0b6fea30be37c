/* Stand-in for droid-fu cachefu ImageCache (the app's variant, not served): images kept in memory and as files named after their key. */
package com.github.droidfu.cachefu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ImageCache {

	public static final int DISK_CACHE_SDCARD = 1;
	private static final String TAG = "ImageCache";

	private final Map<String, byte[]> cache;
	private File diskCacheDirectory;

	/**
	 * This stub uses only initialCapacity and ignores expirationInMinutes and
	 * maxConcurrentThreads, so entries never expire; droid-fu's cache drops entries once they are
	 * older than the expiration time.
	 */
	public ImageCache(int initialCapacity, long expirationInMinutes, int maxConcurrentThreads) {
		cache = new HashMap<>(initialCapacity);
	}

	public boolean enableDiskCache(Context context, int storageDevice) {
		File root = storageDevice == DISK_CACHE_SDCARD && context.getExternalCacheDir() != null
				? context.getExternalCacheDir() : context.getCacheDir();
		diskCacheDirectory = new File(root, "droidfu/imagecache");
		return diskCacheDirectory.isDirectory() || diskCacheDirectory.mkdirs();
	}

	public String getDiskCacheDirectory() {
		return diskCacheDirectory.getAbsolutePath();
	}

	public synchronized void put(String key, byte[] image) {
		cache.put(key, image);
		if (diskCacheDirectory != null) {
			try {
				FileOutputStream out = new FileOutputStream(fileFor(key));
				out.write(image);
				out.close();
			} catch (IOException e) {
				Log.e(TAG, "cannot write " + key + " to disk", e);
			}
		}
	}

	public synchronized Bitmap getBitmap(String key) {
		byte[] image = cache.get(key);
		if (image != null) {
			return BitmapFactory.decodeByteArray(image, 0, image.length);
		}
		return diskCacheDirectory != null && fileFor(key).isFile() ? BitmapFactory.decodeFile(fileFor(key).getAbsolutePath()) : null;
	}

	/** Empties the memory cache and deletes the cached files. */
	public synchronized void deleteCacheFolder() {
		cache.clear();
		File[] files = diskCacheDirectory == null ? null : diskCacheDirectory.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	private File fileFor(String key) {
		return new File(diskCacheDirectory, key.replaceAll("[.:/,%?&=]+", "+"));
	}
}
