/*
 * Plain reply record filled once by its constructor. Its fields are public, and nothing here
 * checks or converts the values.
 */
package com.meltetec.mobile.model;

/**
 * One reply of a blog's or a case's reply list.
 */
public final class ReplyItem {
	public String id;
	public String parentId;
	public String nickname;
	public String content;
	public int time;
	public int position;

	// refId, uid and avatarUrl are not kept: nothing reads them.
	public ReplyItem(String id, String refId, String parentId, String uid, String nickname,
			String avatarUrl, String content, int time, int position) {
		this.id = id;
		this.parentId = parentId;
		this.nickname = nickname;
		this.content = content;
		this.time = time;
		this.position = position;
	}
}
