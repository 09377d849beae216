/*
 * Binds one DailyListItem to a list row and keeps it for getData. setData sets the title, the
 * coloured mark, the trimmed summary and the thumb. The read state and the red title are applied
 * afterwards as title colours only.
 */
package com.meltetec.mobile.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltetec.mobile.R;
import com.meltetec.mobile.model.daily.DailyListItem;
import com.meltetec.mobile.util.CommonUtils;

/**
 * One row of a daily list: title, mark, summary and thumb. Its child views are looked up by id
 * after inflation, so it must come from a layout that contains them (main_list_item).
 */
public class ListItemView extends LinearLayout {

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.titleText = (TextView) this.findViewById(R.id.title);
		this.markText = (TextView) this.findViewById(R.id.mark);
		this.descText = (TextView) this.findViewById(R.id.desc);
		this.thumbImage = (NetworkImageView) this.findViewById(R.id.thumb);
	}

	/**
	 * Valid only after onFinishInflate. An empty mark and a missing thumb URL hide their views.
	 */
	public void setData(DailyListItem item, boolean read) {
		this.data = item;
		this.titleText.setText(item.title);
		String mark = item.getMarkText();
		this.markText.setText(mark);
		this.markText.setTextColor(item.getMarkColor());
		// The mark's text and colour are set even when the mark is blank; only its visibility
		// depends on whether it is blank.
		this.markText.setVisibility(CommonUtils.isBlank(mark) ? View.GONE : View.VISIBLE);
		this.descText.setText(CommonUtils.trimFullWidthSpaces(item.desc));
		if (CommonUtils.isBlank(item.thumbUrl)) {
			hideThumb();
		} else {
			// clear is true, so the old picture is removed before the new load starts.
			this.thumbImage.setImage(item.thumbUrl, null, true);
		}
		if (read) {
			setReaded();
		}
	}

	public DailyListItem getData() {
		return data;
	}

	/**
	 * A read row shows its title grey.
	 */
	public void setReaded() {
		this.titleText.setTextColor(Color.GRAY);
	}

	public void setTitleRed() {
		this.titleText.setTextColor(Color.RED);
	}

	public void hideThumb() {
		this.thumbImage.setVisibility(View.GONE);
	}

	public ListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private DailyListItem data;
	private TextView titleText;
	private TextView markText;
	private TextView descText;
	private NetworkImageView thumbImage;

}
