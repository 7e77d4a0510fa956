/*
 * Feeds a list view with show entries. Each row shows area, nickname, like count, date, comment
 * text and description, plus a thumbnail sized to half the screen width while keeping the source's
 * aspect ratio. The data list is swapped in through setChaorenxiuInfos, and rows reuse inflated
 * views through a ViewHolder stored in each view's tag. Images come from the shared image loader
 * with memory and disk caching.
 */
package com.zalsania.meilidapei.chaorenxiu;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.chaorenxiu.bean.ChaorenxiuInfo;
import com.zalsania.meilidapei.main.MainActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ChaorenxiuAdapter extends BaseAdapter {

	private Context context;
	private MainActivity mainActivity;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ChaorenxiuAdapter(Context context) {
		this.context = context;
		// The context must be a MainActivity, because getView reads the screen width from it.
		mainActivity = (MainActivity) context;
		imageLoader = ImageLoader.getInstance();
		// RGB_565 halves the memory per pixel compared with ARGB_8888. Resetting the view before
		// loading stops a recycled row from showing the previous row's picture while the new one
		// loads.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
				.build();
	}

	private List<ChaorenxiuInfo> chaorenxiuInfos;

	public List<ChaorenxiuInfo> getChaorenxiuInfos() {
		return chaorenxiuInfos;
	}

	/**
	 * Does not refresh the list; callers must call notifyDataSetChanged after replacing the data.
	 */
	public void setChaorenxiuInfos(List<ChaorenxiuInfo> chaorenxiuInfos) {
		this.chaorenxiuInfos = chaorenxiuInfos;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, which also keeps getView from ever being called against it.
		return chaorenxiuInfos != null ? chaorenxiuInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return chaorenxiuInfos != null ? chaorenxiuInfos.get(position)
				: Integer.valueOf(0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.chaorenxiu_list_item, null);
			viewHolder.iv_chaorenxiu_item_img = (ImageView) convertView
					.findViewById(R.id.iv_chaorenxiu_item_img);
			viewHolder.tv_chaorenxiu_address = (TextView) convertView
					.findViewById(R.id.tv_chaorenxiu_address);
			viewHolder.tv_chaorenxiu_item_nickname = (TextView) convertView
					.findViewById(R.id.tv_chaorenxiu_item_nickname);
			viewHolder.tv_chaorenxiu_item_like = (TextView) convertView
					.findViewById(R.id.tv_chaorenxiu_item_like);
			viewHolder.tv_chaorenxiu_item_time = (TextView) convertView
					.findViewById(R.id.tv_chaorenxiu_item_time);
			viewHolder.tv_chaorenxiu_item_comment = (TextView) convertView
					.findViewById(R.id.tv_chaorenxiu_item_comment);
			viewHolder.tv_chaorenxiu_title = (TextView) convertView
					.findViewById(R.id.tv_chaorenxiu_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ChaorenxiuInfo chaorenxiuInfo = chaorenxiuInfos.get(position);
		viewHolder.tv_chaorenxiu_address.setText(chaorenxiuInfo.Area);
		viewHolder.tv_chaorenxiu_item_comment.setText(chaorenxiuInfo.Conmment);
		viewHolder.tv_chaorenxiu_item_nickname.setText(chaorenxiuInfo.Nickname);
		viewHolder.tv_chaorenxiu_item_like.setText(chaorenxiuInfo.Praise);
		viewHolder.tv_chaorenxiu_item_time.setText(chaorenxiuInfo.ShowDate);
		viewHolder.tv_chaorenxiu_title.setText(chaorenxiuInfo.Description);
		// 按原图宽高比缩放到半屏宽
		int originalWidth = Integer.valueOf(chaorenxiuInfo.Width);
		int originalHeight = Integer.valueOf(chaorenxiuInfo.Height);
		int width = mainActivity.getScreenWidth() / 2;
		int height = width * originalHeight / originalWidth;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
		viewHolder.iv_chaorenxiu_item_img.setLayoutParams(lp);
		imageLoader.displayImage(chaorenxiuInfo.SmPicUrl,
				viewHolder.iv_chaorenxiu_item_img, options);
		return convertView;
	}

	/**
	 * Caches a row's child views in its tag so that recycled rows skip repeated findViewById
	 * lookups.
	 */
	class ViewHolder {
		ImageView iv_chaorenxiu_item_img;
		TextView tv_chaorenxiu_address;
		TextView tv_chaorenxiu_item_nickname;
		TextView tv_chaorenxiu_item_like;
		TextView tv_chaorenxiu_item_time;
		TextView tv_chaorenxiu_item_comment;
		TextView tv_chaorenxiu_title;
	}

}
