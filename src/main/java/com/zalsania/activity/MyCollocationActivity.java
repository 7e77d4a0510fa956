/*
 * Shows "my collocations" as a three-column waterfall of pictures inside a horizontal slide-out
 * menu, loading one page at a time and checking for an app update. onCreate builds the menu first
 * and then the columns; the handler receives the network replies. Each page reply is appended to
 * mItemTotalList and drawn from mMinProductIndex, with each picture placed in the column that is
 * currently shortest. When scrolling stops, each image's stored column offset and height are
 * compared with the visible area, so images outside it are dropped and images inside it are
 * downloaded again. mIsRequest stays false from sending a page request until the handler gets a
 * success or failure reply, so only one page request runs at a time.
 */
package com.zalsania.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsania.adapter.MenuListAdapter;
import com.zalsania.model.Items;
import com.zalsania.net.execution.NetWorkUtils;
import com.zalsania.net.execution.VersionExec;
import com.zalsania.util.DownLoadService;
import com.zalsania.util.Logger;
import com.zalsania.util.SharedPreferenceUtils;
import com.zalsania.util.SizeCallBackForMenu;
import com.zalsania.util.Tools;
import com.zalsania.view.MenuHorizontalScrollView;
import com.zalsania.view.PhotoWallImageView;
import com.zalsania.view.WaterFallScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的搭配
 */
public class MyCollocationActivity extends Activity {

	private static final String TAG = MyCollocationActivity.class
			.getSimpleName();

	/**
	 * Used as the context for toasts, dialogs, intents and preference access, including from the
	 * anonymous listeners and the handler.
	 */
	private Context mContext = this;

	private TextView mTitleTextView;

	/**
	 * 瀑布流滚动视图
	 */
	private WaterFallScrollView mWaterFallScrollView;

	/**
	 * 瀑布流布局外层框架容器
	 */
	private LinearLayout mWaterFallContainer = null;

	/**
	 * 瀑布流中放入多少列
	 */
	private int column_count = 3;

	/**
	 * 每页搭配数目
	 */
	private int mPageItemCount = 15;

	/**
	 * 是否允许发起新的请求(请求返回前为false)
	 */
	private boolean mIsRequest = true;

	/**
	 * 页码数(控制页数)
	 */
	private int mPageNum = 1;

	/**
	 * 下一次添加商品的起始下标
	 */
	private int mMinProductIndex = 0;

	/**
	 * 每列当前的高度
	 */
	private long[] mColumnHeightArray = new long[column_count];

	/**
	 * 我的搭配列表搭配数据源
	 */
	private ArrayList<Items> mItemTotalList = new ArrayList<Items>();

	private NetWorkUtils mNetWorkUtils = new NetWorkUtils();

	/**
	 * 保存或者获取个人信息
	 */
	private SharedPreferenceUtils mSharedPreferenceUtils = new SharedPreferenceUtils();

	private VersionExec mVersionExec = new VersionExec();

	/**
	 * 依次渲染每列框架(列框架)
	 */
	private ArrayList<LinearLayout> mProductLinearLayoutList;

	/**
	 * 全局application对象
	 */
	private MainApplication mApplication = null;

	/**
	 * 数据刷新进度条
	 */
	private RelativeLayout mProgressRelativeLayout = null;

	/**
	 * 瀑布流底部加载进度条
	 */
	private RelativeLayout mWaterFallProgressRelativeLayout = null;

	/**
	 * 抽屉式菜单栏
	 */
	private MenuHorizontalScrollView mMenuHorizontalScrollView = null;
	
	private View mLeftView = null;
	
	private View mRightView = null;

	/**
	 * 右侧视图背景图
	 */
	private ImageView mRightViewBackground = null;
	
	private int mScreenWidth;

	private LayoutInflater mLayoutInflater;

	private Display mDisplay;

	/**
	 * Scales from 1.0 to 1.2 around the view's centre, because both pivots are 0.5 relative to the
	 * view itself.
	 */
	private ScaleAnimation mScaleAnimation = new ScaleAnimation(1.0f, 1.2f,
			1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
			Animation.RELATIVE_TO_SELF, 0.5f);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MobclickAgent.onError(this);
		
