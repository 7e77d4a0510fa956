/*
 * Base class for the app's activities. onCreate registers the activity in BaseApplication's list
 * of live activities and initialises the shared ImageLoader with a cache in the application's file
 * cache directory. It then runs the subclass hooks in a fixed order: setContentLayout,
 * dealLogicBeforeInitView, initView, dealLogicAfterInitView. onDestroy removes the activity from
 * that list again, and clicks on views that use the activity as their listener are passed to
 * onClickEvent. Helpers reuse one Toast and one ProgressDialog per activity. The two network
 * methods check connectivity before handing a request to the application.
 */
package com.zalsania.meilidapei.framework.activity;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.zalsania.meilidapei.framework.application.BaseApplication;
import com.zalsania.meilidapei.framework.network.HttpRequestAsyncTask;
import com.zalsania.meilidapei.framework.network.Request;
import com.zalsania.meilidapei.framework.network.WebServiceAsyncTask;
import com.zalsania.meilidapei.framework.sharedPreferences.SharedPrefHelper;
import com.zalsania.meilidapei.framework.util.NetUtil;
import com.zalsania.meilidapei.framework.util.StringUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;

/**
 * Activity基類
 *
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	/**自定义sp*/
	public SharedPrefHelper	sp;

	/**baseApplication*/
	public BaseApplication baseApplication;

	/**圆形等待框*/
	private ProgressDialog progressDialog;

	/** 资源 */
	protected Resources resources;

	/**
	 * 初始化界面
	 *
	 * */
	public abstract void initView();

	/**
	 * 界面initView之前处理逻辑
	 */
	public abstract void dealLogicBeforeInitView();

	/**
	 * 界面initView之后处理逻辑
	 */
	public abstract void dealLogicAfterInitView();

	/**
	 * 界面setContentView 布局设置
	 */
	public abstract void setContentLayout();
	
	/**
	 * One Toast per activity, created on first use and then reused, so a new message updates the
	 * shown toast instead of stacking a second one.
	 */
	private Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources 		= getResources();
		sp 				= SharedPrefHelper.getInstance();
		baseApplication = ((BaseApplication) getApplication());
		// Every created activity is registered here until it is destroyed.
		BaseApplication.unDestroyActivityList.add(this);

		File cacheDir = new File(baseApplication.getFileCacheDirectory());	//文件保存的目录
		
		// This runs on every activity creation. The memory cache is 2 MB (2 * 1024 * 1024 bytes)
		// and the disc cache 50 MB, capped at 100 files. Three loader threads run two steps below
		// normal priority, newest requests are served first (LIFO), and images kept in memory are
		// limited to screen width by 800 pixels.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
		.memoryCacheExtraOptions(getScreenWidth(), 800)
		.threadPoolSize(3)			// 线程池内加载的数量
		.threadPriority(Thread.NORM_PRIORITY-2)
		.denyCacheImageMultipleSizesInMemory()
		.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))  //可以缓存的内存大小
		.memoryCacheSize(2 * 1024 * 1024)
		.discCacheSize(50 * 1024 * 1024)
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.discCacheFileCount(100) //缓存的文件数量
		.discCache(new UnlimitedDiscCache(cacheDir)) //自定义缓存路径
		.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
		.imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
		.writeDebugLogs()
		.build();
		ImageLoader.getInstance().init(config);

		// The hooks run after the image loader is configured, so every hook can already load
		// images. setContentLayout runs first so the layout is in place before the other three.
		setContentLayout();
		dealLogicBeforeInitView();
		initView();
		dealLogicAfterInitView();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the add in onCreate, so the list holds only activities that are not yet
		// destroyed.
		BaseApplication.unDestroyActivityList.remove(this);
		super.onDestroy();
	}

	//获得屏幕的宽度
	public int getScreenWidth() {
		// Fills a fresh DisplayMetrics from the default display; widthPixels is the current width
		// in pixels.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		return screenWidth;
	}
	//获得屏幕的高度
	public int getScreenHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		return screenHeight;
	}

	/**
	 * When the shared toast exists, only its text and duration are swapped before it is shown
	 * again.
	 */
	public void showToast(String info) {
		if (toast == null) {
			toast = Toast.makeText(BaseActivity.this, info, Toast.LENGTH_SHORT);
		} else {
			toast.setText(info);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	public void showToastLong(String info) {
		if (toast == null) {
			toast = Toast.makeText(BaseActivity.this, info, Toast.LENGTH_LONG);
		} else {
			toast.setText(info);
			toast.setDuration(Toast.LENGTH_LONG);
		}
		toast.show();
	}

	public void showToast(int resId) {
		if (toast == null) {
			toast = Toast.makeText(BaseActivity.this, resId, Toast.LENGTH_SHORT);
		} else {
			toast.setText(resId);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	public void showToastLong(int resId) {
		if (toast == null) {
			toast = Toast.makeText(BaseActivity.this, resId, Toast.LENGTH_LONG);
		} else {
			toast.setText(resId);
			toast.setDuration(Toast.LENGTH_LONG);
		}
		toast.show();
	}

	//圆形进度条
	public void showProgressDialog(String msg) {
		// A dialog that is still showing is dismissed first, so at most one progress dialog is on
		// screen; an old dialog that is not showing is simply replaced.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = new ProgressDialog(BaseActivity.this);
		// A null or empty message leaves the dialog without text.
		if (!StringUtil.isNullOrEmpty(msg)) {
			progressDialog.setMessage(msg);
		}
		// show can throw BadTokenException when the activity window is no longer valid, for
		// example while the activity is finishing. The error is printed and no dialog appears.
		try {
			progressDialog.show();
		} catch (WindowManager.BadTokenException exception) {
			exception.printStackTrace();
		}
	}

	public void dismissProgressDialog() {
		// This does nothing when no dialog is showing; the field is cleared only after a dismiss.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/****
	 * onClick事件
	 *
	 * @param view
	 */
	public abstract void onClickEvent(View view);

	@Override
	public void onClick(View view) {
		onClickEvent(view);
	}

	/***
	 * 网络访问方法
	 *
	 * @param request
	 *            获取请求request
	 * @param l
	 *            完成请求异步通知
	 * 
	 **/
	public void getNetWorkDate(Request request, WebServiceAsyncTask.OnCompleteListener l) {
		// The request goes to the application only when a network device is available. Otherwise a
		// toast is shown and the listener is never called, so callers must not wait on it.
		if (NetUtil.isNetDeviceAvailable(BaseActivity.this)) {
			baseApplication.requestNetWork(request, l);
		} else {
			showToast("网络不可用，请检查网络连接!");
		}
	}
	
	/**
	 * 通过HTTP网络访问方法
	 * 
	 * @param request
	 * @param l
	 */
	public void getHttpNetWorkDate(Request request, HttpRequestAsyncTask.OnCompleteListener l){
		// Same check as getNetWorkDate, but the request goes to the application's HTTP path with
		// the HTTP task's listener type.
		if (NetUtil.isNetDeviceAvailable(BaseActivity.this)) {
			baseApplication.requestHttpNetWork(request, l);
		} else {
			showToast("网络不可用，请检查网络连接!");
		}
	}

}
