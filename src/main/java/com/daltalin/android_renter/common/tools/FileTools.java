package com.daltalin.android_renter.common.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.daltalin.android_renter.model.entity.ResourcesEntity;
import com.daltalin.android_renter.model.shared.FFTLruCache;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Files of the app (its data directory and the picture copies in its "images" folder) and the
 * helpers around the shared bitmap cache FFTLruCache.
 */
public class FileTools {

	private static final String IMAGE_DIR = "images";

	/** Set by init(Context); saveBitmapFromFile writes here. */
	private static File imageDir;

	/** Called once at app start: creates the picture directory. */
	public void init(Context ctx) {
		imageDir = new File(getExternalStoragePath(ctx) + IMAGE_DIR);
		imageDir.mkdirs();
	}

	/** The app's own data directory, ending with a separator. */
	public static String getExternalStoragePath(Context ctx) {
		File dir = ctx.getExternalFilesDir(null);
		if (dir == null) {
			dir = ctx.getFilesDir();
		}
		return dir.getAbsolutePath() + File.separator;
	}

	/** Local path where the picture of server resource resId is kept. */
	public static String getImageFilePath(Context ctx, String resId) {
		return getExternalStoragePath(ctx) + IMAGE_DIR + File.separator + resId + ".jpg";
	}

	/**
	 * Copies a picked or captured picture into the picture directory, scaled down to at most
	 * maxWidth pixels wide, and returns the copy's path; null when it cannot be read or written.
	 */
	public static String saveBitmapFromFile(String srcPath, int maxWidth) {
		Bitmap bitmap = decodeBitmapFromFile(srcPath, maxWidth);
		if (bitmap == null) {
			return null;
		}
		if (bitmap.getWidth() > maxWidth) {
			int height = (int) ((long) bitmap.getHeight() * maxWidth / bitmap.getWidth());
			bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
		}
		imageDir.mkdirs();
		File out = new File(imageDir, System.currentTimeMillis() + ".jpg");
		OutputStream os = null;
		try {
			os = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
			return out.getAbsolutePath();
		} catch (IOException e) {
			LogUtil.e(e.getMessage());
			return null;
		} finally {
			close(os);
		}
	}

	/**
	 * Decodes a local picture sampled down towards reqWidth (at least reqWidth wide while the
	 * picture allows); null when the path is empty or the file is missing or unreadable.
	 */
	public static Bitmap decodeBitmapFromFile(String path, int reqWidth) {
		if (path == null || path.length() == 0 || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (reqWidth > 0 && options.outWidth / (sample * 2) >= reqWidth) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** After an upload, keeps a copy of the local picture under the resource id. */
	public static void copyFile(Context ctx, String resId, String srcPath) {
		File dest = new File(getImageFilePath(ctx, resId));
		dest.getParentFile().mkdirs();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(srcPath);
			out = new FileOutputStream(dest);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			LogUtil.e(e.getMessage());
		} finally {
			close(in);
			close(out);
		}
	}

	/**
	 * The URL that asks the image server for a picture of that size: the URL with the query
	 * parameters w and h added ("...x.jpg" -> "...x.jpg?w=600&h=360"; "&" instead of "?" when
	 * the URL already has a query). The result is also the bitmap cache key.
	 */
	public static String getImageSizeUrl(String url, String width, String height) {
		return url + (url.indexOf('?') < 0 ? "?" : "&") + "w=" + width + "&h=" + height;
	}

	/**
	 * Evicts the bitmaps ImageDownLoader cached for these resources (keyed by URL); a null list
	 * is fine.
	 */
	public static void removeBitmapFromCache(List<ResourcesEntity> list) {
		if (list == null) {
			return;
		}
		for (ResourcesEntity entity : list) {
			if (entity.getUrl() != null) {
				FFTLruCache.getInstance().remove(entity.getUrl());
			}
		}
	}

	private static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				LogUtil.e(e.getMessage());
			}
		}
	}
}
