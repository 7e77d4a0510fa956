/*
 * Shows a daily horoscope page in a WebView below a top bar, with a grid picker for choosing a
 * sign and a popup of share targets. The chosen sign id is kept in MainActivity's preferences.
 * loadWeb builds the page URL from that id, or opens the picker when no id is stored, and picking
 * a sign stores it and reloads. When a page finishes, injected script returns the page HTML
 * through a JavaScript prompt, and that decides on the main thread whether the share button or the
 * alert text shows. Custom link schemes in the page start a share or detail screens instead of
 * loading, and a completed share records the flag and reloads.
 */
package com.zalsania.meilidapei.constellation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.constellation.bean.ConstellationInfo;
import com.zalsania.meilidapei.framework.application.BaseApplication;
import com.zalsania.meilidapei.framework.log.LogUtil;
import com.zalsania.meilidapei.framework.old.PathCommonDefines;
import com.zalsania.meilidapei.framework.share.GetItemType;
import com.zalsania.meilidapei.framework.share.Share;
import com.zalsania.meilidapei.framework.widget.MiddleWindow;
import com.zalsania.meilidapei.main.MainActivity;
import com.zalsania.meilidapei.taobaobei.TaobaobeiProductActivity;
import com.zalsania.meilidapei.taodapei.TaodapeiDetailsActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ConstellationView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String TAG = ConstellationView.class.getSimpleName();

	/**
	 * Page address. loadWeb rebuilds it from base_url on every call, so the t and s parameters
	 * never pile up across reloads; the share actions add "&h=1&s=1" to its current value.
	 */
	String murl = BaseApplication.appConfigInfo.base_url + "/astrology.aspx?";

	private Context context;
	private View view;
	private TextView tv_alert, tv_constellation_share;
	private WebView wv_constellation;
	private List<ConstellationInfo> constellationInfos;
	private MiddleWindow middleWindow;
	private Share share;

	private PopupWindow mPopupWindow;
	private MainActivity mainActivity;
	private ProgressBar pb_constellation_loading;

	private DialogAdapter dialogAdapter;
	private GridView gv_constellation_dialog;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Local path of the cached app icon that every share call passes; it stays null until the
	 * asynchronous icon load in onCreate completes.
	 */
	private String picPath;
	private View middleView;

	/**
	 * Runs on the thread that builds this view. Messages 2 and 3 come from HandlerInterior, so the
	 * page-content check made in the prompt callback reaches the widgets here. A successful share
	 * sets the shared flag before reloading, so the new URL carries "&s=1".
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case Share.SHARE_COMPLETE:
					Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
					mainActivity.sp.setIsShare(true);
					loadWeb();
					break;
				case Share.SHARE_ERROR:
					Toast.makeText(context, "分享失败", Toast.LENGTH_LONG).show();
					break;

				case 2:
					tv_constellation_share.setVisibility(View.VISIBLE);
					tv_alert.setVisibility(View.GONE);
					break;

				case 3:
					tv_constellation_share.setVisibility(View.GONE);
					tv_alert.setVisibility(View.VISIBLE);
					break;

				default:
					break;
			}
		}
	};

	/**
	 * The context must be a MainActivity, because its preferences, toast helper and window are
	 * used throughout; any other Context fails the cast here.
	 */
	public ConstellationView(Context context) {
		super(context);
		this.context = context;
		this.mainActivity = (MainActivity) context;
		setOrientation(VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		onCreate();
	}

	private void onCreate() {
		share = new Share(context);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();
		// Loads the bundled icon asynchronously and copies it into the photo cache folder, so the
		// share calls get a file path; a share started before this completes passes a null
		// picPath.
		imageLoader.loadImage("assets://icon.png", new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				picPath = PathCommonDefines.PHOTOCACHE_FOLDER + File.separator + "icon.png";
				saveCompressImage(loadedImage, picPath);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		// Both layouts must be added before initView, because its findViewById calls search this
		// view's children.
		View topbar = View.inflate(context, R.layout.constellation_top_bar, null);
		addView(topbar);
		View middle = View.inflate(context, R.layout.constellation, null);
		addView(middle);
		// initView must run before initData: loadWeb, which initData calls, needs the WebView and
		// spinner that initView finds.
		initView();
		initData();
	}

	private void initView() {
		findViewById(R.id.im_top_bar_fenlei).setOnClickListener(this);
		findViewById(R.id.rl_top_bar_fenlei).setOnClickListener(this);
		findViewById(R.id.btn_top_bar_ok).setOnClickListener(this);
		wv_constellation = (WebView) findViewById(R.id.wv_constellation);
		tv_alert = (TextView) findViewById(R.id.tv_alert);
		tv_constellation_share = (TextView) findViewById(R.id.tv_constellation_share);
		tv_constellation_share.setOnClickListener(this);
		pb_constellation_loading = (ProgressBar) findViewById(R.id.pb_constellation_loading);

		// initPopupWindow assigns the view field that initSNS searches for the share buttons, so
		// they must run in this order.
		initPopupWindow();
		initSNS();
	}

	@SuppressWarnings("deprecation")
	public void initPopupWindow() {
		// 获取分享布局文件share_pic.xml的视图
		view = View.inflate(context, R.layout.share_pic, null);
		// 创建PopupWindow实例,宽度和高度都是LayoutParams.MATCH_PARENT
		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// A background drawable is set so that outside touches can dismiss the focusable popup.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		// Any touch that reaches the popup's full-screen root closes it; returning false leaves
		// the event unconsumed.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closeDialog();
				return false;
			}
		});
	}

	/**
	 * Dismisses only when the popup exists and is showing, so the share buttons and the touch
	 * listener can call it at any time.
	 */
	private void closeDialog() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * Each share button passes the same text and the current page URL plus "&h=1&s=1", and results
	 * come back to mHandler as SHARE_COMPLETE or SHARE_ERROR. Only the QQ zone target passes a
	 * remote image address instead of null.
	 */
	public void initSNS() {
		TextView tv_share_wechat = (TextView) view.findViewById(R.id.tv_share_wechat);
		TextView tv_share_pengyouquan = (TextView) view.findViewById(R.id.tv_share_pengyouquan);
		TextView tv_share_sina = (TextView) view.findViewById(R.id.tv_share_sina);
		TextView tv_share_qq = (TextView) view.findViewById(R.id.tv_share_qq);
		tv_share_wechat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				share.share(mHandler, picPath, null, "原来我今天的星座运势是这样,你也可以知道自己星座运势偶~~~", murl + "&h=1&s=1", Share.WECHAT);
				closeDialog();
				mainActivity.showToast("分享中");
			}
		});
		tv_share_pengyouquan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				share.share(mHandler, picPath, null, "原来我今天的星座运势是这样,你也可以知道自己星座运势偶~~~", murl + "&h=1&s=1", Share.WECHATMOMENTS);
				closeDialog();
				mainActivity.showToast("分享中");
			}
		});
		tv_share_sina.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				share.share(mHandler, picPath, null, "原来我今天的星座运势是这样,你也可以知道自己星座运势偶~~~", murl + "&h=1&s=1", Share.SINA);
				closeDialog();
				mainActivity.showToast("分享中");
			}
		});
		tv_share_qq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				share.share(mHandler, picPath, "http://img.lumastyle.example/appimage/1/icon2.png", "原来我今天的星座运势是这样,你也可以知道自己星座运势偶~~~", murl + "&h=1&s=1", Share.QQZONE);
				closeDialog();
				mainActivity.showToast("分享中");
			}
		});
	}

	/**
	 * The adapter gets the fixed sign list before the picker window is built, and the window must
	 * exist before loadWeb, which shows it when no sign is stored.
	 */
	private void initData() {
		dialogAdapter = new DialogAdapter(context);
		addconstellation();
		dialogAdapter.setConstellationInfos(constellationInfos);

		middleWindow = new MiddleWindow(mainActivity, R.layout.constellation_dialog);
		middleView = middleWindow.getView();
		gv_constellation_dialog = (GridView) middleView.findViewById(R.id.gv_constellation_dialog);
		gv_constellation_dialog.setAdapter(dialogAdapter);
		gv_constellation_dialog.setOnItemClickListener(this);
		loadWeb();
	}

	/**
	 * Builds the twelve picker entries, with ids "3" to "14". List order is grid order, so
	 * onItemClick maps a tapped position straight to an entry.
	 */
	private void addconstellation() {
		constellationInfos = new ArrayList<ConstellationInfo>();
		ConstellationInfo constellationInfo = new ConstellationInfo();
		constellationInfo.icon = R.drawable.c3;
		constellationInfo.id = "3";
		constellationInfo.name = "水瓶座";
		constellationInfos.add(constellationInfo);
		ConstellationInfo constellationInfo1 = new ConstellationInfo();
		constellationInfo1.icon = R.drawable.c4;
		constellationInfo1.id = "4";
		constellationInfo1.name = "双鱼座";
		constellationInfos.add(constellationInfo1);
		ConstellationInfo constellationInfo2 = new ConstellationInfo();
		constellationInfo2.icon = R.drawable.c5;
		constellationInfo2.id = "5";
		constellationInfo2.name = "白羊座";
		constellationInfos.add(constellationInfo2);
		ConstellationInfo constellationInfo3 = new ConstellationInfo();
		constellationInfo3.icon = R.drawable.c6;
		constellationInfo3.id = "6";
		constellationInfo3.name = "金牛座";
		constellationInfos.add(constellationInfo3);
		ConstellationInfo constellationInfo4 = new ConstellationInfo();
		constellationInfo4.icon = R.drawable.c7;
		constellationInfo4.id = "7";
		constellationInfo4.name = "双子座";
		constellationInfos.add(constellationInfo4);
		ConstellationInfo constellationInfo5 = new ConstellationInfo();
		constellationInfo5.icon = R.drawable.c8;
		constellationInfo5.id = "8";
		constellationInfo5.name = "巨蟹座";
		constellationInfos.add(constellationInfo5);
		ConstellationInfo constellationInfo6 = new ConstellationInfo();
		constellationInfo6.icon = R.drawable.c9;
		constellationInfo6.id = "9";
		constellationInfo6.name = "狮子座";
		constellationInfos.add(constellationInfo6);
		ConstellationInfo constellationInfo7 = new ConstellationInfo();
		constellationInfo7.icon = R.drawable.c10;
		constellationInfo7.id = "10";
		constellationInfo7.name = "处女座";
		constellationInfos.add(constellationInfo7);
		ConstellationInfo constellationInfo8 = new ConstellationInfo();
		constellationInfo8.icon = R.drawable.c11;
		constellationInfo8.id = "11";
		constellationInfo8.name = "天平座";
		constellationInfos.add(constellationInfo8);
		ConstellationInfo constellationInfo9 = new ConstellationInfo();
		constellationInfo9.icon = R.drawable.c12;
		constellationInfo9.id = "12";
		constellationInfo9.name = "天蝎座";
		constellationInfos.add(constellationInfo9);
		ConstellationInfo constellationInfo10 = new ConstellationInfo();
		constellationInfo10.icon = R.drawable.c13;
		constellationInfo10.id = "13";
		constellationInfo10.name = "射手座";
		constellationInfos.add(constellationInfo10);
		ConstellationInfo constellationInfo11 = new ConstellationInfo();
		constellationInfo11.icon = R.drawable.c14;
		constellationInfo11.id = "14";
		constellationInfo11.name = "摩羯座";
		constellationInfos.add(constellationInfo11);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	private void loadWeb() {
		// Reset from base_url on each call. For example, stored sign "3" with the shared flag set
		// gives base_url + "/astrology.aspx?t=3&s=1".
		murl = BaseApplication.appConfigInfo.base_url + "/astrology.aspx?";
		if (mainActivity.sp.getConstellation() != null) {
			murl += "t=" + mainActivity.sp.getConstellation();
			if (mainActivity.sp.getIsShare()) {
				murl += "&s=1";
			}
			wv_constellation.getSettings().setJavaScriptEnabled(true);// 启用js
			final HandlerInterior handlerInterior = new HandlerInterior();
			// The page sends its HTML through prompt('handler', ...) rather than a bridge object.
			// That prompt is confirmed and consumed here; any other prompt gets the default
			// handling.
			wv_constellation.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
					if ("handler".equals(message)) {
						handlerInterior.show(defaultValue != null ? defaultValue : "");
						result.confirm();
						return true;
					}
					return super.onJsPrompt(view, url, message, defaultValue, result);
				}
			});
			wv_constellation.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);// 滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
			wv_constellation.getSettings().setSupportZoom(true); // 支持缩放
			wv_constellation.getSettings().setBuiltInZoomControls(true);// 启用内置缩放控件
			wv_constellation.loadUrl(murl);
			wv_constellation.setWebViewClient(new WebViewClient() { // 设置点击网页里面的链接还是在当前的WebView里面打开
				@Override
				public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
					// Any certificate error cancels the load rather than going on.
					handler.cancel();
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {

					System.out.println("murl   " + murl);
					// The page asks for a share by navigating to this pseudo-URL; loading stops
					// and a Moments share starts instead.
					if ("http://share//this".equals(url.trim())) {
						wv_constellation.stopLoading();
						share.share(mHandler, picPath, null, "原来我今天的星座运势是这样,你也可以知道自己星座运势偶~~~", murl + "&h=1&s=1", Share.WECHATMOMENTS);
						mainActivity.showToast("分享中");
					} else if (url.trim().contains("http://item//")) {
						String substring = url.trim().substring(13);
						String[] split = substring.split("/");
						if (split.length < 2) {
							wv_constellation.stopLoading();
						} else {
							String type = split[0];
							int itemType = GetItemType.getItemType(type);
							String itemid = split[1];
							wv_constellation.stopLoading();
							Intent intent = new Intent(context, TaobaobeiProductActivity.class);
							intent.putExtra("itemtype", "" + itemType);
							intent.putExtra("itemid", "" + itemid);
							context.startActivity(intent);
						}
					} else if (url.trim().contains("http://set//")) {
						String setid = url.substring(12);
						wv_constellation.stopLoading();
						Intent intent = new Intent(context, TaodapeiDetailsActivity.class);
						intent.putExtra("setid", setid);
						context.startActivity(intent);
					} else {
						// Only URLs containing the configured base_url may load and show the spinner;
						// every other navigation is stopped.
						if (url.trim().contains(BaseApplication.appConfigInfo.base_url)) {
							pb_constellation_loading.setVisibility(View.VISIBLE);
						} else {
							wv_constellation.stopLoading();
							LogUtil.errorLog("取消");
						}
					}
				}

				@Override
				public void onPageFinished(WebView view, String url) { // 把网页内容交给handler判断是否显示分享按钮
					// Hides the spinner, then asks the page for its body HTML through the prompt
					// that onJsPrompt handles, which picks the share button or the alert.
					pb_constellation_loading.setVisibility(View.GONE);
					view.loadUrl("javascript:prompt('handler', document.body.innerHTML);");
				}
			});
		} else {
			// Anchored to the screen's root view: this view is not yet attached when the
			// constructor gets here.
			middleWindow.show(mainActivity.getWindow().getDecorView());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Both category targets only send a broadcast with this action; nothing in this view
			// changes.
			case R.id.rl_top_bar_fenlei:
			case R.id.im_top_bar_fenlei:
				Intent intent = new Intent();
				intent.setAction("com.zalsania.ActionScrollBroadcastReceiver");
				context.sendBroadcast(intent);
				break;
			// Refreshes the grid and opens the sign picker anchored to this view.
			case R.id.btn_top_bar_ok:
				dialogAdapter.notifyDataSetChanged();
				middleWindow.show(this);
				break;
			case R.id.tv_constellation_share:
				mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, ((Activity) context).getWindowManager().getDefaultDisplay().getHeight() - 50);
				mPopupWindow.showAsDropDown(v);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position indexes constellationInfos directly because the adapter shows that same list.
		// For example, position 0 stores id "3" and reloads with "t=3".
		ConstellationInfo constellationInfo = constellationInfos.get(position);
		mainActivity.sp.setConstellation(constellationInfo.id);
		middleWindow.dismiss();
		loadWeb();
	}

	/**
	 * Takes the page HTML from onJsPrompt and sends message 2 (share button shown) when it
	 * contains the text 爱情运势, or 3 (alert shown) otherwise.
	 */
	class HandlerInterior {
		public void show(String data) {
			if (data.trim().contains("爱情运势")) {
				mHandler.sendEmptyMessage(2);
			} else {
				mHandler.sendEmptyMessage(3);
			}
		}
	}

	/**
	 * Writes the bitmap as a full-quality PNG only when no file exists at the path, so an icon
	 * already cached is kept as it is. Open and write failures are printed and otherwise ignored.
	 */
	private static void saveCompressImage(Bitmap bitmap, String picPath) {
		File f = new File(picPath);
		if (!f.exists()) {
			FileOutputStream fOut;
			try {
				fOut = new FileOutputStream(f);
				if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut)) {
					fOut.flush();
				}
				fOut.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
