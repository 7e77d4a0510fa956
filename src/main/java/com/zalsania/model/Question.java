/*
 * Holds one question: its text, four choices A to D, and a flag marking whether it has pictures.
 * Each choice has text, an image URL and an int image value. The object is filled through setters
 * and sent between components as a Parcel. writeToParcel and the private Parcel constructor must
 * keep the same order, because the Parcel carries no field names.
 */
package com.zalsania.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Question implements Parcelable{
	public static final String QUESTION_LIST = "question_list";

	private String mQuestionContent; //问题正文
	/**
	 * One int per choice; the value is carried as given and not interpreted here.
	 */
	private int mChoiceImageA, mChoiceImageB, mChoiceImageC, mChoiceImageD;
	private String mChoiceImageURLA, mChoiceImageURLB, mChoiceImageURLC, mChoiceImageURLD;
	private String mChoiceContentA, mChoiceContentB, mChoiceContentC, mChoiceContentD;
	/**
	 * Parcelled as one byte, 1 for true and 0 for false.
	 */
	private boolean mIsPicture; //是否含有图片
	 
	/**
	 * Strings start as null, the image ints as 0 and the flag as false until they are set.
	 */
	public Question() {}
	
	public String getChoiceImageURLA() {
		return mChoiceImageURLA;
	}

	public void setChoiceImageURLA(String choiceImageURLA) {
		mChoiceImageURLA = choiceImageURLA;
	}

	public String getChoiceImageURLB() {
		return mChoiceImageURLB;
	}

	public void setChoiceImageURLB(String choiceImageURLB) {
		mChoiceImageURLB = choiceImageURLB;
	}

	public String getChoiceImageURLC() {
		return mChoiceImageURLC;
	}

	public void setChoiceImageURLC(String choiceImageURLC) {
		mChoiceImageURLC = choiceImageURLC;
	}

	public String getChoiceImageURLD() {
		return mChoiceImageURLD;
	}

	public void setChoiceImageURLD(String choiceImageURLD) {
		mChoiceImageURLD = choiceImageURLD;
	}

	public String getQuestionContent() {
		return mQuestionContent;
	}

	public void setQuestionContent(String questionContent) {
		mQuestionContent = questionContent;
	}

	public String getChoiceContentA() {
		return mChoiceContentA;
	}

	public void setChoiceContentA(String choiceContentA) {
		mChoiceContentA = choiceContentA;
	}

	public String getChoiceContentB() {
		return mChoiceContentB;
	}

	public void setChoiceContentB(String choiceContenB) {
		mChoiceContentB = choiceContenB;
	}

	public String getChoiceContentC() {
		return mChoiceContentC;
	}

	public void setChoiceContentC(String choiceContentC) {
		mChoiceContentC = choiceContentC;
	}

	public String getChoiceContentD() {
		return mChoiceContentD;
	}

	public void setChoiceContentD(String choiceContentD) {
		mChoiceContentD = choiceContentD;
	}

	public int getChoiceImageA() {
		return mChoiceImageA;
	}

	public void setChoiceImageA(int choiceImageA) {
		mChoiceImageA = choiceImageA;
	}

	public int getChoiceImageB() {
		return mChoiceImageB;
	}

	public void setChoiceImageB(int choiceImageB) {
		mChoiceImageB = choiceImageB;
	}

	public int getChoiceImageC() {
		return mChoiceImageC;
	}

	public void setChoiceImageC(int choiceImageC) {
		mChoiceImageC = choiceImageC;
	}

	public int getChoiceImageD() {
		return mChoiceImageD;
	}

	public void setChoiceImageD(int choiceImageD) {
		mChoiceImageD = choiceImageD;
	}

	public boolean getIsPicture() {
		return mIsPicture;
	}

	public void setIsPicture(boolean mIsPicture) {
		this.mIsPicture = mIsPicture;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the question text, then the four choice texts, then the four image URLs, then the
	 * four image ids, then the picture flag as a byte.
	 */
	@Override
	public void writeToParcel(Parcel out, int flag) {
		// writeString accepts null, so unset text fields round-trip as null.
		out.writeString(mQuestionContent);
		out.writeString(mChoiceContentA);
		out.writeString(mChoiceContentB);
		out.writeString(mChoiceContentC);
		out.writeString(mChoiceContentD);
		out.writeString(mChoiceImageURLA);
		out.writeString(mChoiceImageURLB);
		out.writeString(mChoiceImageURLC);
		out.writeString(mChoiceImageURLD);
		out.writeInt(mChoiceImageA);
		out.writeInt(mChoiceImageB);
		out.writeInt(mChoiceImageC);
		out.writeInt(mChoiceImageD);
		out.writeByte((byte) ((mIsPicture)?(1):(0)));
	}

	/**
	 * Parcelable requires this static CREATOR. It rebuilds through the private constructor, and
	 * newArray allocates an array of nulls.
	 */
	public static final Parcelable.Creator<Question> CREATOR = new Parcelable.Creator<Question>() {
		public Question createFromParcel(Parcel in) {
			return new Question(in);
		}
		
		public Question[] newArray(int size) {
			return new Question[size];
		}
	};
	
	/**
	 * Reads must mirror writeToParcel's order. Moving a read within the string group or the int
	 * group would swap field contents with no error, because the types still line up.
	 */
	private Question(Parcel in) {
		mQuestionContent = in.readString();
		mChoiceContentA = in.readString();
		mChoiceContentB = in.readString();
		mChoiceContentC = in.readString();
		mChoiceContentD = in.readString();
		mChoiceImageURLA = in.readString();
		mChoiceImageURLB = in.readString();
		mChoiceImageURLC = in.readString();
		mChoiceImageURLD = in.readString();
		mChoiceImageA = in.readInt();
		mChoiceImageB = in.readInt();
		mChoiceImageC = in.readInt();
		mChoiceImageD = in.readInt();
		// Any byte other than 1 reads as false.
		mIsPicture = in.readByte() == 1;
	}
}
