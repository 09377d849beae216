/*
 * Loads the favorites list off the UI thread and fills the activity with it. doInBackground stores
 * any fetch failure in loadError and returns null. onPostExecute resets both refresh headers and
 * clears the activity's loadTask reference. It then either shows the items and hides the loading
 * view, or shows a retry button and reports the error.
 */
package com.meltetec.mobile.activity;

import android.os.AsyncTask;

import com.meltetec.mobile.error.ErrorHandler;
import com.meltetec.mobile.model.daily.DailyListItem;
import com.meltetec.mobile.model.user.UserFavorites;

final class FavLoadTask extends AsyncTask {
    final FavActivity activity;
    Exception loadError;

    FavLoadTask(FavActivity favActivity) {
        activity = favActivity;
    }

    private DailyListItem[] loadItems() {
        DailyListItem[] fav = null;
        try {
            fav = UserFavorites.fetchFavorites();
        } catch (Exception e) {
            loadError = e;
        }
        return fav;
    }

    protected final Object doInBackground(Object[] params) {
        return loadItems();
    }

    protected final void onPostExecute(Object result) {
        DailyListItem[] favs = (DailyListItem[])result;
        try {
            activity.blogRefresh.resetHeader();
            activity.userRefresh.resetHeader();
            activity.loadTask = null;
            super.onPostExecute(favs);
            if (loadError != null) {
                // Rethrowing sends the stored error down the same catch path as any failure from
                // showItems, so both end in the retry view.
                throw loadError;
            } else {
                activity.showItems(favs);
                activity.loadingView.hide();
            }
        } catch (Exception e) {
            activity.loadingView.showRetry(activity.pageClickListener);
            ErrorHandler.handle(e, activity);
        }
    }

}
