/*
 * Lets the user pick a daily reminder time, switch it on or off, and then store and schedule it
 * when they save. onCreate takes the hour and minute from the stored Alarm, or from a new one if
 * none is stored. It takes the on/off flag from AlarmPrefs and gives the time picker a change
 * listener built with this activity. Toggling the checkbox only changes which views are visible;
 * nothing is persisted until the save action. Saving writes the flag and the time text to
 * AlarmPrefs, builds a fresh Alarm with id 1, passes it to AlarmScheduler when enabled, and closes
 * the screen.
 */
package com.meltetec.mobile.activity;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.meltetec.mobile.R;
import com.meltetec.mobile.alert.Alarm;
import com.meltetec.mobile.alert.AlarmScheduler;
import com.meltetec.mobile.util.AlarmPrefs;

public class AlarmSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	/**
	 * The save path builds the alarm from these two fields; onCreate seeds them from the loaded
	 * alarm, and no code in this class reads them back from the picker.
	 */
	int hour, minute;
	TextView RemindText;
	private TimePicker timePicker;
	private CheckBox checkBox;
	private int alarmId;
	/**
	 * Holds the loaded alarm; its weekday flags are set in onCreate, but saving builds a separate
	 * Alarm instance.
	 */
	private Alarm cAlarm;
	private LinearLayout Sm_icon_layout;
	private LinearLayout Remind_text_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set the title
		setTitle("与我相关");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setIcon(R.drawable.main_ic);

		// 输入参数：闹钟ID
		this.alarmId = 1;
		Log.v("zhoujie", "In SetAlarm, alarm id = " + alarmId);

		
		//获取闹钟数据
		Alarm alarm =Alarm.load();
		if (alarm == null) {
			alarm=new Alarm();
		}
	    this.cAlarm = alarm;
				
			
		this.hour = alarm.hour;
		this.minute = alarm.minute;
		//闹钟是否开启
		boolean isChecked=AlarmPrefs.isChecked();

		setContentView(R.layout.activity_setting_detail);
		Sm_icon_layout= (LinearLayout) findViewById(R.id.sm_icon);
		Remind_text_layout = (LinearLayout) findViewById(R.id.Remind_text);
		checkBox = (CheckBox) findViewById(R.id.checkBox1);
		RemindText = (TextView) findViewById(R.id.textView2);
		if(isChecked){
			// The summary shows the time string last saved in AlarmPrefs, not the picker's current
			// values.
			RemindText.setText("当前每天" +AlarmPrefs.getTime() + "提醒");
		}else
		{
			RemindText.setText("未开启");
		}
		timePicker = (TimePicker) findViewById(R.id.timePicker1);
		// Follows the device's 12/24-hour setting so the picker matches the system clock format.
		timePicker.setIs24HourView(DateFormat.is24HourFormat(this));
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
		
		// The checkbox listener is only attached at the end of onCreate, so this call triggers no
		// callback; refreshReminderViews is called directly to set the initial visibility.
		checkBox.setChecked(isChecked);
		refreshReminderViews();

		// Sets daysOfWeek entries 0 through 4 to true on the loaded alarm.
		for (int i = 0; i < 5; ++i) {
			this.cAlarm.daysOfWeek.set(i, true);
		}

		// Listeners are attached last, so the setup calls above (setChecked, setCurrentHour,
		// setCurrentMinute) don't reach them.
		checkBox.setOnCheckedChangeListener(this);
		timePicker.setOnTimeChangedListener(new AlarmTimeChangedListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {

		// This item has no id, so onOptionsItemSelected recognises it by its title; the two
		// strings must stay identical.
		MenuItem menuItem = menu.add("保存").setIcon(R.drawable.save_btn);
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else {
			if (item.getTitle().equals("保存")) {

				// Each part is passed through AlarmPrefs.padToTwoBytes before being joined with a
				// colon into the stored and displayed time text.
				String hourText =AlarmPrefs.padToTwoBytes(String.valueOf(hour));
				String minuteText = AlarmPrefs.padToTwoBytes(String.valueOf(minute));
				// The flag and time are written to prefs even when the reminder is off, so the
				// last picked time is kept for the next visit.
				AlarmPrefs.setChecked(checkBox.isChecked());
				AlarmPrefs.setTime(hourText + ":" +minuteText);

				// Only an enabled reminder builds and schedules an Alarm; when disabled, only
				// updateNextAlarm runs.
				if (checkBox.isChecked()) {
				Alarm alarm;
				alarm=new  Alarm();
				alarm.alarmId = 1;
				alarm.enabled = this.checkBox.isChecked();
				alarm.hour = this.hour;
				alarm.minute = this.minute;
				// Vibrate is tied to the same checkbox as enabled, so it is always true on this
				// path.
				alarm.vibrate = this.checkBox.isChecked();

				
				
				long result;
				if (alarm.alarmId == -1) {
					alarm.toJson();
					Alarm.save(alarm);
					result = AlarmScheduler.computeAlarmTime(alarm);
					if (alarm.enabled) {
						AlarmScheduler.applyAlarmTime(this, result);
					}

					AlarmScheduler.updateNextAlarm(this);
					// Set the alarmId for the upcoming saves.
					this.alarmId = alarm.alarmId;
				} else {
					// Alarm already has a valid alarmId
					Alarm.save(alarm);
					// computeAlarmTime turns the alarm's hour and minute into the time value that
					// applyAlarmTime then receives.
					result = AlarmScheduler.computeAlarmTime(alarm);
					if (alarm.enabled) {
						// For this id, resetAlarm is called first, then the computed time is
						// applied, and updateNextAlarm runs after either branch.
						AlarmScheduler.resetAlarm(this, alarm.alarmId);
						AlarmScheduler.applyAlarmTime(this, result);
					}
					AlarmScheduler.updateNextAlarm(this);
				}

				String timeString = "保存成功！当前设置为每天" + hourText + ":" + minuteText + "提醒";
				Toast.makeText(getApplicationContext(), timeString, Toast.LENGTH_LONG).show();
				} else {
					AlarmScheduler.updateNextAlarm(this);
					Toast.makeText(getApplicationContext(), "保存成功！当前设置为不提醒", Toast.LENGTH_LONG).show();
				}
				// The screen closes after both the enabled and the disabled save.
				this.finish();
			} else {
				// Items other than home and save go to the superclass handler.
				ret = super.onOptionsItemSelected(item);
			}
		}
		return ret;
	}

	

	/**
	 * Checked shows the picker and reminder text and hides the icon layout; unchecked does the
	 * reverse, so exactly one group is visible.
	 */
	private void refreshReminderViews() {
		if (this.checkBox.isChecked()) {
			Sm_icon_layout.setVisibility(View.GONE);
			timePicker.setVisibility(View.VISIBLE);
			Remind_text_layout.setVisibility(View.VISIBLE);
		} else {
			timePicker.setVisibility(View.GONE);
			Remind_text_layout.setVisibility(View.GONE);
			Sm_icon_layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// The id check keeps the visibility refresh tied to checkBox1, even though this listener
		// interface would accept any compound button.
		if (R.id.checkBox1 == buttonView.getId()) {
			refreshReminderViews();
		}

	}

	
}
