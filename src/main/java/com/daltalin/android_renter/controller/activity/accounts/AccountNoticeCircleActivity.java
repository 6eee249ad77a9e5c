/*
 * Cycle picker for the account reminder: it marks the cycle passed in the "position" extra and
 * returns the new choice to the caller as "position" and "circle" extras. Daily returns at once
 * with circle 0. The weekly and two-week cycles open a weekday list, and the monthly cycle opens a
 * 1–31 list. Tapping an item finishes the screen with the item index as circle. Cancelling a
 * dialog keeps the screen open, and leaving without a choice yields Android's default
 * RESULT_CANCELED, which the caller ignores.
 */
package com.daltalin.android_renter.controller.activity.accounts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;

/**
 * 循环周期
 */
public class AccountNoticeCircleActivity extends BaseParentActivity {
	
	private ImageView imgOneDay;
	private ImageView imgOneWeek;
	private ImageView imgTwoWeek;
	private ImageView imgOneMonth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_account_notice_circle);
		setupTitle(R.string.notice_circle, -1);
		
		findView();
	}
	
	private void findView(){
		LinearLayout layoutOnDay = (LinearLayout) findViewById(R.id.layout_one_day);
		layoutOnDay.setOnClickListener(this);
		LinearLayout layoutOnWeek = (LinearLayout) findViewById(R.id.layout_one_week);
		layoutOnWeek.setOnClickListener(this);
		LinearLayout layoutTwoWeek = (LinearLayout) findViewById(R.id.layout_two_week);
		layoutTwoWeek.setOnClickListener(this);
		LinearLayout layoutOneMonth = (LinearLayout) findViewById(R.id.layout_one_month);
		layoutOneMonth.setOnClickListener(this);
		
		imgOneDay = (ImageView) findViewById(R.id.img_one_day);
		imgOneWeek = (ImageView) findViewById(R.id.img_one_week);
		imgTwoWeek = (ImageView) findViewById(R.id.img_two_week);
		imgOneMonth = (ImageView) findViewById(R.id.img_one_month);
		
		// 1 = daily, 2 = weekly, 3 = every two weeks, 4 = monthly
		int position = getIntent().getIntExtra("position", 0);
		switch (position) {
		case 1:
			imgOneDay.setVisibility(View.VISIBLE);
			break;
		case 2:
			imgOneWeek.setVisibility(View.VISIBLE);
			break;
		case 3:
			imgTwoWeek.setVisibility(View.VISIBLE);
			break;
		case 4:
			imgOneMonth.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_one_day:
			Intent intent = new Intent();
			intent.putExtra("position", 1);
			// Daily needs no day, so circle is always 0 here.
			intent.putExtra("circle", 0);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.layout_one_week:
			selectDayOfWeek(2);
			break;
		case R.id.layout_two_week:
			selectDayOfWeek(3);
			break;
		case R.id.layout_one_month:
			selectDayOfMonth();
			break;
		}
	}
	
	/**
	 * position is passed through unchanged, so one dialog serves both cycle 2 and cycle 3. It is
	 * final because the anonymous listener reads it.
	 */
	public void selectDayOfWeek(final int position){
		String[] weekDay = getResources().getStringArray(R.array.week_text);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Item 0 is pre-checked, but only a tap returns a result. which indexes week_text,
		// matching the circle-to-weekday mapping in AccountNoticeActivity.setAlarm.
		builder.setSingleChoiceItems(weekDay, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.putExtra("position", position);
				intent.putExtra("circle", which);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		builder.setNegativeButton(R.string.negative, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	public void selectDayOfMonth(){
		// The labels are 1 to 31, while which is 0 to 30. The caller adds 1 and clamps the day for
		// shorter months.
		String[] days = new String[31];
		for (int i=0;i<31;i++){
			days[i] = i+1+"";
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(days, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent();
				// The monthly cycle always returns position 4.
				intent.putExtra("position", 4);
				intent.putExtra("circle", which);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		builder.setNegativeButton(R.string.negative, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
