/*
 * Shows a test result inside a two-pane sliding menu, where the result page is the right pane of a
 * MenuHorizontalScrollView and the menu list sits in the content layout behind it. onCreate sets
 * the menu layout as content, builds the result pane in initMenu, binds its widgets in initView,
 * then calls initData. initData reads the stored result id, asks AnswerExec to fetch the matching
 * Answer with mHandler as the callback, and sets the title and which follow-up button shows.
 * mHandler fills the text and image views from the returned Answer, and it hides the loading
 * overlay on both success and failure.
 */
package com.zalsania.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsania.adapter.MenuListAdapter;
import com.zalsania.model.Answer;
import com.zalsania.net.execution.AnswerExec;
import com.zalsania.util.Logger;
import com.zalsania.util.SharedPreferenceUtils;
import com.zalsania.util.SizeCallBackForMenu;
import com.zalsania.view.MenuHorizontalScrollView;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 测试结果显示Activity
 * 
 */
public class ResultActivity extends Activity {

    private static final String TAG = ResultActivity.class.getSimpleName();
    /**
     * Assigned during construction, so it is this activity itself; the listeners and the handler
     * use it wherever a Context is needed.
     */
    private Context mContext = this;

    public static ListView lv = null;
    private TextView mTitleTextView = null;
    private RelativeLayout mLoadingRelativeLayout = null;

    /**
     * Filled lazily in onCreate from the application context; supplies exit() and the image
     * downloader.
     */
    private MainApplication mApplication = null;

    /**
     * Sliding container that holds the transparent placeholder and mRightView, and moves between
     * them through triggerHorizontalAction.
     */
    private MenuHorizontalScrollView mMenuHorizontalScrollView = null;
    /**
     * Inflated from R.layout.welcome and set as the content view, so activity-level findViewById
     * calls such as R.id.mScrollView and R.id.lvMenu search this layout.
     */
    private View mLeftView = null;
    /**
     * Result page inflated in initMenu; every result widget is looked up inside it rather than
     * through the activity's content view.
     */
    private View mRightView = null;
    private LayoutInflater mInflater;
    private Button mAgainTestButton = null;
    private Button mMasterRecommendButton = null;
    /**
     * Width of the default display in pixels, handed to both the scroll view and
     * SizeCallBackForMenu.
     */
    private int mScreenWidth;
    private Display mDisplay;
    private ImageView mRightViewBackground = null;

    private TextView mContentTitleTextView = null;
    private TextView mContentTitleDescTextView = null;
    private TextView mFeatureTextView = null;
    private TextView mFeatureDescTextView = null;
    private TextView mWearingSuggestionTextView = null;
    private TextView mWearingSuggestionDescTextView = null;
    private ImageView mWearingSuggestionImageView = null;
    private TextView mMakeupSuggestionsTextView = null;
    private TextView mMakeupSuggestionsDescTextView = null;
    private TextView mHairStyleTextView = null;
    private TextView mHairStyleDescTextView = null;
    private TextView mWithJewelryTextView = null;
    private TextView mWithJewelryDescTextView = null;
    private TextView mTypicalCharacterTextView = null;
    private TextView mTypicalCharacterDescTextView = null;
    private ImageView mTypicalCharacterImageView = null;
    
