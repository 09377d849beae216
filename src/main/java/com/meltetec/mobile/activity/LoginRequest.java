package com.meltetec.mobile.activity;

/**
 * Carries the username and password for one login task. Built by LoginActivity.createLoginRequest.
 */
final class LoginRequest {
	final LoginActivity loginActivity;
	String password;
	String username;

	LoginRequest(LoginActivity loginactivity, String s, String s1) {
		loginActivity = loginactivity;
		username = s;
		password = s1;
	}
}
