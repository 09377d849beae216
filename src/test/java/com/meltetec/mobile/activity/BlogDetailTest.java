/*
 * Robolectric tests that drive BlogDetailActivity against StubServer, through its views and its
 * hrhost JavaScript bridge, and compare what is shown with the stub's data. open builds the
 * activity from ActivityLauncher's intent. When ready is true, open plays the page's docReady and
 * waits for the blog. The helpers read the last script sent to the page, the next started
 * activity, the latest toast and stub values by slash path.
 */
package com.meltetec.mobile.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.meltetec.mobile.R;
import com.meltetec.mobile.model.UserAccount;
import com.meltetec.mobile.model.daily.DailyListItem;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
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

/** Issue 7. Writes as bob: zan, comments, favourite on blog 206; a vote on blog 201. */
@RunWith(RobolectricTestRunner.class)
public class BlogDetailTest {
	@Before
	public void setUp() throws Exception {
		Host.newProcess();
	}

	/** Opens the item as ActivityLauncher does; the page's onload would call docReady. */
	static BlogDetailActivity open(int type, String refId, boolean ready) throws Exception {
		DailyListItem item = new DailyListItem();
		item.type = type;
		item.refId = refId;
		BlogDetailActivity a = Robolectric.buildActivity(BlogDetailActivity.class,
				ActivityLauncher.buildIntent(RuntimeEnvironment.getApplication(), item, null)).setup().get();
		if (ready) {
			hrhost(a).docReady();
			// Waits until the activity has its blog, then idles the main looper for 300 ms, so the
			// posted UI updates run before the assertions.
			Host.until(() -> a.blog != null);
			ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		}
		return a;
	}

	static BlogDetailJsBridge hrhost(BlogDetailActivity a) {
		// The bridge is taken from the WebView shadow under the page's name for it, so the tests
		// call it the way the page's script does.
		return (BlogDetailJsBridge) shadowOf((WebView) a.findViewById(R.id.blogWebView)).getJavascriptInterface("hrhost");
	}

	static String lastJs(BlogDetailActivity a) {
		// Robolectric records javascript: URLs as loaded URLs, so this returns the last script
		// call the activity sent to the page.
		return shadowOf((WebView) a.findViewById(R.id.blogWebView)).getLastLoadedUrl();
	}

	static String server(String path) throws Exception {
		Object o = StubServer.data();
		// Numeric segments index arrays and the others are object keys. For example,
		// "/blogs/1/vote_count" takes key blogs, then element 1, then key vote_count.
		for (String k : path.substring(1).split("/")) o = o instanceof JSONArray ? ((JSONArray) o).get(Integer.parseInt(k)) : ((JSONObject) o).get(k);
		return String.valueOf(o);
	}

