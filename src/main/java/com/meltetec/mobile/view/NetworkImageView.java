/*
 * Keeps at most one ImageLoadTask per view. Every setImage cancels the running task, and
 * setDrawable and setLocalBitmap can cancel it too, so a late download does not overwrite a
 * picture set afterwards.
 */
package com.meltetec.mobile.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that downloads its picture through ImageLoadTask.
 */
public class NetworkImageView extends ImageView {

	/**
	 * Starts loading url and drops any load still running for this view. clear removes the
	 * current picture at once; otherwise it stays until the new one arrives.
	 */
	public void setImage(String url, NetworkImageListener listener, boolean clear) {
		if (loadTask != null) {
			loadTask.cancel();
		}
		if (clear) {
			setImageDrawable(null);
		}
		// The listener is stored before the task starts, so it is in place before execute runs.
		this.listener = listener;
		loadTask = new ImageLoadTask(this, this);
		loadTask.execute(url);
	}

	public void setLocalBitmap(Bitmap bitmap) {
		// Always cancels a running load, so a download that finishes later cannot replace the
		// local picture.
		setDrawable(new BitmapDrawable(getResources(), bitmap), true);
	}

	/**
	 * cancelLoad drops a load still running, so it cannot replace this drawable later.
	 */
	public void setDrawable(Drawable drawable, boolean cancelLoad) {
		if (cancelLoad && loadTask != null) {
			loadTask.cancel();
			loadTask = null;
		}
		setImageDrawable(drawable);
	}

	public NetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	NetworkImageListener listener;
	private ImageLoadTask loadTask;

}
