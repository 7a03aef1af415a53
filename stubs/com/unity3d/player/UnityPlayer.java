/**
 * Stand-in for the Unity engine's player class (not the real engine): it keeps the running game
 * activity and, in place of delivering a message to a game object, logs it with tag "Unity" so a
 * run shows what the game receives.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String msg) {
		Log.i("Unity", method + " " + msg);
	}
}
