/*
 * Holds sixteen strings: a title and a title description, plus feature, wearing suggestion,
 * makeup, hair style, jewelry and typical character entries, each with a description. Wearing
 * suggestion and typical character also have a URL. Values are set one at a time through setters
 * and passed between components as a Parcel. writeToParcel and the private Parcel constructor must
 * handle the fields in the same order.
 */
package com.zalsania.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Answer implements Parcelable{
	public static final String ANSWER = "answer";
	
	/**
	 * Each main entry below has a matching Desc field, and the wearing suggestion and typical
	 * character entries also have a URL field.
	 */
	private String mTitle;				//标题
	private String mFeature;			//特征
	private String mFeatureDesc;
	private String mWearingSuggestion;	//穿衣搭配
	private String mWearingSuggestionDesc;
	private String mWearingSuggestionURL;
	private String mMakeupSuggestions;	//化妆建议
	private String mMakeupSuggestionsDesc;
	private String mHairStyle;			//适合的发型
	private String mHairStyleDesc;
	private String mWithJewelry;		//相伴饰品
	private String mWithJewelryDesc;
	private String mTypicalCharacter;	//典型角色
	private String mTypicalCharacterDesc;
	private String mTypicalCharacterURL;
	/**
	 * Declared last, but parcelled second, right after mTitle.
	 */
	private String mTitleDesc;
	
	/**
	 * Every field stays null until its setter runs, and null strings pass through the Parcel as
	 * null.
	 */
	public Answer() {}
	
	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getTitleDesc() {
		return mTitleDesc;
	}

	public void setTitleDesc(String titleDesc) {
		mTitleDesc = titleDesc;
	}

	public String getFeature() {
		return mFeature;
	}

	public void setFeature(String feature) {
		mFeature = feature;
	}

	public String getFeatureDesc() {
		return mFeatureDesc;
	}

	public void setFeatureDesc(String featureDesc) {
		mFeatureDesc = featureDesc;
	}

	public String getWearingSuggestion() {
		return mWearingSuggestion;
	}

	public void setWearingSuggestion(String wearingSuggestion) {
		mWearingSuggestion = wearingSuggestion;
	}

	public String getWearingSuggestionDesc() {
		return mWearingSuggestionDesc;
	}

	public void setWearingSuggestionDesc(String wearingSuggestionDesc) {
		mWearingSuggestionDesc = wearingSuggestionDesc;
	}

	public String getWearingSuggestionURL() {
		return mWearingSuggestionURL;
	}

	public void setWearingSuggestionURL(String wearingSuggestionURL) {
		mWearingSuggestionURL = wearingSuggestionURL;
	}

	public String getMakeupSuggestions() {
		return mMakeupSuggestions;
	}

	public void setMakeupSuggestions(String makeupSuggestions) {
		mMakeupSuggestions = makeupSuggestions;
	}

	public String getMakeupSuggestionsDesc() {
		return mMakeupSuggestionsDesc;
	}

	public void setMakeupSuggestionsDesc(String makeupSuggestionsDesc) {
		mMakeupSuggestionsDesc = makeupSuggestionsDesc;
	}

	public String getHairStyle() {
		return mHairStyle;
	}

	public void setHairStyle(String hairStyle) {
		mHairStyle = hairStyle;
	}

	public String getHairStyleDesc() {
		return mHairStyleDesc;
	}

	public void setHairStyleDesc(String hairStyleDesc) {
		mHairStyleDesc = hairStyleDesc;
	}

	public String getWithJewelry() {
		return mWithJewelry;
	}

	public void setWithJewelry(String withJewelry) {
		mWithJewelry = withJewelry;
	}

	public String getWithJewelryDesc() {
		return mWithJewelryDesc;
	}

	public void setWithJewelryDesc(String withJewelryDesc) {
		mWithJewelryDesc = withJewelryDesc;
	}

	public String getTypicalCharacter() {
		return mTypicalCharacter;
	}

	public void setTypicalCharacter(String typicalCharacter) {
		mTypicalCharacter = typicalCharacter;
	}

	public String getTypicalCharacterDesc() {
		return mTypicalCharacterDesc;
	}

	public void setTypicalCharacterDesc(String typicalCharacterDesc) {
		mTypicalCharacterDesc = typicalCharacterDesc;
	}

	public String getTypicalCharacterURL() {
		return mTypicalCharacterURL;
	}

	public void setTypicalCharacterURL(String typicalCharacterURL) {
		mTypicalCharacterURL = typicalCharacterURL;
	}

	@Override
	public int describeContents() {
		// 0 means the parcelled data holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// All sixteen values are strings. A write out of step with the reads in Answer(Parcel)
		// would therefore not fail, but would silently put text into the wrong field.
		out.writeString(mTitle);
		out.writeString(mTitleDesc);
		out.writeString(mFeature);
		out.writeString(mFeatureDesc);
		out.writeString(mWearingSuggestion);
		out.writeString(mWearingSuggestionDesc);
		out.writeString(mWearingSuggestionURL);
		out.writeString(mMakeupSuggestions);
		out.writeString(mMakeupSuggestionsDesc);
		out.writeString(mHairStyle);
		out.writeString(mHairStyleDesc);
		out.writeString(mWithJewelry);
		out.writeString(mWithJewelryDesc);
		out.writeString(mTypicalCharacter);
		out.writeString(mTypicalCharacterDesc);
		out.writeString(mTypicalCharacterURL);
	}
	
	/**
	 * Parcelable requires this static CREATOR. createFromParcel hands off to the private
	 * constructor, and newArray only allocates an array of nulls.
	 */
	public static final Parcelable.Creator<Answer> CREATOR = new Parcelable.Creator<Answer>() {
		public Answer createFromParcel(Parcel in) {
			return new Answer(in);
		}
		public Answer[] newArray(int size) {
			return new Answer[size];
		}
	};
	
	/**
	 * Reads follow exactly the order writeToParcel writes: title, title description, feature, then
	 * each suggestion with its description and, where present, its URL.
	 */
	private Answer(Parcel in) {
		mTitle = in.readString();
		mTitleDesc = in.readString();
		mFeature = in.readString();
		mFeatureDesc = in.readString();
		mWearingSuggestion = in.readString();
		mWearingSuggestionDesc = in.readString();
		mWearingSuggestionURL = in.readString();
		mMakeupSuggestions = in.readString();
		mMakeupSuggestionsDesc = in.readString();
		mHairStyle = in.readString();
		mHairStyleDesc = in.readString();
		mWithJewelry = in.readString();
		mWithJewelryDesc = in.readString();
		mTypicalCharacter = in.readString();
		mTypicalCharacterDesc = in.readString();
		mTypicalCharacterURL = in.readString();
	}
}
