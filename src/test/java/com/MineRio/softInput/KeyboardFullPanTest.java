/*
 * Drives KeyboardFullPan through the static API, as Unity's script would, and checks the dialog it
 * shows, what reaches Unity and what the getters report. The helpers open the dialog and idle the
 * main looper, reach the field's input connection as a soft keyboard would, take the OK button out
 * of the content layout, and read layout rules. The landscape tests run under the "land"
 * qualifier.
 */
package com.MineRio.softInput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

public class KeyboardFullPanTest extends UnityGameTest
{
	/**
	 * A text type with suggestions turned off; in landscape, such a type puts the field on top.
	 */
	static final int NO_SUGGESTIONS = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;

	Dialog_FullPan openKeyboard(String text, int keyboardType)
	{
		KeyboardFullPan.open(text, keyboardType, false, "");
		idle();
		// Casts the most recently shown dialog, so if a dialog of another kind were shown later,
		// this would throw.
		return (Dialog_FullPan) ShadowDialog.getLatestDialog();
	}

	static InputConnection softKeyboard(EditText_FullPan field)
	{
		return field.onCreateInputConnection(new EditorInfo());
	}

	static Button okButton(Dialog_FullPan dialog)
	{
		// Assumes the OK button is the layout's second child; reordering the dialog's views breaks
		// every test that uses this helper.
		return (Button) dialog.contentLayout.getChildAt(1);
	}

	static int rule(View view, int verb)
	{
		// getRules holds one entry per verb: RelativeLayout.TRUE marks a rule that is set, and 0
		// marks one that is not.
		return ((RelativeLayout.LayoutParams) view.getLayoutParams()).getRules()[verb];
	}

	@Test
	public void typedTextGoesToUnityOnOkAndTheDialogCloses()
	{
		Dialog_FullPan dialog = openKeyboard("", InputType.TYPE_CLASS_TEXT);
		assertTrue(KeyboardFullPan.isVisible());
		assertFalse(KeyboardFullPan.isDone());
		assertEquals("OK", okButton(dialog).getText().toString());

		softKeyboard(dialog.editText).commitText("hello", 1);
		// getText follows the field as soon as text is committed, before OK is pressed.
		assertEquals("hello", KeyboardFullPan.getText());

		okButton(dialog).performClick();
		idle();

		assertEquals(Collections.singletonList("SoftInput.onFullTextComplete: hello"), unity());
		// After OK the dialog is gone, yet the typed text and the done state remain readable.
		assertFalse(KeyboardFullPan.isVisible());
		assertFalse(KeyboardFullPan.IsOpen());
		assertTrue(KeyboardFullPan.isDone());
		assertEquals("hello", KeyboardFullPan.getText());
	}

	@Test
	public void keepKeyboardOnClearsTheFieldAndKeepsTheDialog()
	{
		KeyboardActivity.keepKeyboardOn = true;
		Dialog_FullPan dialog = openKeyboard("hello", InputType.TYPE_CLASS_TEXT);

		okButton(dialog).performClick();
		idle();

		// The text is sent before the field is cleared, and the dialog stays shown.
		assertEquals(Collections.singletonList("SoftInput.onFullTextComplete: hello"), unity());
		assertTrue(KeyboardFullPan.isVisible());
		assertEquals("", dialog.editText.getText().toString());
	}

	@Test
	public void aSecondOpenIsIgnoredAndCloseWithNoneOpenIsToo()
	{
		// Closing with no dialog open must neither throw nor show anything.
		KeyboardFullPan.close();
		idle();
		assertFalse(KeyboardFullPan.IsOpen());

		Dialog_FullPan dialog = openKeyboard("first", InputType.TYPE_CLASS_TEXT);
		KeyboardFullPan.open("second", InputType.TYPE_CLASS_TEXT, false, "");
		idle();

		// The second open neither shows another dialog nor replaces the first one's text.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals("first", dialog.editText.getText().toString());
	}

