/*
 * Base activity for the app's screens. On creation it registers itself with the ClientApp
 * application object and hides the support action bar, and it reports resume and pause to Umeng
 * analytics. It fills a title bar built from layout views found by id, and it sends clicks on the
 * left image to onClick, which finishes the activity. It also keeps one lazily created progress
 * dialog and can register Baidu push with a custom notification layout. When a token expires it
 * sends the user to LoginActivity.
 */
package com.daltalin.android_renter.controller.activity.sup;

import android.app.Notification;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.controller.activity.ClientApp;
import com.daltalin.android_renter.controller.activity.LoginActivity;
import com.daltalin.android_renter.push.Utils;
import com.umeng.analytics.MobclickAgent;

public class BaseParentActivity extends ActionBarActivity implements
		View.OnClickListener {
	/**
	 * Sentinel for imgRightId in setupTitle that hides the right image instead of loading a
	 * resource.
	 */
	public static final int NO_RIGHT = -1;
	/**
	 * Each title setter retries the lookup while this is null and skips setText when the layout
	 * has no such view.
	 */
	private TextView textTitle;
	/**
	 * Static, so one value is shared by every subclass instance.
	 */
	protected static String umengEvent = "";
	/**
	 * Created on first need by showProgressDialog or setProgressMessage and reused after that, so
	 * later calls keep the Context passed in first.
	 */
	public ProgressDialog progressDialog;
	private TextView rightText;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((ClientApp)getApplication()).putActivity(this);
		// Title content goes to the layout views used by the helpers below, not to the support
		// action bar, which is hidden here.
		getSupportActionBar().hide();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Must run after setContentView, because the view is found with findViewById on the current
	 * layout; called earlier, it sets nothing.
	 */
	public void setTitle(int resource) {
		if (textTitle == null) {
			textTitle = (TextView) findViewById(R.id.text_bar_center);
		}
		if (textTitle != null) {
			textTitle.setText(resource);
		}

	}

	public void setTitle(String title) {
		if (textTitle == null) {
			textTitle = (TextView) findViewById(R.id.text_bar_center);
		}
		if (textTitle != null) {
			textTitle.setText(title);
		}
	}


    /**
     * Shows the right text and hides the right image, so only one right-hand control is visible.
     * It also shows the left image, and clicks on both go to onClick.
     */
    public void setRightText(int resource){
        if(rightText == null){
            rightText = (TextView)findViewById(R.id.tv_bar_right);
        }
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(resource);
        rightText.setOnClickListener(this);
        findViewById(R.id.img_bar_right).setVisibility(View.GONE);
        findViewById(R.id.img_bar_left).setVisibility(View.VISIBLE);
        findViewById(R.id.img_bar_left).setOnClickListener(this);
    }
    /**
     * Same as the resource overload, but takes a literal string.
     */
    public void setRightText(String resource){
        if(rightText == null){
            rightText = (TextView)findViewById(R.id.tv_bar_right);
        }
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(resource);
        rightText.setOnClickListener(this);
        findViewById(R.id.img_bar_right).setVisibility(View.GONE);
        findViewById(R.id.img_bar_left).setVisibility(View.VISIBLE);
        findViewById(R.id.img_bar_left).setOnClickListener(this);
    }

	/**
	 * NO_RIGHT makes the right image INVISIBLE, so it keeps its layout space, unlike GONE. Any
	 * other value is loaded as the image and its clicks go to onClick.
	 */
	public void setupTitle(int textTitleId, int imgRightId) {

		if (textTitle == null) {
			textTitle = (TextView) findViewById(R.id.text_bar_center);
		}
		if (textTitle != null) {
			textTitle.setText(textTitleId);
		}
		ImageView btnRight = (ImageView) findViewById(R.id.img_bar_right);
		if (imgRightId == NO_RIGHT) {
			btnRight.setVisibility(View.INVISIBLE);
		} else {
			btnRight.setOnClickListener(this);
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setImageResource(imgRightId);

		}
		findViewById(R.id.img_bar_left).setVisibility(View.VISIBLE);
		findViewById(R.id.img_bar_left).setOnClickListener(this);
	}

	/**
	 * String-title variant of setupTitle with the same right-image rules.
	 */
	public void setupTitle(String title, int imgRightId) {

		if (textTitle == null) {
			textTitle = (TextView) findViewById(R.id.text_bar_center);
		}
		if (textTitle != null) {
			textTitle.setText(title);
		}
		ImageView btnRight = (ImageView) findViewById(R.id.img_bar_right);
		if (imgRightId == NO_RIGHT) {
			btnRight.setVisibility(View.INVISIBLE);
		} else {
			btnRight.setOnClickListener(this);
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setImageResource(imgRightId);

		}
		findViewById(R.id.img_bar_left).setVisibility(View.VISIBLE);
		findViewById(R.id.img_bar_left).setOnClickListener(this);
	}

	/**
	 * Only the left image is handled, by closing the activity. Clicks on the right text or image
	 * fall into the default branch, so a subclass handles them by overriding this method.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_bar_left:
			finish();
			break;

		default:
			break;
		}
		
	}

	/**
	 * 显示进度条
	 */
	public void showProgressDialog(Context context, String text,
			DialogInterface.OnCancelListener onCancelListener) {
		// The dialog is built once, and only that first build disables cancelling by an outside
		// touch. Later calls ignore the context argument.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		// A null listener leaves in place any listener set by an earlier call.
		if (onCancelListener != null)
			progressDialog.setOnCancelListener(onCancelListener);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
		// The message is applied after show() and replaced on every call, so repeated calls on a
		// showing dialog only update its text.
		setProgressMessage(context, text);
	}

	public void setProgressMessage(Context context, String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
		}
		// A null or empty message falls back to the jiazaizhong string resource.
		String mess = TextUtils.isEmpty(message) ? getString(R.string.jiazaizhong)
				: message;
		progressDialog.setMessage(mess);
	}

	/**
	 * 隐藏进度条
	 */
	public void dismissProgressDialog() {
		// Does nothing if the dialog was never created or is already hidden, so tokenExpire can
		// call it unconditionally.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	// 注册百度推送
	public void registPushConfig() {
		// Starts Baidu push with the application context and the meta-data value named api_key,
		// read through Utils.getMetaValue.
		PushManager.startWork(getApplicationContext(),
				0,
				Utils.getMetaValue(BaseParentActivity.this, "api_key"));
		// 设置自定义的通知样式
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
				getApplicationContext(),
				getResources().getIdentifier("notification_custom_builder",
						"layout", getPackageName()),
				getResources().getIdentifier("notification_icon", "id",
						getPackageName()),
				getResources().getIdentifier("notification_title", "id",
						getPackageName()),
				getResources().getIdentifier("notification_text", "id",
						getPackageName()));
		// Layout and view ids are resolved by name at runtime with getIdentifier, which yields 0
		// for a missing name. Notifications close when tapped and use the default sound and
		// vibration.
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE);
		cBuilder.setStatusbarIcon(getApplicationInfo().icon);
		cBuilder.setLayoutDrawable(getResources().getIdentifier("ic_launcher",
				"drawable", getPackageName()));
		PushManager.setNotificationBuilder(this, 1, cBuilder);
	}
	
	/**
	 * Hides any progress dialog, shows the token_expires toast, and opens LoginActivity with the
	 * boolean extra tokenExpires set to true. This method does not finish the current activity
	 * itself.
	 */
	public void tokenExpire(){
		dismissProgressDialog();
		Toast.makeText(BaseParentActivity.this,R.string.token_expires, Toast.LENGTH_LONG).show();
		Intent loginIntent = new Intent(BaseParentActivity.this,LoginActivity.class);
		loginIntent.putExtra("tokenExpires", true);
		LogUtil.d("startaActivity");
		startActivity(loginIntent);
	}

}
