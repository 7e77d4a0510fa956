/*
 * Runs a multiple-choice quiz: questions from DataUtils are shown one at a time, and a tap on one
 * of the four choice rows records the answer and moves to the next question. After the last
 * question the answers are scored and the user is sent to ResultActivity. mQuestionIndex is shared
 * by the forward and backward paths. Because the choice handlers advance before recording, it also
 * serves as the 1-based key for the answer just given. The Back button and the hardware back key
 * both step to the previous question and leave for AmoyCollocationActivity only from the first
 * one.
 */
package com.zalsania.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsania.model.Question;
import com.zalsania.net.execution.NetWorkUtils;
import com.zalsania.util.DataUtils;
import com.zalsania.util.HelperUtils;
import com.zalsania.util.Logger;
import com.zalsania.util.SharedPreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionActivity extends Activity {

	private static final String TAG = QuestionActivity.class.getSimpleName();
	private Context mContext = this;
	private Button back = null;
	private TextView mQuestionTextView = null; // 问题
	private TextView mQuestionNumTextView = null; // 问题number
	private RelativeLayout mARelativeLayout = null;
	private RelativeLayout mBRelativeLayout = null;
	private RelativeLayout mCRelativeLayout = null;
	private RelativeLayout mDRelativeLayout = null;

	private ImageView mAImageView;
	private ImageView mBImageView;
	private ImageView mCImageView;
	private ImageView mDImageView;

	private TextView mATextView;
	private TextView mBTextView;
	private TextView mCTextView;
	private TextView mDTextView;

	/**
	 * Zero-based position of the question on screen, kept between 0 and the list size; it equals
	 * the size only after the last answer has been given.
	 */
	private int mQuestionIndex; // 题目序列号

	/**
	 * Set once nextQuestion finds no further question; calculationResult then treats the answer it
	 * is recording as the final one and runs the scoring.
	 */
	private boolean flag = false; // 标识最后一道题
	private DataUtils mDataUtils = new DataUtils();
	private NetWorkUtils mNetWorkUtils = new NetWorkUtils();
	private HelperUtils mHelperUtils = new HelperUtils();
	private SharedPreferenceUtils mSharedPreferenceUtils = new SharedPreferenceUtils();

	private List<Question> mQuestionList = null;
	/**
	 * Maps the 1-based question number to the chosen option 1 to 4, both as decimal strings;
	 * answering a question again after stepping back overwrites its earlier entry, so each
	 * question counts once.
	 */
	private HashMap<String, String> mResultHashMap = new HashMap<String, String>();

	// 服务器接收操作信息的结果
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes 1 and 2 only produce a debug log line; any other code is ignored.
			switch (msg.what) {
			case 1:
				Logger.d(TAG, "服务器接收APK操作信息成功!");
				break;
			case 2:
				Logger.d(TAG, "服务器接收APK操作信息失败!");
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		// The title feature has to be requested before setContentView, and initView must run
		// before initData because initQuestion writes into the views that initView looks up.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.question_activity);
		initView();
		initData();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		back = (Button) findViewById(R.id.btn_back);
		mQuestionTextView = (TextView) findViewById(R.id.tvQeustion);
		mQuestionNumTextView = (TextView) findViewById(R.id.tvQeustionNum);
		mARelativeLayout = (RelativeLayout) findViewById(R.id.rlA);
		mBRelativeLayout = (RelativeLayout) findViewById(R.id.rlB);
		mCRelativeLayout = (RelativeLayout) findViewById(R.id.rlC);
		mDRelativeLayout = (RelativeLayout) findViewById(R.id.rlD);

		mAImageView = (ImageView) findViewById(R.id.imgA);
		mBImageView = (ImageView) findViewById(R.id.imgB);
		mCImageView = (ImageView) findViewById(R.id.imgC);
		mDImageView = (ImageView) findViewById(R.id.imgD);

		mATextView = (TextView) findViewById(R.id.tvA);
		mBTextView = (TextView) findViewById(R.id.tvB);
		mCTextView = (TextView) findViewById(R.id.tvC);
		mDTextView = (TextView) findViewById(R.id.tvD);

		// 返回按钮
		back.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same behaviour as the hardware back key in onKeyDown: go back one question, or
				// leave the quiz only when already on the first one.
				boolean isLastQuestion = lastQuestion();
				if (!isLastQuestion) {
					onBackPressed();
				}
			}
		});

		mARelativeLayout.setOnClickListener(new RelativeLayout.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index is advanced before the answer is recorded, so answering the question
				// shown as 1/N moves mQuestionIndex from 0 to 1 and stores the answer under key
				// "1", the 1-based number getResult expects.
				boolean isNextQuestion = nextQuestion();
				if (!isNextQuestion) {
					flag = true;
				}
				calculationResult(mQuestionIndex, 1);
			}
		});

		mBRelativeLayout.setOnClickListener(new RelativeLayout.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same flow as option A, recording choice 2.
				boolean isNextQuestion = nextQuestion();
				if (!isNextQuestion) {
					flag = true;
				}
				calculationResult(mQuestionIndex, 2);
			}
		});

		mCRelativeLayout.setOnClickListener(new RelativeLayout.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same flow as option A, recording choice 3.
				boolean isNextQuestion = nextQuestion();
				if (!isNextQuestion) {
					flag = true;
				}
				calculationResult(mQuestionIndex, 3);
			}
		});

		mDRelativeLayout.setOnClickListener(new RelativeLayout.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same flow as option A, recording choice 4.
				boolean isNextQuestion = nextQuestion();
				if (!isNextQuestion) {
					flag = true;
				}
				calculationResult(mQuestionIndex, 4);
			}
		});
	}

	private void initData() {
		mQuestionList = mDataUtils.getQuestionList();
		initQuestion(0);
	}

	// 上一题
	private boolean lastQuestion() {
		boolean isLastQuestion = false;
		if (mQuestionList != null && mQuestionList.size() > 0) {
			// From index 2 this shows index 1 and returns true; from index 0 it resets to 0 and
			// returns false, which the callers take as the signal to leave the quiz.
			mQuestionIndex--; // 计算前一题的索引
			if (mQuestionIndex > -1) {
				isLastQuestion = true;
				initQuestion(mQuestionIndex);
			} else {
				mQuestionIndex = 0;
			}
		}
		return isLastQuestion;
	}

	// 下一题
	private boolean nextQuestion() {
		boolean isNextQuestion = false;
		// A null or empty list leaves the index untouched and returns false.
		if (mQuestionList != null && mQuestionList.size() > 0) {
			mQuestionIndex++; //计算下一题的索引
			// With 10 questions, answering the one at index 9 makes the index 10, so nothing new
			// is shown and false tells the caller to set flag.
			if (mQuestionIndex < mQuestionList.size()) {
				isNextQuestion = true;
				initQuestion(mQuestionIndex);
			} else {
				mQuestionIndex = mQuestionList.size(); // 最后一题的答案记在它自己的题号下
			}
		}
		return isNextQuestion;
	}

	/**
	 * 初始化
	 */
	private void initQuestion(int i) {
		// A null entry leaves the previous question's text and images on screen.
		Question question = mQuestionList.get(i);
		if (question != null) {
			mQuestionTextView.setText(question.getQuestionContent());
			// The counter shows the 1-based position, e.g. index 2 of 10 gives "3/10"; option
			// images are set only for picture questions and hidden with GONE otherwise so the rows
			// shrink to text.
			mQuestionNumTextView.setText(new StringBuilder()
					.append(i + 1).append("/")
					.append(mQuestionList.size()).toString());
			mATextView.setText(question.getChoiceContentA());
			mBTextView.setText(question.getChoiceContentB());
			mCTextView.setText(question.getChoiceContentC());
			mDTextView.setText(question.getChoiceContentD());
			if (question.getIsPicture()) { // 带有图片
				mAImageView.setVisibility(View.VISIBLE);
				mBImageView.setVisibility(View.VISIBLE);
				mCImageView.setVisibility(View.VISIBLE);
				mDImageView.setVisibility(View.VISIBLE);
				mAImageView.setImageResource(question.getChoiceImageA());
				mBImageView.setImageResource(question.getChoiceImageB());
				mCImageView.setImageResource(question.getChoiceImageC());
				mDImageView.setImageResource(question.getChoiceImageD());
			} else { // 问题不带图片
				mAImageView.setVisibility(View.GONE);
				mBImageView.setVisibility(View.GONE);
				mCImageView.setVisibility(View.GONE);
				mDImageView.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Records one answer and, when flag marks it as the final one, scores the whole map, saves the
	 * result id, sends it with the device IMEI through execWriteLog and replaces this screen with
	 * ResultActivity.
	 */
	public void calculationResult(int questionIndex, int choiceAnswer) {
		// 包括问题序号，问题答案
		mResultHashMap.put(new StringBuilder().append(questionIndex).toString(),
				new StringBuilder().append(choiceAnswer).toString());
		// flag为true表示最后一题
		if (flag) {
			// 8 is the number of score profiles getResult compares, so DataUtils.SCORE_ARRAY and
			// DataUtils.QUESTION_ARRAY need at least that many entries.
			int rid = getResult(8, mResultHashMap);
			Log.i(TAG, "rid:" + rid);
			mSharedPreferenceUtils.setRID(mContext, rid);
			// 获取手机的IMEI号
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String IMEI = tm.getDeviceId();
			String logDesc = "用户测试的结果是:" + rid;
			mNetWorkUtils.execWriteLog(null, rid, logDesc, IMEI);
			Intent intent = new Intent(mContext, ResultActivity.class);
			// With CLEAR_TOP, if a ResultActivity is already in the task, the activities above it
			// are closed instead of a new one being stacked on them.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("isRun", true);
			startActivity(intent);
			// 强制finish这个Activity，防止用户点击返回
			finish();
		}
	}

	/**
	 * Leaves the quiz for AmoyCollocationActivity rather than returning to whatever started it;
	 * answers recorded so far are dropped with this activity.
	 */
	public void onBackPressed() {
		Intent intent = new Intent(mContext,
				AmoyCollocationActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
		return;
	}

	/**
	 * 计算结果
	 * 
	 * @param count
	 * @param map
	 * @return
	 */
	public int getResult(int count, Map<String, String> map) {
		// Each SCORE_ARRAY row holds, per question, a string of single-digit scores indexed by
		// option, so answer "3" -> "2" adds row[2].charAt(1) read as a digit; arr[i] is profile
		// i's total over all recorded answers.
		int[] arr = new int[count]; // 人
		for (int i = 0; i < count; i++) {
			String[] allRs = DataUtils.SCORE_ARRAY[i]; // 第1-?个人的所有选项QuestionData
			int result = 0;
			for (Map.Entry<String, String> selection : map.entrySet()) {
				// 第?题的选择
				int select = Integer.parseInt(selection.getValue());
				// 第?个人的第?题的分值QuestionData
				char ch = allRs[Integer.parseInt(selection.getKey()) - 1]
						.charAt(select - 1);
				String re = String.valueOf(ch);
				result += Integer.parseInt(re); // 该人所有该人的所有选项对应的总分
			}
			arr[i] = result;
		}

		// Only a strictly higher total replaces the leader, so ties go to the lower profile index
		// and all-zero totals give profile 0; e.g. totals 3, 7, 7, 2 pick index 1.
		int num = 0; // 存放最高分的人
		int temp = 0; // 存放最高分的分
		for (int i = 0; i < arr.length; i++) {
			if (arr[i] > temp) {
				num = i;
				temp = arr[i];
			}
		}
		return DataUtils.QUESTION_ARRAY[num]; // 测试结果
	}

	/**
	 * Returning true consumes the back key, so the system's own back handling never runs here;
	 * other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			boolean isLastQuestion = lastQuestion();
			if (!isLastQuestion) {
				onBackPressed();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
