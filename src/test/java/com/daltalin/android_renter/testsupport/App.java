package com.daltalin.android_renter.testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.inspector.WindowInspector;
import android.widget.EditText;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.LoginActivity;
import com.daltalin.android_renter.controller.activity.StartActivity;
import com.daltalin.android_renter.model.shared.MyPreferences;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Drives the app as a user does under Robolectric's paused looper: background tasks run on real
 * threads against the stub server, and their results are delivered by idling the main looper.
 */
public final class App {
	private App() {
	}

	/** Idles the main looper until the condition holds (10 s at most). */
	public static void await(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					fail("condition not reached in 10 s");
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Idles the main looper until the app's background calls have ended (AsyncTask pool quiet). */
	public static void settle() {
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		final int[] quiet = { 0 };
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				quiet[0] = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet[0] + 1 : 0;
				return quiet[0] >= 5;
			}
		});
	}

	/** Waits for the next started activity's intent, whoever started it. */
	public static Intent nextIntent() {
		final Intent[] found = new Intent[1];
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** Creates, starts and resumes the activity that the intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static <T extends Activity> T open(Class<T> type) {
		return open(new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** Waits for the next started activity, checks its class and opens it. */
	public static <T extends Activity> T next(Class<T> expected) {
		Intent intent = nextIntent();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return open(intent);
	}

	/** Launches the app from its launcher: the splash syncs, then the login screen opens. */
	public static LoginActivity launch() {
		open(StartActivity.class);
		return next(LoginActivity.class);
	}

	/** Launches the app and signs in; returns the screen that the sign-in opens. */
	public static Activity signIn(String mobile, String password) {
		LoginActivity login = launch();
		type(login, R.id.edt_username, mobile);
		type(login, R.id.edt_password, password);
		click(login, R.id.btn_login);
		return open(nextIntent());
	}

	public static void type(Activity activity, int id, String text) {
		EditText edit = (EditText) activity.findViewById(id);
		assertNotNull("no EditText " + id, edit);
		edit.setText(text);
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + id, view);
		assertEquals(true, view.performClick());
	}

	/** Waits for a toast and returns its text. */
	public static String toast() {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a shown view with that id in the top-most window that has one (MyAlertDialog and the keypad are PopupWindows). */
	public static View popup(final int id) {
		final View[] found = new View[1];
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<View> roots = WindowInspector.getGlobalWindowViews();
				for (int i = roots.size() - 1; i >= 0 && found[0] == null; i--) {
					View v = roots.get(i).findViewById(id);
					found[0] = v != null && v.isShown() ? v : null;
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** Calls the stub server (renter.server) as the signed-in user, for setup and checks; it must answer "000". */
	public static JSONObject call(String endpoint, String... params) throws Exception {
		StringBuilder body = new StringBuilder("token=").append(MyPreferences.getInstance().getUserToken(
				RuntimeEnvironment.getApplication()));
		for (int i = 0; i < params.length; i += 2) {
			body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("renter.server") + "hobbit/gw/v1/"
				+ endpoint).openConnection();
		http.setDoOutput(true);
		http.getOutputStream().write(body.toString().getBytes("UTF-8"));
		JSONObject reply = new JSONObject(new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next());
		assertEquals(reply.toString(), "000", reply.getString("returnCode"));
		return reply;
	}

	public static Dialog dialog() {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null;
			}
		});
		return ShadowDialog.getLatestDialog();
	}
}
