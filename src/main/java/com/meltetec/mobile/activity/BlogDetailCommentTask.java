/*
 * Posts the reply text from the activity's input through replyListProvider on a worker thread,
 * then back on the UI thread closes the waiting indicator, turns the returned code into a toast
 * and hides the keyboard. A failure during the post is stored in exception. It is rethrown in
 * onPostExecute, so ErrorHandler reports it there.
 */
package com.meltetec.mobile.activity;

import com.meltetec.mobile.error.ErrorHandler;
import com.meltetec.mobile.task.UserTask;
import com.meltetec.mobile.util.CommonUtils;

/**
 * Posts a reply comment; the returned code picks the toast shown.
 */
final class BlogDetailCommentTask extends UserTask {
	final BlogDetailActivity activity;
	
	BlogDetailCommentTask(BlogDetailActivity bdActivity, String content){
    	this.activity = bdActivity;
    	this.comment = content;
    }
	
	private final String comment;

	public Integer doInBackground(Void v) {
		Integer result = null;
		try {
			// Catches Throwable, so even errors reach ErrorHandler on the UI thread.
			result = activity.replyListProvider.postReply("0", "0", comment);
		} catch (Throwable e) {
			exception = e;
		}
		return result;
	}

	@Override
	public Object doInBackground(Object o) {
		return doInBackground((Void) o);
	}

	@Override
	protected void onPostExecute(Object obj) {
		Integer result = (Integer) obj;
		try {
			// This runs before the error check, so the waiting indicator closes whether the post
			// failed or not.
			activity.dismissWaiting();
	        super.onPostExecute(result);
	        Throwable t = getException();

	        if (t != null) {
	            throw t;
	        }
	        
	        // 1 and 2 get their own toasts, any other code a third; null shows none.
	        if(result != null){
	        	if(result == 1){
	        		CommonUtils.showToast("评论内容待审核……");
	        	}else if(result == 2){
	        		CommonUtils.showToast("评论发表成功");
	        	}else{
	        		CommonUtils.showToast("内容审核不通过");
	        	}
	        }
	        // This line is reached only when no exception was rethrown, so the keyboard stays up
	        // after a failed post.
	        CommonUtils.hideKeyboard(activity.replyInput);
		} catch (Throwable e) {
			ErrorHandler.handle(e, activity);
		}
	}
}
