/*
 * Robolectric tests of ReplyListActivity, reading and posting blog replies through
 * BlogReplyListProvider against the stub server. rows flattens the reply container to a string,
 * recursing into any non-row child as an indented group; row searches the same tree for a reply by
 * content. send appends text, taps send and waits for a new toast with replyTask cleared, then
 * requires the success toast. stored and posted read and match the server's raw JSON for blog 206,
 * with uid 1002 as the poster.
 */
package com.meltetec.mobile.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltetec.mobile.R;
import com.meltetec.mobile.model.UserAccount;
import com.meltetec.mobile.model.blog.BlogReplyListProvider;
import com.meltetec.mobile.view.ReplyListItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8. Reads blog 201's replies; posts as bob on blog 206. */
@RunWith(RobolectricTestRunner.class)
public class ReplyListTest {
	@Before
	public void setUp() throws Exception {
		Host.newProcess();
	}

	static ReplyListActivity open(String blogId) throws Exception {
		ReplyListActivity a = Robolectric.buildActivity(ReplyListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ReplyListActivity.class).putExtra("provider", new BlogReplyListProvider(blogId))).setup().get();
		// Rows are read only after replyTask clears, once the first page is shown.
		Host.until(() -> a.replyTask == null);
		return a;
	}

	/** The rows as "name:text", ^ when the divider is hidden, an indented group in []. */
	static String rows(ViewGroup g) {
		String s = "";
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			// For example, a top reply with its divider hidden followed by a group gives "
			// ^name:text [^name:text]". Any child that is not a row must be a ViewGroup.
			s += !(v instanceof ReplyListItemView) ? " [" + rows((ViewGroup) v).trim() + "]" : " " + (v.findViewById(R.id.reply_item_hr).getVisibility() == View.VISIBLE ? "" : "^")
					+ ((TextView) v.findViewById(R.id.reply_name)).getText() + ":" + ((TextView) v.findViewById(R.id.detail)).getText();
		}
		return s;
	}

	static ReplyListItemView row(ViewGroup g, String text) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			// Nested groups are searched depth first, and the first match in display order is
			// returned; null means no row has that content.
			v = !(v instanceof ReplyListItemView) ? row((ViewGroup) v, text) : ((ReplyListItemView) v).getData().content.equals(text) ? v : null;
			if (v != null) return (ReplyListItemView) v;
		}
		return null;
	}

	static String stored() throws Exception {
		return StubServer.data().getJSONObject("replies").getJSONArray("blog:206").toString();
	}

	static String posted(String pid, String topid, String text) {
		return "\"pid\":\"" + pid + "\",\"topid\":\"" + topid + "\",\"uid\":\"1002\",\"text\":\"" + text + "\"";
	}

	static void send(ReplyListActivity a, String text) throws Exception {
		// The toast count taken first means an older toast cannot satisfy the wait.
		int toasts = ShadowToast.shownToastCount();
		// Appending keeps the "@name：" prefix put in by tapping a reply, so it becomes part of the
		// posted text.
		a.replyInput.setText(a.replyInput.getText() + text);
		a.sendButton.performClick();
		Host.until(() -> ShadowToast.shownToastCount() > toasts && a.replyTask == null);
		assertEquals("评论发表成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void postAndReplyInThread() throws Exception {
		UserAccount.setCurrentUser(UserAccount.loginWithPassword("bob", "bob456"));
		ReplyListActivity a = open("206");
		// nanoTime makes this top reply distinct from replies other tests left in blog 206.
		String top = "主评论" + System.nanoTime();
		send(a, top);
		// a reply in a thread posts pid = the thread's top reply, topid = the reply answered
		row(a.replyContainer, top).performClick();
		send(a, "回复一");
		row(a.replyContainer, "@老包：回复一").performClick();
		send(a, "回复二");
		String t = row(a.replyContainer, top).getData().id, r = row(a.replyContainer, "@老包：回复一").getData().id;
		// A top reply is posted with pid 0 and topid 0. A reply in its thread has pid t, and topid
		// is t or, when answering reply r, r.
		assertTrue(stored().contains(posted("0", "0", top)) && stored().contains(posted(t, t, "@老包：回复一")));
		assertTrue(stored().contains(posted(t, r, "@老包：回复二")));
		// Both replies show in one indented group under the top reply, with only the first group
		// row's divider hidden.
		assertTrue(rows(a.replyContainer).startsWith(" ^老包:" + top + " [^老包:@老包：回复一 老包:@老包：回复二]"));
	}

	@Test
	public void threadsAndChecks() throws Exception {
		ReplyListActivity a = open("201");
		// each reply follows its thread's top reply, indented
		assertTrue(rows(a.replyContainer).startsWith(" ^卡萝:下周继续更新吗？ [^小艾:@卡萝：会的。] 老包:已投票。 卡萝:一周下来累不累？ [^小艾:@卡萝：比以前轻松。]"));
		// Tapping a reply prefills "@小艾：". Sending while logged out starts LoginActivity from the
		// application context.
		row(a.replyContainer, "@卡萝：会的。").performClick();
		assertEquals("@小艾：", a.replyInput.getText().toString());
		a.sendButton.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		UserAccount.setCurrentUser(UserAccount.loginWithPassword("bob", "bob456"));
		a.sendButton.performClick();
		// Logged in, the prefix alone still counts as no content.
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		// 200 characters after the prefix are rejected with the over-200 message.
		a.replyInput.setText("@小艾：" + "字".repeat(200));
		a.sendButton.performClick();
		assertEquals("您输入的评论内容超过200字", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scrollingToTheEndLoadsOlderThreads() throws Exception {
		UserAccount.setCurrentUser(UserAccount.loginWithPassword("bob", "bob456"));
		// Eleven extra top-level posts ensure there is more than one page.
		for (int i = 0; i < 11; i++) new BlogReplyListProvider("206").postReply("0", "0", "翻页" + i);
		ReplyListActivity a = open("206");
		// Bracketed groups are removed and the colons counted, one per row; the first page must
		// show 10 top-level rows.
		assertEquals(10, rows(a.replyContainer).replaceAll("\\[[^\\]]*\\]", "").split(":").length - 1);
		for (int i = 0; i < 5 && a.provider.hasMore(); i++) {
			// the server waits for the test's lock on its data: the bar shows meanwhile
			synchronized (StubServer.data()) {
				a.scrollView.scrollTo(0, a.scrollView.getChildAt(0).getMeasuredHeight());
				ShadowLooper.idleMainLooper();
				assertEquals(View.VISIBLE, a.loadingLayout.getVisibility());
			}
			Host.until(() -> a.replyTask == null);
		}
		assertFalse(a.provider.hasMore());
		// Once no more pages remain, the rows shown must equal the stored replies marked
		// "checked":2.
		assertEquals(stored().split("\"checked\":2").length - 1, rows(a.replyContainer).split(":").length - 1);
	}

	@Test
	public void failedFirstLoadShowsRetry() throws Exception {
		// An unknown blog gives the "内容不存在" toast. Reload sets status 1, then 2 after it fails
		// again with a second toast, and back finishes the screen.
		ReplyListActivity a = open("999");
		assertEquals("内容不存在", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.reload_button).performClick();
		assertEquals(1, a.loadingView.getStatus());
		Host.until(() -> a.replyTask == null && a.loadingView.getStatus() == 2);
		assertEquals(2, ShadowToast.shownToastCount());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}
}
