/*
 * Describes one item as stored in tb_item and passed between components in a Parcel. The constants
 * ITEM_ID through ITEM_IS_FAVOURITE are the table's column names, which DataBaseAdapter uses as
 * cursor and ContentValues keys. Only id, type, title, picture URL, price, link, like count,
 * favourite flag, and image width and height travel through the Parcel. The bitmap, image view,
 * column height and real height stay on the instance and come back as null or 0 after
 * unparcelling.
 */
package com.zalsania.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

public class Items implements Parcelable {

    public static final String ITEMS = "items";
    public static final String ITEM_ID = "item_id";
    public static final String ITEM_TYPE = "item_type";
    public static final String ITEM_TITLE = "item_title";
    public static final String ITEM_PIC_URL = "item_pic_url";
    public static final String ITEM_PRICE = "item_price";
    public static final String ITEM_BUY_URL = "item_buy_url";
    public static final String ITEM_FAVOURITE_NUM = "item_favourite_num";
    public static final String ITEM_IS_FAVOURITE = "is_favourite";
    public static final String ITEM_LIST = "item_list";

    private long mItemId;
    private int mItemType;
    private String mItemTitle;
    private String mItemPicUrl;
    /**
     * Price is held as text even though the tb_item column is declared integer.
     */
    private String mItemPrice;
    private String mItemLink;
    /**
     * Like count, stored in the item_favourite_num column.
     */
    private String mItemLike;
    private Bitmap mItemBitmap;
    /**
     * DataBaseAdapter saves this to is_favourite as 1 or 0.
     */
    private boolean mIsFavourite;

    /**
     * Image width and height are parcelled; the column height and real height declared below are
     * not.
     */
    private int mImageWidth;
    private int mImageHeight;

    /**
     * Runtime view state that is neither parcelled nor saved in the database.
     */
    private ImageView mImageView;
    private long mImageColumnHeight;
    private int mImageRealHeight;


    public ImageView getImageView() {
        return mImageView;
    }

    public void setImageView(ImageView imageView) {
        this.mImageView = imageView;
    }

    public long getImageColumnHeight() {
        return mImageColumnHeight;
    }

    public void setImageColumnHeight(long imageColumnHeight) {
        this.mImageColumnHeight = imageColumnHeight;
    }

    public int getImageRealHeight() {
        return mImageRealHeight;
    }

    public void setImageRealHeight(int imageRealHeight) {
        this.mImageRealHeight = imageRealHeight;
    }

    public int getImageWidth() {
        return mImageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.mImageWidth = imageWidth;
    }

    public int getImageHeight() {
        return mImageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.mImageHeight = imageHeight;
    }

    public boolean getIsFavourite() {
        return mIsFavourite;
    }

    public void setIsFavourite(boolean isFavourite) {
        this.mIsFavourite = isFavourite;
    }

    /**
     * Fields start as null, 0 or false until DataBaseAdapter or a caller sets them.
     */
    public Items() {
    }

    public String getLink() {
        return mItemLink;
    }

    public void setLink(String link) {
        this.mItemLink = link;
    }

    public String getLike() {
        return mItemLike;
    }

    public void setLike(String like) {
        this.mItemLike = like;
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
        // The write order here must match the read order in Items(Parcel) exactly, because a
        // Parcel carries no field names.
        out.writeLong(mItemId);
        out.writeInt(mItemType);
        out.writeString(mItemTitle);
        out.writeString(mItemPicUrl);
        out.writeString(mItemPrice);
        out.writeString(mItemLink);
        out.writeString(mItemLike);
        // The flag is written as a single byte, 1 for true and 0 for false.
        out.writeByte((byte) (mIsFavourite ? 1 : 0));
        out.writeInt(mImageWidth);
        out.writeInt(mImageHeight);
    }

    /**
     * CREATOR is the static field Parcelable looks up to rebuild an Items or an array of them.
     */
    public static final Parcelable.Creator<Items> CREATOR = new Parcelable.Creator<Items>() {
        public Items createFromParcel(Parcel in) {
            return new Items(in);
        }

        public Items[] newArray(int size) {
            return new Items[size];
        }
    };

    private Items(Parcel in) {
        mItemId = in.readLong();
        mItemType = in.readInt();
        mItemTitle = in.readString();
        mItemPicUrl = in.readString();
        mItemPrice = in.readString();
        mItemLink = in.readString();
        mItemLike = in.readString();
        // Any byte other than 1 reads as false.
        mIsFavourite = in.readByte() == 1;
        mImageWidth = in.readInt();
        mImageHeight = in.readInt();
    }
}
