/*
 * Shows one post passed in the intent (picture, description, area and date) with its comment list
 * loaded from the server, and lets the user comment, reply, delete their own comments, like or
 * unlike the post in a local database, share it, and delete the post. dealLogicBeforeInitView must
 * run before initView, because initView reads chaorenxiuInfo, appDataBaseHelper and the adapter
 * that it creates. The bottom bar switches between the like, share and delete buttons and a
 * comment input row; message 99, keyboard closing, send and cancel switch it back. Network calls
 * go through getHttpNetWorkDate with callbacks that update commentInfos, the list that the adapter
 * and the tap handlers share. Unlikes in mode 2 and successful post deletes broadcast index so the
 * opening list can drop the post.
 */
package com.zalsania.meilidapei.chaorenxiu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.chaorenxiu.bean.ChaorenxiuInfo;
import com.zalsania.meilidapei.chaorenxiu.bean.CommentInfo;
import com.zalsania.meilidapei.chaorenxiu.bean.CommentResponse;
import com.zalsania.meilidapei.chaorenxiu.bean.DelChaorenxiuResponse;
import com.zalsania.meilidapei.chaorenxiu.bean.DelCommentResponse;
import com.zalsania.meilidapei.chaorenxiu.bean.PutCommentResponse;
import com.zalsania.meilidapei.framework.activity.BaseActivity;
import com.zalsania.meilidapei.framework.db.AppDataBaseHelper;
import com.zalsania.meilidapei.framework.network.HttpRequestAsyncTask.OnCompleteListener;
import com.zalsania.meilidapei.framework.network.Request;
import com.zalsania.meilidapei.framework.network.RequestMaker;
import com.zalsania.meilidapei.framework.old.HelperUtils;
import com.zalsania.meilidapei.framework.old.PathCommonDefines;
import com.zalsania.meilidapei.framework.share.Share;
import com.zalsania.meilidapei.framework.widget.BottomWindow;
import com.zalsania.meilidapei.framework.widget.CustomRelativeLayout;
import com.zalsania.meilidapei.framework.widget.NoScrollListView;
import com.zalsania.meilidapei.login.LoginActivity;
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
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter's reply callback and the list's tap and long-press listeners, so a tap on
 * a comment starts a reply to its author and a long press offers to delete it.
 */
