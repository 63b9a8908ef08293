/*
 * Loads images for Android views by key (TAG plus an MD5 of the URL with a screen-width suffix),
 * looking first in an in-memory LruCache, then in a file on disk, and downloading only when
 * needed. A request that misses the cache registers its callback under the key; only the first
 * request for a key submits a LoaderImageThread to the shared pool, and later requests just add
 * callbacks. On a pool thread, run calls loadSync, then removes the callbacks and thread entry
 * under _lock and calls each callback with the result. recycleBitmap undoes a key: it recycles the
 * cached bitmap, flags any running loader and drops pending callbacks. The class also offers
 * rounded-corner and square-crop helpers and can delete the image folder.
 */
package netlib.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import netlib.util.ImageUtil;
import netlib.util.LibIOUtil;
import netlib.util.PhoneUtil;

public class AsyncTaskLoaderImage {

    /**
     * Single shared instance, created by the first getInstance call and replaced by clearCache.
     */
    private static AsyncTaskLoaderImage asyncTaskLoadImage = null;
    /**
     * Guards _callbacks and the cache reads and writes done inside loadSync and
     * getbitmapFromCache.
     */
    private final Object _lock;
    private final String MY_TAG = "AsyncTaskLoaderImage";
    private Context context;// 上下文的引用
    private MyThreadPool originalThreadPool;

    /**
     * The hash is appended to this path with no separator added, so the value works as a file-name
     * prefix.
     */
    private String imagePath = null;

    /**
     * Decode size used when no view size is known, as in the callback-only loadAsync.
     */
    public static final int DEFAULT_MAX_WIDTH = 320;
    public static final int DEFAULT_MAX_HEIGHT = 480;

    /**
     * 缓存队列,存放显示过的图片
     */
    public LruCache<String, Bitmap> _cache;

    /**
     * 回调集合,管理callbacks
     */
    private HashMap<String, List<BitmapImageCallback>> _callbacks;

    /**
     * 线程集合,管理加载线程
     */
    private Map<String, LoaderImageThread> threads;

    /**
     * 存放图片 URL 和对应的图片长度
     */
    private Map<String, String> urlMap;

