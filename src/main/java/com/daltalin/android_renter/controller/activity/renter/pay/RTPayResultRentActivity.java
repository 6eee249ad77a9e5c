package com.daltalin.android_renter.controller.activity.renter.pay;

import com.daltalin.android_renter.controller.activity.landlord.pay.LDPayResultRentActivity;

/**
 * Rent result screen, opened by RTPayConfirmRentActivity with no extras.
 */
public class RTPayResultRentActivity extends LDPayResultRentActivity {
}
