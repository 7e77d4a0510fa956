package com.zalsania.meilidapei.dapeiceshi.bean;

/**
 * Filled only by DapeiCeshiParser. Each title/description pair comes from one "property" array
 * entry by index, so a missing entry leaves its fields null.
 */
public class DapeiCeshiInfo {
	public String mTitle;		// 标题
	public String mTitleDesc;	// 标题描述
	public String mFeature;		// 特点
	public String mFeatureDesc;	// 特点描述
	public String mWearingSuggestion;		// 穿衣建议
	public String mWearingSuggestionDesc;	// 穿衣建议描述
	public String mWearingSuggestionURL;	// 穿衣建议图片url
	public String mMakeupSuggestions;		// 妆容建议
	public String mMakeupSuggestionsDesc;	// 妆容建议描述
	public String mHairStyle;		// 发型建议
	public String mHairStyleDesc;	// 发型建议描述
	public String mWithJewelry;		// 佩饰建议
	public String mWithJewelryDesc;	// 佩饰建议描述
	public String mTypicalCharacter;		// 典型性格
	public String mTypicalCharacterDesc;	// 典型性格描述
	public String mTypicalCharacterURL;	// 典型性格图
}
