package com.daltalin.android_renter.controller.activity.landlord.pay;

import com.daltalin.android_renter.R;

/**
 * Water-fee result screen, opened by LDPayConfirmExpensesActivity with no extras.
 */
public class LDPayResultExpensesActivity extends LDPayResultRentActivity {

	@Override
	protected int titleId() {
		return R.string.pay_water;
	}
}
