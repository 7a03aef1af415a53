package com.torrano.moment.photo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.torrano.moment.bitmap.BitmapUtil;
import com.torrano.moment.imageloader.MomentDefine;
import com.torrano.unity.MainActivity;

import java.io.File;

/**
 * A screen without a view that runs the device's camera and crop apps for MainActivity, by the
 * extra "type":
 * "takePhoto": a photo into MomentDefine.GetPhotoName(), cropped to CropSizeWidth x
 * CropSizeHeight, then BitmapUtil.CreateHeadIcon;
 * "takePhotoOnly": a photo into the extra "photoPath", then MainActivity.OnTakePhotoReturn(path);
 * "cutImg": the image at the extra "path" cropped, then BitmapUtil.CreateHeadIcon.
 * A cancel or failure sends MainActivity.MomentError(MOMENT_ERROR_CODE_HEADICON).
 */
public class WebViewActivity extends Activity {

	static final int REQUEST_CAMERA = 1;
	static final int REQUEST_CROP = 2;

	private String type;
	private File photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		if ("takePhotoOnly".equals(type)) {
			photo = new File(intent.getStringExtra("photoPath"));
		} else if ("cutImg".equals(type)) {
			photo = new File(intent.getStringExtra("path"));
		} else {
			photo = new File(MomentDefine.GetPhotoName());
		}
		// A screen recreated while the camera or crop app was open waits for its result.
		if (savedInstanceState != null) {
			return;
		}
		if ("takePhoto".equals(type) || "takePhotoOnly".equals(type)) {
			takePhoto();
		} else if ("cutImg".equals(type)) {
			crop();
		} else {
			fail();
		}
	}

	private void takePhoto() {
		File dir = photo.getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoFileProvider.uriFor(this, photo));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
				| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		start(intent, REQUEST_CAMERA);
	}

	private void crop() {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(PhotoFileProvider.uriFor(this, photo), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", MomentDefine.CropSizeWidth);
		intent.putExtra("aspectY", MomentDefine.CropSizeHeight);
		intent.putExtra("outputX", MomentDefine.CropSizeWidth);
		intent.putExtra("outputY", MomentDefine.CropSizeHeight);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		start(intent, REQUEST_CROP);
	}

	private void start(Intent intent, int requestCode) {
		try {
			startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			fail();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			fail();
			return;
		}
		if (requestCode == REQUEST_CAMERA) {
			if ("takePhotoOnly".equals(type)) {
				MainActivity.getInstance().OnTakePhotoReturn(photo.getPath());
				finish();
			} else {
				crop();
			}
		} else if (requestCode == REQUEST_CROP) {
			Bitmap bitmap = data == null ? null : (Bitmap) data.getParcelableExtra("data");
			if (bitmap == null) {
				fail();
				return;
			}
			// Crop apps may ignore outputX/outputY.
			if (bitmap.getWidth() != MomentDefine.CropSizeWidth
					|| bitmap.getHeight() != MomentDefine.CropSizeHeight) {
				bitmap = Bitmap.createScaledBitmap(bitmap, MomentDefine.CropSizeWidth,
						MomentDefine.CropSizeHeight, true);
			}
			BitmapUtil.CreateHeadIcon(bitmap);
			finish();
		}
	}

	private void fail() {
		MainActivity.getInstance().MomentError(MomentDefine.MOMENT_ERROR_CODE_HEADICON);
		finish();
	}
}