    private SharedPreferenceUtils mSharedPreferenceUtils = new SharedPreferenceUtils();
    private AnswerExec mAnswerExec = new AnswerExec();
    /**
     * Set from the "isRun" intent extra, which defaults to false; when the stored result id is
     * non-zero, it decides which of the two follow-up buttons is visible.
     */
    private boolean isRun = false;
    private RelativeLayout mGuideMainMenu ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onError(this);
        mInflater = LayoutInflater.from(this);
        mLeftView = mInflater.inflate(R.layout.welcome, null);
        // Must come before initMenu, because initMenu finds the scroll view through the activity,
        // and that lookup searches the content view.
        setContentView(mLeftView);
        if (mApplication == null) {
            mApplication = (MainApplication) getApplicationContext();
        }
        mDisplay = getWindowManager().getDefaultDisplay();
        mScreenWidth = mDisplay.getWidth();
        // initMenu inflates mRightView, which initView needs, so the two calls cannot be swapped.
        initMenu();
        ListView listView = (ListView) findViewById(R.id.lvMenu);
        // TEST_RESULT tells the shared menu adapter which screen is hosting it.
        MenuListAdapter mMenuListAdapter = new MenuListAdapter(this, MenuListAdapter.TEST_RESULT);
        listView.setAdapter(mMenuListAdapter);
        // Read before initData, which consults it when it picks the buttons.
        isRun = getIntent().getBooleanExtra("isRun", false);
        // initView assigns the loading overlay, the title and both buttons, and initData uses all
        // of them, so initView has to run first.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics agent can time the visit to
        // this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Builds the sliding pane: it inflates the result layout, wires the menu button and the
     * scroll-view callbacks, then hands the children to the scroll view.
     */
    private void initMenu() {
        mRightView = mInflater.inflate(R.layout.result_activity, null);
        mRightViewBackground = (ImageView) mRightView.findViewById(R.id.zhuangtai);

        Button mActionButton = (Button) mRightView.findViewById(R.id.btn_menu);
        mActionButton.setOnClickListener(new View.OnClickListener() {
            // mTitleTextView is only assigned later, in initView, but it is read at click time,
            // after onCreate has finished.
            @Override
            public void onClick(View v) {
                mRightViewBackground.setVisibility(View.VISIBLE);
                mTitleTextView.setVisibility(View.VISIBLE);
                mMenuHorizontalScrollView.triggerHorizontalAction();
            }
        });
        mMenuHorizontalScrollView = (MenuHorizontalScrollView) findViewById(R.id.mScrollView);
        mMenuHorizontalScrollView.setScreenWidth(mScreenWidth);
        mMenuHorizontalScrollView
                .setOnMenuHorizontalScrollViewRightClick(new MenuHorizontalScrollView.OnMenuHorizontalScrollViewRightClick() {
                    @Override
                    public void onClick(boolean isRight) {
                        Logger.d(TAG, "isRight:" + isRight);
                        if (isRight) {
                            mRightViewBackground.setVisibility(View.INVISIBLE);
                            mTitleTextView.setVisibility(View.INVISIBLE);
                        } else {
                            mRightViewBackground.setVisibility(View.VISIBLE);
                            mTitleTextView.setVisibility(View.VISIBLE);
                        }
                    }
                });
        mMenuHorizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
            // ACTION_DOWN restores the background and title; returning false leaves the event to
            // the scroll view's own scrolling.
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mRightViewBackground.setVisibility(View.VISIBLE);
                        mTitleTextView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // A transparent blank view goes ahead of mRightView in the children array, so mRightView
        // is the second child handed to initViews.
        View leftView = new View(this);
        leftView.setBackgroundColor(Color.TRANSPARENT);
        View[] children = new View[] { leftView, mRightView };
        SizeCallBackForMenu sizeCallBackForMenunew = new SizeCallBackForMenu(mActionButton, mScreenWidth);
        mMenuHorizontalScrollView.initViews(children, sizeCallBackForMenunew, mLeftView);
        mMenuHorizontalScrollView.setActionButton(mActionButton);
    }

    /**
     * Gives other classes access to this screen's sliding container.
     */
    public MenuHorizontalScrollView getScrollView() {
        return mMenuHorizontalScrollView;
    }

    /**
     * MenuHorizontalScrollView.menuOut is a static flag shared by every screen that uses the view;
     * when it is set, back exits through the application, and otherwise back toggles the menu.
     */
    public void onBackPressed() {
        if (MenuHorizontalScrollView.menuOut) {
            mApplication.exit(mContext);
        } else {
            mMenuHorizontalScrollView.triggerHorizontalAction();
        }
    }

    /**
     * Shows the loading overlay, then starts the fetch, so the overlay stays visible until
     * mHandler receives a reply.
     */
    public void initData() {
        mLoadingRelativeLayout.setVisibility(View.VISIBLE);
        // A stored id of 0 leads to the same button choice as a fresh start, regardless of isRun.
        int rid = mSharedPreferenceUtils.getRID(mContext);
        // The request is sent before the title switch; its reply arrives later through mHandler.
        mAnswerExec.execGetAnswerList(mHandler, rid);
        // Only ids 1 and 4 to 10 have a title string here; any other id, such as 2, 3 or 0, leaves
        // the title as the layout defines it. For example, rid 7 shows R.string.result7.
        switch (rid) {
            case 1:
                mTitleTextView.setText(R.string.result1);
                break;
            case 4:
                mTitleTextView.setText(R.string.result4);
                break;
            case 5:
                mTitleTextView.setText(R.string.result5);
                break;
            case 6:
                mTitleTextView.setText(R.string.result6);
                break;
            case 7:
                mTitleTextView.setText(R.string.result7);
                break;
            case 8:
                mTitleTextView.setText(R.string.result8);
                break;
            case 9:
                mTitleTextView.setText(R.string.result9);
                break;
            case 10:
                mTitleTextView.setText(R.string.result10);
                break;
            default:
                break;
        }
        // Exactly one button is visible: the recommend button only when rid is non-zero and isRun
        // is true, otherwise the retest button. For example, rid 5 with isRun true shows the
        // recommend button, and rid 0 with isRun true shows the retest button.
        if(0 != rid) {
            if(isRun) {
                mAgainTestButton.setVisibility(View.GONE);
                mMasterRecommendButton.setVisibility(View.VISIBLE);
            } else {
                mAgainTestButton.setVisibility(View.VISIBLE);
                mMasterRecommendButton.setVisibility(View.GONE);
            }
        } else {
            mAgainTestButton.setVisibility(View.VISIBLE);
            mMasterRecommendButton.setVisibility(View.GONE);
        }
    }

