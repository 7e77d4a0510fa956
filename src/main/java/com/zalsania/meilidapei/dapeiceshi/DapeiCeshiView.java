/*
 * A full-screen vertical panel that shows a style-test result: it stacks a top bar and a content
 * layout, asks the server for the result stored under the saved rid, and fills text and image
 * views with the reply. The constructor builds the image options and then runs onCreate, which
 * inflates both layouts, looks up their children and starts the request. setData runs only from
 * the network callback, after dapeiCeshiInfo has been set. The top-bar controls finish the host
 * activity, and the action button opens QuestionActivtity to take the test.
 */
package com.zalsania.meilidapei.dapeiceshi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.dapeiceshi.bean.DapeiCeshiInfo;
import com.zalsania.meilidapei.dapeiceshi.bean.DapeiCeshiResponse;
import com.zalsania.meilidapei.framework.activity.BaseActivity;
import com.zalsania.meilidapei.framework.network.Request;
import com.zalsania.meilidapei.framework.network.RequestMaker;
import com.zalsania.meilidapei.framework.network.WebServiceAsyncTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 搭配测试
 */
public class DapeiCeshiView extends LinearLayout implements View.OnClickListener{
    private Context context;
    /**
     * The same object as context, cast once; it is used to finish the screen, to run network
     * requests and to read the preferences in sp.
     */
    private BaseActivity activity;
    
    private LinearLayout ll_dapeiceshi;
    private TextView tv_dapeiceshi_type;
    private TextView tv_dapeiceshi_text;
    private TextView tv_dapeiceshi_featurename;
    private TextView tv_dapeiceshi_feature;
    private TextView tv_dapeiceshi_dressedname;
    private TextView tv_dapeiceshi_dressed;
    private ImageView iv_dapeiceshi_dressedimg;
	private TextView tv_dapeiceshi_makeupname;
	private TextView tv_dapeiceshi_makeup;
	private TextView tv_dapeiceshi_hairname;
	private TextView tv_dapeiceshi_hair;
	private TextView tv_dapeiceshi_ornamentsname;
	private TextView tv_dapeiceshi_ornaments;
	private TextView tv_dapeiceshi_personagename;
	private TextView tv_dapeiceshi_personage;
	private ImageView iv_dapeiceshi_personageimg;
	private Button btn_dapeiceshi_action;
	
	/**
	 * Null until a callback delivers a non-null info object; setData dereferences it without
	 * checking.
	 */
	private DapeiCeshiInfo dapeiCeshiInfo;
	
	//图片
	private ImageLoader imageLoader;
	/**
	 * Shared by both displayImage calls; RGB_565 uses 2 bytes per pixel instead of 4 for
	 * ARGB_8888, and resetViewBeforeLoading clears the old image while the new one loads.
	 */
	private DisplayImageOptions options;
    
