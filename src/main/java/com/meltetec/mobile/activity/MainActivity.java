/*
 * Runs the home screen: a scrolling column of daily list rows under a pager of head items, with a
 * check-in card that may sit in front of them. After creation, loadDaily(0) shows the cached
 * newest pages; when the network check passes, a header refresh follows, leading to onRefresh and
 * loadFromServer(0). currentDayId is the shared cursor: showDailyList sets it to the date of the
 * last page shown, load-more passes it back as the before value, and 0 marks a fresh load.
 * loadTask allows only one server load at a time, and clearDailyList resets the screen so the next
 * result counts as a fresh load.
 */
package com.meltetec.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.meltetec.mobile.R;
import com.meltetec.mobile.app.HrApp;
import com.meltetec.mobile.task.UserTask;
import com.meltetec.mobile.util.CommonUtils;
import com.meltetec.mobile.util.PreferenceUtils;
import com.meltetec.mobile.model.UserAccount;
import com.meltetec.mobile.model.daily.DailyListItem;
import com.meltetec.mobile.model.daily.DailyPage;
import com.meltetec.mobile.model.daily.DailyRepository;
import com.meltetec.mobile.view.HeaderRefreshListener;
import com.meltetec.mobile.view.LazyScrollView;
import com.meltetec.mobile.view.LessonInfoListener;
import com.meltetec.mobile.view.LessonInfoView;
import com.meltetec.mobile.view.ListItemView;
import com.meltetec.mobile.view.ListLoadMore;
import com.meltetec.mobile.view.LoadMoreListener;
import com.meltetec.mobile.view.MainAdView;
import com.meltetec.mobile.view.PullToRefreshView;
import com.meltetec.mobile.view.RefreshListener;
import com.viewpagerindicator.CirclePageIndicator;

