/*
 * One footer with four looks: hidden, loading with the spinner, a tap-to-load prompt, and static
 * text for no more items or a hint. Every visible look goes through show, which sets visibility,
 * spinner, text and click handling together, so no look keeps another's listener.
 */
package com.meltetec.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltetec.mobile.R;

/**
 * Footer under a list: a spinner and a text. Its child views are looked up by id after
 * inflation, so the layout must contain them.
 */
public class ListLoadMore extends LinearLayout {

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.loadingText = (TextView) this.findViewById(R.id.loadmore_text);
		this.progress = this.findViewById(R.id.loadmore_progress);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void showLoading() {
		show(true, "正在加载……", null);
	}

	/**
	 * A tap on the footer goes to listener.
	 */
	public void showLoadMoreButton(View.OnClickListener listener) {
		show(false, "点击加载更多", listener);
	}

	public void showNoMore() {
		show(false, "没有更多了", null);
	}

	public void showHint(String hint) {
		show(false, hint, null);
	}

	/**
	 * The footer is clickable only while it has a listener.
	 */
	private void show(boolean loading, String text, View.OnClickListener listener) {
		setVisibility(View.VISIBLE);
		this.progress.setVisibility(loading ? View.VISIBLE : View.GONE);
		this.loadingText.setText(text);
		// Passing null drops a listener left by showLoadMoreButton, so a loading or no-more footer
		// does not fire it.
		setOnClickListener(listener);
		setClickable(listener != null);
	}

	public ListLoadMore(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private TextView loadingText;
	private View progress;

}
