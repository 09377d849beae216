/*
 * Runnable that calls a named JavaScript function with the given arguments through the activity's
 * evaluateJs, so the call can be posted to a handler.
 */
package com.meltetec.mobile.activity;

final class JsCallRunnable implements Runnable {

	private final String functionName;
	private final Object[] args;
	final BlogDetailActivity activity;

	JsCallRunnable(BlogDetailActivity activity,String functionName, Object[] args){
		this.activity = activity;
		this.functionName = functionName;
		this.args = args;
	}
	@Override
	public void run(){
		activity.evaluateJs(functionName, args);
	}
}
