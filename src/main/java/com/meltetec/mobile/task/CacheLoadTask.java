/*
 * Resolves a URL to the path of a locally cached copy as a UserTask. With caching on, a non-empty
 * path from FileCache.findPath is returned directly; otherwise the bytes are downloaded and the
 * path from FileCache.saveBytes is returned. Any failure is kept in exception and the result is
 * null, and getBytes reads the file at that path only when no download happened.
 */
package com.meltetec.mobile.task;

import com.meltetec.mobile.storage.FileCache;
import com.meltetec.mobile.http.HttpClient;
import com.meltetec.mobile.util.CommonUtils;
import com.meltetec.mobile.util.FileUtils;

public class CacheLoadTask extends UserTask {
	private byte[] bytes;
	private String content;
	private boolean useCache;
	
	public CacheLoadTask() {
		this(true);
	}
	
	public CacheLoadTask(boolean useCache) {
		this.useCache = useCache;
	}
	
	@Override
	protected final void onCancelled() {
	}
	
	@Override
	public Object doInBackground(Object argument) {
		// A non-String argument throws ClassCastException outside the try, and it reaches the
		// exception field through TaskFuture instead.
		return doInBackground((String) argument);
	}
		
	public String doInBackground(String url) {
		try {
			if (useCache) {
				content = FileCache.findPath(url);
				if (!CommonUtils.isEmpty(content)) {
					return content;
				}
			}
			bytes = HttpClient.fetchBytes(url, null, false);
			return content = FileCache.saveBytes(url, bytes);
		} catch (Throwable e) {
			exception = e;
		}
		return null;
	}
	
	public byte[] getBytes() {
		if (bytes == null && !CommonUtils.isEmpty(content)) {
			bytes = FileUtils.readBytes(content);
		}
		return bytes;
	}
}
