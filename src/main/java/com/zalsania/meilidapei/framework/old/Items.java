/*
 * A mutable model for one list entry, holding its id, type, title, picture URL, price, link, like
 * text, favourite flag and image sizes, plus a Bitmap and an ImageView kept only in memory. The
 * string constants are the key names of the JSON form of an entry. Parcelable support lets an
 * entry cross Android component boundaries, but only the fields written in writeToParcel survive
 * the trip. Every other field comes back with its default value, 0 or null.
 */
package com.zalsania.meilidapei.framework.old;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

public class Items implements Parcelable {

	public static final String ITEM_LIST = "item_list";
	
	public static final String ITEMS = "items";

	/**
	 * items json表现形式的id
	 */
	public static final String ITEM_ID = "item_id";

	/**
	 * items json表现形式的专辑、商品、明星的标题
	 */
	public static final String ITEM_TITLE = "item_title";

	/**
	 * items json表现形式的type字段
	 */
	public static final String ITEM_TYPE = "item_type";

	/**
	 * items json表现形式的pic字段
	 */
	public static final String ITEM_PIC_URL = "item_pic_url";

	/**
	 * items json表现形式的收藏数
	 */
	public static final String ITEM_FAVOURITE_NUM = "item_favourite_num";

	/**
	 * 是否喜欢
	 */
	public static final String ITEM_IS_FAVOURITE = "is_favourite";
	/**
	 * items json表现形式的专辑、商品、明星的价格字段
	 */
	public static final String ITEM_PRICE = "item_price";

	/**
	 * items json表现形式的购买链接字段
	 */
	public static final String ITEM_BUY_URL = "item_buy_url";

	/**
	 * id
	 */
	private long mItemId;

	/**
	 * type 
	 */
	private int mItemType;

	/**
	 * 标题
	 */
	private String mItemTitle;

	/**
	 * 图片地址
	 */
	private String mItemPicUrl;

	/**
	 * 价格
	 */
	private String mItemPrice;
	private String mItemLink;
	private String mItemLike;
	/**
	 * Not parceled, so it is 0 on any copy made by CREATOR.
	 */
	private int mImageRealHeight;
	private int mImageWidth;
	private int mImageHeight;

	public int getImageWidth() {
		return mImageWidth;
	}

	public void setImageWidth(int mImageWidth) {
		this.mImageWidth = mImageWidth;
	}

	public int getImageHeight() {
		return mImageHeight;
	}

	public void setImageHeight(int mImageHeight) {
		this.mImageHeight = mImageHeight;
	}

	public int getImageRealHeight() {
		return mImageRealHeight;
	}

	public void setImageRealHeight(int mImageRealHeight) {
		this.mImageRealHeight = mImageRealHeight;
	}

	/**
	 * Also left out of the parcel, so a parceled copy starts at 0.
	 */
	private long mImageColumnHeight;

	public long getImageColumnHeight() {
		return mImageColumnHeight;
	}

	public void setImageColumnHeight(long mImageColumnHeight) {
		this.mImageColumnHeight = mImageColumnHeight;
	}

	/**
	 * 是否喜欢
	 */
	private boolean mIsFavourite;
	public boolean getIsFavourite() {
		return mIsFavourite;
	}

	public void setIsFavourite(boolean mIsFavourite) {
		this.mIsFavourite = mIsFavourite;
	}

	/**
	 * Kept in memory only, never written to the parcel, so it is null after createFromParcel.
	 */
	private Bitmap mItemBitmap;

	public Items() {
	}

	

	public String getLink() {
		return mItemLink;
	}

	public void setLink(String mItemLink) {
		this.mItemLink = mItemLink;
	}

	public String getLike() {
		return mItemLike;
	}

	public void setLike(String mItemLike) {
		this.mItemLike = mItemLike;
	}

	
	public Bitmap getBitmap() {
		return mItemBitmap;
	}

	
	public void setBitmap(Bitmap bitmap) {
		this.mItemBitmap = bitmap;
	}

	public long getItemId() {
		return mItemId;
	}

	public void setItemId(long itemId) {
		this.mItemId = itemId;
	}

	public int getItemType() {
		return mItemType;
	}

	public void setItemType(int itemType) {
		this.mItemType = itemType;
	}

	public String getTitle() {
		return mItemTitle;
	}

	public void setTitle(String title) {
		this.mItemTitle = title;
	}

	public String getPicUrl() {
		return mItemPicUrl;
	}

	public void setPicUrl(String picUrl) {
		this.mItemPicUrl = picUrl;
	}

	public String getPrice() {
		return mItemPrice;
	}

	public void setPrice(String price) {
		this.mItemPrice = price;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flag) {
		out.writeLong(mItemId);
		out.writeInt(mItemType);
		out.writeString(mItemTitle);
		out.writeString(mItemPicUrl);
		out.writeString(mItemPrice);
		out.writeString(mItemLink);
		out.writeString(mItemLike);
		// The boolean goes out as a single byte, 1 for true and 0 for false; the reader treats
		// only 1 as true.
		out.writeByte((byte) (mIsFavourite ? 1 : 0));
		out.writeInt(mImageWidth);
		out.writeInt(mImageHeight);
	}

	/**
	 * Reads mirror writeToParcel field for field, so a title of "A" and price "9" come back in the
	 * same slots. Fields not read keep their Java defaults.
	 */
	private Items(Parcel in) {
		mItemId = in.readLong();
		mItemType = in.readInt();
		mItemTitle = in.readString();
		mItemPicUrl = in.readString();
		mItemPrice = in.readString();
		mItemLink = in.readString();
		mItemLike = in.readString();
		mIsFavourite = (in.readByte() == 1) ? true : false;
		mImageWidth = in.readInt();
		mImageHeight = in.readInt();
	}

	/**
	 * Android looks up this field by its exact name and type to rebuild entries and arrays of
	 * entries from a Parcel.
	 */
	public static final Parcelable.Creator<Items> CREATOR = new Parcelable.Creator<Items>() {
		public Items createFromParcel(Parcel in) {
			return new Items(in);
		}

		public Items[] newArray(int size) {
			return new Items[size];
		}
	};
	public ImageView getImageView() {
		return mImageView;
	}

	
	public void setImageView(ImageView mImageView) {
		this.mImageView = mImageView;
	}

	/**
	 * Like the bitmap, this view reference is runtime state only and is dropped when the entry is
	 * parceled.
	 */
	private ImageView mImageView;


}
