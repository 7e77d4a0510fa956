/*
 * Shows a list of items, each as a row with an image loaded by URL through the shared Universal
 * Image Loader, a price text and a title text. The caller hands in the list with the setter and
 * then has to notify the adapter. getView builds each row layout once and keeps its child views in
 * a ViewHolder stored as the view's tag, so scrolled-off rows are reused without repeating
 * findViewById.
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
import com.zalsania.meilidapei.taodapei.bean.TaodapeiDanpinInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class TaodapeiDetailsAdapter extends BaseAdapter
{

	private Context context;
	private List<TaodapeiDanpinInfo> taodapeiDanpinInfos;
	private ImageLoader imageLoader;
	/**
	 * Built once in the constructor and reused for every row, so each image load uses the same
	 * caching and decoding settings.
	 */
	private DisplayImageOptions options;

	public TaodapeiDetailsAdapter(Context context)
	{
		super();
		this.context = context;

		imageLoader = ImageLoader.getInstance();
		// Images are cached in memory and on disc and stretched to the exact ImageView size.
		// RGB_565 decodes at 2 bytes per pixel instead of 4. resetViewBeforeLoading blanks a
		// recycled ImageView, so the previous row's picture does not show while the new one loads.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();

	}

	public List<TaodapeiDanpinInfo> getTaodapeiDanpinInfos()
	{
		return taodapeiDanpinInfos;
	}

	/**
	 * Only stores the reference and does not redraw; the ListView shows the new data after
	 * notifyDataSetChanged is called.
	 */
	public void setTaodapeiDanpinInfos(List<TaodapeiDanpinInfo> taodapeiDanpinInfos)
	{
		this.taodapeiDanpinInfos = taodapeiDanpinInfos;
	}

	@Override
	public int getCount()
	{
		// A list that was never set counts as empty, so the ListView asks for no rows and getView
		// never reads the null list.
		return taodapeiDanpinInfos != null ? taodapeiDanpinInfos.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return taodapeiDanpinInfos != null ? taodapeiDanpinInfos.get(position) : 0;
	}

	@Override
	public long getItemId(int position)
	{
		// The id is only the position, so ids change when the list is replaced or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		// A null convertView means there is no row to reuse: inflate one and attach a holder.
		// Otherwise the tag set here is read back.
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.taodapei_details_list_item, null);
			viewHolder.iv_taodapei_details_item_img = (ImageView) convertView.findViewById(R.id.iv_taodapei_details_item_img);
			viewHolder.tv_taodapei_details_item_price = (TextView) convertView.findViewById(R.id.tv_taodapei_details_item_price);
			viewHolder.tv_taodapei_details_item_title = (TextView) convertView.findViewById(R.id.tv_taodapei_details_item_title);
			convertView.setTag(viewHolder);

		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		TaodapeiDanpinInfo taodapeiDanpinInfo = taodapeiDanpinInfos.get(position);
		
		// A reused ImageView gets the URL of its new row; the image loader ties the view to the
		// latest URL it was given.
		imageLoader.displayImage(taodapeiDanpinInfo.PicUrl, viewHolder.iv_taodapei_details_item_img, options);
		
		viewHolder.tv_taodapei_details_item_price.setText(taodapeiDanpinInfo.Price);
		viewHolder.tv_taodapei_details_item_title.setText(taodapeiDanpinInfo.Title);

		return convertView;
	}

	/**
	 * Holds a row's three child views so later binds skip findViewById.
	 */
	class ViewHolder
	{
		ImageView iv_taodapei_details_item_img;
		TextView tv_taodapei_details_item_title;
		TextView tv_taodapei_details_item_price;
	}
}
