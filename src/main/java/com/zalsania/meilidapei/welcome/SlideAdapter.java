/*
 * Pager adapter for a fixed six-page welcome slideshow. Pages 0 to 4 are plain views with a full
 * background image. Page 5 inflates a layout whose two TextViews pass their taps to the registered
 * Into listener.
 */
package com.zalsania.meilidapei.welcome;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsania.activity.R;

public class SlideAdapter extends PagerAdapter {

	private Context context;

	
	
	/**
	 * Listener for last-page taps; while it is null, taps are ignored.
	 */
	private Into into;
	

	interface Into {
		void onClick(TextView textView);
	}

	public Into getInto() {
		return into;
	}

	public void setInto(Into into) {
		this.into = into;
	}

	public SlideAdapter(Context context) {
		this.context = context;

	}

	@Override
	public int getCount() {

		// Fixed at six, matching positions 0 to 5 handled in instantiateItem.
		return 6;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {

		// instantiateItem returns the View itself as the page key, so an identity comparison is
		// enough.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = new View(context);
		switch (position) {
		case 0:
			view.setBackgroundResource(R.drawable._01);
			break;
		case 1:
			view.setBackgroundResource(R.drawable._02);
			break;
		case 2:
			view.setBackgroundResource(R.drawable._03);
			break;
		case 3:
			view.setBackgroundResource(R.drawable._04);
			break;
		case 4:
			view.setBackgroundResource(R.drawable._05);
			break;
		case 5:
			// Replaces the plain view created above; the TextViews are final so the anonymous
			// listeners can hand them to Into.
			view = View.inflate(context, R.layout.slide5, null);
			final TextView tv_slide_guangguang = (TextView) view.findViewById(R.id.tv_slide_guangguang);
			tv_slide_guangguang.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (into!=null) {
						into.onClick(tv_slide_guangguang);
					}
					
				}
			});
			
			final TextView tv_slide_ceshi = (TextView) view.findViewById(R.id.tv_slide_ceshi);
			tv_slide_ceshi.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (into!=null) {
						into.onClick(tv_slide_ceshi);
					}
					
				}
			});
			

			break;
		}

		((ViewPager) container).addView(view, 0);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same View that instantiateItem added, since the key object is that View.
		container.removeView((View) object);

	}

}
