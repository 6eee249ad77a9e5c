/*
 * Keeps one lazily created in-memory bitmap cache keyed by string, capped at an eighth of the
 * maximum heap.
 */
package com.daltalin.android_renter.model.shared;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class FFTLruCache {
 
    // 设置图片内存缓存区域为最大可用内存的八分之一
    private final static int DISK_CACHE_SIZE = (int) (Runtime.getRuntime().maxMemory()/8);
    private static LruCache<String, Bitmap> cache;
    
    public static LruCache<String, Bitmap> getInstance(){
        if(cache == null){
        	cache = new LruCache<String, Bitmap>(DISK_CACHE_SIZE) {
        		@Override
        		protected int sizeOf(String key, Bitmap value) {
        			// Each entry is weighed by its pixel bytes (row bytes times height), so the
        			// cap counts bytes, not entries.
        			return value.getRowBytes() * value.getHeight();
        		}
        	};
        }
        return cache;
    }
}
