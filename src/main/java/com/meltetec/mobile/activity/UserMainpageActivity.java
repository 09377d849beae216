/*
 * Shows one user's profile and recent articles, with the user id taken from the launching item's
 * refId. onPostCreate paints cached UserInfo if present and starts the header refresh, and
 * loadRemoteUser runs UserInfoLoadTask, guarded by loadTask so only one runs. The action bar
 * carries a favorite item whose icon refreshFavIcon sets from favoriteStore; tapping it runs
 * UserCollectTask once the user is logged in and the profile is loaded. Rows open through
 * ActivityLauncher with this user's id passed as "fromuid".
 */
package com.meltetec.mobile.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.meltetec.mobile.R;
import com.meltetec.mobile.task.UserTask;
import com.meltetec.mobile.util.CommonUtils;
import com.meltetec.mobile.model.UserAccount;
import com.meltetec.mobile.model.daily.DailyListItem;
import com.meltetec.mobile.model.daily.DailyRepository;
import com.meltetec.mobile.model.user.UserFavorites;
import com.meltetec.mobile.model.user.UserInfo;
import com.meltetec.mobile.view.HeaderRefreshListener;
import com.meltetec.mobile.view.LessonInfoListener;
import com.meltetec.mobile.view.LessonInfoView;
import com.meltetec.mobile.view.ListItemView;
import com.meltetec.mobile.view.LoadingReloadView;
import com.meltetec.mobile.view.NetworkImageView;
import com.meltetec.mobile.view.PullToRefreshView;
import com.meltetec.mobile.view.RefreshListener;

import java.util.HashMap;
import java.util.Map;

public class UserMainpageActivity extends DetailViewActivity implements View.OnClickListener, LessonInfoListener, HeaderRefreshListener, RefreshListener {

	static void refreshFavIcon(UserMainpageActivity activity) {
		// Does nothing until the user is logged in and userInfo is set, and needs favMenu, which
		// exists only after onCreateOptionsMenu.
		if (UserAccount.isLoggedIn() && activity.userInfo != null) {
			if (activity.favoriteStore.isFavorited(activity.listItem)) {
				activity.favMenu.setIcon(R.drawable.fav_pressed);
			} else {
				activity.favMenu.setIcon(R.drawable.fav_normal);
			}
		}
	}

	final void loadRemoteUser() {
		// Ignored while loadTask is non-null, so another remote load can start only after
		// something resets that field.
		if (loadTask == null) {
			loadTask = new UserInfoLoadTask(this);
			loadTask.execute(null);
			loadingView.showLoading();
		}
	}

	private boolean loadLocalUser() {
		UserInfo info = null;
		// Any exception from the cache read is swallowed and treated as a miss, so the method then
		// returns false.
		try {
			info = UserFavorites.getCachedUserInfo(userId);
		} catch (Exception e) {
		}

		if (info != null) {
			showUser(info);
		}

		return info != null;
	}

