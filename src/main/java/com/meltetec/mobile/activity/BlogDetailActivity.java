/*
 * Shows one blog article in a WebView page loaded from a local asset, surrounded by reply, like,
 * vote, favorite and share controls. onCreate sets up the WebView, registers a JavaScript bridge
 * named "hrhost", and reads the list item and DetailProvider from the intent. It calls
 * super.onCreate only at the very end. loadBlog starts BlogDetailLoadTask. Once blog is filled,
 * showCounts updates the counters and notifies the page, while buildArticleHtml and buildShareJson
 * produce the article markup and header JSON. Calls into the page go through callJsFunction, which
 * hops to the main thread when needed. User actions run UserTask subclasses behind the waiting
 * dialog.
 */
package com.meltetec.mobile.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.meltetec.mobile.R;
import com.meltetec.mobile.storage.FileCache;
import com.meltetec.mobile.task.UserTask;
import com.meltetec.mobile.util.CommonUtils;
import com.meltetec.mobile.model.DetailProvider;
import com.meltetec.mobile.model.ReplyListProvider;
import com.meltetec.mobile.model.BlogDetailInfo;
import com.meltetec.mobile.model.UserAccount;
import com.meltetec.mobile.model.daily.DailyListItem;
import com.meltetec.mobile.model.user.UserFavorites;
import com.meltetec.mobile.view.LoadingReloadView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class BlogDetailActivity extends DetailViewActivity implements View.OnClickListener {

	DetailProvider detailProvider;
	ReplyListProvider replyListProvider;

	TextView replyCountView;
	TextView zanCountView;
	LinearLayout countContainer;
	LinearLayout voteLayout;
	TextView voteCountView;
	TextView voteButton;
	EditText replyInput;
	ImageView sendReplyButton;
	LoadingReloadView loadingView;
	/**
	 * Stays null until loading completes; the favorite, author-page and article-HTML paths check
	 * for null, while showCounts, shareArticle and buildShareJson read it directly.
	 */
	BlogDetailInfo blog;
	
	String shareContent = null;
	UserFavorites favoriteHelper = new UserFavorites();

	Handler pageHandler = new Handler();
	
	
	private WebView webView;
	private BlogDetailJsBridge jsBridge;
	/**
	 * Kept so loadBlog starts at most one task; this class never resets it, so later loadBlog
	 * calls only show the loading view.
	 */
	BlogDetailLoadTask loadTask;
	

	
	/**
	 * Given to the loading view by bindRetry as the action behind the retry control.
	 */
	View.OnClickListener retryListener = new  BlogDetailClickListener(this);
	
	SubMenu shareMenu;
	SubMenu favoriteMenu;
	GestureDetector gestureDetector;
	

	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		// The layout and all views are set up before super.onCreate, which is deferred to the end
		// of this method.
		setContentView(R.layout.activity_blog_detail);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		
		webView = (WebView)findViewById(R.id.blogWebView);
		webView.setWebViewClient(new BlogDetailWebViewClient(this));
		WebSettings webSettings = webView.getSettings();
		// Caching is turned off and JavaScript is enabled because the asset page is driven through
		// the bridge and through javascript: URLs.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptEnabled(true);
		webView.setWebChromeClient(new BlogDetailChromeClient(this));
		webView.setOnTouchListener(new BlogDetailTouchListener(this));
		
 		jsBridge = new BlogDetailJsBridge(this, this);
		// Page scripts reach jsBridge under the name "hrhost".
		webView.addJavascriptInterface(jsBridge, "hrhost");
		
		webView.loadUrl("file:///android_asset/blogdetail.html");
		
		// listItem must be read here because the favorite handling and updateFavoriteIcon depend
		// on it; it stays null if the extra is missing or can't be read.
		loadListItem();
		// The "provider" extra is required: the next line and later setup dereference
		// detailProvider without a null check.
		detailProvider = getIntent().getParcelableExtra("provider");
		replyListProvider = detailProvider.getReplyListProvider();
		replyCountView = (TextView)findViewById(R.id.blog_reply_count);
		zanCountView = (TextView)findViewById(R.id.blog_zan_count);
		voteLayout = (LinearLayout)findViewById(R.id.blog_vote);
		voteCountView = (TextView)findViewById(R.id.blog_vote_count);
		voteButton = (TextView)findViewById(R.id.btn_vote);
		voteButton.setOnClickListener(BlogDetailActivity.this);
		// The vote area and the send button start hidden; showCounts reveals the vote area when
		// the blog has a vote.
		voteLayout.setVisibility(View.GONE);
		sendReplyButton = (ImageButton)findViewById(R.id.btn_reply_send);
		sendReplyButton.setOnClickListener(this);
		sendReplyButton.setVisibility(View.GONE);
		
		replyCountView.setOnClickListener(this);
		// Tapping the like count is only wired up when the provider supports it; otherwise the
		// count is hidden.
		if (detailProvider.supportsZan()) {
			zanCountView.setOnClickListener(this);
		} else {
			zanCountView.setVisibility(View.GONE);
		}
		
		countContainer = (LinearLayout)findViewById(R.id.count_container);
		loadingView = (LoadingReloadView)findViewById(R.id.loading_reloading);	
		replyInput = (EditText)findViewById(R.id.txt_reply);
		replyInput.setOnFocusChangeListener(new ReplyFocusListener(this));
		
		
		super.onCreate(savedInstanceState);
		gestureDetector = new GestureDetector(BlogDetailActivity.this, new BlogDetailGestureListener(this));
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// 添加收藏子菜单
		if (detailProvider.supportsFavorite()) {
			// The favorite submenu only exists when the provider supports it, so favoriteMenu may
			// stay null and later code checks for that.
			this.favoriteMenu = menu.addSubMenu("收藏");
			this.favoriteMenu.setIcon(R.drawable.fav_normal);
			MenuItem favMenuItem = this.favoriteMenu.getItem();
			favMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		
		// 添加分享子菜单
		this.shareMenu = menu.addSubMenu("分享");
		this.shareMenu.setIcon(R.drawable.shared_btn);
		MenuItem shareMenuItem = this.shareMenu.getItem();
		shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if (item.getItemId() == android.R.id.home) {
			closeWithAnimation();
			return true;
		}
		
		// Tapping the share parent itself needs no action, because its child items carry explicit
		// intents.
		if (item == this.shareMenu.getItem()) {
			// share items are added in shareArticle
		} else if (this.favoriteMenu != null && item == this.favoriteMenu.getItem()) {
			// 处理收藏菜单
			if (UserAccount.ensureLoggedIn(this) && blog != null && listItem != null) {
				new BlogDetailFavTask(this).execute(null);
			}
		}
		
		return super.onOptionsItemSelected(item);
	}


	// Fills in the counters once the blog has loaded and notifies the page
	void showCounts() {
		replyCountView.setText(String.valueOf(blog.replyCount));
		zanCountView.setText(String.valueOf(blog.zanCount));
		// When voteId is neither blank nor "0", the vote area replaces the like count.
		if (!CommonUtils.isBlank(blog.voteId) && !"0".equals(blog.voteId)) {
			voteLayout.setVisibility(View.VISIBLE);
			voteCountView.setText(String.valueOf(blog.voteCount));
			zanCountView.setVisibility(View.GONE);
		} else {
			voteLayout.setVisibility(View.GONE);
		}
		callJsFunction("contentLoaded");
		// Posts BlogDetailReloadRunnable 300 ms after the page has been told the content is
		// loaded.
		pageHandler.postDelayed(new BlogDetailReloadRunnable(this), 300L);
	}

	void loadImage(int index) {
		try {
			String url = blog.images.getJSONObject(index).getString("url");
			// The image URL is looked up by index in blog.images and handed to ImageLoadTask along
			// with the index.
			new ImageLoadTask(this, index).execute(url);
		} catch (JSONException e) {
			e.printStackTrace();
			// On a bad index or a missing url, the page is told right away by calling imgLoaded
			// with the index and an empty string.
			callJsFunction("imgLoaded", Integer.valueOf(index), "");
		}
	}


	/**
	 * Returns without changing anything unless favorites are supported, the menu exists, the user
	 * is logged in and the list item is known.
	 */
	final void updateFavoriteIcon() {
		if (!this.detailProvider.supportsFavorite()) {
			return;
		}
		if (this.favoriteMenu == null) {
			return;
		}
		if (!UserAccount.isLoggedIn() || listItem == null) {
			return;
		}
		
		if (UserFavorites.isFavorited(listItem)) {
			this.favoriteMenu.setIcon(R.drawable.fav_pressed);
		} else {
			this.favoriteMenu.setIcon(R.drawable.fav_normal);
		}
	}
	
	final void closeWithAnimation() {
		finish();
		overridePendingTransition(R.anim.none, R.anim.slide_out_right);
	}
	
	/**
	 * The loading view is shown on every call, but the task is created and executed only the first
	 * time.
	 */
	public final void loadBlog() {
		loadingView.showLoading();
		if (this.loadTask == null) {
			this.loadTask = new BlogDetailLoadTask(this, this);
			this.loadTask.execute(null);
		}
	}
	
	/**
	 * WebView calls must run on the main thread, so callers on other threads are sent through
	 * handler.
	 */
	void callJsFunction(final String func, final Object... args) {
		if (CommonUtils.isMainThread()) {
			evaluateJs(func, args);
		} else {
			this.handler.post(new JsCallRunnable(this, func, args));
		}
	}
	
	/**
	 * Builds a javascript: URL; for example, evaluateJs("imgLoaded", 3, "a'b") loads
	 * javascript:imgLoaded(3,'a\'b'). Numbers are written raw, strings are quoted, and nulls or
	 * any other type become null.
	 */
	void evaluateJs(final String func, final Object... args) {
		StringBuffer scriptBuffer = new StringBuffer();
		scriptBuffer.append("javascript:").append(func).append("(");
		if (args != null && args.length > 0) {
			for (int i = 0; i < args.length; ++i) {
				if (i > 0) {
					scriptBuffer.append(",");
				}
				Object arg = args[i];
				if (arg == null) {
					scriptBuffer.append("null");
				} else if (Number.class.isInstance(arg)) {
					scriptBuffer.append(arg);
				} else if (String.class.equals(arg.getClass())) {
					// Backslashes are escaped before quotes, so the backslashes added for quotes
					// aren't doubled.
					scriptBuffer.append("'").append(arg.toString().replace("\\", "\\\\").replace("'", "\\'")).append("'");
				} else {
					scriptBuffer.append("null");
				}
			}
		}
		scriptBuffer.append(")");
		String script = scriptBuffer.toString();
		
		webView.loadUrl(script);
	}
	
	public final void shareArticle(String content) {
		// Blank or null content returns before any menu items are added; shareContent still keeps
		// the trimmed value.
		content = content == null ? null : content.trim();
		this.shareContent = content;
		if (CommonUtils.isBlank(this.shareContent)){
			return;
		}
		
		SubMenu sharedItem = this.shareMenu;
		
		final String tags[] = new String[] {"发送到朋友圈", "发送给朋友", "发送给好友", "微博"};
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		final PackageManager packageManager = this.getPackageManager();
		List<ResolveInfo> resInfoList = packageManager.queryIntentActivities(shareIntent, 0);
		
		for (ResolveInfo resolveInfo : resInfoList) {
			CharSequence labelchars = resolveInfo.loadLabel(packageManager);
			String label = "";
			if (labelchars != null) {
				label = labelchars.toString();
			}
			for (String tag : tags) {
				// An app is added when its label contains any of the tags; the break keeps each
				// app to a single entry.
				if (label.contains(tag)) {
					MenuItem menuItem = sharedItem.add(0, 0, 0, label);
					Intent shareItemInt = new Intent(Intent.ACTION_SEND);
					shareItemInt.setType("text/*");
					
					StringBuilder shareItemText = new StringBuilder(400);
					shareItemText.append(blog.subject).append("\r\n\r\n");
					
					// Content longer than 100 characters is cut; a 150-character text becomes its
					// first 100 characters followed by "...".
					if (this.shareContent.length() > 100) {
						shareItemText.append(this.shareContent.substring(0, 100)).append("...");
					} else {
						shareItemText.append(this.shareContent);
					}
					
					shareItemText.append("\r\n\r\n").append(blog.shareLink);
					
					shareItemInt.putExtra(Intent.EXTRA_TEXT, shareItemText.toString());
					// Setting an explicit component means choosing the entry opens that app
					// directly, with no chooser.
					shareItemInt.setClassName(
							resolveInfo.activityInfo.packageName,
							resolveInfo.activityInfo.name);
					menuItem.setIntent(shareItemInt);
					Drawable icon = resolveInfo.loadIcon(packageManager);
					menuItem.setIcon(icon);
					
					break;
				}
			}// for tags
		}// for resInfoList
 
		
	}
	
	/**
	 * Replaces each <!--IMG_n--> marker in the content with a centered image block. The block uses
	 * the cached local file when FileCache has a path; otherwise it uses a 120x90 placeholder that
	 * calls loadImg(n) when tapped. Returns null until the blog content is present.
	 */
	public final String buildArticleHtml() {
		
		if (this.blog ==  null || blog.content == null) {
			return null;
		}
		
		Matcher matcher = Pattern.compile("<!--IMG_(\\d+)-->").matcher(blog.content);
		int prev = 0;
		StringBuffer articleBuffer = new StringBuffer();
		while (matcher.find()) {
			int start = matcher.start(); 
			String grpValue = matcher.group(1);
			articleBuffer.append(blog.content.subSequence(prev, start));
			try {
				JSONObject posObj = blog.images.getJSONObject(Integer.parseInt(grpValue));
				String url = FileCache.findPath(posObj.getString("url"));
				
				// The placeholder and the real image share the id imgholder followed by n.
				if (CommonUtils.isEmpty(url)) {
					articleBuffer.append(
						"<div style=\"text-align:center\" >")
						.append("<img style=\"width:120px;height:90px\" src=\"file:///android_asset/loadingImg.png\" id=\"imgholder")
						.append(grpValue).append("\" onclick=\"javascript:loadImg(").append(grpValue).append(")\" />")
						.append("</div>");
				} else {
					articleBuffer.append(
						"<div style=\"text-align:center\" >")
						.append("<img style=\"max-width:95%\" src=\"").append(url).append("\" id=\"imgholder").append(grpValue).append("\" />")
						.append("</div>");
				}//if url empty
				
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// prev is set to the match start, so the next copy begins at the marker. For
			// "a<!--IMG_0-->b", the output is "a", then the image block, then "<!--IMG_0-->b".
			prev = start;
			
		}//while
		
		articleBuffer.append(blog.content.subSequence(prev, blog.content.length()));
		return articleBuffer.toString();
	}
	
	public final String buildShareJson() {
		// JSON errors are only logged, so a partly filled object can still be returned; blog must
		// already be loaded.
		JSONObject shareJson = new JSONObject();
		try {
			shareJson.put("showautohr", this.detailProvider.showAuthor());
			shareJson.put("subject", this.blog.subject);
			shareJson.put("nickname", "作者:"+blog.authorName);
			shareJson.put("dateline", blog.dateline);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return shareJson.toString();
	}

	public final void refreshTitle() {
		this.setTitle(this.detailProvider.getTitle());
		this.updateFavoriteIcon();
	}
	
	public final void bindRetry() {
		this.loadingView.showRetry(this.retryListener);
	}
	
	public final void openAuthorPage() {
		Intent intent = getIntent();
		// Does nothing when the blog isn't loaded or has no author id.
		if (this.blog == null || !CommonUtils.isNotBlank(this.blog.authorId)) {
			return;
		}
		// When the author matches the "fromuid" extra, the screen closes instead of opening
		// another page for the same user.
		if (this.blog.authorId.equals(intent.getStringExtra("fromuid"))) {
			// 如果从用户界面进来看自己的日志，点击头像，直接返回。
			closeWithAnimation();
			return;
		}
		// Opens the author's page through ActivityLauncher, using a list item of type 7 whose
		// refId is the author id.
		DailyListItem listItem = new DailyListItem();
		listItem.refId = this.blog.authorId;
		listItem.type = 7;
		
		ActivityLauncher.start(this, listItem, null);
	}
	
	@Override
	public void onBackPressed() {
		closeWithAnimation();
	}

	@Override
	public void onClick(View view) {
		// Actions are chosen by view id; each action that needs login checks it first, and a
		// submit shows the waiting dialog before its task starts.
		int id = view.getId();
		if (id == R.id.blog_reply_count) {
			Intent intent = new Intent(this, ReplyListActivity.class);
			intent.putExtra("provider", this.replyListProvider);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.none);
		} else if (id == R.id.btn_reply_send) {
			// The reply is trimmed before the checks, so text made only of whitespace counts as
			// blank; anything over 200 characters is rejected with a toast.
			String replyContent = this.replyInput.getText().toString().trim();
			if (UserAccount.ensureLoggedIn(this)) {
				
				if (CommonUtils.isBlank(replyContent)) {
					CommonUtils.showToast("请输入评论内容");
				} else if (replyContent.length() > 200) {
					CommonUtils.showToast("您输入的评论内容超过200字");
				} else {
					UserTask postTask = new BlogDetailCommentTask(this, replyContent);
					this.showWaiting("正在提交……");
					postTask.execute(null);
				}//if
			}//if logged
		} else if (id == R.id.btn_vote) {
			// 投票
			if (UserAccount.ensureLoggedIn(this)) {
				UserTask voteTask = new BlogDetailVoteTask(this);
				this.showWaiting("正在投票……");
				voteTask.execute(null);
			}
		} else if (id == R.id.blog_zan_count) {
			// 发表挺（踩）
			if (UserAccount.ensureLoggedIn(this)) {
				UserTask stanceTask = new BlogDetailStanceTask(this);
				this.showWaiting("正在提交……");
				stanceTask.execute(null);
			}
		}
	}

}
