/*
 * Shows products for a style id as a three-column waterfall of images inside a horizontal menu
 * scroll view, fetched one page at a time. onCreate wires the menu, the content views and the
 * style popup, then initData requests page mPageNum, and results arrive on mHandler as message 5
 * or 6. Case 5 appends to mItemTotalList, and AddItemToContainer places only the new items, each
 * in the shortest column via AddImage. Reaching the bottom requests the next page once, guarded by
 * mRepeatRequest, and a scroll stop loads images in the visible band and clears the rest. Choosing
 * a style resets all paging state and starts again at page 1.
 */
package com.zalsania.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kyview.AdViewLayout;
import com.zalsania.adapter.MenuListAdapter;
import com.zalsania.model.Items;
import com.zalsania.net.execution.NetWorkUtils;
import com.zalsania.util.Logger;
import com.zalsania.util.SharedPreferenceUtils;
import com.zalsania.util.SizeCallBackForMenu;
import com.zalsania.util.Tools;
import com.zalsania.view.MenuHorizontalScrollView;
import com.zalsania.view.MenuHorizontalScrollView.OnMenuHorizontalScrollViewRightClick;
import com.zalsania.view.PhotoWallImageView;
import com.zalsania.view.WaterFallScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AmoyCollocationActivity extends Activity {

	private static final String TAG = AmoyCollocationActivity.class
			.getSimpleName();
	private Context mContext = AmoyCollocationActivity.this;

	private int mScreenWidth;

	private WaterFallScrollView mWaterFallScrollView;
	private LinearLayout mWaterFallContainer = null;

	/**
	 * Drives itemWidth, the size of mColumnHeightArray and how many column layouts
	 * initContainerView builds; the array is declared after this field, so it picks up the same
	 * count.
	 */
	private int column_count = 3;
	/**
	 * Items per page, used by AddItemToContainer to cap which indexes of the accumulated list one
	 * call may place.
	 */
	private int mPageItemCount = 15;

	/**
	 * True from the moment onBottom asks for a page until case 5 or 6 of the handler runs.
	 */
	private boolean mRepeatRequest = false;
	/**
	 * Page number sent with each request, starting at 1; onBottom raises it, and cleanView and the
	 * style buttons set it back to 1.
	 */
	private int mPageNum = 1;
	/**
	 * Style picked in the popup; 0 until one is picked, and initData then uses the stored style.
	 */
	private int mChosenRID = 0;
	/**
	 * Index in mItemTotalList of the first item not yet placed in a column; AddItemToContainer
	 * starts there and then moves it to the list size.
	 */
	private int mMinProductIndex = 0;
	/**
	 * Width of one column in pixels, the screen width divided by column_count, e.g. 720 / 3 = 240.
	 */
	private int itemWidth;

	/**
	 * Running height of each column in pixels, starting at -1 for an empty column; AddImage reads
	 * it as the next cell's top offset and then adds the cell's height plus spacing.
	 */
	private int mColumnHeightArray[] = new int[column_count];
	/**
	 * One vertical layout per column, in the same order as mColumnHeightArray.
	 */
	private ArrayList<LinearLayout> mProductLinearLayoutList;
	/**
	 * Every item received since the last reset, in arrival order; each item also keeps its view
	 * and layout offsets here for managerWaterFallScrollView.
	 */
	private ArrayList<Items> mItemTotalList = new ArrayList<Items>();

	private NetWorkUtils mNetWorkUtils = new NetWorkUtils();

	private SharedPreferenceUtils mSharedPreferenceUtils = new SharedPreferenceUtils();

	private MainApplication mApplication = null;

	private MenuHorizontalScrollView mMenuHorizontalScrollView = null;

	private View mLeftView = null;
	private View mRightView = null;

	private ImageView mRightViewBackground = null;
	private AdViewLayout mAdViewLayout = null;
	private TextView mCloseTextView = null;

	private RelativeLayout mProgressRelativeLayout = null;
	private RelativeLayout mWaterFallProgressRelativeLayout = null;

	private RelativeLayout mStyleTestRelativeLayout;
	private RelativeLayout mGuideMainMenuRelativeLayout;
	private Button mNowTestButton = null;

	private TextView mTitleTextView;

	private ScaleAnimation mScaleAnimation = new ScaleAnimation(1.0f, 1.2f,
			1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
			Animation.RELATIVE_TO_SELF, 0.5f);

	private Display mDisplay;

	private LayoutInflater mInflater;

	private PopupWindow mPopupWindow = null;
	private LayoutInflater inflater;
	private RelativeLayout rel_pop;

	/**
	 * Built with the no-argument constructor on the thread creating the activity, so messages
	 * posted to it run on the UI thread and may change views directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			// 获取商品列表数据
			case 5:

				// A non-null bundle whose list is missing or empty adds nothing and shows no
				// message, but still hides both loading overlays and clears the request flag.
				Bundle mItemListBundle = msg.getData();
				if (mItemListBundle != null) {

					List<Items> mItemsList = mItemListBundle
							.getParcelableArrayList("item_list");
					if (mItemsList != null && mItemsList.size() > 0) {

						mItemTotalList.addAll(mItemsList);

						// The whole accumulated list is passed; AddItemToContainer skips entries
						// already placed by starting at mMinProductIndex.
						AddItemToContainer(mItemTotalList);

					}

				} else {
					Toast.makeText(mContext, "暂无数据!", Toast.LENGTH_SHORT).show();
				}

				mProgressRelativeLayout.setVisibility(View.GONE);
				mWaterFallProgressRelativeLayout.setVisibility(View.GONE);

				mRepeatRequest = false;

				break;

			// mPageNum is not rolled back here, so the next onBottom asks for the page after the
			// one that failed, and items already shown stay.
			case 6:
				Toast.makeText(mContext, "获取数据失败!", Toast.LENGTH_SHORT).show();

				mProgressRelativeLayout.setVisibility(View.GONE);
				mWaterFallProgressRelativeLayout.setVisibility(View.GONE);

				// A failed request also clears the flag, so the next onBottom asks again.
				mRepeatRequest = false;
				break;

			// Other message codes hide the overlays but leave mRepeatRequest as it is.
			default:
				mProgressRelativeLayout.setVisibility(View.GONE);
				mWaterFallProgressRelativeLayout.setVisibility(View.GONE);

				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MobclickAgent.onError(this);

		mInflater = LayoutInflater.from(AmoyCollocationActivity.this);

		// The welcome layout becomes the content view; initMenu looks up mScrollView in it and
		// also hands this view to initViews.
		mLeftView = mInflater.inflate(R.layout.welcome, null);

		setContentView(mLeftView);

		if (mApplication == null) {
			mApplication = (MainApplication) mContext.getApplicationContext();
		}

		mApplication.addActivity(AmoyCollocationActivity.this);

		mDisplay = getWindowManager().getDefaultDisplay();

		// The width must be set before initMenu and initView, which use mScreenWidth and
		// itemWidth.
		mScreenWidth = mDisplay.getWidth();

		itemWidth = mScreenWidth / column_count;

		for (int i = 0; i < column_count; i++) {

			// -1 marks an empty column, so with all columns equal getMinValue picks column 0
			// first.
			mColumnHeightArray[i] = -1;

		}

		// Order matters: initMenu inflates mRightView, which initView searches, and initView sets
		// mTitleTextView for initData's showTitle and rel_pop for initPopupWindow.
		initMenu();
		ListView mListView = (ListView) findViewById(R.id.lvMenu);
		MenuListAdapter mMenuListAdapter = new MenuListAdapter(this, MenuListAdapter.AMOY_COLLOCATION);
		mListView.setAdapter(mMenuListAdapter);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		initView();

		// The full-screen loader covers the first page; the waterfall loader is only for later
		// pages.
		mProgressRelativeLayout.setVisibility(View.VISIBLE);
		mWaterFallProgressRelativeLayout.setVisibility(View.GONE);

		initData();

		initPopupWindow();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initMenu() {

		// Content layout that becomes the second child of the menu scroll view; every content
		// widget is looked up in it, not in the activity's content view.
		mRightView = mInflater.inflate(R.layout.amoy_collocation_activity, null);

		mRightViewBackground = (ImageView) mRightView
				.findViewById(R.id.zhuangtai);

		final Button mActionButton = (Button) mRightView
				.findViewById(R.id.btn_menu);

		mActionButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The background image and title are made visible before the toggle, since the
				// right-click callback may have hidden them.
				mRightViewBackground.setVisibility(View.VISIBLE);
				mTitleTextView.setVisibility(View.VISIBLE);
				mMenuHorizontalScrollView.triggerHorizontalAction();

			}

		});

		mMenuHorizontalScrollView = (MenuHorizontalScrollView) findViewById(R.id.mScrollView);
		mMenuHorizontalScrollView.setScreenWidth(mScreenWidth);
		mMenuHorizontalScrollView
				.setOnMenuHorizontalScrollViewRightClick(new OnMenuHorizontalScrollViewRightClick() {
					@Override
					public void onClick(boolean isRight) {
						Logger.d(TAG, "isRight:" + isRight);
						// isRight true hides the background image and title; false shows them.
						if (isRight) {
							mRightViewBackground.setVisibility(View.INVISIBLE);
							mTitleTextView.setVisibility(View.INVISIBLE);
						} else {
							mRightViewBackground.setVisibility(View.VISIBLE);
							mTitleTextView.setVisibility(View.VISIBLE);
						}
					}
				});
		mMenuHorizontalScrollView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				// A finger down on the scroll view shows the background and title; returning false
				// below leaves the event for the scroll view itself.
				case MotionEvent.ACTION_DOWN:
					mRightViewBackground.setVisibility(View.VISIBLE);
					mTitleTextView.setVisibility(View.VISIBLE);
					break;
				case MotionEvent.ACTION_UP:

					break;
				case MotionEvent.ACTION_MOVE:

					break;
				}

				return false;

			}

		});

		// A transparent spacer is the first child and the content view the second.
		View leftView = new View(this);
		leftView.setBackgroundColor(Color.TRANSPARENT);
		View[] children = new View[] { leftView, mRightView };

		SizeCallBackForMenu sizeCallBackForMenunew = new SizeCallBackForMenu(
				mActionButton, mScreenWidth);

		mMenuHorizontalScrollView.initViews(children, sizeCallBackForMenunew,
				mLeftView);

		// 监听器绑定单击事件，实现滚动条切换
		mMenuHorizontalScrollView.setActionButton(mActionButton);

	}

	public MenuHorizontalScrollView getScrollView() {

		return mMenuHorizontalScrollView;

	}

	/**
	 * 获取数据
	 */
	private void initData() {

		// Style id precedence: one picked in the popup, else the stored one, else 1. Example:
		// stored 0 and nothing picked gives 1; stored 4 with 7 picked gives 7.
		int mRID = mSharedPreferenceUtils.getRID(mContext);
		if (mChosenRID != 0) {
			mRID = mChosenRID;
		}
		if (mRID == 0) {
			mRID = 1;
		}

		// Ids without a case in showTitle leave the title unchanged.
		showTitle(mRID);
		// The reply comes back later as message 5 or 6 on mHandler.
		mNetWorkUtils
				.execGetItemListByRID(mHandler, mRID, mPageNum);

	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		mTitleTextView = (TextView) mRightView.findViewById(R.id.style);

		rel_pop = (RelativeLayout) mRightView.findViewById(R.id.rel_pop);

		mProgressRelativeLayout = (RelativeLayout) mRightView
				.findViewById(R.id.rlLoading);
		mStyleTestRelativeLayout = (RelativeLayout) mRightView
				.findViewById(R.id.rlStyleTest);
		mNowTestButton = (Button) mRightView.findViewById(R.id.btnNowTest);

		mCloseTextView = (TextView) mRightView.findViewById(R.id.tvClose);

		mAdViewLayout = (AdViewLayout) mRightView.findViewById(R.id.avlView);

		mCloseTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Closing hides the ad layout and its close label together.
				mAdViewLayout.setVisibility(View.GONE);
				mCloseTextView.setVisibility(View.GONE);

			}
		});

		// A stored style id of 0 means none was saved, so the style-test panel and its button are
		// shown.
		int mRID = mSharedPreferenceUtils.getRID(mContext);
		if (mRID != 0) {

			mStyleTestRelativeLayout.setVisibility(View.GONE);
			mNowTestButton.setVisibility(View.GONE);

		} else {

			mStyleTestRelativeLayout.setVisibility(View.VISIBLE);
			mNowTestButton.setVisibility(View.VISIBLE);
			mNowTestButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens QuestionActivity and finishes this activity.
					Intent mIntent = new Intent(mContext,
							QuestionActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(mIntent);
					finish();
				}
			});

		}

		mGuideMainMenuRelativeLayout = (RelativeLayout) mRightView
				.findViewById(R.id.rlGuideMainMenu);
		// The guide overlay stays until tapped, and the tap stores false so later starts skip it.
		boolean mIsFirstSetup = mSharedPreferenceUtils.getIsFirstSetup(mContext);
		if (mIsFirstSetup) {
			mGuideMainMenuRelativeLayout.setVisibility(View.VISIBLE);
			mGuideMainMenuRelativeLayout
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							mGuideMainMenuRelativeLayout
									.setVisibility(View.GONE);
							mSharedPreferenceUtils.setIsFirstSetup(mContext,
									false);
						}
					});
		} else {
			mGuideMainMenuRelativeLayout.setVisibility(View.GONE);
		}

		/* 瀑布流 */
		this.mWaterFallProgressRelativeLayout = (RelativeLayout) mRightView
				.findViewById(R.id.rlWaterFallLoading);
		mWaterFallScrollView = (WaterFallScrollView) mRightView
				.findViewById(R.id.svWaterFall);

		mWaterFallScrollView.getView();

		mWaterFallScrollView
				.setOnScrollListener(new WaterFallScrollView.OnScrollListener() {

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

						// Scrolling to the bottom fires this again and again; the flag lets
						// through only one request until case 5 or 6 of the handler clears it.
						if (!mRepeatRequest) {
							mRepeatRequest = true;
							mProgressRelativeLayout.setVisibility(View.GONE);
							mWaterFallProgressRelativeLayout
									.setVisibility(View.VISIBLE);
							// Raised before initData so the request asks for the next page.
							mPageNum += 1;
							initData();
						}
					}

					@Override
					public void onAutoScroll(int l, int t, int oldl, int oldt) {

						Logger.d(TAG, "t:" + t);
					}

					@Override
					public void onScrollStop(
							WaterFallScrollView waterFallScrollView, int t) {
						// Once scrolling stops, images are loaded or released by their position
						// against the visible band.
						managerWaterFallScrollView(waterFallScrollView, t);

					}

				});

		mWaterFallContainer = (LinearLayout) mRightView
				.findViewById(R.id.llWaterfallContainer);

		// Needs mWaterFallContainer and itemWidth, both set by this point.
		initContainerView();

	}

	/**
	 * Adds column_count vertical layouts, each itemWidth wide with 2 px padding, left to right.
	 * Without cleanView first, the container would keep its old columns beside the new ones.
	 */
	public void initContainerView() {

		mProductLinearLayoutList = new ArrayList<LinearLayout>();
		for (int i = 0; i < column_count; i++) {

			LinearLayout mDrawing_Pad_Item_Pad = new LinearLayout(this);
			LinearLayout.LayoutParams mDrawing_Pad_Item_Param = new LinearLayout.LayoutParams(
					itemWidth, LayoutParams.WRAP_CONTENT);
			mDrawing_Pad_Item_Pad.setPadding(2, 2, 2, 2);
			mDrawing_Pad_Item_Pad.setOrientation(LinearLayout.VERTICAL);
			mDrawing_Pad_Item_Pad.setLayoutParams(mDrawing_Pad_Item_Param);
			mProductLinearLayoutList.add(mDrawing_Pad_Item_Pad);
			mWaterFallContainer.addView(mDrawing_Pad_Item_Pad);

		}
	}

	/**
	 * Returns the waterfall to empty: heights to -1, column views and items removed, start index
	 * 0, page 1. No columns remain afterwards, so initContainerView must run before any item is
	 * added, or AddImage has no column to add to.
	 */
	public void cleanView() {

		for (int i = 0; i < column_count; i++) {

			mColumnHeightArray[i] = -1;
		}

		mWaterFallContainer.removeAllViews();
		mItemTotalList.clear();
		if (mProductLinearLayoutList != null) {
			mProductLinearLayoutList.clear();
		}
		mMinProductIndex = 0;
		mPageNum = 1;

	}

	private void initPopupWindow() {
		View view = inflater.inflate(R.layout.popupwindow, null);

		Button btn_style1 = (Button) view.findViewById(R.id.btn_style1);
		Button btn_style4 = (Button) view.findViewById(R.id.btn_style4);
		Button btn_style5 = (Button) view.findViewById(R.id.btn_style5);
		Button btn_style6 = (Button) view.findViewById(R.id.btn_style6);
		Button btn_style7 = (Button) view.findViewById(R.id.btn_style7);
		Button btn_style8 = (Button) view.findViewById(R.id.btn_style8);
		Button btn_style9 = (Button) view.findViewById(R.id.btn_style9);
		Button btn_style10 = (Button) view.findViewById(R.id.btn_style10);

		mPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, false);
		// With a background drawable and outside touches enabled, a touch outside the popup
		// dismisses it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);

		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches that reach the popup's root view dismiss it; returning false leaves the
				// event unconsumed.
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					mPopupWindow.equals(null);
				}
				return false;
			}
		});

		rel_pop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				} else {
					// Drops the popup below rel_pop, shifted 8 px down.
					mPopupWindow.showAsDropDown(v, 0, 8);
				}

			}
		});

		btn_style1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each style button runs these same steps with its own id: full-screen loader,
				// title, paging reset, rebuilt columns, request for page 1. mChosenRID keeps the
				// choice, so later pages from onBottom via initData stay on this style.
				mProgressRelativeLayout.setVisibility(View.VISIBLE);
				mWaterFallProgressRelativeLayout.setVisibility(View.GONE);
				mTitleTextView.setText(R.string.result1);

				mPageNum = 1;
				mChosenRID = 1;
				// cleanView empties everything and initContainerView then rebuilds the columns the
				// new items go into; the order cannot be swapped.
				cleanView();
				initContainerView();
				mNetWorkUtils.execGetItemListByRID(
						mHandler, 1, mPageNum);
				mPopupWindow.dismiss();
			}
		});

		btn_style4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mProgressRelativeLayout.setVisibility(View.VISIBLE);
				mWaterFallProgressRelativeLayout.setVisibility(View.GONE);
				mTitleTextView.setText(R.string.result4);

				mPageNum = 1;
				mChosenRID = 4;
				cleanView();
				initContainerView();
				mNetWorkUtils.execGetItemListByRID(
						mHandler, 4, mPageNum);
				mPopupWindow.dismiss();
			}
		});

		btn_style5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mProgressRelativeLayout.setVisibility(View.VISIBLE);
				mWaterFallProgressRelativeLayout.setVisibility(View.GONE);
				mTitleTextView.setText(R.string.result5);

				mPageNum = 1;
				mChosenRID = 5;
				cleanView();
				initContainerView();
				mNetWorkUtils.execGetItemListByRID(
						mHandler, 5, mPageNum);
				mPopupWindow.dismiss();
			}
		});

		btn_style6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mProgressRelativeLayout.setVisibility(View.VISIBLE);
				mWaterFallProgressRelativeLayout.setVisibility(View.GONE);
				mTitleTextView.setText(R.string.result6);

				mPageNum = 1;
				mChosenRID = 6;
				cleanView();
				initContainerView();
				mNetWorkUtils.execGetItemListByRID(
						mHandler, 6, mPageNum);
				mPopupWindow.dismiss();
			}
		});

		btn_style7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mProgressRelativeLayout.setVisibility(View.VISIBLE);
				mWaterFallProgressRelativeLayout.setVisibility(View.GONE);
				mTitleTextView.setText(R.string.result7);

				mPageNum = 1;
				mChosenRID = 7;
				cleanView();
				initContainerView();
				mNetWorkUtils.execGetItemListByRID(
						mHandler, 7, mPageNum);
				mPopupWindow.dismiss();
			}
		});

		btn_style8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mProgressRelativeLayout.setVisibility(View.VISIBLE);
				mWaterFallProgressRelativeLayout.setVisibility(View.GONE);
				mTitleTextView.setText(R.string.result8);

				mPageNum = 1;
				mChosenRID = 8;
				cleanView();
				initContainerView();
				mNetWorkUtils.execGetItemListByRID(
						mHandler, 8, mPageNum);
				mPopupWindow.dismiss();
			}
		});

		btn_style9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mProgressRelativeLayout.setVisibility(View.VISIBLE);
				mWaterFallProgressRelativeLayout.setVisibility(View.GONE);
				mTitleTextView.setText(R.string.result9);

				mPageNum = 1;
				mChosenRID = 9;
				cleanView();
				initContainerView();
				mNetWorkUtils.execGetItemListByRID(
						mHandler, 9, mPageNum);
				mPopupWindow.dismiss();
			}
		});

		btn_style10.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mProgressRelativeLayout.setVisibility(View.VISIBLE);
				mWaterFallProgressRelativeLayout.setVisibility(View.GONE);
				mTitleTextView.setText(R.string.result10);

				mPageNum = 1;
				mChosenRID = 10;
				cleanView();
				initContainerView();
				mNetWorkUtils.execGetItemListByRID(
						mHandler, 10, mPageNum);
				mPopupWindow.dismiss();
			}
		});

	}

	/**
	 * 瀑布流中添加图片
	 * 
	 * @param mProductTotalList
	 */
	private void AddItemToContainer(List<Items> mProductTotalList) {

		// Places items from mMinProductIndex up to, not including, the smaller of (mPageNum + 1) *
		// mPageItemCount and the list size. Example: page 1 with 15 items gives bound 30, places 0
		// to 14 and moves the start to 15; page 2 with 15 more gives bound 45 and places 15 to 29.
		int current_pageNum = mPageNum;
		int current_pageItemCount = mPageItemCount;
		int maxProductIndex;
		int current_columnIndex = 0;

		if (mProductTotalList != null && mProductTotalList.size() > 0) {

			int productCount = mProductTotalList.size();

			maxProductIndex = (current_pageNum + 1) * current_pageItemCount;

			// 添加图片到container
			for (int i = this.mMinProductIndex; i < maxProductIndex
					&& i < productCount; i++) {

				if (current_columnIndex >= column_count) {
					current_columnIndex = 0;
				}

				current_columnIndex++;
				Items items = mProductTotalList.get(i);
				// Null entries are skipped but still counted, so their index is not visited again.
				if (items != null) {
					AddImage(items, i);
				}

			}

			// A page number of 0 resets the start index to 0 instead of the list size.
			if (current_pageNum == 0) {
				productCount = 0;
			}

			// The next call starts after everything now in the list.
			this.mMinProductIndex = productCount;

		}

	}

	/**
	 * 瀑布流中动态添加图片
	 * 
	 * @param items
	 * @param i
	 */
	private void AddImage(Items items, int i) {

		RelativeLayout mProductItemRelativeLayout = (RelativeLayout) LayoutInflater
				.from(mContext).inflate(
						R.layout.my_collocation_main_list_item, null);

		PhotoWallImageView mPhotoWallImageView = (PhotoWallImageView) mProductItemRelativeLayout
				.findViewById(R.id.imgPhotoWall);

		// The cell is the column width minus 8 dp, and the height keeps the image's ratio with
		// integer division; e.g. itemWidth 240, an inset of 16 px and a 400 by 600 image give 224
		// by 336.
		int original_img_width = items.getImageWidth();
		int original_img_height = items.getImageHeight();

		int img_width = itemWidth - Tools.dip2px(getApplicationContext(), 8);
		int img_height = img_width * original_img_height / original_img_width;

		LinearLayout.LayoutParams mMyCollocationMainListItemParam = new LinearLayout.LayoutParams(
				img_width, img_height);
		mMyCollocationMainListItemParam
				.setMargins(0, 0, 0, Tools.dip2px(getApplicationContext(), 4));
		mProductItemRelativeLayout.setLayoutParams(mMyCollocationMainListItemParam);

		mPhotoWallImageView.setImageViewSize(img_width, img_height);
		mPhotoWallImageView.setItem(items);
		loadImageView(mPhotoWallImageView, items);

		// The cell goes into the shortest column, with ties going to the leftmost.
		int minColumnHeightIndex = getMinValue(mColumnHeightArray);

		mProductLinearLayoutList.get(minColumnHeightIndex).addView(
				mProductItemRelativeLayout);
		// Index i is into mItemTotalList, the list AddItemToContainer walks in its only call; the
		// stored column height is the cell's top offset before this cell is added.
		mItemTotalList.get(i).setImageRealHeight(img_height);
		mItemTotalList.get(i).setImageColumnHeight(
				mColumnHeightArray[minColumnHeightIndex]);
		mItemTotalList.get(i).setImageView(mPhotoWallImageView);

		// The column grows by the image height plus the 4 dp bottom margin; e.g. an empty column
		// at -1 with a 336 px image and an 8 px margin becomes 343.
		mColumnHeightArray[minColumnHeightIndex] += Tools.dip2px(mContext, 4)
				+ img_height;

	}

	public void managerWaterFallScrollView(
			WaterFallScrollView waterFallScrollView, int t) {

		// getLocalVisibleRect gives the visible part of the container in its own coordinates, the
		// same space as the column offsets stored on each item.
		Rect r = new Rect();

		mWaterFallContainer.getLocalVisibleRect(r);

		int top = r.top;
		int bottom = r.bottom;

		if (mItemTotalList != null && mItemTotalList.size() > 0) {

			for (int i = 0; i < mItemTotalList.size(); i++) {

				Items item = mItemTotalList.get(i);
				if (item != null) {

					long absoult_height = item.getImageColumnHeight();
					final ImageView photoWallImageView = item.getImageView();
					String url = item.getPicUrl();

					long real_height = item.getImageRealHeight();

					if (photoWallImageView != null) {

						// Four cases count as visible: the cell crosses the top edge, lies wholly
						// inside the band, crosses the bottom edge, or spans the whole band.
						// Example: band 1000 to 1800, and a cell at 900 with height 200 ends at
						// 1100, matching the first case.
						if ((((absoult_height < top)
								&& (absoult_height + real_height <= bottom) && (absoult_height
								+ real_height > top)))
								|| (((absoult_height >= top) && (absoult_height
										+ real_height <= bottom)))
								|| (((absoult_height >= top)
										&& (absoult_height < bottom) && (absoult_height
										+ real_height >= bottom)))
								|| (((absoult_height <= top) && (absoult_height
										+ real_height >= bottom)))) {

							Drawable drawable = photoWallImageView
									.getDrawable();
							// Only cells with no drawable request a download.
							if (drawable == null) {

								mApplication.getImageDownloader().download(url,
										photoWallImageView, 0);

							}

						} else {

							// Cells outside the band drop their drawable, so a later stop with
							// them in range downloads them again.
							photoWallImageView.setImageDrawable(null);

						}

					}

				}

			}

		}

		waterFallScrollView.getScrollY();

		waterFallScrollView.getTotalVerticalScrollRange();

	}

	/**
	 * 图片下载
	 * 
	 * @param imageView
	 * @param item
	 */
	public void loadImageView(PhotoWallImageView imageView,
							  final Items item) {

		// Each new cell starts its download at once, on screen or not; managerWaterFallScrollView
		// later clears and reloads by position.
		String url = item.getPicUrl();

		mApplication.getImageDownloader().download(url, imageView, 0);

		imageView.setOnClickListener(new OnClickListener() {

			/**
			 * 跳转到大图页面，显示当前item
			 */
			@Override
			public void onClick(View v) {

				Intent mIntent = new Intent(mContext, ProductDetailActivity.class);
				mIntent.putExtra("item_id", item.getItemId());
				// Intent has no overload taking ArrayList, so this goes through putExtra(String,
				// Serializable) with the whole accumulated list.
				mIntent.putExtra("item_list",
						mItemTotalList);

				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startActivity(mIntent);

				Logger.d(TAG, "ItemId:" + item.getItemId() + " width:"
						+ item.getImageWidth() + " height:" + item.getImageHeight());

			}

		});

	}

	/**
	 * Returns the index of the first smallest value; strict less-than keeps the earliest index on
	 * ties. Example: {343, -1, -1} gives 1. An empty array returns 0.
	 */
	private int getMinValue(int[] array) {

		int m = 0;
		int length = array.length;
		for (int i = 0; i < length; ++i) {

			if (array[i] < array[m]) {
				m = i;
			}
		}
		return m;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A popup still showing is dismissed when the activity is destroyed.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}

	// 显示标题
	public void showTitle(int rid) {
		// Ids 2, 3 and any other value not listed keep the current title.
		switch (rid) {
			case 1:
				mTitleTextView.setText(R.string.result1);
				break;

			case 4:
				mTitleTextView.setText(R.string.result4);
				break;

			case 5:
				mTitleTextView.setText(R.string.result5);
				break;

			case 6:
				mTitleTextView.setText(R.string.result6);
				break;

			case 7:
				mTitleTextView.setText(R.string.result7);
				break;

			case 8:
				mTitleTextView.setText(R.string.result8);
				break;

			case 9:
				mTitleTextView.setText(R.string.result9);
				break;

			case 10:
				mTitleTextView.setText(R.string.result10);
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// When menuOut is true, back calls the application's exit; otherwise it triggers the
		// scroll view's horizontal action instead of leaving.
		if (MenuHorizontalScrollView.menuOut == true) {
			mApplication.exit(mContext);
		} else {
			mMenuHorizontalScrollView.triggerHorizontalAction();
		}

	}
}
