/*
 * Loads images by URL through three tiers. The in-memory cache answers synchronously, while misses
 * go to a fixed thread pool that tries the file cache and then the network. A bitmap found on a
 * worker is posted back through a Handler to the listener and written into both caches. taskMap
 * records URLs with a load in flight so the same URL is not fetched twice at once.
 */
package com.zalsania.meilidapei.framework.cacheimage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.zalsania.meilidapei.framework.log.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("HandlerLeak")
public class BitmapLoader {
	// 内存
	private BitmapMemoryCache mBitmapMemoryCache;
	// 文件
	private BitmapFileCache mBitmapFileCache;
	// 线程池
	private ExecutorService executorService;
	// 线程池的大小（默认值）
	private static final int DEFAULT_SIZE = 4;
	// 单例
	private static BitmapLoader mBitmapLoader = null;
	// 当前的任务
	private Map<String, String> taskMap;

	private BitmapLoader(Context context) {
		mBitmapMemoryCache = BitmapMemoryCache.getInstance(context);
		mBitmapFileCache = BitmapFileCache.getInstance();
		// 线程池大小按CPU核数计算
		int cpuNums = Runtime.getRuntime().availableProcessors();
		// Pool size is cores times DEFAULT_SIZE, e.g. 4 cores give 16 worker threads.
		executorService = Executors.newFixedThreadPool(cpuNums * DEFAULT_SIZE);
		taskMap = new ConcurrentHashMap<String, String>();
	}

	// 单例方法
	public static BitmapLoader getInstance(Context context) {
		// Built on the first call; later calls return the same loader whatever context they pass.
		if (mBitmapLoader == null) {
			mBitmapLoader = new BitmapLoader(context);
		}
		return mBitmapLoader;
	}

	// 从Url中加载图片
	public Bitmap loadBitmap(final String url, final OnBitmapLoadFinishedListener onBitmapLoadFinishedListener) {
		// A null or empty URL gets neither a bitmap nor a callback.
		if (url == null || url.equals("")) {
			LogUtil.log("图片地址为空");
			return null;
		}
		// 第一步：首先从内存中加载图片
		Bitmap bitmap = mBitmapMemoryCache.getBitmapFromCache(url);
		// Only a memory hit is returned directly; every other path returns null and may report
		// later through the listener.
		if (bitmap != null) {
			LogUtil.log("从缓存里面获取图\ufffd?");
			return bitmap;
		}
		LogUtil.log("缓存里面没有图片");
		// The Handler binds to the calling thread's Looper, so loadBitmap must be called on a
		// thread that has one, and the listener runs on that thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Bitmap bitmap = (Bitmap) msg.obj;
					if (onBitmapLoadFinishedListener != null) {
						onBitmapLoadFinishedListener.onBitmapLoadFinished(bitmap, url);
					}
					break;

				default:
					break;
				}

			};
		};
		// 第二步：从存储卡获取图片，先看当前的队列任务里面有没有，如果有，我们就不开去请求了
		if (bitmap == null && needCreateNewTask(url)) {
			// SD卡获取图片
			taskMap.put(url, url);
			// While a URL is in flight, a second call for it starts no task and its listener is
			// never called; only the first caller is notified.
			executorService.submit(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = loadFromFileCache(url);
					// 第三步:SD卡没有获取，从网络获取图片
					if (bitmap == null) {
						bitmap = BitmapHttpHelper.downloadBitmap(url);
					}
					// The task entry is removed before the outcome is handled, so after a failed
					// load the next call for that URL starts a new attempt.
					removeTaskFormMap(url);
					if (bitmap != null) {// 获取到图片
						// Posting before caching lets the listener get the image without waiting
						// for the file write.
						handler.sendMessage(handler.obtainMessage(1, bitmap));
						// 加载图片，并且缓存到内存和SD卡
						mBitmapMemoryCache.addBitmapToCache(url, bitmap);
						mBitmapFileCache.saveInputStreamToLocal(bitmap, url);
					} else {
						// On failure no message is sent, so the listener is not called at all.
						LogUtil.log("网络图片读取失败");
					}
				}
			});
		}
		return null;
	}

	// 从本地文件读取图片
	private Bitmap loadFromFileCache(String url) {
		// A file hit is also put into memory, so a later call for the same URL is answered
		// synchronously.
		Bitmap bitmap = mBitmapFileCache.getImage(url);
		if (bitmap != null) {
			LogUtil.log("从SD卡里面获取图\ufffd?");
			// 内存中bitmap
			mBitmapMemoryCache.addBitmapToCache(url, bitmap);
		} else {
			LogUtil.log("SD卡里面没有图\ufffd?----");
		}
		return bitmap;
	}

	// 图片刷新回调
	public interface OnBitmapLoadFinishedListener {
		void onBitmapLoadFinished(Bitmap bitmap, String url);

	}

	/**
	 * 删除Cache内的图片
	 */
	public void deleteImageCache(String key) {
		mBitmapMemoryCache.deleteBitmapFromCache(key);
		mBitmapFileCache.deleteImage(key);
	}

	/**
	 * 判断当前的任务队列里面是否有这个任务，如果没有，就重新创建新的任务，减少重复请求
	 */
	private boolean needCreateNewTask(String url) {
		boolean needCreateNewTask = true;
		if (url != null && isTasksContains(url)) {
			needCreateNewTask = false;
		}
		return needCreateNewTask;
	}
	
	
	/***
	 * 判断当前任务map是否已经包含这个Url
	 */
	private boolean isTasksContains(String url) {
		boolean isTasksContains = false;
		if (taskMap != null && taskMap.get(url) != null) {
			isTasksContains = true;
		}
		return isTasksContains;
	}

	/***
	 * 移除当前map任务
	 */
	private void removeTaskFormMap(String url) {
		if (url != null && taskMap != null && taskMap.get(url) != null) {
			taskMap.remove(url);
		}
	}

}
