/*
 * Binds a DailyListItem to the check-in card. setLessonInfo fills the title, the month-day date, a
 * sign count line and the button text, and loads the thumb. getSignPosition and getLessonItem read
 * the bound item back, so they need setLessonInfo to have run. The card and its button share one
 * LessonInfoClickListener.
 */
package com.meltetec.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltetec.mobile.R;
import com.meltetec.mobile.model.daily.DailyListItem;
import com.meltetec.mobile.util.CommonUtils;

/**
 * The check-in card: the day's lesson with its date, sign count and sign button. Its child views
 * are looked up by id after inflation, so it must come from a layout that contains them (dk_info).
 * A tap on the card or on its button goes to clickListener.
 */
public class LessonInfoView extends LinearLayout {

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.titleText = (TextView) this.findViewById(R.id.title);
		this.dateText = (TextView) this.findViewById(R.id.date);
		this.signCountText = (TextView) this.findViewById(R.id.sign_count);
		this.signButton = (Button) this.findViewById(R.id.sign_button);
		this.thumbImage = (NetworkImageView) this.findViewById(R.id.thumb);
		LessonInfoClickListener listener = new LessonInfoClickListener(this);
		this.setOnClickListener(listener);
		this.signButton.setOnClickListener(listener);
	}

	/**
	 * Valid only after onFinishInflate. publishTime is in seconds. The item's sign_position and
	 * sign_count, as the server sends them, give the signed state.
	 */
	public void setLessonInfo(DailyListItem item) {
		this.lessonItem = item;
		this.titleText.setText(item.title);
		// The 1000L makes the multiplication happen in long. For example, publishTime 1700000000
		// becomes 1700000000000 ms, which would overflow an int.
		this.dateText.setText(CommonUtils.formatDate(item.publishTime * 1000L, "M月d日"));
		long count = item.getLongField("sign_count");
		int position = item.getSignPosition();
		// For example, position 0 with count 10 shows only the total and offers signing. Position
		// 3 with count 10 names the rank 3 and the total 10, and the button reads signed.
		if (position == 0) {
			this.signCountText.setText("已有" + count + "人打卡");
			this.signButton.setText("打卡");
		} else {
			this.signCountText.setText("你是第" + position + "位打卡者，共" + count + "人打卡");
			this.signButton.setText("已打卡");
		}
		// With a blank URL no load starts and the image already in the view is left as it was.
		if (!CommonUtils.isBlank(item.thumbUrl)) {
			this.thumbImage.setImage(item.thumbUrl, null, true);
		}
	}

	public void setDkButtonClickListener(LessonInfoListener listener) {
		this.clickListener = listener;
	}

	/**
	 * 0 while the lesson is not yet signed.
	 */
	public int getSignPosition() {
		return lessonItem.getSignPosition();
	}

	public DailyListItem getLessonItem() {
		return lessonItem;
	}

	public LessonInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	LessonInfoListener clickListener;
	private DailyListItem lessonItem;
	private TextView titleText;
	private TextView dateText;
	private TextView signCountText;
	private Button signButton;
	private NetworkImageView thumbImage;

}
