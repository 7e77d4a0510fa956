/*
 * A vertical screen that stacks a top bar over a list layout and fills a radio group with eight
 * fixed categories, whose button ids are the category ids. Checking a category resets the paging
 * state and loads page 1 for that id, replacing the list (mode 0). Scrolling to the end and
 * stopping loads the next page, appended to the list (mode 1). rid, page, isLoadOK and isOver are
 * shared by the check, scroll and network callbacks to stop overlapping requests and to stop
 * asking after an empty page. Tapping a row opens TaodapeiDetailsActivity with that item. The
 * context must be a MainActivity, because every constructor casts it.
 */
package com.zalsania.meilidapei.taodapei;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.framework.log.LogUtil;
import com.zalsania.meilidapei.framework.network.Request;
import com.zalsania.meilidapei.framework.network.RequestMaker;
import com.zalsania.meilidapei.framework.network.WebServiceAsyncTask;
import com.zalsania.meilidapei.main.MainActivity;
import com.zalsania.meilidapei.taodapei.bean.TaodapeiCategoryInfo;
import com.zalsania.meilidapei.taodapei.bean.TaodapeiInfo;
import com.zalsania.meilidapei.taodapei.bean.TaodapeiResponse;

import java.util.ArrayList;
import java.util.List;

public class TaodapeiView extends LinearLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener
{
	public static final String TAG = TaodapeiView.class.getSimpleName();
	private Context context;
	private MainActivity mainActivity;

	// 分类
	private RadioGroup rg_taodapei_classify;
	private ListView lv_taodapei_list;
	private ProgressBar pb_taodapei_loading;

	private List<TaodapeiCategoryInfo> taodapeiCategoryInfos;
	private List<TaodapeiInfo> taodapeiInfos;

	/**
	 * The current category id as a string, sent with each request. It starts at the first
	 * category's id.
	 */
	private String rid = "3";
	private TaodapeiAdapter taodapeiAdapter;
	/**
	 * 1-based page number for the next request within rid.
	 */
	private int page = 1;
	private int firstItemNum = 0;
	/**
	 * One past the last visible row index, set by onScroll and compared with the adapter count to
	 * detect the end of the list.
	 */
	private int lastItemNum = 0;
	/**
	 * True when no request is in flight; getItemListByRID refuses to start while it is false.
	 */
	private boolean isLoadOK = true;
	/**
	 * Set once an append returns no items. After that, further pages for the current category are
	 * not requested.
	 */
	private boolean isOver = false;

	public TaodapeiView(Context context)
	{
		super(context);
		this.context = context;
		mainActivity = (MainActivity) context;
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		onCreate();
	}

	public TaodapeiView(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
		this.context = context;
		mainActivity = (MainActivity) context;
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		onCreate();

	}

	public TaodapeiView(Context context, AttributeSet attributeSet, int defStyle)
	{
		super(context, attributeSet, defStyle);
		this.context = context;
		mainActivity = (MainActivity) context;
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		onCreate();
	}

	/**
	 * Both layouts must be added before initView, because its findViewById calls search this
	 * view's children.
	 */
	private void onCreate()
	{
		View topbarView = View.inflate(context, R.layout.top_bar, null);
		addView(topbarView);

		View taodapeiView = View.inflate(context, R.layout.taodapei, null);
		addView(taodapeiView);

		initView();
		initData();

	}

	private void initView()
	{
		View im_top_bar_fenlei = findViewById(R.id.im_top_bar_fenlei);
		im_top_bar_fenlei.setOnClickListener(this);
		View rl_top_bar_fenlei = findViewById(R.id.rl_top_bar_fenlei);
		rl_top_bar_fenlei.setOnClickListener(this);

		TextView tv_top_bar_title = (TextView) findViewById(R.id.tv_top_bar_title);
		tv_top_bar_title.setText("淘搭配");

		rg_taodapei_classify = (RadioGroup) findViewById(R.id.rg_taodapei_classify);
		rg_taodapei_classify.setOnCheckedChangeListener(this);

		lv_taodapei_list = (ListView) findViewById(R.id.lv_taodapei_list);
		lv_taodapei_list.setOnScrollListener(new ScrollListener());
		lv_taodapei_list.setOnItemClickListener(this);
		pb_taodapei_loading = (ProgressBar) findViewById(R.id.pb_taodapei_loading);

	}

