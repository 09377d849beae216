/*
 * Plain holder of what a blog or case detail shows, filled once by its constructor. Its fields are
 * public and mutable, so counts such as replyCount, zanCount and voteCount can be changed in
 * place.
 */
package com.meltetec.mobile.model;

import org.json.JSONArray;

/**
 * A blog or case as the detail screen shows it.
 */
public final class BlogDetailInfo {
	public String authorId;
	public String authorName;
	public String subject;
	public String content;
	public String shareLink;
	/**
	 * The raw JSON array is kept as given; the layout of its elements is not checked here.
	 */
	public JSONArray images;
	public int replyCount;
	public int zanCount;
	public String dateline;
	public int voteCount;
	public String voteId;

	// id, avatarUrl and the two "" arguments are not kept: nothing reads them.
	public BlogDetailInfo(String id, String authorId, String avatarUrl, String authorName,
			String unused1, String unused2, String subject, String content, String shareLink,
			JSONArray images, int replyCount, int zanCount, String dateline, int voteCount,
			String voteId) {
		this.authorId = authorId;
		this.authorName = authorName;
		this.subject = subject;
		this.content = content;
		this.shareLink = shareLink;
		this.images = images;
		this.replyCount = replyCount;
		this.zanCount = zanCount;
		this.dateline = dateline;
		this.voteCount = voteCount;
		this.voteId = voteId;
	}
}
