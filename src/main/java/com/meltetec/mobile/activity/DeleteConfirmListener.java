/*
 * Dialog click handler that passes the clicked list row to the activity for removal from favorites
 * once the confirmation dialog's button is pressed.
 */
package com.meltetec.mobile.activity;

import android.content.DialogInterface;
import android.view.View;

import com.meltetec.mobile.view.ListItemView;

final class DeleteConfirmListener implements android.content.DialogInterface.OnClickListener {
    final FavActivity activity;
    private final View view;

    DeleteConfirmListener(FavActivity favActivity, View clickedView) {
        activity = favActivity;
        view = clickedView;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // The stored view must be a ListItemView, or this cast throws ClassCastException.
        activity.removeFavorite((ListItemView)view);
    }

}
