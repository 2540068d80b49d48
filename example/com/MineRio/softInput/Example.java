/*
 * Runs both keyboards once against a launched KeyboardActivity. For each one it opens the dialog
 * through the static API and idles the main looper. It then commits the text through the field's
 * input connection, ends the input, and prints the Unity log entries that arrived since the
 * previous print, together with the keyboard's getters. The printed counter is the only state
 * carried from the first keyboard to the second.
 */
package com.MineRio.softInput;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * Does Unity's part under Robolectric: launches the game, opens each keyboard, types the text given
 * as -Dtext=... as a soft keyboard would and prints what reached Unity. The README runs it with
 * mvn -B -q test -Dtest=Example -Dtext="Hello Unity"
 */
@RunWith(RobolectricTestRunner.class)
public class Example
{
	/**
	 * Count of log entries already printed; print skips them and then moves this mark forward.
	 */
	int printed = 0;

	@Test
	public void run()
	{
		String text = System.getProperty("text", "Hello Unity");
		Context app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(KeyboardActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();

		KeyboardFullPan.open("", InputType.TYPE_CLASS_TEXT, false, "");
		// Lets waiting main-looper work run, as the tests do after every open, before the dialog
		// is looked up.
		idle();
		Dialog_FullPan full = (Dialog_FullPan) ShadowDialog.getLatestDialog();
		full.editText.onCreateInputConnection(new EditorInfo()).commitText(text, 1);
		// Child 1 of the content layout is the OK button, as KeyboardFullPanTest's okButton also
		// assumes.
		full.contentLayout.getChildAt(1).performClick();
		idle();
		print("KeyboardFullPan", KeyboardFullPan.isDone(), KeyboardFullPan.isCanceled(), KeyboardFullPan.getText());

		KeyboardHidden_4.open("", InputType.TYPE_CLASS_TEXT, false, "");
		idle();
		EditText_Hidden hidden = ((DialogHidden) ShadowDialog.getLatestDialog()).mainText;
		hidden.onCreateInputConnection(new EditorInfo()).commitText(text, 1);
		hidden.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		hidden.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Back ends the input, and close then dismisses the dialog; after that,
		// KeyboardHidden_4Test expects both isDone and isCanceled to be true.
		KeyboardHidden_4.close();
		idle();
		print("KeyboardHidden_4", KeyboardHidden_4.isDone(), KeyboardHidden_4.isCanceled(), KeyboardHidden_4.getText());
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	void print(String keyboard, boolean done, boolean canceled, String typed)
	{
		System.out.println(keyboard + ":");
		List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("Unity");
		for (ShadowLog.LogItem item : sent.subList(printed, sent.size()))
			System.out.println("  Unity got " + item.msg.replace("\u001F", "\\u001F"));
		printed = sent.size();
		System.out.println("  isDone() " + done + ", isCanceled() " + canceled + ", getText() \"" + typed + "\"");
	}
}
