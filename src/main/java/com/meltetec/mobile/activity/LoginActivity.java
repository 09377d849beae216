/*
 * Signs the user in with a username and password or through the Tencent QQ SDK; both paths build a
 * LoginRequest and run it on a LoginTask while a waiting message is shown. start(Activity)
 * launches this screen for a result that a caller such as FavActivity matches by request code 2,
 * while start(Context) launches it without one. onPause dismisses the waiting message.
 */
package com.meltetec.mobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.meltetec.mobile.R;
import com.meltetec.mobile.task.UserTask;
import com.meltetec.mobile.util.CommonUtils;
import com.tencent.tauth.Tencent;

/**
 * 显示登录界面的Activity
 *
 */
public class LoginActivity extends BaseActivity {

	private EditText userNameInput;
	private EditText passwordInput;
	private Button loginButton;
	
	private TextView qqLoginView;
	
	Tencent tencent;

	/**
	 * 通过Activity链启动登录Activity，并要求返回执行结果。
	 * 
	 */
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, LoginActivity.class);
		// Request code 2 is the value FavActivity's onActivityResult checks to refresh its login
		// state.
		activity.startActivityForResult(intent, 2);
	}

	/**
	 * 通过Activity链启动登录Activity，本应用不关心返回的结果。
	 * 
	 * @param context
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}

	protected final void login(String openid, String accessToken) {

		// Reuses LoginRequest, passing the openid and access token in the places
		// createLoginRequest fills with username and password.
		UserTask task = new LoginTask(this);
		LoginRequest request = new LoginRequest(this, openid, accessToken);

		showWaiting("登录中……");
		// 执行登录操作。
		task.execute(request);
	}

	/**
	 * 创建登录请求。
	 * 
	 * @return 登录请求对象。
	 */
	protected final LoginRequest createLoginRequest() {
		String username = userNameInput.getText().toString();
		String password = passwordInput.getText().toString();

		// Returns null after a toast when either field is empty, so callers must check for null
		// before running the request.
		if (CommonUtils.isEmpty(username) || CommonUtils.isEmpty(password)) {
			Toast.makeText(LoginActivity.this, "用户名或密码不能为空", Toast.LENGTH_LONG).show();
			return null;
		}

		LoginRequest lr = new LoginRequest(LoginActivity.this, username, password);

		return lr;
	}

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);

		super.onCreate(savedInstanceState);
		
		setTitle("登录云雀");
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setIcon(R.drawable.main_ic);

		 // The Tencent instance is bound to the application context rather than to this activity.
		 tencent = Tencent.createInstance("YOUR_QQ_APP_ID",this.getApplicationContext());
		
		qqLoginView=(TextView)findViewById(R.id.login_qq);
		userNameInput = (EditText) findViewById(R.id.log_uesr);
		passwordInput = (EditText) findViewById(R.id.log_pass);
		loginButton = (Button) findViewById(R.id.login_btn);
		loginButton.setOnClickListener(new LoginClickListener(this));

		qqLoginView.setOnClickListener(new QqLoginClickListener(this));
		
		 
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
	protected void onPause() {
		super.onPause();

		// Dismissing here keeps the waiting message started by login from staying up after the
		// screen is left.
		dismissWaiting();
	}
}
