/*
 * Shows the SMS screen with the search-renter title, and closes it from the title bar's left
 * image.
 */
package com.daltalin.android_renter.controller.activity.landlord;

import android.os.Bundle;
import android.view.View;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;

/**
 * 发送短信
 */
public class LDSMSToRenterActivity extends BaseParentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ld_act_sms_to_renter);
		this.setupTitle(R.string.search_renter, -1);
	}

	@Override
	public void onClick(View v) {
		// Only the left bar image is handled here; any other click does nothing.
		switch (v.getId()) {
		case R.id.img_bar_left:
			this.finish();
			break;
		default:
			break;
		}
	}
}
