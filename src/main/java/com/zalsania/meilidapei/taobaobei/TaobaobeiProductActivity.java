/*
 * Shows a swipeable pager of product pages and acts on whichever page is current: saving it to the
 * local database, opening its link in a buy screen, or sharing it through a popup of four targets.
 * The product list either arrives as a serializable intent extra or, when that is absent, is
 * fetched from the server by item type and id and pushed into the pager adapter afterwards.
 * Sharing runs in two steps: tapping share downloads the product picture into the photo cache and
 * opens the popup, then each popup button builds a share link and text and hands them, with the
 * cached picture path, to Share. Share reports back through mHandler, which toasts the outcome and
 * closes the popup.
 */
package com.zalsania.meilidapei.taobaobei;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.framework.activity.BaseActivity;
import com.zalsania.meilidapei.framework.db.AppDataBaseHelper;
import com.zalsania.meilidapei.framework.network.HttpRequestAsyncTask;
import com.zalsania.meilidapei.framework.network.Request;
import com.zalsania.meilidapei.framework.network.RequestMaker;
import com.zalsania.meilidapei.framework.old.HelperUtils;
import com.zalsania.meilidapei.framework.old.PathCommonDefines;
import com.zalsania.meilidapei.framework.share.GetItemType;
import com.zalsania.meilidapei.framework.share.Share;
import com.zalsania.meilidapei.meilifengqiang.MeiliFengqiangBuyActivity;
import com.zalsania.meilidapei.taobaobei.bean.TaobaobeiInfo;
import com.zalsania.meilidapei.taobaobei.bean.TaobaobeiResponse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

@SuppressLint("HandlerLeak")
public class TaobaobeiProductActivity extends BaseActivity {
	public static final String TAG = TaobaobeiProductActivity.class
			.getSimpleName();

	private TaobaobeiProductFragmentAdapter taobaobeiProductFragmentAdapter;

	/**
	 * Item type and id from the intent, used only to build the server request when no product list
	 * was passed in.
	 */
	private String itemtype;
	private String itemid;
	/**
	 * Page to open first; taken from the "position" extra and 0 when it is missing.
	 */
	private int position;
	/**
	 * Null until it comes from the intent or from the server reply; every action handler indexes
	 * it by the pager's current page.
	 */
	private List<TaobaobeiInfo> taobaobeiInfos;

	// 其他用到的变量
	private Share share;
	private AppDataBaseHelper appDataBaseHelper;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private PopupWindow mPopupWindow;

	// 要用的控件
	private ViewPager vp_product;
	private TextView tv_product_like;
	private TextView tv_product_share;
	private TextView tv_product_buy;
	/**
	 * Root of the share popup's content; initPopupWindow inflates it and initSNS finds the four
	 * share buttons inside it, so initView calls them in that order.
	 */
	private View view;

