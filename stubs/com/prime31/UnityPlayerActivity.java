// Stand-in for the engine plug-in's activity base class, which can't be had here: an Activity that
// makes itself UnityPlayer.currentActivity when it is created, as the engine's player does.
package com.prime31;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
	}
}
