/*
 * Relays the plug-in's events to the Unity scene: each callback turns its arguments into one
 * string and hands it to UnitySendMessage for the SoftInput object's method of the same name.
 * onCreate stores the activity in two statics that the keyboard code reads, so both stay null
 * until an activity has been created. Configuration changes are passed on to KeyboardFullPan, so
 * that it can lay out an open dialog again.
 */
package com.MineRio.softInput;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's main activity. Unity's script sets the static settings below; the keyboard dialogs
 * hand what the player does to it, and it sends each message to the Unity scene.
 */
public class KeyboardActivity extends UnityPlayerActivity
{
	/** The game object in the Unity scene that receives the messages. */
	static final String gameObject = "SoftInput";
	/** Parts the text and the composition in the OnTextChanged message. */
	static final char separator = '\u001F';

	/**
	 * These settings are static fields that Unity's script writes directly. They keep their values
	 * across every later keyboard and dialog until written again, which is why UnityGameTest
	 * resets them after each test.
	 */
	public static boolean loggingEnabled = false;
	/** Landscape hides the full-pan field and button, leaving the IME's own full-screen editor. */
	public static boolean fullScreen = false;
	/** OK, an IME action or Back clear the field and leave the keyboard open. */
	public static boolean keepKeyboardOn = false;
	public static boolean adjustResize = false;
	/** Keeps the full-pan field at the bottom edge in landscape. */
	public static boolean neverEditTextOnTop = false;

	public static Context _context;
	/**
	 * Holds the most recently created activity; a second onCreate replaces it.
	 */
	private static KeyboardActivity _instance;

	public static KeyboardActivity instance()
	{
		return _instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		_instance = this;
		_context = this;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// KeyboardFullPanTest's rotation test shows an open dialog's field width and alpha
		// changing through this call.
		KeyboardFullPan.onConfigurationChanged(newConfig);
	}

	public InputMethodManager IMM()
	{
		return (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public static void setAlphaForView(View view, float alpha)
	{
		view.setAlpha(alpha);
	}

	public void onTouch(String touches)
	{
		UnityPlayer.UnitySendMessage(gameObject, "onTouch", touches);
	}

	public void onFullTextComplete(String text)
	{
		UnityPlayer.UnitySendMessage(gameObject, "onFullTextComplete", text);
	}

	public void onTextCompleted(boolean wasActionButtonPressed)
	{
		// Arrives as the text "true" or "false".
		UnityPlayer.UnitySendMessage(gameObject, "onTextCompleted", String.valueOf(wasActionButtonPressed));
	}

	public void OnTextChanged(String text, String composition)
	{
		UnityPlayer.UnitySendMessage(gameObject, "OnTextChanged", text + separator + composition);
	}

	public void OnCompositionChanged(String composition)
	{
		UnityPlayer.UnitySendMessage(gameObject, "OnCompositionChanged", composition);
	}
}
