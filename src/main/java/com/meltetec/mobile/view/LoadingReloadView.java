/*
 * Each of the three states is set through show, which records status and sets the visibility of
 * the view and both children at once, so getStatus matches what is shown. The tests wait on it,
 * for example for 2 after a failed load.
 */
package com.meltetec.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.meltetec.mobile.R;

/**
 * Stands in for a screen's content while it loads: a spinner, or a reload button after a failed
 * load. Its child views are looked up by id after inflation, so the layout must contain them.
 */
public class LoadingReloadView extends LinearLayout {

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.progress = this.findViewById(R.id.loading_progress);
		this.reloadButton = this.findViewById(R.id.reload_button);
	}

	public void showLoading() {
		show(STATUS_LOADING);
	}

	public void hide() {
		show(STATUS_HIDDEN);
	}

	/**
	 * A tap on the reload button goes to listener; the listener starts the next load.
	 */
	public void showRetry(View.OnClickListener listener) {
		// The listener is set before the button is shown and stays on it after hide. A gone button
		// receives no taps.
		this.reloadButton.setOnClickListener(listener);
		show(STATUS_RELOAD);
	}

	/**
	 * STATUS_LOADING (1) while the spinner shows, STATUS_RELOAD (2) while the reload button shows,
	 * else STATUS_HIDDEN (0).
	 */
	public int getStatus() {
		return status;
	}

	private void show(int status) {
		this.status = status;
		// For example, show(2) makes the view visible, hides the spinner and shows the button.
		// show(0) hides the whole view, so the children's states are not seen.
		setVisibility(status == STATUS_HIDDEN ? View.GONE : View.VISIBLE);
		this.progress.setVisibility(status == STATUS_LOADING ? View.VISIBLE : View.GONE);
		this.reloadButton.setVisibility(status == STATUS_RELOAD ? View.VISIBLE : View.GONE);
	}

	public LoadingReloadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private static final int STATUS_HIDDEN = 0;
	private static final int STATUS_LOADING = 1;
	private static final int STATUS_RELOAD = 2;

	private int status = STATUS_HIDDEN;
	private View progress;
	private View reloadButton;

}
