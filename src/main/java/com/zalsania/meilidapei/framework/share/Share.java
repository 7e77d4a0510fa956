/*
 * Shares a picture and text to one of four social platforms through ShareSDK and reports the
 * result back through a Handler. The constructor initialises the SDK with its context before any
 * platform is fetched. share first checks that the local picture file exists. It then fills the
 * share parameters for the destination constant, enables SSO, attaches a listener and starts the
 * share. The caller learns the outcome only as an empty message on the given handler.
 */
package com.zalsania.meilidapei.framework.share;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import java.io.File;
import java.util.HashMap;

/**
 * 分享参数设置的工具类
 */
public class Share {
    private Context context;

    /**
     * Result codes are message what values for the handler, and destinations are a separate set of
     * codes, so SHARE_COMPLETE and SINA both being 0 does not clash.
     */
    public static final int SHARE_COMPLETE = 0;//成功
    public static final int SHARE_ERROR = 1;//失败
    public static final int SINA = 0;
    public static final int QQZONE = 1;
    public static final int WECHATMOMENTS = 2;
    public static final int WECHAT = 3;

    public Share(Context context) {
        ShareSDK.initSDK(context);
        this.context = context;
    }

    public void share(final Handler handler, String picPath, String imageUrl, String content,String uri,int destination) {
        File file = new File(picPath);
        // The existence check runs for every destination, including QZone, which sends its image
        // by URL; when the file is missing, a toast is shown and the handler gets no message.
        if(!file.exists()){
            Toast.makeText(context, "图片" + picPath + "不存在！", Toast.LENGTH_SHORT).show();
        }else {
            Platform.ShareParams sp = new Platform.ShareParams();
            Platform platform = null;
            switch (destination){
                case SINA:
                    //新浪
                    sp.setText(content);
                    sp.setImagePath(picPath);
                    platform = ShareSDK.getPlatform(context, SinaWeibo.NAME);
                    break;
                case QQZONE:
                    sp.setTitle(content);
                    sp.setTitleUrl(uri); // 标题的超链接
                    sp.setText("美丽搭配");
                    sp.setImageUrl(imageUrl);
                    sp.setSite("示例商城");
                    sp.setSiteUrl("http://www.shop.example/");
                    platform = ShareSDK.getPlatform(context, QZone.NAME);
                    break;
                case WECHATMOMENTS:
                    sp.setTitle(content);
                    sp.setImagePath(picPath);
                    sp.setUrl(uri);
                    sp.setShareType(4);
                    //专用于微信朋友圈
                    platform = ShareSDK.getPlatform(context, "WechatMoments");
                    break;
                case WECHAT:
                    sp.setTitle(content);
                    sp.setImagePath(picPath);
                    sp.setUrl(uri);
                    sp.setShareType(4);
                    //微信好友
                    platform = ShareSDK.getPlatform(context, Wechat.NAME);
                    break;
                default:
                    break;
            }
            //SSO 授权设置
            platform.SSOSetting(true);

            // Cancel is reported as SHARE_ERROR, so the handler's what value cannot tell a
            // cancelled share from a failed one; the messages are handled on the handler's own
            // looper thread.
            platform.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    handler.sendEmptyMessage(SHARE_ERROR);
                }

                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                    handler.sendEmptyMessage(SHARE_COMPLETE);
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    handler.sendEmptyMessage(SHARE_ERROR);
                }
            });
            platform.share(sp);
        }
    }
}
