/*
 * Stretches the image view to the full screen width whenever a non-null bitmap is set, and scales
 * the height by the same factor so the bitmap keeps its aspect ratio. The constructors store the
 * screen size, setImageBitmap records the bitmap's size, and fitScreen turns both into new layout
 * params.
 */
package com.zalsania.meilidapei.framework.old;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class CustomImageView extends ImageView {

    private static final String TAG = CustomImageView.class.getSimpleName();

    private int mActualHeight;

    private int mActualWidth;

    private int mBitmapOriginalHeight;

    private int mBitmapOriginalWidth;

    private float mFitScreenScale;

    private int mFitWidth;

    private int mFitHeight;

    // 屏幕宽度像素.
    private int mScreenWidth;

    // 屏幕高度像素.
    private int mScreenHeight;

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScreenWidth = ScreenUtil.getScreenWidthPix(context);
        mScreenHeight = ScreenUtil.getScreenHeightPix(context);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScreenWidth = ScreenUtil.getScreenWidthPix(context);
        mScreenHeight = ScreenUtil.getScreenHeightPix(context);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // fitScreen reads these two fields, so they are set before it runs. Null clears the image
        // and keeps the size.
        if (bitmap != null) {
            mBitmapOriginalHeight = bitmap.getHeight();
            mBitmapOriginalWidth = bitmap.getWidth();
            fitScreen();
        }

        super.setImageBitmap(bitmap);
    }

    /**
     * 手机自适应图片.
     */
    private void fitScreen() {
        mActualWidth = mScreenWidth;
        // The float cast matters: with int division, a 1080-pixel screen and a 720-pixel bitmap
        // give 1, not 1.5. With 1.5, a bitmap 960 pixels tall becomes 1440 high, and the int cast
        // truncates any fraction.
        float scale = (float) mActualWidth / mBitmapOriginalWidth;
        mActualHeight = (int) (mBitmapOriginalHeight * scale);

        // The view must already have layout params here, or the write to width below throws on
        // null.
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = mActualWidth;
        lp.height = mActualHeight;
        setLayoutParams(lp);
    }

}
