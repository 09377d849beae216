/*
 * Unfavorites the item behind one list row while a waiting dialog is shown. The unfavorite call
 * runs in doInBackground, and any failure is kept in deleteError rather than thrown. onPostExecute
 * then runs on the UI thread and either reports that error or removes the row from both containers
 * and shows a toast.
 */
package com.meltetec.mobile.activity;

import com.meltetec.mobile.model.daily.DailyListItem;
import com.meltetec.mobile.model.user.UserFavorites;
import com.meltetec.mobile.task.UserTask;
import com.meltetec.mobile.util.CommonUtils;
import com.meltetec.mobile.error.ErrorHandler;
import com.meltetec.mobile.view.ListItemView;

final class FavDeleteTask extends UserTask {
    final FavActivity activity;
    /**
     * Written on the worker thread and read in onPostExecute; null means the unfavorite call
     * succeeded.
     */
    Exception deleteError;
    private final ListItemView view;

    FavDeleteTask(FavActivity favActivity, ListItemView itemView) {
        activity = favActivity;
        view = itemView;
    }

    private Void deleteFavorite() throws InterruptedException {
        DailyListItem item = view.getData();
        long time = System.currentTimeMillis();
        try {
            UserFavorites.unfavorite(item.type, item.refId);
        } catch (Exception e) {
            deleteError = e;
        }
        time = System.currentTimeMillis() - time;
        // keep the waiting dialog visible for at least one second
        if (time < 1000L) {
            // A call taking 300 ms sleeps 700 ms more; a call taking 1000 ms or longer skips the
            // sleep.
            Thread.sleep(1000L - time);
        }
        return null;
    }

    public final Object doInBackground(Object param) throws InterruptedException {
        return deleteFavorite();
    }

    protected final void onPostExecute(Object obj) {
        activity.dismissWaiting();
        super.onPostExecute((Void)obj);
        // On error the row is left in place and only the error handler runs.
        if (deleteError != null) {
            ErrorHandler.handle(deleteError, activity);
            return;
        }
        activity.blogContainer.removeView(view);
        activity.userContainer.removeView(view);
        CommonUtils.showToast("\u6536\u85cf\u5df2\u53d6\u6d88");
    }

    protected final void onPreExecute() {
        activity.showWaiting("\u8bf7\u7a0d\u5019...");
        super.onPreExecute();
    }

}