		mLayoutInflater = LayoutInflater.from(this);
		// The welcome layout becomes the content view, so the later findViewById calls for
		// mScrollView and lvMenu look inside it, while the page's own views are found through
		// mRightView.
		mLeftView = mLayoutInflater.inflate(R.layout.welcome, null);
		setContentView(mLeftView);
		
		if (mApplication == null) {
			mApplication = (MainApplication) mContext.getApplicationContext();
		}
		mApplication.addActivity(this);
		
		// This replaces the inflater set above, and initMenu uses it to inflate the right-hand
		// page.
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mDisplay = getWindowManager().getDefaultDisplay();
		mScreenWidth = mDisplay.getWidth();
		// For example, a 1080px wide screen with 3 columns gives itemWidth = 360.
		itemWidth = mScreenWidth / column_count;

		// 初始化列布局的高度(默认为-1)
		for (int i = 0; i < column_count; i++) {
			mColumnHeightArray[i] = -1;
		}

		// 初始化版本数据
		initVersionData();

		// 初始化抽屉式菜单
		initMenu();

		// 初始化布局数据
		initView();

		// 显示加载进度条
		mProgressRelativeLayout.setVisibility(View.VISIBLE);
		mWaterFallProgressRelativeLayout.setVisibility(View.GONE);

