/*
 * Connects game requests to the lanvelor FN SDK's share features and reports results back to Unity
 * through MainActivity.callUnity and toasts. Spread asks the SDK for a share URL and forwards the
 * returned fields as one "|"-joined string. shareImage and shareLink first filter the requested
 * sites against the SDK's supported list in parseShareToList. They then build an FNShareItem and
 * pass it to doShare, which toasts the outcome. The same "|" separator is used for the incoming
 * site list and the outgoing strings, so the Unity side must split on it.
 */
package com.torrano.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.torrano.unity.MainActivity;
import com.torrano.unity.Util;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.share.FNShare;
import com.lanvelor.fnsdk.core.share.FNShareFactory;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ShareTool {
	/**
	 * Delimiter for joining strings sent to Unity and for splitting the incoming shareTo list.
	 */
	public static final String Separator = "|";

	public static void Spread(final Activity fActivity, final String uid, final String roleId, final String roleName, final String roleLevel, final String serverId, final String serverName, final String callbackInfo) {
		SsjjFNParams params = new SsjjFNParams();
		params.add("uid", uid);
		params.add("roleId", roleId);
		params.add("roleName", roleName);
		params.add("roleLevel", roleLevel);
		params.add("serverId", serverId);
		params.add("serverName", serverName);
		params.add("callbackInfo", callbackInfo);

		// The result arrives later in onCallback. Code 0 counts as success; any other code only
		// shows a toast, so Unity gets no OnGetShareUrl message on failure.
		SsjjFNSDK.getInstance().invoke(fActivity, "getShareUrl", params, new SsjjFNListener() {
			@Override
			public void onCallback(int code, String message, SsjjFNParams res) {
				if (code == 0) {
					String url = res.get("url");
					String qrdata = res.get("qrdata");
					String fullurl = res.get("fullurl");
					String iconurl = res.get("iconurl");
					String desc = res.get("desc");
					// Fields are joined in the fixed order url|qrdata|fullurl|iconurl|desc. A
					// missing field is concatenated as the text "null", and a field that itself
					// contains "|" would shift every later position when Unity splits the string.
					String rtnStr = url + Separator + qrdata + Separator + fullurl + Separator + iconurl + Separator+  desc;
					MainActivity.getInstance().callUnity("OnGetShareUrl",rtnStr);
					Util.ShowToast(fActivity, "\u9422\u71b8\u579a\u6d5c\u5c80\u6dee\u942e\u4f79\u579a\u9354\ufffd");
					MainActivity.getInstance().callUnity("AppendLog",rtnStr);
				} else {
					Util.ShowToast(fActivity, "\u9422\u71b8\u579a\u6d5c\u5c80\u6dee\u942e\u4f78\u3051\u7490\ufffd");
				}
			}
		});
	}
	/**
	 * Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
	 * returns null when the bytes are not a decodable image.
	 */
	public static Bitmap base64ToBitmap( String base64Data ) {
	     byte[] bytes = Base64.decode( base64Data, Base64.DEFAULT );
	     return BitmapFactory.decodeByteArray( bytes, 0, bytes.length );
	}
	
	// ////////Share///////////////////////////////////////////////////////////////
		static void doShare(final Activity fActivity,FNShareItem item, List<String> listSite) {
		// Each callback toasts on MainActivity's shared instance rather than on fActivity; onFail
		// appends the SDK's message to its toast.
		FNShare.getInstance().share(fActivity,listSite, item, new FNShareListener() {
			@Override
			public void onCancel(FNShareItem sharedItem) {
				Util.ShowToast(MainActivity.getInstance(), "\u9352\u55d5\u97e9\u9359\u6828\u79f7");
			}
			
			@Override
			public void onSucceed(FNShareItem sharedItem) {
				Util.ShowToast(MainActivity.getInstance(), "\u9352\u55d5\u97e9\u93b4\u612c\u59db");
			}
			
			@Override
			public void onFail(FNShareItem sharedItem, String msg) {
				Util.ShowToast(MainActivity.getInstance(), "\u9352\u55d5\u97e9\u6fb6\u8fab\u89e6"  + msg);
			}
		});
	}

	/**
	 * Joins the supported site names with "|", so [a, b, c] gives "a|b|c" and an empty list gives
	 * "". The i > 0 check keeps a separator off the front.
	 */
	public static String getSurportShareList(){
		List<String> listSite = FNShare.getInstance().getSurportList();
		String rtnStr = "";
		for (int i = 0; i < listSite.size(); i++) {
			if( i>0){
				rtnStr+=Separator;
			}
			rtnStr += listSite.get(i);
		}
		return rtnStr;
	}
	/**
	 * A null or empty shareTo means every supported site. Otherwise each "|"-separated name is
	 * kept only if the SDK supports it, in request order, with duplicates kept. With supported [a,
	 * b], "b|x|a" gives [b, a], while "x" alone gives an empty list, which the callers reject.
	 */
	static List<String> parseShareToList(String shareTo){
		List<String> listSite = FNShare.getInstance().getSurportList();
		if( null == shareTo || shareTo.length() <= 0){
			return listSite;
		}
		List<String> listRtn= new ArrayList<String>();
		// Pattern.quote makes "|" literal; as a bare regex it matches the empty string and would
		// split between every character.
		String[] tmpShareTo = shareTo.split(Pattern.quote(Separator));
		for( int i = 0 ; i < tmpShareTo.length;i++){
			if( listSite.contains(tmpShareTo[i])){
				listRtn.add(tmpShareTo[i]);
			}
		}
		return listRtn;
	}

	public static void shareImage(final Activity fActivity,String path ,String shareTo){
		List<String> listSite = parseShareToList(shareTo);
		// An empty list means no requested name matched a supported site. The method then toasts
		// the raw shareTo text and returns before any share item is created.
		if(listSite.size() <= 0){
			Util.ShowToast(MainActivity.getInstance(), "\u6d93\u5d86\u656e\u93b8\u4f78\u578e\u6d5c\ufffd:" + shareTo);
			return;
		}
		FNShareItem item = FNShareFactory.createImage(path);
		doShare(fActivity,item ,listSite);
	}
	
	public static void shareLink(final Activity fActivity,
				String url ,String title, String desc,  String iconPath, String shareTo  ){
		List<String> listSite = parseShareToList(shareTo);
		if(listSite.size() <= 0){
			Util.ShowToast(MainActivity.getInstance(), "\u6d93\u5d86\u656e\u93b8\u4f7a\u6b91\u9352\u55d5\u97e9:" + shareTo);
			return;
		}
		// createLink takes title, desc, url, icon in that order, which differs from this method's
		// parameter order.
		FNShareItem item = FNShareFactory.createLink(title,desc,url,iconPath);
		doShare(fActivity,item,listSite);
	}
	
}
