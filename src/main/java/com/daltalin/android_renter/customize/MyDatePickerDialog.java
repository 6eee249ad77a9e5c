package com.daltalin.android_renter.customize;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.daltalin.android_renter.R;

/**
 * Date dialog for picking a month. It uses the spinner-style picker (callers hide its day
 * spinner after show()) and its title shows only the year and month.
 */
public class MyDatePickerDialog extends DatePickerDialog {

	@SuppressWarnings("deprecation")
	public MyDatePickerDialog(Context context, OnDateSetListener callBack, int year,
			int monthOfYear, int dayOfMonth) {
		super(context, AlertDialog.THEME_HOLO_LIGHT, callBack, year, monthOfYear, dayOfMonth);
		setMonthTitle(year, monthOfYear);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		super.onDateChanged(view, year, month, day);
		setMonthTitle(year, month);
	}

	private void setMonthTitle(int year, int month0) {
		setTitle(getContext().getString(R.string.year_month_title, year, month0 + 1));
	}
}
