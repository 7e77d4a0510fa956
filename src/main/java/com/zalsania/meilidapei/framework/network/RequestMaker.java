/*
 * Lazily created singleton that builds a Request for each server action. Each request pairs the
 * action name with the parser for its reply and adds parameters in a fixed order. The methods only
 * build requests; the caller hands the result to an async task to send it. Action and parameter
 * names go out exactly as written here.
 */
package com.zalsania.meilidapei.framework.network;

import com.zalsania.meilidapei.banner.parser.BannerParser;
import com.zalsania.meilidapei.chaorenxiu.parser.ChaorenxiuParser;
import com.zalsania.meilidapei.chaorenxiu.parser.CommentParser;
import com.zalsania.meilidapei.chaorenxiu.parser.DelChaorenxiuParser;
import com.zalsania.meilidapei.chaorenxiu.parser.DelCommentParser;
import com.zalsania.meilidapei.chaorenxiu.parser.PutCommentParser;
import com.zalsania.meilidapei.chaorenxiu.parser.PutShowParser;
import com.zalsania.meilidapei.dapeiceshi.parser.DapeiCeshiParser;
import com.zalsania.meilidapei.login.parser.LoginParser;
import com.zalsania.meilidapei.login.parser.OtherLoginParser;
import com.zalsania.meilidapei.login.parser.RegisterParser;
import com.zalsania.meilidapei.main.parser.ServerVersParser;
import com.zalsania.meilidapei.meilifengqiang.parser.FengqiangCategoryParser;
import com.zalsania.meilidapei.meilifengqiang.parser.FengqiangProductParser;
import com.zalsania.meilidapei.taobaobei.parser.TaobaobeiItemParser;
import com.zalsania.meilidapei.taobaobei.parser.TaobaobeiParser;
import com.zalsania.meilidapei.taodapei.parser.TaodapeiItemParser;
import com.zalsania.meilidapei.taodapei.parser.TaodapeiParser;

/**
 * 生成各接口的请求: 接口名即base_url后的路径, 参数名与方法参数同名
 */
public class RequestMaker {

	/**
	 * Created on the first getInstance call; synchronized on the class, so concurrent first calls
	 * share one instance.
	 */
	private static RequestMaker requestMaker;

	private RequestMaker() {
	}

	/**
	 * Every call returns the same object. It keeps no other fields, so every call site gets
	 * identical behaviour.
	 */
	public static synchronized RequestMaker getInstance() {
		if (requestMaker == null) {
			requestMaker = new RequestMaker();
		}
		return requestMaker;
	}

	/** 搭配测试结果 */
	public Request getGetAnswerListRequest(String rid) {
		return new Request("GetAnswerList", new DapeiCeshiParser()).add("rid", rid);
	}

	/** 美丽疯抢分类 */
	public Request getFengqiangCategoryListRequest() {
		// Has no parameters, so encodeParams returns an empty string and a GET URL ends with a
		// bare '?'.
		return new Request("GetFengqiangCategoryList", new FengqiangCategoryParser());
	}

	/** 美丽疯抢商品, orders: 0最新发布 1即将结束 */
	public Request getFengqiangProductListRequest(String classid, String orders, String page) {
		// Parameters go out in the order classid, orders, page, e.g. classid=3&orders=0&page=1 in
		// the query or the form body.
		return new Request("GetFengqiangProductList", new FengqiangProductParser())
				.add("classid", classid).add("orders", orders).add("page", page);
	}

	/** 广告条 */
	public Request getBannerRequest(String configKey) {
		return new Request("GetBanner", new BannerParser()).add("configKey", configKey);
	}

	/** 搭配列表 */
	public Request getTaodapeiListRequest(String rid, String page) {
		return new Request("GetTaodapeiList", new TaodapeiParser()).add("rid", rid).add("page", page);
	}

	/** 单品列表 */
	public Request getTaobaobeiListRequest(String rid, String page) {
		return new Request("GetTaobaobeiList", new TaobaobeiParser()).add("rid", rid).add("page", page);
	}

	/** 一套搭配 */
	public Request getTaodapeiRequest(String setid) {
		return new Request("GetTaodapei", new TaodapeiItemParser()).add("setid", setid);
	}

	/** 一件单品 */
	public Request getTaobaobeiRequest(String itemtype, String itemid) {
		return new Request("GetTaobaobei", new TaobaobeiItemParser()).add("itemtype", itemtype).add("itemid", itemid);
	}

	/** 注册 */
	public Request getRegUserRequest(String imei, String email, String userName, String password) {
		// A null argument still adds its name; encodeParams then sends it with an empty value,
		// e.g. userName=.
		return new Request("RegUser", new RegisterParser())
				.add("imei", imei).add("email", email).add("userName", userName).add("password", password);
	}

	/** 登录 */
	public Request getLoginRequest(String imei, String email, String password) {
		return new Request("Login", new LoginParser()).add("imei", imei).add("email", email).add("password", password);
	}

	/** 第三方登录, loginType: SINA 或 QQ */
	public Request getOtherLoginRequest(String imei, String loginType, String authId, String userName, String headPic, String sex) {
		// Six parameters in a fixed order; a null headPic or sex is sent as an empty value rather
		// than left out.
		return new Request("OtherLogin", new OtherLoginParser()).add("imei", imei).add("loginType", loginType)
				.add("authId", authId).add("userName", userName).add("headPic", headPic).add("sex", sex);
	}

	/** 服务器版本 */
	public Request getServerVersionRequest(String channelCode) {
		// With one parameter the GET form is base_url/GetServerVersion?channelCode=abc.
		return new Request("GetServerVersion", new ServerVersParser()).add("channelCode", channelCode);
	}

	/** 潮人秀列表, userid 0为所有人 */
	public Request getTrendshowRequest(String userid, String start) {
		return new Request("Trendshow", new ChaorenxiuParser()).add("userid", userid).add("start", start);
	}

	/** 删除秀 */
	public Request getDelshowRequest(String userid, String trendShowId) {
		return new Request("Delshow", new DelChaorenxiuParser()).add("userid", userid).add("trendShowId", trendShowId);
	}

	/** 发表评论 */
	public Request getPutCommentRequest(String content, String userid, String trendShowId) {
		// content is URL-encoded in both query and form bodies, so a space becomes + and non-ASCII
		// text is percent-encoded as UTF-8.
		return new Request("PutComment", new PutCommentParser())
				.add("content", content).add("userid", userid).add("trendShowId", trendShowId);
	}

	/** 评论列表 */
	public Request getCommentlistRequest(String trendShowId) {
		return new Request("Commentlist", new CommentParser()).add("trendShowId", trendShowId);
	}

	/** 删除评论 */
	public Request getDelCommentRequest(String commentId, String trendShowId, String userid) {
		return new Request("DelComment", new DelCommentParser())
				.add("commentId", commentId).add("trendShowId", trendShowId).add("userid", userid);
	}

	/** 发布秀, 图片以setFileMap上传 */
	public Request getPutshowRequest(String content, String userid, String width, String height, String address) {
		// Only text fields are added here. A caller that attaches photos through setFileMap makes
		// HttpRequestAsyncTask send a multipart POST instead of a GET.
		return new Request("Putshow", new PutShowParser()).add("content", content).add("userid", userid)
				.add("width", width).add("height", height).add("address", address);
	}
}
