/*
 * Supplies a view pager with one CommonFragment per Items entry. getItem passes the position, that
 * entry and the whole list to newInstance, which packs them into the fragment's argument Bundle.
 * onCreate unpacks the arguments and reads the screen size, and onCreateView shows the entry's
 * picture at full screen through the application's image downloader. Image taps go to a listener
 * held in a static field, so every fragment calls whichever listener was set last. The item list
 * is also static, so constructing a new adapter replaces it for all instances.
 */
package com.zalsania.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsania.activity.MainApplication;
import com.zalsania.activity.R;
import com.zalsania.model.Items;
import com.zalsania.view.FitImageView;

import java.util.ArrayList;

public class ProductDetailFragmentAdapter extends FragmentPagerAdapter {
    private static final String TAG = ProductDetailFragmentAdapter.class.getSimpleName();

    public static final int MAX_COUNT = 2;

    /**
     * Shared by every fragment and adapter instance; it stays null until
     * setOnFragmentItemClickListener is called.
     */
    static OnFragmentItemClickListener mOnItemClickListener = null;

    public static ArrayList<Items> mItemList;

    public final static int SINGLE_LIST_ITEM_PRODUCT = 0; //单品ID

    public final static int SINGLE_LIST_ITEM_SCENE = 1; //情景ID

    public static ProductDetailFragmentAdapter mProductDetailFragmentAdapter = null;

    public ProductDetailFragmentAdapter(FragmentManager fm, ArrayList<Items> list) {
        super(fm);
        this.mItemList = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so getItem is not asked for any position.
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public Fragment getItem(int position) {
        Items items = mItemList.get(position);
        // The fragment receives both its index and the full list; onCreateView looks up its
        // picture by index in that list.
        return CommonFragment.newInstance(position, items, mItemList);
    }

    /**
     * 设置接口
     *
     * @param itemClickListener
     */
    public void setOnFragmentItemClickListener(OnFragmentItemClickListener itemClickListener) {
        mOnItemClickListener = itemClickListener;
    }

    public static class CommonFragment extends Fragment {

        private LayoutInflater mLayoutInflater;

        private int mCurrentPosition = 0;

        private MainApplication mMainApplication = null;

        private Context mContext = null;

        private Items mSingleItem;

        private ArrayList<Items> mSingleItemList = null;

        private Display mDisplay;
        private int mScreenWidth;
        private int mScreenHeight;

        /**
         * 构造方法
         *
         * @param num
         * @param singleComment
         * @param singleCommentList
         * @return
         */
        static CommonFragment newInstance(int num, Items singleComment, ArrayList<Items> singleCommentList) {
            CommonFragment commonFragment = new CommonFragment();
            Bundle args = new Bundle();
            args.putInt("num", num);
            args.putParcelable("singleComment", singleComment);
            args.putParcelableArrayList("singleCommentList", singleCommentList);
            commonFragment.setArguments(args);
            return commonFragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // "num" is the page index written by newInstance; it selects the list entry in
            // onCreateView.
            mCurrentPosition = getArguments() != null ? getArguments().getInt("num") : 0;
            mSingleItem = getArguments().getParcelable("singleComment");
            mSingleItemList = getArguments().getParcelableArrayList("singleCommentList");

            // The hosting activity is used for the inflater, the MainApplication cast and the
            // display size below.
            mContext = getActivity();

            if (mLayoutInflater == null) {
                mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

            if (mMainApplication == null) {
                mMainApplication = (MainApplication) mContext.getApplicationContext();
            }

            // The display size is read once per fragment and later passed to FitImageView as the
            // bounds to fill.
            mDisplay = getActivity().getWindowManager().getDefaultDisplay();
            mScreenWidth = mDisplay.getWidth();
            mScreenHeight = mDisplay.getHeight();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View convertView = mLayoutInflater.inflate(R.layout.product_detail_list_item, null);
            FitImageView fitImageVeiw = (FitImageView) convertView.findViewById(R.id.picshow_imagview);
            // The picture comes from the list entry at mCurrentPosition; a null entry leaves a
            // blank page with no click handler.
            Items tempSingleItems = mSingleItemList.get(mCurrentPosition);
            if (tempSingleItems != null) {
                String url = tempSingleItems.getPicUrl();
                int width = tempSingleItems.getImageWidth();
                int height = tempSingleItems.getImageHeight();

                // 设置图片整个屏幕填满
                fitImageVeiw.setFitWidth(mScreenWidth);
                fitImageVeiw.setFitHeight(mScreenHeight);

                // The stored size is applied only when either side exceeds 50. For example, 40×30
                // is left to the view's own sizing, while 60×20 is passed on.
                if (width > 50 || height > 50) {
                    fitImageVeiw.setImageViewSize(width, height);
                }
                mMainApplication.getImageDownloader().download(url, fitImageVeiw, 0);
                fitImageVeiw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Goes through the static listener, which is null until
                        // setOnFragmentItemClickListener has been called.
                        mOnItemClickListener.onItemClick();
                    }
                });
            }
            return convertView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
        }

        /**
         * Nothing is written to outState, so a recreated fragment rebuilds itself from its
         * argument Bundle only.
         */
        @Override
        public void onSaveInstanceState(Bundle outState) {
            // 不保存状态
        }
    }

    /**
     * Receives image taps without arguments, so the receiver is not told which page was tapped.
     */
    public interface OnFragmentItemClickListener {
        void onItemClick();
    }
}
