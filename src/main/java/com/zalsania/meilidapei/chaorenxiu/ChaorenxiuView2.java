/*
 * Builds a two-column staggered feed of show posts inside a scroll view, with a top bar, a
 * closable banner, a tab group that switches between the general feed, the signed-in user's shows
 * and locally saved shows, and a floating copy of that tab group. Show lists come from paged
 * network requests made through the hosting MainActivity, or from the local database.
 * addItemToContainer lays out only the entries after mMinProductIndex, and addImage drops each one
 * into whichever column is currently shortest. Scrolling to the bottom advances start and page and
 * fetches more; isLoadOK and isOver stop repeat requests and end loading once an empty page
 * arrives. Removals, from the delete menu or from a broadcast, drop the entry from the list,
 * rebuild empty columns with cleanView(false) and lay the whole list out again.
 */
package com.zalsania.meilidapei.chaorenxiu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.banner.BannerActivity;
import com.zalsania.meilidapei.banner.bean.BannerInfo;
import com.zalsania.meilidapei.banner.bean.BannerResponse;
import com.zalsania.meilidapei.chaorenxiu.bean.ChaorenxiuInfo;
import com.zalsania.meilidapei.chaorenxiu.bean.ChaorenxiuResponse;
import com.zalsania.meilidapei.chaorenxiu.bean.DelChaorenxiuResponse;
import com.zalsania.meilidapei.framework.db.AppDataBaseHelper;
import com.zalsania.meilidapei.framework.log.LogUtil;
import com.zalsania.meilidapei.framework.network.HttpRequestAsyncTask;
import com.zalsania.meilidapei.framework.network.Request;
import com.zalsania.meilidapei.framework.network.RequestMaker;
import com.zalsania.meilidapei.framework.old.PhotoWallImageView;
import com.zalsania.meilidapei.framework.util.Tools;
import com.zalsania.meilidapei.framework.widget.BottomWindow;
import com.zalsania.meilidapei.framework.widget.ScrollViewX;
import com.zalsania.meilidapei.login.LoginActivity;
import com.zalsania.meilidapei.main.MainActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ChaorenxiuView2 extends LinearLayout  implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{

	public static final String TAG = ChaorenxiuView2.class.getSimpleName();
    // 获取到主Activity
	private Context context;
	/**
	 * Same object as context, cast once, so the view can only be created inside a MainActivity; it
	 * supplies the screen width, the network helper, toasts and the stored user id.
	 */
	private MainActivity mainActivity;
	// 单布局
	private RadioGroup rg_chaorenxiu_classify;
	//双布局
	private RadioGroup rg_chaorenxiu_suspension_classify;
	private RadioButton rb_chaorenxiu_newshow,rb_chaorenxiu_suspension_newshow,rb_chaorenxiu_myshow,rb_chaorenxiu_suspension_myshow,rb_chaorenxiu_collection,rb_chaorenxiu_suspension_collection;
	// scoller
	private ScrollViewX wfsv_chaorenxiu;
	private LinearLayout ll_chaorenxiu;// 父容器
	//最上面的东西
	private RelativeLayout rl_chaorenxiu_banner;
	//图片
	private ImageView iv_chaorenxiu_banner;
	// 菜單窗口
	private BottomWindow bottomImageWindow,bottomDelWindow;
	// 菜單
	private View bottomImageView,bottomDelView;
	 // 广播
	private ChaorenxiuReceiver chaorenxiuReceiver;
	// 瀑布流
	private int column_count = 2; // 显示列数
	/**
	 * Used only to bound how far addItemToContainer lays out: entries below (page + 1) * 15, which
	 * is 30 on page 1 and 45 on page 2.
	 */
	private int mPageItemCount = 15;
	/**
	 * Position in chaorenxiuInfos of the first entry not yet placed in a column. It is set to the
	 * list size after each layout and reset to 0 by cleanView, so repeated calls add only new
	 * entries.
	 */
	private int mMinProductIndex = 0;
	private ArrayList<LinearLayout> mProductLinearLayoutList;
	/**
	 * Running pixel height of each column, one slot per column. Every slot starts at -1 and only
	 * grows as items are added; the smallest slot decides where the next item goes.
	 */
	private int[] mColumnHeightArray = new int[column_count];
	//请求初始值
			private int start = 0;
			/**
			 * start is the server offset sent with each request and moves by 11 per
			 * scroll-triggered load; page only widens the layout window in addItemToContainer.
			 */
			private int page = 1;
			/**
			 * Sent with each show request: "0" for the general feed, or the signed-in user's id on
			 * the my-shows tab. The delete request also sends it.
			 */
			private String userid = "0";
	/**
	 * False while a scroll-triggered request is out. getTrendshow returns early while it is false,
	 * and the request's callback sets it back to true.
	 */
	private boolean isLoadOK=true;
	/**
	 * Set when a follow-up request returns an empty list. getTrendshow then does nothing until a
	 * tab switch or a reload broadcast clears it.
	 */
	private boolean isOver=false;
	//删除项
	int index;
	// 网络请求
	private List<ChaorenxiuInfo> chaorenxiuInfos = new ArrayList<ChaorenxiuInfo>();
	/**
	 * First banner of the last banner reply. It stays null until that reply arrives and is read
	 * when the banner image is tapped.
	 */
	private BannerInfo bannerInfo;
	// 设置图片加载配置
	// 网络加载第三方imgaeloader
	private ImageLoader imageLoader;
	/**
	 * Shared by the feed and the banner: cached in memory and on disk, RGB_565 bitmaps at two
	 * bytes per pixel stretched to the view, and each view cleared before loading so a reused view
	 * shows no stale image.
	 */
	private DisplayImageOptions options;
    // 动态加载载入内容
	private int itemWidth;

	/**
	 * Supplies saved shows for the collection tab. It is assigned in initData during construction,
	 * before any tab change can read it.
	 */
	private AppDataBaseHelper appDataBaseHelper;
	/**
	 * Shown while a feed request is out; hidden by its callback, or when isOver stops a request.
	 */
	private ProgressBar pb_chaorenxiu_loading;

	/**
	 * Both constructors set a vertical, full-size layout and then call onCreate, which inflates
	 * the children and starts the first requests at construction time.
	 */
	public ChaorenxiuView2(Context context) {
		super(context);
		this.context = context;
		mainActivity= (MainActivity) context;
		
		// 初始化界面属性
		this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		onCreate();
	}
	
	public ChaorenxiuView2(Context context, AttributeSet attrs){
		super(context,attrs);
		this.context = context;
		mainActivity= (MainActivity) context;
		// 初始化界面属性
		this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		onCreate();
	}
	
	/**
	 * Order matters here. Layouts are inflated before initView looks up their ids, and itemWidth
	 * is fixed before initContainerView sizes the columns.
	 */
	private void onCreate() {
		//初始化设置
				addView(View.inflate(context, R.layout.chaorenxiu_top_bar, null));
				addView(View.inflate(context, R.layout.chaorenxiu2, null));

				// 设置图片加载配置
				// 网络加载第三方imgaeloader
				imageLoader = ImageLoader.getInstance();
				options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
						.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();

				// 动态加载初始化变量
				itemWidth = mainActivity.getScreenWidth() / column_count;
						// Each column gets an equal share of the screen, for example 1080 px / 2 =
						// 540 px. Heights start at -1 so the first item lands in column 0.
						for (int i = 0; i< column_count; i++) {
							mColumnHeightArray[i] = -1;
						}
						
				initView();
				// initData must follow initView because getTrendshow shows the progress bar at
				// once, and the callbacks write to the banner and the column containers.
				initData();
				
				// 设置广播
				chaorenxiuReceiver = new ChaorenxiuReceiver();
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction(ChaorenxiuReceiver.ACTION);
				// Registered with the context passed in; broadcasts with ChaorenxiuReceiver.ACTION
				// drive reloads and removals. Unregistered when the view is taken off the screen.
				context.registerReceiver(chaorenxiuReceiver,intentFilter);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// 注销广播
		context.unregisterReceiver(chaorenxiuReceiver);
	}

	// 初始化视图
	private void initView() {
		
		//上部分
		findViewById(R.id.im_top_bar_fenlei).setOnClickListener(this);
		// The top-bar icon and the area around it both send the same scroll broadcast in onClick.
		findViewById(R.id.rl_top_bar_fenlei).setOnClickListener(this);
		findViewById(R.id.btn_top_bar_ok).setOnClickListener(this);
		
		//最上面的东西
		rl_chaorenxiu_banner=(RelativeLayout) findViewById(R.id.rl_chaorenxiu_banner);
		iv_chaorenxiu_banner=(ImageView) findViewById(R.id.iv_chaorenxiu_banner);
		// Tapping the banner image opens its target in onClick. The banner's container stays
		// hidden until getBanner's image finishes loading.
		iv_chaorenxiu_banner.setOnClickListener(this);
		findViewById(R.id.btn_chaorenxiu_banner_close).setOnClickListener(this);
		
		// 发布达人秀
				bottomImageWindow = new BottomWindow(mainActivity, R.layout.bottom_image_window);
				// Both bottom menus use this view as their click listener. Both layouts contain a
				// btn_bottom_cancel id, so onClick dismisses both windows whichever one was
				// tapped.
				bottomImageView = bottomImageWindow.getView();
				bottomImageView.findViewById(R.id.btn_bottom_album).setOnClickListener(this);//相册
				bottomImageView.findViewById(R.id.btn_bottom_cancel).setOnClickListener(this);//取消
				bottomImageView.findViewById(R.id.btn_bottom_photograph).setOnClickListener(this);//拍照
			
				// 删除达人秀
				bottomDelWindow = new BottomWindow(mainActivity,R.layout.bottom_chaorenxiu_window);
				bottomDelView = bottomDelWindow.getView();
				bottomDelView.findViewById(R.id.btn_bottom_del).setOnClickListener(this);
				bottomDelView.findViewById(R.id.btn_bottom_cancel).setOnClickListener(this);
				
				//分类
				rg_chaorenxiu_classify=(RadioGroup)findViewById(R.id.rg_chaorenxiu_classify);
				// The in-feed group and the floating group start on the same tab and mirror each
				// other. onCheckedChanged uses the floating bar's visibility to decide which
				// group's change does the work.
				rg_chaorenxiu_classify.check(R.id.rb_chaorenxiu_newshow);//默认
				rg_chaorenxiu_classify.setOnCheckedChangeListener(this);
				rg_chaorenxiu_suspension_classify=(RadioGroup) findViewById(R.id.rg_chaorenxiu_suspension_classify);
				rg_chaorenxiu_suspension_classify.check(R.id.rb_chaorenxiu_suspension_newshow);//默认
				rg_chaorenxiu_suspension_classify.setOnCheckedChangeListener(this);
				
				//标签
				rb_chaorenxiu_newshow=(RadioButton) findViewById(R.id.rb_chaorenxiu_newshow);
				rb_chaorenxiu_myshow=(RadioButton) findViewById(R.id.rb_chaorenxiu_myshow);
				rb_chaorenxiu_collection=(RadioButton) findViewById(R.id.rb_chaorenxiu_collection);
				rb_chaorenxiu_suspension_newshow=(RadioButton) findViewById(R.id.rb_chaorenxiu_suspension_newshow);
				rb_chaorenxiu_suspension_myshow=(RadioButton) findViewById(R.id.rb_chaorenxiu_suspension_myshow);
				rb_chaorenxiu_suspension_collection=(RadioButton) findViewById(R.id.rb_chaorenxiu_suspension_collection);
				
				
				// 滚动
				wfsv_chaorenxiu = (ScrollViewX) findViewById(R.id.wfsv_chaorenxiu);
				// The listener loads the next page when scrolling stops at the bottom, and shows
				// or hides the floating tab bar as the content moves.
				wfsv_chaorenxiu.setOnScrollListener(new ScrollListener());
				ll_chaorenxiu = (LinearLayout) findViewById(R.id.ll_chaorenxiu);
						//创建瀑布流
						// n张图片放在n个LinearLayout容器里、
						initContainerView();
						//等待加载
				pb_chaorenxiu_loading=(ProgressBar)findViewById(R.id.pb_chaorenxiu_loading);
	}
	
	

	// 初始化容器
	private void initContainerView() {
				//创建瀑布流
				// 每列一个LinearLayout容器
					mProductLinearLayoutList = new ArrayList<LinearLayout>();
				// Creates one vertical LinearLayout per column, itemWidth wide, inside
				// ll_chaorenxiu. Entry i of mProductLinearLayoutList is the column whose height is
				// kept in mColumnHeightArray[i], so the two must be reset together, as cleanView
				// does.
				for (int i = 0; i < column_count; i++) {
						LinearLayout itemLayout = new LinearLayout(context);
						LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
				        itemLayout.setPadding(2, 2, 2, 2);
						itemLayout.setOrientation(LinearLayout.VERTICAL);
						itemLayout.setLayoutParams(itemParam);
				        mProductLinearLayoutList.add(itemLayout);
				        ll_chaorenxiu.addView(itemLayout);
					}
	}

	// 初始化网络请求
	private void initData() {
		//初始化数据
		getTrendshow(0);
		//初始化数据库
				appDataBaseHelper = AppDataBaseHelper.getInstance(context);
		// 请求广告位置
		// 初始化广告条
		getBanner();
	}

	// 添加条目到容器 Item指的是一个Linearlayout
	private void addItemToContainer(List<ChaorenxiuInfo> chaorenxiuInfos) {
			// For example, on page 1 with 20 entries, positions 0 to 19 are laid out and
			// mMinProductIndex becomes 20; a later call on page 2 with 35 entries lays out 20 to
			// 34. An empty or null list changes nothing.
			int j = 0, pageIndex = page, pageCount = mPageItemCount;
			
			if (chaorenxiuInfos != null && chaorenxiuInfos.size() > 0) {
				int productCount = chaorenxiuInfos.size();
				int maxProductIndex = (pageIndex + 1) * pageCount;
			
				for (int i = mMinProductIndex; i < maxProductIndex && i < productCount; i++) {
					if (j >= column_count)
						j = 0;
					j++;
					ChaorenxiuInfo chaorenxiuInfo = chaorenxiuInfos.get(i);
					// A null entry is skipped but still uses up its position, so image tags keep
					// matching list positions.
					if (chaorenxiuInfo != null) // 添加图片函数
						addImage(chaorenxiuInfo, i);
				}
				// Page 0 can arise when an empty reply steps page back from 1. The start index
				// then returns to 0, so the next call lays the list out from the top again.
				if (pageIndex == 0) {
					productCount = 0;
				}
				mMinProductIndex = productCount;
			}
	}

	//动态添加图片
	private void addImage(ChaorenxiuInfo chaorenxiuInfo, int i) {
		// Fills one item view from the entry, sizes its image, wires its click handlers and
		// appends it to the shortest column.
		RelativeLayout productItemRelativeLayout = (RelativeLayout) View.inflate(context, R.layout.chaorenxiu_list_item, null);
					TextView tv_chaorenxiu_item_nickname=(TextView) productItemRelativeLayout.findViewById(R.id.tv_chaorenxiu_item_nickname);//用户名
					tv_chaorenxiu_item_nickname.setText(chaorenxiuInfo.Nickname);
					TextView tv_chaorenxiu_item_time=(TextView) productItemRelativeLayout.findViewById(R.id.tv_chaorenxiu_item_time);//时间
					tv_chaorenxiu_item_time.setText(chaorenxiuInfo.ShowDate);
					TextView  tv_chaorenxiu_item_like=(TextView) productItemRelativeLayout.findViewById(R.id.tv_chaorenxiu_item_like);//赞
					tv_chaorenxiu_item_like.setText(chaorenxiuInfo.Praise);
					TextView  tv_chaorenxiu_item_comment=(TextView) productItemRelativeLayout.findViewById(R.id.tv_chaorenxiu_item_comment);//评论
					tv_chaorenxiu_item_comment.setText(chaorenxiuInfo.Conmment);
					
					TextView   tv_chaorenxiu_title= (TextView)productItemRelativeLayout.findViewById(R.id.tv_chaorenxiu_title);//标题
					tv_chaorenxiu_title.setText(chaorenxiuInfo.Description);
					
					TextView  tv_chaorenxiu_address=(TextView) productItemRelativeLayout.findViewById(R.id.tv_chaorenxiu_address);//地址
					tv_chaorenxiu_address.setText(chaorenxiuInfo.Area);
					
					PhotoWallImageView iv_chaorenxiu_item_img = (PhotoWallImageView) productItemRelativeLayout.findViewById(R.id.iv_chaorenxiu_item_img);
						Button btn_chaorenxiu_item_del=(Button) productItemRelativeLayout.findViewById(R.id.btn_chaorenxiu_item_del);
						// The image is scaled to the column width minus 8 dp, keeping the source
						// aspect ratio with integer math. For a 540 px column at density 3: width
						// = 540 - 24 = 516, and a 600x800 source gives height 516 * 800 / 600 =
						// 688.
						int originalWidth = Integer.valueOf(chaorenxiuInfo.Width);
						int originalHeight = Integer.valueOf(chaorenxiuInfo.Height);
						int width = itemWidth - Tools.dip2px(context, 8);
						int height = width * originalHeight / originalWidth;

						LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						param.setMargins(0, 0, 0, Tools.dip2px(context, 4));						
						productItemRelativeLayout.setLayoutParams(param);
						
						// The tag holds the list position at layout time. The click handler reads
						// the current list at that position, and each removal re-lays the list
						// out, so remaining items are tagged with their new positions.
						iv_chaorenxiu_item_img.setTag(i);
						iv_chaorenxiu_item_img.setImageViewSize(width, height);
						iv_chaorenxiu_item_img.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,ChaorenxiuDetailsActivity.class);
								intent.putExtra("chaorenxiuInfo", chaorenxiuInfos.get(Integer.valueOf(v.getTag().toString())));
								intent.putExtra("index",Integer.valueOf(v.getTag().toString()));
								// The flag tells the details screen which tab the show came from.
								// It is read from the in-feed group, which the floating group
								// keeps in step.
								if(rg_chaorenxiu_classify.getCheckedRadioButtonId()==R.id.rb_chaorenxiu_myshow)
									intent.putExtra("flag",1);//我的秀
								else if(rg_chaorenxiu_classify.getCheckedRadioButtonId()==R.id.rb_chaorenxiu_collection)
									intent.putExtra("flag",2);//收藏
								else
									intent.putExtra("flag",0);//达人秀
								
								context.startActivity(intent);
							}});
						//加载图片
						imageLoader.displayImage(chaorenxiuInfo.SmPicUrl,iv_chaorenxiu_item_img,options);	// 选择要显示图片的view
						//如果是我的秀就加入个删除
								if(rg_chaorenxiu_classify.getCheckedRadioButtonId()==R.id.rb_chaorenxiu_myshow){
									// Only items on the my-shows tab get a delete button. The
									// tapped position is stored in index, and the confirm button
									// in onClick then sends the delete request for it.
									btn_chaorenxiu_item_del.setWidth(30);
									btn_chaorenxiu_item_del.setHeight(30);
									btn_chaorenxiu_item_del.setVisibility(View.VISIBLE);
									btn_chaorenxiu_item_del.setTag(i);
									btn_chaorenxiu_item_del.setOnClickListener(new OnClickListener(){

										@Override
										public void onClick(View v) {
											index=Integer.valueOf(v.getTag().toString());
											bottomDelWindow.show(wfsv_chaorenxiu);
										}
										
									});
								}
								
						// The shortest column wins, and its height grows by the measured item
						// height plus the 4 dp bottom margin. For example, with both columns at
						// -1, a 700 px item at density 3 goes to column 0, which becomes 711, so
						// the next item goes to column 1.
						int minColumnHeightIndex = getMinValue(mColumnHeightArray);// 取得下标
						mProductLinearLayoutList.get(minColumnHeightIndex).addView(productItemRelativeLayout);
						// Not laid out yet, so measured at the column width for its height.
						productItemRelativeLayout.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
						mColumnHeightArray[minColumnHeightIndex] += productItemRelativeLayout.getMeasuredHeight() + Tools.dip2px(context, 4); // 更新容器高度

	}

	/**
	 * Resets column heights and rebuilds the empty column containers. cleanList true also empties
	 * the list and restarts paging; false keeps the data so it can be laid out again after a
	 * removal, and steps the offset back by the removed show so the next page follows on.
	 */
	public void cleanView(boolean cleanList) {
		for (int i = 0; i< column_count; i++) {
			mColumnHeightArray[i] = -1;
		}
		ll_chaorenxiu.removeAllViews();
		if(chaorenxiuInfos!=null&&cleanList){
			chaorenxiuInfos.clear();
		}
		initContainerView();
		 // Resetting to 0 makes the next addItemToContainer place entries from the top again.
		 mMinProductIndex=0;
		 if(cleanList){
		 page=1;
		 start=0;
		 }else{
		 start-=1;
		 }
	}

	// 取列表总高度最低值
	private int getMinValue(int[] array) {
		// Returns the index of the smallest value, keeping the first one on ties because the
		// comparison is strict. An empty array yields 0.
		int m = 0;
		int length = array.length;
		for (int i = 0; i < length; ++i) {
			if (array[i] < array[m]) {
				m = i;
			}
		}
		return m;
	}

	/**
	 * Handles the top bar, both bottom menus and the banner; ids not listed here are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_top_bar_fenlei:  // 点击标题栏
		case R.id.im_top_bar_fenlei:
			Intent intent = new Intent();
			intent.setAction("com.zalsania.ActionScrollBroadcastReceiver");
			context.sendBroadcast(intent);
			break;
		case R.id.btn_top_bar_ok://发布
			// A null stored user id means nobody is signed in, so publishing opens login instead
			// of the photo menu.
			if(mainActivity.sp.getUserid()==null){
				Intent intent2=new Intent(context,LoginActivity.class);
				context.startActivity(intent2);
				}else
			bottomImageWindow.show(wfsv_chaorenxiu);
			break;
		//删除
		case R.id.btn_bottom_del:
			// index was set by the delete button of the tapped item. The entry is read now, before
			// the asynchronous request, and is removed only when the server replies ok.
			getDelChaorexiu(index, chaorenxiuInfos.get(index));
			bottomDelWindow.dismiss();
			break;
		// Both menus share this id, so both are dismissed whichever one is open.
		case R.id.btn_bottom_cancel:
			bottomDelWindow.dismiss();
			bottomImageWindow.dismiss();
			break;

		
		// Both choices open the same new-show screen; flag 0 asks for the camera and flag 1 for
		// the album.
		case R.id.btn_bottom_photograph://拍照
			Intent intent4 = new Intent(context,ChaorenxiuNewShowActivity.class);
			intent4.putExtra("flag",0);
			context.startActivity(intent4);
			bottomImageWindow.dismiss();
			break;
		case R.id.btn_bottom_album://相册
			Intent intent5 = new Intent(context,ChaorenxiuNewShowActivity.class);
			intent5.putExtra("flag",1);
			context.startActivity(intent5);
			bottomImageWindow.dismiss();
			break;
		case R.id.iv_chaorenxiu_banner:
			// 进入内部界面
			if(bannerInfo.AdType.equals("0")){
				// 进入banner界面
				Intent intent3 = new Intent(context, BannerActivity.class);
				intent3.putExtra("url", bannerInfo.IphoneTargetContent);
				intent3.putExtra("bannerInfo", bannerInfo);
				context.startActivity(intent3);
			} else {
				Uri uri = Uri.parse(bannerInfo.TargetContent);
				Intent intent3 = new Intent(Intent.ACTION_VIEW,uri);
				context.startActivity(intent3);
			}
			break;
		case R.id.btn_chaorenxiu_banner_close:
			rl_chaorenxiu_banner.setVisibility(View.GONE);
		    break;
		}
	}
	
	/**
	 * Each case in the in-feed group acts only while the floating bar is not visible, then checks
	 * the matching floating button. That mirrored change re-enters here and is skipped because the
	 * floating bar is GONE, so one tap triggers one reload. The floating cases work the same way
	 * in reverse.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch(checkedId){
		case R.id.rb_chaorenxiu_newshow:
			if(findViewById(R.id.ll_chaorenxiu_suspension).getVisibility()!=View.VISIBLE){
				cleanView(true);
			    start = 0;
			    page = 1;	
			    isLoadOK=true;
    		    isOver=false;
				userid = "0";
				getTrendshow(1);
				rg_chaorenxiu_suspension_classify.check(R.id.rb_chaorenxiu_suspension_newshow);
			}
			break;
		case R.id.rb_chaorenxiu_myshow:
			if(findViewById(R.id.ll_chaorenxiu_suspension).getVisibility()!=View.VISIBLE){
				// A signed-out user is sent to login. The tab stays checked, but the feed is
				// neither cleared nor reloaded.
				if(mainActivity.sp.getUserid()==null){
					Intent intent=new Intent(context,LoginActivity.class);

					context.startActivity(intent);
					
				}else{
				cleanView(true);
			    start = 0;
			    page = 1;
			    isLoadOK=true;
			    isOver=false;
				userid = mainActivity.sp.getUserid();
				getTrendshow(1);
				rg_chaorenxiu_suspension_classify.check(R.id.rb_chaorenxiu_suspension_myshow);
			}
			}
			
			break;
		case R.id.rb_chaorenxiu_collection:
			if(findViewById(R.id.ll_chaorenxiu_suspension).getVisibility()!=View.VISIBLE){
				if(mainActivity.sp.getUserid()==null){
				Intent intent=new Intent(context,LoginActivity.class);
				context.startActivity(intent);
			}else{
			cleanView(true);
			// The collection tab lays out rows from the local database and makes no network
			// request; onScrollStopped does not page it.
			chaorenxiuInfos.addAll(appDataBaseHelper.getChaorenxiu());
			addItemToContainer(chaorenxiuInfos);
			rg_chaorenxiu_suspension_classify.check(R.id.rb_chaorenxiu_suspension_collection);

			}
			}
			

			break;
		case R.id.rb_chaorenxiu_suspension_newshow:
			// Floating-group changes act only while the floating bar is shown. They then check the
			// matching in-feed button, whose case is skipped because the bar is visible, and
			// scroll back to the top.
			if(findViewById(R.id.ll_chaorenxiu_suspension).getVisibility()!=View.GONE){
				cleanView(true);
				start = 0;
			    page = 1;
			    isLoadOK=true;
			    isOver=false;
			    userid = "0";
			    getTrendshow(1);
				rg_chaorenxiu_classify.check(R.id.rb_chaorenxiu_newshow);
				wfsv_chaorenxiu.smoothScrollTo(0, 0);
			}
			break;
		case R.id.rb_chaorenxiu_suspension_myshow:
			if(findViewById(R.id.ll_chaorenxiu_suspension).getVisibility()!=View.GONE){
				if(mainActivity.sp.getUserid()==null){
				Intent intent=new Intent(context,LoginActivity.class);
				context.startActivity(intent);
			}else{
			cleanView(true);
			 start = 0;
		     page = 1;
		     isLoadOK=true;
			 isOver=false;
			 userid = mainActivity.sp.getUserid();
		     getTrendshow(1);
			rg_chaorenxiu_classify.check(R.id.rb_chaorenxiu_myshow);
			wfsv_chaorenxiu.smoothScrollTo(0, 0);
			}
			}
			
			break;
		case R.id.rb_chaorenxiu_suspension_collection:
			if(findViewById(R.id.ll_chaorenxiu_suspension).getVisibility()!=View.GONE){
				if(mainActivity.sp.getUserid()==null){
				Intent intent=new Intent(context,LoginActivity.class);
				context.startActivity(intent);
			}else{
			cleanView(true);
			
			// Here the list field is replaced by the database result rather than filled from it,
			// so later clicks and removals work on that returned list.
			chaorenxiuInfos=appDataBaseHelper.getChaorenxiu();
			addItemToContainer(chaorenxiuInfos);
			rg_chaorenxiu_classify.check(R.id.rb_chaorenxiu_collection);
			wfsv_chaorenxiu.smoothScrollTo(0, 0);
			}
			}
			
			break;
		}
	}

	/**
	 * Pages the feed when scrolling stops, and keeps the floating tab bar in step with the scroll
	 * position.
	 */
	private class ScrollListener implements ScrollViewX.OnScrollListener {


		@Override
		public void onScrolling() {
		}

		@Override
		public void onScrollStopped() {
			// 是收藏的页面就不加载
			if(rg_chaorenxiu_classify.getCheckedRadioButtonId()!=R.id.rb_chaorenxiu_collection&&rg_chaorenxiu_suspension_classify.getCheckedRadioButtonId()!=R.id.rb_chaorenxiu_suspension_collection){
				// A load needs the scroll to stop at the bottom but not at the top, with no
				// request already out.
				if (wfsv_chaorenxiu.isAtTop() == false && wfsv_chaorenxiu.isAtBottom() == true && isLoadOK){
				pb_chaorenxiu_loading.setVisibility(View.VISIBLE);
			    // The offset moves by 11 and page by 1. isLoadOK is cleared after getTrendshow has
			    // passed its own check, so later stops are ignored until the reply sets it back.
			    start += 11;
			    page += 1;
			    getTrendshow(1);
			    isLoadOK=false;
				}
			}
			
			
			
		}

		@Override
		public void onScrollChanged(int t, int l, int oldt, int oldl) {
			// The floating tab bar shows when the marker view R.id.flag is scrolled out of sight
			// and hides when it is visible again; onCheckedChanged relies on this visibility.
			if(!wfsv_chaorenxiu.isChildVisible(findViewById(R.id.flag)))
			findViewById(R.id.ll_chaorenxiu_suspension).setVisibility(View.VISIBLE);
			else
			findViewById(R.id.ll_chaorenxiu_suspension).setVisibility(View.GONE);
		}

	}
	/**
	 * requestMethod 0 replaces the list with the reply and is used for the first load and for
	 * reloads. 1 appends, and an empty reply to it steps page back, sets isOver and lays nothing
	 * out.
	 */
	private void getTrendshow(final int requestMethod) {
		if(!isLoadOK){
			LogUtil.log("重复加载");
			return;
		}
		if(isOver){
			pb_chaorenxiu_loading.setVisibility(View.GONE);
			return;
		}
		pb_chaorenxiu_loading.setVisibility(View.VISIBLE);
		Request request = RequestMaker.getInstance().getTrendshowRequest(userid,String.valueOf(start));
		mainActivity.getHttpNetWorkDate(request,new HttpRequestAsyncTask.OnCompleteListener<ChaorenxiuResponse>(){

			@Override
			public void onComplete(ChaorenxiuResponse result) {
				// The reply clears the busy flag even when it carries no list, so a failed request
				// lets the next scroll try again.
				pb_chaorenxiu_loading.setVisibility(View.GONE);
				isLoadOK=true;
				if( result!= null&&result.chaorenxiuInfos!=null){
					switch (requestMethod) {
					case 0:
						chaorenxiuInfos = result.chaorenxiuInfos;
						break;
					case 1:
						if(result.chaorenxiuInfos.size()<=0){
							mainActivity.showToast("已经没有鸟!");
							page-=1;
							isOver=true;
							return ;
							}else {
								chaorenxiuInfos.addAll(result.chaorenxiuInfos);
								break;
							}
					}
					// Only entries past mMinProductIndex are placed, so an appended page adds just
					// its new items to the columns.
					addItemToContainer(chaorenxiuInfos);
				}
			}});
	}

	// 删除投稿
	// index 实际是listview的下标所以也就是arraylist的下标
		private void getDelChaorexiu(final int i,ChaorenxiuInfo chaorenxiuInfo) {
				// Deletes the show by its TrendShowID for the current userid. On "ok" it removes
				// position i, keeps the rest of the list, and lays the whole feed out again; any
				// other message is shown as a toast, and a null reply does nothing.
				Request request = RequestMaker.getInstance().getDelshowRequest(userid,chaorenxiuInfo.TrendShowID);
				mainActivity.getHttpNetWorkDate(request,new HttpRequestAsyncTask.OnCompleteListener<DelChaorenxiuResponse>(){
					@Override
					public void onComplete(DelChaorenxiuResponse result) {
						if( result!= null){
							if ("ok".equals(result.msg)) {
								chaorenxiuInfos.remove(i);
								cleanView(false);
								addItemToContainer(chaorenxiuInfos);
								mainActivity.showToastLong("删除成功");
							} else {
								mainActivity.showToastLong(result.msg);
							}
						}
					}
					
				});
			
		}
	
	// 初始化广告条，即超人秀的banner
	private void getBanner() {
		// Only the first banner in the reply is used, and its Description is loaded as the image
		// url. The banner area becomes visible only after that image loads, so a failed load
		// leaves it hidden.
		Request request = RequestMaker.getInstance().getBannerRequest("DAPEICHAOREN_BANNER");	
		mainActivity.getHttpNetWorkDate(request,new HttpRequestAsyncTask.OnCompleteListener<BannerResponse>(){
			@Override
			public void onComplete(BannerResponse result) {
				if( result!= null && result.bannerInfos.size()>0){
					//将bannerinfo赋值给全局变量
					bannerInfo = result.bannerInfos.get(0);
					imageLoader.displayImage(bannerInfo.Description, iv_chaorenxiu_banner, options, new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri, View view) {}
								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
								@Override
								public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
								rl_chaorenxiu_banner.setVisibility(View.VISIBLE);

								}

								@Override
								public void onLoadingCancelled(String imageUri,	View view) {}
							});
				}
			}});
	}

	// 广播接收器
	public class ChaorenxiuReceiver extends BroadcastReceiver {
		/**
		 * Action matched by the filter registered in onCreate; senders put an int extra named
		 * "index".
		 */
		public static final String ACTION = "com.zalsania.ChaorenxiuReceiver";
		public static final String IS_RIGHT = "is_del_chaorenxiu";

		@Override
		public void onReceive(Context context, Intent intent) {

			// 999 means no index was given. -1 asks for a full reload from offset 0 with
			// requestMethod 0. A position inside the list removes that entry and re-lays out the
			// feed, as a confirmed delete does, and any other value is ignored.
			int index = intent.getIntExtra("index",999);
			if(index==-1){
				isLoadOK=true;
				isOver=false;
				 start = 0;
				 cleanView(true);
				 getTrendshow(0);
				return ;
			}
			if(index!=999 && chaorenxiuInfos!=null && index>=0 && index<chaorenxiuInfos.size()){
				chaorenxiuInfos.remove(index);
				cleanView(false);
				addItemToContainer(chaorenxiuInfos);
			}
		}
	}
}
