/*
 * Gets one location from the Baidu location SDK and reports it to MainActivity.EndGetLoaction as
 * countryCode|country|province|cityCode|city, or as an empty string when the type is 63 or
 * TypeCriteriaException. GetLocation replaces any earlier client, registers the shared listener,
 * sets the options and then starts the client. The listener stops the client after it reports.
 */
package com.torrano.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.torrano.unity.MainActivity;

public class LocationUtilWithBaiDu {

	static public void GetLocation(Context c) {

		// Stopping the old client first keeps an earlier request from still running after it is
		// replaced.
		if (client != null) {
			if (client.isStarted())
				client.stop();
			client = null;
		}

		client = new LocationClient(c);

		client.registerLocationListener(mListener);
		// Must follow the assignment above, since SetLocationOption sets options on the static
		// client and would throw NullPointerException while it is null.
		SetLocationOption();
		client.start();
	}

	static void SetLocationOption() {

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setOpenGps(true);
		option.priority = 1;
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setIsNeedAddress(true);
		option.setIsNeedLocationDescribe(true);//可选 ，设置是否需要地址描述
		client.setLocOption(option);

	}

	static LocationClient client;

	private static BDLocationListener mListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// A null result or TypeServerError returns without stopping the client or notifying
			// MainActivity.
			if (location != null
					&& location.getLocType() != BDLocation.TypeServerError) {

				StringBuffer sb = new StringBuffer(256);

				// 定位失败时返回空串
				if (location.getLocType() != BDLocation.TypeServerError
						&& location.getLocType() != 63
						&& location.getLocType() != BDLocation.TypeCriteriaException)
				{
					sb.append(location.getCountryCode());
					sb.append("|");
					sb.append(location.getCountry());
					sb.append("|");
					sb.append(location.getProvince());
					sb.append("|");
					sb.append(location.getCityCode());
					sb.append("|");
					sb.append(location.getCity());
				} else {

					sb.append("");
				}

				client.stop();

				MainActivity.getInstance().EndGetLoaction(sb.toString());
			}
		}
	};

}
