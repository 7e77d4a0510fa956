/*
 * GridView that measures to the full height of all its rows, for use inside a ScrollView.
 */
package com.zalsania.meilidapei.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 在ScrollView中展开全部高度的GridView
 */
public class CoordinateGridView extends GridView {

	public CoordinateGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting by 2 keeps the size within MeasureSpec's 30 size bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
