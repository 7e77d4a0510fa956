/*
 * Builds a vertical screen with a top bar, an optional banner and a product grid that can be
 * filtered by category and sort order and loads more pages as it scrolls. The constructor inflates
 * the layouts, wires the listeners and starts two requests through the hosting MainActivity. When
 * the category list arrives, the first category is selected and page 1 of products is fetched.
 * When the banner image loads, the banner is shown and a touch listener is installed on the grid.
 * The dialog callbacks and the scroll listener share classid, orders, page, isLoadOK and isOver
 * with getProduct, which reads them to build and gate each product request.
 */
package com.zalsania.meilidapei.meilifengqiang;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.banner.BannerActivity;
import com.zalsania.meilidapei.banner.bean.BannerInfo;
import com.zalsania.meilidapei.banner.bean.BannerResponse;
import com.zalsania.meilidapei.framework.log.LogUtil;
import com.zalsania.meilidapei.framework.network.HttpRequestAsyncTask;
import com.zalsania.meilidapei.framework.network.Request;
import com.zalsania.meilidapei.framework.network.RequestMaker;
import com.zalsania.meilidapei.framework.network.WebServiceAsyncTask;
import com.zalsania.meilidapei.framework.widget.CoordinateGridView;
import com.zalsania.meilidapei.main.MainActivity;
import com.zalsania.meilidapei.meilifengqiang.bean.FengqiangCategoryInfo;
import com.zalsania.meilidapei.meilifengqiang.bean.FengqiangCategoryResponse;
import com.zalsania.meilidapei.meilifengqiang.bean.FengqiangProductInfo;
import com.zalsania.meilidapei.meilifengqiang.bean.FengqiangProductResponse;
import com.zalsania.meilidapei.meilifengqiang.bean.FengqiangSortInfo;
import com.zalsania.meilidapei.meilifengqiang.dialog.MeiliFengqiangCategoryDialog;
import com.zalsania.meilidapei.meilifengqiang.dialog.MeiliFengqiangSortDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 美丽疯抢页面
 * 
 */
public class MeiliFengqiangView extends LinearLayout implements View.OnClickListener, MeiliFengqiangCategoryDialog.FengqiangCategoryOnClickListener, MeiliFengqiangSortDialog.FengqiangSortOnClickListener, AdapterView.OnItemClickListener
{

	/**
	 * Also cast to MainActivity in the constructor, so this view can only be created with a
	 * MainActivity context; any other context throws ClassCastException.
	 */
	private Context context;
	/** 活动图片 */
	private RelativeLayout rl_meilifengqiang_banner;
	private ImageView iv_meilifengqiang_banner;
	/**
	 * Set only when the banner reply has at least one entry; the banner click handler and
	 * TouchListener read it.
	 */
	private BannerInfo bannerInfo;
	/** 分类 */
	private RelativeLayout rl_meilifengqiang_classify;
	private TextView tv_meilifengqiang_classify;
	/**
	 * Stays null until the category reply arrives, which is why the category button starts
	 * unclickable and why the product callback checks it before enabling that button.
	 */
	private MeiliFengqiangCategoryDialog fengqiangCategoryDialog;
	/** 排序 */
	private RelativeLayout rl_meilifengqiang_sort;
	private TextView tv_meilifengqiang_sort;
	private MeiliFengqiangSortDialog fengqiangSortDialog;
	/** 弹窗显示位置的锚点 */
	private LinearLayout ll_meilifengqiang_title;
	/** 列表 */
	private CoordinateGridView gv_meilifengqiang_product;
	private MeiliFengqiangAdapter meiliFengqiangProductAdapter;
	/**进度条*/
	private ProgressBar pb_meilifengqiang_loading;

	/**
	 * Category list as received from the server; onCategoryClick indexes it by dialog position.
	 */
	private List<FengqiangCategoryInfo> fengqiangCategoryInfos;
	/**
	 * Built locally in initData with two entries whose ids are sent as the orders parameter.
	 */
	private List<FengqiangSortInfo> fengqiangSortInfos;
	/**
	 * Replaced by a page-1 reply and extended by later pages; the same list goes to the adapter
	 * and to the product screen.
	 */
	private List<FengqiangProductInfo> fengqiangProductInfos;

	/**
	 * classid and orders start at "0" and are resent with every product request; page is 1-based.
	 */
	private String classid = "0";
	private String orders = "0";
	private int page = 1;

	/**
	 * Set once the user closes the banner, after which TouchListener ignores all touches.
	 */
	boolean isClose = false;

	private int firstItemNum = 0;
	/**
	 * One past the last visible index; when it equals the adapter count, the grid is scrolled to
	 * its end.
	 */
	private int lastItemNum = 0;
	/**
	 * False while a next-page request is in flight; getProduct refuses to start another one until
	 * its reply resets the flag.
	 */
	private boolean isLoadOK = true;
	/**
	 * Set when a next-page reply comes back empty; only choosing a new category or sort clears it.
	 */
	private boolean isOver = false;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	private MainActivity mainActivity;

