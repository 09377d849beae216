/*
 * Runnable posted by the JavaScript bridge's loadImg; it asks the activity to load the image at
 * the given position.
 */
package com.meltetec.mobile.activity;

final class LoadImgRunnable implements Runnable{
	final BlogDetailJsBridge owner;
	private final int position;
	
	LoadImgRunnable(BlogDetailJsBridge bridge, final int position){
		this.owner = bridge;
		this.position = position;
	}

	@Override
	public void run() {
		owner.activity.loadImage(position);
	}
}