    /**
     * The context must be a BaseActivity, or the cast below throws ClassCastException.
     */
    public DapeiCeshiView(Context context) {
        super(context);
        this.context = context;
        activity = (BaseActivity) context;
        
        this.setOrientation(VERTICAL);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        
        // displayImage on this shared singleton requires that it was first initialised with a
        // configuration.
        imageLoader = ImageLoader.getInstance();
		// 创建配置过得DisplayImageOption对象
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true) //开启内存缓存
		.cacheOnDisc(true)   //开启sdcard缓存
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED) //设置图片拉伸
		.bitmapConfig(Bitmap.Config.RGB_565)  //设置图片颜色格式
		.resetViewBeforeLoading(true) 
		.build();  
        // Runs last so that imageLoader and options already exist when the request it starts
        // completes.
        onCreate();
    }
    
    private void onCreate() {
        // Inflated with no parent, then added as children in order, so the top bar sits above the
        // content.
        View topBar = View.inflate(context, R.layout.dapeiceshi_top_bar, null);
        addView(topBar);
        View view = View.inflate(context, R.layout.dapeiceshi, null);
        addView(view);
        
        initView();
        initData();
    }

    /**
     * findViewById searches this view's own subtree, so it only works after onCreate has added
     * both layouts.
     */
    private void initView() {
        findViewById(R.id.im_top_bar_fenlei).setOnClickListener(this);
        findViewById(R.id.rl_top_bar_fenlei).setOnClickListener(this);
        
        ll_dapeiceshi = (LinearLayout)findViewById(R.id.ll_dapeiceshi);
        tv_dapeiceshi_type = (TextView)findViewById(R.id.tv_dapeiceshi_type);
        tv_dapeiceshi_text = (TextView)findViewById(R.id.tv_dapeiceshi_text);
        tv_dapeiceshi_featurename = (TextView)findViewById(R.id.tv_dapeiceshi_featurename);
        tv_dapeiceshi_feature = (TextView)findViewById(R.id.tv_dapeiceshi_feature);
        tv_dapeiceshi_dressedname = (TextView)findViewById(R.id.tv_dapeiceshi_dressedname);
        tv_dapeiceshi_dressed = (TextView)findViewById(R.id.tv_dapeiceshi_dressed);
        iv_dapeiceshi_dressedimg = (ImageView)findViewById(R.id.iv_dapeiceshi_dressedimg);
        tv_dapeiceshi_makeupname = (TextView)findViewById(R.id.tv_dapeiceshi_makeupname);
        tv_dapeiceshi_makeup = (TextView)findViewById(R.id.tv_dapeiceshi_makeup);
        tv_dapeiceshi_hairname = (TextView)findViewById(R.id.tv_dapeiceshi_hairname);
        tv_dapeiceshi_hair = (TextView)findViewById(R.id.tv_dapeiceshi_hair);
        tv_dapeiceshi_ornamentsname = (TextView)findViewById(R.id.tv_dapeiceshi_ornamentsname);
        tv_dapeiceshi_ornaments = (TextView)findViewById(R.id.tv_dapeiceshi_ornaments);
        tv_dapeiceshi_personagename = (TextView)findViewById(R.id.tv_dapeiceshi_personagename);
        tv_dapeiceshi_personage = (TextView)findViewById(R.id.tv_dapeiceshi_personage);
        iv_dapeiceshi_personageimg = (ImageView)findViewById(R.id.iv_dapeiceshi_personageimg);
        btn_dapeiceshi_action = (Button)findViewById(R.id.btn_dapeiceshi_action);
        btn_dapeiceshi_action.setOnClickListener(this);
    }

    /**
     * Each call sends a new request, and its callback redraws the fields.
     */
    public void initData() {
        getAnswerList();
        
    }

    /**
     * Copies each title/description pair of the result into its view pair; both image URLs load
     * asynchronously into their ImageViews.
     */
    private void setData() {
        tv_dapeiceshi_type.setText(dapeiCeshiInfo.mTitle);
        tv_dapeiceshi_text.setText(dapeiCeshiInfo.mTitleDesc);
        tv_dapeiceshi_featurename.setText(dapeiCeshiInfo.mFeature);
        tv_dapeiceshi_feature.setText(dapeiCeshiInfo.mFeatureDesc);
        tv_dapeiceshi_dressedname.setText(dapeiCeshiInfo.mWearingSuggestion);
        tv_dapeiceshi_dressed.setText(dapeiCeshiInfo.mWearingSuggestionDesc);
        imageLoader.displayImage(dapeiCeshiInfo.mWearingSuggestionURL, iv_dapeiceshi_dressedimg,options);
        tv_dapeiceshi_makeupname.setText(dapeiCeshiInfo.mMakeupSuggestions);
        tv_dapeiceshi_makeup.setText(dapeiCeshiInfo.mMakeupSuggestionsDesc);
        tv_dapeiceshi_hairname.setText(dapeiCeshiInfo.mHairStyle);
        tv_dapeiceshi_hair.setText(dapeiCeshiInfo.mHairStyleDesc);
        tv_dapeiceshi_ornamentsname.setText(dapeiCeshiInfo.mWithJewelry);
        tv_dapeiceshi_ornaments.setText(dapeiCeshiInfo.mWithJewelryDesc);
        tv_dapeiceshi_personagename.setText(dapeiCeshiInfo.mTypicalCharacter);
        tv_dapeiceshi_personage.setText(dapeiCeshiInfo.mTypicalCharacterDesc);
        imageLoader.displayImage(dapeiCeshiInfo.mTypicalCharacterURL, iv_dapeiceshi_personageimg, options);
    }
    
	@Override
	public void onClick(View v) {
		// Both top-bar ids fall through to the same case, so either one closes the host activity.
		switch (v.getId()) {
		case R.id.rl_top_bar_fenlei:
		case R.id.im_top_bar_fenlei:
			activity.finish();
			break;
		case R.id.btn_dapeiceshi_action:
			// Starts the questionnaire on top of the host activity, which stays open.
			Intent intent = new Intent(context, QuestionActivtity.class);
	        context.startActivity(intent);
			break;
		}
	}

    private void getAnswerList() {
		// The rid saved in preferences selects the result to fetch.
		Request request = RequestMaker.getInstance().getGetAnswerListRequest(activity.sp.getRid());
		activity.getNetWorkDate(request, new WebServiceAsyncTask.OnCompleteListener<DapeiCeshiResponse>() {
			@Override
			public void onComplete(DapeiCeshiResponse result) {
				if(result != null && result.dapeiCeshiInfo != null) {
					dapeiCeshiInfo = result.dapeiCeshiInfo;
					setData();
					// The content container is made visible only here, after every field has been
					// filled.
					ll_dapeiceshi.setVisibility(View.VISIBLE);
					findViewById(R.id.v_dapeiceshi).setVisibility(View.GONE);
				} else {
					// A null response or a missing info object ends the loading; the test can be taken
					// again from the button below.
					findViewById(R.id.v_dapeiceshi).setVisibility(View.GONE);
				}
			}
			
		});
    }
}