public class ChaorenxiuDetailsActivity extends BaseActivity implements ChaorenxiuDetailsAdapter.OnCommentUser, 
													AdapterView.OnItemLongClickListener,AdapterView.OnItemClickListener {
	/**
	 * Page name reported to the analytics library in onResume and onPause.
	 */
	public static final String TAG = ChaorenxiuDetailsActivity.class.getSimpleName();

	// 初始化View
	private TextView tv_top_bar_title;
	private RelativeLayout rl_chaorenxiu_content ;
	private ImageView iv_chaorenxiu_details_img;
	private TextView tv_chaorenxiu_details_title;
	private TextView tv_chaorenxiu_details_address;
	private TextView tv_chaorenxiu_details_time;
	private NoScrollListView lv_chaorenxiu_details_list;
	private RelativeLayout rl_chaorenxiu_details_function;
	private EditText ed_chaorenxiu_details_content;

	// 页面跳转过来的数据
	private ChaorenxiuInfo chaorenxiuInfo;
	/**
	 * Gets commentInfos through setCommentInfos in getCommentList, or when the first comment is
	 * posted; later adds and removes call notifyDataSetChanged on it.
	 */
	private ChaorenxiuDetailsAdapter chaorenxiuDetailsAdapter;

	/**
	 * Local store of liked posts keyed by TrendShowID; the like button's icon follows
	 * isChaorenxiuSave.
	 */
	private AppDataBaseHelper appDataBaseHelper;

	private TextView tv_chaorenxiu_details_like;
	private TextView tv_chaorenxiu_details_share;
	private TextView tv_chaorenxiu_details_del;

	// 图片加载
	private ImageLoader imageLoader;
	/**
	 * Memory and disk caching, EXIF orientation, exact stretched scaling and RGB_565 bitmaps; used
	 * both to show the picture and to load it for sharing.
	 */
	private DisplayImageOptions options;

	// 弹出的分享小窗体
	private PopupWindow mPopupWindow;
	/**
	 * Root of the share popup, inflated in initPopupWindow; initSNS finds the target buttons
	 * inside it, so initPopupWindow has to run first.
	 */
	private View view;
	private Share share;
	
	/**
	 * Null until the comment list loads with at least one item or the first comment is posted; the
	 * tap and long-press handlers index into it by list position.
	 */
	private List<CommentInfo> commentInfos;
	/**
	 * Opening mode from the intent. 1 titles the page with the signed-in user's name; any other
	 * value uses the poster's nickname. 1 shows the delete button; 2 makes unliking broadcast a
	 * removal.
	 */
	private int flag = 0;
	/**
	 * Root layout that reports its size changes; a growth in height is taken as the soft keyboard
	 * closing.
	 */
	private CustomRelativeLayout crl_chaorenxiu_root;

	/**
	 * Bottom sheet confirming deletion of the whole post.
	 */
	private BottomWindow bottomDelWindow;
	private View bottomDelView;
	
	/**
	 * Bottom sheet for deleting one comment; its tag holds the long-pressed list position.
	 */
	private BottomWindow bottomDelCommentWindow;
	private View bottomDelCommentView;

	// 消息机制创建
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Share.SHARE_COMPLETE:
				Toast.makeText(ChaorenxiuDetailsActivity.this, "分享成功", Toast.LENGTH_LONG).show();
				closeDialog();
				break;
			case Share.SHARE_ERROR:
				Toast.makeText(ChaorenxiuDetailsActivity.this, "分享失败", Toast.LENGTH_LONG).show();
				closeDialog();
				break;
			// Sent when the keyboard closes or the picture area is tapped; hides the input row and
			// brings back like and share, plus delete only in mode 1.
			case 99:
				rl_chaorenxiu_details_function.setVisibility(View.GONE);
				tv_chaorenxiu_details_like.setVisibility(View.VISIBLE);
				tv_chaorenxiu_details_share.setVisibility(View.VISIBLE);
				if (flag==1) {
					tv_chaorenxiu_details_del.setVisibility(View.VISIBLE);
				}
				break;
				
			}
		};
	};
	
	/**
	 * List position of the post in the opening screen; 999 when the intent gives none or the post
	 * has been removed from that list. Sent back
	 * in the broadcasts after an unlike or a delete.
	 */
	private int index;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.chaorenxiu_details);
	}

	@Override
	public void dealLogicBeforeInitView() {
		share = new Share(this);
		index = getIntent().getIntExtra("index", 999);
		// chaorenxiuInfo must be present in the intent; initView and every later step use it
		// without a null check.
		chaorenxiuInfo = (ChaorenxiuInfo) getIntent().getSerializableExtra(
				"chaorenxiuInfo");
		flag = getIntent().getIntExtra("flag", 0);

		chaorenxiuDetailsAdapter = new ChaorenxiuDetailsAdapter(this);
		chaorenxiuDetailsAdapter.setOnCommentUser(this);
		appDataBaseHelper = AppDataBaseHelper.getInstance(this);

		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true).build();
	}

	@Override
	public void initView() {
		crl_chaorenxiu_root = (CustomRelativeLayout)findViewById(R.id.crl_chaorenxiu_root);
		// When the keyboard closes the root grows taller, so h greater than oldh (for example 1800
		// after 1100) posts message 99 to restore the bottom bar; opening the keyboard shrinks it
		// and is ignored.
		crl_chaorenxiu_root.setOnKeyboardChangeListener(new CustomRelativeLayout.KeyboardChangeListener() {
			@Override
			public void onKeyboardChange(int w, int h, int oldw, int oldh) {
				if (h>oldh) {
					mHandler.sendEmptyMessage(99);
				}
			}
		});
		findViewById(R.id.rl_top_bar_fenlei).setOnClickListener(this);
		findViewById(R.id.im_top_bar_fenlei).setOnClickListener(this);
		
		tv_top_bar_title =(TextView)findViewById(R.id.tv_top_bar_title);
		rl_chaorenxiu_content = (RelativeLayout) findViewById(R.id.rl_chaorenxiu_content);
		rl_chaorenxiu_content.setOnClickListener(this);
		
		// Both bottom sheets contain a btn_bottom_cancel button with the same id, so one click
		// case in onClickEvent serves both.
		bottomDelWindow = new BottomWindow(ChaorenxiuDetailsActivity.this, R.layout.bottom_chaorenxiu_window);
		bottomDelView = bottomDelWindow.getView();
		bottomDelView.findViewById(R.id.btn_bottom_del).setOnClickListener(this);
		bottomDelView.findViewById(R.id.btn_bottom_cancel).setOnClickListener(this);
		
		// 精确删除评论
		bottomDelCommentWindow = new BottomWindow(ChaorenxiuDetailsActivity.this, R.layout.bottom_comment_window);
		bottomDelCommentView = bottomDelCommentWindow.getView();
		bottomDelCommentView.findViewById(R.id.btn_bottom_delcomment).setOnClickListener(this);
		bottomDelCommentView.findViewById(R.id.btn_bottom_cancel).setOnClickListener(this);
				
		iv_chaorenxiu_details_img = (ImageView) findViewById(R.id.iv_chaorenxiu_details_img);
		tv_chaorenxiu_details_title = (TextView) findViewById(R.id.tv_chaorenxiu_details_title);
		tv_chaorenxiu_details_address = (TextView) findViewById(R.id.tv_chaorenxiu_details_address);
		tv_chaorenxiu_details_time = (TextView) findViewById(R.id.tv_chaorenxiu_details_time);
		lv_chaorenxiu_details_list = (NoScrollListView) findViewById(R.id.lv_chaorenxiu_details_list);
		lv_chaorenxiu_details_list.setOnItemLongClickListener(this);
		lv_chaorenxiu_details_list.setOnItemClickListener(this);
		
		rl_chaorenxiu_details_function = (RelativeLayout) findViewById(R.id.rl_chaorenxiu_details_function);
		findViewById(R.id.btn_chaorenxiu_details_send).setOnClickListener(this);
		findViewById(R.id.btn_chaorenxiu_details_cancel).setOnClickListener(this);
		tv_chaorenxiu_details_share = (TextView) findViewById(R.id.tv_chaorenxiu_details_share);
		tv_chaorenxiu_details_share.setOnClickListener(this);
		tv_chaorenxiu_details_like = (TextView) findViewById(R.id.tv_chaorenxiu_details_like);
		tv_chaorenxiu_details_like.setOnClickListener(this);
		// A post already in the local store starts with the filled icon; otherwise the layout's
		// default icon stays.
		if (appDataBaseHelper.isChaorenxiuSave(chaorenxiuInfo.TrendShowID)) 
			tv_chaorenxiu_details_like.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.xihuann, 0, 0);
		

		tv_chaorenxiu_details_del = (TextView) findViewById(R.id.tv_chaorenxiu_details_del);
		tv_chaorenxiu_details_del.setOnClickListener(this);
		if (flag==1) {
			tv_chaorenxiu_details_del.setVisibility(View.VISIBLE);
		}
		

		ed_chaorenxiu_details_content = (EditText) findViewById(R.id.ed_chaorenxiu_details_content);
		ed_chaorenxiu_details_content.setOnClickListener(this);
		// Every IME action, Send or any other, hides the keyboard, restores the bottom bar and
		// submits the comment; returning true marks the action as handled.
		ed_chaorenxiu_details_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEND:
					dismissSoftKeyboard(ChaorenxiuDetailsActivity.this);
					rl_chaorenxiu_details_function.setVisibility(View.GONE);
					tv_chaorenxiu_details_like.setVisibility(View.VISIBLE);
					tv_chaorenxiu_details_share.setVisibility(View.VISIBLE);
					tv_chaorenxiu_details_del.setVisibility(flag==1 ? View.VISIBLE : View.GONE);
					getPutComment();
					break;
				default:
					dismissSoftKeyboard(ChaorenxiuDetailsActivity.this);
					rl_chaorenxiu_details_function.setVisibility(View.GONE);
					tv_chaorenxiu_details_like.setVisibility(View.VISIBLE);
					tv_chaorenxiu_details_share.setVisibility(View.VISIBLE);
					tv_chaorenxiu_details_del.setVisibility(flag==1 ? View.VISIBLE : View.GONE);
					getPutComment();
					break;
				}
				return true;
			}
		});
	}

	@Override
	public void dealLogicAfterInitView() {
		if (flag!=1) {
			tv_top_bar_title.setText(chaorenxiuInfo.Nickname);
		}else tv_top_bar_title.setText(sp.getUserName());
		
		imageLoader.displayImage(chaorenxiuInfo.PicUrl, iv_chaorenxiu_details_img, options);
		tv_chaorenxiu_details_title.setText(chaorenxiuInfo.Description);
		tv_chaorenxiu_details_address.setText(chaorenxiuInfo.Area);
		tv_chaorenxiu_details_time.setText(chaorenxiuInfo.ShowDate);
		// The comment request is asynchronous, so commentInfos stays null until its callback
		// succeeds with items. initPopupWindow must come before initSNS, which reads the popup's
		// view.
		getCommentList();
		initPopupWindow();
		initSNS();
		// Matches the input's height to the like button that it replaces on screen, once laid out.
		ed_chaorenxiu_details_content.post(new Runnable() {
			@Override
			public void run() {
				ed_chaorenxiu_details_content.setHeight(tv_chaorenxiu_details_like.getHeight());
			}
		});
	}

	@Override
	public void onClickEvent(View view) {
		// One dispatcher for every view registered with this in initView, chosen by view id.
		switch (view.getId()) {
		case R.id.rl_top_bar_fenlei:
		case R.id.im_top_bar_fenlei:
			dismissSoftKeyboard(this);
			finish();
			break;
		case R.id.btn_bottom_del:	
			getDelChaorexiu();
			break;
		case R.id.btn_bottom_cancel:	
			// The shared cancel id cannot tell which sheet was tapped, so both are dismissed.
			bottomDelCommentWindow.dismiss();
			bottomDelWindow.dismiss();
			break;
		case R.id.btn_bottom_delcomment:
			// The tag is the position stored by onItemLongClick for the comment that was pressed.
			getDelComment(bottomDelCommentWindow.getTag());
			bottomDelCommentWindow.dismiss();
			break;
		case R.id.rl_chaorenxiu_content:
			dismissSoftKeyboard(this);
			mHandler.sendEmptyMessage(99);
			break;
		case R.id.btn_chaorenxiu_details_cancel:
			dismissSoftKeyboard(this);
			// Drops the typed draft, unlike send, which leaves it to getPutComment.
			ed_chaorenxiu_details_content.setText("");
			rl_chaorenxiu_details_function.setVisibility(View.GONE);
			tv_chaorenxiu_details_like.setVisibility(View.VISIBLE);
			tv_chaorenxiu_details_share.setVisibility(View.VISIBLE);
			tv_chaorenxiu_details_del.setVisibility(View.GONE);
			break;
		case R.id.ed_chaorenxiu_details_content:
			// Tapping the input swaps the bottom bar to the input row with send and cancel.
			rl_chaorenxiu_details_function.setVisibility(View.VISIBLE);
			tv_chaorenxiu_details_like.setVisibility(View.GONE);
			tv_chaorenxiu_details_share.setVisibility(View.GONE);
			tv_chaorenxiu_details_del.setVisibility(View.GONE);
			break;
		case R.id.btn_chaorenxiu_details_send:
			dismissSoftKeyboard(this);
			rl_chaorenxiu_details_function.setVisibility(View.GONE);
			tv_chaorenxiu_details_like.setVisibility(View.VISIBLE);
			tv_chaorenxiu_details_share.setVisibility(View.VISIBLE);
			tv_chaorenxiu_details_del.setVisibility(flag==1 ? View.VISIBLE : View.GONE);
			getPutComment();
			break;
		case R.id.tv_chaorenxiu_details_share:// 分享PopupWin
			
			// Loads the picture again through the image loader and, once it completes, writes it
			// as PNG into the photo cache under a name derived from its URL; initSNS builds the
			// same path for the file it hands to Share. The popup is shown without waiting for the
			// load.
			imageLoader.loadImage(chaorenxiuInfo.PicUrl, options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							String fileName = HelperUtils.getInstance()
									.convertUrlToFileName(chaorenxiuInfo.PicUrl);
							String picPath = PathCommonDefines.PHOTOCACHE_FOLDER
									+ File.separator + fileName;
							saveCompressImage(loadedImage, picPath);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});

			// The vertical offset is the display height minus 50 pixels.
			mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, getWindowManager()
					.getDefaultDisplay().getHeight() - 50);
			mPopupWindow.showAsDropDown(view);
			break;
		case R.id.tv_chaorenxiu_details_like:
			// Toggles the like: a stored post is removed and gets the outline icon, an unstored
			// one is added and gets the filled icon.
			if (appDataBaseHelper.isChaorenxiuSave(chaorenxiuInfo.TrendShowID)) {
				appDataBaseHelper.delChaorenxiu(chaorenxiuInfo.TrendShowID);
				tv_chaorenxiu_details_like.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.xihuan, 0, 0);
				showToast("取消喜欢");
				if (flag==2) {// 如果是从本地保存中过来，取消喜欢，列表要更新移除这个对象
					Intent intent = new Intent();
					intent.putExtra("index", index);
					intent.setAction(ChaorenxiuView2.ChaorenxiuReceiver.ACTION);
					sendBroadcast(intent);
					index = 999;// 已从列表移除
				}

			} else {
				// Stores the whole ChaorenxiuInfo so the local list can show it later.
				appDataBaseHelper.addChaorenxiu(chaorenxiuInfo);
				tv_chaorenxiu_details_like.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.xihuann, 0, 0);
				showToast("添加喜欢");
			}
			break;	
		case R.id.tv_chaorenxiu_details_del:
			bottomDelWindow.show(findViewById(R.id.ll_chaorenxiu_details_bottom));
			break;
			
		default:
			break;
		}
	}
	
	// 回复对应的人
	String userComment;
	/**
	 * Reply from an adapter row: opens the input row, pre-fills a reply prefix with the
	 * commenter's nickname and a colon, puts the cursor after it and forces the keyboard open. The
	 * prefix stays part of the text that getPutComment sends.
	 */
	@Override
	public void onCommentUser(CommentInfo commentInfo, View v) {
		rl_chaorenxiu_details_function.setVisibility(View.VISIBLE);
		tv_chaorenxiu_details_like.setVisibility(View.GONE);
		tv_chaorenxiu_details_share.setVisibility(View.GONE);
		tv_chaorenxiu_details_del.setVisibility(View.GONE);
		userComment = "回复" + commentInfo.Nickname + ":";
		ed_chaorenxiu_details_content.setText(userComment);
		ed_chaorenxiu_details_content.setSelection(userComment.length());
		
		openSoftKeyboard(ed_chaorenxiu_details_content);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		rl_chaorenxiu_details_function.setVisibility(View.VISIBLE);
		tv_chaorenxiu_details_like.setVisibility(View.GONE);
		tv_chaorenxiu_details_share.setVisibility(View.GONE);
		tv_chaorenxiu_details_del.setVisibility(View.GONE);
		userComment = "回复" + commentInfos.get(position).Nickname + ":";
		ed_chaorenxiu_details_content.setText(userComment);
		ed_chaorenxiu_details_content.setSelection(userComment.length());
		
		openSoftKeyboard(ed_chaorenxiu_details_content);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		bottomDelCommentWindow.show(findViewById(R.id.ll_chaorenxiu_details_bottom));
		bottomDelCommentWindow.setTag(position);
		// Consumed, so the list does not also deliver a tap when the finger lifts.
		return true;
	}

	// ==============================分享PopupWindow
	public void initPopupWindow() {
		// Full-screen popup that takes focus and accepts outside touches; it is built once and
		// reused for every share.
		view = View.inflate(this, R.layout.share_pic, null);
		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		// A touch that reaches the root, meaning one no share button took, closes the popup;
		// returning false lets the touch go on.
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closeDialog();
				return false;
			}
		});
	}

	private void closeDialog() {
		// Does nothing when the popup has not been built yet or is already hidden.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * Each target button builds a share link from the post id and the URL-encoded description, the
	 * cached picture path, and a message of fixed text, link and description, then hands them to
	 * Share with mHandler, which later gets SHARE_COMPLETE or SHARE_ERROR. The first two links
	 * carry an extra source parameter; only the Share.QQZONE target also gets the picture URL.
	 */
	public void initSNS() {
		TextView tv_share_pengyouquan = (TextView) view.findViewById(R.id.tv_share_pengyouquan);
		TextView tv_share_wechat = (TextView) view.findViewById(R.id.tv_share_wechat);
		TextView tv_share_sina = (TextView) view.findViewById(R.id.tv_share_sina);
		TextView tv_share_qq = (TextView) view.findViewById(R.id.tv_share_qq);

		// 设置分享
		tv_share_wechat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String id = chaorenxiuInfo.TrendShowID; 
				String des = chaorenxiuInfo.Description;
				String url = "http://www.fashion-share.example/a_share.aspx?t=trendshow&source=weixin&id=" 
						+ id + "&d=" + URLEncoder.encode(des);
				// 拿到本地分享的图片文件
				String fileName = HelperUtils.getInstance().convertUrlToFileName(chaorenxiuInfo.PicUrl);
				// Same path that the share-button load in onClickEvent writes the picture to.
				String picPath = PathCommonDefines.PHOTOCACHE_FOLDER + File.separator + fileName;	
				
				String content = "【潮人秀】神马欧美风日韩范，@潮流小站 全hold得住！   "+ url + des;
				share.share(mHandler, picPath, null, content, url, Share.WECHAT);
				closeDialog();
			}
		});
		tv_share_pengyouquan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String id = chaorenxiuInfo.TrendShowID; 
				String des = chaorenxiuInfo.Description;
				String url = "http://www.fashion-share.example/a_share.aspx?t=trendshow&source=weixin&id=" 
						+ id + "&d=" + URLEncoder.encode(des);

				// 拿到本地分享的图片文件
				String fileName = HelperUtils.getInstance().convertUrlToFileName(chaorenxiuInfo.PicUrl);
				String picPath = PathCommonDefines.PHOTOCACHE_FOLDER + File.separator + fileName;
				String content = "【潮人秀】神马欧美风日韩范，@潮流小站 全hold得住！   "+ url + des;
				share.share(mHandler, picPath, null, content, url, Share.WECHATMOMENTS);
				closeDialog();
			}
		});
		tv_share_sina.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String id = chaorenxiuInfo.TrendShowID; 
				String des = chaorenxiuInfo.Description;
				String url = "http://www.fashion-share.example/a_share.aspx?t=trendshow&id=" 
						+ id + "&d=" + URLEncoder.encode(des);
				// 拿到本地分享的图片文件

				String fileName = HelperUtils.getInstance().convertUrlToFileName(chaorenxiuInfo.PicUrl);
				String picPath = PathCommonDefines.PHOTOCACHE_FOLDER + File.separator + fileName;

				String content = "【潮人秀】神马欧美风日韩范，@潮流小站 全hold得住！   "+ url + des;
				share.share(mHandler, picPath, null, content, url, Share.SINA);
				closeDialog();
			}
		});
		tv_share_qq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String id = chaorenxiuInfo.TrendShowID; 
				String des = chaorenxiuInfo.Description;
				String url = "http://www.fashion-share.example/a_share.aspx?t=trendshow&id=" 
						+ id + "&d=" + URLEncoder.encode(des);
				// 拿到本地分享的图片文件

				String fileName = HelperUtils.getInstance().convertUrlToFileName(chaorenxiuInfo.PicUrl);
				String picPath = PathCommonDefines.PHOTOCACHE_FOLDER + File.separator + fileName;

				String content = "【潮人秀】神马欧美风日韩范，@潮流小站 全hold得住！   "+ url + des;
				share.share(mHandler, picPath, chaorenxiuInfo.PicUrl, content, url, Share.QQZONE);
				closeDialog();
			}
		});
	}
	
	/** * 关闭软键盘 */
	protected void dismissSoftKeyboard(Activity activity) {
		// getCurrentFocus can be null when no view has focus; the catch absorbs the resulting
		// exception, so the call then just prints it and returns.
		try {
			InputMethodManager inputMethodManage = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManage.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	
	/** * 打开软键盘  */
	protected void openSoftKeyboard(EditText editText) {
		try {
			InputMethodManager inputManager = (InputMethodManager)
					getSystemService(Context.INPUT_METHOD_SERVICE);
			// SHOW_FORCED keeps the keyboard up until it is hidden explicitly, as
			// dismissSoftKeyboard does.
			inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	// 防止重复提交评论
	String oldContent = "";

	// 发表评论
	private void getPutComment() {
		// Trimmed first, so empty or whitespace-only text falls into the empty branch and nothing
		// is sent.
		String content = ed_chaorenxiu_details_content.getText().toString().trim();
		String userid = sp.getUserid();
		if (content == null || content.equals("")) {
			
		} else if (userid == null || userid.equals("")) {
			Intent intent = new Intent(ChaorenxiuDetailsActivity.this, LoginActivity.class);
			intent.putExtra("flag", 1);
			startActivity(intent);
		} else {
			// Text identical to the last submission is dropped: sending "nice" twice sends it
			// once. oldContent is reset only when a request returns null.
			if (oldContent.equals(content))
				return;
			oldContent = content;
			Request request = RequestMaker.getInstance().getPutCommentRequest(content, userid, chaorenxiuInfo.TrendShowID);
			// On success the callback clears the input and appends a local CommentInfo built from
			// the server's fields, using the local user name as nickname.
			getHttpNetWorkDate(request, new OnCompleteListener<PutCommentResponse>() {
						@Override
						public void onComplete(PutCommentResponse result) {
							// Any non-null response counts as success.
							if (result != null) {
								showToast("评论成功!");
								ed_chaorenxiu_details_content.setText("");
								
								if (result.putCommentInfo!=null) {
									CommentInfo commentInfo = new CommentInfo();
									commentInfo.AddTime  =  result.putCommentInfo.AddTime;
									commentInfo.CommentID  =  result.putCommentInfo.CommentID;
									commentInfo.Contents  =  result.putCommentInfo.Contents;
									commentInfo.Nickname  =  sp.getUserName();
									commentInfo.ShowDate  =  result.putCommentInfo.ShowDate;
									commentInfo.TrendShowID  =  result.putCommentInfo.TrendShowID;
									commentInfo.Type  =  result.putCommentInfo.Type;
									commentInfo.UserID=result.putCommentInfo.UserID;
									
									// Null when the initial load returned no comments; the first
									// posted comment then starts a new list, which the list view
									// then shows.
									if (commentInfos==null) {
										commentInfos = new ArrayList<CommentInfo>();
										chaorenxiuDetailsAdapter.setCommentInfos(commentInfos);
										lv_chaorenxiu_details_list.setAdapter(chaorenxiuDetailsAdapter);
									}
									
									commentInfos.add(commentInfo);
									chaorenxiuDetailsAdapter.notifyDataSetChanged();
									lv_chaorenxiu_details_list.setVisibility(View.VISIBLE);

								}
							} else {
								// 失败后同一内容可再提交
								oldContent = "";
							}
						}
					});
		}
	}
	
	/**
	 * Only a non-empty result sets the adapter and shows the list; a null or empty result leaves
	 * the list view as laid out and commentInfos null.
	 */
	private void getCommentList() {
		Request request = RequestMaker.getInstance().getCommentlistRequest(chaorenxiuInfo.TrendShowID);
		getHttpNetWorkDate(request, new OnCompleteListener<CommentResponse>() {
					@Override
					public void onComplete(CommentResponse result) {
						if (result != null) {
							if (result.commentInfos != null&& result.commentInfos.size() > 0) {
								
								lv_chaorenxiu_details_list.setVisibility(View.VISIBLE);
								commentInfos = result.commentInfos;
								chaorenxiuDetailsAdapter.setCommentInfos(commentInfos);
								lv_chaorenxiu_details_list.setAdapter(chaorenxiuDetailsAdapter);
							}
						}
					}
				});
	}
	
	// 删除评论
	private void getDelComment(final int index) {
		
		// index is a list position from onItemLongClick; commentInfos is non-null here because
		// only shown rows can be long-pressed.
		final CommentInfo commentInfo = commentInfos.get(index);
		// No user id opens the login screen; a comment whose UserID differs from the signed-in id
		// only gets a refusal toast, so just the user's own comments reach the server.
		if (sp.getUserid() == null) {
			Intent intent = new Intent(ChaorenxiuDetailsActivity.this, LoginActivity.class);
			intent.putExtra("flag", 1);
			startActivity(intent);
			return;
		}else if (!sp.getUserid().equals(commentInfo.UserID)) {
			showToast("你不能删除别人的评论");
			return;
		}
		Request request = RequestMaker.getInstance()
				.getDelCommentRequest(commentInfo.CommentID , chaorenxiuInfo.TrendShowID , sp.getUserid());
		getHttpNetWorkDate(request, new OnCompleteListener<DelCommentResponse>() {
					@Override
					public void onComplete(DelCommentResponse result) {
						if (result != null) {
							// Removes by the position captured when the request was made, once the
							// response arrives later.
							commentInfos.remove(index);
							chaorenxiuDetailsAdapter.notifyDataSetChanged();
							showToast("删除评论成功");
						}
					}
				});
	}
	
	// 删除潮人秀大家晒中的帖子
	private void getDelChaorexiu() {
		// Deletes the post for the signed-in user. Only a msg of "ok" counts as success; any other
		// msg is shown as a long toast, and a null result does nothing.
		Request request = RequestMaker.getInstance()
				.getDelshowRequest(sp.getUserid(), chaorenxiuInfo.TrendShowID);
		getHttpNetWorkDate(request, new OnCompleteListener<DelChaorenxiuResponse>() {
					@Override
					public void onComplete(DelChaorenxiuResponse result) {
						if (result != null) {
							if ("ok".equals(result.msg)) {
								// finish only schedules closing, so the toast and broadcast below
								// still run; the broadcast carries index so the opening list can
								// drop this post.
								finish();
								showToastLong("删除成功");
								Intent intent = new Intent();
								intent.putExtra("index", index);
								intent.setAction(ChaorenxiuView2.ChaorenxiuReceiver.ACTION);
								sendBroadcast(intent);
							}else{
								showToastLong(result.msg);
							}
						}
					}
				});
	}
	
	// 保存图片到本地
	private static void saveCompressImage(Bitmap bitmap, String path) {
		// An existing file is left untouched, so each cache name is written at most once; PNG is
		// lossless, so the quality value of 100 has no effect. Errors are only printed.
		File file = new File(path);
		if (!file.exists()) {
			try {
				/* 将需要保存图片的路径作为输出流 */
				FileOutputStream out = new FileOutputStream(file);
				/* 压缩输出 */
				if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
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
	
	
	// =====================================Umeng设置
	@Override	
	protected void onResume() {
		// Page start and resume pair with page end and pause in onPause, with TAG as the page
		// name.
		super.onResume();
		MobclickAgent.onPageStart(TAG); 
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
