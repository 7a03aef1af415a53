/*
 * Bridges Unity and the FN SDK. onCreate initialises the SDK, sets its user listener, starts the
 * voice manager and registers a battery receiver; onDestroy releases the last three in reverse.
 * Unity calls the public methods, most of which pass straight to SsjjFNSDK; pay builds an
 * SsjjFNProduct from its arguments plus m_uid. Each init, sign-in and payment answer is routed to
 * an empty protected hook, so a subclass decides what to send back through callUnity.
 */
package com.torrano.unity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.torrano.iflytek.IflyTekManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity: starts the FN SDK, voice and battery reports, forwards the activity's life
 * to the FN SDK, and offers Unity the SDK's sign-in, payment and role logs. The SDK's answers
 * come back through the protected callbacks, which MainActivity overrides.
 */
public class GameActivity extends UnityPlayerActivity {
	/** The Unity game object that receives every callUnity message. */
	public static final String UNITY_OBJECT = "AndroidSDK";

	/**
	 * Set to this activity in onCreate, for subclasses that need a Context.
	 */
	protected Context mContext;
	/** The signed-in uid; MainActivity keeps it current and spreads use it. */
	protected String m_uid = "";
	/**
	 * Kept so onDestroy unregisters the same instance that onCreate registered.
	 */
	private BatteryReceiver mBatteryReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		// The result arrives later, in onSDKOK or onSDKError.
		SsjjFNSDK.getInstance().init(this, new SsjjFNInitListener() {
			@Override
			public void onSucceed() {
				onSDKOK();
			}

			@Override
			public void onFailed(String msg) {
				onSDKError(msg);
			}
		});
		// Sign-in events started by login, logout or switchUser, and any the SDK raises itself,
		// reach the hooks below through this listener.
		SsjjFNSDK.getInstance().setUserListener(new SsjjFNUserListener() {
			@Override
			public void onLoginSucceed(SsjjFNUser user) {
				onLogin(user);
			}

			@Override
			public void onLoginFailed(String msg) {
				onLoginError(msg);
			}

			@Override
			public void onLoginCancel() {
				onCancelLogin();
			}

			@Override
			public void onLogout() {
				onLoginOut();
			}

			@Override
			public void onLogoutException(String msg) {
				onLoginOutError(msg);
			}

			@Override
			public void onSwitchUser(SsjjFNUser user) {
				onSwitchAccount(user);
			}
		});

		IflyTekManager.getInstance().Init(this);

		// Battery changes come only to a receiver registered at run time.
		mBatteryReceiver = new BatteryReceiver();
		// ACTION_BATTERY_CHANGED is sticky, so the receiver also gets the current state right
		// after registering.
		registerReceiver(mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	public void callUnity(String method, String msg) {
		// method names a script method on that object, and msg is its single string argument.
		UnityPlayer.UnitySendMessage(UNITY_OBJECT, method, msg);
	}

	public void showTip(final String msg) {
		// Posted to the UI thread, so the toast can be shown from any caller's thread.
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(GameActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	// ////////Unity calls/////////////////////////////////////////////////////
	public void login() {
		SsjjFNSDK.getInstance().login(this);
	}

	public void logout() {
		SsjjFNSDK.getInstance().logout(this);
	}

	public void switchUser() {
		SsjjFNSDK.getInstance().switchUser(this);
	}

	/**
	 * price in yuan; the product's uid is the signed-in m_uid.
	 */
	public void pay(String serverId, String price, String callbackInfo, String productId,
			String productName, String productDesc, String roleId, String roleName, String level) {
		// Final so the pay listener can hand this same product to onPay.
		final SsjjFNProduct product = new SsjjFNProduct();
		// m_uid stays empty until a subclass sets it after sign-in, so a payment before then
		// carries an empty uid.
		product.uid = m_uid;
		product.serverId = serverId;
		product.price = price;
		product.callbackInfo = callbackInfo;
		product.productId = productId;
		product.productName = productName;
		product.productDesc = productDesc;
		product.roleId = roleId;
		product.roleName = roleName;
		product.level = level;
		// The outcome goes to onPay with the product, to onPayError with the SDK's message, or to
		// onCancelPay.
		SsjjFNSDK.getInstance().pay(this, product, new SsjjFNPayListener() {
			@Override
			public void onSucceed() {
				onPay(product);
			}

			@Override
			public void onFailed(String msg) {
				onPayError(msg);
			}

			@Override
			public void onCancel() {
				onCancelPay();
			}
		});
	}

	public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {
		SsjjFNSDK.getInstance().logCreateRole(roleId, roleName, serverId, serverName);
	}

	public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId,
			String serverName) {
		SsjjFNSDK.getInstance().logEnterGame(roleId, roleName, roleLevel, serverId, serverName);
	}

	public void logRoleLevel(String roleLevel, String serverId) {
		SsjjFNSDK.getInstance().logRoleLevel(roleLevel, serverId);
	}

	public void logSelectServer(String roleLevel, String roleId, String serverId) {
		SsjjFNSDK.getInstance().logSelectServer(roleLevel, roleId, serverId);
	}

	public void logLoginFinish(String uid) {
		SsjjFNSDK.getInstance().logLoginFinish(uid);
	}

	// ////////SDK answers, overridden by MainActivity/////////////////////////
	protected void onSDKOK() {
	}

	protected void onSDKError(String error) {
	}

	protected void onLoginOut() {
	}

	protected void onLoginOutError(String error) {
	}

	protected void onSwitchAccount(SsjjFNUser user) {
	}

	protected void onLogin(SsjjFNUser user) {
	}

	protected void onLoginError(String error) {
	}

	protected void onCancelLogin() {
	}

	protected void onPay(SsjjFNProduct product) {
	}

	protected void onPayError(String error) {
	}

	protected void onCancelPay() {
	}

	// ////////Activity life, forwarded to the FN SDK//////////////////////////
	@Override
	protected void onStart() {
		super.onStart();
		// From onStart through onStop, super runs first and the SDK is told afterwards; onDestroy
		// below does the reverse.
		SsjjFNSDK.getInstance().onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SsjjFNSDK.getInstance().onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SsjjFNSDK.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SsjjFNSDK.getInstance().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		SsjjFNSDK.getInstance().onStop();
	}

	@Override
	protected void onDestroy() {
		// Releases what onCreate set up, in reverse order, before super.onDestroy.
		unregisterReceiver(mBatteryReceiver);
		IflyTekManager.getInstance().onDestroy();
		SsjjFNSDK.getInstance().onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The SDK sees each new intent after the activity's own handling.
		SsjjFNSDK.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The SDK gets every activity result, including those for requests it did not start.
		SsjjFNSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Back opens the platform's exit dialog; confirming it finishes the game, cancelling stays.
	 */
	@Override
	public void onBackPressed() {
		SsjjFNSDK.getInstance().showPlatformExitDialog(new SsjjFNExitDialogListener() {
			@Override
			public void onExit() {
				finish();
			}

			@Override
			public void onCancel() {
			}
		});
	}
}
