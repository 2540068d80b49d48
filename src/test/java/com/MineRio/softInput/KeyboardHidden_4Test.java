/*
 * Drives KeyboardHidden_4, whose dialog holds a field with alpha 0 that takes the soft keyboard's
 * input. It checks the OnTextChanged, OnCompositionChanged and onTextCompleted messages that the
 * keyboard sends. openKeyboard opens the keyboard, idles, and returns that field so each test can
 * type into it.
 */
package com.MineRio.softInput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class KeyboardHidden_4Test extends UnityGameTest
{
	/**
	 * The same character KeyboardActivity puts between text and composition.
	 */
	static final String SEPARATOR = "\u001F";

	EditText_Hidden openKeyboard(String text, int keyboardType)
	{
		KeyboardHidden_4.open(text, keyboardType, false, "");
		idle();
		return ((DialogHidden) ShadowDialog.getLatestDialog()).mainText;
	}

	@Test
	public void typingReachesUnityThroughTheInvisibleFieldUntilBack()
	{
		EditText_Hidden field = openKeyboard("pre", InputType.TYPE_CLASS_TEXT);
		assertTrue(KeyboardHidden_4.isVisible());
		assertTrue(field.hasFocus());
		assertEquals(0f, field.getAlpha(), 0f);
		// The soft keyboard is already showing for the field once the dialog is open, without any
		// tap.
		assertTrue(shadowOf(activity.IMM()).isSoftInputVisible());

		InputConnection ic = field.onCreateInputConnection(new EditorInfo());
		ic.commitText("ab", 1);
		ic.setComposingText("c", 1);
		ic.finishComposingText();
		ic.setComposingText("d", 1);
		pressBack(field);

		// Committing "ab" onto "pre" reports "preab" with an empty composition. Each composing
		// text is then reported first as a composition and then as text with an empty composition,
		// and that text is only "c", later only "d", not the whole field.
		assertEquals(Arrays.asList("SoftInput.OnTextChanged: preab" + SEPARATOR,
				"SoftInput.OnCompositionChanged: c",
				"SoftInput.OnTextChanged: c" + SEPARATOR,
				"SoftInput.OnCompositionChanged: d",
				"SoftInput.OnTextChanged: d" + SEPARATOR,
				"SoftInput.onTextCompleted: true"), unity());

		// After Back, closing leaves the keyboard both done and canceled.
		KeyboardHidden_4.close();
		idle();
		assertFalse(KeyboardHidden_4.IsOpen());
		assertTrue(KeyboardHidden_4.isDone());
		assertTrue(KeyboardHidden_4.isCanceled());
	}

	@Test
	public void callsFromUnitysThreadWaitForTheUiThreadAfterOpenAndAfterClose() throws InterruptedException
	{
		// isDone stays false until the queued open runs on the idle main looper.
		onGameThread(() -> KeyboardHidden_4.open("", InputType.TYPE_CLASS_TEXT, false, ""));
		assertFalse(KeyboardHidden_4.isDone());
		idle();

		// Close followed by open from the game thread must end with the dialog shown, so the two
		// queued steps keep their call order.
		onGameThread(() -> { KeyboardHidden_4.close(); KeyboardHidden_4.open("", InputType.TYPE_CLASS_TEXT, false, ""); });
		idle();
		assertTrue(KeyboardHidden_4.isVisible());
	}

	@Test
	public void doneEndsASingleLineTypeAndEnterCommitsANewlineOnAMultiLineOne()
	{
		EditText_Hidden single = openKeyboard("", InputType.TYPE_CLASS_TEXT);
		single.onCreateInputConnection(new EditorInfo()).setComposingText("x", 1);
		// On a single-line type, Done reports the pending composition "x" as text and then ends
		// the input with false.
		single.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(Arrays.asList("SoftInput.OnCompositionChanged: x",
				"SoftInput.OnTextChanged: x" + SEPARATOR,
				"SoftInput.onTextCompleted: false"), unity());
		KeyboardHidden_4.close();
		idle();

		press(openKeyboard("", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE), KeyEvent.KEYCODE_ENTER);
		// On a multi-line type, Enter commits a newline, reported as text "\n" with an empty
		// composition.
		assertEquals("SoftInput.OnTextChanged: \n" + SEPARATOR, unity().get(unity().size() - 1));
	}

	@Test
	public void deleteWithNothingPendingSendsEmptyTextAndDigitKeysCommit()
	{
		EditText_Hidden field = openKeyboard("", InputType.TYPE_CLASS_NUMBER);

		// Delete on an empty field with nothing composing still reports the empty text; a digit
		// key then commits "5" at once.
		press(field, KeyEvent.KEYCODE_DEL);
		press(field, KeyEvent.KEYCODE_5);

		assertEquals(Arrays.asList("SoftInput.OnTextChanged: " + SEPARATOR,
				"SoftInput.OnTextChanged: 5" + SEPARATOR), unity());
	}
}
