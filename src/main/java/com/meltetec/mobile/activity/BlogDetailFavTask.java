/*
 * Runs a favorite toggle off the UI thread. onPreExecute reads the current state into fav and
 * shows a waiting dialog. The background step then calls unfavorite or favorite to match.
 * onPostExecute dismisses the dialog and then either reports the error or shows a toast and
 * refreshes the favorite icon.
 */
package com.meltetec.mobile.activity;

import com.meltetec.mobile.error.ErrorHandler;
import com.meltetec.mobile.task.UserTask;
import com.meltetec.mobile.util.CommonUtils;

/**
 * Toggles the blog's favorite state, keyed by listItem type and refId.
 */
final class BlogDetailFavTask extends UserTask {
	final BlogDetailActivity activity;
	
	BlogDetailFavTask(BlogDetailActivity activity){
		this.activity = activity;
	}
	
	/**
	 * True means the blog was favorited when the task started, so the background step removes it;
	 * onPreExecute sets it before the background step reads it.
	 */
	public boolean fav = true;
	/**
	 * The toggle's failure is kept here instead of thrown, so the padding sleep still runs and
	 * onPostExecute can report it.
	 */
	Exception error;
	
	@Override
	public Object doInBackground(Object o) throws InterruptedException {
		return doInBackground((Void) o);
	}
	
	public Void doInBackground(Void v) throws InterruptedException{
		long start = System.currentTimeMillis();
		try {
			if(fav){
	        	activity.favoriteHelper.unfavorite(activity.listItem.type, activity.listItem.refId);
			}else{
				activity.favoriteHelper.favorite(activity.listItem.type, activity.listItem.refId);
			}
			
		} catch (Exception e) {
			error = e;
		}
		long end = System.currentTimeMillis();

		long delta = end - start;

		// Pads the run to at least 500 ms so the waiting dialog doesn't flash; a toggle that takes
		// 120 ms sleeps 380 ms more.
		if (delta < 500) {
			Thread.sleep(500 - delta);
		}
		return null;
	}
	
	@Override
	protected void onPreExecute() {
		fav = activity.favoriteHelper.isFavorited(activity.listItem);
	    /** 显示进度条对话框 */
		activity.showWaiting("请稍候...");
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Object obj) {
		activity.dismissWaiting();
		super.onPostExecute((Void) obj);
		if(error != null){
			ErrorHandler.handle(error, activity);
		}else{
			// fav still holds the state from before the toggle, so true gives the removed message
			// and false gives the success message.
			CommonUtils.showToast(fav?"取消收藏":"收藏成功");
			activity.updateFavoriteIcon();
		}
	}
}
