/*
 * Shows the category list in a full-screen popup dropped below an anchor view, and reports the
 * tapped row's index to a caller's listener. The constructor builds the popup completely, so show
 * and close work straight away and can be repeated. Tapping a row calls the listener and then
 * dismisses; tapping the backdrop only dismisses.
 */
package com.zalsania.meilidapei.meilifengqiang.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.meilifengqiang.bean.FengqiangCategoryInfo;

import java.util.List;

public class MeiliFengqiangCategoryDialog {
	private Context context;
	private List<FengqiangCategoryInfo> fengqiangCategoryInfos;
	private PopupWindow popupWindow;
	private FengqiangCategoryOnClickListener fengqiangCategoryOnClickListener;

	/**
	 * Receives the zero-based index of the tapped row within the list passed to the constructor.
	 */
	public interface FengqiangCategoryOnClickListener{
		public void onCategoryClick( int position);
	}
	public MeiliFengqiangCategoryDialog(Context context,
			List<FengqiangCategoryInfo> fengqiangCategoryInfos,FengqiangCategoryOnClickListener fengqiangCategoryOnClickListener) {
		super();
		this.context = context;
		this.fengqiangCategoryInfos = fengqiangCategoryInfos;
		this.fengqiangCategoryOnClickListener = fengqiangCategoryOnClickListener;
		create();
	}

	private void create() {
		// 1.获取popupWindow界面
		View popupWindowView = View.inflate(context,
				R.layout.meilifengqiang_category_dialog, null);

		// 2.创建popupWindow
		popupWindow = new PopupWindow(popupWindowView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);

		// 3.设置popupWindow属性
		popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置没有背景的背景颜色

		// PopupWindow dismisses on outside touches and the back key only when a background is set,
		// as above; focusable lets it receive that key.
		popupWindow.setOutsideTouchable(true); // 设置可以触摸
		popupWindow.setFocusable(true); // 设置可以获取焦点

		// The container spans the screen behind the list, so taps beside the rows close the popup.
		popupWindowView.findViewById(R.id.ll_fengqiang_category).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				close();
				
			}
		});
		
		ListView lv_fengqiang_category = (ListView) popupWindowView.findViewById(R.id.lv_fengqiang_category);
		FengqiangCategoryListAdapter listAdapter = new FengqiangCategoryListAdapter();
		lv_fengqiang_category.setAdapter(listAdapter);
		lv_fengqiang_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position counts from zero over the shown list; with a list built by the category
				// parser, position 0 is the prepended all-items entry.
				fengqiangCategoryOnClickListener.onCategoryClick( position);
				close();
			}
		});
	}

	public void show(View parent) {
		popupWindow.showAsDropDown(parent);
	}

	public void close() {
		// Guarded so closing an already hidden popup does nothing.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}

	}
	public class FengqiangCategoryListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list yields zero rows, so getView is never asked for a position in that case.
			return fengqiangCategoryInfos != null ? fengqiangCategoryInfos.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return fengqiangCategoryInfos != null ? fengqiangCategoryInfos.get(position):0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Recycled rows keep their holder in the view tag, so the lookup by id happens only
			// when a row is first inflated.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.meilifengqiang_category_list_item, null);
				viewHolder.tv_fengqiang_category = (TextView) convertView
						.findViewById(R.id.tv_fengqiang_category);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			FengqiangCategoryInfo fengqiangCategoryInfo = fengqiangCategoryInfos.get(position);
			String categoryName = fengqiangCategoryInfo.Class_name;
			
			viewHolder.tv_fengqiang_category.setText(categoryName);
			return convertView;
		}
		class ViewHolder {
			private TextView tv_fengqiang_category;
		}
	}
}
