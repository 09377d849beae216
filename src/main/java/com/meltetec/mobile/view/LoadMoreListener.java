/*
 * Called by LazyScrollHandler when the LazyScrollView content is scrolled near its bottom.
 */
package com.meltetec.mobile.view;

public interface LoadMoreListener {

	public abstract void onLoadMore();

}
