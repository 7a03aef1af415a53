/*
 * The activity acts as a bridge for the Unity game. Its public methods start Android activities,
 * SDK calls and native helpers, and results come back as named messages through callUnity. Other
 * classes reach it through the static _inst. Most handlers wrap their work in runOnUiThread, so it
 * runs on the main thread whatever thread called. In the photo flow, ShowPhoto stores size limits
 * in PhotoUtil statics and opens a picker, and onActivityResult routes the result to
 * SelectAndSavePhoto. The SDK overrides forward login, logout and payment events, and keep m_uid
 * current for selfSpread.
 */
package com.torrano.unity;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.util.Log;

import com.torrano.iflytek.IflyTekManager;
import com.torrano.location.LocationUtilWithBaiDu;
import com.torrano.moment.bitmap.BitmapUtil;
import com.torrano.moment.imageloader.MomentDefine;
import com.torrano.moment.imageloader.PhotoSelectorActivity;
import com.torrano.moment.photo.WebViewActivity;
import com.torrano.notification.NotificationManager;
import com.torrano.share.ShareTool;
import com.torrano.util.AudioUtil;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.platform.FNConfig;

import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends GameActivity {
	/**
	 * The constructor sets this, so it refers to the most recently constructed instance;
	 * getInstance creates one only when none exists yet.
	 */
	static MainActivity _inst = null;

	static public MainActivity getInstance() {
		if (_inst == null) {
			_inst = new MainActivity();
		}
		return _inst;
	}

	/**
	 * Registers itself as the shared instance when the activity is constructed.
	 */
	public MainActivity() {
		_inst = this;
	}

	/**
	 * Request code that links the picker launched in ShowPhoto to its result in onActivityResult.
	 */
	final int SHOW_PHOTO = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any non-OK result for the picker, including the user backing out, is reported as
		// PHOTO_ERROR_INTNET_FAIL. Results for other request codes are ignored here.
		if (resultCode != RESULT_OK) {
			if (requestCode == SHOW_PHOTO) {
				callUnity("OnPhotoError", "PHOTO_ERROR_INTNET_FAIL");
			}
		}
		else {
			switch (requestCode) {
			case SHOW_PHOTO:
				if (data == null) {
					callUnity("OnPhotoError", "PHOTO_ERROR_DATA_NULL");
					return;
				}
				SelectAndSavePhoto(data);
				break;
			}
		}
	}

	/**
	 * Rejects content whose MIME type is unknown or lacks "image", and rejects GIFs unless
	 * PhotoUtil.EnableGif is set. It then decodes a downsampled bitmap, compresses it to
	 * PhotoUtil.maxMemerySize, saves it and builds the thumbnail and rect image. Each failure
	 * sends one OnPhotoError code and stops there.
	 */
	void SelectAndSavePhoto(Intent intent){
		ContentResolver resolver = this.getContentResolver();
		Uri originalUri = intent.getData();
		String myType = resolver.getType(originalUri);

		if (myType == null) {
			callUnity("OnPhotoError", "PHOTO_ERROR_NOT_IMAGE");
			return;
		} else if (!myType.contains("image")) {
			callUnity("OnPhotoError", "PHOTO_ERROR_NOT_IMAGE");
			return;
		}
		if (!PhotoUtil.EnableGif && myType.contains("gif")) {
			callUnity("OnPhotoError", "PHOTO_ERROR_IS_GIF");
			return;
		}

		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels. The URI is opened a
		// second time for the decode below because this first stream is consumed.
		bmpFactoryOptions.inJustDecodeBounds = true;
		// try-with-resources closes both streams even when decoding throws.
		try (InputStream bounds = resolver.openInputStream(originalUri);
				InputStream pixels = resolver.openInputStream(originalUri)) {
			BitmapFactory.decodeStream(bounds, null,
					bmpFactoryOptions);
			// The original dimensions are read before inSampleSize changes decoding. They are
			// passed to CreateThumbnailAndRectImg as height, then width.
			int orWidth = bmpFactoryOptions.outWidth;
			int orHeight = bmpFactoryOptions.outHeight;

			bmpFactoryOptions.inSampleSize = PhotoUtil.calculateInSampleSize(bmpFactoryOptions);
			// Must go back to false, or the second decode would again return dimensions only and
			// no pixels.
			bmpFactoryOptions.inJustDecodeBounds = false;

			Bitmap resultBitmap = BitmapFactory.decodeStream(pixels, null, bmpFactoryOptions);

			resultBitmap = PhotoUtil.compressByQuality(resultBitmap, PhotoUtil.maxMemerySize);
			PhotoUtil.SaveFile(resultBitmap);
			PhotoUtil.CreateThumbnailAndRectImg(resultBitmap, orHeight, orWidth);

			// Recycled only after every PhotoUtil call has used the bitmap, so none of them may
			// keep it for later.
			if (resultBitmap != null) {
				resultBitmap.recycle();
			}
		} catch (Exception e) {
			// Any exception from opening, decoding or the PhotoUtil steps becomes
			// PHOTO_ERROR_EXCEPTION.
			callUnity("OnPhotoError", "PHOTO_ERROR_EXCEPTION");
			e.printStackTrace();
		}
	}

	public void InitPhoto(String filePath, String fileName, String rectImgPath, String rectImgName, String resultImgName, int maxMemerySize) {
		PhotoUtil.InitPhoto(filePath, fileName, rectImgPath, rectImgName, resultImgName, maxMemerySize);
	}

	/**
	 * These statics must be set before the picker opens, because SelectAndSavePhoto reads them
	 * when the result arrives.
	 */
	public void ShowPhoto(String filePath, String fileName, int minSize, int maxMemerySize, int minThumbSize) {
		PhotoUtil.filePath = filePath;
		PhotoUtil.fileName = fileName;
		PhotoUtil.minSize = minSize;
		PhotoUtil.maxMemerySize = maxMemerySize;
		PhotoUtil.minThumbSize = minThumbSize;

		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, SHOW_PHOTO);
	}

	public void TakePhoto() {
		Intent informIntent = new Intent(getApplicationContext(), WebViewActivity.class);
		informIntent.putExtra("type", "takePhoto");
		startActivity(informIntent);
	}

	public void OnTakePhotoReturn(String result) {
		callUnity("OnTakePhotoReturn", result);
	}

	public void TakePhotoOnly(String url) {
		Intent informIntent = new Intent(getApplicationContext(), WebViewActivity.class);
		informIntent.putExtra("type", "takePhotoOnly");
		informIntent.putExtra("photoPath", url);
		startActivity(informIntent);
	}

	public void EndCreateHeadIcon() {
		callUnity("OnCreateHeadIcon", "");
	}

	// 裁剪选择图片
	public void CropSelectImg(String url) {
		Log.e("unity", "begin crop");
		Intent informIntent = new Intent(getApplicationContext(), WebViewActivity.class);
		informIntent.putExtra("type", "cutImg");
		informIntent.putExtra("path", url);
		startActivity(informIntent);
	}

	/**
	 * The extension chooses the compression format: ".jpg" gives JPEG and ".png" gives PNG.
	 * Anything else, including "jpg" without the dot, replaces imageType with DEFAULT_IMG_TYPE and
	 * uses JPEG.
	 */
	public void InitMomentPath(String photoSavePath, String rectImgSavePath, String imageNameWithoutExName, String saveFileExName) {
		Log.e("ttt", "init");
		MomentDefine.outputFilePath = photoSavePath;
		MomentDefine.PhotoSavePath = rectImgSavePath;
		MomentDefine.outputFileName = imageNameWithoutExName;
		MomentDefine.imageType = saveFileExName;
		if (".jpg".equals(saveFileExName)) {
			MomentDefine.format = Bitmap.CompressFormat.JPEG;
		} else if (".png".equals(saveFileExName)) {
			MomentDefine.format = Bitmap.CompressFormat.PNG;
		} else {
			MomentDefine.imageType = MomentDefine.DEFAULT_IMG_TYPE;
			MomentDefine.format = Bitmap.CompressFormat.JPEG;
		}

	}

	public void InitMomentNames(String photoName, String rectImgName, String WebViewSmallFileName, String WebViewBigFileName) {
		Log.e("ttt", "init");
		MomentDefine.PhotoName = photoName;
		MomentDefine.rectExName = rectImgName;
		MomentDefine.BigHeadIconName = WebViewBigFileName;
		MomentDefine.SmallHeadIconName = WebViewSmallFileName;
	}

	public void InitMomentParams(int minSideLength, int rectSideLength, int CropSizeWidth, int CropSizeHeight, int rectQuality) {
		Log.e("ttt", "init");
		MomentDefine.minSideLength = minSideLength;
		MomentDefine.rectSideLength = rectSideLength;
		MomentDefine.CropSizeWidth = CropSizeWidth;
		MomentDefine.CropSizeHeight = CropSizeHeight;
		MomentDefine.rectQuality = rectQuality;
	}

	/**
	 * Stores the limits in MomentDefine statics before starting PhotoSelectorActivity.
	 * EndSelectImage later prefixes the returned name with the same SelectImageType, so type 1 and
	 * "a.jpg" sends "1&a.jpg".
	 */
	public void SelectImage(int fileType, int SelectMaxCount) {
		MomentDefine.SelectMaxCount = SelectMaxCount;
		MomentDefine.SelectImageType = fileType;

		Intent intent = new Intent(getApplicationContext(), PhotoSelectorActivity.class);
		startActivity(intent);
	}

	public void EndSelectImage(String fileName) {
		callUnity("OnSelectImage", MomentDefine.SelectImageType + "&" + fileName);
	}

	public void MomentError(int errorCode) {

		// Sent as a decimal string; errorCode + "" does the int-to-string conversion.
		callUnity("OnMomentErr", errorCode + "");
	}

	/**
	 * Runs on the caller's thread and sends whatever string CreateImage returns.
	 */
	public void CompressImage(String filePath, int maxMemery) {
		String urlString = BitmapUtil.CreateImage(filePath, maxMemery);
		callUnity("OnEndCompress", urlString);
	}

	public void GetLoaction() {
		this.runOnUiThread(new Runnable() {
			public void run() {
				LocationUtilWithBaiDu.GetLocation(getApplicationContext());
			}
		});
	}

	public void EndGetLoaction(String location) {
		Log.e("location", location);
		callUnity("OnLocationReturn", location);
	}

	/**
	 * Devices below Honeycomb have only the older text clipboard API; newer ones take a ClipData
	 * with a plain-text label.
	 */
	public void CopyTextToClipBoard(final String str) {
		this.runOnUiThread(new Runnable() {
			public void run() {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					ClipboardManager clipboard =
							(ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(str);
				} else {
					android.content.ClipboardManager clipboard =
							(android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clipData = ClipData.newPlainText("Copied Text", str);

					clipboard.setPrimaryClip(clipData);
				}
			}
		});
	}

	public void StartNotice(final String info) {
		this.runOnUiThread(new Runnable() {
			public void run() {
				NotificationManager.getInstance().InitEvent(mContext, info);
			}
		});
	}

	/**
	 * seconds arrives as text and is parsed on the main thread; non-numeric text throws
	 * NumberFormatException there.
	 */
	public void TestDelayNotice(final String seconds) {
		this.runOnUiThread(new Runnable() {
			public void run() {
				NotificationManager.getInstance().OnTestNotice(mContext, Integer.parseInt(seconds));
			}
		});
	}

	public void SetDelayNotice(final int second) {
		this.runOnUiThread(new Runnable() {
			public void run() {
				NotificationManager.getInstance().SetConditionNotice(second);
			}
		});
	}

	/**
	 * OnImgScaleCompressReturn echoes saveName once the synchronous BitmapUtil call returns; it
	 * does not send a value produced by that call.
	 */
	public void CompressImgByScale(String url, String saveName, int outputWidth, int outputHeight,
			int maxMemery) {
		Log.e("eee", String.format("CompressImgByScale %s---%s---%s---%s", url, saveName, outputWidth,
				outputHeight));
		BitmapUtil.CompressImgByScale(url, outputWidth, outputHeight, saveName, maxMemery);
		callUnity("OnImgScaleCompressReturn", saveName);
	}

	/**
	 * The PhoneTools getters run on the caller's thread and return their values directly rather
	 * than through callUnity.
	 */
	public String GetIMSI() {
		return PhoneTools.getIMSI(mContext);
	}

	public String GetOperator() {
		return PhoneTools.getOperator(mContext);
	}

	public String GetDeviceId() {
		return PhoneTools.getDeviceID(mContext);
	}

	public String GetMacAddr() {
		return PhoneTools.getMacAddress(mContext);
	}

	public String GetMemorySize() {
		return PhoneTools.getMemory(mContext);
	}

	public String GetWeithAndHeight() {
		return PhoneTools.getWeithAndHeight(mContext);
	}

	public String GetOsVersion() {
		return PhoneTools.getOSVersion();
	}

	public String GetPhoneBrand() {
		return PhoneTools.getPhoneBrand();
	}

	public String GetPhoneType() {
		return PhoneTools.getPhoneType();
	}

	public void restartApp() {
		this.runOnUiThread(new Runnable() {
			public void run() {
				callUnity("AppendLog", "reboot");
				Util.reboot(mContext);
			}
		});

	}

	public void restartApp2() {
		this.runOnUiThread(new Runnable() {
			public void run() {
				callUnity("AppendLog", "reboot");
				Util.reboot2(mContext);
			}
		});

	}

	/**
	 * 设置亮度
	 */
	public void setBrightness(final String value) {
		// The brightness mode is set to manual before the window brightness is applied. The value
		// is parsed from text, so non-numeric input throws on the main thread.
		this.runOnUiThread(new Runnable() {
			public void run() {
				Util.setBrightnessMode(getInstance(), Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				int b = Integer.parseInt(value);
				Util.setWndBrightness(getInstance(), b, false);
			}
		});
	}

	public int getBrightness() {
		return Util.getBrightness(getInstance());
	}

	public int getBrightnessMode() {
		return Util.getBrightnessMode(getInstance());
	}

	public int getNetworkType() {
		return Util.getNetworkType();
	}

	String getStorageRootPath() {
		return Environment.getExternalStorageDirectory().toString();
	}

	// ///录音/////////////////////////////////////////////////////////////////////////
	public void startTalk(final String savePath) {
		// Every IflyTekManager call below is posted to the main thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IflyTekManager.getInstance().StartTalk(savePath);
			}
		});
	}

	public void stopTalk() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IflyTekManager.getInstance().stopTalk();
			}
		});
	}

	public void playLocalVoice() 
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	
	public void cancelTalk() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IflyTekManager.getInstance().cancelTalk();
			}
		});
	}

	public void playSound(final String voiceName) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IflyTekManager.getInstance().playSound(voiceName);
			}
		});
	}

	public void stopSound() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IflyTekManager.getInstance().stopSound();
			}
		});
	}

	/**
	 * An IOException from saveAs is only logged, so Unity receives no message at all for that
	 * failure.
	 */
	void saveAndCompressAudio(String strPcmFilePath, String strAMRPath) {
		try {
			AudioUtil.saveAs(strPcmFilePath, strAMRPath);
		}
		catch( IOException e) {
			Log.e("error:", e.getMessage());
			return;
		}

		// OnRecordSaved is sent only once the AMR file has been written.
		callUnity("OnRecordSaved", strAMRPath);
	}

	///分享///////////////////////////////////////////////////////////////////////////////
	void shareLink(final String url ,final String title, final String desc,  final String iconPath, final String shareTo){
		// Posted so that ShareTool's SDK share call and toasts run on the main thread.
		this.runOnUiThread(new Runnable() {
			public void run() {
				ShareTool.shareLink(_inst,url,title,desc,iconPath,shareTo);
			}
		});
	}
	public String getSurportShareList(){
		return ShareTool.getSurportShareList();
	}
	void shareImage(final String path ,final String shareTo){
		this.runOnUiThread(new Runnable() {
			public void run() {
				ShareTool.shareImage(_inst,path,shareTo);
			}
		});
	}
	
	/**
	 * Replaces the uid that selfSpread sends to ShareTool.Spread, until the next login or account
	 * switch sets it again.
	 */
	void fixUID( String new_uid ) {
		m_uid = new_uid;
	}

	@Override
	protected void onSDKOK() {
		// Platform id and tag are sent as "id&tag".
		showTip("onSDKOK:"+ FNConfig.fn_platformId + "&" + FNConfig.fn_platformTag);
		callUnity("OnSDKDone", FNConfig.fn_platformId + "&" + FNConfig.fn_platformTag );
	}

	@Override
	protected void onSDKError(String error) {
		showTip("onSDKError:" + error);
		callUnity("OnSDKError", error);
	}

	@Override
	protected void onLoginOut() {
		callUnity("OnLoginOut", "注销成功");
	}

	@Override
	protected void onLoginOutError(String error) {
		callUnity("OnLoginOut", "注销成功");
	}
	
	/**
	 * m_uid is updated first, so a later selfSpread uses the new account. The info string has the
	 * form name=..&uid=..&ext=.. with no escaping, so an "&" inside a value would break splitting
	 * on the Unity side.
	 */
	@Override
	protected void onSwitchAccount(SsjjFNUser user) {
		m_uid = user.uid;
		String info = "";
		info += "name=" + user.name;
		info += "&uid=" + user.uid;
		info += "&ext=" + user.ext;
		callUnity("OnSwitchUser", info);
	}

	@Override
	protected void onLogin(SsjjFNUser user) {
		m_uid = user.uid;
		String info = "";
		info += "name=" + user.name;
		info += "&uid=" + user.uid;
		info += "&ext=" + user.ext;
		showTip("onLogin:"+ info);
		callUnity("OnLogin", info);
	}

	@Override
	protected void onLoginError(String error) {
		callUnity("OnLoginError", error);
	}

	@Override
	protected void onCancelLogin() {
		callUnity("OnCancelLogin", "");
	}

	@Override
	protected void onPay(SsjjFNProduct product) {
		// Only the product's callbackInfo is forwarded.
		callUnity("OnPay", product.callbackInfo);
	}

	@Override
	protected void onPayError(String error) {
		callUnity("OnPayError", error);
	}

	@Override
	protected void onCancelPay() {
		callUnity("OnCancelPay", "");
	}

	// ////////Action/// //////////////////////////////////////////////////////
	void selfSpread(final String roleId, final String roleName, final String roleLevel, final String serverId, final String serverName,
			final String callbackInfo) {
		// m_uid is read when the runnable runs, not when selfSpread is called, so it reflects the
		// latest login, switch or fixUID.
		this.runOnUiThread(new Runnable() {
			public void run() {
				ShareTool.Spread(_inst, m_uid, roleId, roleName, roleLevel, serverId,
						serverName, callbackInfo);
			}
		});
	}
}