	// 分享需要
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Share posts SHARE_COMPLETE or SHARE_ERROR here; either way the popup is closed. The
			// handler is created with the activity, so these toasts run on the main thread.
			switch (msg.what) {
			case Share.SHARE_COMPLETE:
				Toast.makeText(TaobaobeiProductActivity.this, "分享成功", Toast.LENGTH_LONG).show();
				closeDialog();
				// 分享成功的提示
				break;
			case Share.SHARE_ERROR:
				Toast.makeText(TaobaobeiProductActivity.this, "分享失败", Toast.LENGTH_LONG).show();
				closeDialog();
				// 分享失败的提示
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void setContentLayout() {
		setContentView(R.layout.product_activity);
	}

	@Override
	public void dealLogicBeforeInitView() {
		share = new Share(this);
		appDataBaseHelper = AppDataBaseHelper.getInstance(this);
		// 获取传过来的参数
		taobaobeiInfos = (List<TaobaobeiInfo>) getIntent().getSerializableExtra(
				"taobaobeiInfos");
		// Without a passed-in list the product data has to be fetched; the completion callback
		// uses the adapter built below.
		if (taobaobeiInfos == null) {
			itemtype = getIntent().getStringExtra("itemtype");
			itemid = getIntent().getStringExtra("itemid");
			getTaobaobei();
		}
		position = getIntent().getIntExtra("position", 0);
		// 构造adapter
		taobaobeiProductFragmentAdapter = new TaobaobeiProductFragmentAdapter(
				this, getSupportFragmentManager());
		// May hand the adapter null, which gives it a page count of 0 until getTaobaobei's reply
		// replaces the list.
		taobaobeiProductFragmentAdapter.setTaobaobeiInfos(taobaobeiInfos);

		imageLoader = ImageLoader.getInstance();
		// Same cache and decode settings as the pager's fragments: memory and disk caching,
		// stretched to the target size, decoded as RGB_565.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.build();
	}

	@Override
	public void initView() {
		findViewById(R.id.im_top_bar_fenlei).setOnClickListener(this);
		findViewById(R.id.rl_top_bar_fenlei).setOnClickListener(this);

		vp_product = (ViewPager) findViewById(R.id.vp_product);
		tv_product_like = (TextView) findViewById(R.id.tv_product_like);
		tv_product_like.setOnClickListener(this);
		tv_product_share = (TextView) findViewById(R.id.tv_product_share);
		tv_product_share.setOnClickListener(this);
		tv_product_buy = (TextView) findViewById(R.id.tv_product_buy);
		tv_product_buy.setOnClickListener(this);
		initPopupWindow();
		initSNS();
	}

	@Override
	public void dealLogicAfterInitView() {
		// The pager opens straight on the requested page; passing false skips the scroll
		// animation.
		vp_product.setAdapter(taobaobeiProductFragmentAdapter);
		vp_product.setCurrentItem(position, false);
	}

	/**
	 * 监听button
	 */
	@Override
	public void onClickEvent(View view) {
		// While no list exists only the back controls respond; the other buttons do nothing
		// because there is no current product.
		if (taobaobeiInfos == null) {
			if (view.getId() == R.id.rl_top_bar_fenlei
					|| view.getId() == R.id.im_top_bar_fenlei) {
				finish();
			}
			return;
		}
		// The product acted on is the one on the page currently shown.
		TaobaobeiInfo taobaobeiInfo = taobaobeiInfos.get(vp_product
				.getCurrentItem());
		switch (view.getId()) {
		case R.id.rl_top_bar_fenlei:
		case R.id.im_top_bar_fenlei:
			finish();
			break;
		case R.id.tv_product_like:
			// Saves the current product through the database helper, then confirms with a toast.
			appDataBaseHelper.addTaobaobei(taobaobeiInfo);
			showToast("添加成功");
			break;
		case R.id.tv_product_share:
			// 加载图片并压缩保存，供分享使用
			imageLoader.loadImage(taobaobeiInfo.PicUrl, options,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// The file name comes from the picture URL, so the share buttons can
							// recompute this path from PicUrl alone.
							String fileName = HelperUtils.getInstance()
									.convertUrlToFileName(taobaobeiInfo.PicUrl);
							String picPath = PathCommonDefines.PHOTOCACHE_FOLDER
									+ File.separator + fileName;
							TaobaobeiProductActivity.saveCompressImage(loadedImage, picPath);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});

			// 开始展示
			mPopupWindow.showAtLocation(view, Gravity.CENTER, 0,
					getWindowManager().getDefaultDisplay().getHeight() - 50);
			mPopupWindow.showAsDropDown(view);
			break;
		case R.id.tv_product_buy:
			// Opens the buy screen with the product's Link as its "url" extra.
			Intent intent = new Intent(this, MeiliFengqiangBuyActivity.class);
			intent.putExtra("url", taobaobeiInfo.Link);
			startActivity(intent);
			break;
		}
	}

