/*
 * Pages sideways through a list of Fengqiang products that arrives serialized in the starting
 * intent, one fragment per product, and opens on the index in the "position" extra.
 * dealLogicAfterInitView needs both the list and the pager, which the two earlier hooks set.
 * Either top-bar view closes the screen. Resume and pause bracket an analytics page visit named by
 * TAG.
 */
package com.zalsania.meilidapei.meilifengqiang;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.framework.activity.BaseActivity;
import com.zalsania.meilidapei.meilifengqiang.bean.FengqiangProductInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 美丽疯抢商品: 在已加载的商品列表中左右翻页, 从"position"参数的商品开始
 */
public class MeiliFengqiangProductActivity extends BaseActivity {
	public final static String TAG = MeiliFengqiangProductActivity.class.getSimpleName();

	private List<FengqiangProductInfo> fengqiangProductInfos;
	private ViewPager vp_meilifengqiang_product;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.meilifengqiang_product_activity);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void dealLogicBeforeInitView() {
		fengqiangProductInfos = (List<FengqiangProductInfo>) getIntent().getSerializableExtra("fengqiangProductInfos");
	}

	@Override
	public void initView() {
		findViewById(R.id.rl_top_bar_fenlei).setOnClickListener(this);
		findViewById(R.id.im_top_bar_fenlei).setOnClickListener(this);
		vp_meilifengqiang_product = (ViewPager) findViewById(R.id.vp_meilifengqiang_product);
	}

	@Override
	public void dealLogicAfterInitView() {
		vp_meilifengqiang_product.setAdapter(new MeiliFengqiangProductFragmentAdatper(this,
				getSupportFragmentManager(), fengqiangProductInfos));
		// A missing "position" extra opens the first product, and ViewPager clamps an index past
		// the list to its last page.
		vp_meilifengqiang_product.setCurrentItem(getIntent().getIntExtra("position", 0));
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.rl_top_bar_fenlei:
		case R.id.im_top_bar_fenlei:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start here and page end in onPause stay paired, so each visit is timed once.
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
