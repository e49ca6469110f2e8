/*
 * Downloads images on a fixed thread pool and caches the decoded bitmaps by URL. Both load and
 * loadImage queue fetch on the executor. fetch makes a blocking OkHttp call, decodes the stream
 * and caches any non-null bitmap. loadImage then posts that bitmap to the main thread.
 */
package com.galneza.remote.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.galneza.utils.Logger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络图片加载：在小线程池里下载并解码（后来的任务先取），主线程设置到 ImageView；解码结果留在内存缓存里。
 * 单例，线程数以第一次取实例时为准。
 */
public class ImageLoader {
    private static ImageLoader instance;
    private final ThreadPoolExecutor executor;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Capacity is counted in bytes because sizeOf returns getByteCount. For example, a 512x512
     * ARGB_8888 bitmap costs 1 MiB, so about eight fit before the least recently used one is
     * evicted.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static ImageLoader getInstance() {
        return getInstance(3, LoaderQueueType.LIFO);
    }

    /**
     * The arguments matter only on the first call; later calls return the existing instance and
     * ignore them.
     */
    public static synchronized ImageLoader getInstance(int threadCount, LoaderQueueType type) {
        if (instance == null) {
            instance = new ImageLoader(threadCount, type);
        }
        return instance;
    }

    private ImageLoader(int threadCount, LoaderQueueType type) {
        // ThreadPoolExecutor calls offer to queue a task once all threads are busy. Routing it to
        // offerFirst makes the newest task run next, because take removes from the head.
        BlockingQueue<Runnable> queue = new LinkedBlockingDeque<Runnable>() {
            @Override
            public boolean offer(Runnable task) {
                return offerFirst(task);
            }
        };
        // Core and maximum sizes are equal and the queue is unbounded, so the pool never exceeds
        // threadCount. Idle threads, core ones included, end after 30 seconds.
        executor = new ThreadPoolExecutor(threadCount, threadCount, 30, TimeUnit.SECONDS, queue);
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * 预先下载到缓存，之后显示时直接取用。
     */
    public void load(Context context, final String url) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                fetch(url);
            }
        });
    }

    /**
     * @param useCache 为 true 时先取缓存
     */
    public void loadImage(final String url, final ImageView view, boolean useCache) {
        // When useCache is false, the cache is skipped on read, but fetch still stores the fresh
        // bitmap.
        Bitmap cached = useCache ? cache.get(url) : null;
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                // A failed download or decode leaves the view's current image in place.
                if (bitmap != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        });
    }

    private Bitmap fetch(String url) {
        // try-with-resources closes the response on every path, including the early return.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                Logger.error("ImageLoader " + url + " code " + response.code());
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
            if (bitmap != null) {
                cache.put(url, bitmap);
            }
            return bitmap;
        } catch (Exception e) {
            Logger.error("ImageLoader " + url + " " + e);
            return null;
        }
    }
}
