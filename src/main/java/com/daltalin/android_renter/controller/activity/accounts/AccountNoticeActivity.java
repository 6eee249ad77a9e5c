/*
 * Settings screen for a recurring account reminder: it lets the user switch the reminder on or
 * off, pick its cycle and time of day, saves each choice in shared preferences and schedules the
 * alarm through the ClientApp application object. initView loads the stored values into the
 * position, circle, hourOfDay and minute fields. The toggle, the result from
 * AccountNoticeCircleActivity and the time picker each update those fields and commit their
 * preference before calling setAlarm, which builds the next trigger time from the fields alone. So
 * any new way of changing a setting must set the field first, then call setAlarm.
 */
package com.daltalin.android_renter.controller.activity.accounts;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.controller.activity.ClientApp;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.Calendar;

/**
 * 账目提醒
 */
public class AccountNoticeActivity extends BaseParentActivity {
	
	/**
	 * Tags the AccountNoticeCircleActivity launch so onActivityResult can tell its result apart.
	 */
	private final int REQUEST_CODE_DATE = 100; 
	
	/**
	 * Shared preference keys; they are public, so code outside this class can read the same
	 * values.
	 */
	public static final String ACC_NOTICE_OPEN = "acc_notice_open";
	public static final String ACC_NOTICE_POSITION = "acc_notice_position";
	public static final String ACC_NOTICE_CIRCLE = "acc_notice_circle";
	public static final String ACC_NOTICE_HOUROFDAY = "acc_notice_hourofday";
	public static final String ACC_NOTICE_MINUTE = "acc_notice_minute";
	
	private TextView textNoticeDate;
	private TextView textNoticeTime;
	private String[] weekDays;
	private String[] monthDays;
	// 1 = daily, 2 = weekly, 3 = every two weeks, 4 = monthly
	private int position;
	// index of the chosen weekday or day of month
	private int circle;
	private int hourOfDay;
	private int minute;
	
