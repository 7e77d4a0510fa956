/*
 * Holds the app's constant locations: the remote server base addresses, the API path suffixes and
 * the on-device file and folder names. Every API path begins with a slash, so concatenating it
 * onto SERVER_ADDRESS gives a full URL. Several constants share one path value, such as "/stars"
 * or "/products", so the constant's name and not its value tells the calls apart. The local
 * folders all derive from one external-storage root.
 */
package com.zalsania.meilidapei.framework.old;

import android.os.Environment;

public class PathCommonDefines {

	/* ==================== 服务器路径 ==================== */
	/**
	 * 服务器地址
	 */
	public static final String SERVER_ADDRESS = "http://www.app-server.example/star/api/v1";
	/**
	 * This is the host root alone, without the "/star/api/v1" prefix that SERVER_ADDRESS carries.
	 */
	public static final String SERVER_IMAGE_ADDRESS = "http://www.app-server.example";

	/* ==================== API路径 ==================== */
	/**
	 * GET 获取推荐列表
	 */
	public static final String API_GET_STAR_LIST = "/home";
	/**
	 * GET 获取热门MM列表
	 */
	public static final String API_GET_HOT_STAR_LIST = "/stars";
	/**
	 * GET 根据专辑更新时间范围获取专辑列表
	 */
	public static final String API_GET_STAR_SCENE_BY_UPDATE_TIME_RANGE = "/albums";
	/**
	 * GET 获取商品的列表
	 */
	public static final String API_GET_PRODUCT_CATEGORY_LIST = "/products";
	/**
	 * GET 获取推荐MM列表
	 */
	public static final String API_GET_STAR_LIST_BY_STAR_CATEGORY_ID = "/stars";
	/**
	 * GET 根据搜索字样获取MM列表
	 */
	public static final String API_GET_SEARCH_STAR_LIST_BY_STAR_NAME = "/search";

	/**
	 * POST 根据明星ID获取关联专辑列表
	 */
	public static final String API_POST_STAR_SCENE_LIST_BY_STAR_ID = "/stars";
	/**
	 * POST 添加评论
	 */
	public static final String API_POST_COMMENT_ADD = "/products";
	/**
	 * 检测更新
	 */
	public static final String API_GET_CONFIGURE = "/version";
	/**
	 * POST 根据商品ID获取相关评论列表
	 */
	public static final String API_POST_COMMENT_LIST_BY_PRODUCT_ID = "/products";
	/**
	 * GET 获取该用户的明星收藏列表
	 */
	public static final String API_GET_FOLLOWER_STAR_LIST_BY_USER_ID = "/favorites";
	/**
	 * POST 收藏明星
	 */
	public static final String API_POST_FOLLOWER_STAR_ADD = "/stars";
	/**
	 * POST 取消收藏明星
	 */
	public static final String API_POST_FOLLOWER_STAR_DELETE = "/stars";
	/**
	 * POST 注册设备
	 */
	public static final String API_POST_DEV_BASIC = "/common/devices/add";
	/**
	 * POST 添加商品数据
	 */
	public static final String API_POST_PRODUCT_ANALYSIS = "/common/user_behaviors/add";
	/**
	 * POST 新加用户
	 */
	public static final String API_POST_ADD_USER = "/users";
	/**
	 * POST 更新用户信息
	 */
	public static final String API_POST_UPDATE_USER = "/users/%1$s/update";
	/**
	 * POST 用户登录
	 */
	public static final String API_POST_USER_LOGIN = "/users/sign_in";
	/**
	 * This path is the only user-related one not placed under /users.
	 */
	public static final String API_POST_USER_DETAIL_BY_USER_ID = "/profile";
	/**
	 * POST 第三方用户注册接口
	 */
	public static final String API_POST_SNS_USER_LOGIN = "/users/login_sns";
	/**
	 * POST 获取商品图片列表
	 */
	public static final String API_POST_PRODUCT_LIST_BY_PRODUCT_CATEGORY_ID = "/products";
	/**
	 * GET 获取收藏商品列表
	 */
	public static final String API_GET_FAVOURITE_PRODUCT_LIST_BY_USER_ID = "/favorites";
	/**
	 * POST 收藏商品
	 */
	public static final String API_POST_FAVOURITE_PRODUCT_ADD = "/products";
	/**
	 * POST 取消收藏商品
	 */
	public static final String API_POST_FAVOURITE_PRODUCT_DELETE = "/products";
	
	/**
	 * GET 获取推送消息
	 */
	public static final String API_GET_MESSAGE = "/message/%1$s.json";
	/**
	 * POST 根据明星专辑ID获取商品图片列表
	 */
	public static final String API_POST_PRODUCT_LIST_BY_STAR_SCENE_ID = "/photos";
	/**
	 * 根据明星ID获取明星信息
	 */
	public static final String API_POST_STAR_BY_STAR_ID = "/stars";
	/**
	 * 根据商品名字获取相关的商品图片列表
	 */
	public static final String API_POST_SEARCH_PRODUCT_LIST_BY_PRODUCT_NAME = "/search";
	/* ==================== 本地路径 ==================== */

	/**
	 * 程序的配置文件
	 */
	public static final String APP_PREF_FILE = "sssconf";
	/**
	 * This and APP_PREF_FILE are bare file names, not paths under the app folder.
	 */
	public static final String FOTOCACHE_MAPPING_FILE = "fotocache_mapping";

	/**
	 * 程序的目录
	 */
	public static final String APP_FOLDER_ON_SD = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZalsaNia/MeiLiDaPei";

	/**
	 * 缓存目录
	 */
	public static final String PHOTOCACHE_FOLDER = APP_FOLDER_ON_SD + "/photo_cache";
	public static final String MYIMAGES_FOLDER = APP_FOLDER_ON_SD + "/my_images";
	public static final String MY_FAVOURITE_FOLDER = APP_FOLDER_ON_SD + "/my_favourite";
	/**
	 * Unlike its neighbours this is a file path, not a folder: the APK file sits directly in the
	 * app folder.
	 */
	public static final String INSTALL_APK_PATH = APP_FOLDER_ON_SD + "/MeiLiDaPei.apk";
	public static final String USER_AVATAR_FOLDER = APP_FOLDER_ON_SD + "/avatar";

}
