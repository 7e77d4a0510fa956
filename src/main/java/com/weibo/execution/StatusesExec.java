/*
 * Sends new posts to two microblog services over HTTP, with one method for each service and each
 * of the text-only and picture variants. Each method builds the endpoint URL and collects form
 * pairs: the access token, then service-specific fields and the content. It hands them to
 * HttpParam with a numeric mode and calls executRequest once. Sina URLs come from SinaWeiboAPI
 * constants, while Tencent URLs are written inline. Results are only logged: no method returns the
 * response or throws on a failed post, and the class keeps no state beyond the log tag.
 */
package com.weibo.execution;

import com.weibo.http.HttpParam;
import com.weibo.model.Response;
import com.weibo.utils.Logger;
import com.weibo.utils.SinaWeiboAPI;
import com.weibo.utils.WeiboHelpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * API之statuses相关接口实现类
 */
public class StatusesExec {

    /**
     * Log tag shared by all four methods; it resolves to "StatusesExec".
     */
    private static final String TAG = StatusesExec.class.getSimpleName();

    /**
     * 发布一条新微博
     * @param token
     * @param statuse
     */
    public void addSinaWeibo(String token, String statuse) {
        // 构造发布微博API
        StringBuilder sb = new StringBuilder();
        sb.append(SinaWeiboAPI.UPLOAD_SERVER_ADDRESS);
        sb.append(SinaWeiboAPI.POST_WEIBO_ADD);
        final String url = sb.toString();

        Logger.d(TAG, "url:" + url);

        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        paramList.add(new BasicNameValuePair("access_token", token));	// 采用OAuth授权方式为必填参数
        // UTF-8 is always supported by Java, so the catch path is not expected to run; if it did,
        // the status pair would be missing and the request would still be sent. A null statuse
        // makes URLEncoder throw NullPointerException before any request is made.
        try {
            // statuse 是URL编码后的，UTF-8的微博内容
            paramList.add(new BasicNameValuePair("status", URLEncoder.encode(statuse, "UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Text-only posts pass 2 as the third argument, while both picture variants pass 6.
        HttpParam httpParam = new HttpParam(url, paramList, 2);
        Response response = httpParam.executRequest();

        // A null response, or any status other than 200, ends the method silently, and the caller
        // gets no signal either way.
        if (response != null) {
            switch (response.getHttpStatusCode()) {
                case 200:
                    String responseJson = response.getJson();
                    Logger.d(TAG, "微博发布成功!" + responseJson);
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * 上传图片并发布一条微博信息
     * @param token
     * @param statuse
     * @param picPath
     */
    public void addPictureSinaWeibo(String token, String statuse, String picPath) {
        // 构造上传并发布微博API
        StringBuilder sb = new StringBuilder();
        sb.append(SinaWeiboAPI.UPLOAD_SERVER_ADDRESS);
        sb.append(SinaWeiboAPI.POST_WEIBO_ADD_PIC);
        final String url = sb.toString();

        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        paramList.add(new BasicNameValuePair("access_token", token));	// 采用OAuth授权方式为必填参数
        try {
            // statuse 是URL编码后的，UTF-8的微博内容
            paramList.add(new BasicNameValuePair("status", URLEncoder.encode(statuse, "UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // picPath is sent as a plain string pair under "pic", without URL encoding.
        paramList.add(new BasicNameValuePair("pic", picPath));			// 要上传的图片名

        HttpParam httpParam = new HttpParam(url, paramList, 6);
        Response response = httpParam.executRequest();

        if (response != null) {
            switch (response.getHttpStatusCode()) {
                case 200:
                    String responseJson = response.getJson();
                    Logger.d(TAG, "微博发布成功!" + responseJson);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 发布一条新微博
     * @param token
     * @param openId openid
     * @param appKey appkey
     * @param statuse
     */
    public void addTencentWeibo(String token, String openId, String appKey, String statuse) {
        // 构造发布微博API
        StringBuilder sb = new StringBuilder();
        sb.append("https://open.t.qq.com/api");
        sb.append("/t/add");
        final String url = sb.toString();

        Logger.d(TAG, "url:" + url);

        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        paramList.add(new BasicNameValuePair("format", "json"));	// 请求返回json数据
        paramList.add(new BasicNameValuePair("access_token", token));	// 采用OAuth授权方式为必填参数
        paramList.add(new BasicNameValuePair("oauth_consumer_key", appKey));
        paramList.add(new BasicNameValuePair("openid", openId));
        try {
            paramList.add(new BasicNameValuePair("clientip",
                    URLEncoder.encode(WeiboHelpUtils.getLocalIpAddress(), "UTF-8")));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // The fixed OAuth version string goes with the token, consumer key and openid on every
        // Tencent request.
        paramList.add(new BasicNameValuePair("oauth_version", "2.a"));

        try {
            // content 是URL编码后的，UTF-8的微博内容
            paramList.add(new BasicNameValuePair("content", URLEncoder.encode(statuse, "UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpParam httpParam = new HttpParam(url, paramList, 2);
        Response response = httpParam.executRequest();

        if (response != null) {
            switch (response.getHttpStatusCode()) {
                case 200:
                    String responseJson = response.getJson();
                    Logger.d(TAG, "微博发布成功!" + responseJson);
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * 上传一张照片并发布一条微博
     * @param token
     * @param openId
     * @param appKey
     * @param statuse
     * @param picPath
     */
    public void addPictureTencentWeibo(String token, String openId, String appKey, String statuse, String picPath) {
        // 构造上传并发布微博API
        StringBuilder sb = new StringBuilder();
        sb.append("https://open.t.qq.com/api");
        sb.append("/t/add_pic");
        final String url = sb.toString();

        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        paramList.add(new BasicNameValuePair("format", "json"));	// 请求返回json数据
        paramList.add(new BasicNameValuePair("access_token", token));	// 采用OAuth授权方式为必填参数
        paramList.add(new BasicNameValuePair("oauth_consumer_key", appKey));
        paramList.add(new BasicNameValuePair("openid", openId));
        // Unlike addTencentWeibo, this method adds clientip and, below, content as given without
        // URLEncoder, so their raw values reach HttpParam.
        paramList.add(new BasicNameValuePair("clientip", WeiboHelpUtils.getLocalIpAddress()));
        paramList.add(new BasicNameValuePair("oauth_version", "2.a"));

        paramList.add(new BasicNameValuePair("content", statuse));

        paramList.add(new BasicNameValuePair("pic", picPath));			// 要上传的图片名

        HttpParam httpParam = new HttpParam(url, paramList, 6);
        Response response = httpParam.executRequest();

        if (response != null) {
            // The JSON body is read before the switch so that the failure branch can log it
            // together with the status code.
            String responseJson = response.getJson();

            switch (response.getHttpStatusCode()) {
                case 200:
                    Logger.d(TAG, "微博发布成功!" + responseJson);
                    break;

                default:
                    // Only this method logs non-200 responses; the other three ignore them.
                    Logger.d(TAG, "微博发布失败!" + responseJson + " 错误代码:" + response.getHttpStatusCode());
                    break;
            }
        }

    }

}
