/*
 * Holds the sign_position and sign_count values that DailyRepository.signIn reads from the server.
 */
package com.meltetec.mobile.model.daily;

public final class SignResult {
	public int signPosition;
	public int signCount;
}
