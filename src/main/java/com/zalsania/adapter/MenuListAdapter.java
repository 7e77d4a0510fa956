/*
 * Builds a fixed seven-row side menu and routes row clicks to screens. init fills one map per row
 * (layout kind, background, icon, text) and marks the row of the hosting screen. getView inflates
 * a top, middle or bottom row layout from the map's "menuLayout" value, binds the map's values,
 * and hooks the row's click to gotoActivity. If the clicked row is the hosting screen,
 * gotoActivity toggles that screen's horizontal scroll view; otherwise it starts the target
 * activity and finishes the current one, while the first two rows first check a stored RID.
 * mPressedId must be 0 to 6, and mContext must be the activity class for that row, because
 * gotoActivity casts it.
 */
package com.zalsania.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsania.activity.AboutActivity;
import com.zalsania.activity.AmoyCollocationActivity;
import com.zalsania.activity.FavouriteMainActivity;
import com.zalsania.activity.MyCollocationActivity;
import com.zalsania.activity.QuestionActivity;
import com.zalsania.activity.R;
import com.zalsania.activity.RecommendAppActivity;
import com.zalsania.activity.ResultActivity;
import com.zalsania.activity.ShareSetActivity;
import com.zalsania.util.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 菜单栏的ListView适配器
 */
public class MenuListAdapter extends BaseAdapter {

    /**
     * Each screen has a pair of constants with the same number: the plain value is compared with
     * mPressedId, and the _BUTTON value is compared with the clicked row position in gotoActivity.
     */
    public static final int TEST_RESULT = 0; //测试结果

    public static final int TEST_RESULT_1_BUTTON = 1; //测试结果

    public static final int TEST_RESULT_BUTTON = 0; //测试结果

    public static final int TEST_RESULT_4_BUTTON = 4; //测试结果

    public static final int TEST_RESULT_5_BUTTON = 5; //测试结果

    public static final int TEST_RESULT_6_BUTTON = 6; //测试结果

    public static final int TEST_RESULT_7_BUTTON = 7; //测试结果

    public static final int TEST_RESULT_8_BUTTON = 8; //测试结果

    public static final int TEST_RESULT_9_BUTTON = 9; //测试结果

    public static final int TEST_RESULT_10_BUTTON = 10; //测试结果

    public static final int MY_COLLOCATION = 1;//我的搭配

    public static final int MY_COLLOCATION_BUTTON = 1; //我的搭配按钮

    public static final int AMOY_COLLOCATION = 2; //淘搭配

    public static final int AMOY_COLLOCATION_BUTTON = 2; //淘搭配按钮

    public static final int FAVOURITE = 3;//我喜欢

    public static final int FAVOURITE_BUTTON = 3; //我喜欢按钮

    public static final int SHARE_SET = 4; //分享设置

    public static final int SHARE_SET_BUTTON = 4; //分享设置按钮

    public static final int APP_RECOMMEND = 5; //精品推选

    public static final int APP_RECOMMEND_BUTTON = 5; //精品推选

    public static final int ABOUT = 6; //关于美丽街

    public static final int ABOUT_BUTTON = 6; //关于美丽街

    /**
     * getCount returns this, and init sizes the row list and flag array with it, so it must match
     * the seven cases (0 to 6) in init.
     */
    private int itemCount = 7;
    /**
     * Row of the screen hosting the menu. init uses it as an array index, and gotoActivity
     * compares it with the clicked row to choose between scrolling the current screen and leaving
     * it.
     */
    private int mPressedId = 0;
    /**
     * Cast to a concrete activity type in gotoActivity when the clicked row equals mPressedId, so
     * it must be that row's activity.
     */
    private Activity mContext;//上下文对象
    private LayoutInflater mLayoutInflater;//布局加载类
    /**
     * One map per row, keyed "menuLayout", "menuBackground", "menuIcon" and "menuText", in row
     * order.
     */
    private List<Map<String, Object>> mItemList;//创建list
    /**
     * One flag per row; after init only the flag at mPressedId is true.
     */
    private boolean[] mIsPressedArray;
    private SharedPreferenceUtils mSharedPreferenceUtils = new SharedPreferenceUtils();

    /**
     * 构造函数
     *
     * @param context
     */
    public MenuListAdapter(Activity context, int pressedId) {
        this.mContext = context;
        this.mPressedId = pressedId;
        // init reads mPressedId and mContext, so it must run after both are assigned.
        init();
    }

    public int getCount() {
        return itemCount;
    }

