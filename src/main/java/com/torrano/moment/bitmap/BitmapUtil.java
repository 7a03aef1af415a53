/*
 * Turns image files and bitmaps into saved outputs, using static settings in MomentDefine that
 * InitPhoto sets. CreateImage reads a file's bounds, decodes it downsampled by its shorter side
 * and saves it under the static index. CreateThumbnailAndRectImg then scales the bitmap so its
 * short side is rectSideLength, and CompressRect cuts a centre square that is saved as the rect
 * file. CreateHeadIcon saves a given bitmap and its centre square under the head-icon names.
 */
package com.torrano.moment.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.util.Log;

import com.torrano.moment.imageloader.MomentDefine;
import com.torrano.unity.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtil {

	static String Tag = "bitmapUtil";

	/**
	 * Set by CreateImage and read by both file-name helpers, so one call's main and rect files
	 * share a number.
	 */
	static int index;

	static void CreateRectImage(Bitmap bitmap,int h,int w, int size) {

		Bitmap rect = CompressRect(bitmap, h, w, size);

		SaveFile(rect, MomentDefine.outputFilePath, GetRectFileName(),
				MomentDefine.rectQuality);

	}

	/**
	 * With the defaults and index 2 this is compressImg_2.jpg, and the rect name is
	 * compressImg_rect_2.jpg.
	 */
	static String GetFileName() {
		return MomentDefine.outputFileName + "_" + index
				+  MomentDefine.imageType;
	}

	static String GetRectFileName() {
		return MomentDefine.outputFileName + MomentDefine.rectExName + "_"
				+ index  + MomentDefine.imageType;

	}

	public static void InitPhoto(String imageType,String rectExName, int quality,int rectQuality,int minSideLength,int rectSize,Boolean outputFileNameUseMd5)
	{
		MomentDefine.rectExName=rectExName;
		MomentDefine.rectQuality=rectQuality;
		MomentDefine.minSideLength=minSideLength;
		MomentDefine.imageType=imageType;
		
		// An unrecognised extension falls back to DEFAULT_IMG_TYPE with JPEG, which keeps the file
		// suffix and the encoder in step.
		if (".jpg".equals(imageType))
		{
			MomentDefine.format=Bitmap.CompressFormat.JPEG;
		}else 
			if (".png".equals(imageType))
			{
				MomentDefine.format=Bitmap.CompressFormat.PNG;
			}else
			{
				MomentDefine.imageType=MomentDefine.DEFAULT_IMG_TYPE;
				MomentDefine.format=Bitmap.CompressFormat.JPEG;
			}
		
		MomentDefine.rectSideLength=rectSize;
	}

	/**
	 * 计算合适的压缩图的大小
	 * 
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static int CalulateImgSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {

		// Samples by width when the image is proportionally no wider than the request, else by
		// height, using integer division: 4000x3000 for 1000x1000 gives 3000/1000 = 3, and an
		// image smaller than the request gives 0, which is raised to 1.
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if ((float) width / height <= (float) reqWidth / reqHeight) {
			inSampleSize = width / reqWidth;
		} else {
			inSampleSize = height / reqHeight;
		}

		return inSampleSize >= 1 ? inSampleSize : 1;
	}

	/**
	 * 按质量压缩，直到不超过指定大小(KB)
	 * @param bitmap
	 * @param maxSize
	 * @return
	 */
	public static Bitmap CompressByQUality(Bitmap bitmap, int maxSize) {
		// Starts at quality 100 and lowers it by 10 until the size in whole KB (bytes/1024,
		// rounded down) is within maxSize or quality reaches 0, so the last try is at 0.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(MomentDefine.format, 100, baos);
		System.out.println("\u9365\u5267\u5896\u9358\u5b2c\u7f09\u9353\u5d85\u3047\u704f\u5fe5\u7d30"
				+ baos.toByteArray().length + "byte");
		System.out.println("\u9365\u5267\u5896\u9358\u5b2c\u7f09\u9353\u5d85\u3047\u704f\u5fe5\u7d30"
				+ bitmap.getRowBytes() + bitmap.getHeight() + bitmap.getWidth());

		int quality = 100;
		boolean compressed = false;
		while (baos.toByteArray().length / 1024 > maxSize && quality > 0) {
			quality -= 10;
			baos.reset();
			bitmap.compress(MomentDefine.format, quality, baos);
			compressed = true;
		}

		System.out.println("\u9365\u5267\u5896\u9358\u5b2c\u7f09\u935a\u5ea1\u3047\u704f\u5fe5\u7d30"
				+ baos.toByteArray().length + "byte");

		// The original is recycled only after re-encoding, so callers must use the returned
		// bitmap.
		if (compressed) {
			Bitmap result = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length);
			bitmap.recycle();
			System.out.println("\u9365\u5267\u5896\u9358\u5b2c\u7f09\u935a\u5ea1\u3047\u704f\u5fe5\u7d30"
					+ result.getRowBytes() + result.getHeight());
			bitmap = result;
		}

		return bitmap;
	}

	/**
	 * 计算临时图片尺寸
	 * @param bm
	 * @param w
	 * @param h
	 * @return
	 */
	static Bitmap CompressImgSize(Bitmap bm, int w, int h) {
		// CreateThumbnailAndRectImg passes the height as w and the width as h. The short side
		// becomes rectSideLength and the other side is scaled by the ratio rounded to a whole
		// number: width 1000 and height 2000 give 128x256, while a 1.4 ratio rounds to 1 and gives
		// a square.
		int newW = w;
		int newH = h;

		if (w > h) {
			newW = MomentDefine.rectSideLength;
			float ratio = Math.round((float) w / h);
			newH = (int) (newW * ratio);
		} else {
			newH = MomentDefine.rectSideLength;
			float ratio = Math.round((float) h / w);
			newW = (int) (newH * ratio);
		}

		return ThumbnailUtils.extractThumbnail(bm, newW, newH);

	}

	/**
	 * 从中间抽取一正方形
	 * @param bitmap
	 * @param bH
	 * @param bW
	 * @param rectWH
	 * @return
	 */
	static Bitmap CompressRect(Bitmap bitmap, int bH, int bW, int rectWH) {

		// Centres the square, and a side shorter than rectWH keeps offset 0. A square that runs
		// past the edge, or a null bitmap, makes createBitmap throw, and the catch turns that into
		// a null result.
		int x = 0;
		int y = 0;
		
		if (bW>=rectWH)
		x=(bW-rectWH)/2;
		
		if (bH>=rectWH)
		y=(bH-rectWH)/2;
		
		if (bitmap==null)
			Log.e("ddd", "bit==null");
		
		Log.e("ddd", "x="+x+"y="+y);

		Bitmap mutable;
		try
		{
			mutable = Bitmap.createBitmap(bitmap, x, y, rectWH, rectWH);
		}catch (Exception e)
		{
			mutable=null;
			Log.e("ddd", "error");
			e.printStackTrace();
		}

		return mutable;
	}

	// 计算要压缩的比例
	public static int calculateInSampleSize(BitmapFactory.Options options) {
		// With minSideLength 500, a 3000-pixel short side gives 6 and a 1200-pixel one gives
		// round(2.4) = 2, while short sides of 500 or less keep 1.
		final int minSide = Math.min(options.outHeight, options.outWidth);
		int inSampleSize = 1;

		if (minSide > MomentDefine.minSideLength) {
			inSampleSize = Math.round((float) minSide
					/ MomentDefine.minSideLength);
		}

		Log.e(Tag, String.valueOf(inSampleSize));

		return inSampleSize > 0 ? inSampleSize : 1;
	}

	/**
	 * 根据文件路径压缩图片并保存
	 * 
	 * @param pathName
	 */
	public static void CompressImgByScale(String pathName, int screenW,
			int screenH, String savePath, int quality) {
		// The bounds pass returns no bitmap and only fills opts. The second decode uses the
		// computed sample size and is written as JPEG, and any exception is printed and dropped.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeFile(pathName, opts);

			opts.inSampleSize = CalulateImgSize(opts, screenW, screenH);
			opts.inJustDecodeBounds = false;
			if (bitmap != null) {
				bitmap.recycle();
			}

			bitmap = BitmapFactory.decodeFile(pathName, opts);
			SaveFile(bitmap, savePath, quality);

			if (bitmap != null)
				bitmap.recycle();

		} catch (Exception e) {

			e.printStackTrace();
		}

		return;
	}

	public static String CreateImage(String path, int pos) {
		// Returns pos as a string on success, and "" when the image is not saved or on any exception.
		index = pos;
		String result;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		Log.e(Tag, MomentDefine.outputFilePath);
		opts.inJustDecodeBounds = true;
		try {
			BitmapFactory.decodeFile(path, opts);
			int w = opts.outWidth;
			int h = opts.outHeight;
			
			opts.inSampleSize = calculateInSampleSize(opts);
			opts.inJustDecodeBounds = false;

			Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
			// The main file is saved at a fixed quality of 80, and if that save fails no rect
			// image is made.
			if (SaveFile(bitmap, MomentDefine.outputFilePath, GetFileName(), 80) == 0)
				return "";

			CreateThumbnailAndRectImg(bitmap,h,w);
			
			if (bitmap != null)
				bitmap.recycle();

			result = String.valueOf(index);

		} catch (Exception e) {

			e.printStackTrace();
			result = "";
		}

		return result;
	}
	
	
	/**
	 * For the 1000x2000 example the thumbnail is 128x256, and the matching sizes here let
	 * CompressRect cut the square at y=(256-128)/2=64.
	 */
	static void CreateThumbnailAndRectImg(Bitmap bitmap,int h,int w)
	{
		Bitmap thumbnail = CompressImgSize(bitmap, h, w);

		int imgSizeW, imgSizeH;
		if (h > w) {
			float ratio = Math.round((float) h / w);
			imgSizeW = MomentDefine.rectSideLength;
			imgSizeH = (int) (imgSizeW * ratio);
		} else {
			float ratio = Math.round((float) w / h);
			imgSizeH = MomentDefine.rectSideLength;
			imgSizeW = (int) (imgSizeH * ratio);
		}

		CreateRectImage(thumbnail, imgSizeH,imgSizeW, MomentDefine.rectSideLength);
	}
	
		public static void CreateHeadIcon(Bitmap bitmap)
		{
			SaveFile(bitmap, MomentDefine.outputFilePath, MomentDefine.GetBigHeadIconName(), 100);
			
			// The centre square of the bitmap as given (CropSizeWidth x CropSizeHeight).
			Bitmap rect=CompressRect(bitmap, bitmap.getHeight(),bitmap.getWidth() , MomentDefine.rectSideLength);
			SaveFile(rect,MomentDefine.outputFilePath,MomentDefine.GetSmallHeadIconName(),MomentDefine.rectQuality);
			
			 // Called whether or not either save succeeded, since the results of SaveFile are not
			 // checked.
			 MainActivity.getInstance().EndCreateHeadIcon();
		}

	/**
	 * Returns 1 after writing, or 0 for a null bitmap, a folder that cannot be made, or any
	 * exception. An existing file with the same name is deleted first.
	 */
	public static int SaveFile(Bitmap bitmap, String path, String fileName,
			int quality) {

		int result = 0;
		if (bitmap == null) {

			MainActivity.getInstance().MomentError(MomentDefine.MOMENT_ERROR_CODE_SAVEFILE);
			return result;
		}
		
		if (!isFolderExists(path))
		{
			return 0;
		}

		File fileNew = new File(path, fileName);

		if (fileNew.exists()) {
			fileNew.delete();
		}

		try (FileOutputStream out = new FileOutputStream(fileNew)) {
			bitmap.compress(MomentDefine.format, quality, out);
			out.flush();

			result = 1;
			Log.i(Tag, "save " + path + fileName);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Unlike the overload above, this always writes JPEG whatever MomentDefine.format is, creates
	 * no folder and ignores a null bitmap without reporting it.
	 */
	public static void SaveFile(Bitmap bitmap, String outputpath,
			int bitmapQuality) {
		if (bitmap == null)
			return;

		File fileNew = new File(outputpath);

		if (fileNew.exists()) {
			fileNew.delete();
		}

		try (FileOutputStream out = new FileOutputStream(fileNew)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, bitmapQuality, out);
			out.flush();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * mkdir creates only the last directory, so the parent must already exist or false is
	 * returned.
	 */
	static boolean isFolderExists(String strFolder) {
		File file = new File(strFolder);
		if (!file.exists()) {
			if (!file.mkdir()) {
				return false;
			}
		}
		return true;
	}
}
