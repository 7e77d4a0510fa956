/*
 * Builds a side menu of eight entries from an inflated layout, each entry being a row background,
 * an icon and a label. Taps on the icons go to onClick, which resets every row to its unselected
 * look, highlights the tapped row and reports that entry's index constant to the OnMenuListener.
 * initFirstView selects an entry from code by simulating a tap on its icon, so it runs the same
 * path. The listener set through setOnMenuListener is used by every branch and must be in place
 * before any tap or initFirstView call.
 */
package com.zalsania.meilidapei.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsania.activity.R;

public class LeftPanelView extends LinearLayout implements View.OnClickListener{

	/** 屏幕宽度 */
	private int mScreenWidth;
	/**
	 * Screen height in pixels from the display metrics; it becomes the fixed height of rl_leftview
	 * in initView.
	 */
	private int mScreenHeight;

	/**
	 * Kept because onCreate, which runs from the constructors, reads resources and inflates the
	 * layout through it.
	 */
	private Context context;

	/**
	 * Icons of the eight entries; they are the only views registered with this class as click
	 * listener, so they are the ids onClick handles.
	 */
	private ImageView iv_leftview_chaorenxiu;
	private ImageView iv_leftview_shihewode;
	private ImageView iv_leftview_meilifengqiang;
	private ImageView iv_leftview_like;
	private ImageView iv_leftview_taodapei;
	private ImageView iv_leftview_taobaobei;
	private ImageView iv_leftview_setup;
	private ImageView iv_leftview_about;
	
	/**
	 * rl_leftview is sized in initView; the other eight rows switch between the leftview and
	 * leftview_slt background colors.
	 */
	private RelativeLayout rl_leftview;
	private RelativeLayout rl_leftview_chaorenxiu;
	private RelativeLayout rl_leftview_shihewode;
	private RelativeLayout rl_leftview_meilifengqiang;
	private RelativeLayout rl_leftview_like;
	private RelativeLayout rl_leftview_taodapei;
	private RelativeLayout rl_leftview_taobaobei;
	private RelativeLayout rl_leftview_setup;
	private RelativeLayout rl_leftview_about;

	/**
	 * Labels that are reset to white on each selection, while the selected entry's label gets a
	 * pink tone.
	 */
	private TextView tv_leftview_chaorenxiu;
	private TextView tv_leftview_shihewode;
	private TextView tv_leftview_meilifengqiang;
	private TextView tv_leftview_like;
	private TextView tv_leftview_taodapei;
	private TextView tv_leftview_taobaobei;
	private TextView tv_leftview_setup;
	private TextView tv_leftview_about;
	
	/**
	 * Receives the selected entry index; it stays null until setOnMenuListener is called, and
	 * onClick calls it without a check.
	 */
	private OnMenuListener mOnMenuListener = null;

	/** 记录左侧被点击按钮，默认为0 */
	private int mPressedId = 0;
	
	/**
	 * 示合我的
	 */
	public static final int SHIHEWODE = 0;
	/**
	 * 超人秀
	 */
	public static final int CHAORENXIU = 1;
	/**
	 * 美丽风墙
	 */
	public static final int MEILIFENGQIANG = 2;
	/**
	 * 喜欢
	 */
	public static final int LIKE = 3;
	/**
	 * 淘搭配
	 */
	public static final int TAODAPEI = 4;
	/**
	 * 淘宝贝
	 */
	public static final int TAOBAOBEI = 5;
	/**
	 * 设置
	 */
	public static final int SETUP = 6;
	/**
	 * 星座
	 */
	public static final int CONSTELLATION = 7;


	/**
	 * Constructor for creating the panel in code; context is stored before onCreate because
	 * onCreate reads it.
	 */
	public LeftPanelView(Context context) {
		super(context);
		this.context = context;
		onCreate();
	}

