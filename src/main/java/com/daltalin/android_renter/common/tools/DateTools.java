package com.daltalin.android_renter.common.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static date helpers for the bookkeeping screens. All times are local time.
 */
public final class DateTools {

	private DateTools() {
	}

	/**
	 * Today as "yyyy-MM-dd", the text of the bookkeeping date fields. AppTools.parsTimeMillis
	 * reads it back.
	 */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	/**
	 * The date picked in a DatePicker as "yyyy-MM-dd", the same format as getCurrentDate().
	 * month0 is the DatePicker's 0-based month.
	 */
	public static String formatDatePickerData(int year, int month0, int day) {
		return String.format(Locale.US, "%04d-%02d-%02d", year, month0 + 1, day);
	}

	/** The current month as "yyyyMM", the budget month sent to the server. */
	public static String getCurrentDateYYYYMM() {
		return new SimpleDateFormat("yyyyMM", Locale.US).format(new Date());
	}

	/** Year and month in Chinese form, e.g. "2015年06月". */
	public static String formatDateYYYYMMChinese(long millis) {
		return new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(new Date(millis));
	}

	/**
	 * Parses the bill-date field (index 6) of a line of the downloadTallyRecord file.
	 * Server format: "yyyy-MM-dd HH:mm:ss" in local time, the same text the client sends as
	 * recordDate (AppTools.getDateTimeString). Text that does not parse gives 0.
	 */
	public static long getBillDateTime(String s) {
		return AppTools.parseDateTime(s);
	}

	/**
	 * The current time as epoch-millisecond digits. It is stored as the last category-download
	 * time (sent back later as lastTime) and used as the id of a new over-spending record.
	 */
	public static String getLastDownloadTime() {
		return String.valueOf(System.currentTimeMillis());
	}
}
