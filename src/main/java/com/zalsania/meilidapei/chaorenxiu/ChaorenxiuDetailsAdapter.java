/*
 * Feeds a list view with comments. Each row shows the commenter's nickname and the comment text,
 * split into a reply-target prefix and a body when the text contains a colon. Tapping a nickname
 * passes that row's comment and the tapped view to the listener set through setOnCommentUser, if
 * one is set. Rows reuse inflated views through a ViewHolder kept in each view's tag.
 */
package com.zalsania.meilidapei.chaorenxiu;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.chaorenxiu.bean.CommentInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ChaorenxiuDetailsAdapter extends BaseAdapter {

	private Context context;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ChaorenxiuDetailsAdapter(Context context) {
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
				.build();
	}

	/**
	 * May stay null; nickname taps are then ignored.
	 */
	private OnCommentUser onCommentUser;

	public OnCommentUser getOnCommentUser() {
		return onCommentUser;
	}

	public void setOnCommentUser(OnCommentUser onCommentUser) {
		this.onCommentUser = onCommentUser;
	}

	private List<CommentInfo> commentInfos;

	public List<CommentInfo> getCommentInfos() {
		return commentInfos;
	}

	/**
	 * Replacing the list does not redraw the rows by itself; the adapter must be told that the
	 * data changed.
	 */
	public void setCommentInfos(List<CommentInfo> commentInfos) {
		this.commentInfos = commentInfos;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is only asked for rows that exist.
		return commentInfos != null ? commentInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return commentInfos != null ? commentInfos.get(position)
				: Integer.valueOf(0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.chaorenxiu_comment_list_item, null);
			viewHolder.iv_chaorenxiu_comment_item_img = (ImageView) convertView
					.findViewById(R.id.iv_chaorenxiu_comment_item_img);
			viewHolder.tv_chaorenxiu_comment_item_nickname = (TextView) convertView
					.findViewById(R.id.tv_chaorenxiu_comment_item_nickname);
			viewHolder.tv_chaorenxiu_comment_item_reply_user = (TextView) convertView
					.findViewById(R.id.tv_chaorenxiu_comment_item_reply_user);
			viewHolder.tv_chaorenxiu_comment_item_title = (TextView) convertView
					.findViewById(R.id.tv_chaorenxiu_comment_item_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final CommentInfo commentInfo = commentInfos.get(position);
		viewHolder.tv_chaorenxiu_comment_item_nickname
				.setText(commentInfo.Nickname);
		// A fresh listener is set on every bind, so a recycled row reports its current comment,
		// captured through the final local, and not the comment it first showed.
		viewHolder.tv_chaorenxiu_comment_item_nickname
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (onCommentUser != null) {
							onCommentUser.onCommentUser(commentInfo, v);
						}
					}
				});

		// Contents must not be null. The ASCII colon is searched first and the full-width colon
		// only when none is found, so an ASCII colon wins even if a full-width one comes earlier.
		int index = commentInfo.Contents.indexOf(":");
		if (index == -1) {
			index = commentInfo.Contents.indexOf("：");
		}
		if (index != -1) {
			// The colon stays with the prefix: "Tom:hi" gives index 3, reply user "Tom:" and body
			// "hi".
			String replyUser = commentInfo.Contents.substring(0, index + 1);
			String reply = commentInfo.Contents.substring(index + 1);
			viewHolder.tv_chaorenxiu_comment_item_reply_user.setText(replyUser);
			viewHolder.tv_chaorenxiu_comment_item_title.setText(reply);
			viewHolder.tv_chaorenxiu_comment_item_reply_user
					.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_chaorenxiu_comment_item_title
					.setText(commentInfo.Contents);
			// Visibility is set in both branches because a recycled row may still show the prefix
			// view from an earlier comment.
			viewHolder.tv_chaorenxiu_comment_item_reply_user
					.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_chaorenxiu_comment_item_img;
		TextView tv_chaorenxiu_comment_item_nickname;
		TextView tv_chaorenxiu_comment_item_reply_user;
		TextView tv_chaorenxiu_comment_item_title;
	}

	public interface OnCommentUser {
		public void onCommentUser(CommentInfo commentInfo, View view);
	}
}
