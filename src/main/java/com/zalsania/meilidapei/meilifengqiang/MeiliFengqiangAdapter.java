/*
 * Feeds a ListView with product rows. The list is handed in through setFengqiangProductInfos, and
 * getCount reports its size, or zero while it is unset. getView binds each product to a recycled
 * or newly inflated row through a ViewHolder kept in the row's tag. Product images go through the
 * shared ImageLoader singleton, using one set of display options built in the constructor.
 */
package com.zalsania.meilidapei.meilifengqiang;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.meilifengqiang.bean.FengqiangProductInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class MeiliFengqiangAdapter extends BaseAdapter {
	private Context context = null;
	private List<FengqiangProductInfo> fengqiangProductInfos = null;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public MeiliFengqiangAdapter(Context context) {
		super();
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		// Images are cached in memory and on disk, decoded as RGB_565 (two bytes per pixel) and
		// stretched to fit the view. resetViewBeforeLoading clears a recycled row's old picture
		// while the new one loads.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true).build();
	}

	public List<FengqiangProductInfo> getFengqiangProductInfos() {
		return fengqiangProductInfos;
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw
	 * with the new data.
	 */
	public void setFengqiangProductInfos(List<FengqiangProductInfo> fengqiangProductInfos) {
		this.fengqiangProductInfos = fengqiangProductInfos;
	}

	@Override
	public int getCount() {
		return fengqiangProductInfos != null ? fengqiangProductInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return fengqiangProductInfos != null ? fengqiangProductInfos.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so an item's id changes whenever items before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means there is no row to recycle, so one is inflated and its child
		// views are looked up once and stored in the tag; recycled rows reuse the stored holder
		// instead.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.meilifengqiang_list_item, null);
			viewHolder.iv_meilifengqiang_img = (ImageView) convertView.findViewById(R.id.iv_meilifengqiang_img);
			viewHolder.tv_meilifengqiang_discount = (TextView) convertView
					.findViewById(R.id.tv_meilifengqiang_discount);
			viewHolder.tv_meilifengqiang_postal = (TextView) convertView.findViewById(R.id.tv_meilifengqiang_postal);
			viewHolder.tv_meilifengqiang_price = (TextView) convertView.findViewById(R.id.tv_meilifengqiang_price);
			viewHolder.tv_meilifengqiang_title = (TextView) convertView.findViewById(R.id.tv_meilifengqiang_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		FengqiangProductInfo fengqiangProductInfo = fengqiangProductInfos.get(position);
		imageLoader.displayImage(fengqiangProductInfo.Img_url, viewHolder.iv_meilifengqiang_img, options);
		viewHolder.tv_meilifengqiang_title.setText(fengqiangProductInfo.Title);
		viewHolder.tv_meilifengqiang_price.setText(fengqiangProductInfo.Sales_price);
		viewHolder.tv_meilifengqiang_discount.setText(fengqiangProductInfo.Coupon_rate + "折");
		// The free-shipping label is cleared when Flag is false because a recycled row may still
		// show the text from an earlier product.
		if (fengqiangProductInfo.Flag) {
			viewHolder.tv_meilifengqiang_postal.setText("包邮");
		} else {
			viewHolder.tv_meilifengqiang_postal.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_meilifengqiang_img;
		TextView tv_meilifengqiang_title;
		TextView tv_meilifengqiang_price;
		TextView tv_meilifengqiang_postal;
		TextView tv_meilifengqiang_discount;
	}
}
