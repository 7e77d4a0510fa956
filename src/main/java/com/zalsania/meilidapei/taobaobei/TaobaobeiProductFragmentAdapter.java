/*
 * Supplies the pages of the product pager, one fragment per TaobaobeiInfo in the list the activity
 * sets. The list starts as null and the page count is 0 until a list is set. Each page fragment
 * gets its position and product through an arguments Bundle, reads them back in onCreate, and in
 * onCreateView inflates the item layout and fills the picture, price and title.
 */
package com.zalsania.meilidapei.taobaobei;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.taobaobei.bean.TaobaobeiInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class TaobaobeiProductFragmentAdapter extends FragmentPagerAdapter {
	private List<TaobaobeiInfo> taobaobeiInfos;
	private Context context;

	public TaobaobeiProductFragmentAdapter(Context context,
			FragmentManager manager) {
		super(manager);
		this.context = context;

	}

	public List<TaobaobeiInfo> getTaobaobeiInfos() {
		return taobaobeiInfos;
	}

	public void setTaobaobeiInfos(List<TaobaobeiInfo> taobaobeiInfos) {
		this.taobaobeiInfos = taobaobeiInfos;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages, so getItem is never asked for a page before data
		// exists.
		return taobaobeiInfos != null ? taobaobeiInfos.size() : 0;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter asks for a page only when no fragment for that position exists yet
		// in the FragmentManager; pages already created keep the product they were built with.
		TaobaobeiInfo taobaobeiInfo = taobaobeiInfos.get(position);
		ProductFragment productFragment = ProductFragment.getInstance(position,
				taobaobeiInfo);
		return productFragment;
	}

	public static class ProductFragment extends Fragment {
		private int position;
		private TaobaobeiInfo taobaobeiInfo;

		private Context context;
		private ImageLoader imageLoader;
		private DisplayImageOptions options;

		private ViewHolder viewHolder;

		/**
		 * Product and position go through the arguments Bundle rather than fields, because the
		 * framework restores arguments when it recreates the fragment.
		 */
		static ProductFragment getInstance(int position,
				TaobaobeiInfo taobaobeiInfo) {
			ProductFragment productFragment = new ProductFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			bundle.putSerializable("taobaobeiInfo", taobaobeiInfo);
			productFragment.setArguments(bundle);
			return productFragment;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			context = getActivity();
			// Falls back to page 0 when no arguments were set.
			position = getArguments() != null ? getArguments().getInt(
					"position") : 0;
			taobaobeiInfo = (TaobaobeiInfo) getArguments().getSerializable(
					"taobaobeiInfo");
			// 图片加载配置
			imageLoader = ImageLoader.getInstance();
			// Display options matching the activity's share download: cached in memory and on
			// disk, stretched exactly, decoded as RGB_565, and the view cleared before loading.
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisc(true)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.resetViewBeforeLoading(true).build();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.product_item, container,
					false);
			// setData runs after the holder is filled, since it writes into the holder's views.
			viewHolder = getViewHolder(view);
			setData();
			return view;
		}

		// 得到viewholder
		private ViewHolder getViewHolder(View view) {
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.iv_product_img = (ImageView) view
					.findViewById(R.id.iv_product_img);
			viewHolder.tv_product_price = (TextView) view
					.findViewById(R.id.tv_product_price);
			viewHolder.tv_product_title = (TextView) view
					.findViewById(R.id.tv_product_title);
			return viewHolder;
		}

		// 初始化数据
		private void setData() {
			// With no product, the inflated views keep their layout defaults.
			if (taobaobeiInfo != null) {
				imageLoader.displayImage(taobaobeiInfo.PicUrl,
						viewHolder.iv_product_img, options);
				viewHolder.tv_product_price.setText(taobaobeiInfo.Price);
				viewHolder.tv_product_title.setText(taobaobeiInfo.Title);
			}
		}

		class ViewHolder {
			ImageView iv_product_img;
			TextView tv_product_price;
			TextView tv_product_title;
		}
	}
}