	private void initData()
	{
		taodapeiCategoryInfos = new ArrayList<TaodapeiCategoryInfo>();
		TaodapeiCategoryInfo taodapeiCategoryInfo0 = new TaodapeiCategoryInfo();
		taodapeiCategoryInfo0.id = "3";
		taodapeiCategoryInfo0.name = "甜美";
		taodapeiCategoryInfos.add(taodapeiCategoryInfo0);

		TaodapeiCategoryInfo taodapeiCategoryInfo1 = new TaodapeiCategoryInfo();
		taodapeiCategoryInfo1.id = "4";
		taodapeiCategoryInfo1.name = "优雅";
		taodapeiCategoryInfos.add(taodapeiCategoryInfo1);

		TaodapeiCategoryInfo taodapeiCategoryInfo2 = new TaodapeiCategoryInfo();
		taodapeiCategoryInfo2.id = "5";
		taodapeiCategoryInfo2.name = "中性";
		taodapeiCategoryInfos.add(taodapeiCategoryInfo2);

		TaodapeiCategoryInfo taodapeiCategoryInfo3 = new TaodapeiCategoryInfo();
		taodapeiCategoryInfo3.id = "6";
		taodapeiCategoryInfo3.name = "森女";
		taodapeiCategoryInfos.add(taodapeiCategoryInfo3);

		TaodapeiCategoryInfo taodapeiCategoryInfo4 = new TaodapeiCategoryInfo();
		taodapeiCategoryInfo4.id = "7";
		taodapeiCategoryInfo4.name = "知性";
		taodapeiCategoryInfos.add(taodapeiCategoryInfo4);

		TaodapeiCategoryInfo taodapeiCategoryInfo5 = new TaodapeiCategoryInfo();
		taodapeiCategoryInfo5.id = "8";
		taodapeiCategoryInfo5.name = "女王";
		taodapeiCategoryInfos.add(taodapeiCategoryInfo5);

		TaodapeiCategoryInfo taodapeiCategoryInfo6 = new TaodapeiCategoryInfo();
		taodapeiCategoryInfo6.id = "9";
		taodapeiCategoryInfo6.name = "英伦";
		taodapeiCategoryInfos.add(taodapeiCategoryInfo6);

		TaodapeiCategoryInfo taodapeiCategoryInfo7 = new TaodapeiCategoryInfo();
		taodapeiCategoryInfo7.id = "10";
		taodapeiCategoryInfo7.name = "性感";
		taodapeiCategoryInfos.add(taodapeiCategoryInfo7);

		// Each button's view id is the category id parsed as an int, so onCheckedChanged gets, for
		// example, 4 for the second category.
		for (int i = 0; i < taodapeiCategoryInfos.size(); i++)
		{
			RadioButton rb = (RadioButton) View.inflate(context, R.layout.taodapei_category_radiobutton, null);
			rb.setId(Integer.valueOf(taodapeiCategoryInfos.get(i).id));
			rb.setText(taodapeiCategoryInfos.get(i).name);

			// The first button is checked before it joins the group. RadioGroup.addView then
			// treats it as the checked child and calls onCheckedChanged with id 3, which starts
			// the first load.
			if (i == 0)
			{
				rb.performClick();
			}
			rg_taodapei_classify.addView(rb);
		}

		// 淘搭配
		taodapeiAdapter = new TaodapeiAdapter(context);
		lv_taodapei_list.setAdapter(taodapeiAdapter);

	}

	@Override
	public void onClick(View v)
	{
		// The top-bar icon and its surrounding layout share one handler that sends a broadcast
		// with this action string.
		switch (v.getId())
		{
		case R.id.im_top_bar_fenlei:
		case R.id.rl_top_bar_fenlei:
			Intent intent = new Intent();
			intent.setAction("com.zalsania.ActionScrollBroadcastReceiver");
			context.sendBroadcast(intent);

		default:
			break;
		}

	}

