/*
 * Shows a swipeable pager of product items handed in through the Intent, and each button acts on
 * whichever page is current when it is tapped. Like saves the item to the local database together
 * with dapei_item_id. Buy opens MeiliFengqiangBuyActivity with the item's Link. Share loads the
 * picture, caches it as a PNG file and shows a popup of four share targets. The share targets
 * rebuild the same cache path from PicUrl to find that file, and Share reports results back
 * through mHandler. dealLogicAfterInitView needs both the adapter built in dealLogicBeforeInitView
 * and the pager found in initView.
 */
package com.zalsania.meilidapei.taodapei;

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
import com.zalsania.meilidapei.framework.old.HelperUtils;
import com.zalsania.meilidapei.framework.old.PathCommonDefines;
import com.zalsania.meilidapei.framework.share.GetItemType;
import com.zalsania.meilidapei.framework.share.Share;
import com.zalsania.meilidapei.meilifengqiang.MeiliFengqiangBuyActivity;
import com.zalsania.meilidapei.taodapei.bean.TaodapeiDanpinInfo;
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

public class ProductActivity extends BaseActivity {
	public final static String TAG = ProductActivity.class.getSimpleName();

	private ViewPager vp_product;
	private ProductFragmentAdapter productFragmentAdapter;
	/**
	 * Items from the Intent; the pager's current index selects one of them for every button.
	 */
	private List<TaodapeiDanpinInfo> taodapeiDanpinInfos;
	private TextView tv_product_like, tv_product_share, tv_product_buy;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	private Share share;

	private PopupWindow mPopupWindow;
	/**
	 * Root of the inflated share popup layout, holding the four share buttons.
	 */
	private View view;
	/**
	 * Page to open first, from the "position" extra, default 0.
	 */
	private int position;

	private AppDataBaseHelper appDataBaseHelper;

