/*
 * Presents the sort options in a full-screen popup dropped below an anchor view, and hands the
 * chosen row's index back through a listener. Everything is built in the constructor, so show and
 * close are ready to call. A row tap notifies the listener and then dismisses; a backdrop tap just
 * dismisses.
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
import com.zalsania.meilidapei.meilifengqiang.bean.FengqiangSortInfo;

import java.util.List;

public class MeiliFengqiangSortDialog {
	private Context context;
	private List<FengqiangSortInfo> sortInfos;
	private PopupWindow popupWindow;
	private FengqiangSortOnClickListener fengqiangSortOnClickListener;

	/**
	 * Gets the zero-based index into the sort list given to the constructor, so the caller looks
	 * up the id or name there.
	 */
	public interface FengqiangSortOnClickListener{
		public void onSortClick( int position);
	}
	/**
	 * The listener is called without a null check, so it must be supplied.
	 */
	public MeiliFengqiangSortDialog(Context context ,List<FengqiangSortInfo> sortInfos, FengqiangSortOnClickListener fengqiangSortOnClickListener) {
		super();
		this.context = context;
		this.sortInfos = sortInfos;
		this.fengqiangSortOnClickListener = fengqiangSortOnClickListener;
		create();
	}
	
	private void create() {
		// 1.获取popupWindow界面
		View popupWindowView = View.inflate(context,
				R.layout.meilifengqiang_sort_dialog, null);

		// 2.创建popupWindow
		popupWindow = new PopupWindow(popupWindowView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);

		// 3.设置popupWindow属性
		popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置没有背景的背景颜色

		// With the background set above, outside touches and the back key dismiss the popup; focus
		// is needed to receive that key.
		popupWindow.setOutsideTouchable(true); // 设置可以触摸
		popupWindow.setFocusable(true); // 设置可以获取焦点

		// Fills the screen behind the list, catching taps outside the rows.
		popupWindowView.findViewById(R.id.ll_fengqiang_sort).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				close();
				
			}
		});
		
		ListView lv_fengqiang_sort = (ListView) popupWindowView.findViewById(R.id.lv_fengqiang_sort);
		FengqiangsortListAdapter listAdapter = new FengqiangsortListAdapter();
		lv_fengqiang_sort.setAdapter(listAdapter);
		lv_fengqiang_sort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows appear in list order, so this position indexes sortInfos directly.
				fengqiangSortOnClickListener.onSortClick(position);
				close();
			}
		});
	}

	public void show(View parent) {
		popupWindow.showAsDropDown(parent);
	}

	public void close() {
		// Dismisses only when showing, so extra calls do nothing.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}

	}
	public class FengqiangsortListAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Zero rows for a null list means getView never runs against it.
			return sortInfos != null ? sortInfos.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return sortInfos != null ? sortInfos.get(position):0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A recycled row brings its holder back from the tag; only new rows inflate the layout
			// and look up the text view.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.meilifengqiang_sort_list_item, null);
				viewHolder.tv_fengqiang_sort = (TextView) convertView
						.findViewById(R.id.tv_fengqiang_sort);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			FengqiangSortInfo fengqiangSortInfo = sortInfos.get(position);
			String name = fengqiangSortInfo.name;
			
			viewHolder.tv_fengqiang_sort.setText(name);
			return convertView;
		}
		class ViewHolder {
			private TextView tv_fengqiang_sort;
		}
		
	}
}