	public MeiliFengqiangView(Context context)
	{
		super(context);
		this.context = context;
		mainActivity = (MainActivity) context;
		this.setOrientation(VERTICAL);
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		onCreate();

	}

	private void onCreate()
	{
		// The top bar is added before the main layout, and initView's findViewById calls search
		// both children.
		addView(View.inflate(context, R.layout.top_bar, null));
		addView(View.inflate(context, R.layout.meilifengqiang, null));
		imageLoader = ImageLoader.getInstance();
		// Caches banner images in memory and on disk, stretches them to the view's exact size, and
		// uses RGB_565 at 2 bytes per pixel instead of 4. The view is cleared before each load.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();
		initView();
		initData();
	}

	private void initView()
	{
		 findViewById(R.id.im_top_bar_fenlei).setOnClickListener(this);
		 findViewById(R.id.rl_top_bar_fenlei).setOnClickListener(this);
		 
		((TextView)findViewById(R.id.tv_top_bar_title)).setText("美丽疯抢");

		ll_meilifengqiang_title = (LinearLayout) findViewById(R.id.ll_meilifengqiang_title);

		rl_meilifengqiang_banner = (RelativeLayout) findViewById(R.id.rl_meilifengqiang_banner);
		iv_meilifengqiang_banner = (ImageView) findViewById(R.id.iv_meilifengqiang_banner);
		iv_meilifengqiang_banner.setOnClickListener(this);
		findViewById(R.id.btn_meilifengqiang_banner_close).setOnClickListener(this);

		rl_meilifengqiang_classify = (RelativeLayout) findViewById(R.id.rl_meilifengqiang_classify);
		rl_meilifengqiang_classify.setOnClickListener(this);
		// Stays disabled until the category reply creates the dialog this button opens.
		rl_meilifengqiang_classify.setClickable(false);

		rl_meilifengqiang_sort = (RelativeLayout) findViewById(R.id.rl_meilifengqiang_sort);
		rl_meilifengqiang_sort.setOnClickListener(this);
		
		tv_meilifengqiang_classify = (TextView) findViewById(R.id.tv_meilifengqiang_classify);
		tv_meilifengqiang_sort = (TextView) findViewById(R.id.tv_meilifengqiang_sort);

		gv_meilifengqiang_product = (CoordinateGridView) findViewById(R.id.gv_meilifengqiang_product);
		gv_meilifengqiang_product.setOnScrollListener(new ScrollListener());
		gv_meilifengqiang_product.setOnItemClickListener(this);
		
		pb_meilifengqiang_loading = (ProgressBar) findViewById(R.id.pb_meilifengqiang_loading);
	}

	private void initData()
	{
		getCategory();
		getBanner();
		// Sort id "0" is the latest listings and "1" is those ending soon.
		fengqiangSortInfos = new ArrayList<FengqiangSortInfo>();
		FengqiangSortInfo info = new FengqiangSortInfo();
		info.id = "0";
		info.name = "最新发布";
		fengqiangSortInfos.add(info);
		info = new FengqiangSortInfo();
		info.id = "1";
		info.name = "即将结束";
		fengqiangSortInfos.add(info);
		fengqiangSortDialog = new MeiliFengqiangSortDialog(context, fengqiangSortInfos, this);
		meiliFengqiangProductAdapter = new MeiliFengqiangAdapter(context);
		// The product reply callback fills this adapter, so it must be set before any page is
		// shown.
		gv_meilifengqiang_product.setAdapter(meiliFengqiangProductAdapter);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{

			case R.id.rl_top_bar_fenlei:
			case R.id.im_top_bar_fenlei:
				Intent intent_action = new Intent();
				// Only a broadcast with this action string is sent; the receiver registered for it
				// does the work.
				intent_action.setAction("com.zalsania.ActionScrollBroadcastReceiver");
				context.sendBroadcast(intent_action);
				break;

			case R.id.iv_meilifengqiang_banner:
				// An AdType of "0" opens the link inside BannerActivity using IphoneTargetContent;
				// any other type parses TargetContent as a URI and hands it to ACTION_VIEW.
				if (bannerInfo.AdType.equals("0"))
				{
					Intent intent = new Intent(context, BannerActivity.class);
					intent.putExtra("url", bannerInfo.IphoneTargetContent);
					context.startActivity(intent);
				} else
				{
					Uri uri = Uri.parse(bannerInfo.TargetContent);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
				}
				break;

			case R.id.btn_meilifengqiang_banner_close:
				rl_meilifengqiang_banner.setVisibility(GONE);
				isClose = true;
				break;

			case R.id.rl_meilifengqiang_classify:
				// Both dialogs are anchored to the title row so they drop down beneath it.
				fengqiangCategoryDialog.show(ll_meilifengqiang_title);
				break;

			case R.id.rl_meilifengqiang_sort:
				fengqiangSortDialog.show(ll_meilifengqiang_title);
				break;
		}
	}

