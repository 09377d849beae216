package com.meltetec.mobile.view;

/**
 * Receives the PullToRefreshView; onTouchEvent calls it once when a pull that reached the release
 * point goes back short of it.
 */
public interface HeaderRefreshListener {
	
	public abstract void onHeaderRefresh(PullToRefreshView view);
}
