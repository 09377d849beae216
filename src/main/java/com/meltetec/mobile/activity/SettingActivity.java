/*
 * Shows the account and settings screen: profile or logged-out state, cache size, reminder setting
 * and app version. onResume redraws the account, cache and reminder parts each time the screen
 * returns, so changes made on the login, alarm or logout paths appear without extra calls. Clicks
 * are dispatched by view id; the logout button also serves as the login entry.
 */
package com.meltetec.mobile.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.meltetec.mobile.R;
import com.meltetec.mobile.app.HrApp;
import com.meltetec.mobile.task.UserTask;
import com.meltetec.mobile.util.AlarmPrefs;
import com.meltetec.mobile.util.FileUtils;
import com.meltetec.mobile.model.UserAccount;
import com.meltetec.mobile.view.NetworkImageView;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	NetworkImageView avatarView;
	TextView nicknameView;
	TextView studentIdView;
	UserAccount currentUser;
	TextView loginButton;
	private LinearLayout loggedOutLayout;
	private LinearLayout userInfoLayout;
	private TextView cacheSizeText;
	TextView reminderText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		setTitle("与我相关");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setIcon(R.drawable.main_ic);
		findViewById(R.id.btnLogout).setOnClickListener(this);
		findViewById(R.id.alarm).setOnClickListener(this);
		findViewById(R.id.update).setOnClickListener(this);
		findViewById(R.id.clearcache).setOnClickListener(this);

		avatarView = (NetworkImageView) findViewById(R.id.avatar);
		nicknameView = (TextView) findViewById(R.id.nickname);
		studentIdView = (TextView) findViewById(R.id.studentid);
		loggedOutLayout = (LinearLayout) findViewById(R.id.islogin);
		userInfoLayout = (LinearLayout) findViewById(R.id.user_info);
		// Same view as R.id.btnLogout; refreshUserState sets its text to login or logout to match
		// the account state.
		loginButton = (TextView) findViewById(R.id.btnLogout);

		((TextView) findViewById(R.id.current_version)).setText("当前版本： V"
				+ HrApp.getInstance().getVersionName());

		cacheSizeText = (TextView) findViewById(R.id.current_size);
		reminderText = (TextView) findViewById(R.id.current_setting);
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshUserState();
		showCacheSize();//显示当前缓存大小

		String time = AlarmPrefs.getTime();
		// If the reminder is on but its time is null or empty, the text is left as it was.
		if (AlarmPrefs.isChecked()) {
			if (time != null && !time.equals("")) {
				Log.v("zz->", time);
				reminderText.setText("当前设置：每天" + time + "提醒");
			}
		} else {
			reminderText.setText("未开启");
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	final void showCacheSize() {

		// 转换成M后保留两位小数( 1M = 1024 * 1024 字节)
		float mSize = Math.round(FileUtils.getCacheSize() / 1024
				/ 1024.0f * 100) / 100.0f;
		cacheSizeText.setText("当前缓存大小：" + String.valueOf(mSize) + "M");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	final void refreshUserState() {
		// A null user means logged out: the default avatar and placeholder texts are shown and the
		// user info block is hidden.
		this.currentUser = UserAccount.reloadCurrentUser();
		if (this.currentUser == null) {
			loggedOutLayout.setVisibility(View.VISIBLE);
			userInfoLayout.setVisibility(View.GONE);
			nicknameView.setText(R.string.personal_account);
			studentIdView.setText(R.string.unlogin);
			avatarView.setLocalBitmap(BitmapFactory.decodeResource(
					this.getResources(), R.drawable.setting_head_image));
			loginButton.setText("登录");
		} else {

			this.avatarView.setImage(this.currentUser.avatarUrl, null, false);
			userInfoLayout.setVisibility(View.VISIBLE);
			nicknameView.setText(this.currentUser.nickname);
			loginButton.setText("退出登录");
			studentIdView.setText("学号：" + this.currentUser.studentId);
			loggedOutLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.alarm:
				Intent alarmIntent = new Intent(this, AlarmSettingActivity.class);
				startActivity(alarmIntent);
				break;
			case R.id.btnLogout:
				// When logged out the button opens login. Otherwise the dialog's positive button,
				// labelled cancel, only dismisses, and LogoutClickListener sits on the negative
				// button, labelled confirm.
				if (!UserAccount.isLoggedIn()) {
					Intent loginIntent = new Intent(HrApp.getAppContext(),
							LoginActivity.class);
					startActivity(loginIntent);
				} else {
					new AlertDialog.Builder(this).setTitle("友情提示")
							.setMessage("您确定退出登录吗？").setPositiveButton("取消", null)
							.setNegativeButton("确定", new LogoutClickListener(this))
							.show();
				}
				break;
			case R.id.update:
				UserTask task = new CheckUpdateTask(this);
				// The waiting indicator is shown before the update-check task starts.
				showWaiting("检测更新……");
				task.execute(null);
				break;
			case R.id.clearcache:
				// Uses the same button layout as the logout dialog: only the negative button runs
				// ClearCacheClickListener.
				new AlertDialog.Builder(this).setTitle("友情提示")
						.setMessage("您确定要清除所有缓存吗？").setPositiveButton("取消", null)
						.setNegativeButton("确定", new ClearCacheClickListener(this))
						.show();
				break;
		}
	}
}
