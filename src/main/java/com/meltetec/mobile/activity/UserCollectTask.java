/*
 * Toggles whether the shown user is favorited, in the background. onPreExecute records whether the
 * user is already favorited and shows a waiting dialog. The background step then unfavorites or
 * favorites with type 7 and the user's uid. onPostExecute reports the error, or shows a toast and
 * refreshes the icon.
 */
package com.meltetec.mobile.activity;

import com.meltetec.mobile.error.ErrorHandler;
import com.meltetec.mobile.task.UserTask;
import com.meltetec.mobile.util.CommonUtils;

final class UserCollectTask extends UserTask {

	final UserMainpageActivity activity;
	
	UserCollectTask(UserMainpageActivity activity){
		this.activity = activity;
	}
	/**
	 * Set in onPreExecute before the background step runs; true means the favorite is removed.
	 */
	public boolean fav = true;
	Exception error;
	
	private Void toggleFavorite() throws InterruptedException {
		long startTime = System.currentTimeMillis();
		try {
			if(fav){
				activity.favoriteStore.unfavorite(7, activity.userInfo.uid);
			}else{
				activity.favoriteStore.favorite(7, activity.userInfo.uid);
			}
		} catch (Exception e) {
			// The failure is kept instead of thrown, so the padding sleep still runs and
			// onPostExecute reports it.
			error = e;
		}
		long endTime = System.currentTimeMillis();

		long delta = endTime - startTime;

		// Pads the run to at least 500 ms in all; a 200 ms call sleeps 300 ms more, which keeps
		// the waiting dialog from flashing.
		if (delta < 500) {
			Thread.sleep(500 - delta);
		}
		return null;
	}

	@Override
	public Object doInBackground(Object o)
            throws InterruptedException {
		return toggleFavorite();
	}
	
	@Override
	protected void onPreExecute() {
		fav = activity.favoriteStore.isFavorited(activity.listItem);
	    /** 显示进度条对话框 */
		activity.showWaiting("请稍候...");
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Object result) {
		activity.dismissWaiting();
		super.onPostExecute((Void) result);
		if(error != null){
			ErrorHandler.handle(error, activity);
		}else{
			// fav holds the state from before the toggle, so true shows the cancelled message.
			CommonUtils.showToast(fav?"收藏已取消":"收藏成功");
			UserMainpageActivity.refreshFavIcon(activity);
		}
	}
}
