/*
 * Shows a bitmap scaled by one factor so that its width matches a preset fit width, and holds an
 * Items object plus row and column indices. setFitWidth must be called before setImageBitmap,
 * because the override reads the bitmap's size and rebuilds the image matrix from the stored fit
 * width at once. recycle clears the image through the same override, so the last scale stays in
 * place.
 */
package com.zalsania.meilidapei.framework.old;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class PhotoWallImageView extends ImageView {

    private static final String TAG = PhotoWallImageView.class.getSimpleName();
    public static final int FIT_HEIGHT = 100;

    @SuppressWarnings("unused")
    private Context mContext = null;

    private float mFitScreenScale;
    // 图片数据
    private int mBitmapOriginalWidth;
    private int mBitmapOriginalHeight;
    private int mFitWidth;
    private int mFitHeight;
    // 布局索引
    private int mRowIndex;
    private int mColumnIndex;

    // 界面数据
    private Items mItem;

    public PhotoWallImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public PhotoWallImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    public Items getItem() {
        return mItem;
    }

    public void setItem(Items item) {
        this.mItem = item;
    }

    /**
     * Overwrites width and height on the existing layout params, so the view must already have
     * params, for example from its parent; otherwise getLayoutParams returns null and this throws.
     */
    public void setImageViewSize(int width, int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        lp.width = width;
        setLayoutParams(lp);
    }

    public void recycle() {
        setImageBitmap(null);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // The drawable is set first, so the view shows the new bitmap; a null or recycled bitmap
        // skips the size capture and keeps the previous dimensions and scale.
        super.setImageBitmap(bitmap);

        if (bitmap != null && !bitmap.isRecycled()) {
            mBitmapOriginalHeight = bitmap.getHeight();
            mBitmapOriginalWidth = bitmap.getWidth();

            arithmeticFitScreenScale();
        }
    }


    public int getColumnIndex() {
        return mColumnIndex;
    }

    public void setColumnIndex(int columnIndex) {
        this.mColumnIndex = columnIndex;
    }

    public int getRowIndex() {
        return mRowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.mRowIndex = rowIndex;
    }

    public void setFitWidth(int fitWidth) {
        this.mFitWidth = fitWidth;
    }


    /**
     * 按适配宽度计算缩放比例并设置图片矩阵
     */
    private void arithmeticFitScreenScale() {
        Matrix matrix = getImageMatrix();
        // The width ratio is used on both axes, which keeps the aspect ratio: a 600x800 bitmap
        // with fit width 300 gives 0.5 and draws at 300x400. ImageView applies this matrix only
        // when its scale type is MATRIX.
        mFitScreenScale = (float) mFitWidth / (float) mBitmapOriginalWidth;
        float fitScreenScaleHeight = mFitScreenScale * mBitmapOriginalHeight;
        matrix.setScale(mFitScreenScale, mFitScreenScale);
        setImageMatrix(matrix);
    }

}
