// Stand-in for Unity's own UnityPlayer, which the game brings: only the members this plug-in calls.
// It is compiled for the tests and the example and left out of the plug-in's jar.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer
{
	/** The game's running activity, set by UnityPlayerActivity.onCreate. */
	public static Activity currentActivity;

	/** Unity hands the message to the named method of the scene's game object; here it is logged under the tag "Unity". */
	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		// Logged at once on the calling thread; Unity delivers a message later, on its own thread.
		Log.i("Unity", gameObject + "." + method + ": " + message);
	}
}
