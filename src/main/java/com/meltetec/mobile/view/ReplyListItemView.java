/*
 * List row that shows one ReplyItem's nickname, its content and a relative time. The child views
 * are looked up in onFinishInflate, so setData works only after inflation. The row sets a
 * ReplyListItemClickListener as its own click handler.
 */
package com.meltetec.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltetec.mobile.R;
import com.meltetec.mobile.util.CommonUtils;
import com.meltetec.mobile.model.ReplyItem;

public class ReplyListItemView extends LinearLayout {
	
	/**
	 * INVISIBLE rather than GONE keeps the divider's space, so every row keeps the same height.
	 */
	public final void hideDivider() {
		this.divider.setVisibility(View.INVISIBLE);
	}
	
	public ReplyItem getData() {
		return data;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.replyNameText = (TextView) this.findViewById(R.id.reply_name);
		this.detailText = (TextView) this.findViewById(R.id.detail);
		this.dateText = ((TextView) this.findViewById(R.id.date));
		this.replyButton = (ImageView) this.findViewById(R.id.reply_item_reply);
		this.divider = this.findViewById(R.id.reply_item_hr);
		this.setOnClickListener(new ReplyListItemClickListener(this));
	}
	
	/**
	 * Widening to long before multiplying keeps the product from overflowing: 3,000,000 × 1000 =
	 * 3,000,000,000, which is above the int maximum of 2,147,483,647.
	 */
	public void setData(ReplyItem data) {
		this.data = data;
		this.replyNameText.setText(data.nickname);
		this.detailText.setText(data.content);
		this.dateText.setText(CommonUtils.getShortRelativeTime(((long) 1000) * data.time));
	}
	
	public void setOnReplyListener(OnReplyItemClickListener listener) {
		this.replyListener = listener;
	}
	
	public ReplyListItemView(Context context) {
		super(context);
	}

	public ReplyListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	ReplyItem data;
	TextView replyNameText;
	TextView detailText;
	TextView dateText;
	/**
	 * Set by setOnReplyListener; this class never reads it.
	 */
	OnReplyItemClickListener replyListener;
	private ImageView replyButton;
	private View divider;

}
