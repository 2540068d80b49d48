/*
 * Builds the two fields directly on the activity, drives them with IME actions, keys and Back, and
 * compares the Unity log with the expected messages.
 */
package com.MineRio.softInput;

import static org.junit.Assert.assertEquals;

import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;

import java.util.Arrays;

/** The fields a caller puts in a layout of its own. */
public class EditTextFieldsTest extends UnityGameTest
{
	@Test
	public void fullResizeFieldSetsItsImeOptionsAndSendsItsKeysToUnity()
	{
		int keyboardType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
		EditText_FullResize field = new EditText_FullResize(activity, keyboardType, "ab");
		EditorInfo outAttrs = new EditorInfo();
		field.onCreateInputConnection(outAttrs);
		// The field reports no extract UI, no full screen and Done, while the type passed to the
		// constructor becomes the input type.
		assertEquals(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE,
				outAttrs.imeOptions);
		assertEquals(keyboardType, outAttrs.inputType);

		field.onEditorAction(EditorInfo.IME_ACTION_SEND);
		field.onEditorAction(EditorInfo.IME_NULL);
		press(field, KeyEvent.KEYCODE_ENTER);
		assertEquals("ab\n\n", field.getText().toString());
		pressBack(field);

		// The reported text is "ab", so it was sent before either newline was added; Back then
		// adds onTextCompleted with true.
		assertEquals(Arrays.asList("SoftInput.onFullTextComplete: ab", "SoftInput.onTextCompleted: true"), unity());
	}

	@Test
	public void hiddenNewFieldSendsEveryChangeOfItsText()
	{
		// With this setting, Done and Back clear the field, and each clearing shows up below as an
		// empty report.
		KeyboardActivity.keepKeyboardOn = true;
		EditText_Hidden_NEW field = new EditText_Hidden_NEW(activity, InputType.TYPE_CLASS_TEXT);
		field.onCreateInputConnection(new EditorInfo()).commitText("c", 1);
		field.SetTextByUnity("ab");
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		pressBack(field);

		// Every change is reported as the whole text, including the one Unity itself made with
		// SetTextByUnity; the first empty report comes before any typing.
		assertEquals(Arrays.asList("SoftInput.onFullTextComplete: ",
				"SoftInput.onFullTextComplete: c",
				"SoftInput.onFullTextComplete: ab",
				"SoftInput.onFullTextComplete: ",
				"SoftInput.onTextCompleted: true",
				"SoftInput.onFullTextComplete: "), unity());
	}
}
