/*
 * Shows a two-tab screen chosen by a RadioGroup: a ListView of outfit entries fed by
 * TaodapeiAdapter, and a two-column waterfall of product items built by hand inside a
 * WaterFallScrollView. Both lists load page by page through mainActivity.getNetWorkDate, keyed by
 * the rid read from sp, with method 0 fetching a first page and method 1 appending the next page
 * once the user reaches the end. The isLoadOK flag is shared by both tabs to hold off a new load
 * while one is pending, and isOver or isOverTaobaobei stop paging after an empty page. Each
 * product item goes into whichever column is currently shortest.
 */
package com.zalsania.meilidapei.shihewode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.dapeiceshi.DapeiCeshiActivity;
import com.zalsania.meilidapei.framework.log.LogUtil;
import com.zalsania.meilidapei.framework.network.Request;
import com.zalsania.meilidapei.framework.network.RequestMaker;
import com.zalsania.meilidapei.framework.network.WebServiceAsyncTask;
import com.zalsania.meilidapei.framework.old.PhotoWallImageView;
import com.zalsania.meilidapei.framework.util.Tools;
import com.zalsania.meilidapei.main.MainActivity;
import com.zalsania.meilidapei.taobaobei.TaobaobeiProductActivity;
import com.zalsania.meilidapei.taobaobei.WaterFallScrollView;
import com.zalsania.meilidapei.taobaobei.bean.TaobaobeiInfo;
import com.zalsania.meilidapei.taobaobei.bean.TaobaobeiResponse;
import com.zalsania.meilidapei.taodapei.TaodapeiAdapter;
import com.zalsania.meilidapei.taodapei.TaodapeiDetailsActivity;
import com.zalsania.meilidapei.taodapei.bean.TaodapeiInfo;
import com.zalsania.meilidapei.taodapei.bean.TaodapeiResponse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShiheWodeView extends LinearLayout implements View.OnClickListener,RadioGroup.OnCheckedChangeListener,AdapterView.OnItemClickListener{
	public static final String TAG=ShiheWodeView.class.getSimpleName();
	private MainActivity mainActivity;
	private Context context;
	private String rid;
	private RadioGroup rg_shihewode_classify;
	private ListView lv_shihewode_list;
	private WaterFallScrollView wfsv_taobaobei;
	private LinearLayout ll_taobaobei;
	
	private ProgressBar pb_shihewode_loading;
	private TaodapeiAdapter taodapeiAdapter;
	private List<TaodapeiInfo> taodapeiInfos;
	private List<TaobaobeiInfo> taobaobeiInfos;
	/**
	 * Both are written by ScrollListener.onScroll; lastItemNum is one past the last visible row.
	 */
	private int firstItemNum = 0;
	private int lastItemNum = 0;
	/**
	 * Shared by the list and waterfall tabs, so a pending load on either one holds off the other.
	 */
	private boolean isLoadOK = true;
	private boolean isOver = false;
	private boolean isOverTaobaobei = false;
	private int taodapeiPage = 1;
	private int taobaobeiPage = 1;
	private ArrayList<LinearLayout> mProductLinearLayoutList;
	/**
	 * Running pixel height of each column, used to pick where the next product item goes.
	 */
	private int mColumnHeightArray[];
	private int column_count=2;
	/**
	 * Index in taobaobeiInfos of the first product not yet placed in a column.
	 */
	private int mMinProductIndex=0;
	private int mPageItemCount=15;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private int itemWidth;
	
	public ShiheWodeView(Context context){
		super(context);
		this.context=context;
		mainActivity=(MainActivity)context;
		setOrientation(LinearLayout.VERTICAL);// 设置排列方向 此为垂直排列
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		onCreate();
	}
	private void onCreate(){
		addView(View.inflate(context, R.layout.shihewode_top_bar, null));
		addView(View.inflate(context, R.layout.shihewode, null));
		
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.build();
		// Every column starts at -1, so the first item lands in column 0 because getMinValue keeps
		// the earliest index on ties.
		mColumnHeightArray=new int[column_count];
		// For example, a 720 px screen gives 360 px per column; this must be set before initView,
		// since initContainerView sizes the columns with it.
		itemWidth =mainActivity.getScreenWidth()/column_count;
		for (int i = 0; i < column_count; i++) {
			mColumnHeightArray[i] = -1;
		}
		// initView must run first, because initData sets the adapter on the ListView found there.
		initView();
		initData();
	}

	@SuppressLint("ResourceAsColor")
	private void initView() {
		findViewById(R.id.im_top_bar_fenlei).setOnClickListener(this);
		findViewById(R.id.rl_top_bar_fenlei).setOnClickListener(this);
		findViewById(R.id.btn_top_bar_ok).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_top_bar_title)).setText("适合我的");
		rg_shihewode_classify=(RadioGroup)findViewById(R.id.rg_shihewode_classify);
		// Checked before the listener is attached, so this does not fire onCheckedChanged;
		// initData loads the first page instead.
		rg_shihewode_classify.check(R.id.rb_shihewode_dapei);
		rg_shihewode_classify.setOnCheckedChangeListener(this);
		lv_shihewode_list=(ListView)findViewById(R.id.lv_shihewode_list);
		lv_shihewode_list.setOnScrollListener(new ScrollListener());
		lv_shihewode_list.setOnItemClickListener(this);
		pb_shihewode_loading=(ProgressBar)findViewById(R.id.pb_shihewode_loading);
		wfsv_taobaobei=(WaterFallScrollView)findViewById(R.id.wfsv_taobaobei);
		wfsv_taobaobei.getView();
		wfsv_taobaobei.setOnScrollListener(new TaobaobeiScrollListener());
		ll_taobaobei=(LinearLayout)findViewById(R.id.ll_taobaobei);
		initContainerView();
	}
	private void initData() {
		rid=mainActivity.sp.getRid();
		taodapeiAdapter=new TaodapeiAdapter(context);
		lv_shihewode_list.setAdapter(taodapeiAdapter);
		// isLoadOK starts true and isOver false, so this first request passes both guards.
		getItemListByRID(0);
	}
	@SuppressLint("ResourceAsColor")
	private void initContainerView(){
		mProductLinearLayoutList = new ArrayList<LinearLayout>();
		for (int i = 0; i < column_count; i++) {//生成两列自适应的容器
			LinearLayout itemLayout = new LinearLayout(context);
			// Each column is exactly itemWidth wide and grows in height with its items.
			LayoutParams itemParam = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
			itemLayout.setPadding(2, 2, 2, 2);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.setLayoutParams(itemParam);
			mProductLinearLayoutList.add(itemLayout);
			ll_taobaobei.addView(itemLayout);
		}
	}
	private void addItemToContainer(List<TaobaobeiInfo> taobaobeiInfos) {
		int j=0,pageIndex = taobaobeiPage,pageCount=mPageItemCount;
	
		if (taobaobeiInfos!=null && taobaobeiInfos.size() > 0) {
			int productCount = taobaobeiInfos.size();
			// With taobaobeiPage 1 and 15 items per page this is 30, and the loop is also capped
			// by the list size.
			int maxProductIndex = (pageIndex + 1) * pageCount;

			for (int i = mMinProductIndex; i < maxProductIndex&& i < productCount; i++) {
				if(j>=column_count){
					j=0;
				}
				j++;
				TaobaobeiInfo taobaobeiInfo = taobaobeiInfos.get(i);
				if (taobaobeiInfo != null) {
					addImage(taobaobeiInfo, i);
				}
			}

			// The next call starts after this batch, so placed items are not added twice: 15 items
			// now, then 30 after page 2, places indices 15 to 29.
			mMinProductIndex = pageIndex == 0 ? 0 : productCount;
		}
	}
	private void addImage(TaobaobeiInfo taobaobeiInfo,int i) {
		RelativeLayout productItemRelativeLayout = (RelativeLayout) View.inflate(context, R.layout.taobaobei_list_item, null);
		TextView tv_taodapei_item_price=(TextView)productItemRelativeLayout.findViewById(R.id.tv_taodapei_item_price);
		tv_taodapei_item_price.setText(taobaobeiInfo.Price);
		TextView tv_taodapei_item_like=(TextView)productItemRelativeLayout.findViewById(R.id.tv_taodapei_item_like);
		tv_taodapei_item_like.setText(taobaobeiInfo.Like);
		TextView tv_taobaobei_title=(TextView)productItemRelativeLayout.findViewById(R.id.tv_taobaobei_title);
		tv_taobaobei_title.setText(taobaobeiInfo.Title);
		PhotoWallImageView iv_taobaobei_img=(PhotoWallImageView)productItemRelativeLayout.findViewById(R.id.iv_taobaobei_img);

		// Width and Height are strings; a non-numeric value throws NumberFormatException, and a
		// zero width throws ArithmeticException below.
		int originalWidth=Integer.valueOf(taobaobeiInfo.Width);
		int originalHeight=Integer.valueOf(taobaobeiInfo.Height);
		// For example, itemWidth 360 and 8dp as 16 px give width 344, and a 400x600 original gives
		// height 344*600/400 = 516.
		int width=itemWidth-Tools.dip2px(context, 8);
		int height=width*originalHeight/originalWidth;
		LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.setMargins(0, 0, 0, Tools.dip2px(context, 4));
		productItemRelativeLayout.setLayoutParams(param);
		iv_taobaobei_img.setImageViewSize(width, height);
		// The tag holds the item's index in taobaobeiInfos, which the click handler reads back as
		// the position.
		iv_taobaobei_img.setTag(i);
		iv_taobaobei_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {//铺货商品细节
				Intent intent = new Intent(context,TaobaobeiProductActivity.class);
				// The whole accumulated list is passed along with the position.
				intent.putExtra("taobaobeiInfos", (Serializable) taobaobeiInfos);//把所有商品发过去,好跳转
				intent.putExtra("position",Integer.valueOf(v.getTag().toString()));
				context.startActivity(intent);
			}
		});

		imageLoader.displayImage(taobaobeiInfo.PicUrl,iv_taobaobei_img,options);

		// The item goes to the shortest column, giving the waterfall layout.
		int minColumnHeightIndex = getMinValue(mColumnHeightArray);
		mProductLinearLayoutList.get(minColumnHeightIndex).addView(productItemRelativeLayout);
		// Measured at the column width, as the item is not laid out yet.
		productItemRelativeLayout.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// Adds the item height plus its 4dp bottom margin, so the next getMinValue sees the real
		// column heights.
		mColumnHeightArray[minColumnHeightIndex] += productItemRelativeLayout.getMeasuredHeight()+ Tools.dip2px(context, 4);
	}
	/**
	 * Returns the index of the smallest value, keeping the lowest index on ties: {-1,-1} gives 0
	 * and {500,300} gives 1.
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
	public void onClick(View v) {//跳转到搭配页面
		switch (v.getId()) {
			case R.id.rl_top_bar_fenlei:
			case R.id.im_top_bar_fenlei:
				Intent intent=new Intent();
				intent.setAction("com.zalsania.ActionScrollBroadcastReceiver");
				context.sendBroadcast(intent);
				break;
			case R.id.btn_top_bar_ok:
				Intent intent2=new Intent(mainActivity,DapeiCeshiActivity.class);
				context.startActivity(intent2);
				break;
			default:
				break;
		}
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.rb_shihewode_dapei://搭配
				lv_shihewode_list.setVisibility(View.VISIBLE);
				wfsv_taobaobei.setVisibility(View.GONE);
				// Switching tabs re-allows loading; a first page is fetched only if that tab's
				// list is still null.
				isLoadOK = true;
				if(taodapeiInfos==null){
					taodapeiPage=1;
					isOver=false;
					pb_shihewode_loading.setVisibility(View.VISIBLE);
					getItemListByRID(0);
				}
				break;
			case R.id.rb_shihewode_danpin://单品
				lv_shihewode_list.setVisibility(View.GONE);
				wfsv_taobaobei.setVisibility(View.VISIBLE);
				isLoadOK = true;
				if(taobaobeiInfos==null){
					taobaobeiPage=1;
					isOverTaobaobei=false;
					pb_shihewode_loading.setVisibility(View.VISIBLE);
					getTaobaobeiItemListByRID(0);
				}
				break;
			default:
				break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent=new Intent(context,TaodapeiDetailsActivity.class);
		// position indexes the same list handed to the adapter.
		intent.putExtra("taodapeiInfo", taodapeiInfos.get(position));
		context.startActivity(intent);
	}
	private void getItemListByRID(final int requestMethod){//获得搭配数据
		// A pending load or an ended list stops the request; the ended case also hides the
		// progress bar.
		if(isLoadOK==false){
			LogUtil.log("重复加载");
			return;
		}else{
			if(isOver){
				pb_shihewode_loading.setVisibility(View.GONE);
				mainActivity.showToast("已经没有商品鸟!");
				return;
			}
		}
		// An rid of "1" is sent as "3", any other rid as is; the page number is sent as a string.
		Request request=RequestMaker.getInstance().getTaodapeiListRequest((rid.equals("1")?"3":rid), taodapeiPage+"");
		mainActivity.getNetWorkDate(request, new WebServiceAsyncTask.OnCompleteListener<TaodapeiResponse>() {
			@Override
			public void onComplete(TaodapeiResponse result) {
				pb_shihewode_loading.setVisibility(View.GONE);
				// Cleared on every reply, so a new load can start even after a failed request.
				isLoadOK = true;
				if (result != null && result.taodapeiInfos != null) {
					switch (requestMethod) {
					case 0://第一页
						taodapeiInfos = result.taodapeiInfos;
						break;
					case 1://更多操作
						// An empty more-page rolls the page back and sets isOver, leaving the
						// adapter unchanged.
						if(result.taodapeiInfos.size()<=0){
							mainActivity.showToast("已经没有鸟!");
							taodapeiPage--;
							isOver=true;
							return;
						}else{
							taodapeiInfos.addAll(result.taodapeiInfos);
						}
						break;
					}
					taodapeiAdapter.setTaodapeiInfos(taodapeiInfos);
					taodapeiAdapter.notifyDataSetChanged();
				}else if(requestMethod==1){
					taodapeiPage--;
				}
			}
		});
	}
	private void getTaobaobeiItemListByRID(final int requestMethod){//获得淘宝货源
		// Unlike getItemListByRID this does not check isLoadOK; onBottom does that before calling.
		if(isOverTaobaobei==true){
			pb_shihewode_loading.setVisibility(View.GONE);
			mainActivity.showToast("已经没有商品鸟!");
			return;
		}
		Request request=RequestMaker.getInstance().getTaobaobeiListRequest(rid, taobaobeiPage+"");
		mainActivity.getNetWorkDate(request, new WebServiceAsyncTask.OnCompleteListener<TaobaobeiResponse>() {
			@Override
			public void onComplete(TaobaobeiResponse result) {
				pb_shihewode_loading.setVisibility(View.GONE);
				if (result != null && result.taobaobeiInfos != null) {
					switch (requestMethod) {
					case 0://第一页
						taobaobeiInfos = result.taobaobeiInfos;
						break;
					case 1://更多操作
						// Reset only for method 1; a method-0 call comes from onCheckedChanged,
						// which has already set isLoadOK to true.
						isLoadOK = true;
						if(result.taobaobeiInfos.size()<=0){
							mainActivity.showToast("已经没有鸟!");
							taobaobeiPage--;
							isOverTaobaobei=true;
							return;
						}else{
							if(taobaobeiInfos!=null){
								taobaobeiInfos.addAll(result.taobaobeiInfos);
							}else{
								return;
							}
						}
						break;
					}
					// Receives the whole accumulated list; addItemToContainer places only indices
					// from mMinProductIndex on.
					addItemToContainer(taobaobeiInfos);
				}else if(requestMethod==1){
					taobaobeiPage--;
					isLoadOK = true;
				}
			}
		});
	}
	public class ScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState){
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://停止滚动状态
				// Loads more only when scrolling stops with the last row showing: 10 items, first
				// visible 6 and 4 visible give lastItemNum 10.
				if (taodapeiAdapter.getCount() > 0&& (lastItemNum == taodapeiAdapter.getCount())&& isLoadOK) {
					pb_shihewode_loading.setVisibility(View.VISIBLE);
					taodapeiPage++;
					getItemListByRID(1);
					// Cleared after the call, because getItemListByRID returns early when isLoadOK
					// is false.
					isLoadOK = false;
				}
				break;
			}
		}
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			//获取定位第一个显示的ITEM的序号
			firstItemNum = firstVisibleItem;
			lastItemNum = firstItemNum + visibleItemCount;
		}
	}
	private class TaobaobeiScrollListener implements WaterFallScrollView.OnScrollListener{
		@Override
		public void onBottom() {//加载更多
			// Cleared before the call, since getTaobaobeiItemListByRID does not check the flag
			// itself.
			if(isLoadOK){
				pb_shihewode_loading.setVisibility(View.VISIBLE);
				isLoadOK = false;
				taobaobeiPage++;
				getTaobaobeiItemListByRID(1);
			}
		}
		@Override
		public void onTop() {
		}
		@Override
		public void onScroll() {
		}
		@Override
		public void onScrollStop(WaterFallScrollView waterFallScrollView,int y) {
			
		}
		@Override
		public void onAutoScroll(int l, int t, int oldl, int oldt,boolean continueScroll) {
			
		}
	}
}