	static Intent next() {
		// Each call consumes one started intent, so the calls must follow the order in which
		// activities were started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void waitToast(String text) throws Exception {
		// Polls, because posts finish on a worker thread and their toast comes later.
		Host.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void readBlog() throws Exception {
		BlogDetailActivity a = open(2, "201", true);
		assertEquals("小艾的总结", a.getTitle().toString());
		assertEquals(0, a.loadingView.getStatus());
		assertEquals("javascript:contentLoaded()", lastJs(a));
		// The expected reply count is the number of "checked":2 markers in blog 201's stub
		// replies, because splitting gives one more piece than there are matches.
		assertEquals(server("/replies/blog:201").split("\"checked\":2").length - 1 + "", a.replyCountView.getText());
		// 201 has a vote zone: the vote box takes the zan count's place
		assertEquals(View.GONE, a.zanCountView.getVisibility());
		assertEquals(View.VISIBLE, a.voteLayout.getVisibility());
		assertEquals(server("/blogs/1/vote_count"), a.voteCountView.getText());
		assertTrue(a.listItem.isRead());
		// an alert in the page shows as a toast and is answered, so the page's script goes on
		boolean[] answered = {false};
		((WebView) a.findViewById(R.id.blogWebView)).getWebChromeClient().onJsAlert(null, null, "提示", new JsResult(r -> answered[0] = true));
		assertTrue(answered[0]);
		assertTrue(hrhost(a).getAdditionInfo().startsWith("{\"showautohr\":true,\"subject\":\"番茄钟第一周\",\"nickname\":\"作者:小艾\""));
		assertTrue(hrhost(a).getContent().matches("<p>坚持了一周.*<img [^>]* id=\"imgholder1\" onclick=\"javascript:loadImg\\(1\\)\".*"));

		hrhost(a).loadImg(1);
		// imgLoaded receives the image index and a path starting with a slash.
		Host.until(() -> lastJs(a).matches("javascript:imgLoaded\\(1,'/.+'\\)"));
		a.replyCountView.performClick();
		assertEquals(ReplyListActivity.class.getName(), next().getComponent().getClassName());
		hrhost(a).userClick();
		Host.settle();
		// The author click opens a type 7 item whose refId is the author's id, checked as "7
		// 1001".
		DailyListItem user = next().getParcelableExtra("listitem");
		assertEquals("7 1001", user.type + " " + user.refId);
	}

	@Test
	public void readCase() throws Exception {
		BlogDetailActivity a = open(6, "601", true);
		assertEquals("案例学习", a.getTitle().toString());
		// case 601's zwid is "0": no vote box; cases have no zan and no favourite
		assertEquals(View.GONE, a.voteLayout.getVisibility());
		assertEquals(View.GONE, a.zanCountView.getVisibility());
		assertNull(a.favoriteMenu);
	}

	@Test
	public void zanAndVote() throws Exception {
		BlogDetailActivity b = open(2, "206", true);
		// The count is read before clicking, so the +1 checks below show that exactly one zan
		// reached the stub.
		int zans = Integer.parseInt(server("/blogs/5/zan_count"));
		b.zanCountView.performClick();
		// Without a login the zan click only opens LoginActivity.
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		UserAccount.setCurrentUser(UserAccount.loginWithPassword("bob", "bob456"));
		b.zanCountView.performClick();
		waitToast("表态成功");
		assertEquals(zans + 1 + "", server("/blogs/5/zan_count"));
		assertEquals(zans + 1 + "", b.zanCountView.getText());
		// A second zan by the same user is refused with its own toast.
		b.zanCountView.performClick();
		waitToast("您已经赞过了");

		BlogDetailActivity a = open(2, "201", true);
		int votes = Integer.parseInt(server("/blogs/1/vote_count"));
		a.voteButton.performClick();
		waitToast("投票成功");
		assertEquals(votes + 1 + "", server("/blogs/1/vote_count"));
		assertEquals(votes + 1 + "", a.voteCountView.getText());
	}

	@Test
	public void commentAndFavourite() throws Exception {
		UserAccount.setCurrentUser(UserAccount.loginWithPassword("bob", "bob456"));
		BlogDetailActivity a = open(2, "206", true);
		a.replyInput.requestFocus();
		assertEquals(View.VISIBLE, a.sendReplyButton.getVisibility());
		assertEquals(View.GONE, a.countContainer.getVisibility());
		a.sendReplyButton.performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		a.replyInput.setText("字".repeat(201));
		a.sendReplyButton.performClick();
		assertEquals("您输入的评论内容超过200字", ShadowToast.getTextOfLatestToast());
		// the server publishes (2), holds a link for review (1), rejects a banned word (0)
		String[][] posts = {{"详情页评论", "评论发表成功"}, {"见 www.learnhub.example", "评论内容待审核……"}, {"代写", "内容审核不通过"}};
		// Each post waits for its own toast before the next one is sent, so the three results
		// cannot be mixed up.
		for (String[] p : posts) {
			a.replyInput.setText(p[0]);
			a.sendReplyButton.performClick();
			waitToast(p[1]);
		}
		// Only the published post is looked for, through ReplyListTest.posted with the same "0",
		// "0" arguments that BlogDetailCommentTask posts.
		assertTrue(server("/replies/blog:206").contains(ReplyListTest.posted("0", "0", "详情页评论")));

		a.onOptionsItemSelected(a.favoriteMenu.getItem());
		waitToast("收藏成功");
		// The first favourite of user 1002 is now refid 206, and the menu icon has switched to the
		// pressed drawable.
		assertEquals("206", server("/favs/1002/0/refid"));
		assertEquals(R.drawable.fav_pressed, shadowOf(a.favoriteMenu.getItem().getIcon()).getCreatedFromResId());
		a.onOptionsItemSelected(a.favoriteMenu.getItem());
		waitToast("取消收藏");
		assertFalse(server("/favs/1002").contains("\"206\""));
	}

	@Test
	public void failedLoadOffersReload() throws Exception {
		// Blog 999 is not in the stub. ready is false, so the test decides when docReady fires.
		BlogDetailActivity a = open(2, "999", false);
		// a second docReady while the load runs starts no second load
		hrhost(a).docReady();
		hrhost(a).docReady();
		Host.until(() -> a.loadingView.getStatus() == 2);
		Host.settle();
		// A single toast shows that the duplicate docReady started no second load.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("内容不存在", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.reload_button).performClick();
		// Reload switches back to loading (1) at once, then the same failure returns the status to
		// 2.
		assertEquals(1, a.loadingView.getStatus());
		Host.until(() -> a.loadingView.getStatus() == 2);
	}
}
