/*
 * Shows a two-column waterfall of product cards for one style category, fetched page by page from
 * the network. The constructor inflates the layouts, builds the empty columns and adds the
 * category tabs. Adding the pre-checked first tab fires onCheckedChanged, which clears the view
 * and requests page 1 for that tab's id. Each reply goes through the callback in getItemListByRID
 * into taobaobeiInfos, and addItemToContainer draws only the items not yet shown, placing each one
 * with addImage in the currently shortest column. Stopping the scroll at the bottom asks for the
 * next page; isLoadOK, isOver, page and mMinProductIndex are shared by these paths and reset on
 * every tab change.
 */
package com.zalsania.meilidapei.taobaobei;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.framework.network.Request;
import com.zalsania.meilidapei.framework.network.RequestMaker;
import com.zalsania.meilidapei.framework.network.WebServiceAsyncTask;
import com.zalsania.meilidapei.framework.old.PhotoWallImageView;
import com.zalsania.meilidapei.framework.util.Tools;
import com.zalsania.meilidapei.framework.widget.ScrollViewX;
import com.zalsania.meilidapei.main.MainActivity;
import com.zalsania.meilidapei.taobaobei.bean.TaobaobeiInfo;
import com.zalsania.meilidapei.taobaobei.bean.TaobaobeiResponse;
import com.zalsania.meilidapei.taodapei.bean.TaodapeiCategoryInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaobaobeiView extends LinearLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
	public static final String TAG = TaobaobeiView.class.getSimpleName();
	private Context context;
	/**
	 * Same object as context, cast; the constructor throws ClassCastException if the view is
	 * created from any other Context.
	 */
	private MainActivity mainActivity;

	private RadioGroup rg_taobaobei_classify;

	private ScrollViewX wfsv_taobaobei;

	/**
	 * Horizontal row holding one vertical LinearLayout per column; cleanView empties it and
	 * initContainerView refills it.
	 */
	private LinearLayout ll_taobaobei;
	// 每列的LinearLayout容器列表
	private ArrayList<LinearLayout> mProductLinearLayoutList;
	// 列数
	private int column_count = 2;

	// 每次增加imageview数量
	private int mPageItemCount = 15;
	// 下一次开始添加的索引
	private int mMinProductIndex = 0;
	// 每列的当前高度
	private int[] mColumnHeightArray = new int[column_count];
	// 每列的宽度
	private int itemWidth;

	// 请求时所需参数
	private String rid = "1";
	// 接口参数分页
	private int page = 1;

	// 判断是否加载完成，防止多次加载
	private boolean isLoadOK = true;
	// 是否加载完所有的数据
	private boolean isOver = false;

	/**
	 * Every item received for the current tab, in reply order; card tags index into it and the
	 * click handler sends the whole list, so its order must match the order cards were drawn.
	 */
	private List<TaobaobeiInfo> taobaobeiInfos;
	/**
	 * Fixed tab list built in initData; each id becomes both a RadioButton id and the rid request
	 * parameter.
	 */
	private List<TaodapeiCategoryInfo> taodapeiCategoryInfos;

	private ProgressBar pb_taobaobei_loading;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * Java runs super, then the field initializers and the instance block below, then onCreate, so
	 * orientation and layout params are set before any child is added.
	 */
	public TaobaobeiView(Context context)
	{
		super(context);
		this.context = context;
		mainActivity = (MainActivity) context;
		onCreate();
	}

	// 初始化代码块
	{
		setOrientation(LinearLayout.VERTICAL); // 设置方向
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)); // 设置本view布局样式
	}

	private void onCreate()
	{
		addView(View.inflate(context, R.layout.top_bar, null));
		addView(View.inflate(context, R.layout.taobaobei, null));

		imageLoader = ImageLoader.getInstance();
		// Pictures are stretched to the exact view size and decoded as RGB_565, which has no alpha
		// and uses half the bytes per pixel of ARGB_8888; the view is reset before loading so it
		// shows no earlier picture.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
		// ↓设置图片的缩放方式和解码类型
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();

		// Integer division: a 1080 px screen gives 540 px per column, and an odd leftover pixel is
		// dropped. It must be set before initView, because initContainerView reads it.
		itemWidth = mainActivity.getScreenWidth() / column_count;

		// -1 marks an empty column; since all start equal and ties go to the lowest index, the
		// first two cards land in columns 0 and 1.
		for (int i = 0; i < column_count; i++)
			mColumnHeightArray[i] = -1;

		// initView must run first: initData adds tabs to rg_taobaobei_classify, and the first
		// tab's check starts a load that needs the columns and progress bar found there.
		initView();
		initData();
	}

	private void initView()
	{
		// 返回分类
		findViewById(R.id.im_top_bar_fenlei).setOnClickListener(this);
		// The icon and its surrounding layout both lead to the same broadcast in onClick.
		findViewById(R.id.rl_top_bar_fenlei).setOnClickListener(this);

		((TextView) findViewById(R.id.tv_top_bar_title)).setText("淘宝贝");

		rg_taobaobei_classify = (RadioGroup) findViewById(R.id.rg_taobaobei_classify);
		rg_taobaobei_classify.setOnCheckedChangeListener(this);

		wfsv_taobaobei = (ScrollViewX) findViewById(R.id.wfsv_taobaobei);
		// Scroll stops drive paging through ScrollListener at the end of this class.
		wfsv_taobaobei.setOnScrollListener(new ScrollListener());

		ll_taobaobei = (LinearLayout) findViewById(R.id.ll_taobaobei);

		initContainerView();

		pb_taobaobei_loading = (ProgressBar) findViewById(R.id.pb_taobaobei_loading);
	}

	private void initContainerView()
	{
		// A new list on each call, so after cleanView the old column views are no longer
		// referenced here.
		mProductLinearLayoutList = new ArrayList<LinearLayout>();

		for (int i = 0; i < column_count; i++)
		{
			// 每一列是一个竖直的LinearLayout
			LinearLayout itemLayout = new LinearLayout(context);
			// Each column is itemWidth wide and grows in height with its cards; the padding is 2
			// raw pixels, not dp.
			LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
			itemLayout.setPadding(2, 2, 2, 2);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.setLayoutParams(itemParam);
			mProductLinearLayoutList.add(itemLayout);
			ll_taobaobei.addView(itemLayout);
		}
	}

	private void initData()
	{
		// 选项卡数据
		taodapeiCategoryInfos = new ArrayList<TaodapeiCategoryInfo>();

		TaodapeiCategoryInfo taodapeiCategoryInfo = new TaodapeiCategoryInfo();
		taodapeiCategoryInfo.id = "1";
		taodapeiCategoryInfo.name = "甜美";
		taodapeiCategoryInfos.add(taodapeiCategoryInfo);

		taodapeiCategoryInfo = new TaodapeiCategoryInfo();
		taodapeiCategoryInfo.id = "4";
		taodapeiCategoryInfo.name = "优雅";
		taodapeiCategoryInfos.add(taodapeiCategoryInfo);

		taodapeiCategoryInfo = new TaodapeiCategoryInfo();
		taodapeiCategoryInfo.id = "5";
		taodapeiCategoryInfo.name = "中性";
		taodapeiCategoryInfos.add(taodapeiCategoryInfo);

		taodapeiCategoryInfo = new TaodapeiCategoryInfo();
		taodapeiCategoryInfo.id = "6";
		taodapeiCategoryInfo.name = "森女";
		taodapeiCategoryInfos.add(taodapeiCategoryInfo);

		taodapeiCategoryInfo = new TaodapeiCategoryInfo();
		taodapeiCategoryInfo.id = "7";
		taodapeiCategoryInfo.name = "知性";
		taodapeiCategoryInfos.add(taodapeiCategoryInfo);

		taodapeiCategoryInfo = new TaodapeiCategoryInfo();
		taodapeiCategoryInfo.id = "8";
		taodapeiCategoryInfo.name = "女王";
		taodapeiCategoryInfos.add(taodapeiCategoryInfo);

		taodapeiCategoryInfo = new TaodapeiCategoryInfo();
		taodapeiCategoryInfo.id = "9";
		taodapeiCategoryInfo.name = "英伦";
		taodapeiCategoryInfos.add(taodapeiCategoryInfo);

		taodapeiCategoryInfo = new TaodapeiCategoryInfo();
		taodapeiCategoryInfo.id = "10";
		taodapeiCategoryInfo.name = "性感";
		taodapeiCategoryInfos.add(taodapeiCategoryInfo);

		// rid参数值使用radioButton的id值
		RadioButton radioButton = null;
		// Button ids are the category ids parsed as ints, so checkedId in onCheckedChanged turns
		// straight back into rid; a non-numeric id would throw NumberFormatException here.
		for (int i = 0; i < taodapeiCategoryInfos.size(); i++)
		{
			radioButton = (RadioButton) View.inflate(context, R.layout.taodapei_category_radiobutton, null);
			radioButton.setId(Integer.valueOf(taodapeiCategoryInfos.get(i).id));
			radioButton.setText(taodapeiCategoryInfos.get(i).name);
			// performClick checks the first button before it joins the group; RadioGroup.addView
			// then takes that checked child as the selection and calls onCheckedChanged, which
			// starts the first load with rid 1.
			if (i == 0)
				radioButton.performClick();
			rg_taobaobei_classify.addView(radioButton);
		}
	}

	/**
	 * 将单个item加入到最短的瀑布容器里面
	 * 
	 * @param taobaobeiInfos
	 */
	private void addItemToContainer(List<TaobaobeiInfo> taobaobeiInfos)
	{
		int pageIndex = page;
		int pageCount = mPageItemCount;

		if (taobaobeiInfos != null && taobaobeiInfos.size() > 0)
		{
			int productCount = taobaobeiInfos.size();
			// Draws indices from mMinProductIndex up to, not including, the smaller of this cap
			// and the list size. Example: page 1 gives a cap of 30; with 20 items and
			// mMinProductIndex 0 it draws 0..19, and after a second page of 20 is appended with
			// page 2 the cap is 45 and 20..39 are drawn.
			int maxProductIndex = (pageIndex + 1) * pageCount;

			for (int i = mMinProductIndex, j = 0; i < maxProductIndex && i < productCount; i++, j++)
			{
				if (j >= column_count)
					j = 0;

				TaobaobeiInfo taobaobeiInfo = taobaobeiInfos.get(i);

				// A null entry is skipped but keeps its index, so tags still match list positions.
				if (taobaobeiInfo != null)
					addImage(taobaobeiInfo, i);
			}

			// page is at least 1 on every path shown, so the next call starts right after the last
			// item of the current list.
			mMinProductIndex = pageIndex == 0 ? 0 : productCount;
		}
	}

	/**
	 * 添加图片资源到界面上最短的LinearLayout
	 * 
	 * @param taobaobeiInfo
	 */
	private void addImage(final TaobaobeiInfo taobaobeiInfo, int i)
	{
		RelativeLayout productItemRelativeLayout = (RelativeLayout) View.inflate(context, R.layout.taobaobei_list_item, null);

		TextView tv_taodapei_item_price = (TextView) productItemRelativeLayout.findViewById(R.id.tv_taodapei_item_price);
		tv_taodapei_item_price.setText(taobaobeiInfo.Price);

		TextView tv_taodapei_item_like = (TextView) productItemRelativeLayout.findViewById(R.id.tv_taodapei_item_like);
		tv_taodapei_item_like.setText(taobaobeiInfo.Like);

		TextView tv_taobaobei_title = (TextView) productItemRelativeLayout.findViewById(R.id.tv_taobaobei_title);
		tv_taobaobei_title.setText(taobaobeiInfo.Title);

		PhotoWallImageView iv_taobaobei_img = (PhotoWallImageView) productItemRelativeLayout.findViewById(R.id.iv_taobaobei_img);

		// Integer.valueOf throws NumberFormatException for a non-numeric size, and a Width of 0
		// makes the division below throw ArithmeticException.
		int originalWidth = Integer.valueOf(taobaobeiInfo.Width);
		int originalHeight = Integer.valueOf(taobaobeiInfo.Height);

		// 求出缩放比例,改成适应界面的大小
		int width = itemWidth - Tools.dip2px(context, 8);
		// Multiplying before dividing keeps precision in integer math. Example: itemWidth 540 and
		// 8 dp = 24 px at density 3 give width 516, so a 400x600 picture gets height 516*600/400 =
		// 774.
		int height = width * originalHeight / originalWidth;

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// left top right bottom.
		param.setMargins(0, 0, 0, Tools.dip2px(context, 4));
		productItemRelativeLayout.setLayoutParams(param);

		// The tag is the item's index in taobaobeiInfos; the click handler reads it back as the
		// start position.
		iv_taobaobei_img.setTag(i);
		iv_taobaobei_img.setImageViewSize(width, height);

		iv_taobaobei_img.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(context, TaobaobeiProductActivity.class);
				// Serializable对象
				intent.putExtra("taobaobeiInfos", (Serializable) taobaobeiInfos);
				intent.putExtra("position", Integer.valueOf(v.getTag().toString()));

				context.startActivity(intent);
			}
		});

		imageLoader.displayImage(taobaobeiInfo.PicUrl, iv_taobaobei_img, options);

		// Picks the shortest column; on a tie the lowest index wins.
		int minColumnHeightIndex = getMinValue(mColumnHeightArray);

		mProductLinearLayoutList.get(minColumnHeightIndex).addView(productItemRelativeLayout);
		// The 4 dp added matches the card's bottom margin set above.
		// Measured at the column width, as the card is not laid out yet.
		productItemRelativeLayout.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// Example: a card measuring 900 px plus a 4 dp = 12 px margin raises that column's height
		// by 912.
		mColumnHeightArray[minColumnHeightIndex] += productItemRelativeLayout.getMeasuredHeight() + Tools.dip2px(context, 4);
	}

	// 切换分类时清理界面
	public void cleanView()
	{
		for (int i = 0; i < column_count; i++)
			mColumnHeightArray[i] = -1;
		// Old columns are dropped and initContainerView below makes fresh ones, so the -1 heights
		// and the empty columns start together.
		ll_taobaobei.removeAllViews();

		// Null until the first reply arrives; clear() empties the list object that reply supplied,
		// in place.
		if (taobaobeiInfos != null)
			taobaobeiInfos.clear();
		initContainerView();
		// ↓将mMinProductIndex清0，从下标0开始更新界面
		mMinProductIndex = 0;
		// ↓将page清1
		page = 1;
	}

	/**
	 * 获取数组中的最小值的下标
	 * 
	 * @param arr
	 * @return
	 */
	private int getMinValue(int[] arr)
	{
		// Linear scan with strict <, so the first of equal minima is kept; an empty array returns
		// 0.
		int i = 0;
		int l = arr.length;

		for (int j = 0; j < l; j++)
		{
			if (arr[j] < arr[i])
				i = j;
		}

		return i;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.rl_top_bar_fenlei:
		case R.id.im_top_bar_fenlei:
			// Both top-bar views send this action with no extras; whatever receiver listens for it
			// decides what follows.
			Intent intent = new Intent();
			intent.setAction("com.zalsania.ActionScrollBroadcastReceiver");
			context.sendBroadcast(intent);
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// 点击选项卡
		rid = checkedId + "";
		page = 1;
		// Reset before cleanView so a load-more still pending from the old tab doesn't block new
		// loads; its reply is then dropped by the rid check in onComplete.
		isLoadOK = true;
		isOver = false;
		
		cleanView();
		pb_taobaobei_loading.setVisibility(View.VISIBLE);
		// 0 means replace: the reply becomes taobaobeiInfos instead of being appended.
		getItemListByRID(0);
	}

	// requestMethod: 0 重新加载, 1 加载更多
	private void getItemListByRID(int requestMethod)
	{
		// Set only by an empty load-more reply; from then on each request only shows a toast,
		// until a tab change clears it.
		if (isOver)
		{
			pb_taobaobei_loading.setVisibility(View.GONE);
			mainActivity.showToast("已经没有商品鸟!");
			return;
		}

		// The rid at request time, compared in onComplete with the rid at reply time.
		final String requestRid = rid;
		Request request = RequestMaker.getInstance().getTaobaobeiListRequest(rid, page + "");
		mainActivity.getNetWorkDate(request, new WebServiceAsyncTask.OnCompleteListener<TaobaobeiResponse>()
		{
			@Override
			public void onComplete(TaobaobeiResponse result)
			{
				// A reply for a category the user has since left is dropped; the new category's
				// request resets the flags and the columns.
				if (!requestRid.equals(rid))
					return;
				pb_taobaobei_loading.setVisibility(View.GONE);
				isLoadOK = true;

				// A null reply or list leaves the cards as they are; for load-more the page steps
				// back so the next bottom stop asks for the same page again.
				if (result != null && result.taobaobeiInfos != null)
				{
					switch (requestMethod)
					{
					case 0:
						// mMinProductIndex is 0 after cleanView, so the whole new list is drawn.
						taobaobeiInfos = result.taobaobeiInfos;
						break;
					case 1:
						// An empty load-more page ends paging for this tab: page steps back and
						// isOver blocks later requests.
						if (result.taobaobeiInfos.size() <= 0)
						{
							mainActivity.showToast("已经没有鸟!");
							page--;
							isOver = true;
							return;
						}
						// Appends after the items already drawn, which is where mMinProductIndex
						// points.
						taobaobeiInfos.addAll(result.taobaobeiInfos);
						break;
					}

					addItemToContainer(taobaobeiInfos);
				}
				else if (requestMethod == 1)
					page--;
			}
		});
	}

	/**
	 * Only onScrollStopped acts: it loads the next page when scrolling stops at the bottom.
	 */
	private class ScrollListener implements ScrollViewX.OnScrollListener
	{
		/*
		 * 滚动时的代码
		 */
		@Override
		public void onScrolling()
		{
		}

		@Override
		public void onScrollChanged(int x, int y, int oldX, int oldY)
		{
		}

		@Override
		public void onScrollStopped()
		{
			// 判断是否在顶部
			if (!wfsv_taobaobei.isAtTop())
			{
				// 判断是否在底部
				if (wfsv_taobaobei.isAtBottom())
				{
					//判断是否加载完成
					if (isLoadOK)
					{
						// A stop that isAtTop reports as the top never loads more, even when
						// isAtBottom also holds.
						pb_taobaobei_loading.setVisibility(View.VISIBLE);

						// Cleared before the request so repeated stops at the bottom don't start a
						// second load; onComplete sets it back on any reply.
						isLoadOK = false;
						// Incremented before the request so the request asks for the next page; a
						// failed reply steps it back.
						page++;
						getItemListByRID(1);
					}
				}
			}
		}

	}

}
