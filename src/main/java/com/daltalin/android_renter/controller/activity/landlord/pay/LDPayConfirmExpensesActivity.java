/*
 * Confirmation screen for a utility bill payment: its confirm button opens
 * LDPayResultExpensesActivity, and its left title-bar button closes it.
 */
package com.daltalin.android_renter.controller.activity.landlord.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;

/**
 * 
 * @Title:LDPayConfirmExpensesActivity
 * @Description:TODO(支付水电确认窗口)
 */
public class LDPayConfirmExpensesActivity extends BaseParentActivity implements
		OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_pay_confirm_expenses);
		init();
	}

	/**
	 * 
	 * @Title:init
	 * @Description:TODO(初始化)
	 * @return void 返回类型
	 */
	private void init() {
		setupTitle(R.string.pay_water, -1);
		findViewById(R.id.btnConfirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img_bar_left:
			finish();
			break;

		case R.id.btnConfirm:
			// Nothing is passed to the result screen, and this screen stays on the back stack
			// beneath it.
			startActivity(new Intent(LDPayConfirmExpensesActivity.this,
					LDPayResultExpensesActivity.class));
			break;
		}
	}
}
