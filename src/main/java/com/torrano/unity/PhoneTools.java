/*
 * Static helpers that each read one device or network property and return it as a string. Each
 * call asks the system service or file it needs afresh and shares no state. Several turn a null
 * value into an empty or zero-filled string instead of passing null on.
 */
package com.torrano.unity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class PhoneTools {
	
	public static String getOperator(Context context)
	{
		String providersName = "";
		try {
			 TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			
			 // The SIM's own operator name wins when it is non-empty; only otherwise is the
			 // subscriber id matched against a few fixed prefixes. If that name was null and no
			 // prefix matches, null is returned.
			 providersName = tm.getSimOperatorName();
			 if (providersName != null && !"".equals(providersName)) {
			 return providersName;
			  }
			
			          String IMSI = tm.getSubscriberId();
			     
			          if (IMSI == null)
			            providersName = "";
			          else if (IMSI.startsWith("46000"))
			            providersName = "中国移动";
			          else if (IMSI.startsWith("46002"))
			            providersName = "中国移动";
			          else if (IMSI.startsWith("46001"))
			            providersName = "中国联通abc";
			          else if (IMSI.startsWith("46003"))
			            providersName = "中国电信";
			             
			         } catch (Exception e) {
			        	  // Any exception keeps whatever name was set so far, which is "" if it
			        	  // failed before the first lookup.
			        	  e.printStackTrace();
			         }
			         return providersName;
	}
	
	public static String getPhoneBrand()
	{
		return Build.BRAND ==null?"":Build.BRAND;
	}
	
	public static String getPhoneType()
	{
		return Build.MODEL ==null?"":Build.MODEL;
	}
	
	public static String getOSVersion(){
		return Build.VERSION.RELEASE==null?"":Build.VERSION.RELEASE;
	}
	
	public static String getOSName(){
		return "android";
	}
	
	public static String getMacAddress(Context context)
	{
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		
		return info.getMacAddress();
	}
	
	public static String getDeviceID(Context context)
	{
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String id = tm.getDeviceId();
        
        // A missing device id becomes a fixed run of 13 zeros, so callers never get null.
        return id==null?"0000000000000":id;
	}
	
	public static String getMemory(Context context)
	{
        long size=0;         
        try {
        	BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
        	// The first /proc/meminfo line looks like "MemTotal: 2048000 kB". Token 1 is in
        	// kilobytes, so 2048000 becomes 2,097,152,000 bytes before formatting. If the file
        	// cannot be read, size stays 0.
        	size = Integer.valueOf(reader.readLine().split("\\s+")[1]).longValue() * 1024L;
        	reader.close();
		} catch (IOException e) {
		
		}                
        return Formatter.formatFileSize(context, size);
	}
	
	public static String getWeithAndHeight(Context context)
	{
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		
		// Pixels joined as "width*height", for example "1080*1920".
		return width + "*" + height;
	}
	
	public static String getIMSI(Context context)
	{
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String id = tm.getSubscriberId();

        // A missing subscriber id becomes a fixed run of 15 zeros.
        return id==null?"000000000000000":id;
	}
	
	public static String getNetWorkType(Context context)
	{
		String type = "";
		
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if(info != null)
		{
			type  = info.getTypeName();
		}
				
		// Stays empty when there is no active network.
		return type;
	}
}
