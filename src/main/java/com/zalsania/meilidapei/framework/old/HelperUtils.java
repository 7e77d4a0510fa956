/*
 * Posts a shop item with its cached picture to Sina or Tencent Weibo on a new background thread.
 * It also holds small helpers for cache file names, toasts and email checks. A share builds the
 * item link from the item's type and id, and finds the picture in PHOTOCACHE_FOLDER through
 * convertUrlToFileName. It then reads the stored token from SharedPreferenceUtils and hands
 * everything to StatusesExec. The result reaches the caller only as an empty message on the
 * caller's Handler, with one of the code constants as its what value.
 */
package com.zalsania.meilidapei.framework.old;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zalsania.util.SharedPreferenceUtils;
import com.weibo.execution.StatusesExec;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HelperUtils {

	/**
	 * Values 10 to 12 belong to the Sina share and 13 to 15 to the Tencent share; the share
	 * threads send the SUCCESS or the EXCEPTION code, one message per share.
	 */
	public static final int SINA_SHARE_SUCCESS = 10;
	public static final int SINA_SHARE_ERROR = 11;
	public static final int SINA_SHARE_EXCEPTION = 12;
	public static final int TENCENT_SHARE_SUCCESS = 13;
	public static final int TENCENT_SHARE_ERROR = 14;
	public static final int TENCENT_SHARE_EXCEPTION = 15;
	
	private static HelperUtils helperUtils;

	/**
	 * Creates the instance lazily on the first call; synchronized so that two threads calling at
	 * once cannot each build one.
	 */
	public static synchronized HelperUtils getInstance() {
		if (helperUtils == null) {
			helperUtils = new HelperUtils();
		}
		return helperUtils;
	}

	/**
	 * Both helpers are shared by every share thread started from this instance, so concurrent
	 * shares use the same objects.
	 */
	private StatusesExec mStatusesExec = new StatusesExec();
	private SharedPreferenceUtils mSharedPreferenceUtils = new SharedPreferenceUtils();
	
	/**
	 * Returns at once; the outcome arrives later on handler. If any step throws, including a null
	 * item or context, SINA_SHARE_EXCEPTION is sent instead of the success code.
	 */
	public void shareToSinaWeibo(final Context context, final Handler handler, final Items item){
		Thread shareThread = new Thread(new Runnable() {			
			@Override
			public void run() {
				try{
					long itemId = item.getItemId();
					String title = item.getTitle();
					String itemtype;
					// Maps the item type to a link path segment: 2 coat, 3 pants, 4 shoes, 5 bag,
					// and every other value, including 1 or negatives, falls to ornament. For
					// example, type 3 with id 42 gives a link ending in pants/42/.
					switch(item.getItemType()){
						case 2: itemtype = "coat"; break;
						case 3: itemtype = "pants"; break;
						case 4: itemtype = "shoes"; break;
						case 5: itemtype = "bag"; break;
						default: itemtype = "ornament"; break;
					}
					String uri = "http://www.shop.example/item/" + itemtype + "/" + itemId + "/";
					// The picture is never downloaded here; it is found only if it was already
					// saved in the photo cache under the same hash-derived name.
					String fileName = convertUrlToFileName(item.getPicUrl());
					String picPath = PathCommonDefines.PHOTOCACHE_FOLDER + File.separator + fileName;
					File picFile = new File(picPath); 
					if(!picFile.exists()){
						final String missingPicPath = picPath;
						// Toast needs a Looper, so it is shown on the main thread
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, "图片" + missingPicPath + "不存在！", Toast.LENGTH_SHORT).show();
							}
						});
						// Clearing the path after the toast lets the post go ahead with a null
						// picture path rather than aborting the share.
						picPath = null;
					}
					String content = "【时尚单品】" + title + "   和GAGA比潮，和春哥比cool！神马欧美风日韩范，@示例店铺 全hold得住！   " + uri;
					// An empty string comes back if no token was ever saved, and the post is still
					// attempted with it.
					String requestToken = mSharedPreferenceUtils.getSinaLastRequestToken(context);
					mStatusesExec.addPictureSinaWeibo(requestToken, content, picPath);
					// Reached only when the post call returns without throwing.
					handler.sendEmptyMessage(SINA_SHARE_SUCCESS);
				}catch (Exception e){
					handler.sendEmptyMessage(SINA_SHARE_EXCEPTION);
				}
			}
		});
		shareThread.start();
	}
	
	/**
	 * Same flow as shareToSinaWeibo, but it posts with the Tencent token, open id and app key and
	 * reports the TENCENT_ codes.
	 */
	public void shareToTencentWeibo(final Context context, final Handler handler, final Items item){
		Thread shareThread = new Thread(new Runnable() {			
			@Override
			public void run() {
				try{
					long itemId = item.getItemId();
					String title = item.getTitle();
					String itemtype;
					switch(item.getItemType()){
						case 2: itemtype = "coat"; break;
						case 3: itemtype = "pants"; break;
						case 4: itemtype = "shoes"; break;
						case 5: itemtype = "bag"; break;
						default: itemtype = "ornament"; break;
					}
					String uri = "http://www.shop.example/item/" + itemtype + "/" + itemId + "/";
					String fileName = convertUrlToFileName(item.getPicUrl());
					String picPath = PathCommonDefines.PHOTOCACHE_FOLDER + File.separator + fileName;
					File picFile = new File(picPath); 
					if(!picFile.exists()){
						final String missingPicPath = picPath;
						// Toast needs a Looper, so it is shown on the main thread
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, "图片" + missingPicPath + "不存在！", Toast.LENGTH_SHORT).show();
							}
						});
						picPath = null;
					}
					String content = "【时尚单品】" + title + "   和GAGA比潮，和春哥比cool！神马欧美风日韩范，@示例店铺 全hold得住！   " + uri;
					String requestToken = mSharedPreferenceUtils.getTencentLastRequestToken(context);
					// Like the token, the open id reads as an empty string when nothing has been
					// stored.
					String openId = mSharedPreferenceUtils.getTencentLastUserID(context);
					String appKey = "YOUR_TENCENT_APP_KEY";
					mStatusesExec.addPictureTencentWeibo(requestToken, openId, appKey, content, picPath);
					handler.sendEmptyMessage(TENCENT_SHARE_SUCCESS);
				}catch (Exception e){
					handler.sendEmptyMessage(TENCENT_SHARE_EXCEPTION);
				}
			}
		});
		shareThread.start();
	}
	
	/**
	 * Builds the name from String.hashCode plus .png, so the same URL always gives the same name,
	 * with a leading minus sign when the hash is negative. Null or blank input returns null.
	 */
	public String convertUrlToFileName(String url){
		//process url convertion
		String fn = null;
		if (url != null && url.trim().length() > 0) {
			fn = String.valueOf(url.hashCode()) + ".png";
		}
		return fn;
	}
	
    /**
     * Toast.makeText needs a thread with a Looper, so call these from the main thread; the share
     * threads post to the main looper instead.
     */
    public void showToast(Context context, String msg) {  
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();  
    }  

    public void showToast(Context context, int msgID) {  
        Toast.makeText(context, msgID, Toast.LENGTH_SHORT).show();  
    }
    
    /**
     * The ^ and $ anchors make find behave as a whole-string match. The local part needs at least
     * two letters or digits, with single separators from the class [-|.] between them. The domain
     * needs one or more dot-ended labels, then two or more letters. A null argument throws
     * NullPointerException from matcher.
     */
    public static boolean emailFormat(String email) {
        boolean tag = true;
        final String pattern1 = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        final Pattern pattern = Pattern.compile(pattern1);
        final Matcher mat = pattern.matcher(email);
        if (!mat.find()) {
            tag = false;
        }
        return tag;
    }
}