	@Test
	public void fieldKeysSendTheTextAppendANewlineAndCancel()
	{
		Dialog_FullPan dialog = openKeyboard("ab", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		EditText_FullPan field = dialog.editText;

		// Go reports the current text, "ab". Because the type is multi-line, Enter then inserts a
		// newline instead of ending the input, and Back sends onTextCompleted with true.
		softKeyboard(field).performEditorAction(EditorInfo.IME_ACTION_GO);
		press(field, KeyEvent.KEYCODE_ENTER);
		assertEquals("ab\n", field.getText().toString());

		pressBack(field);

		assertEquals(Arrays.asList("SoftInput.onFullTextComplete: ab", "SoftInput.onTextCompleted: true"), unity());
	}

	@Test
	public void bothNamesWaitForTheUiThreadAfterOpenAndAfterClose() throws InterruptedException
	{
		// From another thread the opens take effect only once the main looper idles, so neither
		// keyboard is done right after the thread has joined.
		onGameThread(() -> { KeyboardFullPan.open("", InputType.TYPE_CLASS_TEXT, false, "");
			KebyaordFullPan.open("", InputType.TYPE_CLASS_TEXT, false, ""); });
		assertFalse(KeyboardFullPan.isDone());
		assertFalse(KebyaordFullPan.isDone());
		idle();

		// Close followed by open in one batch must leave each dialog shown after idling, so the
		// queued close must not undo the queued open.
		onGameThread(() -> { KeyboardFullPan.close(); KeyboardFullPan.open("again", InputType.TYPE_CLASS_TEXT, false, "");
			KebyaordFullPan.close(); KebyaordFullPan.open("again", InputType.TYPE_CLASS_TEXT, false, ""); });
		idle();
		assertTrue(KeyboardFullPan.isVisible());
		assertTrue(KebyaordFullPan.isVisible());
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapePutsNoSuggestionTypesOnTopWithEightyTwentyWidths()
	{
		Dialog_FullPan dialog = openKeyboard("", NO_SUGGESTIONS);
		Button ok = okButton(dialog);

		assertEquals(RelativeLayout.TRUE, rule(dialog.editText, RelativeLayout.ALIGN_PARENT_TOP));
		assertEquals(RelativeLayout.TRUE, rule(ok, RelativeLayout.ALIGN_PARENT_TOP));
		// The larger display side is the landscape width. The field gets 80% of it and the button
		// 20%, truncated to int; with an 800-pixel side, that is 640 and 160.
		int side = Math.max(activity.getResources().getDisplayMetrics().widthPixels,
				activity.getResources().getDisplayMetrics().heightPixels);
		assertEquals((int) (side * .8f), dialog.editText.getMinWidth());
		assertEquals((int) (side * .2f), ok.getMinWidth());
	}

	@Test
	@Config(qualifiers = "land")
	public void neverEditTextOnTopKeepsTheFieldAtTheBottom()
	{
		KeyboardActivity.neverEditTextOnTop = true;
		Dialog_FullPan dialog = openKeyboard("", NO_SUGGESTIONS);

		// With this setting on, the same no-suggestion type that went on top in the previous test
		// is kept at the bottom.
		assertEquals(RelativeLayout.TRUE, rule(dialog.editText, RelativeLayout.ALIGN_PARENT_BOTTOM));
	}

	@Test
	public void rotationReachesTheOpenDialogThroughTheActivity()
	{
		// With fullScreen on, portrait still shows the field at full alpha and at 80% of the short
		// side; only after rotating are the field and the button hidden with alpha 0.
		KeyboardActivity.fullScreen = true;
		Dialog_FullPan dialog = openKeyboard("", InputType.TYPE_CLASS_TEXT);
		int shortSide = Math.min(activity.getResources().getDisplayMetrics().widthPixels,
				activity.getResources().getDisplayMetrics().heightPixels);
		assertEquals((int) (shortSide * .8f), dialog.editText.getMinWidth());
		assertEquals(1f, dialog.editText.getAlpha(), 0f);

		RuntimeEnvironment.setQualifiers("+land");
		// configurationChange applies the new qualifiers to the running activity, and the open
		// dialog is expected to follow without being reopened, its width now taken from the long
		// side.
		game.configurationChange();

		int longSide = Math.max(activity.getResources().getDisplayMetrics().widthPixels,
				activity.getResources().getDisplayMetrics().heightPixels);
		assertEquals((int) (longSide * .8f), dialog.editText.getMinWidth());
		assertEquals(0f, dialog.editText.getAlpha(), 0f);
		assertEquals(0f, okButton(dialog).getAlpha(), 0f);
	}

	@Test
	public void theMisspelledNameOpensAndClosesItsOwnDialog()
	{
		KebyaordFullPan.open("", InputType.TYPE_CLASS_TEXT, false, "");
		idle();
		// KebyaordFullPan shows a Dialog_FullPan too, and its own getters follow that dialog.
		Dialog_FullPan dialog = (Dialog_FullPan) ShadowDialog.getLatestDialog();
		assertTrue(KebyaordFullPan.isVisible());

		softKeyboard(dialog.editText).commitText("abc", 1);
		assertEquals("abc", KebyaordFullPan.getText());

		KebyaordFullPan.close();
		idle();
		assertFalse(KebyaordFullPan.isVisible());
		assertTrue(KebyaordFullPan.isDone());
	}
}
