/*
 * Shows a pager of single-product pages, one fragment per item in a list given through the setter,
 * with a count of 0 while no list is set. getItem packs the position and the item into the
 * argument Bundle of a new ProductFragment. The fragment unpacks them in onCreate and sets up the
 * image loader there. onCreateView then inflates the page, binds its views and fills them. This
 * relies on the Fragment lifecycle running onCreate before onCreateView.
 */
package com.zalsania.meilidapei.taodapei;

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
import com.zalsania.meilidapei.taodapei.bean.TaodapeiDanpinInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ProductFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Null until setTaodapeiDanpinInfos is called, and getCount treats null as an empty pager.
     */
    private List<TaodapeiDanpinInfo> taodapeiDanpinInfos;
    private Context context;

    public ProductFragmentAdapter(Context context, FragmentManager fm) {
	super(fm);
	this.context = context;
    }

    public List<TaodapeiDanpinInfo> getTaodapeiDanpinInfos() {
	return taodapeiDanpinInfos;
    }

    /**
     * Only replaces the reference and does not notify the pager, so a caller that changes the list
     * after the adapter is attached must refresh it separately.
     */
    public void setTaodapeiDanpinInfos(
	    List<TaodapeiDanpinInfo> taodapeiDanpinInfos) {
	this.taodapeiDanpinInfos = taodapeiDanpinInfos;
    }

    @Override
    public int getCount() {
	return taodapeiDanpinInfos != null ? taodapeiDanpinInfos.size() : 0;
    }

    /**
     * Relies on the pager asking only for positions below getCount, which is 0 while the list is
     * null. FragmentPagerAdapter calls this only when it has no fragment for the position yet, so
     * a replaced list does not rebuild pages it already holds.
     */
    @Override
    public Fragment getItem(int position) {
	TaodapeiDanpinInfo taodapeiDanpinInfo = taodapeiDanpinInfos
		.get(position);
	ProductFragment productFragment = ProductFragment.getInstance(position,
		taodapeiDanpinInfo);
	return productFragment;
    }

    public static class ProductFragment extends Fragment {
	private int position;
	private TaodapeiDanpinInfo taodapeiDanpinInfo;
	private Context context;
	private ViewHolder viewHolder;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	/**
	 * Data goes through the argument Bundle rather than a constructor so the system can rebuild
	 * the fragment with the same position and item. For that, the item type must be Serializable.
	 */
	static ProductFragment getInstance(int position,
		TaodapeiDanpinInfo taodapeiDanpinInfo) {
	    ProductFragment productFragment = new ProductFragment();
	    Bundle bundle = new Bundle();
	    bundle.putInt("position", position);
	    bundle.putSerializable("taodapeiDanpinInfo", taodapeiDanpinInfo);
	    productFragment.setArguments(bundle);
	    return productFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    context = getActivity();
	    // Falls back to position 0 when the fragment was created without arguments.
	    position = getArguments() != null ? getArguments().getInt(
		    "position") : 0;
	    taodapeiDanpinInfo = (TaodapeiDanpinInfo) getArguments()
		    .getSerializable("taodapeiDanpinInfo");

	    imageLoader = ImageLoader.getInstance();
	    // Images are cached in memory and on disk and stretched exactly to the view. RGB_565 uses
	    // 2 bytes per pixel instead of 4, and the view is cleared before each load.
	    options = new DisplayImageOptions.Builder().cacheInMemory(true)
		    .cacheOnDisc(true)
		    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		    .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
		    .build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	    View view = inflater.inflate(R.layout.product_item, container,
		    false);
	    // The holder must be stored before setData, which reads its views.
	    viewHolder = getViewHolder(view);
	    setData();
	    return view;
	}

	private ViewHolder getViewHolder(View view) {
	    ViewHolder viewHolder = new ViewHolder();
	    viewHolder.iv_product_img = (ImageView) view.findViewById(R.id.iv_product_img);
	    viewHolder.tv_product_price = (TextView) view.findViewById(R.id.tv_product_price);
	    viewHolder.tv_product_title = (TextView) view.findViewById(R.id.tv_product_title);
	    return viewHolder;
	}

	private void setData() {
	    // With no item, the page keeps the defaults from the inflated layout.
	    if (taodapeiDanpinInfo != null) {
		imageLoader.displayImage(taodapeiDanpinInfo.PicUrl, viewHolder.iv_product_img, options);
		viewHolder.tv_product_price.setText(taodapeiDanpinInfo.Price);
		viewHolder.tv_product_title.setText(taodapeiDanpinInfo.Title);
	    }
	}

	class ViewHolder {
	    ImageView iv_product_img;
	    TextView tv_product_title;
	    TextView tv_product_price;
	}

    }
}
