/*
 * A single static helper decodes a file path into a full-size Bitmap with BitmapFactory, catching
 * every Exception and OutOfMemoryError so callers only have to check for null.
 */
package com.rensarix.ImageLoader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Decodes an image file into a Bitmap for re-encoding before upload.
 */
public class ImageLoader {

	// Returns null when the file cannot be read or decoded, or does not fit in memory.
	public static Bitmap decodeFile(File f) {
		try {
			return BitmapFactory.decodeFile(f.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return null;
	}
}