	private LinearLayout layoutDateTime;
	private MyToggleButton tgb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_account_notice);
		setupTitle(R.string.account_remind, -1);
		
		// showDate indexes this array with circle, so its order must match the mapping in
		// setAlarm, where circle 0 is Monday.
		weekDays = getResources().getStringArray(R.array.week_text);
		
		// Labels for the monthly cycle, where circle is zero-based: circle 0 gives "1" and circle
		// 30 gives "31".
		monthDays = new String[31];
		for (int i=0;i<31;i++){
			monthDays[i] = i+1+"";
		}
		
		findView();
		initView();
	}
	
	private void findView(){
		LinearLayout layoutDate = (LinearLayout) findViewById(R.id.layout_date);
		layoutDate.setOnClickListener(this);
		LinearLayout layoutTime = (LinearLayout) findViewById(R.id.layout_time);
		layoutTime.setOnClickListener(this);
		textNoticeDate = (TextView) findViewById(R.id.text_notice_date);
		textNoticeTime = (TextView) findViewById(R.id.text_notice_time);
		tgb = (MyToggleButton) findViewById(R.id.my_toggleButton);
		layoutDateTime = (LinearLayout) findViewById(R.id.layout_datetime);
		
		tgb.setButtonChangeListener(new MyToggleButton.OnButtonChangeListener() {
			@Override
			public void onButtonChanged(boolean open) {
				// The open state is committed before the alarm is set or cancelled. Opening
				// reschedules from the current fields, and closing cancels through ClientApp.
				SharedPreferences.Editor edt = MyPreferences.getInstance().getSharedPrefrencesEditor(AccountNoticeActivity.this);
				edt.putBoolean(ACC_NOTICE_OPEN, open);
				edt.commit();
				if (open){
					layoutDateTime.setVisibility(View.VISIBLE);
					setAlarm();
				}else{
					layoutDateTime.setVisibility(View.GONE);
					((ClientApp) getApplication()).cancelAlarmManager();
				}
			}
		});
	}
	
	private void initView(){
		SharedPreferences share = MyPreferences.getInstance().getSharedPreferences(this);
		// With nothing stored, the cycle defaults to daily (1) with circle 0.
		position = share.getInt(ACC_NOTICE_POSITION, 1);
		circle = share.getInt(ACC_NOTICE_CIRCLE, 0);
		showDate(position, circle);
		
		// A stored hour of -1 means no time has been saved yet, and the default becomes 20:00.
		hourOfDay = share.getInt(ACC_NOTICE_HOUROFDAY, -1);
		minute = share.getInt(ACC_NOTICE_MINUTE, 0);
		if (hourOfDay==-1){
			hourOfDay = 20;
			minute = 0;
		}
		
		// Only the minute is zero-padded: 8:05 shows as "8:05", and hour 20 with minute 0 shows as
		// "20:00".
		if (minute<10){
			textNoticeTime.setText(hourOfDay+":0"+minute);
		}else{
			textNoticeTime.setText(hourOfDay+":"+minute);
		}
		
		// The reminder counts as open when nothing is stored. This method only updates the view
		// and does not call setAlarm.
		boolean isOpen = share.getBoolean(ACC_NOTICE_OPEN, true);
		if (isOpen){
			layoutDateTime.setVisibility(View.VISIBLE);
		}else{
			layoutDateTime.setVisibility(View.GONE);
		}
		tgb.setOpen(isOpen);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_date:
			Intent intent = new Intent(AccountNoticeActivity.this, AccountNoticeCircleActivity.class);
			// Passes the current cycle so the picker screen can mark it.
			intent.putExtra("position", position);
			startActivityForResult(intent, REQUEST_CODE_DATE);
			break;
		case R.id.layout_time:
			showTimeSelector(hourOfDay, minute);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// A cancelled result or missing data leaves the fields and preferences unchanged.
			if (requestCode == REQUEST_CODE_DATE && data != null) {
				position = data.getIntExtra("position", 1);
				circle = data.getIntExtra("circle", 0);
				showDate(position, circle);
				
				SharedPreferences.Editor edt = MyPreferences.getInstance().getSharedPrefrencesEditor(AccountNoticeActivity.this);
				edt.putInt(ACC_NOTICE_POSITION, position);
				edt.putInt(ACC_NOTICE_CIRCLE, circle);
				// The values are committed before setAlarm runs, so the stored settings and the
				// scheduled alarm stay in step.
				edt.commit();
				
				setAlarm();
			}
		}
	}
	
	/**
	 * For cycles 2 and 3, circle indexes weekDays, and for cycle 4 it indexes monthDays. Daily
	 * ignores circle, and any other position leaves the text as it was.
	 */
	private void showDate(int position,int circle){
		switch (position) {
		case 1:
			textNoticeDate.setText(R.string.once_day);
			break;
		case 2:
			textNoticeDate.setText(getString(R.string.once_week)+"("+weekDays[circle]+")");
			break;
		case 3:
			textNoticeDate.setText(getString(R.string.once_two_week)+"("+weekDays[circle]+")");
			break;
		case 4:
			textNoticeDate.setText(getString(R.string.once_month)+"("+monthDays[circle]+getString(R.string.day_of_month)+")");
			break;
		}
	}
	
	private void showTimeSelector(int hourOfDay, int minute){
		// The listener's parameters shadow the fields, which is why the assignments below are
		// qualified with AccountNoticeActivity.this. The dialog uses the 24-hour format.
		TimePickerDialog tpd = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				if (minute<10){
					textNoticeTime.setText(hourOfDay+":0"+minute);
				}else{
					textNoticeTime.setText(hourOfDay+":"+minute);
				}
				AccountNoticeActivity.this.hourOfDay = hourOfDay;
				AccountNoticeActivity.this.minute = minute;
				SharedPreferences.Editor edt = MyPreferences.getInstance().getSharedPrefrencesEditor(AccountNoticeActivity.this);
				edt.putInt(ACC_NOTICE_HOUROFDAY, hourOfDay);
				edt.putInt(ACC_NOTICE_MINUTE, minute);
				edt.commit();
				
				setAlarm();
			}
		}, hourOfDay, minute, true);
		tpd.show();
	}
	
	/**
	 * Schedules the next reminder; if the chosen time has already passed
	 * in the current period, it is moved to the next period.
	 */
	private void setAlarm(){
		switch (position) {
		case 1:
			// Daily: today at hh:mm:00. If that moment has passed, one day (86400000 ms) is added.
			// For example, at 21:00 with 20:00 chosen, the first alarm is tomorrow at 20:00.
			Calendar calendar = Calendar.getInstance();
			long currTimeMillis = calendar.getTimeInMillis();
			calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
			calendar.set(Calendar.MINUTE, minute);
			calendar.set(Calendar.SECOND, 0);
			long termTimeMillis = calendar.getTimeInMillis();
			if (currTimeMillis>termTimeMillis){
				termTimeMillis += 86400000L;
			}
			// repeat every day
			((ClientApp) getApplication()).setRepeatAlarmManager(termTimeMillis, 86400000L);
			LogUtil.d("currTimeMillis---->"+currTimeMillis+",termTimeMillis--->"+termTimeMillis);
			break;
		case 2:
			calendar = Calendar.getInstance();
			currTimeMillis = calendar.getTimeInMillis();
			// circle 0 is Monday, 6 is Sunday
			int weekDay = Calendar.MONDAY + circle;
			// Calendar.MONDAY is 2, so circle 6 gives 8, which wraps to Calendar.SUNDAY (1).
			if (weekDay == 8){
				weekDay = Calendar.SUNDAY;
			}
			// This moves the calendar to the chosen weekday within the current week. If that time
			// has passed, 7 days (604800000 ms) are added.
			calendar.set(Calendar.DAY_OF_WEEK, weekDay);
			calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
			calendar.set(Calendar.MINUTE, minute);
			calendar.set(Calendar.SECOND, 0);
			termTimeMillis = calendar.getTimeInMillis();
			if (currTimeMillis>termTimeMillis){
				termTimeMillis += 604800000L;
			}
			// repeat every week
			((ClientApp) getApplication()).setRepeatAlarmManager(termTimeMillis, 604800000L);
			LogUtil.d("currTimeMillis---->"+currTimeMillis+",termTimeMillis--->"+termTimeMillis);
			break;
		case 3:
			calendar = Calendar.getInstance();
			currTimeMillis = calendar.getTimeInMillis();
			// Uses the same weekday mapping as the weekly cycle. If this week's slot has passed,
			// the first alarm is pushed 14 days (1209600000 ms) ahead, not 7.
			weekDay = Calendar.MONDAY + circle;
			if (weekDay == 8){
				weekDay = Calendar.SUNDAY;
			}
			calendar.set(Calendar.DAY_OF_WEEK, weekDay);
			calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
			calendar.set(Calendar.MINUTE, minute);
			calendar.set(Calendar.SECOND, 0);
			termTimeMillis = calendar.getTimeInMillis();
			if (currTimeMillis>termTimeMillis){
				termTimeMillis += 1209600000L;
			}
			// repeat every two weeks
			((ClientApp) getApplication()).setRepeatAlarmManager(termTimeMillis, 1209600000L);
			LogUtil.d("currTimeMillis---->"+currTimeMillis+",termTimeMillis--->"+termTimeMillis);
			break;
		case 4:
			calendar = Calendar.getInstance();
			currTimeMillis = calendar.getTimeInMillis();
			
			// clamp the chosen day to the last day of shorter months
			int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			// Example: circle 30 (the 31st) in a 30-day month gives maxDay 30 < 31, so the 30th is
			// used.
			if (maxDay<circle+1){
				calendar.set(Calendar.DAY_OF_MONTH, maxDay);  
			}else{
				calendar.set(Calendar.DAY_OF_MONTH, circle+1);
			}
			calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
			calendar.set(Calendar.MINUTE, minute);
			calendar.set(Calendar.SECOND, 0);
			termTimeMillis = calendar.getTimeInMillis();
			if (currTimeMillis>termTimeMillis){
				// If this month's date has passed, it moves to the next month and clamps again,
				// because that month's length can differ. For example, the 31st in January becomes
				// 28 or 29 February.
				calendar.add(Calendar.MONTH, 1);
				
				maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
				if (maxDay<circle+1){
					calendar.set(Calendar.DAY_OF_MONTH, maxDay);  
				}else{
					calendar.set(Calendar.DAY_OF_MONTH, circle+1);
				}
				termTimeMillis = calendar.getTimeInMillis();
			}
			((ClientApp) getApplication()).setAlarmManager(termTimeMillis);
			LogUtil.d("currTimeMillis---->"+currTimeMillis+",termTimeMillis--->"+termTimeMillis);
			break;
		}
	}
}