	/**
	 * Id from the "dapei_item_id" extra, saved with every liked item.
	 */
	private String dapei_item_id;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.product_activity);
	}

	@Override
	public void dealLogicBeforeInitView() {
		share = new Share(this);
		imageLoader = ImageLoader.getInstance();
		// Images are cached in memory and on disc, stretched to the exact target size and decoded
		// as RGB_565, which takes two bytes per pixel instead of four for ARGB_8888.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();

		appDataBaseHelper = AppDataBaseHelper.getInstance(this);

		dapei_item_id = getIntent().getStringExtra("dapei_item_id");
		
		// Unchecked cast: the extra must hold a List of TaodapeiDanpinInfo, and the click handlers
		// index it, so it must not be null.
		taodapeiDanpinInfos = (List<TaodapeiDanpinInfo>) getIntent().getSerializableExtra("taodapeiDanpinInfos");
		position = getIntent().getIntExtra("position", 0);
		productFragmentAdapter = new ProductFragmentAdapter(this,
				getSupportFragmentManager());
		productFragmentAdapter.setTaodapeiDanpinInfos(taodapeiDanpinInfos);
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

		// initPopupWindow creates view, which initSNS reads, so this order must stay.
		initPopupWindow();
		initSNS();
	}

	@Override
	public void dealLogicAfterInitView() {
		vp_product.setAdapter(productFragmentAdapter);
		// Passing false jumps to the page without a scroll animation; position 3 opens the fourth
		// item.
		vp_product.setCurrentItem(position, false);
	}

	@Override
	public void onClickEvent(View view) {
		// Read before the switch, so even the back buttons need a non-empty list and a current
		// index inside it.
		final TaodapeiDanpinInfo taodapeiDanpinInfo = taodapeiDanpinInfos.get(vp_product.getCurrentItem());
		switch (view.getId()) {
		case R.id.rl_top_bar_fenlei:
		case R.id.im_top_bar_fenlei:
			finish();
			break;
		case R.id.tv_product_like://喜欢 只有收藏功能
			// Only a local save, stored together with dapei_item_id.
			appDataBaseHelper.addTaodanpeiDanpin(taodapeiDanpinInfo, dapei_item_id);
			showToast("添加成功");
			break;
		case R.id.tv_product_share://描摹分享
			// The load runs in the background, so the popup appears before the picture is on disk,
			// and a share target tapped quickly may find no file.
			imageLoader.loadImage(taodapeiDanpinInfo.PicUrl, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Same file name and folder the share buttons compute later from PicUrl, which
                    // is how they find this picture.
                    String fileName = HelperUtils.getInstance().convertUrlToFileName(taodapeiDanpinInfo.PicUrl);
                    String picPath = PathCommonDefines.PHOTOCACHE_FOLDER + File.separator + fileName;
                    saveCompressImage(loadedImage, picPath);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
			mPopupWindow.showAtLocation(view,
                    Gravity.CENTER, 0, getWindowManager()
                            .getDefaultDisplay().getHeight() - 50);
			mPopupWindow.showAsDropDown(view);
			break;
		case R.id.tv_product_buy: //去购买
		    Intent intent = new Intent(this, MeiliFengqiangBuyActivity.class);
            // The buy page receives the item's Link under the "url" extra.
            intent.putExtra("url", taodapeiDanpinInfo.Link);
            startActivity(intent);
			break;
		}
	}

	/**
	 * 初始化分享框
	 */
	public void initPopupWindow() {

		// The inflated layout is kept in view so initSNS can attach listeners, and the popup
		// matches the parent size in both directions.
		view = View
				.inflate(this,
						R.layout.share_pic, null);
		// 初始化一个自定义的Dialog
		mPopupWindow = new PopupWindow(view,
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		// 响应返回键
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Outside touches and focus let the popup close itself and receive key events.
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);

		// Touches that no share button consumes reach this listener and close the popup; returning
		// false leaves the event unconsumed.
		view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closeDialog();
				return false;
			}
		});

	}

	/**
	 * 初始化分享项
	 */
	
	public void initSNS() {
		TextView tv_share_wechat = (TextView) view.findViewById(R.id.tv_share_wechat);
		TextView tv_share_pengyouquan = (TextView) view.findViewById(R.id.tv_share_pengyouquan);
		TextView tv_share_sina = (TextView) view.findViewById(R.id.tv_share_sina);
		TextView tv_share_qq = (TextView) view.findViewById(R.id.tv_share_qq);

		tv_share_wechat.setOnClickListener(new OnClickListener() { // 微信

            @Override
            public void onClick(View v) {
                // The current page is read at tap time, not when the popup opened.
                final TaodapeiDanpinInfo taodapeiDanpinInfo = taodapeiDanpinInfos.get(vp_product.getCurrentItem());
                String itemId = taodapeiDanpinInfo.ItemID;
                String title = taodapeiDanpinInfo.Title;
                // ItemType must be a decimal integer string, or Integer.valueOf throws
                // NumberFormatException.
                String itemtype = GetItemType.getItemType(Integer.valueOf(taodapeiDanpinInfo.ItemType));//类型转化成string
                // URLEncoder form-encodes the title, so "red dress" becomes "red+dress"; the
                // source=weixin parameter appears only for the two WECHAT targets.
                String uri = "http://www.shop-share.example/a_share.aspx?t=" + itemtype + "&source=weixin&id=" + itemId + "&d=" + URLEncoder.encode(title); //分享链接

                String fileName = HelperUtils.getInstance().convertUrlToFileName(taodapeiDanpinInfo.PicUrl);
                String picPath = PathCommonDefines.PHOTOCACHE_FOLDER + File.separator + fileName;
                // The message is the fixed slogan, then the link, then the title, with no
                // separator between them.
                String content = "【时尚 单品】神马欧美风日韩范，@示例商城 全hold得住！   " + uri + title;

                // This target passes the path without checking that the file exists; the popup
                // closes right after the request, before mHandler hears back.
                share.share(mHandler, picPath, null, content, uri, Share.WECHAT);
                closeDialog();
            }
        });

		tv_share_pengyouquan.setOnClickListener(new OnClickListener() { // 朋友圈

            @Override
            public void onClick(View v) {
                final TaodapeiDanpinInfo taodapeiDanpinInfo = taodapeiDanpinInfos.get(vp_product.getCurrentItem());

                String itemId = taodapeiDanpinInfo.ItemID;
                String title = taodapeiDanpinInfo.Title;
                String itemtype = GetItemType.getItemType(Integer.valueOf(taodapeiDanpinInfo.ItemType));
                String uri = "http://www.shop-share.example/a_share.aspx?t=" + itemtype + "&source=weixin&id=" + itemId + "&d=" + URLEncoder.encode(title);

                String fileName = HelperUtils.getInstance().convertUrlToFileName(taodapeiDanpinInfo.PicUrl);
                String picPath = PathCommonDefines.PHOTOCACHE_FOLDER + File.separator + fileName;

                File picFile = new File(picPath);
                // When the picture was never cached, the toast names the missing path and the
                // popup stays open.
                if (!picFile.exists()) {
                    Toast.makeText(ProductActivity.this, "图片" + picPath + "不存在！", Toast.LENGTH_SHORT).show();
                } else {
                    String content = "【时尚 单品】神马欧美风日韩范，@示例商城 全hold得住！   " + uri + title;

                    share.share(mHandler, picPath, null, content, uri, Share.WECHATMOMENTS);
                    closeDialog();
                }
            }
        });

		tv_share_sina.setOnClickListener(new OnClickListener() { // 新浪

            @Override
            public void onClick(View v) {
                final TaodapeiDanpinInfo taodapeiDanpinInfo = taodapeiDanpinInfos
                        .get(vp_product.getCurrentItem());

                String itemId = taodapeiDanpinInfo.ItemID;
                String title = taodapeiDanpinInfo.Title;
                String shareType = taodapeiDanpinInfo.ItemType;
                String itemtype = GetItemType.getItemType(Integer
                        .valueOf(shareType));
                String uri = "http://www.shop-share.example/a_share.aspx?t="
                        + itemtype + "&id=" + itemId + "&d=" + URLEncoder.encode(title);
                String fileName = HelperUtils.getInstance().convertUrlToFileName(taodapeiDanpinInfo.PicUrl);
                String picPath = PathCommonDefines.PHOTOCACHE_FOLDER + File.separator + fileName;
                String content = "【时尚 单品】神马欧美风日韩范，@示例商城 全hold得住！   " + uri + title;
                // The fifth argument is null for SINA, where the other targets pass the link.
                share.share(mHandler, picPath, null, content, null,
                        Share.SINA);
                closeDialog();
            }
        });

		tv_share_qq.setOnClickListener(new OnClickListener() { // 腾讯微博

            @Override
            public void onClick(View v) {
                final TaodapeiDanpinInfo taodapeiDanpinInfo = taodapeiDanpinInfos.get(vp_product.getCurrentItem());

                String itemId = taodapeiDanpinInfo.ItemID;
                String title = taodapeiDanpinInfo.Title;
                String shareType = taodapeiDanpinInfo.ItemType;
                String itemtype = GetItemType.getItemType(Integer.valueOf(shareType));
                String uri = "http://www.shop-share.example/a_share.aspx?t=" + itemtype + "&id=" + itemId + "&d=" + URLEncoder.encode(title); //分享链接

                String fileName = HelperUtils.getInstance().convertUrlToFileName(taodapeiDanpinInfo.PicUrl);
                String picPath = PathCommonDefines.PHOTOCACHE_FOLDER + File.separator + fileName;

                File picFile = new File(picPath);
                if (!picFile.exists()) {
                    Toast.makeText(ProductActivity.this, "图片" + picPath + "不存在！", Toast.LENGTH_SHORT).show();
                } else {
                    String content = "【时尚 单品】神马欧美风日韩范，@示例商城 全hold得住！   " + uri + title;
                    // Only QQZONE also passes the remote PicUrl as the third argument.
                    share.share(mHandler, picPath, taodapeiDanpinInfo.PicUrl, content, uri,
                            Share.QQZONE);
                    closeDialog();
                }
            }
        });

	}

	/**
	 * Receives Share's results. Any what other than SHARE_COMPLETE or SHARE_ERROR is ignored, and
	 * both handled cases close the popup again in case it is still up.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Share.SHARE_COMPLETE:
				Toast.makeText(ProductActivity.this, "分享成功", Toast.LENGTH_LONG)
						.show();
				closeDialog();
				break;

			case Share.SHARE_ERROR:
				Toast.makeText(ProductActivity.this, "分享失败", Toast.LENGTH_LONG)
						.show();
				closeDialog();
				break;
			}
		};
	};

	private void closeDialog() {
		// Guarded so a call when the popup is hidden or not yet created does nothing.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * Page start and end are reported with TAG as the page name, paired between onResume and
	 * onPause.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	
	private void saveCompressImage(Bitmap bitmap, String path) {
        File file = new File(path);
        // An existing file is left as is, so the first copy saved under a URL's file name is kept.
        if (!file.exists()) {
            try {
                FileOutputStream outFileStream = new FileOutputStream(file);
                // PNG is lossless, so the quality value 100 has no effect; the stream is flushed
                // only when compress reports success.
                if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, outFileStream)) {
                    outFileStream.flush();
                }
                outFileStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
