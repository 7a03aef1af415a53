/*
 * Holds mutable static settings shared by the image code: output file names and folder,
 * downsampling and square sizes, save quality and format, and the head-icon and photo names. The
 * name getters append imageType, so a type set through BitmapUtil.InitPhoto changes every
 * generated name.
 */
package com.torrano.moment.imageloader;

import android.graphics.Bitmap;
import android.os.Environment;

public class MomentDefine {

    
    public static int SelectImageType;
	/**
	 * 压缩图片文件名及存放路径
	 */
	public static String outputFileName="compressImg";
	public static String outputFilePath = Environment.getExternalStorageDirectory().toString()+ "/1/";	
	public static int minSideLength=500;
	/**
	 * Side of the square crops and short side of the scaled thumbnail, overwritten by the rectSize
	 * passed to InitPhoto.
	 */
	public static int rectSideLength=128;	
	public static String rectExName="_rect";
	public static String imageType=".jpg";
	
	public static int rectQuality=80;
	public static Bitmap.CompressFormat format=Bitmap.CompressFormat.JPEG;
	
	public static String DEFAULT_IMG_TYPE=".jpg";
		
	public static int SelectMaxCount=3;
 /* 获取裁剪图片区域的大小 */
    public static int CropSizeWidth = 300;
    public static int CropSizeHeight= 300;
 /* 拍照图片保存路径 */
    public static String PhotoSavePath = Environment.getExternalStorageDirectory().toString()+ "/1/";
    /* 拍照图片保存名字 */
    public static String PhotoName="temp";
    
    public static String BigHeadIconName="headIconBig";
    public static String SmallHeadIconName="headIconSmall";
    public static String GetBigHeadIconName()
    {
    	return BigHeadIconName+MomentDefine.imageType;
    }
    public static String GetSmallHeadIconName()
    {
    	return SmallHeadIconName+MomentDefine.imageType;
    }
    public static int MOMENT_ERROR_CODE_HEADICON=1;
    public static int MOMENT_ERROR_CODE_SAVEFILE=2;
    
    /**
     * Joins the parts by plain concatenation and relies on the trailing slash of PhotoSavePath, so
     * the defaults give the external storage path followed by /1/temp.jpg.
     */
    public static String GetPhotoName()
    {
   return 	PhotoSavePath+PhotoName+imageType;
    }
    
}