	/**
	 * 点击分类
	 */
	@Override
	public void onCheckedChanged(RadioGroup rg_taodapei_classify, int checkedId)
	{
		// checkedId is a button id and so already a category id; for example 7 becomes rid "7".
		rid = checkedId + "";
		page = 1;
		// isLoadOK is forced true so the new category's request is not blocked by one still in
		// flight for the old category. The old reply is later dropped by the rid check.
		isLoadOK = true;
		isOver = false;
		// Rows from the old category are emptied and the adapter notified before page 1 of the new
		// one is requested.
		if (taodapeiInfos != null)
		{
			taodapeiInfos.clear();
			taodapeiAdapter.notifyDataSetChanged();
		}

		pb_taodapei_loading.setVisibility(View.VISIBLE);
		getItemListByRID(0);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent(context, TaodapeiDetailsActivity.class);
		// 把当前点击的实体类传递过去
		intent.putExtra("taodapeiInfo", taodapeiInfos.get(position));
		context.startActivity(intent);

	}

	public class ScrollListener implements AbsListView.OnScrollListener
	{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			switch (scrollState)
			{
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// The next page is requested only when the adapter has rows, the last visible row
				// is the last row and no request is in flight. For example, first 15 plus 5
				// visible equals a count of 20.
				if (taodapeiAdapter.getCount() > 0)
				{
					if ((lastItemNum == taodapeiAdapter.getCount()) && isLoadOK)
					{
						pb_taodapei_loading.setVisibility(View.VISIBLE);
						// page is raised before the request, and an empty or failed reply lowers it again.
						page += 1;
						getItemListByRID(1);
						// This is set after the call, because getItemListByRID returns early while
						// isLoadOK is false. The callback sets it back to true.
						isLoadOK = false;
					}
				}
				break;

			default:
				break;
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			firstItemNum = firstVisibleItem;
			// This runs on every scroll frame. The check happens in onScrollStateChanged, so a
			// page is requested only once the list comes to rest.
			lastItemNum = firstItemNum + visibleItemCount;
		}
	}

	/**
	 * requestMethod 0 replaces the list with the reply (first page of a category), and 1 appends
	 * it (next page).
	 */
	private void getItemListByRID(final int requestMethod)
	{
		if (!isLoadOK)
		{
			LogUtil.log("重复加载");
			return;
		}

		// An exhausted category hides the spinner and shows a toast instead of sending another
		// request.
		if (isOver)
		{
			pb_taodapei_loading.setVisibility(View.GONE);
			mainActivity.showToast("已经没有商品鸟!");
			return;
		}

		// Captured so the callback can tell whether the category changed while the request was
		// pending.
		final String requestRid = rid;
		Request request = RequestMaker.getInstance().getTaodapeiListRequest(rid, page + "");
		mainActivity.getNetWorkDate(request, new WebServiceAsyncTask.OnCompleteListener<TaodapeiResponse>()
		{
			@Override
			public void onComplete(TaodapeiResponse result)
			{
				// A reply for a category the user has since left is dropped; the new category's
				// request resets the flags and the list.
				if (!requestRid.equals(rid))
				{
					return;
				}
				pb_taodapei_loading.setVisibility(View.GONE);
				// It is cleared on any reply for this category, failed or not, so a failed page can
				// be retried by scrolling again.
				isLoadOK = true;

				if (result != null && result.taodapeiInfos != null)// 请求成功
				{

					switch (requestMethod)
					{
					case 0:
						// The reply's list becomes the shared list itself, so later appends add to
						// it.
						taodapeiInfos = result.taodapeiInfos;

						break;
					case 1:
						if (result.taodapeiInfos.size() > 0)
						{
							taodapeiInfos.addAll(result.taodapeiInfos);
						}
						else
						{
							// An empty page means there are no more items. For example, if page 3
							// comes back empty, page returns to 2 and isOver blocks later
							// requests. It returns before the adapter is notified, because nothing
							// changed.
							mainActivity.showToast("已经没有鸟!");
							page = page - 1;
							isOver = true;
							return;
						}

						break;

					default:
						break;
					}

					// Reached only for a reply with a list. Mode 0 hands over the new list; mode 1
					// passes the same, now longer, list.
					taodapeiAdapter.setTaodapeiInfos(taodapeiInfos);
					taodapeiAdapter.notifyDataSetChanged();

				}
				else if (requestMethod == 1)
				{
					// A failed append puts page back, so the next scroll to the end asks for the
					// same page. A failed first load leaves the list as it was.
					page = page - 1;
				}

			}
		});

	}
}
