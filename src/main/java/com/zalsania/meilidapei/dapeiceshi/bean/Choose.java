/*
 * Holds one answer option of a question: its number, text, a drawable resource id or an image URL,
 * a type code, a checked flag and one extra string. Every field is read and written through plain
 * getters and setters with no checks. A nested listener interface reports clicks by list position.
 */
package com.zalsania.meilidapei.dapeiceshi.bean;

public class Choose {

	/**
	 * Callback that receives the position of the clicked option; nothing in this class calls it.
	 */
	public interface OnChooseClickListener{
		public void onClick(int position);
	}
	private int mChooseType; // 选择的类型
	private String mChooseNum; // 选项编号
	private String mChooseContent; // 选项内容
	private int mChooseImage; // 选项的图片資源id
	private String mChooseImageURL; // 用作情景选择的图片的URL
	private boolean mIsChecked; // 是否被選中

	private String other;

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public int getChooseType() {
		return mChooseType;
	}

	public void setChooseType(int chooseType) {
		this.mChooseType = chooseType;
	}

	public String getChooseNum() {
		return mChooseNum;
	}

	public void setChooseNum(String chooseNum) {
		this.mChooseNum = chooseNum;
	}

	public String getChooseContent() {
		return mChooseContent;
	}

	public void setChooseContent(String chooseContent) {
		this.mChooseContent = chooseContent;
	}

	public int getChooseImage() {
		return mChooseImage;
	}

	public void setChooseImage(int chooseImage) {
		this.mChooseImage = chooseImage;
	}

	public String getChooseImageURL() {
		return mChooseImageURL;
	}

	public void setChooseImageURL(String chooseImageURL) {
		this.mChooseImageURL = chooseImageURL;
	}

	/**
	 * Returns false until setIsChecked(true) is called, because a new Choose starts with default
	 * field values.
	 */
	public boolean isIsChecked() {
		return mIsChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.mIsChecked = isChecked;
	}

}