    /**
     * Returns the position itself as the item, not the row's map.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ListItemsView listItemsView;
        if (convertView == null) {
            listItemsView = new ListItemsView();
            // A fresh row picks its layout from "menuLayout": 0 gives the top layout, 1 the middle
            // one, 2 the bottom one; init gives 0 to row 0, 2 to row 6 and 1 to rows 1 to 5.
            int menuLayout = (Integer) mItemList.get(position).get("menuLayout");
            switch (menuLayout) {
                case 0: {
                    convertView = mLayoutInflater.inflate(R.layout.menu_item_top, null);
                    break;
                }
                case 1: {
                    convertView = mLayoutInflater.inflate(R.layout.menu_item_middle, null);
                    break;
                }
                case 2: {
                    convertView = mLayoutInflater.inflate(R.layout.menu_item_bottom, null);
                    break;
                }
            }

            listItemsView.mBackGroundRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.rlBackground);
            listItemsView.menuIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
            listItemsView.menuText = (TextView) convertView.findViewById(R.id.tvMenuTitle);
            // The holder is kept as the view's tag so recycled rows skip the findViewById lookups.
            convertView.setTag(listItemsView);
        } else {
            listItemsView = (ListItemsView) convertView.getTag();
        }

        // Binding runs for new and recycled views alike, so a reused view always shows the data of
        // the position it now holds.
        listItemsView.mBackGroundRelativeLayout.setBackgroundResource((Integer) mItemList.get(position).get(
                "menuBackground"));
        listItemsView.menuIcon.setBackgroundResource((Integer) mItemList.get(position).get("menuIcon"));
        listItemsView.menuText.setText((String) mItemList.get(position).get("menuText"));

        // A new listener is attached on every bind and captures this call's position, so a
        // recycled view acts for the row it currently displays.
        listItemsView.mBackGroundRelativeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gotoActivity(position);
                notifyDataSetInvalidated();
            }
        });

        return convertView;
    }

    /**
     * position is the row index. For each row, if it matches mPressedId the hosting activity's
     * scroll view runs triggerHorizontalAction and nothing else happens; otherwise the target
     * activity starts, usually with the push_in/push_out transition, and the current one finishes.
     */
    private void gotoActivity(int position) {
        Intent i = new Intent();

        switch (position) {
            case TEST_RESULT_BUTTON:
                if (mPressedId == TEST_RESULT) {
                    ResultActivity resultActivity = (ResultActivity) mContext;
                    resultActivity.getScrollView().triggerHorizontalAction();
                    break;
                }
                // A nonzero RID read through SharedPreferenceUtils opens ResultActivity with the
                // push transition; 0 opens QuestionActivity with the default transition.
                int rid = mSharedPreferenceUtils.getRID(mContext);
                if (rid != 0) {
                    i.setClass(mContext, ResultActivity.class);
                    mContext.startActivity(i);
                    mContext.overridePendingTransition(R.anim.push_in, R.anim.push_out);
                } else {
                    i.setClass(mContext, QuestionActivity.class);
                    mContext.startActivity(i);
                }
                // Runs after either branch, so the current screen closes whether the result or the
                // question screen opened.
                mContext.finish();
                break;
            case MY_COLLOCATION_BUTTON:
                if (mPressedId == MY_COLLOCATION) {
                    MyCollocationActivity myCollocationActivity = (MyCollocationActivity) mContext;
                    myCollocationActivity.getScrollView().triggerHorizontalAction();
                    break;
                }
                // With RID 0 the current activity stays open and the dialog is shown instead; only
                // a nonzero RID opens MyCollocationActivity.
                int rid2 = mSharedPreferenceUtils.getRID(mContext);

                if (rid2 != 0) {
                    i.setClass(mContext, MyCollocationActivity.class);
                    mContext.startActivity(i);
                    mContext.overridePendingTransition(R.anim.push_in, R.anim.push_out);
                    mContext.finish();
                } else {
                    showStyleTestDialog();
                }
                break;
            case AMOY_COLLOCATION_BUTTON:
                if (mPressedId == AMOY_COLLOCATION) {
                    AmoyCollocationActivity mallCollocationActivity = (AmoyCollocationActivity) mContext;
                    mallCollocationActivity.getScrollView().triggerHorizontalAction();
                    break;
                }
                i.setClass(mContext, AmoyCollocationActivity.class);
                mContext.startActivity(i);
                mContext.overridePendingTransition(R.anim.push_in, R.anim.push_out);
                mContext.finish();
                break;
            case FAVOURITE_BUTTON:
                if (mPressedId == FAVOURITE) {
                    FavouriteMainActivity favouriteMainActivity = (FavouriteMainActivity) mContext;
                    favouriteMainActivity.getScrollView().triggerHorizontalAction();
                    break;
                }
                i.setClass(mContext, FavouriteMainActivity.class);
                mContext.startActivity(i);
                mContext.overridePendingTransition(R.anim.push_in, R.anim.push_out);
                mContext.finish();
                break;
            case SHARE_SET_BUTTON:
                if (mPressedId == SHARE_SET) {
                    ShareSetActivity shareSetActivity = (ShareSetActivity) mContext;
                    shareSetActivity.getScrollView().triggerHorizontalAction();
                    break;
                }
                i.setClass(mContext, ShareSetActivity.class);
                mContext.startActivity(i);
                mContext.overridePendingTransition(R.anim.push_in, R.anim.push_out);
                mContext.finish();
                break;
            case APP_RECOMMEND_BUTTON:
                if (mPressedId == APP_RECOMMEND) {
                    RecommendAppActivity recommendAppActivity = (RecommendAppActivity) mContext;
                    recommendAppActivity.getScrollView().triggerHorizontalAction();
                    break;
                }
                i.setClass(mContext, RecommendAppActivity.class);
                mContext.startActivity(i);
                mContext.overridePendingTransition(R.anim.push_in, R.anim.push_out);
                mContext.finish();
                break;
            case ABOUT_BUTTON:
                if (mPressedId == ABOUT) {
                    AboutActivity aboutActivity = (AboutActivity) mContext;
                    aboutActivity.getScrollView().triggerHorizontalAction();
                    break;
                }
                i.setClass(mContext, AboutActivity.class);
                mContext.startActivity(i);
                mContext.overridePendingTransition(R.anim.push_in, R.anim.push_out);
                mContext.finish();
                break;

        }
    }