	/**
	 * 列表item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent(context, MeiliFengqiangProductActivity.class);
		// The whole loaded list and the tapped index are passed on. The cast throws
		// ClassCastException at runtime if the list object is not Serializable.
		intent.putExtra("fengqiangProductInfos", (Serializable) fengqiangProductInfos);
		intent.putExtra("position", position);
		context.startActivity(intent);
	}

	/**
	 * 分类点击事件
	 */
	@Override
	public void onCategoryClick(int position)
	{
		// Position indexes the category list given to the dialog, so both the id and the label
		// come from the same entry.
		classid = fengqiangCategoryInfos.get(position).Class_id;
		tv_meilifengqiang_classify.setText(fengqiangCategoryInfos.get(position).Class_name);
		// Resets paging for the new filter: the spinner shows, the grid jumps to the top, and both
		// buttons are disabled until the reply re-enables them. isOver is cleared so a list that
		// had reached its end can load again from page 1.
		pb_meilifengqiang_loading.setVisibility(View.VISIBLE);
		gv_meilifengqiang_product.setSelection(0);
		rl_meilifengqiang_classify.setClickable(false);
		rl_meilifengqiang_sort.setClickable(false);
		isLoadOK = true;
		isOver = false;
		page = 1;
		getProduct(0);
	}

	/**
	 * 排序点击事件
	 */
	@Override
	public void onSortClick(int position)
	{
		// Same reset as onCategoryClick, but this one changes orders to "0" or "1".
		orders = fengqiangSortInfos.get(position).id;
		tv_meilifengqiang_sort.setText(fengqiangSortInfos.get(position).name);
		pb_meilifengqiang_loading.setVisibility(View.VISIBLE);
		gv_meilifengqiang_product.setSelection(0);
		rl_meilifengqiang_classify.setClickable(false);
		rl_meilifengqiang_sort.setClickable(false);
		isLoadOK = true;
		isOver = false;
		page = 1;
		getProduct(0);
	}

	/**
	 * 获取分类数据
	 */
	private void getCategory()
	{
		Request request = RequestMaker.getInstance().getFengqiangCategoryListRequest();
		mainActivity.getNetWorkDate(request,new WebServiceAsyncTask.OnCompleteListener<FengqiangCategoryResponse>()
        {
			@Override
			public void onComplete(FengqiangCategoryResponse result)
			{
				// If the result or its list is null, the category button stays disabled and no
				// products are requested.
				if (result != null&&result.fengqiangCategoryInfos!=null)
				{
					fengqiangCategoryInfos = result.fengqiangCategoryInfos;
					rl_meilifengqiang_classify.setClickable(true);
					fengqiangCategoryDialog = new MeiliFengqiangCategoryDialog(context, fengqiangCategoryInfos, MeiliFengqiangView.this);
					// Defaults to the first category and the first sort order, but the on-screen
					// labels are left unchanged.
					classid = fengqiangCategoryInfos.get(0).Class_id;
					orders = "0";
					getProduct(0);
				}
			}
        });
	}

	/**
	 * 获取商品数据
	 */
	private void getProduct(final int requestMethod)
	{
		// Only next-page loads clear isLoadOK, so this gate blocks a second append while one is
		// outstanding.
		if(!isLoadOK)
		{
			LogUtil.log("重复加载");
			return;
		}
		// After the last page has been reached, the spinner is hidden and a toast is shown instead
		// of sending a request.
		if(isOver)
		{
			pb_meilifengqiang_loading.setVisibility(GONE);
			mainActivity.showToast("已经没有商品鸟!");
			return;
		}
		// Snapshots the filter at send time. If the user switches from class "3" to "5" while page
		// 2 of "3" is outstanding, that reply no longer matches classid and is dropped.
		final String requestClassid = classid;
		final String requestOrders = orders;
		Request request = RequestMaker.getInstance().getFengqiangProductListRequest(classid + "", orders, page + "");
		mainActivity.getNetWorkDate(request,new WebServiceAsyncTask.OnCompleteListener<FengqiangProductResponse>()
        {
			@Override
			public void onComplete(FengqiangProductResponse result)
			{
				// A reply for a category or sort the user has since left is dropped; the newer
				// request's reply resets the buttons and the flag.
				if (!requestClassid.equals(classid) || !requestOrders.equals(orders))
					return;
				// Runs even on a null result, so the buttons and the in-flight flag recover when a
				// request fails. The category button waits for its dialog.
				pb_meilifengqiang_loading.setVisibility(View.GONE);
				rl_meilifengqiang_classify.setClickable(fengqiangCategoryDialog != null);
				rl_meilifengqiang_sort.setClickable(true);
				isLoadOK = true;
				if (result == null||result.fengqiangProductInfos==null)
				{
					// A failed append steps the page back, so the next scroll asks for it again.
					if (requestMethod == 1)
						page--;
					return;
				}
				switch (requestMethod)
				{
					// A page-1 request replaces the list outright.
					case 0:
						fengqiangProductInfos = result.fengqiangProductInfos;
						break;
					case 1:
						// An empty next page marks the end: page steps back to the last one that
						// had items, isOver is set, and the adapter is left untouched.
						int length = result.fengqiangProductInfos.size();
						if (length > 0)
							fengqiangProductInfos.addAll(result.fengqiangProductInfos);
						else
						{
							mainActivity.showToast("已经没有鸟!");
							page--;
							isOver = true;
							return;
						}
						break;
				}
				// The adapter receives the same list object and is told to redraw.
				meiliFengqiangProductAdapter.setFengqiangProductInfos(fengqiangProductInfos);
				meiliFengqiangProductAdapter.notifyDataSetChanged();
			}
        });
	}

