/*
 * Shows one topic as a header, a count label and a tappable list of articles. onPostCreate paints
 * any cached topic at once, keyed by publishTime for type 1 items and by refId otherwise, then
 * starts the pull-to-refresh header. A refresh runs SpecialDataTask through loadData, and loadTask
 * stays non-null until clearLoadTask, so only one load runs at a time. Taps open entries via
 * ActivityLauncher, and results with request code 1 mark the matching row read.
 */
package com.meltetec.mobile.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.meltetec.mobile.R;
import com.meltetec.mobile.task.UserTask;
import com.meltetec.mobile.util.CommonUtils;
import com.meltetec.mobile.model.daily.DailyListItem;
import com.meltetec.mobile.model.daily.DailyRepository;
import com.meltetec.mobile.model.daily.SpecialTopic;
import com.meltetec.mobile.view.HeaderRefreshListener;
import com.meltetec.mobile.view.LazyScrollView;
import com.meltetec.mobile.view.LessonInfoListener;
import com.meltetec.mobile.view.LessonInfoView;
import com.meltetec.mobile.view.ListItemView;
import com.meltetec.mobile.view.LoadingReloadView;
import com.meltetec.mobile.view.NetworkImageView;
import com.meltetec.mobile.view.PullToRefreshView;
import com.meltetec.mobile.view.RefreshListener;

public class SpecialActivity extends DetailViewActivity implements View.OnClickListener, LessonInfoListener, HeaderRefreshListener, RefreshListener {
	final void loadData() {
		// A second refresh while a task is pending is ignored; clearLoadTask must reset the field
		// or no further load can start.
		if (loadTask == null) {
			loadTask = new SpecialDataTask(this);
			loadingView.showLoading();
			loadTask.execute(null);
		}
	}

	static void finishWithAnimation(SpecialActivity activity) {
		activity.finish();
		activity.overridePendingTransition(R.anim.none, R.anim.slide_out_right);
	}

	static void clearLoadTask(SpecialActivity activity) {
		activity.loadTask = null;
	}

	/**
	 * Type 1 items get a visible title view and a date-based action-bar title. Other types hide
	 * the title view but keep its space, and may show a banner image instead.
	 */
	protected final void showDaily(SpecialTopic topic) {
		if (listItem.type == 1) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(topic.title);

			//style 1
			setTitle(CommonUtils.formatDate(topic.dateline * 1000, "M月d日") + "打卡学习");

			String value = String.valueOf(topic.list.length);
			SpannableString spannableString = new SpannableString("共" + value + "篇牛人分享");
			ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
			// The red span starts after the one-character prefix and covers only the digits; for
			// 12 articles value is "12" and the span runs from index 1 to 3.
			spannableString.setSpan(span, 1, 1 + value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			countView.setText(spannableString);
		} else {
			titleView.setVisibility(View.INVISIBLE);
			if (!CommonUtils.isBlank(topic.barImg)) {
				bannerImage.setImage(topic.barImg, null, true);
			}

			setTitle(topic.title);

			String value = String.valueOf(topic.list.length);
			SpannableString spannableString = new SpannableString("共" + value + "篇文章");
			ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
			spannableString.setSpan(span, 1, 1 + value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			countView.setText(spannableString);
		}

		descView.setText(topic.text);

		// The list is rebuilt from scratch each time, so a refreshed topic replaces rows rather
		// than appending them.
		listContainer.removeAllViews();
		for (DailyListItem item : topic.list) {
			ListItemView itemView = (ListItemView) LayoutInflater.from(this).inflate(R.layout.main_list_item, null, false);
			itemView.setData(item, item.isRead());
			if (!topic.showThumb) itemView.hideThumb();
			// Every row routes its taps to onClick below.
			itemView.setOnClickListener(this);
			listContainer.addView(itemView);
		}

		scrollView.setVisibility(View.VISIBLE);
	}

	private TextView titleView;

	private TextView descView;

	private TextView countView;

	private NetworkImageView bannerImage;

	private LinearLayout listContainer;

	PullToRefreshView refreshView;

	UserTask loadTask;

	private LazyScrollView scrollView;
	LoadingReloadView loadingView;
	View.OnClickListener clickListener = new SpecialReloadClickListener(this);

	@Override
	public final void onLessonClick(LessonInfoView view) {
	}

	@Override
	public final void onRefresh(PullToRefreshView view) {
		loadData();
	}

	@Override
	public final void onHeaderRefresh(PullToRefreshView headerRefreshView) {
		headerRefreshView.setHeaderSubTitle("请稍候……");
	}
	GestureDetector gestureDetector;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This result comes back from a screen started by ActivityLauncher.start. A blank key or a
		// zero read time is ignored, and every row whose item key matches is marked read, not just
		// the first.
		if (requestCode == 1 && resultCode == 1) { // handle readed
			String readedKey = data.getStringExtra("READEDED_KEY");
			long readed = data.getLongExtra("readed", 0);
			if (CommonUtils.isBlank(readedKey) || readed == 0) {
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

	@Override
	public void onClick(View v) {
		if (v instanceof ListItemView) { 
			ListItemView lv = (ListItemView) v;
			DailyListItem item = lv.getData();
			// untyped items open as blog articles
			if (item.type == 0) {
				// The change is made on the row's own item object, so later taps on it also see
				// type 2.
				item.type = 2;
			}
			ActivityLauncher.start(SpecialActivity.this, item, null);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_special);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);

		bannerImage = (NetworkImageView) findViewById(R.id.img_bar);
		
		titleView = (TextView) findViewById(R.id.title);
		descView = (TextView) findViewById(R.id.text);
		countView = (TextView) findViewById(R.id.list_count);
		listContainer = (LinearLayout) findViewById(R.id.list_container);

		refreshView = (PullToRefreshView) findViewById(R.id.pulltoRefresh);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnRefreshListener(this);

		loadingView = (LoadingReloadView) findViewById(R.id.loading_reloading);
		scrollView = (LazyScrollView) findViewById(R.id.lazyscrollview);
		
		// All views and listeners are bound here because onPostCreate reads them, along with
		// listItem, right after creation.
		loadListItem();

		gestureDetector = new GestureDetector(this, new SpecialFlingListener(this));

		scrollView.setOnTouchListener(new SpecialTouchListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are added; returning true still lets the menu be shown.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		if (item.getItemId() == android.R.id.home) {
			finish();
			handled = true;
		}
		handled = handled || super.onOptionsItemSelected(item);
		return handled;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		try {

			super.onPostCreate(savedInstanceState);
			
			if (listItem == null) finish();

			DailyRepository repository = new DailyRepository(this);

			SpecialTopic topic = null;
			if (listItem.type == 1) {
				topic = repository.getCachedNrList(listItem.publishTime);
			} else {
				topic = repository.getCachedSpecial(listItem.refId);
			}

			// A cached topic is shown and the loading view hidden at once; with no cache the
			// loading view is left as it is.
			if (topic != null) {
				showDaily(topic);
			}

			if (topic != null) {
				loadingView.hide();
			}
			
			// The header refresh is started whether or not a cached topic was found.
			refreshView.setHeaderRefresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
