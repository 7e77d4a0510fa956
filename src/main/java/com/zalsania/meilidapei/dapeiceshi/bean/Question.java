/*
 * Models one quiz question: its content, whether that content is a picture, a type code and its
 * list of answer options. It implements Parcelable, but writeToParcel stores only the content and
 * the picture flag. A Question rebuilt through CREATOR therefore has type 0 and a null option
 * list.
 */
package com.zalsania.meilidapei.dapeiceshi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Question implements Parcelable {
	
	public static final int GRIDE_TYPE = 0;
	public static final int LINEAR_TYPE = 1;
	
	public static final String QUESTION_LIST = "question_list";
	private int mQuestionType; // 问题类型
	private List<Choose> mChooseList; // 选择列表
	private String mQuestionContent; // 问题内容
	private boolean mIsPicture; // 内容是否是图片
	
	public Question() {
	}
	public int getQuestionType() {
		return mQuestionType;
	}

	public void setQuestionType(int questionType) {
		this.mQuestionType = questionType;
	}

	public List<Choose> getChooseList() {
		return mChooseList;
	}

	public void setChooseList(List<Choose> chooseList) {
		this.mChooseList = chooseList;
	}

	public String getQuestionContent() {
		return mQuestionContent;
	}

	public void setQuestionContent(String questionContent) {
		this.mQuestionContent = questionContent;
	}

	public boolean getIsPicture() {
		return mIsPicture;
	}

	public void setIsPicture(boolean isPicture) {
		this.mIsPicture = isPicture;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in the Parcel constructor: the content string
		// first, then the picture flag as one byte (1 for true, 0 for false).
		dest.writeString(mQuestionContent);
		dest.writeByte((byte) (mIsPicture ? 1 : 0));
	}

	public static final Parcelable.Creator<Question> CREATOR = new Parcelable.Creator<Question>() {

		@Override
		public Question createFromParcel(Parcel source) {
			return new Question(source);
		}

		@Override
		public Question[] newArray(int size) {
			return new Question[size];
		}
	};

	private Question(Parcel in) {
		mQuestionContent = in.readString();
		// Any byte other than 1 reads back as false.
		mIsPicture = in.readByte() == 1;
	}
}
