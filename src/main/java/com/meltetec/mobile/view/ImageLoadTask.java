/*
 * Background task that downloads an image from a URL string and shows it in a NetworkImageView.
 * doInBackground fetches the bytes with HttpClient.fetchBytes and decodes them on a pool thread.
 * onPostExecute arrives through the task handler and sets the bitmap as a drawable on the view, if
 * that view still exists.
 */
package com.meltetec.mobile.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.meltetec.mobile.app.HrApp;
import com.meltetec.mobile.http.HttpClient;

import java.lang.ref.WeakReference;

public final class ImageLoadTask extends BackgroundTask {

	Throwable loadError;

	@Override
	public final Object doInBackground(Object parameter) {
		return decodeBitmap((String) parameter);
	}

	/**
	 * Any failure, including a null byte array, is stored in loadError and gives a null bitmap.
	 * BitmapFactory also returns null for data it cannot decode.
	 */
	private Bitmap decodeBitmap(String url) {
		Bitmap bitmap = null;
		try {
			byte[] bytes = HttpClient.fetchBytes(url, null, true);
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Throwable throwable) {
			loadError = throwable;
		}
		return bitmap;
	}

	@Override
	public final void onCancelled() {
	}

	@Override
	public final void onPostExecute(Object result) {
		Bitmap bitmap = (Bitmap) result;
		super.onPostExecute(bitmap);
		// A null result means the load failed, so the view keeps whatever it was showing.
		if (bitmap != null) {
			// The view is held through a weak reference, so a pending task does not keep it alive;
			// a collected view is skipped.
			NetworkImageView image = (NetworkImageView) viewRef.get();
			if (image != null) {
				image.setDrawable(new BitmapDrawable(HrApp.getAppContext()
						.getResources(), bitmap), false);
				if (image.listener != null) {
					NetworkImageListener listener = image.listener;
				}
			}
		}
	}

	public ImageLoadTask(NetworkImageView targetView, NetworkImageView imageView) {
		super();
		this.targetView = targetView;
		viewRef = new WeakReference(imageView);
	}

	final NetworkImageView targetView;
	WeakReference viewRef;
}
