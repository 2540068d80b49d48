/*
 * Base class for the Robolectric tests. Before each test it starts the app's launcher activity;
 * after each test it closes all three keyboards, resets the settings the tests change, and idles.
 * Its helpers run the main looper, make calls from a separate thread as Unity's script does, send
 * keys and Back to a field, and list the messages that reached Unity. Subclasses inherit the
 * runner, the launch intent, the controller and the activity.
 */
package com.MineRio.softInput;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Starts the game as Android does, then leaves each test to make Unity's static calls. */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityGameTest
{
	Intent launch;
	ActivityController<KeyboardActivity> game;
	KeyboardActivity activity;

	@Before
	public void launchGame()
	{
		Context app = RuntimeEnvironment.getApplication();
		launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup runs create, start and resume, so instance(), _context and
		// UnityPlayer.currentActivity are all set before the test body runs.
		game = Robolectric.buildActivity(KeyboardActivity.class, launch).setup();
		activity = game.get();
	}

	/** The keyboards are singletons that outlive a test: close them and undo the settings. */
	@After
	public void endGame()
	{
		KeyboardFullPan.close();
		KebyaordFullPan.close();
		KeyboardHidden_4.close();
		KeyboardActivity.fullScreen = false;
		KeyboardActivity.keepKeyboardOn = false;
		KeyboardActivity.neverEditTextOnTop = false;
		// Idles after the closes, as each test does after a close, so the dialogs are gone before
		// the next test starts.
		idle();
	}

	static void idle()
	{
		// Runs every task that is due on the main looper, including tasks posted while it runs,
		// and returns when none is left.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Unity's script runs on its own thread, so its calls reach the UI thread only when it idles. */
	static void onGameThread(Runnable calls) throws InterruptedException
	{
		Thread unity = new Thread(calls);
		unity.start();
		// join makes the calls finish before the test goes on, so only the UI work they posted is
		// still pending.
		unity.join();
	}

	/** A press of a key on a hardware keyboard: its key-down, then its key-up. */
	static void press(View field, int keyCode)
	{
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/** A press of Back, as Android hands it to a focused field before the keyboard sees it. */
	static void pressBack(View field)
	{
		field.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		field.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** What reached the Unity scene, oldest first, each as "gameObject.method: message". */
	static List<String> unity()
	{
		List<String> sent = new ArrayList<>();
		// Robolectric clears the log between tests, so the list holds only what the current test
		// sent.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			sent.add(item.msg);
		return sent;
	}
}
