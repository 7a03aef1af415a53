/*
 * Forwards cell signal changes to Unity. The constructor takes the TelephonyManager from
 * MainActivity, and listenerState(true) registers this listener for signal strengths while false
 * unregisters it. Each change sends the GSM strength as a decimal string to "OnSignalChange".
 */
package com.torrano.unity;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

public class SignalListener extends PhoneStateListener{
	
	TelephonyManager m_tel;
	public SignalListener()
	{
		m_tel = (TelephonyManager)MainActivity.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	public void listenerState(boolean b)
	{
		if(b)
		{
			m_tel.listen(this, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		} else
		{
			m_tel.listen(this, PhoneStateListener.LISTEN_NONE);
		}
	}
	
	@Override
	public void 	onSignalStrengthsChanged(SignalStrength ss)
	{
		int gsmSignalStrength = ss.getGsmSignalStrength();
		MainActivity.getInstance().callUnity("OnSignalChange", String.valueOf(gsmSignalStrength));
		
		
	}
}