	public void initPopupWindow() {
		// 一些初始化,如果不设置setOutsideTouchable为true,则点击外部不能dismiss
		view = View.inflate(this, R.layout.share_pic, null);
		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// A background drawable is set so the window can react to touches outside it and to the
		// back key, which PopupWindow needs for dismissal.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);

		// 添加"全局监听"
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closeDialog();
				return false;
			}
		});
	}

	/** 初始化分享相关 */
	public void initSNS() {
		// All four buttons belong to the popup layout, not the activity's layout, so they are
		// looked up in view.
		TextView tv_share_wechat = (TextView) view
				.findViewById(R.id.tv_share_wechat);
		TextView tv_share_pengyouquan = (TextView) view
				.findViewById(R.id.tv_share_pengyouquan);
		TextView tv_share_sina = (TextView) view.findViewById(R.id.tv_share_sina);
		TextView tv_share_qq = (TextView) view.findViewById(R.id.tv_share_qq);

		tv_share_wechat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TaobaobeiInfo taobaobeiInfo = taobaobeiInfos.get(vp_product
						.getCurrentItem());
				String itemId = taobaobeiInfo.ItemID;
				String title = taobaobeiInfo.Title;
				// ItemType is stored as text and is parsed as an int before GetItemType turns it
				// into the t parameter of the share link.
				int itemType = Integer.valueOf(taobaobeiInfo.ItemType);
				String itemtype = GetItemType.getItemType(itemType);
				// URLEncoder.encode with one argument uses the platform's default charset and
				// turns spaces into '+': a title "Red Dress" becomes "Red+Dress" in the d
				// parameter.
				String uri = "http://www.shopapp.example/a_share.aspx?t=" + itemtype
						+ "&source=weixin&id=" + itemId + "&d="
						+ URLEncoder.encode(title);
				String fileName = HelperUtils.getInstance().convertUrlToFileName(
						taobaobeiInfo.PicUrl);
				String picPath = PathCommonDefines.PHOTOCACHE_FOLDER
						+ File.separator + fileName;
				String content = "【时尚 单品】神马欧美风日韩范，@示例商城 全hold得住！   "
						+ uri + title;
				// The second argument is null, unlike the QQ share, which also passes the picture
				// URL.
				share.share(mHandler, picPath, null, content, uri, Share.WECHAT);
				closeDialog();
			}
		});

		tv_share_pengyouquan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TaobaobeiInfo taobaobeiInfo = taobaobeiInfos.get(vp_product
						.getCurrentItem());
				String itemId = taobaobeiInfo.ItemID;
				String title = taobaobeiInfo.Title;
				int itemType = Integer.valueOf(taobaobeiInfo.ItemType);
				String itemtype = GetItemType.getItemType(itemType);
				// Same link as the WeChat share, including source=weixin; only the target differs.
				String uri = "http://www.shopapp.example/a_share.aspx?t=" + itemtype
						+ "&source=weixin&id=" + itemId + "&d="
						+ URLEncoder.encode(title);
				String fileName = HelperUtils.getInstance().convertUrlToFileName(
						taobaobeiInfo.PicUrl);
				String picPath = PathCommonDefines.PHOTOCACHE_FOLDER
						+ File.separator + fileName;
				String content = "【时尚 单品】神马欧美风日韩范，@示例商城 全hold得住！   "
						+ uri + title;
				share.share(mHandler, picPath, null, content, uri, Share.WECHATMOMENTS);
				closeDialog();
			}
		});

		tv_share_sina.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TaobaobeiInfo taobaobeiInfo = taobaobeiInfos.get(vp_product
						.getCurrentItem());
				String itemId = taobaobeiInfo.ItemID;
				String title = taobaobeiInfo.Title;
				int itemType = Integer.valueOf(taobaobeiInfo.ItemType);
				String itemtype = GetItemType.getItemType(itemType);
				// Sina and QQ links omit the source parameter that the two WeChat links carry.
				String uri = "http://www.shopapp.example/a_share.aspx?t="
						+ itemtype + "&id=" + itemId + "&d=" + URLEncoder.encode(title);
				String fileName = HelperUtils.getInstance().convertUrlToFileName(
						taobaobeiInfo.PicUrl);
				String picPath = PathCommonDefines.PHOTOCACHE_FOLDER
						+ File.separator + fileName;
				String content = "【时尚 单品】神马欧美风日韩范，@示例商城 全hold得住！   "
						+ uri + title;
				share.share(mHandler, picPath, null, content, uri, Share.SINA);
				closeDialog();
			}
		});

		tv_share_qq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TaobaobeiInfo taobaobeiInfo = taobaobeiInfos.get(vp_product
						.getCurrentItem());
				String itemId = taobaobeiInfo.ItemID;
				String title = taobaobeiInfo.Title;
				int itemType = Integer.valueOf(taobaobeiInfo.ItemType);
				String itemtype = GetItemType.getItemType(itemType);
				String uri = "http://www.shopapp.example/a_share.aspx?t=" + itemtype
						+ "&id=" + itemId + "&d=" + URLEncoder.encode(title);
				String fileName = HelperUtils.getInstance().convertUrlToFileName(
						taobaobeiInfo.PicUrl);
				String picPath = PathCommonDefines.PHOTOCACHE_FOLDER
						+ File.separator + fileName;
				String content = "【时尚 单品】神马欧美风日韩范，@示例商城 全hold得住！   "
						+ uri + title;
				// Only this target receives the online picture URL as well as the local cached
				// path.
				share.share(mHandler, picPath, taobaobeiInfo.PicUrl, content, uri,
						Share.QQZONE);
				closeDialog();
			}
		});
	}

	// 关闭正在显示的对话框
	private void closeDialog() {
		// Guarded so it can be called from the share callback, the touch listener and each button
		// without dismissing a popup that is not showing.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page-start and page-end events use TAG as the page name, paired between onResume and
		// onPause.
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	/**
	 * 从服务器获取商品信息
	 */
	private void getTaobaobei() {
		// The request is built from the itemtype and itemid intent extras.
		Request request = RequestMaker.getInstance().getTaobaobeiRequest(
				itemtype, itemid);
		getHttpNetWorkDate(request,
				new HttpRequestAsyncTask.OnCompleteListener<TaobaobeiResponse>() {
					@Override
					public void onComplete(TaobaobeiResponse result) {
						// A null reply or a reply without a list leaves the pager empty and the
						// action buttons inactive.
						if (result != null && result.taobaobeiInfos != null) {
							taobaobeiInfos = result.taobaobeiInfos;
							taobaobeiProductFragmentAdapter
									.setTaobaobeiInfos(taobaobeiInfos);
							// The adapter only keeps the list reference, so it must be told to
							// recount and rebuild its pages.
							taobaobeiProductFragmentAdapter
									.notifyDataSetChanged();
						}
					}
				});
	}

	/**
	 * 压缩并保存图片
	 * 
	 * @param bitmap
	 * @param path
	 */
	private static void saveCompressImage(Bitmap bitmap, String path) {
		File file = new File(path);
		// An existing file is kept as is, so a picture cached by an earlier share is not written
		// again.
		if (!file.exists()) {
			try {
				FileOutputStream out = new FileOutputStream(file);
				// PNG is lossless, so the quality value 100 has no effect; flushing happens only
				// when compress reports success, but the stream is closed either way.
				if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
					out.flush();
				}
				out.close();
			} catch (FileNotFoundException e) {
				// Write errors are printed and swallowed, so the share goes ahead with whatever
				// file exists at that path.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
