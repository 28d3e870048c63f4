/*
 * Tests a store's comment list and adding a comment, with data on the running server. open starts
 * Comment for a StoreBean and waits until the grade label has text, which marks the list load as
 * finished. post and text are shared from StoreTest. post writes straight to the server to prepare
 * data.
 */
package com.ar.cyronor;

import static com.ar.cyronor.StoreTest.post;
import static com.ar.cyronor.StoreTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.ar.cyronor.bll.StoreBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

/** A store's comments (Comment) and writing one (AddComment). */
@RunWith(RobolectricTestRunner.class)
public class CommentTest extends ServerRig {

	@Test
	public void commentsAreListedAndANewOneIsAdded() throws Exception {
		StoreBean bean = StoreTest.store(5, 7071);
		Comment comment = open(bean);
		int before = ((ListView) comment.findViewById(R.id.commlist)).getCount();
		comment.findViewById(R.id.comment).performClick();
		// Without a login, the comment button only shows a toast and starts nothing.
		assertEquals("请登录后再评论哟", ShadowToast.getTextOfLatestToast());
		comment.findViewById(R.id.back).performClick();

		logIn("13810000401");
		comment = open(bean);
		comment.findViewById(R.id.comment).performClick();
		// The intent that Comment starts is handed to AddComment, so AddComment receives the same
		// store.
		Intent next = shadowOf(comment).getNextStartedActivity();
		AddComment add = Robolectric.buildActivity(AddComment.class, next).setup().get();
		add.findViewById(R.id.comment_submit).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.comment_content)).setText("南山车美容服务周到");
		add.findViewById(R.id.comment_submit).performClick();
		// Submitting is asynchronous, and AddComment finishes once the answer has arrived.
		waitFor(() -> add.isFinishing());
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		comment.findViewById(R.id.back).performClick();

		comment = open(bean);
		ListView list = (ListView) comment.findViewById(R.id.commlist);
		// Reopening the screen reloads from the server. The list holds one more comment, and the
		// grade label shows the new count followed by 人评论.
		assertEquals(before + 1, list.getCount());
		assertEquals((before + 1) + "人评论", text(comment.findViewById(R.id.grade)));
		// The newest comment is at position 0, and its author is shown as the commenter's phone
		// number.
		assertEquals("南山车美容服务周到", text(list.getAdapter().getView(0, null, list).findViewById(R.id.comm_content)));
		assertEquals("13810000401", text(list.getAdapter().getView(0, null, list).findViewById(R.id.comm_name)));
	}

	@Test
	public void commentsStillLoadingWhenTheScreenIsLeftStayOffTheNextStore() throws Exception {
		StoreBean left = StoreTest.store(4, 0), next = StoreTest.store(6, 0);
		// A comment is written for store 4 first so that its list has rows that could leak into
		// the next store's screen.
		post(UriConfig.getAddComment(), "userid", register("13810000402", "pw123456"), "washcarId", "4", "content", "罗湖精洗店很快", "star", "4");
		// The latch from StoreTest.hold is released only after back is clicked, so the load for
		// store 4 is still pending when the screen is left.
		CountDownLatch hold = StoreTest.hold();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Comment.class).putExtra("BEAN", left);
		Robolectric.buildActivity(Comment.class, intent).setup().get().findViewById(R.id.back).performClick();
		hold.countDown();
		int count = new JSONObject(post(UriConfig.getCarComment(), "washcarId", "6")).getInt("count");
		// The count for store 6 comes straight from the server. The list must match it exactly,
		// proving no late rows from store 4 were added.
		assertEquals(count, ((ListView) open(next).findViewById(R.id.commlist)).getCount());
	}

	static Comment open(StoreBean bean) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Comment.class).putExtra("BEAN", bean);
		Comment comment = Robolectric.buildActivity(Comment.class, intent).setup().get();
		waitFor(() -> text(comment.findViewById(R.id.grade)).length() > 0);
		return comment;
	}
}
