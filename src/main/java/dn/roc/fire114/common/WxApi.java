/*
 * Wraps the WeChat OpenSDK for login, web-page sharing and payment. Each public action first calls
 * cerateIWXAPI to get a newly created and registered IWXAPI, fills one SDK request object and
 * passes it to sendReq. No API instance is cached, so the calls share nothing but the three
 * constants and need no particular order.
 */
package dn.roc.fire114.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WxApi {
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
	public static final String MCH_ID = "YOUR_MCH_ID";
	
	public WxApi(){
	}
	
	/**
	 * Builds a new IWXAPI and registers the app id on every call, so each login, share or payment
	 * repeats both steps.
	 */
	public IWXAPI cerateIWXAPI(Context context){
		IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
		api.registerApp(WX_APP_ID);
		return api;
		
	}
	
	public void WxLogin(Context context){
		IWXAPI api = cerateIWXAPI(context);
		SendAuth.Req req = new SendAuth.Req();
        // The scope requests user-profile permission. The SDK returns state with its auth
        // response, so a receiver can compare it with this fixed value.
        req.scope = "snsapi_userinfo";
        req.state = "qchoice_dnfire";
        api.sendReq(req);
	}
	
	public void WxShare(Context context, ImageView view, String weburl, String title, String description, int type){
		IWXAPI api = cerateIWXAPI(context);
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = weburl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
        // The view must hold a BitmapDrawable. Any other drawable type fails this cast with
        // ClassCastException, and an empty view yields null, which then fails on getBitmap.
        BitmapDrawable bmpDrawable = (BitmapDrawable) view.getDrawable();  
        Bitmap bmp = bmpDrawable.getBitmap();  
        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
        // The whole bitmap is encoded as a thumbnail with no downscaling. PNG is lossless, so the
        // quality value 100 has no effect.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);  
        //设置缩略图  
        byte[] bytes = baos.toByteArray();
        msg.thumbData = bytes;  
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The SDK returns transaction with its response, so "webshare" lets a receiver tell share
        // results apart.
        req.transaction = "webshare";
        req.message = msg;
        // type goes straight through as the SDK scene, so callers must pass one of the SDK's scene
        // constants.
        req.scene = type;
        api.sendReq(req);
	}
	
	public void WxPay(Context context, String prepayid, String noncestr, String timestamp, String sign){
		IWXAPI api = cerateIWXAPI(context);
		PayReq payreq = new PayReq();
		payreq.appId = WX_APP_ID;
		payreq.partnerId = MCH_ID;
		payreq.prepayId = prepayid;
		// Besides the caller's four values, the request carries the app id, the merchant id and
		// this fixed package value, and sign is passed through unchecked.
		payreq.packageValue = "Sign=WXPay";
		payreq.nonceStr = noncestr;
		payreq.timeStamp = timestamp;
		payreq.sign = sign;
		api.sendReq(payreq);
	}
}
