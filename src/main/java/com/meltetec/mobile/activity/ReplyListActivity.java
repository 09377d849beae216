/*
 * Shows the comments of the provider passed in the intent, with replies indented under their
 * top-level comment, and posts new comments from the input box. After creation, a header refresh
 * reaches onRefresh and loadReplies(true); scrolling to the end reaches onLoadMore, which calls
 * loadReplies(false) only while the provider reports more. replyTask allows one load at a time,
 * and showLoading records whether the running load is a refresh. Touches on the scroll view are
 * also fed to a gesture detector for swipe-back.
 */
package com.meltetec.mobile.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.actionbarsherlock.view.MenuItem;
import com.meltetec.mobile.R;
import com.meltetec.mobile.task.UserTask;
import com.meltetec.mobile.util.CommonUtils;
import com.meltetec.mobile.model.ReplyItem;
import com.meltetec.mobile.model.ReplyListProvider;
import com.meltetec.mobile.model.UserAccount;
import com.meltetec.mobile.view.LazyScrollView;
import com.meltetec.mobile.view.LoadMoreListener;
import com.meltetec.mobile.view.LoadingReloadView;
import com.meltetec.mobile.view.PullToRefreshView;
import com.meltetec.mobile.view.RefreshListener;
import com.meltetec.mobile.view.ReplyListItemView;

public class ReplyListActivity extends BaseActivity implements View.OnClickListener,
		LoadMoreListener, RefreshListener {
	
	LinearLayout replyContainer;
	PullToRefreshView refreshView;
	EditText replyInput;
	ImageView sendButton;
	
	ReplyListProvider provider;
	boolean showLoading;
	ReplyItem parentReply;
	
	ReplyListLoadTask replyTask;

	LazyScrollView scrollView;
	LinearLayout loadingLayout;
	LoadingReloadView loadingView;
	
	GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_reply_list);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		setTitle("评论列表");
		super.onCreate(savedInstanceState);
		// The intent must carry this extra; onLoadMore calls provider.hasMore without a null
		// check.
		this.provider = (ReplyListProvider) getIntent().getParcelableExtra("provider");
		
		// refresh view
		replyContainer = (LinearLayout)this.findViewById(R.id.reply_list_container);
		refreshView = (PullToRefreshView)this.findViewById(R.id.reply_list_refresh);
		refreshView.setOnRefreshListener(this);
		refreshView.setHeaderSubTitle("加载评论……");
		
		replyInput = (EditText)this.findViewById(R.id.txt_reply);
		sendButton = (ImageView)this.findViewById(R.id.btn_send);
		sendButton.setOnClickListener(this);
		
		scrollView = (LazyScrollView)this.findViewById(R.id.reply_list_scroll);
		scrollView.setOnScrollListener(this);
		
		loadingLayout = (LinearLayout)this.findViewById(R.id.reply_list_loading);
		loadingView = (LoadingReloadView)this.findViewById(R.id.loading_reloading);
		loadingView.showLoading();
		
		gestureDetector = new GestureDetector(this, new SwipeBackGestureListener(this));
		scrollView.setOnTouchListener(new ReplyListTouchListener(this));
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		refreshView.setHeaderRefresh();
	}
	
	final void finishWithAnimation() {
		finish();
		this.overridePendingTransition(R.anim.none, R.anim.slide_out_right);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, so no menu selection reaches the superclass.
		if(item.getItemId() == android.R.id.home) {
			finishWithAnimation();
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		finishWithAnimation();
	}

	@Override
	public void onClick(View v) { //发表
		if(v.getId() == R.id.btn_send) {
			if(!UserAccount.ensureLoggedIn(this))
				return;
			String postContent = this.replyInput.getText().toString().trim();
			// 内容以 "@昵称：" 开头时视为回复该条评论
			boolean targetedReply = parentReply != null && parentReply.nickname != null
					&& postContent.startsWith("@" + parentReply.nickname + "：");
			String targetId = "0";
			String repliedId = "0";
			if(targetedReply) {
				// Threads stay one level deep: a parent with id 7 and parentId "0" gives target 7
				// and replied 7, and a parent with id 9 under 7 gives target 7 and replied 9.
				targetId = parentReply.parentId;
				if("0".equals(targetId) || CommonUtils.isBlank(targetId)) {
					targetId = parentReply.id;
				}
				repliedId = parentReply.id;
			}
			
			// Text that is only the reply prefix counts as empty.
			if(targetedReply && postContent.equals("@"+this.parentReply.nickname+"："))  {
				CommonUtils.showToast("请输入评论内容");
				return ;
			}
			
			// Length is checked after trimming, so exactly 200 characters are accepted and 201 are
			// rejected.
			if(CommonUtils.isEmpty(postContent)) {
				CommonUtils.showToast("请输入评论内容");
			} else if(postContent.length() > 200) {
				CommonUtils.showToast("您输入的评论内容超过200字");
			} else {
				UserTask task = new CommentPostTask(this, targetId, repliedId, postContent);
				showWaiting("正在提交……");
				task.execute(null);
			}
		}
	}

	@Override
	public final void onRefresh(PullToRefreshView refreshView) {
		loadReplies(true);
	}

	@Override
	public final void onLoadMore() {
		if(provider.hasMore()) {
			loadReplies(false);
		}
	}

	/**
	 * Top-level rows go straight into the container and end any open group. Consecutive replies
	 * share one sub-container indented 30 dp, created at the first reply after a top-level row or
	 * at the start of a batch. The first row of a batch and the first row of each group hide their
	 * divider.
	 */
	protected final void showReplies(ReplyItem[] replys) {
		int padding = CommonUtils.dpToPx(this, 30);
		LayoutInflater inflater = LayoutInflater.from(this);
		
		boolean first = true;
		LinearLayout subContainer = null;
		for(ReplyItem item : replys) {
			ReplyListItemView row = (ReplyListItemView)inflater.inflate(R.layout.list_item_reply, null);
			row.setData(item);
			row.setOnReplyListener(new ReplyTargetSelectListener(this));
			if(CommonUtils.isBlank(item.parentId) || item.parentId.equals("0")) {
				replyContainer.addView(row);
				subContainer = null;
			} else {
				if(subContainer == null) {
					subContainer = new LinearLayout(this);
					subContainer.setOrientation(LinearLayout.VERTICAL);
					subContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
							ViewGroup.LayoutParams.WRAP_CONTENT));
					subContainer.setPadding(padding, 0, 0, 0);
					replyContainer.addView(subContainer);
					first = true;
				}
				row.setBackgroundResource(R.drawable.listitem_reply_sub_bg);
				subContainer.addView(row);
			}
			if(first) {
				row.hideDivider();
				first = false;
			}
		}
	}
	
	protected final void clearReplies() {
		replyContainer.removeAllViews();
	}
	
	/**
	 * Does nothing while a task runs. A refresh hides the bottom loading layout because the header
	 * shows progress, and a load-more shows it.
	 */
	protected final void loadReplies(boolean refresh) {
		if(replyTask == null) {
			showLoading = refresh;
			replyTask = new ReplyListLoadTask(this);
			if(refresh) {
				loadingLayout.setVisibility(View.GONE);
			} else {
				loadingLayout.setVisibility(View.VISIBLE);
			}
			replyTask.execute(null);
		}
	}
}