	/**
	 * Constructor used when the panel is inflated from XML; it does the same setup as the
	 * one-argument form.
	 */
	public LeftPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		onCreate();
	}

	/**
	 * initView must run after addView, because its findViewById calls only search the children
	 * already attached to this view.
	 */
	protected void onCreate() {

		// These are pixel sizes of the whole display, not of this view, so the panel size follows
		// the screen rather than its parent.
		mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
		mScreenHeight = context.getResources().getDisplayMetrics().heightPixels;

		// Inflated without a parent, so addView attaches the layout with this LinearLayout's
		// default layout params.
		View view = View.inflate(context, R.layout.main_leftview2, null);
		addView(view);

		// InitView
		initView();
	}

	/**
	 * Looks up all 25 child views, sizes the container, registers click handling on the eight
	 * icons and shows the wall entry as selected.
	 */
	private void initView() {
		rl_leftview = (RelativeLayout) findViewById(R.id.rl_leftview);
		// Panel width is the screen width minus 100dp converted to pixels and truncated to int;
		// for example, a 1080px wide screen at density 2.75 gives 1080 - 275 = 805px.
		int leftWidth = mScreenWidth - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
		// Height is the full screen height in pixels and does not depend on the parent's size.
		RelativeLayout.LayoutParams leftlayout = new RelativeLayout.LayoutParams(leftWidth, mScreenHeight);
		rl_leftview.setLayoutParams(leftlayout);

		rl_leftview_chaorenxiu = (RelativeLayout) findViewById(R.id.rl_leftview_chaorenxiu);
		rl_leftview_shihewode = (RelativeLayout) findViewById(R.id.rl_leftview_shihewode);
		rl_leftview_meilifengqiang = (RelativeLayout) findViewById(R.id.rl_leftview_meilifengqiang);
		rl_leftview_like = (RelativeLayout) findViewById(R.id.rl_leftview_like);
		rl_leftview_taodapei = (RelativeLayout) findViewById(R.id.rl_leftview_taodapei);
		rl_leftview_taobaobei = (RelativeLayout) findViewById(R.id.rl_leftview_taobaobei);
		rl_leftview_setup = (RelativeLayout) findViewById(R.id.rl_leftview_setup);
		rl_leftview_about = (RelativeLayout) findViewById(R.id.rl_leftview_about);
		
		iv_leftview_chaorenxiu = (ImageView) findViewById(R.id.iv_leftview_chaorenxiu);
		iv_leftview_shihewode = (ImageView) findViewById(R.id.iv_leftview_shihewode);
		iv_leftview_meilifengqiang = (ImageView) findViewById(R.id.iv_leftview_meilifengqiang);
		iv_leftview_like = (ImageView) findViewById(R.id.iv_leftview_like);
		iv_leftview_taodapei = (ImageView) findViewById(R.id.iv_leftview_taodapei);
		iv_leftview_taobaobei = (ImageView) findViewById(R.id.iv_leftview_taobaobei);
		iv_leftview_setup = (ImageView) findViewById(R.id.iv_leftview_setup);
		iv_leftview_about = (ImageView) findViewById(R.id.iv_leftview_about);
		
		// Only the icons are registered here, so only their ids reach onClick from this class.
		iv_leftview_chaorenxiu.setOnClickListener(this);
		iv_leftview_shihewode.setOnClickListener(this);
		iv_leftview_meilifengqiang.setOnClickListener(this);
		iv_leftview_like.setOnClickListener(this);
		iv_leftview_taodapei.setOnClickListener(this);
		iv_leftview_taobaobei.setOnClickListener(this);
		iv_leftview_setup.setOnClickListener(this);
		iv_leftview_about.setOnClickListener(this);
		
		tv_leftview_chaorenxiu = (TextView) findViewById(R.id.tv_leftview_chaorenxiu);
		tv_leftview_shihewode = (TextView) findViewById(R.id.tv_leftview_shihewode);
		tv_leftview_meilifengqiang = (TextView) findViewById(R.id.tv_leftview_meilifengqiang);
		tv_leftview_like = (TextView) findViewById(R.id.tv_leftview_like);
		tv_leftview_taodapei = (TextView) findViewById(R.id.tv_leftview_taodapei);
		tv_leftview_taobaobei = (TextView) findViewById(R.id.tv_leftview_taobaobei);
		tv_leftview_setup = (TextView) findViewById(R.id.tv_leftview_setup);
		tv_leftview_about = (TextView) findViewById(R.id.tv_leftview_about);
		

		// 首页
		setItemImage();
		// The wall entry starts out selected, and this is set after setItemImage so its selected
		// icon is not overwritten; unlike a tap, the label uses shallow_pink and the listener is
		// not called.
		rl_leftview_meilifengqiang.setBackgroundColor(getResources().getColor(R.color.leftview_slt));
		iv_leftview_meilifengqiang.setImageResource(R.drawable.meilifengqiang_slt);
		tv_leftview_meilifengqiang.setTextColor(getResources().getColor(R.color.shallow_pink));
	}

	/**
	 * Restores the default icon of all eight entries; onClick calls it before swapping in the
	 * tapped entry's selected icon.
	 */
	private void setItemImage() {
		iv_leftview_chaorenxiu.setImageResource(R.drawable.chaorenxiu);
		iv_leftview_shihewode.setImageResource(R.drawable.shihewode);
		iv_leftview_meilifengqiang.setImageResource(R.drawable.meilifengqiang);
		iv_leftview_like.setImageResource(R.drawable.like);
		iv_leftview_taodapei.setImageResource(R.drawable.taodapei);
		iv_leftview_taobaobei.setImageResource(R.drawable.taobaobei);
		iv_leftview_setup.setImageResource(R.drawable.setup);
		// The constellation entry is shown through the about views.
		iv_leftview_about.setImageResource(R.drawable.xingzuo_left);
	}

	/**
	 * Sets each of the eight entry rows, but not the outer rl_leftview, back to the default
	 * leftview color.
	 */
	private void clearBack() {
		rl_leftview_chaorenxiu.setBackgroundColor(getResources().getColor(R.color.leftview));
		rl_leftview_shihewode.setBackgroundColor(getResources().getColor(R.color.leftview));
		rl_leftview_meilifengqiang.setBackgroundColor(getResources().getColor(R.color.leftview));
		rl_leftview_like.setBackgroundColor(getResources().getColor(R.color.leftview));
		rl_leftview_taodapei.setBackgroundColor(getResources().getColor(R.color.leftview));
		rl_leftview_taobaobei.setBackgroundColor(getResources().getColor(R.color.leftview));
		rl_leftview_setup.setBackgroundColor(getResources().getColor(R.color.leftview));
		rl_leftview_about.setBackgroundColor(getResources().getColor(R.color.leftview));
		
	}
	/**
	 * Resets all eight labels to white before one label is recolored.
	 */
	private void clearTextColor() {
		tv_leftview_chaorenxiu.setTextColor(getResources().getColor(android.R.color.white));
		tv_leftview_shihewode.setTextColor(getResources().getColor(android.R.color.white));
		tv_leftview_meilifengqiang.setTextColor(getResources().getColor(android.R.color.white));
		tv_leftview_like.setTextColor(getResources().getColor(android.R.color.white));
		tv_leftview_taodapei.setTextColor(getResources().getColor(android.R.color.white));
		tv_leftview_taobaobei.setTextColor(getResources().getColor(android.R.color.white));
		tv_leftview_setup.setTextColor(getResources().getColor(android.R.color.white));
		tv_leftview_about.setTextColor(getResources().getColor(android.R.color.white));
		
	}

	/**
	 * Maps an index constant to its icon and calls performClick, which runs onClick and so updates
	 * the highlight and notifies the listener; for example, initFirstView(LIKE), where LIKE is 3,
	 * clicks iv_leftview_like and the listener receives 3. Indices outside 0 to 7 change nothing.
	 */
	public void initFirstView(int viewIndex) {
		switch (viewIndex) {
		// 示合我的
		case SHIHEWODE:
			iv_leftview_shihewode.performClick();
			break;
		// 超人秀
		case CHAORENXIU:
			iv_leftview_chaorenxiu.performClick();
			break;
		// 美丽风墙
		case MEILIFENGQIANG:
			iv_leftview_meilifengqiang.performClick();
			break;
		// 喜欢
		case LIKE:
			iv_leftview_like.performClick();
			break;
		// 淘搭配
		case TAODAPEI:
			iv_leftview_taodapei.performClick();
			break;
		// 淘宝贝
		case TAOBAOBEI:
			iv_leftview_taobaobei.performClick();
			break;
		// 设置
		case SETUP:
			iv_leftview_setup.performClick();
			break;
		// 星座
		case CONSTELLATION:
			// Index 7 is wired to the about icon, matching the onClick branch that reports
			// CONSTELLATION.
			iv_leftview_about.performClick();
			break;
		default:

			break;
		}
	}

	/**
	 * Dispatches on the clicked view's id. Each branch runs the same three resets, then highlights
	 * one row, icon and label, and last reports that entry's constant, so only one entry looks
	 * selected and the listener sees the index after the UI is updated.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		case R.id.iv_leftview_shihewode://示合我的
			// The resets must come before the highlight below; otherwise the previously selected
			// row would keep its color and icon.
			clearBack();
			clearTextColor();
			setItemImage();
			rl_leftview_shihewode.setBackgroundColor(getResources().getColor(R.color.leftview_slt));
			iv_leftview_shihewode.setImageResource(R.drawable.shihewonde_slt);
			tv_leftview_shihewode.setTextColor(getResources().getColor(R.color.pink));
			
			// Throws NullPointerException if no listener has been set, and the same holds for
			// every branch below.
			mOnMenuListener.onSelectedClick(SHIHEWODE);
			break;

		case R.id.iv_leftview_meilifengqiang://美丽风墙
			clearBack();
			clearTextColor();
			setItemImage();
			rl_leftview_meilifengqiang.setBackgroundColor(getResources().getColor(R.color.leftview_slt));
			iv_leftview_meilifengqiang.setImageResource(R.drawable.meilifengqiang_slt);
			tv_leftview_meilifengqiang.setTextColor(getResources().getColor(R.color.pink));
			
			mOnMenuListener.onSelectedClick(MEILIFENGQIANG);
			break;
			
		case R.id.iv_leftview_like://喜欢的款
			clearBack();
			clearTextColor();
			setItemImage();
			rl_leftview_like.setBackgroundColor(getResources().getColor(R.color.leftview_slt));
			iv_leftview_like.setImageResource(R.drawable.like_slt);
			tv_leftview_like.setTextColor(getResources().getColor(R.color.pink));
			
			mOnMenuListener.onSelectedClick(LIKE);
			break;

		case R.id.iv_leftview_taodapei://淘搭配
			clearBack();
			clearTextColor();
			setItemImage();
			rl_leftview_taodapei.setBackgroundColor(getResources().getColor(R.color.leftview_slt));
			iv_leftview_taodapei.setImageResource(R.drawable.taodapein_slt);
			tv_leftview_taodapei.setTextColor(getResources().getColor(R.color.pink));
			
			mOnMenuListener.onSelectedClick(TAODAPEI);
			break;

		case R.id.iv_leftview_taobaobei://淘宝贝
			clearBack();
			clearTextColor();
			setItemImage();
			rl_leftview_taobaobei.setBackgroundColor(getResources().getColor(R.color.leftview_slt));
			iv_leftview_taobaobei.setImageResource(R.drawable.taobaobei_slt);
			tv_leftview_taobaobei.setTextColor(getResources().getColor(R.color.pink));
			
			mOnMenuListener.onSelectedClick(TAOBAOBEI);
			break;
			
		case R.id.iv_leftview_setup://设置
			clearBack();
			clearTextColor();
			setItemImage();
			rl_leftview_setup.setBackgroundColor(getResources().getColor(R.color.leftview_slt));
			iv_leftview_setup.setImageResource(R.drawable.setup_slt);
			tv_leftview_setup.setTextColor(getResources().getColor(R.color.pink));
			
			mOnMenuListener.onSelectedClick(SETUP);
			break;
		
		case R.id.iv_leftview_about://星座
			clearBack();
			clearTextColor();
			setItemImage();
			rl_leftview_about.setBackgroundColor(getResources().getColor(R.color.leftview_slt));
			iv_leftview_about.setImageResource(R.drawable.xingzuo_left_slt);
			tv_leftview_about.setTextColor(getResources().getColor(R.color.pink));
			
			mOnMenuListener.onSelectedClick(CONSTELLATION);
			break;
			
		// Listed last but matched by id, so the order of the cases does not affect which branch
		// runs.
		case R.id.iv_leftview_chaorenxiu://超人秀
			clearBack();
			clearTextColor();
			setItemImage();
			rl_leftview_chaorenxiu.setBackgroundColor(getResources().getColor(R.color.leftview_slt));
			iv_leftview_chaorenxiu.setImageResource(R.drawable.chaorenxiun);
			tv_leftview_chaorenxiu.setTextColor(getResources().getColor(R.color.pink));
			
			mOnMenuListener.onSelectedClick(CHAORENXIU);
			break;
		// Clicks from any other view id leave the menu unchanged and notify nobody.
		default:
			break;
		}
	}

	/**
	 * Replaces any earlier listener; call it before initFirstView or any tap, since onClick uses
	 * it unchecked.
	 */
	public void setOnMenuListener(OnMenuListener mOnMenuListener) {
		this.mOnMenuListener = mOnMenuListener;
	}

	/**
	 * Callback that receives one of the index constants 0 to 7 after the menu has been restyled
	 * for that entry.
	 */
	public interface OnMenuListener {
		/**
		 * 用于左侧菜单跳转到到相应的Fragment的
		 * @param position
		 * 状态
		 */
		public void onSelectedClick(int position);
	}

}
