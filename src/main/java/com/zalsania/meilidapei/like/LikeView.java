/*
 * Builds a screen as a vertical LinearLayout holding a top bar and a grid. The grid switches
 * between two adapters, one fed with TaodapeiInfo records and one with TaobaobeiInfo records, both
 * read from AppDataBaseHelper once while the view is built. The radio group picks the adapter and
 * records the choice in selection. onItemClick then uses selection to decide which list to index
 * and which activity to start, while the top-bar buttons send a broadcast instead.
 */
package com.zalsania.meilidapei.like;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.framework.db.AppDataBaseHelper;
import com.zalsania.meilidapei.main.MainActivity;
import com.zalsania.meilidapei.taobaobei.TaobaobeiProductActivity;
import com.zalsania.meilidapei.taobaobei.bean.TaobaobeiInfo;
import com.zalsania.meilidapei.taodapei.TaodapeiDetailsActivity;
import com.zalsania.meilidapei.taodapei.bean.TaodapeiInfo;

import java.io.Serializable;
import java.util.List;

public class LikeView extends LinearLayout implements View.OnClickListener,RadioGroup.OnCheckedChangeListener,AdapterView.OnItemClickListener{
	public static final String TAG = LikeView.class.getSimpleName();
	private Context context;
	private RadioGroup rg_like_classify;
	private GridView gv_like_product;
	private LikeDapeiAdapter likeDapeiAdapter;
	private LikeDanpinAdapter likeDanpinAdapter;
	private MainActivity mainActivity;
	/**
	 * 0 means the TaodapeiInfo grid and 1 the TaobaobeiInfo grid. It starts at 0 to match the
	 * radio button checked in initView.
	 */
	private int selection = 0;
	private AppDataBaseHelper appDataBaseHelper;
	private List<TaodapeiInfo> taodapeiInfos;
	private List<TaobaobeiInfo> taobaobeiInfos;
	
	public LikeView(Context context) {
		super(context);
		this.context = context;
		// The cast requires the context to be a MainActivity; any other context throws
		// ClassCastException here.
		mainActivity = (MainActivity) context;
		appDataBaseHelper = AppDataBaseHelper.getInstance(context);
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		onCreate();
	}

	private void onCreate() {
		// Both layouts are added before initView because findViewById searches only this view's
		// children.
		addView(View.inflate(context, R.layout.top_bar, null));
		addView(View.inflate(context, R.layout.like, null));
		initView();
		initData();
	}

	private void initView() {
		findViewById(R.id.im_top_bar_fenlei).setOnClickListener(this);
		findViewById(R.id.rl_top_bar_fenlei).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_top_bar_title)).setText("我喜欢");	
		rg_like_classify = (RadioGroup) findViewById(R.id.rg_like_classify);
		// Checked before the listener is attached, so onCheckedChanged does not run for this
		// default; initData sets the matching adapter itself.
		rg_like_classify.check(R.id.rb_like_dapei);
		rg_like_classify.setOnCheckedChangeListener(this);
		gv_like_product = (GridView) findViewById(R.id.gv_like_product);
	}
	
	private void initData() {
		
		//显示搭配
		likeDapeiAdapter = new LikeDapeiAdapter(context);
		taodapeiInfos = appDataBaseHelper.getTaodapei();
		likeDapeiAdapter.setTaodapeiInfos(taodapeiInfos);
		//显示单品
		likeDanpinAdapter = new LikeDanpinAdapter(context);
		taobaobeiInfos = appDataBaseHelper.getTaobaobei();
		likeDanpinAdapter.setTaobaobeiInfos(taobaobeiInfos);
		
		//设置搭配为默认显示
		gv_like_product.setAdapter(likeDapeiAdapter);
		gv_like_product.setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_top_bar_fenlei:
		case R.id.im_top_bar_fenlei:
			Intent intent = new Intent();
			// Sends an implicit broadcast with this action, leaving the tap to whichever receiver
			// registered for it.
			intent.setAction("com.zalsania.ActionScrollBroadcastReceiver");
			context.sendBroadcast(intent);
			break;
			default:
				break;
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_like_dapei:
			// selection must change together with the adapter, since onItemClick relies on it to
			// pick the list that position indexes.
			selection = 0;
			gv_like_product.setAdapter(likeDapeiAdapter);
			break;
		case R.id.rb_like_danpin:
			selection = 1;
			gv_like_product.setAdapter(likeDanpinAdapter);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (selection) {
		case 0://点击搭配
			Intent intent = new Intent(context,TaodapeiDetailsActivity.class);
			// Passes only the tapped TaodapeiInfo to the detail activity.
			intent.putExtra("taodapeiInfo", taodapeiInfos.get(position));
			context.startActivity(intent);
			break;
		case 1://点击单品
			Intent danpinIntent = new Intent(context,TaobaobeiProductActivity.class);
			// Passes the whole list plus the tapped position. The cast fails at runtime unless the
			// list returned by getTaobaobei is Serializable.
			danpinIntent.putExtra("taobaobeiInfos", (Serializable)taobaobeiInfos);
			danpinIntent.putExtra("position", position);
			context.startActivity(danpinIntent);
			break;
		default:
			break;
		}
	}
}
