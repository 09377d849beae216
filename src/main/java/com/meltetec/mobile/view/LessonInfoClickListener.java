/*
 * Click listener that forwards a click to the LessonInfoView's clickListener. It passes that view
 * rather than the clicked one, and ignores the click when no listener is set.
 */
package com.meltetec.mobile.view;

import android.view.View;

final class LessonInfoClickListener implements View.OnClickListener {

	@Override
	public final void onClick(View view) {
		if (infoView.clickListener != null) {
			infoView.clickListener.onLessonClick(infoView);
		}
	}

	LessonInfoClickListener(LessonInfoView lessonInfoView) {
		super();
		infoView = lessonInfoView;
	}

	final LessonInfoView infoView;

}
