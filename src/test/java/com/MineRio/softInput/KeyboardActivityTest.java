/*
 * Checks that the launcher intent names KeyboardActivity and that onCreate fills instance(),
 * _context and UnityPlayer.currentActivity. It also checks that each relay method produces exactly
 * one Unity message named after itself.
 */
package com.MineRio.softInput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;

import java.util.Arrays;

public class KeyboardActivityTest extends UnityGameTest
{
	@Test
	public void launcherStartsTheGameAndItsMessagesReachUnity()
	{
		assertEquals(KeyboardActivity.class.getName(), launch.getComponent().getClassName());
		assertSame(activity, KeyboardActivity.instance());
		assertSame(activity, KeyboardActivity._context);
		assertSame(activity, UnityPlayer.currentActivity);

		activity.onTouch("0,0,1,0,1.0,2.0|");
		activity.onFullTextComplete("hi");
		activity.onTextCompleted(true);
		activity.OnTextChanged("ab", "c");
		activity.OnCompositionChanged("c");

		// OnTextChanged's two arguments arrive as one message joined by the separator.
		assertEquals(Arrays.asList("SoftInput.onTouch: 0,0,1,0,1.0,2.0|",
				"SoftInput.onFullTextComplete: hi",
				"SoftInput.onTextCompleted: true",
				"SoftInput.OnTextChanged: ab\u001Fc",
				"SoftInput.OnCompositionChanged: c"), unity());
	}
}
