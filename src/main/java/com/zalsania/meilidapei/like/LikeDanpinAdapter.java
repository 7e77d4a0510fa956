/*
 * Adapter that fills one grid cell per TaobaobeiInfo with its picture, price, like count and
 * title. The list is handed in through setTaobaobeiInfos and read directly by getCount and
 * getView. Each cell's child views are looked up once and cached in a ViewHolder kept as the
 * recycled view's tag. Pictures are loaded asynchronously by the shared ImageLoader using the
 * options built in the constructor.
 */
package com.zalsania.meilidapei.like;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.taobaobei.bean.TaobaobeiInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class LikeDanpinAdapter extends BaseAdapter {
	
	private Context context;
	private List<TaobaobeiInfo> taobaobeiInfos;
	//异步下载图片
	private ImageLoader imageLoader;
	//设置下载图片的配置
	private DisplayImageOptions options;

	public List<TaobaobeiInfo> getTaobaobeiInfos() {
		return taobaobeiInfos;
	}

	/**
	 * Only stores the reference; the grid shows the new content once the adapter is set on it
	 * again or notified of the change.
	 */
	public void setTaobaobeiInfos(List<TaobaobeiInfo> taobaobeiInfos) {
		this.taobaobeiInfos = taobaobeiInfos;
	}

	/**
	 * The options cache pictures in memory and on disc, stretch them to the ImageView's size, and
	 * decode them as RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888). They also clear a
	 * recycled ImageView before loading, so a reused cell does not briefly show the previous
	 * item's picture. getInstance() returns the library singleton, which must be initialised with
	 * a configuration before displayImage runs.
	 */
	public LikeDanpinAdapter(Context context) {
		super();
		this.context = context;
		//初始化UNIVERSALIMAGELOADER
		imageLoader = ImageLoader.getInstance();
		//设置下载的图片显示选项
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.resetViewBeforeLoading(true).build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid asks getView for no positions until a list is
		// set.
		return taobaobeiInfos!=null?taobaobeiInfos.size():0;
	}

	@Override
	public Object getItem(int position) {
		// With no list set this returns the boxed Integer 0 instead of an item.
		return taobaobeiInfos!=null?taobaobeiInfos.get(position):0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		// No recycled cell is available, so the layout is inflated and its four child views are
		// cached in a new holder.
		if (convertView==null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.like_danpin_list_item, null);
			viewHolder.iv_like_danpin_img = (ImageView) convertView.findViewById(R.id.iv_like_danpin_img);
			viewHolder.tv_like_danpin_price = (TextView) convertView.findViewById(R.id.tv_like_danpin_price);
			viewHolder.tv_like_danpin_like = (TextView) convertView.findViewById(R.id.tv_like_danpin_like);
			viewHolder.tv_like_danpin_title = (TextView) convertView.findViewById(R.id.tv_like_danpin_title);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// position lies in 0..getCount()-1, so the list is non-null whenever this runs.
		TaobaobeiInfo taobaobeiInfo = taobaobeiInfos.get(position);
		imageLoader.displayImage(taobaobeiInfo.PicUrl, viewHolder.iv_like_danpin_img, options);
		viewHolder.tv_like_danpin_price.setText(taobaobeiInfo.Price);
		viewHolder.tv_like_danpin_like.setText(taobaobeiInfo.Like);
		viewHolder.tv_like_danpin_title.setText(taobaobeiInfo.Title);
		return convertView;
	}
	
	class ViewHolder {
		ImageView iv_like_danpin_img;
		TextView tv_like_danpin_price;
		TextView tv_like_danpin_like;
		TextView tv_like_danpin_title;
	}
}
