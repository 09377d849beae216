/*
 * Turns horizontal flings on the blog detail screen into navigation. A leftward fling opens the
 * reply list with the activity's reply provider, and a mostly level rightward fling closes the
 * activity.
 */
package com.meltetec.mobile.activity;

import android.content.Intent;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.meltetec.mobile.R;

final class BlogDetailGestureListener implements GestureDetector.OnGestureListener {
	final BlogDetailActivity activity;

	BlogDetailGestureListener(BlogDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 != null && e2 != null) {
			Log.v("BlogDetailActivity", "onFling:yes");
			// A leftward fling needs start X minus end X over 200 px and an X velocity below -400;
			// a drag from 600 to 300 at -800 px/s qualifies.
			if (e1.getX() - e2.getX() > 200 && velocityX < -400) {
				final Intent intent = new Intent(activity, ReplyListActivity.class);
				intent.putExtra("provider", activity.replyListProvider);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.slide_in_right, R.anim.none);
			} else if (e2.getX() - e1.getX() > 200 && velocityX > 400) {
				// Vertical drift must stay under 100 px, so diagonal swipes don't close the
				// screen.
				if (Math.abs(e2.getY() - e1.getY()) < 100) {
					activity.closeWithAnimation();
				}
			}
		}
		// Returning false leaves the gesture unconsumed.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
