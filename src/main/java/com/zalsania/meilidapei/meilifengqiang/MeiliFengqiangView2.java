/*
 * Shows a product feed as a scrolling grid, with a banner ad, category and sort filters, and
 * paging that loads more items when the scroll reaches the bottom. Network replies arrive through
 * callbacks on the hosting activity. The category reply sets the first filter and starts the first
 * product load. Picking a category or sort resets the paging state and replaces the list, and
 * reaching the bottom of the scroll view appends the next page. The classid, orders, page,
 * isLoadOK and isOver fields carry that state between the callbacks, the dialogs and the scroll
 * listener.
 */
package com.zalsania.meilidapei.meilifengqiang;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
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
import com.zalsania.meilidapei.framework.widget.ScrollViewX;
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
 * Acts as its own click listener for buttons, the category and sort dialogs, and grid items, so
 * each selection comes back here and changes the shared filter and paging fields.
 */
public class MeiliFengqiangView2 extends LinearLayout implements View.OnClickListener,
		MeiliFengqiangCategoryDialog.FengqiangCategoryOnClickListener,
		MeiliFengqiangSortDialog.FengqiangSortOnClickListener, AdapterView.OnItemClickListener {

	public static final String TAG = MeiliFengqiangView2.class.getSimpleName();

	// 布局
	private RelativeLayout rl_meilifengqiang_classify;
	/**
	 * Copies of the in-list filter rows that float above the scroll view once the in-list title
	 * scrolls out of sight; both copies show the same label text.
	 */
	private RelativeLayout rl_meilifengqiang_suspension_classify;
	private RelativeLayout rl_meilifengqiang_sort;
	private RelativeLayout rl_meilifengqiang_suspension_sort;

	private TextView tv_meilifengqiang_classify;
	private TextView tv_meilifengqiang_suspension_classify;
	private TextView tv_meilifengqiang_sort;
	private TextView tv_meilifengqiang_suspension_sort;

	private LinearLayout ll_meilifengqiang_title;
	private LinearLayout ll_meilifengqiang_suspension_title;

	private ProgressBar pb_meilifengqiang_loading;

	// 视图
	private ScrollViewX wfsv_chaorenxiu;
	/**
	 * Grid inside the scroll view; more items are loaded through the scroll view's bottom
	 * detection, not through the grid's own scrolling.
	 */
	private CoordinateGridView gv_meilifengqiang_product;

	// 适配器
	private MeiliFengqiangAdapter meiliFengqiangProductAdapter;

	// 数据

	private String classid = "0";
	/**
	 * Sort id sent with each product request: "0" or "1", from the entries built in initData.
	 */
	private String orders = "0";
	/**
	 * One-based page number; MORE requests raise it before sending and step it back on an empty or
	 * failed reply.
	 */
	private int page = 1;

	// 布局
	private RelativeLayout rl_meilifengqiang_banner;
	// 广告图片
	private ImageView iv_meilifengqiang_banner;
	
	boolean isClose = false;
	
	/**
	 * True when getProduct may send a request; the scroll listener clears it after a MORE request
	 * is sent, and replies or filter changes set it again.
	 */
	private boolean isLoadOK = true;

	private int firstItemNum = 0;
	private int lastItemNum = 0;

	/**
	 * Set once a MORE page comes back empty, so further bottom scrolls only show a toast until a
	 * filter change clears it.
	 */
	private boolean isOver = false;

	private Context context;
	private MeiliFengqiangCategoryDialog fengqiangCategoryDialog;
	private MeiliFengqiangSortDialog fengqiangSortDialog;
	private MainActivity mainActivity;
	private List<FengqiangCategoryInfo> fengqiangCategoryInfos;
	/**
	 * Null until the first product reply; REFRESH replaces it, MORE appends to it, and the grid
	 * adapter and the detail screen both read it.
	 */
	private List<FengqiangProductInfo> fengqiangProductInfos;
	private List<FengqiangSortInfo> fengqiangSortInfos;
	
	private ImageLoader imageLoader;
	/**
	 * RGB_565 uses two bytes per pixel instead of four, and resetViewBeforeLoading clears the old
	 * image while the new one loads.
	 */
	private DisplayImageOptions options;
	/**
	 * Stays null until a banner reply with at least one entry arrives; the banner click handler
	 * reads it.
	 */
	private BannerInfo bannerInfo;

	public MeiliFengqiangView2(Context context) {
		super(context);
		this.context = context;
		// The view can only be built by a MainActivity, because every network call goes through
		// that activity.
		this.mainActivity = (MainActivity) this.context;
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		this.onCreate();
	}

	private void onCreate() {
		// Top bar first, then the page layout, so the vertical LinearLayout stacks them in that
		// order; initView needs both inflated for its findViewById calls.
		addView(View.inflate(context, R.layout.top_bar, null));
		addView(View.inflate(context, R.layout.meilifengqiang2, null));
		imageLoader = ImageLoader.getInstance();
		// Built once and reused for the banner image.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();
		this.initView();
		this.initData();
	}

	private void initView() {
		findViewById(R.id.im_top_bar_fenlei).setOnClickListener(this);
		findViewById(R.id.rl_top_bar_fenlei).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_top_bar_title)).setText("美丽疯抢");

		wfsv_chaorenxiu = (ScrollViewX) findViewById(R.id.wfsv_chaorenxiu);
		wfsv_chaorenxiu.setOnScrollListener(new ScrollListener());

		gv_meilifengqiang_product = (CoordinateGridView) findViewById(R.id.gv_meilifengqiang_product);
		gv_meilifengqiang_product.setOnItemClickListener(this);

		ll_meilifengqiang_title = (LinearLayout) findViewById(R.id.ll_meilifengqiang_title);
		ll_meilifengqiang_suspension_title = (LinearLayout) findViewById(R.id.ll_meilifengqiang_suspension_title);
		
		rl_meilifengqiang_banner = (RelativeLayout) findViewById(R.id.rl_meilifengqiang_banner);
		iv_meilifengqiang_banner = (ImageView) findViewById(R.id.iv_meilifengqiang_banner);
		iv_meilifengqiang_banner.setOnClickListener(this);
		findViewById(R.id.btn_meilifengqiang_banner_close).setOnClickListener(this);
		
		rl_meilifengqiang_classify = (RelativeLayout) findViewById(R.id.rl_meilifengqiang_classify);
		rl_meilifengqiang_classify.setOnClickListener(this);
		// Category rows stay disabled until the category reply has built the dialog they open.
		rl_meilifengqiang_classify.setClickable(false);
		rl_meilifengqiang_suspension_classify = (RelativeLayout) findViewById(R.id.rl_meilifengqiang_suspension_classify);
		rl_meilifengqiang_suspension_classify.setOnClickListener(this);
		rl_meilifengqiang_suspension_classify.setClickable(false);
		
		rl_meilifengqiang_sort = (RelativeLayout) findViewById(R.id.rl_meilifengqiang_sort);
		// Sort rows are clickable from the start because initData builds the sort dialog right
		// away from fixed entries.
		rl_meilifengqiang_sort.setOnClickListener(this);
		rl_meilifengqiang_suspension_sort = (RelativeLayout) findViewById(R.id.rl_meilifengqiang_suspension_sort);
		rl_meilifengqiang_suspension_sort.setOnClickListener(this);
		
		tv_meilifengqiang_classify = (TextView) findViewById(R.id.tv_meilifengqiang_classify);
		tv_meilifengqiang_sort = (TextView) findViewById(R.id.tv_meilifengqiang_sort);
		tv_meilifengqiang_suspension_classify = (TextView) findViewById(R.id.tv_meilifengqiang_suspension_classify);
		tv_meilifengqiang_suspension_sort = (TextView) findViewById(R.id.tv_meilifengqiang_suspension_sort);
		
		pb_meilifengqiang_loading = (ProgressBar) findViewById(R.id.pb_meilifengqiang_loading);
	}

	private void initData() {
		// Both requests are asynchronous; products are requested only after categories arrive.
		getCategory();
		getBanner();
		
		// Fixed sort choices: id "0" for newest and id "1" for ending soon.
		fengqiangSortInfos = new ArrayList<FengqiangSortInfo>();
		FengqiangSortInfo sortInfo = new FengqiangSortInfo();
		sortInfo.id = "0";
		sortInfo.name = "最新发布";
		fengqiangSortInfos.add(sortInfo);
		sortInfo = new FengqiangSortInfo();
		sortInfo.id = "1";
		sortInfo.name = "即将结束";
		fengqiangSortInfos.add(sortInfo);
		fengqiangSortDialog = new MeiliFengqiangSortDialog(context, fengqiangSortInfos, this);
		
		meiliFengqiangProductAdapter = new MeiliFengqiangAdapter(context);
		gv_meilifengqiang_product.setAdapter(meiliFengqiangProductAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_top_bar_fenlei:
		case R.id.im_top_bar_fenlei:
			Intent intent = new Intent();
			// Asks another component, through a broadcast, to react to the top bar button; this
			// view does not handle it itself.
			intent.setAction("com.zalsania.ActionScrollBroadcastReceiver");
			context.sendBroadcast(intent);
			break;
		case R.id.iv_meilifengqiang_banner:
			// AdType "0" opens the in-app banner screen with IphoneTargetContent as its url; any
			// other type hands TargetContent to the system as a view intent.
			if (bannerInfo.AdType.equals("0")) {
				Intent bannerIntent = new Intent(context, BannerActivity.class);
				bannerIntent.putExtra("url", bannerInfo.IphoneTargetContent);
				bannerIntent.putExtra("bannerInfo", bannerInfo);
				context.startActivity(bannerIntent);
			} else {
				Uri uri = Uri.parse(bannerInfo.TargetContent);
				Intent intent_web = new Intent(Intent.ACTION_VIEW, uri); 
				context.startActivity(intent_web);
			}
			break;
		case R.id.btn_meilifengqiang_banner_close:
			// Hides the banner container; the image view and bannerInfo are left as they are.
			rl_meilifengqiang_banner.setVisibility(View.GONE);
			isClose = true;
			break;
		case R.id.rl_meilifengqiang_classify:
			// The dialog is anchored to whichever title bar was tapped, in-list or floating.
			fengqiangCategoryDialog.show(ll_meilifengqiang_title);
			break;
		case R.id.rl_meilifengqiang_sort:
			fengqiangSortDialog.show(ll_meilifengqiang_title);
			break;
		case R.id.rl_meilifengqiang_suspension_classify:
			fengqiangCategoryDialog.show(ll_meilifengqiang_suspension_title);
			break;
		case R.id.rl_meilifengqiang_suspension_sort:
			fengqiangSortDialog.show(ll_meilifengqiang_suspension_title);
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(context, MeiliFengqiangProductActivity.class);
		// The whole list goes with the tapped position, so the detail screen can open on that item
		// and move among the others.
		intent.putExtra("fengqiangProductInfos", (Serializable) fengqiangProductInfos);
		intent.putExtra("position", position);
		context.startActivity(intent);
	}

	@Override
	public void onCategoryClick(int position) {
		// For example, picking position 2 copies that entry's Class_id into classid; the next
		// request and the stale-reply check in getProduct use this new value.
		classid = fengqiangCategoryInfos.get(position).Class_id;
		tv_meilifengqiang_classify.setText(fengqiangCategoryInfos.get(position).Class_name);
		tv_meilifengqiang_suspension_classify.setText(fengqiangCategoryInfos.get(position).Class_name);
		// Scrolls back to the top so the refreshed list is seen from its start.
		wfsv_chaorenxiu.smoothScrollTo(0, 0);
		pb_meilifengqiang_loading.setVisibility(View.VISIBLE);
		gv_meilifengqiang_product.setSelection(0);
		// Rows stay disabled until the product callback re-enables them. A second selection from
		// the floating rows still starts a refresh; the older filter's reply is then dropped.
		rl_meilifengqiang_classify.setClickable(false);
		rl_meilifengqiang_sort.setClickable(false);
		// Forced true so a MORE request still in flight does not block this refresh; its reply is
		// then dropped as stale.
		isLoadOK = true;
		isOver = false;
		page = 1;
		// REFRESH replaces the current list rather than appending to it.
		getProduct(REFRESH);
	}
	
	@Override
	public void onSortClick(int position) {
		// For example, position 1 sets orders to "1" and both sort labels to "即将结束".
		orders = fengqiangSortInfos.get(position).id;
		tv_meilifengqiang_sort.setText(fengqiangSortInfos.get(position).name);
		tv_meilifengqiang_suspension_sort.setText(fengqiangSortInfos.get(position).name);
		wfsv_chaorenxiu.smoothScrollTo(0, 0);
		pb_meilifengqiang_loading.setVisibility(View.VISIBLE);
		gv_meilifengqiang_product.setSelection(0);
		rl_meilifengqiang_classify.setClickable(false);
		rl_meilifengqiang_sort.setClickable(false);
		isLoadOK = true;
		isOver = false;
		page = 1;
		getProduct(REFRESH);
	}

	private void getCategory() {
		Request request = RequestMaker.getInstance().getFengqiangCategoryListRequest();
		mainActivity.getNetWorkDate(request, new WebServiceAsyncTask.OnCompleteListener<FengqiangCategoryResponse>() {
			
			@Override
			public void onComplete(FengqiangCategoryResponse result) {
				if (result != null && result.fengqiangCategoryInfos != null) {
					fengqiangCategoryInfos = result.fengqiangCategoryInfos;
					rl_meilifengqiang_classify.setClickable(true);
					rl_meilifengqiang_suspension_classify.setClickable(true);
					fengqiangCategoryDialog = new MeiliFengqiangCategoryDialog(context, fengqiangCategoryInfos, MeiliFengqiangView2.this);
					// Uses the first category as the starting filter; the label texts are left
					// unchanged.
					classid = fengqiangCategoryInfos.get(0).Class_id;
					orders = "0";
					// The first product load runs only after categories arrive, so classid holds a
					// real category id.
					getProduct(REFRESH);
				}
			}
		});
	}

	/**
	 * Constant variables, so they are allowed as switch case labels in the product callback.
	 */
	private final int REFRESH = 0;
	private final int MORE = 1;

	/**
	 * 获取商品列表
	 */
	private void getProduct(final int requestMethod) {
		/**
		 * 使用标示标记正在加载过程, 则直接返回, 避免重复加载
		 */
		if (!isLoadOK) {
			// Skips this call while a MORE request is marked in flight.
			LogUtil.log("重复加载");
			return;
		}
		/**
		 * 已经没有鸟了 , 则不加载
		 */
		if (isOver) {
			pb_meilifengqiang_loading.setVisibility(View.GONE);
			mainActivity.showToast("已经没有商品鸟!");
			return;
		}
		// Stores the filter as it was when the request was sent, for the staleness check in the
		// reply.
		final String requestClassid = classid;
		final String requestOrders = orders;
		// The + "" turns page into a string; classid and orders are already strings.
		Request request = RequestMaker.getInstance().getFengqiangProductListRequest(classid + "", orders + "", page + "");
		mainActivity.getNetWorkDate(request, new WebServiceAsyncTask.OnCompleteListener<FengqiangProductResponse>() {
			
			@Override
			public void onComplete(FengqiangProductResponse result) {
				// A reply for a category or sort the user has since left is dropped; the newer
				// request's reply clears the spinner and re-enables the rows.
				if (!requestClassid.equals(classid) || !requestOrders.equals(orders)) {
					return;
				}
				pb_meilifengqiang_loading.setVisibility(View.GONE);
				// Category rows are enabled again only if the category dialog exists, so a product
				// reply cannot enable them before categories have loaded.
				rl_meilifengqiang_classify.setClickable(fengqiangCategoryDialog != null);
				rl_meilifengqiang_sort.setClickable(true);
				// Cleared here so a later bottom scroll can request the next page.
				isLoadOK = true;
				if (result != null && result.fengqiangProductInfos != null) {
					switch (requestMethod) {
					case REFRESH:
						// Replaces the reference; the adapter gets the new list below.
						fengqiangProductInfos = result.fengqiangProductInfos;
						break;
					case MORE:
						if (result.fengqiangProductInfos.size() <= 0) {
							mainActivity.showToast("已经没有鸟!");
							// For example, a MORE request for page 3 that comes back empty sets
							// page back to 2 and returns before the adapter is told, so the grid
							// keeps what it had.
							page = page - 1;
							isOver = true;
							return;
						}
						fengqiangProductInfos.addAll(result.fengqiangProductInfos);
						break;

					default:
						break;
					}
					meiliFengqiangProductAdapter.setFengqiangProductInfos(fengqiangProductInfos);
					meiliFengqiangProductAdapter.notifyDataSetChanged();
				} else if (requestMethod == MORE) {
					// A failed MORE reply steps the page back so the same page is asked for again
					// next time; a failed REFRESH leaves the list and page as they were.
					page = page - 1;
				}
			}
		});
	}

	/**
	 * 获取广告信息
	 */
	private void getBanner() {
		// Uses the HTTP path on the activity, not the web service path that the category and
		// product requests use.
		Request request = RequestMaker.getInstance().getBannerRequest("DAPEIFENGQIANG_BANNER");
		mainActivity.getHttpNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<BannerResponse>() {
			
			@Override
			public void onComplete(BannerResponse result) {
				// Only the first banner entry is used.
				if (result != null && result.bannerInfos.size() > 0) {
					bannerInfo = result.bannerInfos.get(0);
					// The image url is read from the Description field.
					imageLoader.displayImage(bannerInfo.Description, iv_meilifengqiang_banner, options, new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// The banner container is shown only once the image has loaded, so a
							// failed load leaves it hidden.
							rl_meilifengqiang_banner.setVisibility(View.VISIBLE);
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							
						}
					});
				}
			}
		});
	}

	/**
	 * 滚动控制器
	 */
	private class ScrollListener implements ScrollViewX.OnScrollListener {

		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {

			// The floating title shows while the marker view inside the scroll content is out of
			// sight, and hides when it comes back into view.
			if (!wfsv_chaorenxiu.isChildVisible(findViewById(R.id.flag))) {
				findViewById(R.id.ll_meilifengqiang_suspension_title)
						.setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.ll_meilifengqiang_suspension_title)
						.setVisibility(View.GONE);
			}
		}

		@Override
		public void onScrollStopped() {
			// 如果滚条到最上面, 什么事情也不做
			if (wfsv_chaorenxiu.isAtTop()) {
				return;
				// 滚动到了最下面
			} else if (wfsv_chaorenxiu.isAtBottom()) {
				// Loads more only when the scroll comes to rest at the bottom and no MORE request
				// is marked in flight.
				if (isLoadOK) {
					pb_meilifengqiang_loading.setVisibility(View.VISIBLE);
					// page is increased before the request; the MORE callback steps it back if the
					// page is empty or the request failed.
					page++;
					getProduct(MORE);
					// Set after the call because getProduct itself returns early while the flag is
					// false. When isOver is set, no request is sent and no reply will reset the
					// flag, so it stays false until a category or sort pick sets it true again.
					isLoadOK = false;
				}
			}
		}

		@Override
		public void onScrolling() {

		}
	}

}
