// Stand-in for Unity's own UnityPlayerActivity, which the game brings: it only sets
// UnityPlayer.currentActivity as Unity does. Compiled for the tests and the example, left out of
// the plug-in's jar.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
	}
}
