/*
 * Turns battery-changed broadcasts into one "&"-separated string,
 * status&level&voltage&temperature, and sends it to Unity as OnBatteryChange. The status is
 * remapped to the codes listed below, and any missing extra is sent as 0.
 */
package com.torrano.unity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class BatteryReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // Any other action delivered to this receiver is ignored, so nothing is sent for it.
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) 
        {
        	// 2 charging, 4 discharging, 1 not charging, 3 full, 0 unknown
        	StringBuilder batteryInfo =new StringBuilder();
            switch (intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                    BatteryManager.BATTERY_STATUS_UNKNOWN)) {
                case BatteryManager.BATTERY_STATUS_CHARGING :
                	batteryInfo.append("2");
                    break;
                case BatteryManager.BATTERY_STATUS_DISCHARGING :
                	batteryInfo.append("4");
                    break;
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING :
                	batteryInfo.append("1");
                	break;
                case BatteryManager.BATTERY_STATUS_FULL:
                	batteryInfo.append("3");
                	break;
                default:
                	batteryInfo.append("0");
            }
            // For example, a charging battery at level 85 with voltage 4200 and temperature 310
            // gives "2&85&4200&310". The numbers are the raw intent extras, with no unit
            // conversion.
            batteryInfo.append("&");
            batteryInfo.append(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0));
            batteryInfo.append("&");
            batteryInfo.append(intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0));
            batteryInfo.append("&");
            batteryInfo.append(intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)) ;
            MainActivity.getInstance().callUnity("OnBatteryChange", batteryInfo.toString());
        }
    }
    
}
