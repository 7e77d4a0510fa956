/*
 * A step-by-step quiz: it loads a fixed question list, shows one question at a time with its
 * choices in a grid, and highlights the current question in a row of indicator images. Picking a
 * choice records the answer in mResultHashMap and advances. After the last question,
 * calculationResult scores the answers for 8 styles, stores the winning id and the expert flag in
 * sp, and returns to MainActivity. The back controls step to the previous question, and they close
 * the screen only from the first question.
 */
package com.zalsania.meilidapei.dapeiceshi;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.dapeiceshi.bean.Choose;
import com.zalsania.meilidapei.dapeiceshi.bean.Question;
import com.zalsania.meilidapei.framework.activity.BaseActivity;
import com.zalsania.meilidapei.framework.old.DataUtils;
import com.zalsania.meilidapei.main.MainActivity;
import com.zalsania.meilidapei.main.widget.LeftPanelView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionActivtity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	public static final String TAG = QuestionActivtity.class.getSimpleName();
	
	private TextView tv_question;
	private GridView gv_question_options;
	private LinearLayout ll_question_number; 
	
	private QuestionAdapter questionAdapter;
	
	private List<Question> mQuestionList = null;
	private List<Choose> mChooseList = null;
	
	/**
	 * Maps the question index to the option index, both as strings. A repeated answer overwrites
	 * the older one, and getResult parses both values back to int.
	 */
	private HashMap<String, String> mResultHashMap = new HashMap<String, String>();
	
	/**
	 * Kept within 0..size-1 by nextQuestion and lastQuestion, even when they fail.
	 */
	private int mQuestionIndex = 0;
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.question_activity);
	}
	
	@Override
	public void dealLogicBeforeInitView() {
		
	}
	@Override
	public void initView() {
		findViewById(R.id.im_top_bar_fenlei).setOnClickListener(this);
		findViewById(R.id.rl_top_bar_fenlei).setOnClickListener(this);
		findViewById(R.id.tv_top_bar_function).setOnClickListener(this);
		
		tv_question = (TextView) findViewById(R.id.tv_question);
		gv_question_options = (GridView) findViewById(R.id.gv_question_options);
		gv_question_options.setOnItemClickListener(this);
		ll_question_number = (LinearLayout) findViewById(R.id.ll_question_number);
	}
	
	@Override
	public void dealLogicAfterInitView() {
		
		// The list must not be empty, or initQuestion(0) throws.
		mQuestionList = DataUtils.getQuestionList();
		
		questionAdapter = new QuestionAdapter(this);
		gv_question_options.setAdapter(questionAdapter);
		
		initQuestion(0);
		
	}

	/**
	 * Resets every indicator to _29, then marks the indicator at index with _26. This requires at
	 * least index+1 ImageView children. The adapter is given this question's own Choose list, so
	 * checked flags set in onItemClick show in the grid.
	 */
	private void initQuestion(int index) {
		
		tv_question.setText(mQuestionList.get(index).getQuestionContent());
		mChooseList = mQuestionList.get(index).getChooseList();
		
		for(int i=0; i<ll_question_number.getChildCount(); i++){
			ImageView iv = (ImageView) ll_question_number.getChildAt(i);
			iv.setImageResource(R.drawable._29);
		}
		
		ImageView iv = (ImageView) ll_question_number.getChildAt(index);
		iv.setImageResource(R.drawable._26);
		
		questionAdapter.setChooseInfos(mChooseList);
		questionAdapter.notifyDataSetChanged();
		
	}
	
	/**
	 * Returns true and shows the next question when one exists. Otherwise it clamps the index back
	 * to the last question and returns false. Example: with 8 questions, index 7 becomes 8, which
	 * is not below 8, so it is reset to 7.
	 */
	private boolean nextQuestion(){
		
		boolean isNextQuestion = false;
		
		if(mQuestionList != null && mQuestionList.size() > 0){
			
			mQuestionIndex++;
			
			if(mQuestionIndex < mQuestionList.size()){
				isNextQuestion = true;
				initQuestion(mQuestionIndex);
			}else{
				mQuestionIndex = mQuestionList.size()-1;
			}
		}
		
		return isNextQuestion;
	}
	
	/**
	 * The mirror of nextQuestion: from index 0 it goes to -1, resets to 0 and returns false, which
	 * makes the caller finish.
	 */
	private boolean lastQuestion(){
		
		boolean isLastQuestion = false;
		
		if(mQuestionList != null && mQuestionList.size() > 0){
			mQuestionIndex--;
			
			if(mQuestionIndex > -1){
				isLastQuestion = true;
				initQuestion(mQuestionIndex);
			}else{
				mQuestionIndex = 0;
			}
		}
		
		return isLastQuestion;
	}
	
	/**
	 * For each style i, it sums one digit per answered question: character number option of
	 * SCORE_ARRAY[i][question]. For example, option 2 adds the third character's digit.
	 */
	public int getResult(int length, Map<String, String> map){
		
		// 记录每个型号的分数
		int[] styleArray = new int[length];
		
		// 累加相同型号的分数
		for (int i = 0; i < length; i++) {
			int result = 0; // 记录每个型号的积分
			String[] scoreArray = DataUtils.SCORE_ARRAY[i];
			for (Map.Entry<String, String> entry : map.entrySet()) {
				int question = Integer.parseInt(entry.getKey());
				int option = Integer.parseInt(entry.getValue());
				char c = scoreArray[question].charAt(option);
				String valuse = String.valueOf(c);
				result += Integer.parseInt(valuse);
			}
			styleArray[i] = result;
		}
		
		// 找出拥有最高分数的型号
		int num = 0;
		// Starts at 0 and uses strict >, so ties keep the earlier style, and all-zero scores give
		// style 0. Example: scores [4,7,7,2] give num 1.
		int temp = 0;
		for (int j = 0; j < styleArray.length; j++) {
			if (styleArray[j] > temp) {
				num = j;
				temp = styleArray[j];
			}
		}
		return DataUtils.QUESTION_ARRAY[num];
	}
	
	public void calculationResult(){
		
		// The 8 style rows are fixed here, so SCORE_ARRAY and QUESTION_ARRAY need at least 8
		// entries.
		int rid = getResult(8, mResultHashMap);
		
		// Saved as a string; DapeiCeshiView reads it back with getRid to fetch the result.
		sp.setRid(rid+"");
		//设置为时尚达人状态
		sp.setIsDaren(true);
		//跳转
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("viewIndex", LeftPanelView.SHIHEWODE);
		// CLEAR_TOP brings an existing MainActivity forward and closes the activities above it,
		// this quiz included. viewIndex picks the SHIHEWODE panel.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	@Override
	public void onClickEvent(View v) {
		
		switch(v.getId()){
		case R.id.im_top_bar_fenlei:
		case R.id.rl_top_bar_fenlei:
			
			// Backs up one question; from the first question it leaves the quiz.
			boolean isLastQuestion = lastQuestion();
			if(!isLastQuestion){
				finish();
			}
			break;
		case R.id.tv_top_bar_function:
			// Leaves for MainActivity without scoring or saving anything.
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
	        startActivity(intent);
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Clears every check first, so only the new pick stays checked for this question.
		for (int i = 0; i < mChooseList.size(); i++) {
			Choose choose = mChooseList.get(i);
			choose.setIsChecked(false);
		}
		
		// The fourth question also saves the chosen entry's getOther value as the constellation.
		if(mQuestionIndex == 3){
			Choose c = mQuestionList.get(3).getChooseList().get(position);
			sp.setConstellation(c.getOther());
		}
		
		Choose choose = mChooseList.get(position);
		choose.setIsChecked(true);
		
		// The option is stored modulo 4, so position 5 is recorded as "1". getResult therefore
		// reads at most the first four digits of each score string.
		mResultHashMap.put(mQuestionIndex+"", (position%4)+"");
		
		// On the last question the index stays put, so a later tap there overwrites that answer
		// and scores again.
		boolean isNextQuestion = nextQuestion();
		if(!isNextQuestion){
			calculationResult();
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng page and session tracking, paired with the calls in onPause.
		MobclickAgent.onPageStart( TAG );
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	
}
