/*
 * Implementers get TextWatcher's three callbacks for each edit, plus onTextCompleted when the
 * input ends.
 */
package com.MineRio.softInput;

import android.text.TextWatcher;

/**
 * What a keyboard dialog tells its owner: every change of the field's text, and the end of the
 * input, with whether the action button ended it.
 */
public interface KBInputListener extends TextWatcher
{
	void onTextCompleted(boolean wasActionButtonPressed);
}
