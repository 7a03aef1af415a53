package com.torrano.unity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Static helpers sharing mutable settings. InitPhoto, filePath and fileName must be set before any
 * save, because names, format and folder come from them.
 */
public final class PhotoUtil {

	public static int minSize = 300;
	public static int minThumbSize = 200;
	public static int maxMemerySize = 128;
	public static String ThumbnailsExName = "_thumb";
	public static String RectExName = "_rect";
	public static Bitmap.CompressFormat Format = Bitmap.CompressFormat.JPEG;
	public static String ImageType = "jpg";
	public static boolean EnableGif = false;
	public static String filePath;
	public static String fileName;
	public static boolean CreateRect = false;
	public static int ThumbQuality = 80;
	
	
	/**
	 * Cuts a centred square rectWidth on a side. For example, width 200, height 400 and rect 200
	 * give x=0, y=100. If either side is shorter than rectWidth, createBitmap throws,
	 * PHOTO_ERROR_CREATE_RECT is sent and nothing is saved.
	 */
	public static void CreateRectImage(Bitmap bitmap, int height, int width, int rectWidth)
	{
		int x = 0;
		int y = 0;
		if(width < rectWidth)
		{
			x = 0;
		} else
		{
			x = (width - rectWidth) / 2;
		}
		if(height < rectWidth)
		{
			y = 0;
		} else
		{
			y = (height - rectWidth) / 2;
		}
		
		Bitmap rbmp = null;
		try
		{
			rbmp = Bitmap.createBitmap(bitmap, x, y, rectWidth, rectWidth);
		} catch(Exception e)
		{
			MainActivity._inst.callUnity("OnPhotoError", "PHOTO_ERROR_CREATE_RECT");
			e.printStackTrace();
			return;
		}
		
		SaveRectFile(rbmp, ThumbQuality);
		MainActivity._inst.callUnity("OnSaveImageSuccess", "PHOTO_RECT");
	}
	
	public static void CreateThumbnailAndRectImg(Bitmap bmp, int height, int width )
	{
		//create Thumbnails
		int w = 0;
		int h = 0;
		if(height > width)
		{
			// The ratio is rounded to a whole number. For example, 1000x1500 (1.5) rounds to 2 and
			// gives a 200x400 thumbnail. Ratios below 1.5 round to 1 and give 200x200.
			float scale = Math.round((float)height/width);
			w = minThumbSize;
			h = (int)(minThumbSize * scale); 
		} else
		{
			float scale = Math.round((float)width/height);
			h = minThumbSize;
			w = (int)(minThumbSize * scale); 
		}
		Bitmap thumb = ThumbnailUtils.extractThumbnail(bmp, w, h);
		SaveThumbnailsFile(thumb, ThumbQuality);
		MainActivity._inst.callUnity("OnSaveImageSuccess", "PHOTO_THUMB");
		
		//create rect image
		CreateRectImage(thumb, h, w, minThumbSize);
	}
	
	/**
	 * Any imgType but "png" compresses as JPEG, while ImageType keeps the given string as the file
	 * extension. quality is kept for later thumbnail and square saves.
	 */
	public static void InitPhoto(String imgType, String thumbnailsExName, String rectExName, String enableGif, String create_rect, int quality)
	{
		ImageType = imgType;
		ThumbnailsExName = thumbnailsExName;
		RectExName = rectExName;
		if("jpg".equals(imgType))
		{
			Format = Bitmap.CompressFormat.JPEG;
		} else if("png".equals(imgType))
		{
			Format = Bitmap.CompressFormat.PNG;
		} else
		{
			Format = Bitmap.CompressFormat.JPEG;
		}
		
		if("true".equals(enableGif))
		{
			EnableGif = true;
		} else
		{
			EnableGif = false;
		}
		
		if("true".equals(create_rect))
		{
			CreateRect = true;
		} else
		{
			CreateRect = false;
		}
		ThumbQuality = quality;
	}
	
	public static int Save(Bitmap data, String path, String name, int quality)
	{
		// Files go into the static filePath. An existing file of the same name is deleted before
		// writing.
		File f = new File(filePath,name);
		if (f.exists())
		{
			f.delete();
		}
		boolean ret = true;
		try (FileOutputStream fos = new FileOutputStream(f))
		{
			data.compress(Format, quality, fos);
			fos.flush();
		} catch(Exception e)
		{
			MainActivity._inst.callUnity("OnPhotoError", "PHOTO_ERROR_SAVE_FILE");
			e.printStackTrace();
			ret = false;
		}
		
		// Returns 1 on success, or 0 after PHOTO_ERROR_SAVE_FILE was sent.
		if(ret)
			return 1;
		else
			return 0;
	}
	
	public static int SaveFile(Bitmap data)
	{
		String name = fileName + "." + ImageType;
		// The full image is always written at quality 100.
		return Save(data, filePath, name, 100);
	}
	
	public static int SaveRectFile(Bitmap data, int quality)
	{
		String name = fileName + RectExName + "." + ImageType;
		return Save(data, filePath, name, quality);
	}
	
	public static int SaveThumbnailsFile(Bitmap data, int quality)
	{
		String name = fileName + ThumbnailsExName + "." + ImageType;
		return Save(data, filePath, name, quality);
	}
	
	/**
	 * The sample size is the short side divided by minSize, rounded. For example, 900x1200 gives
	 * 3, and a 420 short side gives 1.4, which rounds to 1. A short side of 300 or less keeps 1.
	 */
	public static int calculateInSampleSize(
            BitmapFactory.Options options) {
        int inSampleSize = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;
        
        final int small = Math.min(height, width);
        
        if(small > minSize)
        {
        	inSampleSize = Math.round((float)small / minSize);
        }
        
        if(inSampleSize <= 0)inSampleSize = 1;
        return inSampleSize;
    }
	
	
	
    /**
     * Lowers quality in steps of 10 until the whole KB count is at most maxSize, or quality is 0
     * (PNG ignores quality). If any step ran,
     * the argument bitmap is recycled and a decoded copy is returned, so callers must use the
     * return value only.
     */
    public static Bitmap compressByQuality(Bitmap image, int maxSize) {  
    	boolean needcompress = false;
        // Compress image to [0 - 100]  
       	
        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
        int quality = 100;  
        image.compress(Format, quality, baos);  
        
        while ( baos.toByteArray().length / 1024 > maxSize && quality > 0) {  
            // Clean up OS before re-allocating  
            baos.reset();  
            // Interval 10 to avoid long calculation  
            quality -= 10;  
            image.compress(Format, quality, baos);  
            needcompress = true;
        }
        
        if(needcompress){
        	// Convert OS to bytearray  
            byte[] byteArray = baos.toByteArray();  
            // Convert bytearray to bitmap  
            Bitmap compressed = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);    
            // Clean up origin bitmap  
            image.recycle();  
            image = compressed;
        }  
        
        return image;  
    } 
}