	/**
	 * 获取活动图片数据
	 */
	private void getBanner()
	{
		// Asks the server for the banner under this fixed key.
		Request request = RequestMaker.getInstance().getBannerRequest("DAPEIFENGQIANG_BANNER");
		mainActivity.getHttpNetWorkDate(request,new HttpRequestAsyncTask.OnCompleteListener<BannerResponse>()
        {
			@Override
			public void onComplete(BannerResponse result)
			{
				// Only the first banner entry is used.
				if (result != null && result.bannerInfos.size() > 0)
				{
					bannerInfo = result.bannerInfos.get(0);
					// The Description field carries the image address passed to the loader.
					imageLoader.displayImage(bannerInfo.Description, iv_meilifengqiang_banner,options,new ImageLoadingListener()
                    {
						@Override
						public void onLoadingStarted(String imageUri, View view)
						{
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason)
						{
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
						{
							// The banner appears only after its image has loaded. The touch
							// listener that hides it is installed at this point too, replacing any
							// earlier one on the grid.
							rl_meilifengqiang_banner.setVisibility(VISIBLE);
							gv_meilifengqiang_product.setOnTouchListener(new TouchListener());
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view)
						{
						}
					});
				}
			}
        });
	}

	/**
	 * 滑动监听事件
	 * 
	 */
	private class ScrollListener implements AbsListView.OnScrollListener
	{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			switch (scrollState)
			{
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Example: with 20 items, first visible 14 and 6 visible, lastItemNum is 20,
					// so scrolling stops at the end and page goes from 1 to 2.
					if (meiliFengqiangProductAdapter.getCount() > 0 && lastItemNum == meiliFengqiangProductAdapter.getCount()&&isLoadOK)
					{
						pb_meilifengqiang_loading.setVisibility(View.VISIBLE);
						page++;
						getProduct(1);
						// Cleared only after getProduct has returned, so its own isLoadOK gate
						// does not reject this request; the reply sets the flag back to true.
						isLoadOK=false;
					}
					break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			firstItemNum = firstVisibleItem;
			// Recomputed on every scroll callback so the idle check sees the latest visible range.
			lastItemNum = firstItemNum + visibleItemCount;
		}

	}

	/**
	 * 触摸监听事件，上滑时隐藏活动图片
	 * 
	 */
	private class TouchListener implements OnTouchListener
	{

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Does nothing until a banner has loaded, and nothing at all once the user has closed
			// it.
			if (bannerInfo != null && !isClose)
			{
				float y = event.getY();
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						mMotionY = y;
						break;
					case MotionEvent.ACTION_MOVE:
						// Y of the current move minus Y at ACTION_DOWN; a negative value means the
						// finger moved up.
						mDeltaY = (int) (y - mMotionY);
						break;
					case MotionEvent.ACTION_UP:
						// On release, an upward drag hides the banner; a downward drag does not
						// show it again. The delta and anchor are then reset for the next gesture.
						if (mDeltaY != 0)
						{
							if (mDeltaY < 0)
							{
								if (rl_meilifengqiang_banner.getVisibility() == GONE)
									break;
								rl_meilifengqiang_banner.setVisibility(GONE);
							}
							mDeltaY = 0;
							mMotionY = 0;
						}
						break;
				}
			}
			// Returning false leaves the touch unconsumed, so the grid still scrolls and handles
			// item clicks.
			return false;
		}

	}

	/**
	 * Touch state kept across events of one gesture: mMotionY is the ACTION_DOWN position and
	 * mDeltaY the latest movement from it.
	 */
	private int mDeltaY;
	private float mMotionY;

}
