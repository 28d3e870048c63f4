/*
 * Opens Feedback from Set_About and checks the length rule on the text. A four-character entry is
 * refused with a toast and the screen stays open. A five-character entry is accepted at once and
 * the screen finishes.
 */
package com.ar.cyronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Set_About leads to Feedback, which sends five characters or more. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends ServerRig {

	@Test
	public void fourCharactersAreRefusedFiveReachTheServer() throws Exception {
		Activity about = Robolectric.buildActivity(Set_About.class).setup().get();
		about.findViewById(R.id.about_item01).performClick();
		Activity feedback = Robolectric.buildActivity(Feedback.class, shadowOf(about).getNextStartedActivity()).setup().get();
		EditText content = (EditText) feedback.findViewById(R.id.feedback_content);
		content.setText("太慢了吧");
		feedback.findViewById(R.id.feedback_submit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您输入的字符太少", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is captured because the server's answer can only be seen in the line Feedback
		// prints after sending. The finally block restores the original stream.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			content.setText("定位很准确");
			feedback.findViewById(R.id.feedback_submit).performClick();
			// The toast and finishing happen on the click itself, before the server answers, so
			// the printed answer is awaited separately.
			assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
			assertTrue(feedback.isFinishing());
			waitFor(() -> printed.toString("UTF-8").contains("用户反馈---------->{\"result\":\"0\"}"));
		} finally {
			System.setOut(out);
		}
	}
}