	protected final void showUser(UserInfo info) {

		if (!CommonUtils.isBlank(info.avatarUrl)) {
			avatarView.setImage(info.avatarUrl, null, true);
		}

		nicknameView.setText(info.nickname);
		cityView.setText(info.city);
		descView.setText(info.description);

		// A null list is replaced in place by an empty array, so the label reads zero and no rows
		// are built.
		if (info.list == null)
			info.list = new DailyListItem[0];

		String value = String.valueOf(info.list.length);
		SpannableString spannableString = new SpannableString("展示最新" + value + "篇文章");
		ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
		// The red span covers only the digits after the four-character prefix; for 5 articles it
		// runs from index 4 to 5.
		spannableString.setSpan(span, "展示最新".length(), "展示最新".length() + value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		countView.setText(spannableString);

		setTitle(info.nickname + "的作品");

		// Rows are rebuilt from scratch, so a reload replaces the previous list.
		listContainer.removeAllViews();
		for (DailyListItem item : info.list) {
			ListItemView itemView = (ListItemView) LayoutInflater.from(this).inflate(R.layout.main_list_item, null, false);
			itemView.setData(item, item.isRead());
			itemView.hideThumb();
			itemView.setOnClickListener(this);
			listContainer.addView(itemView);
		}
	}

	TextView nicknameView;

	NetworkImageView avatarView;

	TextView cityView;

	TextView descView;

	TextView countView;

	LinearLayout listContainer;
	LoadingReloadView loadingView;

	PullToRefreshView refreshView;

	UserInfo userInfo;

	String userId;

	@Override
	public final void onLessonClick(LessonInfoView view) {
	}

	@Override
	public final void onRefresh(PullToRefreshView view) {
		loadRemoteUser();
	}

	@Override
	public final void onHeaderRefresh(PullToRefreshView headerRefreshView) {
		headerRefreshView.setHeaderSubTitle("请稍候……");
	}

	@Override
	protected final void markReadAndReturn() {
		// Sends result code 1 with the item key and userInfo.lastView, the pair the caller's
		// onActivityResult matches against its rows. It also stores that pair through
		// DailyRepository so the read mark persists.
		if (listItem != null) {
			Intent intent = new Intent();
			intent.putExtra("READEDED_KEY", listItem.getKey());
			intent.putExtra("readed", userInfo.lastView);

			setResult(1, intent);

			// mark as read
			DailyRepository repository = new DailyRepository(this);
			repository.markReaded(listItem.getKey(), userInfo.lastView);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Same read-marking as the topic screen, except that any read time below 1 is rejected,
		// not just zero.
		if (requestCode == 1 && resultCode == 1) { // handle readed
			String readedKey = data.getStringExtra("READEDED_KEY");
			long readed = data.getLongExtra("readed", 0);
			if (CommonUtils.isBlank(readedKey) || readed < 1) {
				return;
			}
			int childCount = listContainer.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = listContainer.getChildAt(i);
				if (child instanceof ListItemView) {
					ListItemView itemView = (ListItemView) child;
					DailyListItem item = itemView.getData();
					if (item != null && readedKey.equals(item.getKey())) {
						itemView.setReaded();
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	View.OnClickListener clickListener = new UserMainpageClickListener(this);

	@Override
	public void onClick(View v) {
		if (v instanceof ListItemView) {
			ListItemView lv = (ListItemView) v;
			DailyListItem item = lv.getData();
			// untyped items open as blog articles
			if (item.type == 0) {
				// Rewriting the type mutates the row's item, so later taps on it also see type 2.
				item.type = 2;
			}

			Map<String, String> extras = new HashMap<String, String>();
			// The author's id goes along as a string extra that ActivityLauncher copies onto the
			// intent.
			extras.put("fromuid", userId);

			ActivityLauncher.start(UserMainpageActivity.this, item, extras);
		}

	}

	UserTask loadTask;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_usermainpage);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);

		super.onCreate(savedInstanceState);

		nicknameView = (TextView) findViewById(R.id.nickname);
		cityView = (TextView) findViewById(R.id.city);
		descView = (TextView) findViewById(R.id.user_desc);
		countView = (TextView) findViewById(R.id.list_count);
		listContainer = (LinearLayout) findViewById(R.id.list_container);
		loadingView = (LoadingReloadView) findViewById(R.id.loading_reloading);
		avatarView = (NetworkImageView) findViewById(R.id.img_avatar);
		
		refreshView = (PullToRefreshView) findViewById(R.id.pulltoRefresh);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnRefreshListener(this);

		loadListItem();

		userId = listItem.refId;

		// A blank id closes the screen, since nothing could be loaded for it.
		if (CommonUtils.isBlank(userId)) {
			finish();
		}

		setTitle("个人主页");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The favorite item is found later by its title, so onOptionsItemSelected must compare
		// against this same string.
		favMenu = menu.addSubMenu("收藏");
		favMenu.setIcon(R.drawable.fav_normal);
		favMenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	SubMenu favMenu;

	UserFavorites favoriteStore = new UserFavorites();

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		if (item.getItemId() == android.R.id.home) {
			finish();
			overridePendingTransition(R.anim.none, R.anim.slide_out_right);
			handled = true;
		} else if ("收藏".equals(item.getTitle())) {
			// Login is checked first, so an anonymous user goes through ensureLoggedIn before
			// userInfo is even tested; the collect task runs only when both are in place.
			if (UserAccount.ensureLoggedIn(UserMainpageActivity.this) && userInfo != null) {
				new UserCollectTask(UserMainpageActivity.this).execute(null);
			}
			handled = true;
		}

		// Only unhandled items reach the base class.
		handled = handled || super.onOptionsItemSelected(item);
		return handled;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// The loading view is hidden only when cached data was shown; the header refresh starts
		// either way.
		if (loadLocalUser()) {
			loadingView.hide();
		}
		
		refreshView.setHeaderRefresh();

	}

}
