/*
 * Shows the products passed in by the launching Intent as a swipeable pager. Around it are a
 * price/buy bar, a favourite toggle with a count, and a share popup. onCreate finds the views,
 * then initData builds the pager and calls setItem for the starting page. Each later page change
 * calls setItem again to replace mCurrentItem, which the favourite, buy and share handlers all
 * read when clicked. Favouriting updates a local database and picture store and, for logged-in
 * users, the network. mHandler receives those replies and share results. Tapping a page toggles
 * between a plain black view and one showing the bars.
 */
package com.zalsania.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsania.adapter.ProductDetailFragmentAdapter;
import com.zalsania.adapter.ProductDetailFragmentAdapter.OnFragmentItemClickListener;
import com.zalsania.database.DataBaseAdapter;
import com.zalsania.model.Items;
import com.zalsania.net.execution.LoginExec;
import com.zalsania.net.execution.NetWorkUtils;
import com.zalsania.util.HelperUtils;
import com.zalsania.util.Logger;
import com.zalsania.util.PicUtils;
import com.zalsania.util.SharedPreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 商品详情界面
 */
public class ProductDetailActivity extends FragmentActivity {
	private ViewPager mSingleProductListViewPager;
	private RelativeLayout mLoadingRelativeLayout;
	/** 详情顶部按钮 */
	private RelativeLayout rel1 , rel2 , mBuyRelativeLayout;
	
	private Button mBackButton;
	/** 喜欢按钮 */
	private Button mFavouriteButton;
	/** 喜欢数量 */
	private TextView mFavouriteNumTextView;
	private Button mShareButton;
	private Button mBuyButton;
	private RelativeLayout mBackGroundRelativeLayout;
	private PopupWindow mPopupWindow;
	private LayoutInflater inflater;
	private View view;
	
	/** 界面宽度 */
	private int mScreenWidth;
	/** 界面高度 */
	private int mScreenHeight;
	/** 屏幕 */
	private Display mDisplay;
	/**
	 * True while the top bars and buy bar are shown; the pager click handler and the fragment item
	 * click handler both flip it, so they stay in step.
	 */
	private boolean flag = true;
	private Context mContext = this;
	/** 传递参数的商品ID */
	private long mItemId;
	/** 传递过来的参数 */
	private ArrayList<Items> mItemList;
	/** 当前商品信息 */
	private Items mCurrentItem;
	/** Application */
	private MainApplication mApplication;
	/** 图片帮助类对象 */
	private PicUtils mPicUtils = new PicUtils();
	/** 帮助类对象 */
	private HelperUtils mHelperUtils = new HelperUtils();
	/** 数据库操作类对象 */
	private DataBaseAdapter mDataBaseAdapter;
	private SharedPreferenceUtils mSharedPreferenceUtils = new SharedPreferenceUtils();
	private NetWorkUtils mNetWorkUtils = new NetWorkUtils();
	private LoginExec mLoginExec = new LoginExec();
	/**
	 * Stays null when no TelephonyManager is available; it is sent with every favourite log write.
	 */
	private String IMEI;
	private static final String TAG = ProductDetailActivity.class.getSimpleName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 友盟--捕获程序崩溃日志
		MobclickAgent.onError(this);
		setContentView(R.layout.product_detail_activity);
		
