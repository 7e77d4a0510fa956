/*
 * Supplies the sign picker grid from a list that the owner sets after construction; until that
 * list is set, the grid is empty.
 */
package com.zalsania.meilidapei.constellation;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsania.meilidapei.constellation.bean.ConstellationInfo;

import java.util.List;

/**
 * Grid adapter for the constellation picker; each cell is a TextView showing the item's icon
 * above its name.
 */
public class DialogAdapter extends BaseAdapter {

	private List<ConstellationInfo> constellationInfos;
	private Context context;

	public DialogAdapter(Context context) {
		this.context = context;
	}

	public List<ConstellationInfo> getConstellationInfos() {
		return constellationInfos;
	}

	public void setConstellationInfos(List<ConstellationInfo> constellationInfos) {
		this.constellationInfos = constellationInfos;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows nothing before setConstellationInfos is
		// called.
		return constellationInfos != null ? constellationInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// With no list this returns the Integer 0, not null.
		return constellationInfos != null ? constellationInfos.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply positions, since the entries hold no numeric key.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are assumed to be TextViews made here.
		if (convertView == null) convertView = new TextView(context);

		// Unlike getCount, this reads the list without a null check; it is only reached once
		// getCount has reported items.
		ConstellationInfo constellationInfo = constellationInfos.get(position);

		((TextView) convertView).setGravity(Gravity.CENTER_HORIZONTAL);
		((TextView) convertView).setCompoundDrawablesWithIntrinsicBounds(0, constellationInfo.icon, 0, 0);
		((TextView) convertView).setText(constellationInfo.name);

		return convertView;
	}
}
