package com.daltalin.android_renter.push;

import android.widget.EditText;

/**
 * 绑卡短信验证码自动填写 (the applyPaySms code on the card-add screens). The SMS is read the same way
 * as for SMSReceiver, which holds the logic.
 */
public class BindCardSMSReceiver extends SMSReceiver {

	public BindCardSMSReceiver(EditText codeField) {
		super(codeField);
	}
}
