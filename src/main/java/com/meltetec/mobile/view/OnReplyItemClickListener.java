package com.meltetec.mobile.view;

/**
 * 回复点击事件
 *
 */
public interface OnReplyItemClickListener {

    /**
     * 点击
     *
     */
    void onReplyItemClick(ReplyListItemView v);

}
