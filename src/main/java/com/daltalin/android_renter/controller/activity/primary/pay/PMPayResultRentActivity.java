package com.daltalin.android_renter.controller.activity.primary.pay;

import com.daltalin.android_renter.controller.activity.landlord.pay.LDPayResultRentActivity;

/**
 * Rent result screen, opened by PMPayConfirmRentActivity with no extras.
 */
public class PMPayResultRentActivity extends LDPayResultRentActivity {
}
