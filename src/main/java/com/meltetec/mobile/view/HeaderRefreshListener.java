/*
 * Callback that PullToRefreshView calls while the header is dragged but not yet fully shown.
 */
package com.meltetec.mobile.view;

public interface HeaderRefreshListener {
	
	public abstract void onHeaderRefresh(PullToRefreshView view);
}