    /**
     * Clears every flag, then sets the one at position; position must be below itemCount.
     */
    private void changeState(int position) {
        for (int i = 0; i < itemCount; ++i) {
            mIsPressedArray[i] = false;
        }

        mIsPressedArray[position] = true;
    }

    /**
     * The positive button opens QuestionActivity and finishes the current screen. The negative
     * button's handler is empty, so the dialog just closes and the user stays where they are.
     */
    private void showStyleTestDialog() {
        new AlertDialog.Builder(mContext).setTitle("搭配测试").setMessage("亲~，需要测试才能查看“我的搭配”，快快测试吧!")
                .setPositiveButton("马上测试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(mContext, QuestionActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing
                        // QuestionActivity in the task instead of stacking another copy on top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(intent);
                        mContext.finish();

                    }
                }).setNegativeButton("继续逛逛", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * Builds rows 0 to 6 in order, each with a layout kind, background drawable, icon drawable and
     * title, then marks the hosting row. For example, with mPressedId 3 only mIsPressedArray[3]
     * ends up true.
     */
    private void init() {
        mItemList = new ArrayList<Map<String, Object>>();
        mIsPressedArray = new boolean[itemCount];

        for (int i = 0; i < itemCount; ++i) {
            Map<String, Object> map = new HashMap<String, Object>();
            switch (i) {
                case 0:
                    map.put("menuLayout", 0);
                    map.put("menuBackground", R.drawable.choice_top_button_default);
                    map.put("menuIcon", R.drawable.match);
                    map.put("menuText", "测试结果");
                    break;
                case 1:
                    map.put("menuLayout", 1);
                    map.put("menuBackground", R.drawable.choice_middle_button_default);
                    map.put("menuIcon", R.drawable.my_collocation);
                    map.put("menuText", "我的搭配");
                    break;
                case 2:
                    map.put("menuLayout", 1);
                    map.put("menuBackground", R.drawable.choice_middle_button_default);
                    map.put("menuIcon", R.drawable.all_style);
                    map.put("menuText", "淘搭配");
                    break;
                case 3:
                    map.put("menuLayout", 1);
                    map.put("menuBackground", R.drawable.choice_middle_button_default);
                    map.put("menuIcon", R.drawable.my_like);
                    map.put("menuText", "我喜欢");
                    break;
                case 4:
                    map.put("menuLayout", 1);
                    map.put("menuBackground", R.drawable.choice_middle_button_default);
                    map.put("menuIcon", R.drawable.set);
                    map.put("menuText", "分享设置");
                    break;
                case 5:
                    map.put("menuLayout", 1);
                    map.put("menuBackground", R.drawable.choice_middle_button_default);
                    map.put("menuIcon", R.drawable.apply);
                    map.put("menuText", "精品推选");
                    break;
                case 6:
                    map.put("menuLayout", 2);
                    map.put("menuBackground", R.drawable.choice_bottom_button_default);
                    map.put("menuIcon", R.drawable.about);
                    map.put("menuText", "关于美丽街");
                    break;
            }

            mItemList.add(map);
            mIsPressedArray[i] = false;
        }

        // mPressedId outside 0 to 6 throws ArrayIndexOutOfBoundsException here, during
        // construction.
        mIsPressedArray[mPressedId] = true;
        // getView uses this inflater for every fresh row.
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Holds a row's three views and is stored as the row view's tag.
     */
    public final class ListItemsView {
        public RelativeLayout mBackGroundRelativeLayout;
        public ImageView menuIcon;
        public TextView menuText;
    }
}
