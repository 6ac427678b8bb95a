/*
 * Unit tests for DialogueDispatch's yes detection and number extraction, and for TaskDialogue
 * stopping its worker thread when it ends.
 */
package com.minolio.dialogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DialogueDispatchTest {

	@Test
	public void yesNeedsAYesWordAndNoRefusal() {
		assertTrue(DialogueDispatch.isYes("好的"));
		assertTrue(DialogueDispatch.isYes("OK"));
		// 不好 contains the yes word 好 but must still count as no.
		assertFalse(DialogueDispatch.isYes("不好"));
		assertFalse(DialogueDispatch.isYes("不要"));
		assertFalse(DialogueDispatch.isYes("明天吧"));
		assertFalse(DialogueDispatch.isYes(null));
	}

	@Test
	public void numberIsTheFirstRunOfDigits() {
		assertEquals(60, DialogueDispatch.parseInt("选60吧"));
		assertEquals(3, DialogueDispatch.parseInt("第3项，不是4"));
		// The number must be written in digits; written in Chinese characters it gives -1.
		assertEquals(-1, DialogueDispatch.parseInt("六十"));
	}

	@Test
	public void endWaitsForTheTaskThreadAndTakesADialogueWithout() {
		// Ending a dialogue that was built with no thread must return without error.
		new TaskDialogue(null).end();
		TaskDialogue task = TaskDialogue.getTaskDialogue(null, -1);
		task.start();
		task.end();
		assertFalse(task.thread.isAlive());
	}
}