		// 初始化加载数据
		initData();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// 用于帮助开发者统计用户在Activity中停留时长的方法。
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// 用于帮助开发者统计用户在Activity中停留时长的方法。
		MobclickAgent.onPause(this);
		
	}

	/**
	 * 初始化抽屉式菜单
	 */
	public void initMenu() {
		
		mRightView = mLayoutInflater.inflate(
				R.layout.my_collocation_activity, null);
		
		mRightViewBackground = (ImageView) mRightView.findViewById(R.id.zhuangtai);
		
		final Button mActionButton = (Button) mRightView.findViewById(R.id.btn_menu);

		// 打开抽屉菜单栏功能(按钮逻辑)
		mActionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mRightViewBackground.setVisibility(View.VISIBLE);
				mTitleTextView.setVisibility(View.VISIBLE);
				// The title and background are made visible before the slide, so the button always
				// reveals them; the right-click callback below hides them again when isRight is
				// true.
				mMenuHorizontalScrollView.triggerHorizontalAction();
				
				
			}
		});

		mMenuHorizontalScrollView = (MenuHorizontalScrollView) findViewById(R.id.mScrollView);
		
		mMenuHorizontalScrollView.setScreenWidth(mScreenWidth);
		
		Logger.d(TAG, "display width:" + mDisplay.getWidth() + " height:"
				+ mDisplay.getHeight());
		
		mMenuHorizontalScrollView
				.setOnMenuHorizontalScrollViewRightClick(new MenuHorizontalScrollView.OnMenuHorizontalScrollViewRightClick() {
					
					@Override
					public void onClick(boolean isRight) {
						
						Logger.d(TAG, "isRight:" + isRight);
						
						if (isRight) {
							mRightViewBackground.setVisibility(View.INVISIBLE);
							mTitleTextView.setVisibility(View.INVISIBLE);
						} else {
							mRightViewBackground.setVisibility(View.VISIBLE);
							mTitleTextView.setVisibility(View.VISIBLE);
						}

					}
				});
		
		
		mMenuHorizontalScrollView.setOnTouchListener(
				new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {

						int action = event.getAction();

						switch (action) {
						case MotionEvent.ACTION_DOWN:
							mRightViewBackground.setVisibility(View.VISIBLE);
							mTitleTextView.setVisibility(View.VISIBLE);
							break;
						}
						
						// Returning false leaves the event unconsumed, so the scroll view still
						// handles its own dragging after the title is made visible.
						return false;
					}
				});
		
		// A transparent blank view fills the first slot of the scroll view, and the real page is
		// the second child.
		View leftView = new View(this);
        
        leftView.setBackgroundColor(Color.TRANSPARENT);
        
        View[] children 
        = new View[] { leftView, mRightView };
		
        SizeCallBackForMenu sizeCallBackForMenunew = new SizeCallBackForMenu(mActionButton, mScreenWidth);
        
        mMenuHorizontalScrollView.initViews(children, sizeCallBackForMenunew, mLeftView);
        mMenuHorizontalScrollView.setActionButton(mActionButton);

	}

	/**
	 * Column width in pixels, set in onCreate; AddImage subtracts the 4dp column padding on each
	 * side from it.
	 */
	private int itemWidth;
	/**
	 * 初始化布局
	 */
	private void initView() {
		
		mTitleTextView = (TextView) mRightView.findViewById(R.id.tvTitle);
		mProgressRelativeLayout = (RelativeLayout) mRightView.findViewById(R.id.rlLoading);
		mWaterFallProgressRelativeLayout = (RelativeLayout) mRightView.findViewById(R.id.rlWaterFallLoading);
		
		ListView listView = (ListView) findViewById(R.id.lvMenu);
		MenuListAdapter mMenuListAdapter = new MenuListAdapter(this, MenuListAdapter.MY_COLLOCATION);
		listView.setAdapter(mMenuListAdapter);

		// 瀑布流布局完毕跟我的搭配整体关联
		mWaterFallScrollView = (WaterFallScrollView) mRightView.findViewById(R.id.svWaterFall);

		// The return value is not used.
		mWaterFallScrollView.getView();

		/**
		 * SetOnScrollListener:滚动从瀑布流上部滑道瀑布流底部进入的回调方法
		 */
		mWaterFallScrollView.setOnScrollListener(new WaterFallScrollView.OnScrollListener() {

			@Override
			public void onTop() {
				Log.d("LazyScroll", "Scroll to top");
			}

			@Override
			public void onScroll() {
				Log.d("LazyScroll", "Scroll");
			}

			@Override
			public void onBottom() {
				// 第一次加载数据之后，重新刷新列表，而且防止因为网络请求数据还没有返回而引发的多次网络请求
				if (mIsRequest) {
					mPageNum++;
					mProgressRelativeLayout.setVisibility(View.GONE);
					// The small bottom loader is shown instead of the full-screen one, because
					// earlier pages stay on screen.
					mWaterFallProgressRelativeLayout
							.setVisibility(View.VISIBLE);
					initData();
				}
			}

			@Override
			public void onAutoScroll(int l, int t, int oldl, int oldt) {
			}

			@Override
			public void onScrollStop(WaterFallScrollView waterFallScrollView, int y) {
				managerWaterFallScrollView(waterFallScrollView, y);
			}

		});

		/**
		 * 开始动态渲染框架容器布局
		 */
		// 我的搭配主要数据来源，总框架
		mWaterFallContainer = (LinearLayout) mRightView.findViewById(R.id.llWaterfallContainer);
		mWaterFallContainer.removeAllViews();

		mProductLinearLayoutList = new ArrayList<LinearLayout>();

		// 由 column_count 数据控制列数
		for (int i = 0; i < column_count; i++) {

			LinearLayout itemLayout = new LinearLayout(this);

			LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

			itemLayout.setPadding(Tools.dip2px(this, 4), Tools.dip2px(this, 4),
					Tools.dip2px(this, 4), Tools.dip2px(this, 4));

			// 由于后面都是在下一层渲染所有此处方向是竖直方向
			itemLayout.setOrientation(LinearLayout.VERTICAL);

			itemLayout.setLayoutParams(itemParam);

			mProductLinearLayoutList.add(itemLayout);

			mWaterFallContainer.addView(itemLayout);

		}

	}

	public void managerWaterFallScrollView(WaterFallScrollView waterFallScrollView, int y) {
		
		// r is filled with the container's visible area in its own coordinates, which are the same
		// coordinates as the column offsets stored by AddImage.
		Rect r = new Rect();
		
		// 获取在当前窗口内的绘图区域
		mWaterFallContainer.getLocalVisibleRect(r);


		int top = r.top;
		int bottom = r.bottom;

		if (mItemTotalList != null && mItemTotalList.size() > 0) {

			for (int i = 0; i < mItemTotalList.size(); i++) {

				Items item = mItemTotalList.get(i);

				if (item != null) {

					long absoult_height = item.getImageColumnHeight();
					
					ImageView photoWallImageView = item.getImageView();
					
					String url = item.getPicUrl();
					
					long real_height = item.getImageRealHeight();

					Logger.d(TAG, "top:" + top + " absoult_height:"
							+ absoult_height + " real:"
							+ (absoult_height + real_height) + " bottom:"
							+ bottom);
					
					if (photoWallImageView != null) {
						
						// 可见区域内的图片未加载则加载，不可见的图片释放
						if ((absoult_height < top)
								&& (absoult_height + real_height <= bottom)
								&& (absoult_height + real_height > top)
								|| (absoult_height >= top)
								&& (absoult_height + real_height <= bottom)
								|| (absoult_height >= top)
								&& (absoult_height < bottom)
								&& (absoult_height + real_height >= bottom)
								|| (absoult_height <= top)
								&& (absoult_height + real_height >= bottom)) {
							
							Drawable drawable = photoWallImageView.getDrawable();
							
							// Only pictures without a drawable are downloaded, so scrolling within
							// already loaded pictures starts no new downloads.
							if (drawable == null) {
								mApplication.getImageDownloader().download(url,
										photoWallImageView, 0);
							}
							
						} else {
							// Pictures outside the visible band lose their drawable, so only the
							// pictures near the screen keep their images in memory.
							photoWallImageView.setImageDrawable(null);
						}
						
					}

				}

			}

		}

		waterFallScrollView.getScrollY();
		waterFallScrollView.getTotalVerticalScrollRange();

	}

	public MenuHorizontalScrollView getScrollView() {
		return mMenuHorizontalScrollView;
	}

	/**
	 * 请求瀑布流网络数据,rid未设定时默认为1
	 */
	private void initData() {

		// The flag stays false until the handler receives what 5 or 6.
		mIsRequest = false;
		int rid = mSharedPreferenceUtils.getRID(mContext);
		// A stored RID of 0 is treated as unset and is replaced by 1.
		if (rid == 0) {
			rid = 1;
		}
		Logger.d(TAG, "rid:" + rid);
		mNetWorkUtils.execGetItemListByRID(mHandler, rid, mPageNum);

	}

	/**
	 * 检查软件版本更新
	 */
	private void initVersionData() {

		boolean isUpdateVersion = mSharedPreferenceUtils
				.getIsUpdateVersion(mContext);

		if (isUpdateVersion) {

			String channelCode = mApplication.getChannelCode(this);

			// The reply comes back to mHandler as what 10 and is handled by checkVersion.
			mVersionExec.execServerVersion(mHandler, channelCode);

			// 请求后将更新标识置为false
			mSharedPreferenceUtils.setIsUpdateVersion(mContext, false);

		}

	}

	/**
	 * 获取网络请求得到的数据，渲染每个框架(mWaterFallContainer,mProductLinearLayoutList)
	 */
	private void AddItemToContainer(List<Items> productTotalList) {

		int j = 0;

		int pageIndex = mPageNum;
		int pageCount = mPageItemCount;

		if (productTotalList != null && productTotalList.size() > 0) {

			int productCount = productTotalList.size();

			// Only indices below mPageNum × mPageItemCount are drawn in one pass. For example, on
			// page 2 with 30 items, indices 15 to 29 are drawn.
			int maxProductIndex = pageIndex * pageCount;

			// j为列计数
			for (int i = mMinProductIndex; i < maxProductIndex
					&& i < productCount; i++) {

				if (j >= column_count) {
					j = 0;
				}
				j++;

				Items items = productTotalList.get(i);

				if (items != null) {
					
					// i is also used to index mItemTotalList in AddImage, so this index must match
					// that list; it does because the handler passes mItemTotalList itself.
					AddImage(items, i);
					
				}

			}

			if (pageIndex == 0) {
				productCount = 0;
			}

			// The next pass starts at the current list size, so each reply draws only the items
			// appended since the last one.
			mMinProductIndex = productCount;

		}

	}

	/**
	 * 渲染每个框架(我的搭配)
	 * 
	 * @param items
	 * 
	 * @param i
	 */
	private void AddImage(Items items, int i) {

		/**
		 * 开始渲染单个搭配框架
		 */
		// 布局显示
		RelativeLayout productItemRelativeLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.my_collocation_main_list_item, null);

		PhotoWallImageView productImageView = (PhotoWallImageView) productItemRelativeLayout.findViewById(R.id.imgPhotoWall);

		int originalWidth = items.getImageWidth(); // 图片原始宽度
		int originalHeight = items.getImageHeight();// 图片原始高度

		// For example, an itemWidth of 360 minus 8dp (16px at density 2) gives a width of 344, and
		// a 600×900 picture then gets a height of 344×900/600 = 516 after integer division.
		int width = itemWidth - Tools.dip2px(getApplicationContext(), 8);

		// Items whose width is 0 or less are never placed, never measured and never get an
		// ImageView, so the visibility pass skips them.
		if (originalWidth > 0) {

			int height = (width * originalHeight) / originalWidth;

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, height);

			param.setMargins(0, 0, 0, Tools.dip2px(getApplicationContext(), 4));

			productItemRelativeLayout.setLayoutParams(param);

			productImageView.setImageViewSize(width, height);

			productImageView.setItem(items);

			loadImageView(productImageView, items);

			// 每次添加一项需要在每列(mProductLinearLayoutList)添加一个
			int minColumnHeightIndex = getMinValue(mColumnHeightArray);

			mProductLinearLayoutList.get(minColumnHeightIndex).addView(productItemRelativeLayout);

			mItemTotalList.get(i).setImageRealHeight(height);
			// The stored offset is the column height before this picture is added, and it marks
			// where the picture's top sits for the visibility test in managerWaterFallScrollView.
			mItemTotalList.get(i).setImageColumnHeight(mColumnHeightArray[minColumnHeightIndex]);
			mItemTotalList.get(i).setImageView(productImageView);

			// 刷新每列高度
			mColumnHeightArray[minColumnHeightIndex] += Tools.dip2px(mContext, 4) + height;

		}

	}

	public void loadImageView(PhotoWallImageView photoWallImageView, Items item) {

		String url = item.getPicUrl();
		mApplication.getImageDownloader().download(url, photoWallImageView, 0);

		// 点击商品跳转到商品详情页
		photoWallImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext, ProductDetailActivity.class);

				// The detail page receives both the clicked id and the whole loaded list.
				intent.putExtra("item_id", item.getItemId());

				intent.putExtra("item_list", mItemTotalList);

				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

				startActivity(intent);
				

				Logger.d(TAG, "ItemId:" + item.getItemId() + " width:"
						+ item.getImageWidth() + " height:" + item.getImageHeight());

			}
		});

	}

	/**
	 * 找出数组内部最小值的下标
	 * 
	 * @param array
	 * @return 最小值的下标
	 */
	private int getMinValue(long[] array) {
		int m = 0;
		int length = array.length;
		for (int i = 0; i < length; i++) {
			// Because the test is strict, the lowest index wins a tie, which gives the
			// left-to-right fill order while the columns are equal.
			if (array[i] < array[m]) {
				m = i;
			}
		}
		return m;
	}

	/**
	 * 检查版本是否需要更新
	 */
	public void checkVersion(String localVersion, String serverVersion, String downloadPath) {

		// 本地版本与服务器版本不同时
		if (localVersion != null && serverVersion != null && !localVersion.equals("")
				&& !serverVersion.equals("") && !localVersion.equals(serverVersion)) {

			boolean isUpgrade = isUpgrade(localVersion, serverVersion);

			if (isUpgrade) {
				showUpdateDialog(serverVersion, downloadPath);
			}

		}

	}

	/**
	 * 判断是否有更新
	 * 
	 * @param localVersion
	 * @param serverVersion
	 * @return
	 */
	private boolean isUpgrade(String localVersion, String serverVersion) {

		boolean isUpgrade = false;

		String[] localVersionArray = localVersion.split("[.]");
		String[] sererVersionArray = serverVersion.split("[.]");

		// Segments are compared as numbers, so "1.10" is newer than "1.9". A server version of
		// "1.2.1" against a local "1.2" counts the missing local segment as 0 and returns true,
		// while extra local segments beyond the server's length are never read. A non-numeric
		// segment makes Integer.valueOf throw NumberFormatException.
		for (int i = 0; i < sererVersionArray.length; i++) {

			// 本地版本号位数较少时缺少的位按0处理
			int localVersionNumber = i < localVersionArray.length ? Integer.valueOf(localVersionArray[i]) : 0;
			int serverVersionNumber = Integer.valueOf(sererVersionArray[i]);

			if (serverVersionNumber > localVersionNumber) {
				isUpgrade = true;
				break;
			} else if (serverVersionNumber < localVersionNumber) {
				isUpgrade = false;
				break;
			}

		}

		return isUpgrade;

	}

	/**
	 * 更新软件弹出dialog
	 * 
	 * @param serverVersion
	 * @param downloadPath
	 */
	public void showUpdateDialog(String serverVersion, final String downloadPath) {

		try {

			StringBuffer sb = new StringBuffer();
			sb.append("当前版本:");
			sb.append(Tools.getVersion(this) + "\n");
			sb.append("发现新版本");
			sb.append(serverVersion + "\n");
			sb.append("是否立即更新?");
			Dialog dialog = new AlertDialog.Builder(mContext)
					.setTitle("软件更新")
					.setMessage(sb.toString())
					// 设置内容
					.setPositiveButton("更新",// 设置确定按钮
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Toast.makeText(mContext, "正在下载中...",
											Toast.LENGTH_LONG).show();
									Intent intent = new Intent(mContext,
											DownLoadService.class);
									intent.putExtra("url", downloadPath);
									startService(intent);
								}

							})
					.setNegativeButton("暂不更新",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// A delayed empty message with what 0 reaches the default
									// branch of the handler, which only hides both progress
									// layouts.
									mHandler.sendEmptyMessageDelayed(0, 3000);
								}
							}).create();// 创建
			// 显示对话框
			dialog.show();

		} catch (Exception e) {
		}

	}

	/**
	 * 网络请求返回状态入口
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			// 网络请求成功
			case 5:
				Bundle itemListBundle = msg.getData();
				if (itemListBundle != null) {

					List<Items> itemList = itemListBundle
							.getParcelableArrayList("item_list");

					if (itemList != null && itemList.size() > 0) {

						Logger.d(TAG, "begin:" + System.currentTimeMillis());
						
						// New items are appended before drawing, so the list keeps every page, and
						// AddItemToContainer draws from mMinProductIndex onward.
						mItemTotalList.addAll(itemList);
						AddItemToContainer(mItemTotalList);
						
						Logger.d(TAG, "end:" + System.currentTimeMillis());
						
					} else {
						// An empty page shows a toast but still resets mIsRequest below, so
						// reaching the bottom again asks for the next page number.
						Toast.makeText(mContext, "没有了", Toast.LENGTH_SHORT)
								.show();
					}

				} else {
					Toast.makeText(mContext, "数据异常,请尝试重新加载该界面!",
							Toast.LENGTH_SHORT).show();
				}

				// 消除加载进度框
				mProgressRelativeLayout.setVisibility(View.GONE);
				mWaterFallProgressRelativeLayout.setVisibility(View.GONE);

				// 反复请求判别(每次请求数据之后标识置为true)
				mIsRequest = true;

				break;

			// 网络请求成功获取版本号
			case 10:

				Bundle versionBundle = msg.getData();
				if (versionBundle != null) {
					String localVersion = Tools.getVersion(mContext);
					String serverVersion = versionBundle.getString("server_version_code");
					String downloadPath = versionBundle.getString("server_version_down_path");
					checkVersion(localVersion, serverVersion, downloadPath);
				}

				break;
				
			// 网络请求失败
			case 6:

				Toast.makeText(mContext, "获取数据失败!", Toast.LENGTH_SHORT).show();

				mProgressRelativeLayout.setVisibility(View.GONE);
				mWaterFallProgressRelativeLayout.setVisibility(View.GONE);

				// 请求失败后同样允许再次请求
				mIsRequest = true;

				break;

			// Replies with what 14 change nothing, including the progress layouts.
			case 14:
				break;
				
			default:

				mProgressRelativeLayout.setVisibility(View.GONE);
				mWaterFallProgressRelativeLayout.setVisibility(View.GONE);

				break;

			}

		}
	};

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onBackPressed() {

		// When the static menuOut flag is set, back exits through the application object;
		// otherwise it slides the menu with the same action as the menu button.
		if (MenuHorizontalScrollView.menuOut) {
			mApplication.exit(mContext);
		} else {
			mMenuHorizontalScrollView.triggerHorizontalAction();
		}

	}

}
