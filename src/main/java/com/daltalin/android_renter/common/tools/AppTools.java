package com.daltalin.android_renter.common.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.base.AppConstant;
import com.daltalin.android_renter.model.db.dbm.AccountingCategoryDBManager;
import com.daltalin.android_renter.model.entity.AccountCategoryEntity;
import com.daltalin.android_renter.model.entity.PayCardEntity;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Static helpers shared by the screens and tasks: request signing, dates, amounts (fen in
 * storage and requests, yuan on screen), card numbers, input checks and small UI helpers.
 * All dates are local time.
 */
public final class AppTools {

	private static final String DATE = "yyyy-MM-dd";
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	private AppTools() {
	}

	// -- request signing -----------------------------------------------------------------

	/**
	 * The string to sign: "k1=v1&k2=v2..." in the map's key order, values URL-encoded as UTF-8
	 * (a null value as empty); callers add sign themselves.
	 */
	public static String sortRequestSign(TreeMap<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			String value = entry.getValue() == null ? "" : entry.getValue();
			try {
				value = URLEncoder.encode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				LogUtil.e(e.getMessage());
			}
			sb.append(entry.getKey()).append('=').append(value);
		}
		return sb.toString();
	}

	/** Lowercase hex MD5 of the UTF-8 bytes of s, sent as the sign parameter. */
	public static String getMD5String(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e(e.getMessage());
		} catch (UnsupportedEncodingException e) {
			LogUtil.e(e.getMessage());
		}
		return "";
	}

	// -- dates ---------------------------------------------------------------------------

	/** The request timestamp: now as "yyyy-MM-dd HH:mm:ss". */
	public static String getDateString() {
		return format(DATE_TIME, System.currentTimeMillis());
	}

	/** A display date "yyyy-MM-dd"; this is also the input of getMonthString. */
	public static String getDateString(long millis) {
		return format(DATE, millis);
	}

	/** Bill time as "yyyy-MM-dd HH:mm:ss", sent as recordDate. */
	public static String getDateTimeString(long millis) {
		return format(DATE_TIME, millis);
	}

	/**
	 * Parses the add/update time fields (7 and 8) of a line of the downloadTallyRecord file.
	 * Server format: "yyyy-MM-dd HH:mm:ss" in local time (as getDateTimeString writes it).
	 * Text that does not parse gives 0.
	 */
	public static long parseDateTime(String s) {
		return parse(DATE_TIME, s);
	}

	/**
	 * Parses a bookkeeping date field ("yyyy-MM-dd", from DateTools.getCurrentDate or
	 * formatDatePickerData) to the millisecond of its midnight; 0 if it does not parse.
	 */
	public static long parsTimeMillis(String dateText) {
		return parse(DATE, dateText);
	}

	/**
	 * For the month of date ("yyyy-MM-dd", as getDateString(long) gives it) returns {first
	 * millisecond of that month, first millisecond of the next month}: a half-open range.
	 */
	public static long[] getMonthString(String date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(parse(DATE, date));
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long start = calendar.getTimeInMillis();
		calendar.add(Calendar.MONTH, 1);
		return new long[] { start, calendar.getTimeInMillis() };
	}

	/** "yyyyMM" of the time, the budget month. */
	public static String getDateMonth(long millis) {
		return format("yyyyMM", millis);
	}

	/** Now as "yyyy-MM-dd HH:mm:ss" for the pay-time label of the success screens. */
	public static String getPayDateFormat() {
		return getDateString();
	}

	/** An epoch-millisecond time string as "yyyy-MM-dd"; empty input gives "". */
	public static String convertDateYear(String time) {
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		return format(DATE, Long.parseLong(time));
	}

	/** An epoch-millisecond time string as "yyyy-MM-dd HH:mm"; empty input gives "". */
	public static String convertDateYearTime(String time) {
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		return format("yyyy-MM-dd HH:mm", Long.parseLong(time));
	}

	/** "yyyyMM" as "yyyy.MM". */
	public static String convertDateSplit(String yyyyMM) {
		return yyyyMM.substring(0, 4) + "." + yyyyMM.substring(4, 6);
	}

	/**
	 * Months from begin to end, both counted (the first 6 characters of each are yyyyMM):
	 * "201501" to "201512" gives "12".
	 */
	public static String getMonthsFromDate(String begin, String end) {
		int b = Integer.parseInt(begin.substring(0, 4)) * 12 + Integer.parseInt(begin.substring(4, 6));
		int e = Integer.parseInt(end.substring(0, 4)) * 12 + Integer.parseInt(end.substring(4, 6));
		return String.valueOf(e - b + 1);
	}

	private static String format(String pattern, long millis) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
	}

	private static long parse(String pattern, String text) {
		try {
			return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
		} catch (ParseException e) {
			LogUtil.e(e.getMessage());
			return 0;
		}
	}

	// -- amounts -------------------------------------------------------------------------

	/** Fen as yuan text with two places, e.g. "300" -> "3.00"; null or empty gives "0.00". */
	public static String fenToYuan(String fen) {
		if (fen == null || fen.trim().length() == 0) {
			return "0.00";
		}
		return new BigDecimal(fen.trim()).movePointLeft(2).setScale(2, RoundingMode.HALF_UP)
				.toPlainString();
	}

	/** Fen as yuan text with two places, e.g. 300 -> "3.00". */
	public static String fenToYuan(long fen) {
		return BigDecimal.valueOf(fen, 2).toPlainString();
	}

	/**
	 * Yuan text to fen as an integer string ("4" or "4.00" -> "400"). Text that is not a
	 * number throws NumberFormatException.
	 */
	public static String YuanToFen(String yuan) {
		return new BigDecimal(yuan.trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP)
				.toPlainString();
	}

	/**
	 * Fen to yuan text for an edit field, without trailing zeros ("400000" -> "4000",
	 * "450" -> "4.5"), so that YuanToFen(showYuan(f)) gives f back. Null or empty gives "".
	 */
	public static String showYuan(String fen) {
		if (fen == null || fen.trim().length() == 0) {
			return "";
		}
		BigDecimal yuan = new BigDecimal(fen.trim()).movePointLeft(2);
		if (yuan.signum() == 0) {
			return "0";
		}
		return yuan.stripTrailingZeros().toPlainString();
	}

	/** A number string as long; null, empty or unparseable text gives 0. */
	public static long formatLong(String s) {
		if (s == null) {
			return 0;
		}
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// -- bank cards ----------------------------------------------------------------------

	/**
	 * The card of cards with the same number as selected, else the first card, or null when
	 * cards is null or empty.
	 */
	public static PayCardEntity keptOrFirstCard(List<PayCardEntity> cards, PayCardEntity selected) {
		if (cards == null || cards.isEmpty()) {
			return null;
		}
		if (selected != null) {
			for (PayCardEntity card : cards) {
				if (TextUtils.equals(card.getCardNo(), selected.getCardNo())) {
					return card;
				}
			}
		}
		return cards.get(0);
	}

	/** The last 4 digits of the card number (the whole number when shorter). */
	public static String getBankLast4Digits(String cardNo) {
		if (TextUtils.isEmpty(cardNo)) {
			return "";
		}
		return cardNo.length() > 4 ? cardNo.substring(cardNo.length() - 4) : cardNo;
	}

	/** "(" + the last-4-digits label + the last 4 digits + ")", appended after a name. */
	public static String getBankLast4Digit(String cardNo, Context ctx) {
		return "(" + ctx.getString(R.string.bankcard_last4digit) + getBankLast4Digits(cardNo) + ")";
	}

	/** The last 4 digits, shown after the last-4-digits label in card lists. */
	public static String convertBankCardLast4Digit(String cardNo) {
		return getBankLast4Digits(cardNo);
	}

	/**
	 * Masked card number: first 4 digits, " **** **** ", last 4 digits. Numbers of 8 digits or
	 * fewer are shown as they are.
	 */
	public static String convertBankCard(String cardNo) {
		if (TextUtils.isEmpty(cardNo)) {
			return "";
		}
		if (cardNo.length() <= 8) {
			return cardNo;
		}
		return cardNo.substring(0, 4) + " **** **** " + cardNo.substring(cardNo.length() - 4);
	}

	/** The full card number in groups of 4 digits. */
	public static String convertBankCardAllShow(String cardNo) {
		if (TextUtils.isEmpty(cardNo)) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < cardNo.length(); i += 4) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(cardNo.substring(i, Math.min(i + 4, cardNo.length())));
		}
		return sb.toString();
	}

	/** Card-type label: "01" debit, "02" credit, "03" quasi-credit; other codes give "". */
	public static String getCardType(Context ctx, String code) {
		if (AppConstant.CARD_TYPE_DEBIT.equals(code)) {
			return ctx.getString(R.string.debit_card);
		} else if (AppConstant.CARD_TYPE_CREDIT.equals(code)) {
			return ctx.getString(R.string.credit_card);
		} else if (AppConstant.CARD_TYPE_ZHUN_CREDIT.equals(code)) {
			return ctx.getString(R.string.zhun_credit_card);
		}
		return "";
	}

	// -- input checks --------------------------------------------------------------------

	/** An 11-digit mainland mobile number starting with 1. */
	public static boolean isPhone(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	/** Login password: 6 to 16 letters or digits. */
	public static boolean isPassword(String s) {
		return s != null && s.matches("[A-Za-z0-9]{6,16}");
	}

	/** Payment password: exactly 6 digits. */
	public static boolean isPayPwd(String s) {
		return s != null && s.matches("\\d{6}");
	}

	/** A card holder's name: Chinese characters only. */
	public static boolean checkNameChese(String name) {
		return name != null && name.matches("[\\u4e00-\\u9fa5]+");
	}

	// -- UI helpers ----------------------------------------------------------------------

	public static void showToast(Context ctx, int resId) {
		Toast.makeText(ctx, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context ctx, String text) {
		Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
	}

	/** Debug toast, used only by TestActivity. */
	public static void showTestToast(Context ctx, String text) {
		Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Called from an AlertDialog button handler: false keeps the dialog open after the click
	 * (for another try), true lets it close (and closes it).
	 */
	public static void closeDialog(DialogInterface d, boolean close) {
		try {
			Field field = Dialog.class.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(d, close);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		if (close) {
			d.dismiss();
		}
	}

	/** Hides the soft keyboard shown for the given field. */
	public static void collapseSoftInputMethod(Activity a, EditText v) {
		InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/** Keeps the soft keyboard hidden when the activity's window opens (call in onCreate). */
	public static void collapseSoftInputMethod(Activity a) {
		a.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/** Hides the soft keyboard now, for whichever view of the activity has focus. */
	public static void collapseSoftInputMethod2(Activity a) {
		View focus = a.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/** Drops spaces while typing, keeping the field's other input filters. */
	public static void trimSpace(EditText e) {
		InputFilter noSpace = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
					int dstart, int dend) {
				String text = source.subSequence(start, end).toString();
				return text.indexOf(' ') < 0 ? null : text.replace(" ", "");
			}
		};
		InputFilter[] old = e.getFilters();
		InputFilter[] filters = new InputFilter[old.length + 1];
		System.arraycopy(old, 0, filters, 0, old.length);
		filters[old.length] = noSpace;
		e.setFilters(filters);
	}

	/** The app's versionName ("" if it cannot be read). */
	public static String getAppVersion(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e(e.getMessage());
			return "";
		}
	}

	/** Role code to name: "01" landlord, "02" primary landlord, "03" renter; others "". */
	public static String convertUserRole(String roleCode, Context ctx) {
		if (AppConstant.ROLE_LANDLORD.equals(roleCode)) {
			return ctx.getString(R.string.role_landlord);
		} else if (AppConstant.ROLE_PRIMARY.equals(roleCode)) {
			return ctx.getString(R.string.role_primary);
		} else if (AppConstant.ROLE_RENTER.equals(roleCode)) {
			return ctx.getString(R.string.role_renter);
		}
		return "";
	}

	/**
	 * User level to text: an empty or non-numeric level gives the userlevel_null text (callers
	 * compare with it before parsing the level); below RENTER_VIP_LEVEL the ordinary level,
	 * from it upward the VIP level.
	 */
	public static String convertUserLevel(String level, Context ctx) {
		int value;
		try {
			value = Integer.parseInt(level.trim());
		} catch (Exception e) {
			return ctx.getString(R.string.userlevel_null);
		}
		if (value < AppConstant.RENTER_VIP_LEVEL) {
			return ctx.getString(R.string.userlevel_normal);
		}
		return ctx.getString(R.string.userlevel_vip);
	}

	/** The current user's level as saved by GetUserInfoAction; 0 when missing. */
	public static int getUserLevelInt(Context ctx) {
		return (int) formatLong(MyPreferences.getInstance().getPreferenceData(ctx,
				MyPreferences.KEY_USER_LEVLE));
	}

	/** Name of an accounting main category, from the local category table ("" if absent). */
	public static String getMainCateName(Context ctx, int mainCate) {
		AccountCategoryEntity entity = new AccountingCategoryDBManager(ctx).getEntityByID(mainCate);
		return entity == null ? "" : entity.getCatalogName();
	}

	/**
	 * Icon of a main category, as MainCateAdapter shows it: expense ("02") ids 1-9, income
	 * ("01") ids 10-14; anything else gets the "other" icon.
	 */
	public static int getIconByCategory(int mainCate, String inoutType) {
		if (AppConstant.ACCOUNTS_TYPE_IN.equals(inoutType)) {
			switch (mainCate) {
			case 10:
				return R.drawable.category_in_career;
			case 11:
				return R.drawable.category_in_finance;
			case 12:
				return R.drawable.category_in_accident;
			case 13:
				return R.drawable.category_in_compensation;
			default:
				return R.drawable.category_other;
			}
		}
		switch (mainCate) {
		case 1:
			return R.drawable.category_out_food;
		case 2:
			return R.drawable.category_out_transportation;
		case 3:
			return R.drawable.category_out_shopping;
		case 4:
			return R.drawable.category_out_life;
		case 5:
			return R.drawable.category_out_casual;
		case 6:
			return R.drawable.category_out_medical;
		case 7:
			return R.drawable.category_out_education;
		case 8:
			return R.drawable.category_out_invesment;
		case 9:
			return R.drawable.category_out_relationship;
		default:
			return R.drawable.category_other;
		}
	}

	public static int dip2px(Context ctx, int dp) {
		return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** {width, height} of the screen in pixels. */
	public static int[] getScreenWH(Activity a) {
		DisplayMetrics dm = a.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/** Measures a view that is not laid out yet and returns {width, height}. */
	public static int[] getMesureFromView(View v) {
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		v.measure(spec, spec);
		return new int[] { v.getMeasuredWidth(), v.getMeasuredHeight() };
	}

	/** Metres to kilometres with one decimal place ("1234" -> "1.2"); callers append "km". */
	public static String mToKm(String meters) {
		return String.format(Locale.US, "%.1f", Double.parseDouble(meters) / 1000);
	}
}
