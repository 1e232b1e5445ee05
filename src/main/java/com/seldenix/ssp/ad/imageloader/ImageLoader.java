/*
 * Loads images and files on a fixed thread pool and returns the results to listeners through the
 * handler from HandlerUtil. The single ImageLoader builds a memory-and-disk cache only when
 * ContextHolder has a context, and every cache access allows for its absence. displayImage checks
 * the cache on the calling thread; otherwise it queues DownLoadTask.download and stores a
 * successful bitmap afterwards. downloadLocal queues DownLoadTask.downloadLocalWithTimeOut with a
 * countdown timer started on the calling thread, and relays its result the same way.
 */
package com.seldenix.ssp.ad.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.seldenix.ssp.ad.imageloader.cache.ImageCache;
import com.seldenix.ssp.ad.imageloader.cache.MemoryAndDiskCache;
import com.seldenix.ssp.ad.common.CountDownTimer;
import com.seldenix.ssp.ad.common.ContextHolder;
import com.seldenix.ssp.ad.utils.HandlerUtil;
import com.seldenix.ssp.ad.utils.LogX;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    /**
     * Tick interval and total time, in milliseconds, for the timer built in downloadLocal.
     */
    private static final int COUNT_DOWN_INTERVAL = 1000;
    private static final int COUNT_DOWN_TIME_OUT = 3000;//3s

    /**
     * This is null when no context was available at construction. Because the constructor runs
     * only once, the loader then stays without a cache.
     */
    private ImageCache mImageCache;
    private ExecutorService mExecutorsService;
    //使用双重同步锁获取单例对象
    private static volatile ImageLoader instance;

    /**
     * The unsynchronized first check keeps later calls lock-free. volatile ensures that a thread
     * seeing a non-null instance also sees its constructed fields.
     */
    public static ImageLoader getInstance() {

        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    private ImageLoader() {
        // Creates one thread per available processor, for example four on a four-core device;
        // further image and file jobs wait in the pool's queue.
        mExecutorsService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

        Context context = ContextHolder.getInstance().getContext();
        if (context != null) {
            mImageCache = new MemoryAndDiskCache(context);
        }
    }

    /**
     * 加载图片
     *
     * @param url 图片地址
     */
    public void displayImage(String url) {
        displayImage(url, null);
    }

    /**
     * 加载图片
     *
     * @param url      图片地址
     * @param listener 加载监听器
     * @param useCache 是否先从缓存读取
     */
    public void displayImage(String url, ImageLoadListener listener, boolean useCache) {
        try {
            // TextUtils.isEmpty covers both null and "". This failure and the catch below reach
            // the listener on the calling thread, while download results arrive later on the
            // handler thread.
            if (TextUtils.isEmpty(url)) {
                if (listener != null) {
                    listener.onFailed(url, new Exception("image url is empty"));
                }
                return;
            }
            //如果从缓存中读取就去获取下
            if (useCache) {
                Bitmap bitmap = mImageCache == null ? null : mImageCache.getBitmap(url);
                if (bitmap != null && listener != null) {
                    listener.onSuccess(url, bitmap);
                } else {
                    downloadImage(url, listener);
                }
            } else { //不使用缓存就网络下载
                downloadImage(url, listener);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailed(url, e);
            }
        }
    }

    /**
     * 加载图片
     *
     * @param url      图片地址
     * @param listener 加载监听器
     */
    public void displayImage(String url, ImageLoadListener listener) {
        try {
            if (TextUtils.isEmpty(url)) {
                if (listener != null) {
                    listener.onFailed(url, new Exception("image url is empty"));
                }
                return;
            }
            //直接从缓存中取,没有的话就网络下载
            Bitmap bitmap = mImageCache == null ? null : mImageCache.getBitmap(url);
            if (bitmap != null && listener != null) {
                listener.onSuccess(url, bitmap);
            } else {
                downloadImage(url, listener);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailed(url, e);
            }
        }
    }

    /**
     * 从网络下载资源
     */
    private void downloadImage(final String url, final ImageLoadListener listener) {
        mExecutorsService.submit(new Runnable() {
            @Override
            public void run() {
                Exception ex = null;
                Bitmap bitmap = null;
                try {
                    // This call may throw or return null. A null with no exception is reported
                    // below as a generic download failure.
                    bitmap = DownLoadTask.download(url);
                } catch (Exception e) {
                    ex = e;
                    e.printStackTrace();
                }

                final Bitmap finalBitmap = bitmap;
                final Exception finalException = ex;

                // Posting rather than calling directly makes the listener run on HandlerUtil's
                // handler thread, not on the pool thread.
                HandlerUtil.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalBitmap != null) {
                            if (listener != null) {
                                listener.onSuccess(url, finalBitmap);
                            }
                        } else {
                            if (listener != null) {
                                if (finalException != null) {
                                    listener.onFailed(url, finalException);
                                } else {
                                    listener.onFailed(url, new Exception("download image exception"));
                                }
                            }
                        }
                    }
                });

                //在网络下载后将内容缓存下来
                if (bitmap != null && mImageCache != null) {
                    mImageCache.putBitmap(url, bitmap);
                }
            }
        });
    }

    /**
     * 下载文件到本地，带超时计时
     */
    public void downloadLocal(final String url, final String dir, final DownloadLocalListener listener) {
        // Counts 3000 ms in 1000 ms ticks. Each call keeps its own timer, so overlapping calls
        // never time one download with another's timer.
        final CountDownTimer timer = new CountDownTimer(COUNT_DOWN_TIME_OUT, COUNT_DOWN_INTERVAL);
        //开线程下载
        mExecutorsService.submit(new Runnable() {
            @Override
            public void run() {
                // The same timer started below is handed to the task. Each result arrives through
                // one of these two callbacks and is reposted to the handler thread.
                DownLoadTask.downloadLocalWithTimeOut(url, dir, timer, new DownLoadTask.DownLoadTaskListener() {
                    @Override
                    public void onSuccess(final String content) {
                        LogX.d("DownLoadTask", "callback onSuccess content: " + content);
                        HandlerUtil.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    // The string the task reports is passed on as the listener's
                                    // fileName argument.
                                    listener.onSuccess(url, content);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(final Exception e) {
                        LogX.d("DownLoadTask", "callback onFailed e: " + e.getMessage());
                        HandlerUtil.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onFailed(url, e);
                                }
                            }
                        });
                    }
                });
            }
        });

        // The timer starts on the calling thread right after submit, so time the job spends
        // waiting in the pool queue counts toward the timeout.
        timer.start();
    }

    /**
     * Receives each displayImage outcome. Failures carry the URL and a non-null exception.
     */
    public interface ImageLoadListener {

        void onSuccess(String url, Bitmap bitmap);

        void onFailed(String url, Exception e);
    }

    public interface DownloadLocalListener {
        void onSuccess(String url, String fileName);

        void onFailed(String url, Exception e);
    }
}
