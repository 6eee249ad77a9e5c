/*
 * Shows the expenses payment confirmation page. Its confirm button opens the expenses result
 * screen, and the back control finishes the page.
 */
package com.daltalin.android_renter.controller.activity.primary.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;

/**
 * 缴费确认页面
 */

public class PMPayConfirmExpensesActivity extends BaseParentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_pay_confirm_expenses);
		init();
	}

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
			// The intent carries no extras, so the result screen receives no payment details from
			// here.
			startActivity(new Intent(PMPayConfirmExpensesActivity.this, PMPayResultExpensesActivity.class));
			break;
		default:
			break;
		}
	}
}
