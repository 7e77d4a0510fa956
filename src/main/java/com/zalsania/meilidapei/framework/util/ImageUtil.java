/*
 * Resolves an image Uri to a file system path.
 */
package com.zalsania.meilidapei.framework.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片工具
 */
public class ImageUtil {

	/** 相册返回的Uri对应的文件路径: file:// 直接取路径, content:// 查询MediaStore */
	public static String getUriString(Uri uri, ContentResolver resolver) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		// Any scheme other than file is queried for the DATA column. No row or a null cursor gives
		// null.
		Cursor cursor = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}
}
