package com.daltalin.android_renter.common.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TreeMap;

/**
 * The rules the requests and the bookkeeping rest on: the signed parameter string, fen/yuan
 * conversion and the half-open month range.
 */
public class AppToolsTest {

	@Test
	public void signStringIsKeySortedAndUrlEncoded() {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("token", "a&b=c");
		map.put("timestamp", "2015-06-01 10:00:00");
		map.put("amt", "100");
		map.put("remark", null);

		String s = AppTools.sortRequestSign(map);

		assertEquals("amt=100&remark=&timestamp=2015-06-01+10%3A00%3A00&token=a%26b%3Dc", s);
		assertEquals("900150983cd24fb0d6963f7d28e17f72", AppTools.getMD5String("abc"));
	}

	@Test
	public void fenAndYuanConvertBothWays() {
		assertEquals("3.00", AppTools.fenToYuan("300"));
		assertEquals("123.45", AppTools.fenToYuan(12345L));
		assertEquals("0.00", AppTools.fenToYuan(""));
		assertEquals("400", AppTools.YuanToFen("4"));
		assertEquals("400", AppTools.YuanToFen("4.00"));
		assertEquals("12345", AppTools.YuanToFen("123.45"));
		// The rent edit field is parsed with Integer.parseInt, so whole yuan show without ".00".
		assertEquals("4000", AppTools.showYuan("400000"));
		for (String fen : new String[] { "0", "5", "450", "400000", "12345" }) {
			assertEquals(fen, AppTools.YuanToFen(AppTools.fenToYuan(fen)));
			assertEquals(fen, AppTools.YuanToFen(AppTools.showYuan(fen)));
		}
	}

	@Test(expected = NumberFormatException.class)
	public void yuanToFenRejectsText() {
		AppTools.YuanToFen("12a");
	}

	@Test
	public void monthRangeIsHalfOpenAndRollsOverTheYear() {
		long[] june = AppTools.getMonthString("2015-06-17");
		assertEquals(millis(2015, Calendar.JUNE, 1), june[0]);
		assertEquals(millis(2015, Calendar.JULY, 1), june[1]);

		long[] december = AppTools.getMonthString("2014-12-31");
		assertEquals(millis(2014, Calendar.DECEMBER, 1), december[0]);
		assertEquals(millis(2015, Calendar.JANUARY, 1), december[1]);

		// The last millisecond of December belongs to it; the end is January's first instant.
		long lastOfDecember = december[1] - 1;
		assertTrue(lastOfDecember >= december[0] && lastOfDecember < december[1]);
		assertEquals(december[1], AppTools.getMonthString(AppTools.getDateString(december[1]))[0]);
		// A date typed in the bookkeeping field falls inside its own month.
		long picked = AppTools.parsTimeMillis(DateTools.formatDatePickerData(2014, Calendar.DECEMBER, 31));
		assertTrue(picked >= december[0] && picked < december[1]);
	}

	private static long millis(int year, int month0, int day) {
		return new GregorianCalendar(year, month0, day).getTimeInMillis();
	}
}
