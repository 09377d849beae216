/*
 * Adapts a case to the generic DetailProvider. Only the case id is parcelled, and fetchDetail
 * loads the full case over the network and maps it onto a BlogDetailInfo. Favorite, zan and author
 * display are switched off, like and vote throw, and replies come from a CasesReplyListProvider
 * for the same id.
 */
package com.meltetec.mobile.model.cases;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltetec.mobile.error.ApiException;
import com.meltetec.mobile.util.CommonUtils;
import com.meltetec.mobile.model.BlogDetailInfo;
import com.meltetec.mobile.model.DetailProvider;
import com.meltetec.mobile.model.ReplyListProvider;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class CasesDetailProvider implements Parcelable, DetailProvider {
	public String caseId;
	/**
	 * Set only by fetchDetail and never parcelled, so a provider rebuilt from a Parcel has no
	 * detail until fetchDetail runs again.
	 */
	private CaseDetail detail;
	
	public CasesDetailProvider(String caseId) {
		this.caseId = caseId;
	}
	
	public CasesDetailProvider(Parcel parcel) {
		caseId = parcel.readString();
	}

	@Override
	public final String getTitle() {
		return "案例学习";
	}

	@Override
	public final BlogDetailInfo fetchDetail() throws ApiException, UnsupportedEncodingException, JSONException {
		// dateline arrives in seconds and is scaled to milliseconds before formatting, so
		// 1,500,000,000 becomes 1,500,000,000,000. Two BlogDetailInfo arguments are passed as
		// empty strings.
		detail = CasesApi.fetchCase(caseId);
		return new BlogDetailInfo(detail.id, 
				detail.uid, detail.avatarUrl,
				detail.nickname, "", "",
				detail.subject, detail.text, 
				detail.sharedUrl, detail.images, 
				detail.replyCount, 
				detail.zanCount,
				CommonUtils.formatDateTimeMillis(detail.dateline * 1000L),
				detail.voteCount, 
				detail.zwid);
	}

	@Override
	public final boolean supportsFavorite() {
		return false;
	}

	@Override
	public final boolean supportsZan() {
		return false;
	}

	@Override
	public final boolean showAuthor() {
		return false;
	}

	// Cases have no zan and no vote call on the server.
	@Override
	public final int like() {
		throw new UnsupportedOperationException();
	}

	@Override
	public final int vote() {
		throw new UnsupportedOperationException();
	}

	@Override
	public final ReplyListProvider getReplyListProvider() {
		return new CasesReplyListProvider(caseId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Must stay in step with the Parcel constructor, which reads back exactly one string, the
		// case id.
		parcel.writeString(caseId);
	}
	
	public static final Parcelable.Creator CREATOR = new CasesDetailProviderCreator();
}
