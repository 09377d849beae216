/*
 * Holds the username and password that PasswordLoginTask and LoginTask read during their
 * background work.
 */
package com.meltetec.mobile.activity;

final class LoginRequest {
	final LoginActivity loginActivity;
	String password;
	String username;

	LoginRequest(LoginActivity activity, String username, String password) {
		loginActivity = activity;
		this.username = username;
		this.password = password;
	}
}
