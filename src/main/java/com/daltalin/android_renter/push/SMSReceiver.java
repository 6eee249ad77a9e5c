package com.daltalin.android_renter.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信验证码自动填写. Registered at run time for android.provider.Telephony.SMS_RECEIVED; puts the
 * 6-digit verification code found in an incoming SMS into the code field.
 */
public class SMSReceiver extends BroadcastReceiver {

	private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

	/**
	 * The code is the first run of exactly 6 digits in the message.
	 */
	private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)");

	private EditText codeField;

	public SMSReceiver(EditText codeField) {
		this.codeField = codeField;
	}

	/**
	 * Reads the messages from the "pdus" extra (the parts of a long SMS are joined) and fills the
	 * code field when a code is found; other messages leave the field as it is.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (!SMS_RECEIVED.equals(intent.getAction())) {
			return;
		}
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}
		Object[] pdus = (Object[]) bundle.get("pdus");
		if (pdus == null) {
			return;
		}
		StringBuilder body = new StringBuilder();
		for (Object pdu : pdus) {
			SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);
			if (message != null && message.getMessageBody() != null) {
				body.append(message.getMessageBody());
			}
		}
		Matcher matcher = CODE_PATTERN.matcher(body);
		if (matcher.find()) {
			codeField.setText(matcher.group());
		}
	}
}
