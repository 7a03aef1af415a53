/*
 * Bridges the game's SsjjFN adapter calls to KyGameSdk. Init, login, logout, pay and exit requests
 * go to the SDK, and the SDK reports back through the single sdkCallback, which calls whichever
 * init, user, pay or exit listener was stored last. Role and server details from the log methods
 * are cached in fields and reused by submitRoleInfo and pay. init must run first because it
 * registers sdkCallback, and each listener must be set before its matching SDK event arrives.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNSplashManager;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

import org.json.JSONException;
import org.json.JSONObject;

import valmelor.mobile.framework.KyGameSdk;
import valmelor.mobile.framework.callback.Callback;
import valmelor.mobile.framework.object.Extra;
import valmelor.mobile.framework.object.Pay;
import valmelor.mobile.framework.object.User;

public class FNAdapterXinYou extends SsjjFNAdapter {

	private Activity mActivity;
	
	private SsjjFNUserListener mUserListener;
	/**
	 * Set by logLoginFinish for non-blank ids and by onLoginSuccess; it is null until then and is
	 * passed as-is to logging and submitRoleInfo.
	 */
	private String mUid;
	
	private SsjjFNInitListener initListener;
	private SsjjFNExitDialogListener exitListener;
	private SsjjFNPayListener payListener;
	
	/**
	 * Built by the order listener in pay as orderId plus "_" plus uid; starts empty.
	 */
	private String mFNSDKOrderId = "";
	/**
	 * Role and server cache filled by the log methods and read by submitRoleInfo and pay; each
	 * starts as an empty string, so unset values are sent as empty text.
	 */
	private String mRoleId = "";
	private String mRoleName = "";
	private String mRoleLevel = "";
	private String mServerId = "";
	private String mServerName = "";
	
	/**
	 * Copies this platform's ids into the shared FNConfig fields, which toUser later reads for the
	 * fnpid and fngid entries.
	 */
	FNAdapterXinYou(){
		FNConfig.fn_gameId = FNConfigXinYou.fn_gameId;
		FNConfig.fn_platformId = FNConfigXinYou.fn_platformId;
		FNConfig.fn_platformTag = FNConfigXinYou.fn_platformTag;
	}
	
	@Override
	public void exit(SsjjFNExitListener listener) {
		// Completes at once without calling the SDK; the SDK's own exit handling goes through
		// showPlatformExitDialog instead.
		if (null != listener) {
			listener.onCompleted();
		}
	}

	@Override
	public void init(final Activity activity,
			 final SsjjFNInitListener listener) {
		// Stored before the Runnable is posted so sdkCallback can reach it when the SDK reports
		// init success or failure.
		this.initListener = listener;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				mActivity = activity;

				SsjjFNLogManager.getInstance().logAppOpen(activity);
				// show splash
				SsjjFNSplashManager.showSplash(activity);

				// Registers sdkCallback as the receiver for all later init, login, pay and exit
				// results, then forwards onCreate; the other lifecycle methods below forward the
				// rest.
				KyGameSdk.Game.init(activity, sdkCallback);
				KyGameSdk.Activity.onCreate();
			}
		});
	}
	@Override
	public boolean isSurportFunc(String tag) {
		// Only these two tags report true.
		return isIn(tag, SsjjFNTag.FUNC_logout,
				SsjjFNTag.FUNC_showPlatformExitDialog);
	}
	@Override
	public void logCreateRole(String roleId, String roleName, String serverId,
			String serverName) {
		// Caches role and server for later submissions; the level is left unchanged and, unlike
		// logEnterGame, nothing is submitted to the SDK here.
		this.mRoleId = roleId;
		this.mRoleName = roleName;
		this.mServerId = serverId;
		this.mServerName = serverName;
		// mUid is still null here if no login has stored a uid yet.
		SsjjFNLogManager.getInstance().logCreateRole(roleName, mUid, serverId);
	}
	@Override
	public void logEnterGame(String roleId, String roleName, String roleLevel,
			String serverId, String serverName) {
		this.mRoleId = roleId;
		this.mRoleName = roleName;
		this.mRoleLevel = roleLevel;
		this.mServerId = serverId;
		this.mServerName = serverName;
		
        //进入游戏
		submitRoleInfo(1);
	}
	
	@Override
	public void logLoginFinish(String uid) {
		// A null or blank uid does not replace the cached one, e.g. "  " keeps the previous value,
		// though it is still passed to the log call.
		if(uid != null && uid.trim().length() > 0){
			this.mUid = uid;		
		}
		SsjjFNLogManager.getInstance().logLoginFinish(uid);
	}
	@Override
	public void logRoleLevel(String roleLevel, String serverId) {
		this.mRoleLevel = roleLevel;
		this.mServerId = serverId;
		SsjjFNLogManager.getInstance().logRoleLevel(roleLevel, mUid, serverId);
		
        //角色升级
		submitRoleInfo(2);
	}
	@Override
	public void logSelectServer(String roleLevel, String roleId,
			String serverId) {
		// Updates the cached level and server but submits nothing; roleId is only logged, not
		// cached.
		this.mRoleLevel = roleLevel;
		this.mServerId = serverId;
		SsjjFNLogManager.getInstance()
				.logSelectServer(roleLevel, mUid, roleId, serverId);
	}
	
	@Override
	public void login(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				SsjjFNLogManager.getInstance().logBeforeLogin();
				mActivity = activity;
				
				// call login
				KyGameSdk.Game.login();
			}
		});
	}
	@Override
	public void logout(Activity activity) {
		// Not posted to the UI thread, unlike login; the outcome is reported through sdkCallback's
		// onLogout.
		KyGameSdk.Game.logout();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// From here down, each lifecycle and result call is forwarded unchanged to the SDK's
		// activity hooks, with no logic of its own.
		KyGameSdk.Activity.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onDestroy() {
		KyGameSdk.Activity.onDestroy();
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		KyGameSdk.Activity.onNewIntent(intent);
	}

	@Override
	public void onPause() {
		KyGameSdk.Activity.onPause();
	}

	@Override
	public void onResume() {
		KyGameSdk.Activity.onResume();
	}

	@Override
	public void onRestart() {
		KyGameSdk.Activity.onRestart();
	}

	@Override
	public void onStart() {
		KyGameSdk.Activity.onStart();
	}

	@Override
	public void onStop() {
		KyGameSdk.Activity.onStop();
	}

	@Override
	public void pay(final Activity activity,
			final SsjjFNProduct productInfo,
			final SsjjFNPayListener listener) {
		
		// Kept so the SDK's pay success, failure or cancel callbacks reach this request's
		// listener; a later pay call replaces it.
		this.payListener = listener;
		
		activity.runOnUiThread(new Runnable() {
			public void run() {
				mActivity = activity;

				// Requests a game order id; onCompleted stores it as orderId plus "_" plus the
				// buyer uid, e.g. "123" and "u9" give "123_u9". A failure is only logged.
				SsjjFNLogManager.getInstance().getOrderId(productInfo.uid,
                        productInfo.serverId, productInfo.price,
                        productInfo.callbackInfo, new SsjjFNOrderListener() {
                            @Override
							public void onCompleted(Bundle bundle) {
                                mFNSDKOrderId = bundle.getString("orderId")
										+ "_" + productInfo.uid;
                            }
                            @Override
							public void onException(SsjjFNException exception) {
								Log.d("mFNSDKOrderId", exception.getMessage());
							}
						});

                // Keeps the text before the first underscore, e.g. "123_u9" gives "123"; while the
                // field is still its initial empty string, the result is empty too.
                String FNSDKOrderId = mFNSDKOrderId.split("_")[0];
                // Packs the ids into the extension field, e.g. order "123", callbackInfo "cb",
                // server "s1" and uid "u9" give "123c__cbs__s1u__u9".
                String extResult = FNSDKOrderId
						+ "c__" + productInfo.callbackInfo + "s__"
						+ productInfo.serverId + "u__" + productInfo.uid;
						
				//支付
				Pay payInfo = new Pay();
				payInfo.setProductId(productInfo.productId);
				payInfo.setProductName(productInfo.productName);
				payInfo.setProductDesc(productInfo.productDesc);
				//注意：金额价格单位为分，即1元则传入“100”
				payInfo.setPrice(productInfo.price+"00");
				payInfo.setOrderId(FNSDKOrderId);
				payInfo.setBuyNum(1);//商品购买数量
				payInfo.setCoinNum("0");//虚拟币数量
				payInfo.setServerID(productInfo.serverId);
				// The server name comes from the cache set by logCreateRole or logEnterGame, while
				// the other server and role values come from productInfo.
				payInfo.setServerName(mServerName);
				payInfo.setRoleID(productInfo.roleId);
				payInfo.setRoleName(productInfo.roleName);
				payInfo.setRoleLevel(productInfo.level);
				payInfo.setVip("0");
				payInfo.setPayNotifyUrl(FNConfigXinYou.payNotifyUrl);
				payInfo.setExtension(extResult);

				// The outcome arrives in sdkCallback's onPaySuccess, onPayFailed or onPayCanceled,
				// which use payListener.
				KyGameSdk.Game.pay(payInfo);
			}
		});
	}
	@Override
	public void setUserListener(SsjjFNUserListener listener) {
		this.mUserListener = listener;
	}

	@Override
	public void showPlatformExitDialog(SsjjFNExitDialogListener listener) {
		// Stored for sdkCallback's onExitSuccess and onExitCanceled; forwarding a back press lets
		// the SDK handle exit and report the choice through those callbacks.
		this.exitListener = listener;
		KyGameSdk.Activity.onBackPressed();
	}

	@Override
	public void switchUser(Activity activity) {
	}
	
	
	/**
	 * Sends the cached role snapshot with the given type; logEnterGame passes 1 and logRoleLevel
	 * passes 2, and unset fields go out as empty strings.
	 */
	private void submitRoleInfo(int dataType){
		Extra extra = new Extra()
				.setDataType(dataType)
				.setUid(mUid)
				.setServerID(mServerId)
				.setServerName(mServerName)
				.setRoleID(mRoleId)
				.setRoleName(mRoleName)
				.setRoleLevel(mRoleLevel)
				.setVip("0")//玩家VIP等级
				.setMoneyNum("0");//游戏币余额
		KyGameSdk.Game.submit(extra);
	}

	/**
	 * Created with the adapter and handed to the SDK in init; each method calls its listener field
	 * directly, so that listener must be set before its event fires.
	 */
	private Callback sdkCallback = new Callback() {

		@Override
		public void onInitSuccess() {
			// 初始化成功回调。
			initListener.onSucceed();
		}

		@Override
		public void onInitFailed() {
			// 初始化失败回调。
			initListener.onFailed("Init fail");
		}

		@Override
		public void onLoginSuccess() {
			// 登录成功回调。
			User user = KyGameSdk.Game.user();

			// The logged-in account is read back from the SDK, since the success callback carries
			// no arguments.
			String uid = user.getUserId();
			String name = user.getUserName();
			String token = user.getAccessToken();

            SsjjFNUser fnUser = toUser(uid, name, token);
			// Cached so later logging and role submissions carry this account's uid.
			mUid = fnUser.uid;

            mUserListener.onLoginSucceed(fnUser);

		}

		@Override
		public void onLoginCanceled() {
			// 登录取消回调、用户未完成登录操作
			mUserListener.onLoginCancel();
		}

		@Override
		public void onLogout() {
			// 登出成功回调
			mUserListener.onLogout();
		}

		@Override
		public void onPaySuccess() {
			// 支付成功回调。
			payListener.onSucceed();
		}

		@Override
		public void onPayFailed() {
			// 支付失败回调。
			payListener.onFailed("支付失败");
		}

		@Override
		public void onPayCanceled() {
			// 支付取消回调。
			payListener.onCancel();
		}

		@Override
		public void onExitSuccess() {
            //退出成功
			exitListener.onExit();
		}

		@Override
		public void onExitCanceled() {
            //退出取消
			exitListener.onCancel();
		}
	};
	
	/**
	 * Builds the user passed to the game. uid and name are copied directly, and ext holds a JSON
	 * string with the uid, name, access token, a fixed sdkVersion, and FNConfig's platform and
	 * game ids. A JSONException is only printed, and the user is still returned with whatever JSON
	 * was built.
	 */
	private SsjjFNUser toUser(String uid, String name,
			String token) {
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
            json.put("name", name);
            json.put("token", token);
			json.put("sdkVersion", "5.0.9");
			json.put("fnpid", FNConfig.fn_platformId);
			json.put("fngid", FNConfig.fn_gameId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		SsjjFNUser user = new SsjjFNUser();
		user.uid = uid;
        user.name = name;
		user.ext = json.toString();
		return user;

	}
}
