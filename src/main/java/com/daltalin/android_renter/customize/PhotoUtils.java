package com.daltalin.android_renter.customize;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Picks a picture for an activity, from the gallery (request code 220, the picture's Uri in the
 * result's data) or from the camera (request code 210, the picture written to the Uri takePhoto
 * returns).
 */
public class PhotoUtils {

	private static final int REQUEST_CODE_TAKE_PHOTO = 210;
	private static final int REQUEST_CODE_SELECT_IMAGE = 220;

	private Activity activity;

	public PhotoUtils(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Opens the gallery.
	 */
	public void selectImage() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_CODE_SELECT_IMAGE);
	}

	/**
	 * Opens the camera with a new media-store picture as its output and returns that picture's
	 * Uri. The result intent of the camera carries nothing, so the caller keeps this Uri.
	 */
	public Uri takePhoto() {
		Uri uri = activity.getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		activity.startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
		return uri;
	}

	/**
	 * The file path of a picture Uri: a file: Uri, a content: Uri of the media store, or a
	 * document Uri of the external-storage, downloads or media providers. Null when it has none.
	 */
	public static String getImageAbsolutePath(Context context, Uri uri) {
		if (context == null || uri == null) {
			return null;
		}
		if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
			String authority = uri.getAuthority();
			String docId = DocumentsContract.getDocumentId(uri);
			if ("com.android.externalstorage.documents".equals(authority)) {
				String[] split = docId.split(":");
				if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				Uri contentUri;
				try {
					contentUri = ContentUris.withAppendedId(
							Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
				} catch (NumberFormatException e) {
					return null;
				}
				return getDataColumn(context, contentUri, null, null);
			} else if ("com.android.providers.media.documents".equals(authority)) {
				String[] split = docId.split(":");
				Uri contentUri = null;
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				}
				return getDataColumn(context, contentUri, MediaStore.Images.Media._ID + "=?",
						new String[] { split[1] });
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection,
			String[] selectionArgs) {
		if (uri == null) {
			return null;
		}
		String column = MediaStore.Images.Media.DATA;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { column }, selection,
					selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(column));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
