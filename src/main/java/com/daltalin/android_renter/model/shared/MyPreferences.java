/*
 * Reads and writes the app's login, user and first-run settings in one private SharedPreferences
 * file through a single shared instance. Each save opens an editor, writes one key, commits
 * synchronously and returns the commit result. Token, role, mobile and username are also cached in
 * fields. Their getters read the store only while the field is empty, and their save methods
 * update the field before writing. Role and payment-password status are keyed by the stored user
 * id, so saveUserId must run before them for a given user.
 */
package com.daltalin.android_renter.model.shared;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class MyPreferences {

	/**
	 * Name of the single preferences file that every read and write here uses, opened in private
	 * mode.
	 */
	private final String APP_PREFERENCES = "renter_preferences";
	private final String TOKEN = "token";
	private final String MOBILE = "mobile";
	private final String PASSWORD = "password";
	private final String USERNAME = "username";
	private final String USER_ID = "userId";
	private final String SYNC_ORG_TIME = "syncOrgTime";
	private final String SYNC_SEARCH_ITEM_TIME = "syncSearchItemTime";
	/**
	 * 用户等级
	 */
	public static final String KEY_USER_LEVLE = "userlevel";
	/**
	 * 帐户业务属性
	 */
	public static final String KEY_ACCOUNT_CATE = "accountcategory";
	/**
	 * 公司属性
	 */
	public static final String KEY_COMMON_CATE = "commoncategory";
	/**
	 * 真实姓名
	 */
	public static final String KEY_REALNAME = "realname";
	/**
	 * 用户在我们系统内的唯一id
	 */
	public static final String KEY_INT_USERID = "intUserid";

	/**
	 * The first-start and guide keys hold booleans that read true until their save method stores
	 * false, while IS_SET_PAY_PWD is a suffix joined to the user id.
	 */
	private final String IS_FIRSTSTART = "isFirstStart";
	private final String IS_CONTACT_GUIDE = "isContactGuide";
	private final String IS_SET_PAY_PWD = "isSetPayPwd";
	private final String IS_RENTER_GUIDE = "isRenterGuide";

	/**
	 * In-memory copies of stored values. A null or empty field makes the matching getter reload it
	 * from the store; otherwise the store is not read.
	 */
	private String token = "";
	private String role = "";
	private String mobile = "";
	private String username = "";

	/**
	 * Created on the first getInstance call and reused afterwards, so the cached fields last as
	 * long as the process.
	 */
	private static MyPreferences instance;

	private MyPreferences() {

	}

	public static MyPreferences getInstance() {
		if (instance == null) {
			instance = new MyPreferences();
		}
		return instance;
	}

	/**
	 * 
	 * @param context
	 * @param key
	 * @param value
	 * @return 保存是否成功
	 */
	public boolean savePreferenceData(Context context, String key, String value) {

		boolean result = false;

		SharedPreferences.Editor editor = getSharedPrefrencesEditor(context);
		// A null or empty key skips the write and leaves the result false.
		if ((editor != null) && !TextUtils.isEmpty(key)) {
			editor.putString(key, value);

			// commit writes synchronously and reports whether the write succeeded, which is what
			// each save method here returns.
			result = editor.commit();
		}
		return result;
	}

	/**
	 * 
	 * @param context
	 * @param key
	 * @return 根据key返回获取到的数据
	 */
	public String getPreferenceData(Context context, String key) {
		// Stays null when the key is null or empty; a key that was never saved yields an empty
		// string instead.
		String data = null;

		if (!TextUtils.isEmpty(key)) {
			SharedPreferences sharedPre = getSharedPreferences(context);

			if (sharedPre != null) {
				data = sharedPre.getString(key, "");
			}
		}
		return data;
	}

	/**
	 * 获取是否是第一次引导页面
	 * 
	 * @return 是否存在
	 */
	public boolean isContactGuide(Context context) {
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		boolean result = false;
		if (sharedPreferences != null) {
			// Defaults to true, so the guide counts as not yet shown until saveContactGuide stores
			// false.
			result = sharedPreferences.getBoolean(IS_CONTACT_GUIDE, true);
		}
		return result;
	}

	/**
	 * 保存 引导页面已展示
	 * 
	 * @return 保存是否成功
	 */
	public boolean saveContactGuide(Context context) {
		SharedPreferences.Editor editor = getSharedPrefrencesEditor(context);
		boolean result = false;
		if (editor != null) {
			editor.putBoolean(IS_CONTACT_GUIDE, false);
			result = editor.commit();
		}
		return result;
	}

	/**
	 * 获取是否是第一次引导页面
	 * 
	 * @return 是否存在
	 */
	public boolean isRenterGuide(Context context) {
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		boolean result = false;
		if (sharedPreferences != null) {
			// Same pattern as the contact guide: true until saveRenterGuide stores false.
			result = sharedPreferences.getBoolean(IS_RENTER_GUIDE, true);
		}
		return result;
	}

	/**
	 * 保存 引导页面已展示
	 * 
	 * @return 保存是否成功
	 */
	public boolean saveRenterGuide(Context context) {
		SharedPreferences.Editor editor = getSharedPrefrencesEditor(context);
		boolean result = false;
		if (editor != null) {
			editor.putBoolean(IS_RENTER_GUIDE, false);
			result = editor.commit();
		}
		return result;
	}

	public boolean saveUserName(Context context, String username) {
		// The cache is set before the write, so getUserName returns the new name even if the
		// commit fails.
		this.username = username;
		boolean result = false;
		SharedPreferences.Editor editor = getSharedPrefrencesEditor(context);
		if (editor != null) {
			editor.putString(USERNAME, username);
			result = editor.commit();
		}
		return result;
	}

	public String getUserName(Context context) {
		// Only an empty cache triggers a store read, so a name changed in the file through another
		// path is not seen while this field holds a value.
		if (username == null || username.equals("")) {
			SharedPreferences sharedPre = getSharedPreferences(context);
			if (sharedPre != null) {
				username = sharedPre.getString(USERNAME, "");
			}
		}
		return username;
	}

	/**
	 * 获取支付密码设置状态
	 * 
	 * @param context
	 * @return 当前用户的支付密码设置状态
	 */
	public String getPayPwdStatus(Context context) {
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		String result = "";
		if (sharedPreferences != null) {
			// The key is the stored user id followed by the suffix. For example, id 42 gives
			// "42isSetPayPwd". With no id saved, the key is the bare suffix.
			result = sharedPreferences.getString(getUserId(context)
					+ IS_SET_PAY_PWD, "");
		}
		return result;
	}

	/**
	 * 保存 设置支付密码状态
	 * 
	 * @return 保存是否成功
	 */
	public boolean saveSetPayStatus(Context context, String v) {
		SharedPreferences.Editor editor = getSharedPrefrencesEditor(context);
		boolean result = false;
		if (editor != null) {
			editor.putString(getUserId(context) + IS_SET_PAY_PWD, v);
			result = editor.commit();
		}
		return result;
	}

	public boolean isFirstUse(Context context) {
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		boolean result = false;
		if (sharedPreferences != null) {
			// Defaults to true when the key is absent, so it stays true until saveFirstUse writes
			// false.
			result = sharedPreferences.getBoolean(IS_FIRSTSTART, true);
		}
		return result;
	}

	public boolean saveFirstUse(Context context) {
		SharedPreferences.Editor editor = getSharedPrefrencesEditor(context);
		boolean result = false;
		if (editor != null) {
			editor.putBoolean(IS_FIRSTSTART, false);
			result = editor.commit();
		}
		return result;
	}

	public boolean saveUserToken(String token, Context context) {
		// The token is cached first so that later getUserToken calls skip the store.
		this.token = token;
		boolean result = false;
		SharedPreferences.Editor editor = getSharedPrefrencesEditor(context);
		if (editor != null) {
			editor.putString(TOKEN, token);
			result = editor.commit();
		}
		return result;
	}

	public String getUserToken(Context context) {
		if (token == null || token.equals("")) {
			SharedPreferences sp = getSharedPreferences(context);
			if (sp != null) {
				token = sp.getString(TOKEN, "");
			}
		}
		return token;
	}

	public boolean saveUserRole(String role, Context context) {
		this.role = role;

		boolean result = false;
		SharedPreferences.Editor editor = getSharedPrefrencesEditor(context);
		if (editor != null) {
			// The role is stored under the user id value itself as the key. With no id saved, that
			// key is the empty string.
			editor.putString(getUserId(context), role);
			result = editor.commit();
		}
		return result;
	}

	public String getUserRole(Context context) {
		// A cached role is returned without checking the current user id, so it outlives an id
		// change until saveUserRole replaces it.
		if (role == null || role.equals("")) {
			SharedPreferences sp = getSharedPreferences(context);
			if (sp != null) {
				role = sp.getString(getUserId(context), "");
			}
		}
		return role;
	}

	public boolean saveUserMobile(String mobile, Context context) {
		// The mobile number is cached before the write, the same way as the token and username.
		this.mobile = mobile;
		boolean result = false;
		SharedPreferences.Editor editor = getSharedPrefrencesEditor(context);
		if (editor != null) {
			editor.putString(MOBILE, mobile);
			result = editor.commit();
		}
		return result;
	}

	public String getUserMobile(Context context) {
		if (mobile == null || mobile.equals("")) {
			SharedPreferences preference = getSharedPreferences(context);
			if (preference != null) {
				mobile = preference.getString(MOBILE, "");
			}
		}
		return mobile;
	}
	
	/**
	 * 推送内容
	 * @param info
	 * @param context
	 */
	public boolean savePushConfigInfo(String info, Context context) {
		boolean result = false;
		SharedPreferences.Editor editor = getSharedPrefrencesEditor(context);
		if (editor != null) {
			// A literal key shared with getPushConfigInfo; both must change together.
			editor.putString("pushConfigInfo", info);
			result = editor.commit();
		}
		return result;
	}

	public String getPushConfigInfo(Context context) {
		String info = "";
		SharedPreferences preference = getSharedPreferences(context);
		if (preference != null) {
			info = preference.getString("pushConfigInfo", "");
		}
		return info;
	}

	public boolean saveUserId(String userId, Context context) {
		boolean result = false;
		SharedPreferences.Editor editor = getSharedPrefrencesEditor(context);
		if (editor != null) {
			editor.putString(USER_ID, userId);
			result = editor.commit();
		}
		return result;
	}

	public String getUserId(Context context) {
		// Read from the store on every call with no cache, so the role and pay-status keys always
		// follow the latest saved id.
		String userId = "";
		SharedPreferences sp = getSharedPreferences(context);
		if (sp != null) {
			userId = sp.getString(USER_ID, "");
		}
		return userId;
	}

	public boolean saveUserPassword(String pwd, Context context) {
		boolean result = false;
		SharedPreferences.Editor editor = getSharedPrefrencesEditor(context);
		if (editor != null) {
			editor.putString(PASSWORD, pwd);
			result = editor.commit();
		}
		return result;
	}

	public String getUserPassword(Context context) {
		// The password is not cached and is read from the store on each call.
		String pwd = "";
		SharedPreferences sp = getSharedPreferences(context);
		if (sp != null) {
			pwd = sp.getString(PASSWORD, "");
		}
		return pwd;
	}

	public boolean saveSyncOrgTime(Context context, String com) {
		boolean result = false;
		SharedPreferences.Editor editor = getSharedPrefrencesEditor(context);
		if (editor != null) {
			// The sync time is stored exactly as the caller passes it and is not parsed or checked
			// here.
			editor.putString(SYNC_ORG_TIME, com);
			result = editor.commit();
		}
		return result;
	}

	public String getSyncOrgTime(Context context) {
		String result = "";
		SharedPreferences sp = getSharedPreferences(context);
		if (sp != null) {
			result = sp.getString(SYNC_ORG_TIME, "");
		}
		return result;
	}

	public boolean saveSyncSearchItemTime(Context context, String com) {
		boolean result = false;
		SharedPreferences.Editor editor = getSharedPrefrencesEditor(context);
		if (editor != null) {
			editor.putString(SYNC_SEARCH_ITEM_TIME, com);
			result = editor.commit();
		}
		return result;
	}

	public String getSyncSearchItemTime(Context context) {
		String result = "";
		SharedPreferences sp = getSharedPreferences(context);
		if (sp != null) {
			result = sp.getString(SYNC_SEARCH_ITEM_TIME, "");
		}
		return result;
	}

	public SharedPreferences getSharedPreferences(Context context) {
		// Opens the shared file on each call, and every getter in this class reads through it.
		return context.getSharedPreferences(APP_PREFERENCES,
				Context.MODE_PRIVATE);
	}

	public SharedPreferences.Editor getSharedPrefrencesEditor(Context context) {
		SharedPreferences.Editor editor = null;
		// Opens the same file directly rather than through getSharedPreferences. It returns null
		// only when the context yields no preferences object, and every save method checks for
		// that before writing.
		SharedPreferences sp = context.getSharedPreferences(APP_PREFERENCES,
				Context.MODE_PRIVATE);

		if (sp != null) {
			editor = sp.edit();
		}
		return editor;
	}
}
