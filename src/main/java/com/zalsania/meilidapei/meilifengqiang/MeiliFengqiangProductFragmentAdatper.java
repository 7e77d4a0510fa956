/*
 * Pages through products in a ViewPager, one CommonFragment per product. The adapter holds the
 * product list, and getItem builds a fragment whose arguments carry the position and the
 * serialized product. instantiateItem pushes the current list entry into whichever fragment it
 * gets back, so reused fragments show current data. Each fragment reads its arguments in onCreate,
 * binds a RushProductHolder in onCreateView and fills it with price, discount, title, image and a
 * countdown to the end time. Its buy button opens MeiliFengqiangBuyActivity with the product URL.
 */
package com.zalsania.meilidapei.meilifengqiang;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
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
import com.zalsania.meilidapei.framework.old.CustomImageView;
import com.zalsania.meilidapei.meilifengqiang.bean.FengqiangProductInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MeiliFengqiangProductFragmentAdatper extends FragmentPagerAdapter {
	private Context mContext;
	private List<FengqiangProductInfo> fengqiangProductInfos = null;
	boolean isFavourite;

	/**
	 * The list is held by reference, not copied, and the adapter reads it on every count and item
	 * lookup.
	 */
	public MeiliFengqiangProductFragmentAdatper(Context context, FragmentManager fm,
			List<FengqiangProductInfo> fengqiangProductInfos) {
		super(fm);
		mContext = context;
		this.fengqiangProductInfos = fengqiangProductInfos;
	}

	public List<FengqiangProductInfo> getFengqiangProductInfos() {
		return fengqiangProductInfos;
	}

	public void setFengqiangProductInfos(List<FengqiangProductInfo> fengqiangProductInfos) {
		this.fengqiangProductInfos = fengqiangProductInfos;
	}

	@Override
	public int getCount() {
		return fengqiangProductInfos != null ? fengqiangProductInfos.size() : 0;
	}

	@Override
	public Fragment getItem(int position) {
		// Called only when the FragmentManager holds no fragment for this position yet. The
		// product is passed through the fragment's arguments so it survives re-creation by the
		// system.
		FengqiangProductInfo fengqiangProductInfo = fengqiangProductInfos.get(position);
		CommonFragment commonFragment = CommonFragment.getInstance(position, fengqiangProductInfo);
		return commonFragment;
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting POSITION_NONE for every item makes notifyDataSetChanged tear down and
		// re-instantiate all pages, so a replaced list is rebound to each page.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The superclass may return a fragment already held by the FragmentManager rather than a
		// new one from getItem, so the product for this position is assigned directly to keep the
		// fragment in step with the current list.
		CommonFragment commonFragment = (CommonFragment) super.instantiateItem(container, position);
		FengqiangProductInfo fengqiangProductInfo = fengqiangProductInfos.get(position);
		commonFragment.fengqiangProductInfo = fengqiangProductInfo;
		if (commonFragment.mRushProductHolder != null && fengqiangProductInfo != null) {
			commonFragment.fengqiangProductInfo = fengqiangProductInfo;
		}
		return commonFragment;

	}

	public static class CommonFragment extends Fragment {
		Context mContext = null;
		private int mPosition;
		private RushProductHolder mRushProductHolder = null;
		public FengqiangProductInfo fengqiangProductInfo;
		private DisplayImageOptions options;
		private ImageLoader imageLoader;
		/**
		 * Millisecond lengths of a day, an hour and a minute; 24 * 60 * 60 * 1000 = 86,400,000
		 * still fits in int arithmetic before widening to long.
		 */
		private long DAY = 24 * 60 * 60 * 1000;
		private long HOUR = 60 * 60 * 1000;
		private long MINUTE = 60 * 1000;

		static CommonFragment getInstance(int position, FengqiangProductInfo fengqiangProductInfo) {
			CommonFragment f = new CommonFragment();
			Bundle args = new Bundle();
			args.putInt("position", position);
			args.putSerializable("fengqiangProductInfo", fengqiangProductInfo);
			f.setArguments(args);
			return f;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			mContext = getActivity();
			// Position defaults to 0 when the fragment has no arguments.
			mPosition = getArguments() != null ? getArguments().getInt("position") : 0;
			fengqiangProductInfo = (FengqiangProductInfo) getArguments().getSerializable("fengqiangProductInfo");
			imageLoader = ImageLoader.getInstance();
			options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
					.resetViewBeforeLoading(true).build();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View convertView = inflater.inflate(R.layout.meilifengqiang_product_item, container, false);
			// The holder must be stored in the field before setContentView runs, because
			// setProductData reads mRushProductHolder.
			mRushProductHolder = getContentView(convertView);
			setContentView(mRushProductHolder);
			return convertView;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
		}

		public RushProductHolder getContentView(View convertView) {
			RushProductHolder viewHolder = new RushProductHolder();
			viewHolder.iv_meilifengqiang_product_img = (CustomImageView) convertView
					.findViewById(R.id.iv_meilifengqiang_product_img);
			viewHolder.iv_meilifengqiang_product_postage = (ImageView) convertView
					.findViewById(R.id.iv_meilifengqiang_product_postage);
			viewHolder.tv_meilifengqiang_product_buy = (TextView) convertView
					.findViewById(R.id.tv_meilifengqiang_product_buy);
			viewHolder.tv_meilifengqiang_product_original_price = (TextView) convertView
					.findViewById(R.id.tv_meilifengqiang_product_original_price);
			// Draws the original price with a strike-through. Anti-aliasing is included because
			// setFlags replaces all of the paint's existing flags.
			viewHolder.tv_meilifengqiang_product_original_price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			viewHolder.tv_meilifengqiang_product_discount = (TextView) convertView
					.findViewById(R.id.tv_meilifengqiang_product_discount);
			viewHolder.tv_meilifengqiang_product_price = (TextView) convertView
					.findViewById(R.id.tv_meilifengqiang_product_price);
			viewHolder.tv_meilifengqiang_product_remaining = (TextView) convertView
					.findViewById(R.id.tv_meilifengqiang_product_remaining);
			viewHolder.tv_meilifengqiang_product_title = (TextView) convertView
					.findViewById(R.id.tv_meilifengqiang_product_title);
			return viewHolder;
		}

		/**
		 * Fills the views from the mRushProductHolder field via setProductData.
		 */
		public void setContentView(RushProductHolder mRushProductHolder) {
			setProductData();
		}

		/**
		 * inflate the data into the view
		 */
		private void setProductData() {
			// With no product, nothing is bound: the layout keeps its default contents and the buy
			// button gets no click listener.
			if (fengqiangProductInfo != null) {
				mRushProductHolder.tv_meilifengqiang_product_discount.setText(fengqiangProductInfo.Coupon_rate + "折");
				mRushProductHolder.tv_meilifengqiang_product_original_price.setText("￥"
						+ fengqiangProductInfo.shop_price);
				mRushProductHolder.tv_meilifengqiang_product_price.setText(fengqiangProductInfo.Sales_price);
				String productEndTime = fengqiangProductInfo.End_time;
				String productTime = getProductTime(productEndTime);
				mRushProductHolder.tv_meilifengqiang_product_remaining.setText(productTime);
				mRushProductHolder.tv_meilifengqiang_product_title.setText(fengqiangProductInfo.Title);
				String url = fengqiangProductInfo.Img_url;
				imageLoader.displayImage(url, mRushProductHolder.iv_meilifengqiang_product_img, options);
				mRushProductHolder.tv_meilifengqiang_product_buy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener reads fengqiangProductInfo at click time, so a product
						// assigned later by instantiateItem is the one whose URL is opened.
						Intent intent = new Intent(mContext, MeiliFengqiangBuyActivity.class);
						intent.putExtra("url", fengqiangProductInfo.Url);
						startActivity(intent);
					}
				});
			}
		}

		/**
		 * build the text about product remaining time
		 * 
		 * @param productEndTime
		 *            end time in "yyyy-MM-dd HH:mm"
		 * @return remaining time text, empty if the end time can't be parsed
		 */
		public String getProductTime(String productEndTime) {
			// A new formatter is built on each call; it parses with the China locale in the
			// device's default time zone.
			SimpleDateFormat smFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
			int day, hour, minute;
			long diff = 0;
			StringBuffer productTime = new StringBuffer();
			try {
				Date endDate = smFormat.parse(productEndTime);
				long endTime = endDate.getTime();
				long nowTime = System.currentTimeMillis();
				// An end time already passed, or exactly now (a diff of 0), yields the ended text.
				// Otherwise the remainder is split into whole days, hours and minutes, and
				// leftover seconds are dropped.
				if (nowTime > endTime) {
					productTime.append("活动已结束");
				} else {
					diff = endTime - nowTime;
					if (diff > 0) {
						// Example: diff = 93,810,000 ms gives day = 1, leaving 7,410,000; then
						// hour = 2, leaving 210,000; then minute = 3, so the text is "1天 2小时 3分".
						day = (int) (diff / DAY);
						hour = (int) ((diff - day * DAY) / (HOUR));
						minute = (int) ((diff - day * DAY - hour * HOUR) / (MINUTE));
						productTime.append(day + "天 ");
						productTime.append(hour + "小时 ");
						productTime.append(minute + "分");
					} else {
						productTime.append("活动已结束");
					}
				}
			} catch (ParseException e) {
				// An unparseable end time is only logged, which leaves the returned text empty.
				e.printStackTrace();
			}
			return productTime.toString();
		}
	}

	/**
	 * Holds the looked-up views of one product page so setProductData can bind them without
	 * repeating findViewById calls.
	 */
	public static class RushProductHolder {
		public CustomImageView iv_meilifengqiang_product_img;
		public ImageView iv_meilifengqiang_product_postage;
		public TextView tv_meilifengqiang_product_original_price;
		public TextView tv_meilifengqiang_product_discount;
		public TextView tv_meilifengqiang_product_buy;
		public TextView tv_meilifengqiang_product_price;
		public TextView tv_meilifengqiang_product_remaining;
		public TextView tv_meilifengqiang_product_title;
	}
}
