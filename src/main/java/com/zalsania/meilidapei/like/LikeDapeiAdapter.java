/*
 * Adapter that fills one grid cell per TaodapeiInfo with its picture, view count and like count.
 * The list arrives through setTaodapeiInfos and is read directly by getCount and getView. Recycled
 * cells keep a ViewHolder in their tag so child views are found only once. Images are fetched
 * asynchronously by the shared ImageLoader with the options built in the constructor.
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
import com.zalsania.meilidapei.taodapei.bean.TaodapeiInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class LikeDapeiAdapter extends BaseAdapter{
	
	private Context context;
	private List<TaodapeiInfo> taodapeiInfos;
	//异步下载图片
	private ImageLoader imageLoader;
	//设置下载图片的配置
	private DisplayImageOptions options;

	public List<TaodapeiInfo> getTaodapeiInfos() {
		return taodapeiInfos;
	}

	/**
	 * Stores the reference only; the grid reflects it after the adapter is set again or notified.
	 */
	public void setTaodapeiInfos(List<TaodapeiInfo> taodapeiInfos) {
		this.taodapeiInfos = taodapeiInfos;
	}

	/**
	 * Pictures are cached in memory and on disc, stretched to the ImageView size and decoded as
	 * RGB_565 to halve memory per pixel. The target view is reset before loading so recycled cells
	 * drop their old picture. The ImageLoader singleton has to be initialised with a configuration
	 * before displayImage is called.
	 */
	public LikeDapeiAdapter(Context context) {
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
		// Treats a missing list as empty, so getView is never reached while no list is set.
		return taodapeiInfos!=null?taodapeiInfos.size():0;
	}

	@Override
	public Object getItem(int position) {
		return taodapeiInfos!=null?taodapeiInfos.get(position):0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		// Without a recycled cell, the layout is inflated and its three child views are stored in
		// a holder on the view's tag.
		if (convertView==null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.like_dapei_list_item, null);
			viewHolder.iv_like_dapei_img = (ImageView) convertView.findViewById(R.id.iv_like_dapei_img);
			viewHolder.tv_like_dapei_watch = (TextView) convertView.findViewById(R.id.tv_like_dapei_watch);
			viewHolder.tv_like_dapei_collect = (TextView) convertView.findViewById(R.id.tv_like_dapei_collect);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// getCount bounds position, so the list exists and the index is valid here.
		TaodapeiInfo taodapeiInfo = taodapeiInfos.get(position);
		imageLoader.displayImage(taodapeiInfo.PicUrl, viewHolder.iv_like_dapei_img, options);
		viewHolder.tv_like_dapei_watch.setText(taodapeiInfo.View);
		viewHolder.tv_like_dapei_collect.setText(taodapeiInfo.Like);
		return convertView;
	}
	
	class ViewHolder {
		ImageView iv_like_dapei_img;
		TextView tv_like_dapei_watch;
		TextView tv_like_dapei_collect;
	}
}
