/*
 * Two-level in-memory bitmap cache shared through static fields. An LruCache bounded by bytes
 * holds strong references, and any bitmap it drops or replaces moves into a small access-ordered
 * map of soft references. Lookups check the LRU first and promote a still-live soft entry back
 * into it.
 */
package com.zalsania.meilidapei.framework.cacheimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/*
* 内存Cache：主要是从内存里面加载bitmap ,用于高速滚动
*			  使用SoftReference避免OOM
*/
public class BitmapMemoryCache {

	// 支持高效率、高并发的一级缓存
	private static LruCache<String, Bitmap> mBitmapLruCache;

	/**
	 * 二级缓存,当一级缓存满了之后会存入二级缓存<br>
	 */
	private static ConcurrentHashMap<String, SoftReference<Bitmap>> mBitmapLevelTwoCache;

	/**
	 * 二级缓存的容量<br>
	 */
	private static final int SOFT_CACHE_SIZE = 10;

	/**
	 * 单例
	 */
	private static BitmapMemoryCache mBitmapMemoryCache;

	private BitmapMemoryCache(Context context) {
		// maxMemory is cast to int and a quarter of it becomes the LRU budget in bytes, e.g. a 64
		// MB heap gives about 16 MB of bitmaps.
		final int memClass = (int) Runtime.getRuntime().maxMemory();
		final int cacheSize = memClass / 4;
		mBitmapLruCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
				// Runs for evictions and also for replacements and explicit removes, so every
				// bitmap leaving the LRU lands in the soft map; a real delete must therefore clear
				// the soft map afterwards.
				if (oldValue != null) {
					mSoftCache.put(key, new SoftReference<Bitmap>(oldValue));
				}
			}

			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Weight is bytes per row times rows, e.g. a 100x100 ARGB_8888 bitmap counts
				// 400*100 = 40000 bytes against the budget.
				int byteCounts = 0;
				if (null != value)
					byteCounts = value.getRowBytes() * value.getHeight();
				return byteCounts;
			}
		};
		mBitmapLevelTwoCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(SOFT_CACHE_SIZE);
		mSoftCache = Collections.synchronizedMap(new LinkedHashMap<String, SoftReference<Bitmap>>(INITIAL_CAPACITY, LOAD_FACTOR, ACCESS_ORDER) {
			private static final long serialVersionUID = 2406059856486492039L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest) {
				// With access order this keeps at most SOFT_CACHE_SIZE entries: inserting an 11th
				// drops the one least recently read or written.
				return size() > SOFT_CACHE_SIZE;
			}
		});
	}

	/**
	 * 获取内存
	 */
	public static BitmapMemoryCache getInstance(Context context) {
		// Created on the first call; contexts passed on later calls are not used.
		if (mBitmapMemoryCache == null) {
			mBitmapMemoryCache = new BitmapMemoryCache(context);
		}
		return mBitmapMemoryCache;
	}

	/**
	 * 从缓存中获取图片<br>
	 */
	public Bitmap getBitmapFromCache(String url) {
		Bitmap bitmap = null;

		if (!TextUtils.isEmpty(url)) {
			// 先从一级缓存中获取
			try {
				bitmap = mBitmapLruCache.get(url);
			} catch (OutOfMemoryError e) {
				// 发现内存一级缓存溢出没有办法,只能捕获下,下面会从二级缓存获取,如果二级缓存获取到,会重新放到一级缓存
				e.printStackTrace();
			}
		}

		if (bitmap == null && !TextUtils.isEmpty(url)) {
			// 如果一级缓存中获取不到，如果二级缓存中获取到，把二级缓存中的内容移动到一级缓存中
			SoftReference<Bitmap> bitmapReference = mSoftCache.get(url);
			if (bitmapReference != null) {
				try {
					// The referent may already have been collected by the GC, giving null.
					bitmap = bitmapReference.get();
					// Putting the bitmap back into the LRU may push other bitmaps into the soft
					// map, while this entry is removed from the soft map so it lives in one level
					// only.
					if (bitmap != null) {
						// 将最常用的内容放到一级缓存中
						mBitmapLruCache.put(url, bitmap);
						mSoftCache.remove(url);
					} else {
						// 软引用已经被gc回收
						mSoftCache.remove(url);
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}
		}

		return bitmap;
	}

	/**
	 * 将图片加入到缓存<br>
	 */
	public void addBitmapToCache(String url, Bitmap bitmap) {
		if (null != bitmap) {
			// 先暂且都放到一级缓存中，当一级缓存快要满的时候把部分最近没有使用的内容放到二级缓存中 ，放到二级缓存中，就不一定不回收了
			// 有一个地方，SoftReference也有不好的地方就是防止不被回收的bitmap够多了，容易引起OOM，所以这里控制一下
			mBitmapLruCache.put(url, bitmap);
		}
	}

	/**
	 * 根据指定KEY清空缓存
	 */
	public void deleteBitmapFromCache(String url) {
		// The LRU remove triggers entryRemoved, which copies the bitmap into the soft map, so the
		// soft remove has to come second.
		mBitmapLruCache.remove(url);
		mSoftCache.remove(url);
	}

	/**
	 * 清空缓存
	 */
	public void clearCache() {
		// Same order as deleteBitmapFromCache: evictAll pushes every entry into the soft map
		// before clear empties it.
		mBitmapLruCache.evictAll();
		mSoftCache.clear();
	}

	/**
	 * 缓存容量，负载因子为0.75，按访问顺序排序，超出容量时移除最久未使用的<br>
	 */
	private static Map<String, SoftReference<Bitmap>> mSoftCache;

	/* 以下为LinkedHashMap的初试化参数值 */
	private static final int INITIAL_CAPACITY = 16;
	private static final float LOAD_FACTOR = 0.75f;
	private static final boolean ACCESS_ORDER = true;

}
