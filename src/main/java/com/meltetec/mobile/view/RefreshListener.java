/*
 * Notified by PullToRefreshView when setHeaderRefresh starts a header refresh.
 */
package com.meltetec.mobile.view;

public interface RefreshListener {
	
	public abstract void onRefresh(PullToRefreshView view);
}
