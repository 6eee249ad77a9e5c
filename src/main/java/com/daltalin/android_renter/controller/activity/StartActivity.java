/*
 * Splash screen: on create, it refreshes the MobclickAgent online configuration, turns on its
 * debug mode and starts SyncOrgInfoAction. When the sync reports completion, it opens
 * LoginActivity with a fade transition and finishes itself.
 */
package com.daltalin.android_renter.controller.activity;

import android.content.Intent;
import android.os.Bundle;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.business.action.SyncOrgInfoAction;
import com.umeng.analytics.MobclickAgent;

public class StartActivity extends BaseParentActivity {

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_start2);
		syncBaseData();
	}

    private void syncBaseData() {
        MobclickAgent.updateOnlineConfig(this);
        MobclickAgent.setDebugMode(true);
        SyncOrgInfoAction action = new SyncOrgInfoAction(this);
        // Login opens only from this callback, so the splash stays visible until the sync reports
        // completion.
        action.syncOrgTask(new SyncOrgInfoAction.OnSyncOrgInfoFinishListener() {
            @Override
            public void syncOrgInfoFinish() {
                Intent intent = new Intent(StartActivity.this, LoginActivity.class);
                startActivity(intent);
                // overridePendingTransition has to follow startActivity to apply to this
                // transition.
                overridePendingTransition(android.R.anim.fade_in, R.anim.fadeout);
                // Finishing keeps the splash screen out of the back stack, so back from login does
                // not return here.
                finish();
            }
        });

    }
}
