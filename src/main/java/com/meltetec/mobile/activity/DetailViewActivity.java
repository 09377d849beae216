/*
 * Base for detail screens opened from a list. It reads the tapped DailyListItem from the
 * "listitem" extra, can report that item back as read, and on finish reopens MainActivity when the
 * screen was started from a pushed message.
 */
package com.meltetec.mobile.activity;

import android.content.Intent;

import com.meltetec.mobile.model.daily.DailyListItem;
import com.meltetec.mobile.model.daily.DailyRepository;

/**
 * 在列表上点击显示其详情的功能
 */
public class DetailViewActivity extends BaseActivity {
	protected DailyListItem listItem;
	
	protected final void loadListItem() {
		try {
			this.listItem = getIntent().getParcelableExtra("listitem");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets result code 1 carrying the item key and the read time, and stores the same timestamp
	 * through DailyRepository; it does nothing when listItem is null.
	 */
	protected void markReadAndReturn() {
		if (listItem != null) {
			Intent data = new Intent();
			data.putExtra("READEDED_KEY", this.listItem.getKey());
			
			long readTime = System.currentTimeMillis();
			data.putExtra("readed", readTime);
			setResult(1, data);
			
			DailyRepository.markReaded(this.listItem.getKey(), readTime);
		}
	}
	
	
	@Override
	public void finish() {
		String pullMsg = getIntent().getStringExtra("frompullmsg");
		// Only the exact string "true" triggers the restart of MainActivity before the screen
		// finishes.
		if(pullMsg != null && pullMsg.equals("true"))
		{
			startActivity(new Intent(this, MainActivity.class));
		}
		
		super.finish();
	}
	
	
}
