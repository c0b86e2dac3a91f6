// Stand-in for the Unity engine's player, which can't be had here: it holds the game's activity
// and, instead of calling the game's script, makes each message visible as a log line.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer
{
	public static Activity currentActivity;

	public static void UnitySendMessage(String obj, String method, String msg)
	{
		Log.i("UnityPlayer", obj + "." + method + "(" + msg + ")");
	}
}