public class MainActivity extends BaseActivity implements View.OnClickListener,
		LoadMoreListener, LessonInfoListener, HeaderRefreshListener, RefreshListener {
	/**
	 * Rows are appended in load order and never removed except by clearDailyList; onActivityResult
	 * walks these children to mark read rows.
	 */
	LinearLayout listContainer;
	ViewPager adPager;
	MainPagerAdapter adapter;
	
	PullToRefreshView refreshView;
	private LazyScrollView scrollView;
	private LinearLayout adContainer;
	private CirclePageIndicator pageIndicator;
	ListLoadMore loadMore;
	/** Footer text after a load while older pages remain; they load on scrolling to the end. */
	String footerHint = "上拉加载更多";
	UserTask loadTask;
	MenuItem favMenuItem;
	
	/**
	 * Holds the type-1 item shown as the card at the front of the pager; while it is non-null no
	 * further card is built, so only clearDailyList lets a new one appear.
	 */
	DailyListItem dkItem = null;

	/**
	 * Inflates with no parent and attach false, then appends at the bottom, so rows always follow
	 * the order in which showDailyList visits items.
	 */
	private void addListItem(DailyListItem item, boolean readed) {
		ListItemView itemView = (ListItemView) LayoutInflater.from(this)
				.inflate(R.layout.main_list_item, null, false);
		itemView.setData(item, readed);
		itemView.setOnClickListener(this);
		listContainer.addView(itemView);
	}

	@Override
	public void onClick(View v) {
		// Rows and head items both open through ActivityLauncher with the item they carry; clicks
		// from any other view are ignored.
		if(v instanceof ListItemView) {
			ActivityLauncher.start(this, ((ListItemView)v).getData(), null);
		} else if(v instanceof MainAdView) {
			ActivityLauncher.start(this, ((MainAdView)v).getData(), null);
		}
	}

	static void openDailyItem(MainActivity activity, DailyListItem item) {
		ActivityLauncher.start(activity, item, null);
	}
	
	/**
	 * A null result from the repository shows nothing. An empty array still goes through
	 * showDailyList, and on a paging call (before not 0) it also shows the network toast and swaps
	 * the footer for a retry button.
	 */
	private void loadDaily(long before) {
		DailyRepository repo = new DailyRepository(HrApp.getAppContext());
		DailyPage[] pages = repo.getDailyList(before);
		if (pages != null) {
			showDailyList(pages);
			if(pages.length <= 0 && before != 0) {
				Toast.makeText(getApplicationContext(), "无法连接到网络,请检查网络设置", Toast.LENGTH_SHORT).show();
				loadMore.showLoadMoreButton(new NetworkRetryClickListener(this));
			}
		}
	}

	private void loadFromServer(long before) {
		// Skips the call while a load is in flight or when before passes the cutoff; before 0
		// never passes it, so a refresh is blocked only by a running task.
		if (loadTask == null && !isBeforeCutoff(before)) {
			loadTask = new DailyListLoadTask(this);
			loadTask.execute(before);
			// The footer spinner is shown only for older pages; the newest page shows progress in
			// the pull-to-refresh header instead.
			if (before != 0) {
				loadMore.showLoading();
			}
		}
	}

	/**
	 * 0 until a page is shown; showDailyList reads 0 as a fresh load and clears the pager before
	 * rebuilding it.
	 */
	long currentDayId = 0;
	@Override
	public void onLoadMore() {
		// Removing the pending runnable before posting it again turns a burst of load-more events
		// within 200 ms into a single run.
		loadMoreHandler.removeCallbacks(delayedRefreshTask);
		loadMoreHandler.postDelayed(delayedRefreshTask, 200);
	}

	// 加载更多：按网络状态从服务器或本地缓存读取
	static void loadMoreDaily(MainActivity activity) {
		// Does nothing before the first page has set the cursor; with it, the next older page
		// comes from the server when online, otherwise from the cache.
		if (activity.currentDayId != 0) {
			if (CommonUtils.isNetworkAvailable()) {
				activity.loadFromServer(activity.currentDayId);
			} else {
				activity.loadDaily(activity.currentDayId);
			}
		}
	}

	@Override
	public final void onLessonClick(LessonInfoView view) {
		// Sign position 0 submits a check-in, but only when ensureLoggedIn returns true; any other
		// position opens the lesson item like a normal row.
		if (view.getSignPosition() == 0) {
			DailyListItem lessonItem = view.getLessonItem();
			if(UserAccount.ensureLoggedIn(this)) {
				showWaiting("正在提交……");
				new CheckInTask(this, lessonItem).execute(null);
			}
			
		} else {
			ActivityLauncher.start(this, view.getLessonItem(), null);
		}
	}

	/**
	 * Called by CheckInTask after a successful check-in, once it has started the header refresh.
	 * That refresh reloads the first page, whose card item carries the signed state from the
	 * server, and showDailyList then rebuilds the card and moves the pager to the first ad, so
	 * nothing more is needed here.
	 */
	void onItemSigned(DailyListItem item) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with result code 1 is handled; a blank key or a zero time is
		// ignored, and every row whose item key matches is marked, duplicates included.
		if(requestCode == 1 && resultCode == 1) {
			String readedKey = data.getStringExtra("READEDED_KEY");
			long readedTime = data.getLongExtra("readed", 0);
			if(!CommonUtils.isBlank(readedKey) && readedTime != 0) {
				int count = this.listContainer.getChildCount();
				for(int i = 0;i < count;i ++) {
					View child = this.listContainer.getChildAt(i);
					if(child instanceof ListItemView) {
						ListItemView lv = (ListItemView)child;
						DailyListItem item = lv.getData();
						if(item != null && readedKey.equals(item.getKey())) {
							lv.setReaded();
						}
					}
				}
			}
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setIcon(R.drawable.main_ic);

		setContentView(R.layout.activity_main);

		refreshView = (PullToRefreshView) findViewById(R.id.pulltoRefresh);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnRefreshListener(this);
		scrollView = (LazyScrollView) this.findViewById(R.id.lazyscrollview);
		scrollView.setOnScrollListener(this);
		listContainer = (LinearLayout) this.findViewById(R.id.list_container);
		
		adPager = (ViewPager)this.findViewById(R.id.ad_pager);
		pageIndicator = (CirclePageIndicator)this.findViewById(R.id.indicator);
		adapter = new MainPagerAdapter(this);
		adPager.setAdapter(adapter);
		// Keeps up to ten pages on each side of the current one alive, so head views added to the
		// adapter are not torn down while the user swipes.
		adPager.setOffscreenPageLimit(10);
		pageIndicator.setViewPager(adPager);
		
		adContainer = (LinearLayout)this.findViewById(R.id.ad_container);

		loadMore = (ListLoadMore) findViewById(R.id.list_item_loadmore);
		// Hidden until a load needs it; loadFromServer and loadDaily show the spinner or the retry
		// button.
		loadMore.hide();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items are told apart by title in onOptionsItemSelected, so these strings must match the
		// ones compared there.
		favMenuItem = menu.add("收藏夹");
		favMenuItem.setIcon(R.drawable.fav_normal).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		MenuItem settingMenuItem = menu.add("设置");
		settingMenuItem.setIcon(R.drawable.setting_btn_selector).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, android.view.MenuItem item) {
		
		return super.onMenuItemSelected(featureId, item);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getTitle().equals("设置")) {
			Intent settingIntent = new Intent(this, SettingActivity.class);
			this.startActivity(settingIntent);
			this.overridePendingTransition(R.anim.slide_in_right, R.anim.none);
		} else if(item.getTitle().equals("收藏夹")) {
			// Copying the stored server stamp into the local one marks the favourites as seen, so
			// the next fresh load shows the normal icon until the server stamp changes.
			if(favMenuItem != null) {
				UserAccount user = UserAccount.reloadCurrentUser();
				if(user != null) {
					long serverLastFavNew = PreferenceUtils.getLong("serverLastFavNew_" + user.uid, 0);
					PreferenceUtils.putLong("localLastFavNew_" + user.uid, serverLastFavNew);
				}
				favMenuItem.setIcon(R.drawable.fav_normal);
			}
			
			Intent intent = new Intent(this, FavActivity.class);
			this.startActivity(intent);
			this.overridePendingTransition(R.anim.slide_in_right, R.anim.none);
		} else {
			return super.onOptionsItemSelected(item);
		}
		
		return true;
	}
	
	private long lastBackPressTime;
	@Override
	public void onBackPressed() {
		// Two presses within 3000 ms exit: a press at 0 ms shows the hint, one at 2500 ms
		// finishes, and one at 4000 ms would only show the hint again.
		if(System.currentTimeMillis() - lastBackPressTime > 3000) {
			lastBackPressTime = System.currentTimeMillis();
			Toast.makeText(this, R.string.exit_hint, Toast.LENGTH_SHORT).show();
		} else {
			finish();
		}
	}
	
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Cached pages appear first; the server refresh starts only when the network check passes.
		loadDaily(0);
		if(CommonUtils.checkNetworkOrToast()) {
			refreshView.setHeaderRefresh();
		}
	}
	
	@Override
	public final void onHeaderRefresh(PullToRefreshView refreshView) {
		updateRefreshHeader(refreshView);
	}
	
	private void updateRefreshHeader(PullToRefreshView refreshView) {
		refreshView.setHeaderTitle(R.string.refresh_pull_down);
		// A stored time of 0 or any value for which getRelativeTime returns null shows the
		// never-refreshed subtitle.
		String time = CommonUtils.getRelativeTime(PreferenceUtils.getLong("dailyinfo_lastupdate", 0));
		if(time != null) {
			refreshView.setHeaderSubTitle(getString(R.string.refresh_last)+time);
		} else {
			refreshView.setHeaderSubTitle(R.string.refresh_never);
		}
	}

	@Override
	public final void onRefresh(PullToRefreshView refreshView) {
		updateRefreshHeader(refreshView);
		loadFromServer(0);
	}

	public final void showDailyList(DailyPage[] result) {
		// A fresh load is decided once, before the loop changes currentDayId; only then are the
		// pager views cleared and the head items and favourites icon rebuilt. Rows are not cleared
		// here.
		boolean refresh = false;
		if (currentDayId == 0) { // 第一次加载
			refresh = true;
			adapter.clearViews();
		}
		for (DailyPage page : result) {
			if (page.list == null) {
				page.list = new DailyListItem[0];
			}
			for (DailyListItem item : page.list) {
				// The first type-1 item of a fresh load becomes the pager card. Later ones are
				// edited in place and shown as rows: publishTime is in seconds, so 1,000,000
				// becomes 1,000,000,000 ms before formatting into the date prefix.
				if (item.type == 1) {
					if (currentDayId == 0 && dkItem == null) {
						LessonInfoView liv = (LessonInfoView) LayoutInflater
								.from(this).inflate(R.layout.dk_info, null,
										false);
						liv.setLessonInfo(item);
						liv.setDkButtonClickListener(this);
						if(adapter != null)
						adapter.addFirstView(liv);
						dkItem = item;
					} else {
						item.title = "["+CommonUtils.formatDate(item.publishTime*1000L, "M月d日")+"]"+item.title;
						item.mark = item.getMarkText();
						item.desc = CommonUtils.trimFullWidthSpaces(item.desc);
						addListItem(item, item.isRead());
					}
				} else if (DailyListItem.isWeekDay(item.type)) {
					addListItem(item, item.isRead());
				}
			}
			
			// After the loop this holds the date of the last page in the result, which the next
			// load-more sends as before.
			currentDayId = page.date; // DayId
		}
		if(refresh) {
			if(result.length > 0) {
				// Only the first page supplies the favourites stamp and the head items.
				DailyPage firstPage = result[0];
				//判断是否有新的收藏
				if(favMenuItem != null) {
					UserAccount user = UserAccount.reloadCurrentUser();
					// The server stamp is stored and compared with the local one: a different
					// value shows the new icon, and an equal value, a zero stamp or no user shows
					// the normal one.
					if(user != null && firstPage.lastFavNew != 0) {
						long serverLastFavNew = firstPage.lastFavNew;
						PreferenceUtils.putLong("serverLastFavNew_" + user.uid, serverLastFavNew);
						long localLastFavNew = PreferenceUtils.getLong("localLastFavNew_" + user.uid, 0);
						if(serverLastFavNew != localLastFavNew) {
							favMenuItem.setIcon(R.drawable.fav_new);
						} else {
							favMenuItem.setIcon(R.drawable.fav_normal);
						}
					} else {
						favMenuItem.setIcon(R.drawable.fav_normal);
					}
				}
				
				DailyListItem[] adList = firstPage.headList;
				if(adList == null) {
					adList = new DailyListItem[0];
				}
				for(DailyListItem item : adList) {
					MainAdView adView = (MainAdView)LayoutInflater.from(this)
							.inflate(R.layout.main_ad_item, null, false);
					adView.setData(item);
					adView.setOnClickListener(this);
					adapter.addView(adView);
				}
			}
			// The pager is shown only when it has views. If the card's sign position is above 0
			// and there are at least two pages, it moves to index 1, past the card at index 0.
			if(adapter.getCount() > 0) {
				this.adContainer.setVisibility(View.VISIBLE);
				if(dkItem != null && dkItem.getSignPosition() > 0) {
					if(adapter.getCount() > 1)
					adPager.setCurrentItem(1); //切换到签到位
				}
			} else {
				this.adContainer.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Resets the cursor, the card and both containers, so the next showDailyList runs as a fresh
	 * load.
	 */
	static void clearDailyList(MainActivity activity) {
		activity.dkItem = null;
		activity.currentDayId = 0;
		activity.adapter.clearViews();
		activity.listContainer.removeAllViews();
	}

	/**
	 * Created while the activity is constructed on the main thread, so the debounced load-more
	 * runs there too.
	 */
	Handler loadMoreHandler = new Handler();
	View.OnClickListener itemClickListener = new ReloadClickListener(this);
	Runnable delayedRefreshTask = new RefreshRunnable(this);

	// 早于该时间点的数据不再加载
	static boolean isBeforeCutoff(long before) {
		// 0 is exempt so the newest-page load is never refused; any other before at or below the
		// constant, equal included, stops paging.
		return before != 0 && before <= 1403280000L;
	}
}
