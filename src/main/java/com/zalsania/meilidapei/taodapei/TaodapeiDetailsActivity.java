/*
 * Shows one outfit's picture, title and list of single items, with buttons to save it locally and
 * to share it. The outfit arrives either as a serialized Intent extra or, when that is absent, is
 * fetched by its "setid" extra. In that case dealLogicAfterInitView runs again from the network
 * callback with the first result, relying on initView having bound the views already. While the
 * outfit is null, only the back controls respond. Once the main picture loads, it is saved as a
 * PNG under a cache path derived from its URL. Every share handler computes the same path, so
 * shares use that local file.
 */
package com.zalsania.meilidapei.taodapei;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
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
import com.zalsania.meilidapei.taodapei.bean.TaodapeiDanpinInfo;
import com.zalsania.meilidapei.taodapei.bean.TaodapeiInfo;
import com.zalsania.meilidapei.taodapei.bean.TaodapeiResponse;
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
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.List;

public class TaodapeiDetailsActivity extends BaseActivity implements
	AdapterView.OnItemClickListener {
    /**
     * Page name reported to the analytics agent in onResume and onPause.
     */
    public static final String TAG = TaodapeiDetailsActivity.class
	    .getSimpleName();
    private TaodapeiDetailsAdapter taodapeiDetailsAdapter;
    /**
     * Shared by the list adapter and the Intent sent to ProductActivity, and taken from
     * taodapeiInfo whenever that is set.
     */
    private List<TaodapeiDanpinInfo> taodapeiDanpinInfos;

    private ImageView iv_taodapei_details_img;
    private TextView tv_taodapei_details_title;
    private ListView lv_taodapei_details_list;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    private TextView tv_taodapei_details_like;
    private TextView tv_taodapei_details_share;
    private ScrollView sv_taodapei;
    private PopupWindow mPopupWindow;
    /**
     * Content view of the share popup. initSNS looks up its buttons here, so initPopupWindow has
     * to run first.
     */
    private View view;
    private TaodapeiInfo taodapeiInfo;

    private Share share;
    private AppDataBaseHelper appDataBaseHelper;

    private String setid;

    @Override
    public void setContentLayout() {
	setContentView(R.layout.taodapei_details_activity);
    }

    @Override
    public void dealLogicBeforeInitView() {
	share = new Share(this);

	imageLoader = ImageLoader.getInstance();
	options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.resetViewBeforeLoading(true)
		.build();

	appDataBaseHelper = AppDataBaseHelper.getInstance(this);

	taodapeiInfo = (TaodapeiInfo) getIntent().getSerializableExtra(
		"taodapeiInfo");
	// Without a serialized outfit, the screen starts empty and waits for getTaodapei to fill it.
	if (taodapeiInfo == null) {
	    setid = getIntent().getStringExtra("setid");
	    getTaodapei();
	} else {
	    taodapeiDanpinInfos = taodapeiInfo.taodapeiDanpinInfos;
	}

    }

    @Override
    public void initView() {
	findViewById(R.id.im_top_bar_fenlei).setOnClickListener(this);
	findViewById(R.id.rl_top_bar_fenlei).setOnClickListener(this);

	iv_taodapei_details_img = (ImageView) findViewById(R.id.iv_taodapei_details_img);
	tv_taodapei_details_title = (TextView) findViewById(R.id.tv_taodapei_details_title);
	lv_taodapei_details_list = (ListView) findViewById(R.id.lv_taodapei_details_list);
	tv_taodapei_details_like = (TextView) findViewById(R.id.tv_taodapei_details_like);
	tv_taodapei_details_like.setOnClickListener(this);
	tv_taodapei_details_share = (TextView) findViewById(R.id.tv_taodapei_details_share);
	tv_taodapei_details_share.setOnClickListener(this);

	sv_taodapei = (ScrollView) findViewById(R.id.sv_taodapei);
    }

    @Override
    public void dealLogicAfterInitView() {
	// On the fetch path, this first call finds no outfit and does nothing. The real setup happens
	// when getTaodapei calls it again.
	if (taodapeiInfo != null) {
	    initPopupWindow();
	    initSNS();

	    imageLoader.displayImage(taodapeiInfo.PicUrl,
		    iv_taodapei_details_img, options,
		    new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			    // Derives the same file path as the share handlers, so a share can find the
			    // picture only after this save has run.
			    String fileName = HelperUtils.getInstance()
				    .convertUrlToFileName(taodapeiInfo.PicUrl);
			    String picPath = PathCommonDefines.PHOTOCACHE_FOLDER
				    + File.separator + fileName;
			    saveCompressImage(loadedImage, picPath);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		    });

	    tv_taodapei_details_title.setText(taodapeiInfo.Title);
	    taodapeiDetailsAdapter = new TaodapeiDetailsAdapter(this);
	    taodapeiDetailsAdapter.setTaodapeiDanpinInfos(taodapeiDanpinInfos);
	    // A 1 x 60 empty footer that adds spacing after the last item. It is not selectable, so a
	    // tap on it opens no item.
	    TextView textView = new TextView(this);
	    textView.setWidth(1);
	    textView.setHeight(60);
	    // Added before setAdapter, which older Android versions require for footers.
	    lv_taodapei_details_list.addFooterView(textView, null, false);
	    lv_taodapei_details_list.setAdapter(taodapeiDetailsAdapter);
	    lv_taodapei_details_list.setOnItemClickListener(this);
	    taodapeiDetailsAdapter.notifyDataSetChanged();
	    // Posted so the scroll runs after the pending layout of the newly filled list, then
	    // returns the scroll view to its top.
	    sv_taodapei.post(new Runnable() {

		@Override
		public void run() {
		    sv_taodapei.scrollTo(0, 0);
		}
	    });
	}
    }

    @Override
    public void onClickEvent(View view) {
	if (taodapeiInfo == null) {
	    if ((view.getId() == R.id.rl_top_bar_fenlei)
		    || (view.getId() == R.id.im_top_bar_fenlei)) {
		finish();
	    }
	} else {
	    switch (view.getId()) {
	    case R.id.rl_top_bar_fenlei:
	    case R.id.im_top_bar_fenlei:
		finish();
		break;
	    case R.id.tv_taodapei_details_like:
		// Saves through the database helper, and the toast is shown whatever that call does.
		appDataBaseHelper.addTaodapei(taodapeiInfo);
		showToast("添加成功");
		break;
	    case R.id.tv_taodapei_details_share:
		// The y offset is the display height minus 50, for example 1230 on a 1280-pixel-high
		// display.
		mPopupWindow.showAtLocation(view, Gravity.CENTER, 0,
			getWindowManager().getDefaultDisplay().getHeight() - 50);
		mPopupWindow.showAsDropDown(view);
		break;
	    }
	}
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
	    long id) {
	// The whole list plus the tapped position is sent on. The footer is not selectable, so
	// position stays within the list. The Serializable cast succeeds only when the list's runtime
	// class is Serializable.
	Intent intent = new Intent(this, ProductActivity.class);
	intent.putExtra("dapei_item_id", taodapeiInfo.ItemID);
	intent.putExtra("taodapeiDanpinInfos",
		(Serializable) taodapeiDanpinInfos);
	intent.putExtra("position", position);
	startActivity(intent);
    }

    /**
     * Built while the activity is constructed, so it runs on the main thread and can show toasts
     * and dismiss the popup for share results.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    switch (msg.what) {
	    case Share.SHARE_COMPLETE:
		Toast.makeText(TaodapeiDetailsActivity.this, "分享成功",
			Toast.LENGTH_LONG).show();
		closeDialog();
		break;
	    case Share.SHARE_ERROR:
		Toast.makeText(TaodapeiDetailsActivity.this, "分享失败",
			Toast.LENGTH_LONG).show();
		closeDialog();
		break;
	    default:
		break;
	    }
	};
    };

    public void initPopupWindow() {
	view = View.inflate(this, R.layout.share_pic, null);
	mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
		LayoutParams.MATCH_PARENT);
	// A background is set so outside touches and the back key can dismiss the popup, which older
	// PopupWindow versions do only when a background exists.
	mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	mPopupWindow.setOutsideTouchable(true);
	mPopupWindow.setFocusable(true);
	// Any touch that reaches the content view closes the popup. Returning false leaves the event
	// unconsumed.
	view.setOnTouchListener(new View.OnTouchListener() {

	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
		closeDialog();
		return false;
	    }
	});
    }

    /**
     * All four buttons build the same share URL and text. The last argument of share.share picks
     * the target. Only the WeChat targets add source=weixin, and only QQ also receives the remote
     * PicUrl.
     */
    public void initSNS() {
	// The views come from the popup layout, not the activity layout.
	TextView tv_share_wechat = (TextView) view
		.findViewById(R.id.tv_share_wechat);
	TextView tv_share_pengyouquan = (TextView) view
		.findViewById(R.id.tv_share_pengyouquan);
	TextView tv_share_sina = (TextView) view
		.findViewById(R.id.tv_share_sina);
	TextView tv_share_qq = (TextView) view.findViewById(R.id.tv_share_qq);

	//微信好友
	tv_share_wechat.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		String itemId = taodapeiInfo.ItemID;
		String title = taodapeiInfo.Title;
		// Integer.valueOf throws NumberFormatException when ItemType is not numeric, ending the
		// click before anything is shared.
		int itemType = Integer.valueOf(taodapeiInfo.ItemType);
		String itemtype = GetItemType.getItemType(itemType);
		// The title is encoded with the platform default charset, and the source=weixin parameter
		// marks the two WeChat targets.
		String url = "http://www.shop.example/a_share.aspx?t=" + itemtype
			+ "&source=weixin&id=" + itemId + "&d="
			+ URLEncoder.encode(title);
		String fileName = HelperUtils.getInstance().convertUrlToFileName(
			taodapeiInfo.PicUrl);
		String picPath = PathCommonDefines.PHOTOCACHE_FOLDER
			+ File.separator + fileName;
		// The URL is followed directly by the title, with no separator.
		String text = "神马欧美风日韩范，@示例商店 全hold得住！   " + url + title;
		share.share(mHandler, picPath, null, text, url, Share.WECHAT);
		closeDialog();
	    }
	});

	//微信朋友圈
	tv_share_pengyouquan.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		String itemId = taodapeiInfo.ItemID;
		String title = taodapeiInfo.Title;
		int itemType = Integer.valueOf(taodapeiInfo.ItemType);
		String itemtype = GetItemType.getItemType(itemType);
		String url = "http://www.shop.example/a_share.aspx?t=" + itemtype
			+ "&source=weixin&id=" + itemId + "&d="
			+ URLEncoder.encode(title);
		String fileName = HelperUtils.getInstance().convertUrlToFileName(
			taodapeiInfo.PicUrl);
		String picPath = PathCommonDefines.PHOTOCACHE_FOLDER
			+ File.separator + fileName;
		String text = "神马欧美风日韩范，@示例商店 全hold得住！   " + url + title;
		// Same as the WeChat friend share except for the target constant.
		share.share(mHandler, picPath, null, text, url, Share.WECHATMOMENTS);
		closeDialog();
	    }
	});

	//新浪微博
	tv_share_sina.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		String itemId = taodapeiInfo.ItemID;
		String title = taodapeiInfo.Title;
		int itemType = Integer.valueOf(taodapeiInfo.ItemType);
		String itemtype = GetItemType.getItemType(itemType);
		// No source parameter is added for this target.
		String url = "http://www.shop.example/a_share.aspx?t=" + itemtype
			+ "&id=" + itemId + "&d=" + URLEncoder.encode(title);
		String fileName = HelperUtils.getInstance().convertUrlToFileName(
			taodapeiInfo.PicUrl);
		String picPath = PathCommonDefines.PHOTOCACHE_FOLDER
			+ File.separator + fileName;
		String text = "神马欧美风日韩范，@示例商店 全hold得住！   " + url + title;
		share.share(mHandler, picPath, null, text, url, Share.SINA);
		closeDialog();
	    }
	});

	//QQ
	tv_share_qq.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		String itemId = taodapeiInfo.ItemID;
		String title = taodapeiInfo.Title;
		int itemType = Integer.valueOf(taodapeiInfo.ItemType);
		String itemtype = GetItemType.getItemType(itemType);
		String url = "http://www.shop.example/a_share.aspx?t=" + itemtype
			+ "&id=" + itemId + "&d=" + URLEncoder.encode(title);
		String fileName = HelperUtils.getInstance().convertUrlToFileName(
			taodapeiInfo.PicUrl);
		String picPath = PathCommonDefines.PHOTOCACHE_FOLDER
			+ File.separator + fileName;
		String text = "神马欧美风日韩范，@示例商店 全hold得住！   " + url + title;
		// The only target that also gets the remote picture URL as well as the local path.
		share.share(mHandler, picPath, taodapeiInfo.PicUrl, text, url, Share.QQZONE);
		closeDialog();
	    }
	});

    }

    /**
     * 关闭弹出窗口
     */
    private void closeDialog() {
	// Does nothing when the popup was never created or is already hidden, so the share result
	// handler and the touch listener can call it at any time.
	if (mPopupWindow != null && mPopupWindow.isShowing()) {
	    mPopupWindow.dismiss();
	}
    }

    @Override
    protected void onResume() {
	super.onResume();
	// Each page start and resume is paired with the end and pause in onPause.
	MobclickAgent.onPageStart(TAG);
	MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
	super.onPause();
	MobclickAgent.onPageEnd(TAG);
	MobclickAgent.onPause(this);
    }

    /**
     * 获取淘搭配的集合
     */
    private void getTaodapei() {
	// Only the first outfit of the response is used. A null or empty response leaves the screen
	// empty, with only the back controls active.
	Request request = RequestMaker.getInstance().getTaodapeiRequest(setid);
	getHttpNetWorkDate(request,
		new HttpRequestAsyncTask.OnCompleteListener<TaodapeiResponse>() {

		    @Override
		    public void onComplete(TaodapeiResponse result) {
			if (result != null && result.taodapeiInfos != null
				&& !result.taodapeiInfos.isEmpty()) {
			    taodapeiInfo = result.taodapeiInfos.get(0);
			    taodapeiDanpinInfos = taodapeiInfo.taodapeiDanpinInfos;
			    dealLogicAfterInitView();
			}
		    }
		});
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect. Failures to open or write the file
     * are printed and swallowed, and the screen carries on without a saved copy.
     */
    private void saveCompressImage(Bitmap bm, String filePath) {
	File file = new File(filePath);
	try {
	    FileOutputStream out = new FileOutputStream(file);
	    // The stream is flushed only when compression succeeds, but it is closed either way unless
	    // an exception was thrown first.
	    if (bm.compress(Bitmap.CompressFormat.PNG, 100, out)) {
		out.flush();
	    }
	    out.close();
	} catch (FileNotFoundException e) {
	    e.printStackTrace();
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }
}
