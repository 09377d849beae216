/*
 * Relays a click to the item's replyListener, passing the item rather than the clicked view.
 */
package com.meltetec.mobile.view;

import android.view.View;

/**
 * 回复列表Item监听器
 * 
 */
final class ReplyListItemClickListener implements View.OnClickListener{

	final ReplyListItemView itemView;

	/**
	 * 构造函数
	 * @param itemView 回复列表Item
	 */
	ReplyListItemClickListener(final ReplyListItemView itemView) {
		this.itemView = itemView;
	}

	@Override
	public final void onClick(final View v) {
		// The listener is read at click time, so one set later still applies; no listener means
		// the click is ignored.
		if (itemView.replyListener != null) {
			itemView.replyListener.onReplyItemClick(itemView);
		}
	}

}
