/*
 * Receives the LessonInfoView whose click LessonInfoClickListener forwards.
 */
package com.meltetec.mobile.view;

public interface LessonInfoListener {

	public abstract void onLessonClick(LessonInfoView infoView);

}
