package com.daltalin.android_renter.common.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.daltalin.android_renter.model.shared.FFTLruCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures by URL on background threads and keeps them in the shared FFTLruCache, keyed
 * by the URL as given. One instance per screen or adapter.
 */
public class ImageDownLoader {

	private static final int TIMEOUT_MILLIS = 15000;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private ExecutorService executor;

	public ImageDownLoader(Context ctx) {
	}

	/**
	 * Returns the cached bitmap at once when there is one. Otherwise returns null, downloads the
	 * URL in the background, caches the bitmap and calls l on the main thread with it (null when
	 * the download or decoding failed).
	 */
	public Bitmap downloadImage(final String url, final onImageLoaderListener l) {
		Bitmap cached = showCacheBitmap(url);
		if (cached != null) {
			return cached;
		}
		if (executor == null) {
			executor = Executors.newFixedThreadPool(3);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap != null) {
					FFTLruCache.getInstance().put(url, bitmap);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						l.onImageLoader(bitmap, url);
					}
				});
			}
		});
		return null;
	}

	/** Cache lookup only, no download. */
	public Bitmap showCacheBitmap(String url) {
		if (url == null) {
			return null;
		}
		return FFTLruCache.getInstance().get(url);
	}

	/** Drops the downloads not started yet and interrupts the running ones. */
	public void cancelTask() {
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}

	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MILLIS);
			conn.setReadTimeout(TIMEOUT_MILLIS);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public interface onImageLoaderListener {
		void onImageLoader(Bitmap bitmap, String url);
	}
}
