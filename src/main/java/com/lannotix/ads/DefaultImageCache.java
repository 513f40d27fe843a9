/*
 * Caches decoded bitmaps in memory by URL for the image loader, evicting least recently used ones
 * once their total byte size exceeds a sixteenth of the maximum heap. Failures in lookup or insert
 * are logged and turned into a null result or a skipped write.
 */
package com.lannotix.ads;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

public class DefaultImageCache implements ImageLoader.ImageCache {
   public LruCache<String, Bitmap> cache;
   public DefaultImageCache() {
      // The budget is counted in bytes, so a 256 MiB heap limit gives 16,777,216.
      int maxSize = Long.valueOf(Runtime.getRuntime().maxMemory()).intValue() / 16;
      cache = new LruCache(maxSize) {

         public int bitmapSize(String key, Bitmap bitmap) {
            // Counts bytes held, so a 100-pixel-high bitmap with 400-byte rows costs 40,000 of the
            // budget.
            return bitmap.getRowBytes() * bitmap.getHeight();
         }

         @Override
         public int sizeOf(Object o, Object o2) {
            return bitmapSize((String) o, (Bitmap) o2);
         }
      };
   }

   @Override
   public Bitmap getBitmap(String url) {
      try {
         return cache.get(url);
      } catch (Throwable e) {
         ErrorLogger.log(e, "DefaultImageCache get bitmap error");
         return null;
      }
   }

   @Override
   public void putBitmap(String url, Bitmap bitmap) {
      if (TextUtils.isEmpty(url) || bitmap == null) {
         return;
      }
      try {
         cache.put(url, bitmap);
      } catch (Throwable e) {
         ErrorLogger.log(e, "DefaultImageCache put bitmap error");
      }
   }

	@Override
	public String getImageUrl(String url, int width, int height, ImageView.ScaleType scaleType) {
		return null;
	}
}
