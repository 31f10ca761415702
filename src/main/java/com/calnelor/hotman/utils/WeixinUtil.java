/*
 * Shares content to WeChat chats or Moments through the WeChat SDK, using one IWXAPI created on
 * first use. sendToWeiXin first calls checkWeiXin, which shows a toast and aborts when WeChat is
 * missing or too old for Moments. It then registers the app id and builds the message. A
 * FunScriptStruc gives a webpage message; otherwise the local image becomes an image message. The
 * method adds a PNG thumbnail made from the local image when that file decodes. Finally it picks
 * the chat or Moments scene from shareType and sends the request.
 */
package com.calnelor.hotman.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.calnelor.hotman.R;
import com.calnelor.hotman.entities.FunScriptStruc;

import java.io.ByteArrayOutputStream;

/**
 * 微信管理类
 */ 
public class WeixinUtil {

	private static final String TAG = "WeixinUtil";
	
    private static final String APP_ID = "YOUR_WEIXIN_APP_ID";
    
    private static final int TIMELINE_SUPPORTED_VERSION = 553779201;
    
    private static IWXAPI iWXAPI;
    
    private static final int THUMB_SIZE = 120;
    
    public static final int TO_PENGYOUQUAN = 0;
    public static final int TO_PENGYOU     = 1;
    
    
    public static IWXAPI getWeiXinAPI(Context context){
    	// Not synchronized. The context passed on the first call is the one the shared API is
    	// created with; later contexts are ignored.
    	if(iWXAPI == null)
    		iWXAPI = WXAPIFactory.createWXAPI(context, APP_ID,true);
    	return iWXAPI;
    }
    
    /**
     * 注册到微信上
    * @param context
    * @return void
     */
    public static void registerToWeiXin(Context context){
    	IWXAPI weiXinAPI = getWeiXinAPI(context);
    	weiXinAPI.registerApp(APP_ID);
    }
    
    /**
     * 是否安装了微信
    * @param context
    * @return boolean
     */
	public static boolean isWeiXinInstalled(Context context) {
		IWXAPI api = getWeiXinAPI(context);
		boolean installed = api.isWXAppInstalled();
		return installed;
	}
	
	/**
	 * 是否支持分享到朋友圈
	* @param context
	* @return boolean
	 */
	public static boolean isWeiXinPengYouQuanSupported(Context context){
		IWXAPI api = getWeiXinAPI(context);
		// Moments sharing needs the installed WeChat to report a supported API level at least
		// TIMELINE_SUPPORTED_VERSION.
		return api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION; 
	}
	
	/**
	 * 检测微信
	* @param context
	* @param shareType
	* @return boolean
	 */
	public static boolean checkWeiXin(Context context,int shareType){
		boolean isWeiXinOK = false;
		if(isWeiXinInstalled(context)){
			// Only Moments needs the version check; sharing to a chat needs only an installed
			// WeChat. Each failure shows a toast and returns false.
			if(shareType == TO_PENGYOUQUAN && !isWeiXinPengYouQuanSupported(context)){
				Toast.makeText(context, context.getString(R.string.weixin_pengyouquan_not_supported), Toast.LENGTH_SHORT).show();
			} else {
				isWeiXinOK = true;
			}
		} else {
			Toast.makeText(context, context.getString(R.string.weixin_not_installed), Toast.LENGTH_SHORT).show();
		}
		
		return isWeiXinOK;
	}
	
	/**
	 * 发送图片开始
	* @param context
	* @param localImagePath
	* @param shareType
	* @param data
	* @return void
	 */
	public static void sendToWeiXin(Context context,String localImagePath,int shareType,FunScriptStruc data){
		if(!checkWeiXin(context,shareType)){
			return;
		}
		
		IWXAPI api = getWeiXinAPI(context);
		
		// Registers again on every send, so sharing does not depend on registerToWeiXin having
		// been called earlier.
		api.registerApp(APP_ID);
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		 
		WXMediaMessage msg;
		
		// With data, the message is a link with a title and the comment as its description, and
		// the local image only supplies the thumbnail. Without data, the local image itself is
		// shared.
		if(data != null){
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = data.getLink();
			msg = new WXMediaMessage(webpage);
			msg.title = context.getString(R.string.weixin_share_joke_title);;
			msg.description = data.getComment();;
		} else {
			WXImageObject imgObj = new WXImageObject();
			imgObj.setImagePath(localImagePath);
			
			msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
		}
		
		// When the file cannot be decoded (bmp is null), the request is sent with no thumbnail and
		// no transaction id.
		Bitmap bmp = BitmapFactory.decodeFile(localImagePath);
		if(bmp!=null){
			// Scaled to 120x120 regardless of aspect ratio. The full bitmap, unless it is itself the
			// thumbnail, is recycled at once to free its memory.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
			if(thumbBmp != bmp){
				bmp.recycle();
			}
			msg.thumbData = bitmapToByteArray(thumbBmp,true);
			// The transaction id is the current time in milliseconds.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			
			// A shareType other than TO_PENGYOUQUAN or TO_PENGYOU leaves scene at the Req default.
			switch (shareType) {
			case TO_PENGYOUQUAN:
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				break;
			case TO_PENGYOU:
				req.scene = SendMessageToWX.Req.WXSceneSession;
				break;
			}

		} else {
			req.message = msg;
			switch (shareType) {
			case TO_PENGYOUQUAN:
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				break;
			case TO_PENGYOU:
				req.scene = SendMessageToWX.Req.WXSceneSession;
				break;
			}
		}
		api.sendReq(req);
	}
	
	//Compress Bitmap to Byte[]
	private static byte[] bitmapToByteArray(Bitmap bitmap,boolean needRecycle){
        byte[] result = null;
        // A null or already recycled bitmap gives a null result. Otherwise the bitmap is encoded
        // as PNG (quality 100) and, when asked, recycled once compression has written its bytes.
        if (bitmap != null && !bitmap.isRecycled()){
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            if (needRecycle){
                bitmap.recycle();
            }
             
            result = output.toByteArray();
            try {
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
	}

	private static String getLocalImagePath(String imageUrl){
		String imagePath = null;
		if(imageUrl!=null && !"".equals(imageUrl)){
			int lastIndex = imageUrl.lastIndexOf("/");
			String urlTrail = imageUrl.substring(lastIndex, imageUrl.length());
			String[] imageNameUUID = urlTrail.split("&");
			if(imageNameUUID.length>0){
				String imageName = imageNameUUID[0];
			}
		}
		return imagePath;
	}
}
