/*
 * Shows the signed-in user's favorites in two pull-to-refresh lists inside a ViewPager, one filled
 * with items of type 2 and one with items of type 7, each with a tab button kept in step with the
 * current page. onCreate binds the views, then onPostCreate either shows cached favorites and asks
 * for a refresh, or shows a tap-to-login prompt. Pulling either list calls onRefresh, which starts
 * at most one FavLoadTask through loadData, and showItems rebuilds both lists from an item array.
 * A long press offers deletion through FavDeleteTask, and results from request codes 1 and 2
 * update read marks and login state.
 */
package com.meltetec.mobile.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.meltetec.mobile.R;
import com.meltetec.mobile.util.CommonUtils;
import com.meltetec.mobile.model.UserAccount;
import com.meltetec.mobile.model.daily.DailyListItem;
import com.meltetec.mobile.model.daily.DailyRepository;
import com.meltetec.mobile.model.user.UserFavorites;
import com.meltetec.mobile.view.HeaderRefreshListener;
import com.meltetec.mobile.view.ListItemView;
import com.meltetec.mobile.view.LoadingReloadView;
import com.meltetec.mobile.view.PullToRefreshView;
import com.meltetec.mobile.view.RefreshListener;

/**
 * 我的收藏界面
 */
public class FavActivity extends BaseActivity implements OnPageChangeListener, OnClickListener, OnLongClickListener,
		HeaderRefreshListener, RefreshListener {

	/**
	 * Page 0 belongs to userTabButton and page 1 to blogTabButton, as onClick and onPageSelected
	 * map them.
	 */
	ViewPager pager;
	Button blogTabButton;
	Button userTabButton;

	LinearLayout blogContainer;
	LinearLayout userContainer;

	PullToRefreshView blogRefresh;
	PullToRefreshView userRefresh;

	/**
	 * Empty-state views come from the layout and are moved in and out of the containers, so each
	 * must be detached before it is added again, or Android throws for a child that already has a
	 * parent.
	 */
	TextView blogEmptyView;
	TextView userEmptyView;


	/**
	 * Gives the chosen tab the selected drawable and paints the other a flat color; any button
	 * other than userTabButton is treated as the blog tab.
	 */
	private void selectTab(Button button) {
		if (button == userTabButton) {
			userTabButton.setBackgroundResource(R.drawable.fav_tab_selected);
			blogTabButton.setBackgroundColor(0xffe8f2fe);
		} else {
			blogTabButton.setBackgroundResource(R.drawable.fav_tab_selected);
			userTabButton.setBackgroundColor(0xffe8f2fe);
		}
	}

	OnClickListener pageClickListener = new FavClickListener(this);
	OnClickListener loginPromptListener = new LoginPromptClickListener(this);

	/**
	 * 确认已登录后，在后台删除该收藏项。
	 */
	void removeFavorite(ListItemView view) {
		if (UserAccount.ensureLoggedIn(this)) {
			new FavDeleteTask(this, view).execute(null);
		}
	}

	void showItems(DailyListItem[] items) {
		// A null array is treated as no favorites, so both lists end up showing their empty text.
		DailyListItem[] safeItems = items == null ? new DailyListItem[0] : items;

		// Clearing both containers also detaches the empty views, which lets them be added back
		// below without error.
		blogContainer.removeAllViews();
		userContainer.removeAllViews();

		LayoutInflater inflater = LayoutInflater.from(this);

		for (DailyListItem item : safeItems) {
			ListItemView pageView = (ListItemView) inflater.inflate(R.layout.main_list_item, null);
			pageView.setOnLongClickListener(this);
			pageView.setOnClickListener(this);

			// Type 2 items go to the blog list with their stored read flag and type 7 items to the
			// user list; any other type is skipped.
			if (item.type == 2) {
				pageView.setData(item, item.isRead());
				blogContainer.addView(pageView);
			} else if (item.type == 7) {
				pageView.setData(item, false);
				userContainer.addView(pageView);

				long lastupdate = item.getLongField("lastupdate");

				long originValue = DailyRepository.getReadTime(item.getKey());
				long lastviewValue = item.getLongField("lastview");
				long datelineValue = item.getLongField("dateline");
				// The title turns red only when lastupdate beats the stored read time, lastview
				// and dateline; e.g. lastupdate 500 with read time 300, lastview 400 and dateline
				// 100 is red, while a read time of 600 leaves it plain.
				if (lastupdate > originValue && lastupdate > datelineValue && lastupdate > lastviewValue) {
					pageView.setTitleRed();
				}
			}
		}

		// 设置无数据时的提示文字。
		if (blogContainer.getChildCount() <= 0) {
			blogEmptyView.setText("你还没有收藏日志");
			blogEmptyView.setTextColor(Color.BLACK);
			blogContainer.addView(blogEmptyView);
		}
		if (userContainer.getChildCount() <= 0) {
			userEmptyView.setText("你还没有收藏用户");
			userEmptyView.setTextColor(Color.BLACK);
			userContainer.addView(userEmptyView);
		}

	}

	/**
	 * Signed out, both lists show the prompt and the whole container opens login on tap; signed
	 * in, the prompts and container click handlers are removed. Returns the login state.
	 */
	private boolean updateLoginState() {
		boolean loggedin = UserAccount.isLoggedIn();
		if (!loggedin) {
			blogEmptyView.setText("登录云雀后才能使用收藏夹功能，点击登录");
			blogEmptyView.setTextColor(getResources().getColor(R.color.text_blue));

			userEmptyView.setText("登录云雀后才能使用收藏夹功能，点击登录");
			userEmptyView.setTextColor(getResources().getColor(R.color.text_blue));

			// Removing before adding keeps each prompt in its container exactly once, however
			// often this runs.
			blogContainer.removeView(blogEmptyView);
			userContainer.removeView(userEmptyView);

			blogContainer.addView(blogEmptyView);
			userContainer.addView(userEmptyView);

			blogContainer.setOnClickListener(loginPromptListener);
			userContainer.setOnClickListener(loginPromptListener);
		} else {
			blogContainer.removeView(blogEmptyView);
			userContainer.removeView(userEmptyView);

			blogContainer.setOnClickListener(null);
			userContainer.setOnClickListener(null);
		}
		return loggedin;
	}

	/**
	 * A non-null loadTask counts as a load in progress: loadData starts nothing new and onRefresh
	 * only shows a toast.
	 */
	AsyncTask loadTask;
	LoadingReloadView loadingView;

	/**
	 * 启动后台任务加载收藏数据
	 */
	final void loadData() {
		// When signed out no task starts and the call goes to UserAccount.ensureLoggedIn instead.
		if (UserAccount.isLoggedIn()) {
			if (loadTask == null) {
				loadTask = new FavLoadTask(this);
				loadingView.showLoading();
				loadTask.execute(new Void[0]);
			}
		} else {
			UserAccount.ensureLoggedIn(this);
		}
	}

	@Override
	public final void onRefresh(PullToRefreshView view) {
		// 根据登录状态采取不同的操作。
		if (!UserAccount.isLoggedIn()) {
			UserAccount.ensureLoggedIn(this);
			// The header is reset at once so the pull does not stay in its refreshing state while
			// no load runs.
			view.resetHeader();
		} else {
			// 如果已经登录，并且后台在更新数据，那么仅仅提示 "正在载入…".
			if (loadTask != null) {
				view.resetHeader();
				CommonUtils.showToast("正在载入...");
			} else {
				loadData();
			}
		}
	}

	@Override
	public final void onHeaderRefresh(PullToRefreshView view) {
		view.setHeaderSubTitle("请稍候……");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 查看详情之后返回收藏列表、标记blog的已读状态

		// 从详情查看页面返回
		if (requestCode == 1) {
			// Only result code 1 with a non-blank key and a non-zero read time marks anything.
			if (resultCode == 1) {
				String key = data.getStringExtra("READEDED_KEY");
				long readed = data.getLongExtra("readed", 0);
				if (CommonUtils.isBlank(key) || readed == 0) {
					return;
				} else {
					// Both containers are scanned and every item view whose key matches is marked
					// read; empty-state text views fail the instanceof check and are skipped.
					for (LinearLayout container : new LinearLayout[] { blogContainer, userContainer }) {
						int size = container.getChildCount();
						for (int i = 0; i < size; i++) {
							View v = container.getChildAt(i);
							if (v instanceof ListItemView) {
								ListItemView pageView = (ListItemView) v;
								{
									DailyListItem item = pageView.getData();
									if (item == null) {
										continue;
									}
									if (key.equals(item.getKey())) {
										pageView.setReaded();
									}
								}
							}
						}
					}
				}
			}
		}

		// 从登录页面返回
		if (requestCode == 2) {
			// Request code 2 is what LoginActivity.start(Activity) uses; a successful sign-in
			// removes the prompts, moves to page 0 and starts a refresh through the blog list
			// header.
			if (updateLoginState()) {
				pager.setCurrentItem(0);
				blogRefresh.setHeaderRefresh();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if (v == blogTabButton) {
			pager.setCurrentItem(1);
		} else if (v == userTabButton) {
			pager.setCurrentItem(0);
		} else if (v instanceof ListItemView) {
			// A tapped list item is opened through ActivityLauncher with the item bound to that
			// view.
			ActivityLauncher.start(this, ((ListItemView) v).getData(), null);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTitle("我的收藏");

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);

		setContentView(R.layout.activity_fav);
		super.onCreate(savedInstanceState);

		loadingView = (LoadingReloadView) findViewById(R.id.loading_reloading);

		pager = (ViewPager) findViewById(R.id.fav_pager);
		pager.setAdapter(new FavPagerAdapter(this));
		pager.setOnPageChangeListener(this);

		blogTabButton = (Button) findViewById(R.id.btnFavBlog);
		userTabButton = (Button) findViewById(R.id.btnFavUser);

		blogTabButton.setOnClickListener(this);
		userTabButton.setOnClickListener(this);

		// Page 0 is shown first, so the user tab is highlighted to match; onPageSelected keeps
		// them in step after later swipes.
		pager.setCurrentItem(0);
		selectTab(userTabButton);

		blogContainer = (LinearLayout) findViewById(R.id.list_container_blog);
		userContainer = (LinearLayout) findViewById(R.id.list_container_user);

		blogEmptyView = (TextView) findViewById(R.id.txtNoBlog);
		userEmptyView = (TextView) findViewById(R.id.txtNoUser);

		// Containers start empty; onPostCreate fills them from cache or with the login prompt.
		blogContainer.removeAllViews();
		userContainer.removeAllViews();

		blogRefresh = (PullToRefreshView) findViewById(R.id.pullBlog);
		userRefresh = (PullToRefreshView) findViewById(R.id.pullUser);

		// Both lists share this activity as listener, so either pull runs the same onRefresh and
		// the same single loadTask.
		blogRefresh.setOnHeaderRefreshListener(this);
		blogRefresh.setOnRefreshListener(this);

		userRefresh.setOnHeaderRefreshListener(this);
		userRefresh.setOnRefreshListener(this);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnLongClickListener#onLongClick(android.view.View)
	 */
	@Override
	public boolean onLongClick(View v) {
		// Returning true consumes the long press so the item's click handler does not also open
		// it; the confirm listener gets the pressed view to delete.
		if (v instanceof ListItemView) {
			new AlertDialog.Builder(this).setMessage("删除收藏")
					.setPositiveButton("确定", new DeleteConfirmListener(this, v))
					.setNegativeButton("取消", new FavDismissListener(this)).show();
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		Log.v("onPageScrollStateChanged", String.valueOf(state));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		Log.v("onPageScrolled", String.valueOf(position) + ":" + String.valueOf(positionOffset) + ":" + String.valueOf(positionOffsetPixels));
	}

	@Override
	public void onPageSelected(int position) {
		Log.v("onPageSelected", String.valueOf(position));
		if (position == 0) {
			selectTab(userTabButton);
		} else {
			selectTab(blogTabButton);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		if (UserAccount.isLoggedIn()) {
			// Cached favorites appear at once; the loading view stays only when there is no cache,
			// and a header refresh on the blog list then fetches fresh data.
			DailyListItem[] cachedFavs = UserFavorites.getCachedFavorites();
			showItems(cachedFavs);
			if (cachedFavs != null) {
				loadingView.hide();
			} else {
				loadingView.showLoading();
			}
			// 更新数据。
			blogRefresh.setHeaderRefresh();
		} else {
			// Signed out: nothing loads, and updateLoginState puts the login prompt into both
			// lists.
			loadingView.hide();
			updateLoginState();
		}
	}
}
