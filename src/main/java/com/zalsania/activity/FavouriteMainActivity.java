/*
 * Shows the user's favourite items as a three-column waterfall of images inside a two-pane sliding
 * layout like the about screen. Each onResume clears the columns and resets paging to page 1. It
 * then fetches a page through FavouriteExec and appends it to mItemTotalList. AddItemToContainer
 * places each new item in the currently shortest column and records where it sits. When scrolling
 * stops, managerWaterFallScrollView uses those stored positions to download images inside the
 * visible area and clear the rest. Reaching the bottom loads the next page, but only once more
 * than 30 items are held.
 */
package com.zalsania.activity;

import android.app.Activity;
import android.content.Context;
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
import com.zalsania.net.execution.FavouriteExec;
import com.zalsania.util.BitmapTool;
import com.zalsania.util.Logger;
import com.zalsania.util.SizeCallBackForMenu;
import com.zalsania.util.Tools;
import com.zalsania.view.MenuHorizontalScrollView;
import com.zalsania.view.PhotoWallImageView;
import com.zalsania.view.WaterFallScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FavouriteMainActivity extends Activity {

	private static final String TAG = FavouriteMainActivity.class
			.getSimpleName();

	private Context mContext = this;

	private Display mDisplay;
	private int mScreenWidth;
	private LayoutInflater mInflater;

	private LinearLayout mWaterFallContainer = null;
	private WaterFallScrollView mWaterFallScrollView;
	/**
	 * column_count sizes mColumnHeightArray and sets itemWidth, so it must keep its value before
	 * those fields are computed.
	 */
	private int column_count = 3;

	private int mPageItemCount = 15;
	private ArrayList<LinearLayout> mProductLinearLayoutList;
	private boolean mRepeatRequest = false;
	private int mPageNum = 1;
	private int mMinProductIndex = 0;
	/**
	 * Each entry is the running pixel height of a column. cleanView sets every entry to -1 before
	 * items are added.
	 */
	private int[] mColumnHeightArray = new int[column_count];

	/**
	 * This list is the single source for placement, visibility checks and the list passed to the
	 * detail screen. Indexes passed to AddImage refer to positions in it.
	 */
	private ArrayList<Items> mItemTotalList = new ArrayList<Items>();

	private int itemWidth;

	private FavouriteExec mFavouriteExec = new FavouriteExec();

	private MainApplication mApplication = null;

	private MenuHorizontalScrollView mMenuHorizontalScrollView = null;
	private View mLeftView = null;
	private View mRightView = null;
	private TextView mTitleTextView;
	private ImageView mRightViewBackground = null;
	private RelativeLayout mProgressRelativeLayout = null;
	private RelativeLayout mWaterFallProgressRelativeLayout = null;

	private ScaleAnimation mScaleAnimation = new ScaleAnimation(1, 1.2f, 1,
			1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
			0.5f);

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Bundle itemListBundle = msg.getData();
				if (itemListBundle != null) {
					itemListBundle.getParcelableArrayList("item_list");
				} else {
					Toast.makeText(FavouriteMainActivity.this, "您还没有添加喜欢的图片",
							Toast.LENGTH_LONG).show();
				}
				break;

			default:
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // umeng crash
        MobclickAgent.onError(this);

		mInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLeftView = mInflater.inflate(R.layout.welcome, null);
		setContentView(mLeftView);

		if (mApplication == null) {
			mApplication = (MainApplication) mContext.getApplicationContext();
		}
		mApplication.addActivity(this);

		mDisplay = getWindowManager().getDefaultDisplay();
		mScreenWidth = mDisplay.getWidth();
		// Integer division drops the remainder; for example, 1080 pixels gives 360 per column and
		// 1000 gives 333.
		itemWidth = mScreenWidth / column_count;

		initMenu();

		ListView listView = (ListView) findViewById(R.id.lvMenu);
		MenuListAdapter mMenuListAdapter = new MenuListAdapter(this, MenuListAdapter.FAVOURITE);
		listView.setAdapter(mMenuListAdapter);

		mTitleTextView = (TextView) mRightView.findViewById(R.id.my_like);

		// initView creates the column layouts, and the cleanView call in onResume depends on them
		// already existing.
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();

        MobclickAgent.onResume(this);

		// Paging restarts at page 1 with no items placed, so every resume rebuilds the waterfall
		// from scratch.
		mProgressRelativeLayout.setVisibility(View.VISIBLE);
		mWaterFallProgressRelativeLayout.setVisibility(View.GONE);

		mPageNum = 1;
		mMinProductIndex = 0;

		// cleanView must run before initData, because initData appends to mItemTotalList and
		// places items starting from mMinProductIndex.
		cleanView();
		initData();

		mProgressRelativeLayout.setVisibility(View.GONE);
		mWaterFallProgressRelativeLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		super.onPause();
        MobclickAgent.onPause(this);
	}

	private void initMenu() {
		mRightView = mInflater.inflate(R.layout.favourite_main_activity, null);
		mRightViewBackground = (ImageView) mRightView
				.findViewById(R.id.zhuangtai);

		Button mActionButton = (Button) mRightView.findViewById(R.id.btn_menu);
		mActionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRightViewBackground.setVisibility(View.VISIBLE);
				mTitleTextView.setVisibility(View.VISIBLE);
				mMenuHorizontalScrollView.triggerHorizontalAction();
			}
		});

		mMenuHorizontalScrollView = (MenuHorizontalScrollView) findViewById(R.id.mScrollView);
		mMenuHorizontalScrollView.setScreenWidth(mScreenWidth);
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
							// Opening the content pane with nothing loaded shows the same toast as
							// an empty first page.
							if (mItemTotalList == null
									|| mItemTotalList.size() <= 0) {
								Toast.makeText(FavouriteMainActivity.this,
										"您还没有添加喜欢的图片", Toast.LENGTH_LONG).show();
							}
						}
					}
				});
		mMenuHorizontalScrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					mRightViewBackground.setVisibility(View.VISIBLE);
					mTitleTextView.setVisibility(View.VISIBLE);
					break;

				}
				return false;
			}
		});

		View leftView = new View(this);
		leftView.setBackgroundColor(Color.TRANSPARENT);

		View[] children = new View[] { leftView, mRightView };
		SizeCallBackForMenu sizeCallBackForMenunew = new SizeCallBackForMenu(
				mActionButton, mScreenWidth);
		mMenuHorizontalScrollView.initViews(children, sizeCallBackForMenunew,
				mLeftView);
		mMenuHorizontalScrollView.setActionButton(mActionButton);
	}

	public MenuHorizontalScrollView getScrollView() {
		return this.mMenuHorizontalScrollView;
	}

	private void initView() {

		mProgressRelativeLayout = (RelativeLayout) mRightView
				.findViewById(R.id.rlLoading);
		mWaterFallProgressRelativeLayout = (RelativeLayout) mRightView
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
						// mRepeatRequest blocks a second load while one is running; it is cleared
						// only after initData returns.
						if (mRepeatRequest) {
							return;
						}

						// With 30 or fewer items held, reaching the bottom does nothing, so a
						// second page is never requested until the list is larger than 30.
						if (mItemTotalList == null
								|| mItemTotalList.size() <= 30) {
							return;
						}

						mRepeatRequest = true;

						mProgressRelativeLayout.setVisibility(View.GONE);
						mWaterFallProgressRelativeLayout
								.setVisibility(View.VISIBLE);

						// initData steps this back down if the new page comes back empty.
						mPageNum = mPageNum + 1;

						initData();

						mProgressRelativeLayout.setVisibility(View.GONE);
						mWaterFallProgressRelativeLayout
								.setVisibility(View.GONE);

						mRepeatRequest = false;
					}

					@Override
					public void onAutoScroll(int l, int t, int oldl, int oldt) {
					}

					@Override
					public void onScrollStop(
							WaterFallScrollView waterFallScrollView, int y) {
						managerWaterFallScrollView(waterFallScrollView, y);
					}
				});

		mWaterFallContainer = (LinearLayout) mRightView
				.findViewById(R.id.llWaterfallContainer);

		initContainerView();
	}

	/**
	 * Adds one vertical column per count, each itemWidth wide with 2-pixel padding. cleanView
	 * later reads them back by child index, so they must be the container's first children.
	 */
	public void initContainerView() {
		mProductLinearLayoutList = new ArrayList<LinearLayout>();
		for (int i = 0; i < column_count; i++) {
			LinearLayout itemLayout = new LinearLayout(this);
			LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
					itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			itemLayout.setPadding(2, 2, 2, 2);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.setLayoutParams(itemParam);
			mProductLinearLayoutList.add(itemLayout);
			mWaterFallContainer.addView(itemLayout);
		}
	}

	/**
	 * Clears the placed images but keeps the column layouts. Heights restart at -1, so the first
	 * image in each column records -1 as its top.
	 */
	public void cleanView() {
		for (int i = 0; i < column_count; i++) {
			mColumnHeightArray[i] = -1;
			LinearLayout itemLayout = (LinearLayout) mWaterFallContainer
					.getChildAt(i);
			itemLayout.removeAllViews();
		}

		if (mItemTotalList != null) {
			mItemTotalList.clear();
		}
	}

	/**
	 * A non-empty page is appended and the whole list is passed to AddItemToContainer, which skips
	 * items already placed by starting at mMinProductIndex.
	 */
	private void initData() {
		ArrayList<Items> itemList = mFavouriteExec.getItemList(mContext,
				mPageNum);
		if (itemList != null && itemList.size() > 0) {
			Logger.d(TAG, "itemList success:" + itemList.size());
			mItemTotalList.addAll(itemList);

			AddItemToContainer(mItemTotalList);

			Logger.d(TAG, "mItemTotalList size:" + mItemTotalList.size());
		} else if (mPageNum > 1) {
			// Past the last page: the page number steps back instead of climbing on each bottom.
			mPageNum = mPageNum - 1;
		} else {
			// This branch is reached only when page 1 comes back empty or null, so it means the
			// user has no favourites.
			Toast.makeText(this, "您还没有添加喜欢的图片", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Places items from mMinProductIndex up to the smaller of (page + 1) × 15 and the list size.
	 * For example, on page 1 with 15 items the limit is 30, so indexes 0 to 14 are placed and
	 * mMinProductIndex becomes 15. On page 2 with 30 items, indexes 15 to 29 are placed.
	 */
	private void AddItemToContainer(List<Items> productTotalList) {
		int j = 0;
		int pageIndex = mPageNum;
		int pageCount = mPageItemCount;

		if (productTotalList != null && productTotalList.size() > 0) {

			int productCount = productTotalList.size();

			int maxProductIndex = (pageIndex + 1) * pageCount;

			for (int i = mMinProductIndex; (i < maxProductIndex)
					&& (i < productCount); i++) {
				if (j >= column_count) {
					j = 0;
				}
				j++;

				Items items = productTotalList.get(i);
				if (items != null) {
					AddImage(items, i);
				}
			}

			// mPageNum starts at 1 and only drops to 1, so the else branch is taken, and the next
			// call starts after the last item in the list.
			if (pageIndex == 0) {
				mMinProductIndex = 0;
			} else {
				mMinProductIndex = productCount;
			}
		}
	}

	/**
	 * Items with a zero or negative width or height get no view, no column slot and no stored
	 * ImageView, so the visibility pass skips them.
	 */
	private void AddImage(Items items, int i) {
		RelativeLayout productItemRelativeLayout = (RelativeLayout) LayoutInflater
				.from(mContext).inflate(R.layout.my_collocation_main_list_item,
						null);
		PhotoWallImageView productImageView = (PhotoWallImageView) productItemRelativeLayout
				.findViewById(R.id.imgPhotoWall);

		BitmapTool.getBitmapSize(items);
		int originalWidth = items.getImageWidth();
		int originalHeight = items.getImageHeight();

		if (originalWidth > 0 && originalHeight > 0) {
			int width = itemWidth
					- Tools.dip2px(getApplicationContext(), 8.0f);
			// The height keeps the image's aspect ratio. For example, if itemWidth is 240 and 8 dp
			// converts to 16, width is 224, and a 400 × 600 image gets a height of 224 × 600 / 400
			// = 336.
			int height = (width * originalHeight) / originalWidth;
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					width, height);
			param.setMargins(0, 0, 0,
					Tools.dip2px(getApplicationContext(), 4.0f));
			productItemRelativeLayout.setLayoutParams(param);
			productImageView.setImageViewSize(width, height);
			productImageView.setItem(items);

			loadImageView(productImageView, items);

			// The item goes into the shortest column, and that column's current height is stored
			// as the item's top for the visibility check.
			int minColumnHeightIndex = getMinValue(mColumnHeightArray);
			mProductLinearLayoutList.get(minColumnHeightIndex).addView(
					productItemRelativeLayout);

			mItemTotalList.get(i).setImageRealHeight(height);
			mItemTotalList.get(i)
					.setImageColumnHeight(
							mColumnHeightArray[minColumnHeightIndex]);
			mItemTotalList.get(i).setImageView(productImageView);
			// The column grows by the image height plus a 4 dp gap. For example, -1 + 8 + 336 =
			// 343 if 4 dp converts to 8.
			mColumnHeightArray[minColumnHeightIndex] = mColumnHeightArray[minColumnHeightIndex]
					+ Tools.dip2px(mContext, 4.0f) + height;
		}
	}

	public void managerWaterFallScrollView(
			WaterFallScrollView waterFallScrollView, int y) {

		Rect r = new Rect();
		// The visible rectangle is in the container's own coordinates, the same space as the
		// stored column heights.
		mWaterFallContainer.getLocalVisibleRect(r);
		int top = r.top;
		int bottom = r.bottom;

		// Load images overlapping the visible area, release the others
		if (mItemTotalList != null && mItemTotalList.size() > 0) {
			for (int i = 0; i < mItemTotalList.size(); i++) {
				Items item = mItemTotalList.get(i);
				if (item != null) {
					long absoult_height = item.getImageColumnHeight();
					ImageView photoWallImageView = item.getImageView();
					String url = item.getPicUrl();
					long real_height = item.getImageRealHeight();

					if (photoWallImageView != null) {
						// Together the four cases select images that overlap the visible band from
						// top to bottom. An image whose bottom edge equals top exactly is not
						// selected.
						if ((absoult_height < top
								&& absoult_height + real_height <= bottom && absoult_height
								+ real_height > top)
								|| (absoult_height >= top
										&& absoult_height + real_height <= bottom)
								|| (absoult_height >= top
										&& absoult_height < bottom && absoult_height
										+ real_height >= bottom)
								|| (absoult_height <= top && absoult_height
										+ real_height >= bottom)) {
							Drawable drawable = photoWallImageView
									.getDrawable();
							// A download starts only when no drawable is set, so images that are
							// already showing are not fetched again on each scroll stop.
							if (drawable == null) {
								mApplication
										.getImageDownloader()
										.download(
												url,
												photoWallImageView,
												0);
							}
						} else {
							// Clearing the drawable off-screen means the next pass sees null and
							// downloads the image again when it comes back into view.
							photoWallImageView.setImageDrawable(null);
						}
					}
				}
			}
		}

		waterFallScrollView.getScrollY();
		waterFallScrollView.getTotalVerticalScrollRange();
	}

	public void loadImageView(PhotoWallImageView photoWallImageView,
			final Items item) {
		String url = item.getPicUrl();

		// The first download happens at placement time, whether or not the image is in view.
		mApplication.getImageDownloader().download(url, photoWallImageView,
				0);

		photoWallImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ProductDetailActivity.class);
				intent.putExtra("item_id", item.getItemId());
				// The detail screen receives the whole loaded list, not just the tapped item.
				intent.putExtra("item_list", mItemTotalList);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				Logger.d(TAG, "ItemId:" + item.getItemId() + " width:"
						+ item.getImageWidth() + " height:"
						+ item.getImageHeight());
			}
		});
	}

	/**
	 * Returns the index of the smallest value; ties go to the lowest index. For example, {-1, -1,
	 * -1} gives 0 and {335, -1, -1} gives 1.
	 */
	private int getMinValue(int[] array) {
		int m = 0;
		int length = array.length;
		for (int i = 0; i < length; i++) {
			if (array[i] < array[m]) {
				m = i;
			}
		}
		return m;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// menuOut is static, so every screen using MenuHorizontalScrollView shares its value.
		if (MenuHorizontalScrollView.menuOut) {
			mApplication.exit(mContext);
		} else {
			mMenuHorizontalScrollView.triggerHorizontalAction();
		}
	}
}
