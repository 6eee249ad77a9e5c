package com.daltalin.android_renter.controller.activity.primary.pay;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.landlord.pay.LDPayResultRentActivity;

/**
 * Water-fee result screen, opened by PMPayConfirmExpensesActivity with no extras.
 */
public class PMPayResultExpensesActivity extends LDPayResultRentActivity {

	@Override
	protected int titleId() {
		return R.string.pay_water;
	}
}