    /**
     * Copies fourteen text fields from the Answer into their views and starts two image downloads
     * into the suggestion and character images.
     */
    private void initViewData(Answer answer) {
        mContentTitleTextView.setText(answer.getTitle());
        mContentTitleDescTextView.setText(answer.getTitleDesc());
        mFeatureTextView.setText(answer.getFeature());
        mFeatureDescTextView.setText(answer.getFeatureDesc());
        mWearingSuggestionTextView.setText(answer.getWearingSuggestion());
        mWearingSuggestionDescTextView.setText(answer.getWearingSuggestionDesc());
        mMakeupSuggestionsTextView.setText(answer.getMakeupSuggestions());
        mMakeupSuggestionsDescTextView.setText(answer.getMakeupSuggestionsDesc());
        mHairStyleTextView.setText(answer.getHairStyle());
        mHairStyleDescTextView.setText(answer.getHairStyleDesc());
        mWithJewelryTextView.setText(answer.getWithJewelry());
        mWithJewelryDescTextView.setText(answer.getWithJewelryDesc());
        mTypicalCharacterTextView.setText(answer.getTypicalCharacter());
        mTypicalCharacterDescTextView.setText(answer.getTypicalCharacterDesc());
        mApplication.getImageDownloader().download(answer.getWearingSuggestionURL(), mWearingSuggestionImageView, 0);
        mApplication.getImageDownloader().download(answer.getTypicalCharacterURL(), mTypicalCharacterImageView, 0);
    }
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * UI thread and can touch views directly.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                // what 1 carries the Answer as the "answer" parcelable; a missing bundle or answer
                // leaves the fields empty, yet the overlay is still hidden.
                case 1:
                    Bundle bundle = message.getData();
                    if (null != bundle) {
                        Answer answer = (Answer) bundle.getParcelable("answer");
                        if (null != answer) {
                            initViewData(answer);
                        }
                    }
                    mLoadingRelativeLayout.setVisibility(View.GONE);
                    break;
                // what 2 means the fetch failed: a long toast tells the user, then the overlay is
                // hidden.
                case 2:
                    Toast.makeText(mContext, "测试结果加载失败!请尝试重新测试.", Toast.LENGTH_LONG).show();
                    mLoadingRelativeLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Binds every result widget from mRightView and sets up the first-run guide overlay and the
     * two navigation buttons.
     */
    private void initView() {
        mGuideMainMenu = (RelativeLayout)mRightView.findViewById(R.id.rlGuideMainMenu);
        // The guide overlay shows only while the stored first-setup flag is true; tapping it hides
        // it and stores false, so later launches skip it.
        boolean isFirstSetup = mSharedPreferenceUtils.getIsFirstSetup(mContext);
        if(isFirstSetup) {
            mGuideMainMenu.setVisibility(View.VISIBLE);
            mGuideMainMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mGuideMainMenu.setVisibility(View.GONE);
                    mSharedPreferenceUtils.setIsFirstSetup(mContext , false);
                }
            });
        } else {
            mGuideMainMenu.setVisibility(View.GONE);
        }
        mTitleTextView = (TextView) mRightView.findViewById(R.id.title);
        mContentTitleTextView = (TextView) mRightView.findViewById(R.id.tvTitle);
        mLoadingRelativeLayout = (RelativeLayout) mRightView.findViewById(R.id.rlLoading);
        mContentTitleDescTextView = (TextView) mRightView.findViewById(R.id.tvTitleDesc);
        mFeatureTextView = (TextView) mRightView.findViewById(R.id.tvFeature);
        mFeatureDescTextView = (TextView) mRightView.findViewById(R.id.tvFeatureDesc);
        mWearingSuggestionTextView = (TextView) mRightView.findViewById(R.id.tvWearingSuggestion);
        mWearingSuggestionDescTextView = (TextView) mRightView.findViewById(R.id.tvWearingSuggestionDesc);
        mWearingSuggestionImageView = (ImageView) mRightView.findViewById(R.id.imgWearingSuggestion);
        mMakeupSuggestionsTextView = (TextView) mRightView.findViewById(R.id.tvMakeupSuggestions);
        mMakeupSuggestionsDescTextView = (TextView) mRightView.findViewById(R.id.tvMakeupSuggestionsDesc);
        mHairStyleTextView = (TextView) mRightView.findViewById(R.id.tvHairStyle);
        mHairStyleDescTextView = (TextView) mRightView.findViewById(R.id.tvHairStyleDesc);
        mWithJewelryTextView = (TextView) mRightView.findViewById(R.id.tvWithJewelry);
        mWithJewelryDescTextView = (TextView) mRightView.findViewById(R.id.tvWithJewelryDesc);
        mTypicalCharacterTextView = (TextView) mRightView.findViewById(R.id.tvTypicalCharacter);
        mTypicalCharacterDescTextView = (TextView) mRightView.findViewById(R.id.tvTypicalCharacterDesc);
        mTypicalCharacterImageView = (ImageView) mRightView.findViewById(R.id.imgTypicalCharacter);

        mAgainTestButton = (Button) mRightView.findViewById(R.id.btn_match);
        mMasterRecommendButton = (Button) mRightView.findViewById(R.id.style_collocation);
        // Opens MyCollocationActivity and finishes this screen, so back from there does not return
        // here.
        mMasterRecommendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ResultActivity.this, MyCollocationActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Restarts the questionnaire in QuestionActivity and finishes this screen.
        mAgainTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ResultActivity.this, QuestionActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