    private AsyncTaskLoaderImage(Context context) {
        _lock = new Object();
        // Priority 11 is handed to PriorityThreadFactory and set on each pool thread.
        originalThreadPool = new MyThreadPool(11);


        // LruCache counts each entry's sizeOf result against this capacity, so the capacity and
        // getBitmapByteCount must use the same unit.
        int cacheSize = PhoneUtil.getCacheSize(context);
        _cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {

                return ImageUtil.getBitmapByteCount(value);
            }

        };
        this.context = context;
        _callbacks = new HashMap<String, List<BitmapImageCallback>>();
        threads = new ConcurrentHashMap<String, LoaderImageThread>();
        // Maps a URL to the decimal string of the file length from its last download; loadSync
        // compares it with f.length() to decide whether the disk copy is reusable.
        urlMap = new ConcurrentHashMap<String, String>();
        imagePath = LibIOUtil.getImagePath(context);
    }

    /**
     * Only the context passed on the first call is kept; contexts passed on later calls are
     * ignored.
     */
    public static synchronized AsyncTaskLoaderImage getInstance(Context context) {

        if (asyncTaskLoadImage == null)
            asyncTaskLoadImage = new AsyncTaskLoaderImage(context);
        return asyncTaskLoadImage;
    }

    /**
     * Returns the MD5 digest as hex, used both as the file name and as part of the cache key; if
     * MD5 is unavailable the URL itself is returned.
     */
    public static String getHash(String url) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(url.getBytes());
            url = new BigInteger(digest.digest()).toString(16);
        } catch (NoSuchAlgorithmException e) {
        }
        return url;
    }

    /**
     * 添加图片到缓存
     *
     * @param key
     * @param bitmap
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // Android's LruCache rejects null values, so null bitmaps are skipped here, and recycled
        // ones would be useless to store.
        if (bitmap != null && !bitmap.isRecycled()) {
            _cache.put(key, bitmap);
        }
    }

    /**
     * A recycled bitmap still in the cache is dropped and reported as a miss, so callers never
     * draw a recycled bitmap.
     */
    private Bitmap getbitmapFromCache(String key) {
        synchronized (_lock) {
            final Bitmap bitmap = _cache.get(key);
            if (bitmap != null && bitmap.isRecycled()) {
                _cache.remove(key);
                return null;
            }
            return bitmap;
        }
    }

    /**
     * 同步加载图片
     */
    private Bitmap loadSync(String TAG, String url, String hash, int width, int height, LoaderImageThread thread) {
        Bitmap bitmap = null;
        try {

            File cacheDir = null;
            File f = null;

            Log.i(MY_TAG, "url=" + url);

            // The key joins TAG and hash, so the same URL loaded under two TAGs is cached and
            // tracked twice.
            bitmap = getbitmapFromCache(TAG + hash);

            // The disk file path must match clearImg's choice of folder so cleared files are the
            // ones written here.
            if (imagePath == null) {
                cacheDir = context.getCacheDir();
                f = new File(cacheDir, hash);
            } else {
                f = new File(imagePath + hash);
            }

            if (bitmap != null) {
                return bitmap;
            }

            // The disk copy is decoded only when its length matches the recorded one; with no
            // record, ("2048").equals(null) is false, so the file is downloaded again even if
            // present.
            String recorded = urlMap.get(url);
            if (f.exists()) {
                if ((f.length() + "").equals(recorded)) {
                    bitmap = getBitmap(f.getAbsolutePath(), width, height);
                    if (bitmap == null)
                        f.delete();
                }
            }
            // 本地没有图片或者网络图片有改动,则重新下载图片
            if (!f.exists() || !(f.length() + "").equals(recorded)) {
                // 开始下载图片..
                long length = HttpClientUtil.downloadFile(url, f, context);

                // 存入集合
                urlMap.put(url, length + "");
            }

            // If recycleBitmap has flagged this thread, nothing is decoded or cached and the
            // method falls through to return null.
            if (thread != null && !thread.isInterrupted()) {

                if (f.exists() && bitmap == null) {
                    bitmap = getBitmap(f.getAbsolutePath(), width, height);
                    if (bitmap == null)
                        f.delete();
                }
                synchronized (_lock) {

                    // A null bitmap from a failed decode is skipped by addBitmapToMemoryCache and
                    // still returned.
                    addBitmapToMemoryCache(TAG + hash, bitmap);
                    return bitmap;
                }
            }
        } catch (Exception ex) {
            // On failure the caller gets whatever was decoded before the exception, often null.
            ex.printStackTrace();
            return bitmap;
        }

        return null;
    }

    public void loadAsync(String TAG, final String urlString,
                          final BitmapImageCallback callback) {
        // The suffix makes the key depend on screen width; recycleBitmap rebuilds the same string
        // so its hash matches.
        String url = urlString + "&type=" + PhoneUtil.getDisplayWidth(context)
                + "Id";
        if (url == null || url.equals(""))
            return;

        final String hash = getHash(url);

        Bitmap bitmap = getbitmapFromCache(TAG + hash);

        if (bitmap != null && !bitmap.isRecycled()) {
            if (callback != null)
                callback.onImageLoaded(bitmap, url);
        } else {

            synchronized (_lock) {

                // An existing list means a load for this key is already pending, so this callback
                // just waits on it.
                List<BitmapImageCallback> callbacks = _callbacks.get(TAG + hash);
                if (callbacks != null) {
                    if (callback != null) {
                        callbacks.add(callback);
                    }
                    return;
                }
                callbacks = new ArrayList<BitmapImageCallback>();
                if (callback != null) {
                    callbacks.add(callback);
                }
                _callbacks.put(TAG + hash, callbacks);

            }

            // This variant decodes at DEFAULT_MAX_WIDTH by DEFAULT_MAX_HEIGHT.
            LoaderImageThread loaderImageThread = new LoaderImageThread(TAG, url,
                    hash);
            // The threads check keeps at most one loader per key even if the callback list was
            // recreated.
            if (!threads.containsKey(TAG + hash)) {
                threads.put(TAG + hash, loaderImageThread);
                originalThreadPool.submit(threads.get(TAG + hash));
                Log.d("IMAGEURL", "URL:" + TAG + hash);
            }
        }
    }

    public void loadAsync(String TAG, String urlString,
                          final ImageView imageView, final BitmapImageCallback callback) {
        // Same flow as the callback-only loadAsync, but the decode size comes from the ImageView.
        final String url = urlString + "&type=" + PhoneUtil.getDisplayWidth(context)
                + "Id";
        // urlMap is emptied on every call, so recorded lengths last only until the next call.
        urlMap.clear();

        if (url == null || url.equals(""))
            return;

        final String hash = getHash(url);

        Bitmap bitmap = getbitmapFromCache(TAG + hash);

        if (bitmap != null && !bitmap.isRecycled()) {
            if (callback != null)
                callback.onImageLoaded(bitmap, url);
        } else {

            synchronized (_lock) {

                List<BitmapImageCallback> callbacks = _callbacks.get(TAG + hash);
                if (callbacks != null) {
                    if (callback != null) {
                        callbacks.add(callback);
                    }
                    return;
                }
                callbacks = new ArrayList<BitmapImageCallback>();
                if (callback != null) {
                    callbacks.add(callback);
                }
                _callbacks.put(TAG + hash, callbacks);

            }

            // A width of 0 means the view has not been laid out, so its real size is not yet
            // known.
            if (imageView.getWidth() > 0) {
                LoaderImageThread loaderImageThread = new LoaderImageThread(TAG, url,
                        hash, imageView.getWidth(), imageView.getHeight());
                if (!threads.containsKey(TAG + hash)) {
                    threads.put(TAG + hash, loaderImageThread);
                    originalThreadPool.submit(threads.get(TAG + hash));
                    Log.d("IMAGEURL", "URL:" + TAG + hash);
                }
            } else {
                // 控件尚未完成布局，等布局完成后按实际尺寸加载
                imageView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {
                                LoaderImageThread loaderImageThread = new LoaderImageThread(TAG, url,
                                        hash, imageView.getWidth(), imageView.getHeight());
                                if (!threads.containsKey(TAG + hash)) {
                                    threads.put(TAG + hash, loaderImageThread);
                                    originalThreadPool.submit(loaderImageThread);
                                    Log.d("IMAGEURL", "URL:" + TAG + hash);
                                }
                                // Removing the listener makes this run once; otherwise each later
                                // layout pass would try to submit again.
                                imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        });
            }
        }
    }

    /**
     * Decoding is delegated with the target size so large images can be scaled down to about the
     * view size.
     */
    private Bitmap getBitmap(String filePath, int reqWidth, int reqHeight) {
        return ImageUtil.getBitmapFromMedia(context, filePath, reqWidth, reqHeight);

    }

    /**
     * 把给定的图片添加圆角
     *
     * @param bitmap  原图
     * @param roundPx 圆角的x半径，-1 时取图片宽度
     * @param roundPy 圆角的y半径，-1 时取图片高度
     * @return
     */
    public Bitmap toRoundCorner(Bitmap bitmap, int roundPx, int roundPy) {
        // A null input gives null; ARGB_8888 is used because the corners need a transparent alpha
        // channel.
        Bitmap output = null;
        if (bitmap != null) {
            // 创建与所给图片宽、高相同的Bitmap对象
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final Paint paint = new Paint();
            Log.e("tag", "bitmap.getWidth() = " + bitmap.getWidth());
            Log.e("tag", "bitmap.getHeight() = " + bitmap.getHeight());
            final Rect rect = new Rect(0, 0, bitmap.getWidth(),
                    bitmap.getHeight());
            // 定义个矩形对象
            final RectF rectF = new RectF(rect);

            // With -1 for both on a 200x100 bitmap the radii are 200 and 100, the full width and
            // height.
            float rx = bitmap.getWidth();
            float ry = bitmap.getHeight();

            if (roundPx != -1) {
                rx = roundPx;
            }

            if (roundPy != -1) {
                ry = roundPy;
            }

            paint.setAntiAlias(true);
            // 以透明色清空画布
            canvas.drawARGB(0, 0, 0, 0);
            // 绘制圆角矩形
            canvas.drawRoundRect(rectF, rx, ry, paint);
            // SRC_IN keeps source pixels only where the rounded rectangle was drawn, so the
            // corners stay transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
        }
        return output;
    }

    /**
     * 截取正方形方法
     *
     * @return
     */
    public static Bitmap ImageCrop(Bitmap bitmap) {
        // For 400x300, wh is 300, retX is (400-300)/2 = 50 and retY is 0, taking the centred
        // 300x300 square.
        int w = bitmap.getWidth(); // 得到图片的宽，高
        int h = bitmap.getHeight();

        int wh = w > h ? h : w;// 裁切后所取的正方形区域边长

        int retX = w > h ? (w - h) / 2 : 0;//基于原图，取正方形左上角x坐标
        int retY = w > h ? 0 : (h - w) / 2;


        return Bitmap.createBitmap(bitmap, retX, retY, wh, wh, null, false);
    }

    public interface BitmapImageCallback {
        void onImageLoaded(Bitmap bitmap, String url);
    }

    /**
     * The pool calls run on its own worker thread, so this Thread object is never started itself;
     * isInterrupted reads the flag set by recycleBitmap, not the thread's interrupt status.
     */
    private class LoaderImageThread extends Thread {

        private String url;
        private String hash;
        private String TAG;
        private boolean isInterrupted;
        private int width = DEFAULT_MAX_WIDTH;//控件宽度
        private int height = DEFAULT_MAX_HEIGHT;//控件高度

        public LoaderImageThread(String TAG, String url, String hash) {
            this.url = url;
            this.hash = hash;
            this.TAG = TAG;
        }

        public LoaderImageThread(String TAG, String url, String hash, int width, int height) {
            this.url = url;
            this.hash = hash;
            this.TAG = TAG;
            this.width = width;
            this.height = height;
        }

        public void setInterrupted(boolean isInterrupted) {
            this.isInterrupted = isInterrupted;
        }

        @Override
        public boolean isInterrupted() {
            return isInterrupted;
        }

        @Override
        public void run() {
            try {
                Bitmap bitmap = loadSync(TAG, url, hash, width, height, this);
                List<BitmapImageCallback> callbacks = null;
                synchronized (_lock) {
                    // Both entries go in one locked step, so a later loadAsync for this key starts
                    // a fresh load instead of joining a finished one.
                    callbacks = _callbacks.remove(TAG + hash);
                    threads.remove(TAG + hash);
                }
                for (BitmapImageCallback callback : callbacks) {
                    // Once flagged, remaining callbacks are skipped and the unused bitmap is
                    // recycled to free its memory.
                    if (isInterrupted()) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        break;
                    }
                    callback.onImageLoaded(bitmap, url);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * urlStr must be the URL as given to loadAsync, before the suffix, so the computed key matches
     * the one used when loading.
     */
    public void recycleBitmap(String TAG, String urlStr) {
        if (!TextUtils.isEmpty(urlStr)) {
            String hash = getHash(urlStr + "&type=" + PhoneUtil.getDisplayWidth(context) + "Id");
            Bitmap bitmap = _cache.remove(TAG + hash);
            if (null != bitmap) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                    Log.i(MY_TAG, "recycleBitmap urlStr = " + urlStr+", hitCount="+_cache.hitCount() + ",evictionCount="+_cache.evictionCount() + ",size="+_cache.size());
                }
            }

            // Removing and flagging the loader makes loadSync skip caching and run stop
            // delivering.
            LoaderImageThread loaderImageThread = threads.remove(TAG + hash);
            if (null != loaderImageThread) {
                loaderImageThread.setInterrupted(true);
            }

            List<BitmapImageCallback> list;
            synchronized (_lock) {
                list = _callbacks.remove(TAG + hash);
            }
            if (null != list) {
                list.clear();
            }
        }
    }

    /**
     * Only the map's keys are used as URLs; its values are ignored.
     */
    public void recycleBitmaps(String TAG, Map<String, String> map) {
        if (null != map) {
            Set<Map.Entry<String, String>> set = map.entrySet();
            Iterator<Map.Entry<String, String>> it = set.iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                recycleBitmap(TAG, entry.getKey());
            }
        }
    }

    public void recycleBitmaps(String TAG, Collection<String> urlStrs) {
        if (null != urlStrs && !urlStrs.isEmpty()) {
            for (String imageUrl : urlStrs) {
                recycleBitmap(TAG, imageUrl);
            }
        }
    }

    /**
     * Clears and sets to null the loader map, callbacks and memory cache; evicted bitmaps are not
     * recycled and tasks already in the pool are not stopped.
     */
    public void releaseMemory() {
        threads.clear();
        threads = null;
        _callbacks.clear();
        _callbacks = null;
        _cache.evictAll();
        _cache = null;
    }

    /**
     * 删除缓存的图片文件并重建实例
     */
    public static boolean clearCache(Context context) {

        // Files are deleted before the new instance is built, so the fresh instance starts with
        // empty memory cache, callbacks and length records.
        boolean isSucc = clearImg(context);

        asyncTaskLoadImage = new AsyncTaskLoaderImage(context);

        return isSucc;

    }

    /**
     * When no image path is configured, the whole app cache directory is deleted, including
     * anything else stored there; a missing folder counts as success.
     */
    public static boolean clearImg(Context context) {
        String imagePath = LibIOUtil.getImagePath(context);
        if (imagePath == null) {
            imagePath = context.getCacheDir().getAbsolutePath();
        }

        if (LibIOUtil.isDirExist(imagePath)) {
            return LibIOUtil.deleteFolder(new File(imagePath));
        }

        return true;

    }

}
