package com.daltalin.android_renter.controller.activity.renter.pay;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.landlord.pay.LDPayResultRentActivity;

/**
 * Water-fee result screen, opened by RTPayConfirmExpensesActivity with no extras.
 */
public class RTPayResultExpensesActivity extends LDPayResultRentActivity {

	@Override
	protected int titleId() {
		return R.string.pay_water;
	}
}