		// getSystemService can return null on devices without telephony, hence the null check
		// before reading the device id.
		TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);

		 /*
		  * getDeviceId()返回智能终端的唯一标识 : 
		  * 						# 如果是GSM网络，返回IMEI；
		  * 						# 如果是CDMA网络，返回MEID；
		  * 						# esn 电子串号，是由制造商提供的。通常是一串7~8位16进制的数字。
		  */
		 if(null != tm) {
			 IMEI = tm.getDeviceId();
		 }
		// 获取Application
		if (mApplication == null) {
			// The cast only succeeds if the manifest's application class is MainApplication;
			// otherwise it throws ClassCastException.
			mApplication = (MainApplication) mContext.getApplicationContext();
		}
		
		mDisplay = getWindowManager().getDefaultDisplay();
		mScreenWidth = mDisplay.getWidth();
		mScreenHeight = mDisplay.getHeight();
		// Must exist before initData, because setItem queries it for the favourite state of the
		// first page shown.
		mDataBaseAdapter = new DataBaseAdapter(mContext);
		
		// initView must run first: initData and setItem write into the views found there.
		// initPopupWindow must precede initSNS, which looks up its buttons inside the inflated
		// popup view.
		initView();

		mLoadingRelativeLayout.setVisibility(View.VISIBLE);

		//获取传递过来的参数
		initData();
		initPopupWindow();
		initSNS();

		mLoadingRelativeLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 友盟统计
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// 友盟统计
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the share popup, if still showing, before the activity's window is torn down.
		closeDialog();
	}

	public void initView() {
		mSingleProductListViewPager = (ViewPager) findViewById(R.id.gSingleProductList);
		mLoadingRelativeLayout = (RelativeLayout) findViewById(R.id.rlLoading);
		rel1 = (RelativeLayout) findViewById(R.id.rel1);
		rel2 = (RelativeLayout) findViewById(R.id.rel2);
		mBuyRelativeLayout = (RelativeLayout) findViewById(R.id.rel_buy);
		mBackButton = (Button) findViewById(R.id.btn_back);
		mFavouriteButton = (Button) findViewById(R.id.like);
		mFavouriteNumTextView = (TextView) findViewById(R.id.like_num);
		mShareButton = (Button) findViewById(R.id.share);
		mBackGroundRelativeLayout = (RelativeLayout) findViewById(R.id.rlProductDetail);
		mBuyButton = (Button) findViewById(R.id.btnBuy);

		mBackButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				//返回上一级界面
				ProductDetailActivity.this.onBackPressed();
			}
		});
		
		//收藏/取消收藏
		mFavouriteButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Any one of the three login flags counts as logged in, but only the own-account
				// flag enables the server-side favourite. For example, Sina logged in only gives
				// favouriteItem(true, false).
				boolean sinaLogin = mSharedPreferenceUtils.getSinaIsLogin(mContext);
				boolean tencentLogin = mSharedPreferenceUtils.getTencentIsLogin(mContext);
				boolean ownLogin = mSharedPreferenceUtils.getOwnerIsLogin(mContext);
				
				if(sinaLogin || tencentLogin || ownLogin) {
					
					favouriteItem(true , ownLogin);
				}else {
					
					favouriteItem(false , false);
				}
			}
		});
		
		mShareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts as a toggle: a second tap on the share button closes the open popup.
				if (mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				} else {
					mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, getWindowManager()
							.getDefaultDisplay().getHeight() - 50);
					mPopupWindow.showAsDropDown(v);
				}
			}
		});
	}
	
	/**
	 * 根据参数isLogin确认是否需要联网存储
	 * 参数isOwnerLogin来判断是否是Owner账号登录
	 * @param isLogin 用户是否已登录
	 * @param isOwnerLogin 用户是否是Owner账号登录
	 */
	public void favouriteItem(boolean isLogin , boolean isOwnerLogin) {
				
		//如果处于被喜欢的状态
		if (mCurrentItem.getIsFavourite()) {
			//设置未被喜欢
			mCurrentItem.setIsFavourite(false);
			// Unfavourite path: restores the button image and removes the database row and the
			// copied picture. For logged-in users only a log entry is sent.
			mFavouriteButton.setBackgroundResource(R.drawable.favourite_button_default);
			//删除本地存储对象
			mDataBaseAdapter.deleteItem(mCurrentItem);
			//删除该图片
			mPicUtils.deletePictureByFilePath(mContext,mHandler, mCurrentItem.getPicUrl());
			//记录取消喜欢
			if(isLogin) {
				mNetWorkUtils.execWriteLog(mHandler, mCurrentItem.getItemId(), "用户取消了该图片喜欢.", IMEI);
			}
		
		} else {
			mCurrentItem.setIsFavourite(true);
			mFavouriteButton.setBackgroundResource(R.drawable.favourite_button_selected);
			// Mirrors the delete path: stores the item row and copies its picture locally, whether
			// or not the user is logged in.
			mDataBaseAdapter.addItem(mCurrentItem);
			mPicUtils.copyPictureByFilePath(mHandler, mCurrentItem.getPicUrl());
			
			if(isLogin) {
				//如果用户是Owner账号登录
				if(isOwnerLogin) {
					//获取登录的user_id
					long user_id = mSharedPreferenceUtils.getOwnerLastUserID(mContext);
					// Own-account users also favourite on the server, using the stored user id and
					// the item type; replies arrive on mHandler.
					mNetWorkUtils.execFavouriteByItemId(mHandler,user_id, mCurrentItem.getItemId(), mCurrentItem.getItemType());
				}
				//记录收藏商品信息
				mNetWorkUtils.execWriteLog(mHandler, mCurrentItem.getItemId(), "用户选择了该图片喜欢.", IMEI);
			}else{
				
				//账号未登陆，跳转到登陆界面
				Intent intent=new Intent(mContext, LoginActivity.class);
				// When not logged in, the local favourite has already been saved before the login
				// screen opens, and the toast below still shows.
				startActivity(intent); 
			}
			
			//Toast提示"收藏成功！"
			Toast.makeText(mContext, "您已收藏成功!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 初始化图片集合，获取传递过来的商品id
	 */
	public void initData() {
		Intent intent = getIntent();
		// item_list may be absent, leaving mItemList null. item_id defaults to 0, which matches no
		// item unless one has id 0, so the pager then starts at position 0.
		mItemList = intent.getParcelableArrayListExtra("item_list");
		mItemId = intent.getLongExtra("item_id", 0);

		final ProductDetailFragmentAdapter productDetailFragmentAdapter = new ProductDetailFragmentAdapter(
				getSupportFragmentManager(), mItemList);
		mSingleProductListViewPager.setAdapter(productDetailFragmentAdapter);
		// The listener is registered only afterwards, so setCurrentItem cannot trigger it; setItem
		// is called directly to load the starting product.
		final int position = getImageIndexByItemId();
		mSingleProductListViewPager.setCurrentItem(position);
		setItem(position);

		mSingleProductListViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				Logger.d(TAG, "position:" + position);
				// Re-points mCurrentItem at the visible product so the buy, favourite and share
				// buttons act on it.
				setItem(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		
		mSingleProductListViewPager.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: flag true gives a black background, hides rel1, rel2 and the buy bar,
				// and sets flag false; the next tap restores the image background and the bars.
				if (flag) {					
					mBackGroundRelativeLayout.setBackgroundColor(Color.BLACK);
					rel1.setVisibility(View.GONE);
					rel2.setVisibility(View.GONE);
					mBuyRelativeLayout.setVisibility(View.GONE);
					flag = false;
				} else if (flag == false) {
					mBackGroundRelativeLayout.setBackgroundResource(R.drawable.beijing);
					rel1.setVisibility(View.VISIBLE);
					rel2.setVisibility(View.VISIBLE);
					mBuyRelativeLayout.setVisibility(View.VISIBLE);
					flag = true;
				}
			}
		});
		
		productDetailFragmentAdapter.setOnFragmentItemClickListener(new OnFragmentItemClickListener() {
			@Override
			public void onItemClick() {
				Logger.d(TAG, "onItemClick");
				// Same toggle as the pager click handler, sharing flag so that either tap source
				// continues from the current state.
				if (flag) {
					mBackGroundRelativeLayout.setBackgroundColor(Color.BLACK);
					rel1.setVisibility(View.GONE);
					rel2.setVisibility(View.GONE);
					mBuyRelativeLayout.setVisibility(View.GONE);
					flag = false;
				} else if (flag == false) {
					mBackGroundRelativeLayout.setBackgroundResource(R.drawable.beijing);
					rel1.setVisibility(View.VISIBLE);
					rel2.setVisibility(View.VISIBLE);
					mBuyRelativeLayout.setVisibility(View.VISIBLE);
					flag = true;
				}
			}
		});
	}

	/**
	 * 加载商品信息
	 */
	private void setItem(int index) {
		//如果集合中有数据
		mCurrentItem = (mItemList != null) ? mItemList.get(index) : null;
		// With a null list, mCurrentItem becomes null and the buy text, like count and favourite
		// image keep their previous content.
		if (mCurrentItem != null) {
			Logger.d(TAG, "url:" + mCurrentItem.getPicUrl());
			Logger.d(TAG, "width:" + mCurrentItem.getImageWidth() + " height:" + mCurrentItem.getImageHeight());
			
			//购买
			mBuyButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ProductDetailActivity.this, ProductBuyActivity.class);
					//通过link传递商品链接地址
					intent.putExtra("link", "" + mCurrentItem.getLink());
					startActivity(intent);
				}
			});
			
			mBuyButton.setText("  ￥" + mCurrentItem.getPrice() + " 购买");
			//喜欢数量
			if (mCurrentItem.getLike() != null && !mCurrentItem.getLike().equals("")) {
				mFavouriteNumTextView.setText(mCurrentItem.getLike());
			} else {
				mFavouriteNumTextView.setText("0");
			}
			//从数据库中读取该商品，确认是否已被喜欢
			boolean isFavourite = mDataBaseAdapter.isItem(mCurrentItem.getItemId());
			mCurrentItem.setIsFavourite(isFavourite);
			if (mCurrentItem.getIsFavourite()) {
				mFavouriteButton.setBackgroundResource(R.drawable.favourite_button_selected);
			} else {
				mFavouriteButton.setBackgroundResource(R.drawable.favourite_button_default);

			}
		}
	}

	/**
	 * 根据mItemId，获取位于ArrayList中的下标（有多个匹配时取最后一个）
	 */
	public int getImageIndexByItemId() {
		// Example: ids [5, 7, 5] with mItemId 5 give position 2. With no match or an empty or null
		// list, the result is 0.
		int position = 0;
		if (mItemList != null && mItemList.size() > 0) {
			// TODO mItemId是否唯一，若不唯一，需通过其他条件判断
			for (int i = 0; i < mItemList.size(); i++) {
				if (mItemId == mItemList.get(i).getItemId()) {
					position = i;
				}
			}
			return position;
		}
		return position;
	}
	
	public void initPopupWindow() {
		inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.share_pic, null);
		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// The background drawable is set together with outside-touchable and focusable so that
		// touches outside close the popup.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 点击外面窗口消失
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);

		// A touch handled by the popup's root view closes it; returning false leaves the event
		// unconsumed.
		view.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				closeDialog();
				return false;
			}
		});
	}

	public void initSNS() {
		// These buttons live in the popup's view, so initPopupWindow must have run or view is
		// null.
		Button sina_share = (Button) view.findViewById(R.id.sina_share);
		Button qq_share = (Button) view.findViewById(R.id.qq_share);
		Button quxiao = (Button) view.findViewById(R.id.quxiao);
		
		sina_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean sinaLogin = mSharedPreferenceUtils.getSinaIsLogin(mContext);
				// Checks only the Sina login flag. When it is not set, the login screen opens with
				// clear-top and new-task flags; otherwise the share result comes back through
				// mHandler.
				if(sinaLogin) {
					//帮助类中的分享方法
					mHelperUtils.shareToSinaWeibo(mContext,mHandler,mCurrentItem);
				}else {
					
					Intent intent = new Intent(mContext , SinaLoginActivity.class);
					//清除活动界面
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		});

		qq_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				boolean tencentLogin = mSharedPreferenceUtils.getTencentIsLogin(mContext);
				// Same pattern as the Sina button, using the Tencent login flag and login screen.
				if(tencentLogin) {
					mHelperUtils.shareToTencentWeibo(mContext, mHandler, mCurrentItem);
				}else {
					
					Intent intent = new Intent(mContext , TencentLoginActivity.class);
					//清除活动界面
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		});

		quxiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog();
			}
		});
	}
	
	private void closeDialog() {
		// Callable at any time, including from onDestroy before the popup exists, because of the
		// null and showing checks.
		if (mPopupWindow != null && mPopupWindow.isShowing())
			mPopupWindow.dismiss();
	}
	
	/**
	 * Created when the activity is constructed on the main thread, so messages posted by the
	 * helper classes run on the UI thread. Share outcomes show a toast and close the popup; the
	 * two account-record codes are only logged.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HelperUtils.SINA_SHARE_SUCCESS: // 分享成功
				Toast.makeText(mContext, R.string.send_sucess, Toast.LENGTH_LONG).show();
				closeDialog();
				break;
			case HelperUtils.SINA_SHARE_EXCEPTION: // 分享失败
				Toast.makeText(mContext, mContext.getString(R.string.send_failed), Toast.LENGTH_LONG).show();
				closeDialog();
				break;
			case HelperUtils.TENCENT_SHARE_SUCCESS: // 分享成功
				Toast.makeText(mContext, R.string.send_sucess, Toast.LENGTH_LONG).show();
				closeDialog();
				break;
			case HelperUtils.TENCENT_SHARE_EXCEPTION: // 分享失败
				Toast.makeText(mContext, mContext.getString(R.string.send_failed), Toast.LENGTH_LONG).show();
				closeDialog();
				break;
				
			case 100: // 记录账号成功状态
				Log.i(TAG , "记录账号成功！");
				break;
				
			case 101 : // 记录账号失败状态
				Log.i(TAG , "记录账号失败！");
				break;
			}
		};
	};
}
