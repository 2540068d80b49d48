/*
 * Checks that touches on the full-pan dialog's background reach Unity as onTouch messages, and
 * that the values describing one finger carry over from one event to the next.
 */
package com.MineRio.softInput;

import static org.junit.Assert.assertEquals;

import android.text.InputType;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class DialogTouchListenerTest extends UnityGameTest
{
	static void touch(RelativeLayout background, int action, float x, float y)
	{
		// Down time, event time and meta state are all 0, so only the action and the position
		// vary.
		background.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void aFingerKeepsItsStateBetweenTouchesOnTheDialog()
	{
		KeyboardFullPan.open("", InputType.TYPE_CLASS_TEXT, false, "");
		idle();
		RelativeLayout background = ((Dialog_FullPan) ShadowDialog.getLatestDialog()).contentLayout;

		touch(background, MotionEvent.ACTION_DOWN, 10, 20);
		touch(background, MotionEvent.ACTION_MOVE, 10, 20);
		touch(background, MotionEvent.ACTION_MOVE, 30, 40);
		touch(background, MotionEvent.ACTION_UP, 30, 40);
		touch(background, MotionEvent.ACTION_DOWN, 30, 40);

		// The fourth value runs 0, 2, 1, 3 for a down, a move that stays put, a move to a new
		// spot, and an up; the third value rises from 1 to 2 with the second down.
		assertEquals(Arrays.asList("SoftInput.onTouch: 0,0,1,0,10.0,20.0|",
				"SoftInput.onTouch: 0,0,1,2,10.0,20.0|",
				"SoftInput.onTouch: 0,0,1,1,30.0,40.0|",
				"SoftInput.onTouch: 0,0,1,3,30.0,40.0|",
				"SoftInput.onTouch: 0,0,2,0,30.0,40.0|"), unity());
	}
}
