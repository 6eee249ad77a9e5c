/*
 * Stand-in for the old WeChat SDK's helper class (com.tencent.mm.sdk.platformtools), which no
 * registry serves.
 * Here bmpToByteArray does the real work: it encodes the bitmap as PNG and returns the bytes,
 * recycling the bitmap afterwards when asked. A null bitmap (decodeResource can give one) yields null.
 */
package com.tencent.mm.sdk.platformtools;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		if (bmp == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}
}
