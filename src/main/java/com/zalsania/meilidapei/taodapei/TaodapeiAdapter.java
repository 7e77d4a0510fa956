/*
 * Feeds a list view with outfit entries, each row showing a picture and two counts. The entry list
 * is supplied through the setter, and a count of 0 while it is null. Rows are recycled: a new row
 * is inflated only when the list view passes no old one, and the views found in it are kept in a
 * ViewHolder stored as the row's tag.
 */
package com.zalsania.meilidapei.taodapei;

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

public class TaodapeiAdapter extends BaseAdapter {

    private List<TaodapeiInfo> taodapeiInfos;

    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public TaodapeiAdapter(Context context) {
	this.context = context;

	imageLoader = ImageLoader.getInstance();
	// Same loader settings as the detail screen. resetViewBeforeLoading keeps a recycled row from
	// showing the previous entry's picture until the new one arrives.
	options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.resetViewBeforeLoading(true)
		.build();
    }

    public List<TaodapeiInfo> getTaodapeiInfos() {
	return taodapeiInfos;
    }

    public void setTaodapeiInfos(List<TaodapeiInfo> taodapeiInfos) {
	this.taodapeiInfos = taodapeiInfos;
    }

    @Override
    public int getCount() {
	return taodapeiInfos != null ? taodapeiInfos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
	// Returns the boxed Integer 0, not null, when no list is set.
	return taodapeiInfos != null ? taodapeiInfos.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
	// The row id is just the position, so ids are not stable when the list changes.
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder viewHolder;
	// Inflate and look up the child views only for a fresh row. Recycled rows get their holder
	// back from the tag and skip findViewById.
	if (convertView == null) {
	    viewHolder = new ViewHolder();
	    convertView = View.inflate(context, R.layout.taodapei_list_item,
		    null);
	    viewHolder.iv_taodapei_item_img = (ImageView) convertView
		    .findViewById(R.id.iv_taodapei_item_img);
	    viewHolder.tv_taodapei_item_collect = (TextView) convertView
		    .findViewById(R.id.tv_taodapei_item_collect);
	    viewHolder.tv_taodapei_item_watch = (TextView) convertView
		    .findViewById(R.id.tv_taodapei_item_watch);

	    convertView.setTag(viewHolder);
	} else {
	    viewHolder = (ViewHolder) convertView.getTag();
	}

	// Reads the list directly, which holds because getView is only asked for positions below
	// getCount.
	TaodapeiInfo taodapeiInfo = taodapeiInfos.get(position);

	imageLoader.displayImage(taodapeiInfo.PicUrl,
		viewHolder.iv_taodapei_item_img, options);
	// The entry's Like value goes into the "collect" text and its View value into the "watch"
	// text.
	viewHolder.tv_taodapei_item_collect.setText(taodapeiInfo.Like);
	viewHolder.tv_taodapei_item_watch.setText(taodapeiInfo.View);

	return convertView;
    }

    class ViewHolder {
	ImageView iv_taodapei_item_img;
	TextView tv_taodapei_item_collect;
	TextView tv_taodapei_item_watch;
    }

}
