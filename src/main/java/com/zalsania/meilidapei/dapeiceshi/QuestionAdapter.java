/*
 * A grid adapter that draws each Choose as an image with a title and gives checked entries the
 * anniun background. The caller supplies the list through setChooseInfos and must call
 * notifyDataSetChanged; the count is 0 until then. A touch listener on each row highlights its
 * title on press and restores the previously pressed title to anniu, tracked in one field shared
 * by all rows.
 */
package com.zalsania.meilidapei.dapeiceshi;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.dapeiceshi.bean.Choose;

import java.util.List;

public class QuestionAdapter extends BaseAdapter {

	/** 上下文对象 */
	private Context context;
	private List<Choose> chooseInfos;
	/**
	 * The last pressed title across all rows; it is not cleared when the list changes.
	 */
	private View mPressedTitleView = null;
	
	
	public QuestionAdapter(Context context){
		this.context = context;
	}
	
	public List<Choose> getChooseInfos() {
		return chooseInfos;
	}

	public void setChooseInfos(List<Choose> chooseInfos) {
		this.chooseInfos = chooseInfos;
	}

	@Override
	public int getCount() {
		return chooseInfos != null ? chooseInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns Integer 0 when no list is set.
		return chooseInfos != null ? chooseInfos.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		final Choose chooose = chooseInfos.get(position);
		
		// A fresh view is inflated on every call and the recycled one is ignored, so unchecked
		// rows show the layout's default background.
		view = View.inflate(context, R.layout.question_item, null);
		ImageView iv_question_item_img = (ImageView) view.findViewById(R.id.iv_question_item_img);
		final TextView tv_question_item_title = (TextView) view.findViewById(R.id.tv_question_item_title);
		
		if(chooose != null){
			iv_question_item_img.setImageResource(chooose.getChooseImage());
			
			if(chooose.isIsChecked()){
				tv_question_item_title.setBackgroundResource(R.drawable.anniun);
			} 
			tv_question_item_title.setText(chooose.getChooseContent());
			
			view.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						
						// 还原上一次按下项的背景
						if (mPressedTitleView != null) {
							mPressedTitleView.setBackgroundResource(R.drawable.anniu);
						}
						tv_question_item_title.setBackgroundResource(R.drawable.anniun);
						mPressedTitleView = tv_question_item_title;
						
						break;
					
					}
					// Returning false leaves the touch unconsumed, so the GridView still delivers
					// the item click.
					return false;
				}
			});
		}
		
		return view;
	}

}
