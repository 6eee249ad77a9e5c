package com.daltalin.android_renter.controller.activity.renter;

import android.os.Bundle;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.customize.RefreshListView;

public class RTMessageActivity extends BaseParentActivity {

	private RefreshListView lvHistory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rt_layout_history);
		setupTitle(R.string.message, -1);
		lvHistory = (RefreshListView) findViewById(R.id.lvHistory);
	}

}
