/*
 * Keeps the last two downloaded bitmaps in memory by URL behind soft references and fetches any
 * others on a two-thread pool. loadBitmap returns a cached bitmap at once. On a miss it returns
 * null, and a worker downloads through GetUrlPicture, stores the result, evicting the oldest URL
 * if two are held, and posts the bitmap to the callback on the thread that created this object.
 * The map and the queue of URLs in insertion order change only while the map's lock is held.
 */
package com.WelneVia;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncLoadUrl
{
    /**
     * Each value may be cleared by the garbage collector under memory pressure.
     */
    public Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
    private int cachecount = 2;
    private Queue<String> queue = new LinkedList<String>();
    private ExecutorService executorService = Executors.newFixedThreadPool(cachecount);
    //异步调用返回结果
    private final Handler handler = new Handler();
    private GetUrlPicture gup = new GetUrlPicture();
  
    //回调接口
    public interface ImageCallback {
        public void imageLoaded(Bitmap bitmap);
    }  
  
    public Bitmap loadBitmap(final String imageUrl, final ImageCallback callback) {
        synchronized (imageCache) {
            if (imageCache.containsKey(imageUrl)) {
                SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
                // A cleared reference counts as a miss, and the URL is downloaded again.
                if (softReference.get() != null) {
                    return softReference.get();
                }
            }
        }
        executorService.submit(new Runnable() {
            public void run() {
                try {
                    // A failed download is null here and is still cached; its reference then reads
                    // as null, so the next call downloads again.
                    final Bitmap bitmap = gup.geturlbmp(imageUrl);
                    // When full, the oldest URL in insertion order is evicted. After loading A and
                    // B, loading C removes A. The workers take turns, so the size never passes two.
                    synchronized (imageCache) {
                        if (imageCache.size() == cachecount) {  
                            String str = queue.remove();
                            imageCache.remove(str);
                        }
                        imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
                        queue.add(imageUrl);
                        Log.d("Touch", imageCache.size()+" "+imageCache.toString());
                    }
                    handler.post(new Runnable() {
                        public void run() {
                            callback.imageLoaded(bitmap);
                        }
                    });
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }  
        });
        // Null means the bitmap will come through the callback instead.
        return null;
    }
}
