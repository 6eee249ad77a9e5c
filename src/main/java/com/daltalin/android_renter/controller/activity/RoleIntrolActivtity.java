/*
 * Shows an introduction image for the role code passed in the "role" extra and lets the user
 * confirm that role. onCreate reads the code, then findView wires the buttons and initView picks
 * the image for it. On confirm, the activity logs an analytics event and sends the role to the
 * server through SelectRoleAction. When the reply is a success or carries return code "128", it
 * opens the main activity for that role and finishes. The back button simply finishes.
 */
package com.daltalin.android_renter.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.landlord.LDMainActivity;
import com.daltalin.android_renter.controller.activity.primary.PMMainActivity;
import com.daltalin.android_renter.controller.activity.renter.RTMainActivity;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.business.action.SelectRoleAction;
import com.daltalin.android_renter.model.net.Response;
import com.umeng.analytics.MobclickAgent;

public class RoleIntrolActivtity extends BaseParentActivity{
	private ImageView imgLogo;
	private String role;
	private SelectRoleAction selectRoleAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.role_introl_activity);
		// Both initView and selectedRole branch on this code; any value other than "01", "02" or
		// "03" keeps the layout's own image, and confirming then opens no screen.
		role = getIntent().getStringExtra("role");
		findView();
		initView();
	}

	private void findView() {
		imgLogo = (ImageView) findViewById(R.id.img_logo);

		Button btnPosition = (Button) findViewById(R.id.btn_confirm);
		// Both buttons send their clicks to onClick below, which tells them apart by view id.
		btnPosition.setOnClickListener(this);

		ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_confirm:
			// The analytics event is sent before the request, so the tap is counted even when the
			// server call fails.
			doUmengEvent();
			selectedRole();
			break;
		default:
			break;
		}
	}
	
	private void doUmengEvent() {
		// An event is sent only when umengEvent equals one of these two names; any other value
		// sends nothing.
		if (umengEvent.equals("registerRole")) {
			MobclickAgent.onEvent(this, "registerRole");
		} else if (umengEvent.equals("authenRole")) {
			MobclickAgent.onEvent(this, "authenRole");
		}
	}

	private void initView(){
		//房东介绍
		if(role.equals("01")){
			imgLogo.setImageResource(R.drawable.landlord_introl);
		}
		//初级管家
		else if(role.equals("02")){
			imgLogo.setImageResource(R.drawable.primary_introl);
		}
		//房客介绍
		else if(role.equals("03")){
			imgLogo.setImageResource(R.drawable.renter_introl);
		}
	}

	private void selectedRole() {
		// The action is created on the first confirm and reused for later taps.
		if (selectRoleAction == null) {
            selectRoleAction = new SelectRoleAction(this);
        }
        selectRoleAction.excuteSetRole(role,
                new SelectRoleAction.OnSetRoleActionFinishListener() {
                    @Override
                    public void setRoleActionFinish(Response response) {
                        // Return code "128" is accepted alongside a successful request, so both
                        // open the main screen; a null response or any other code leaves the user
                        // here to try again.
                        if (response != null && (response.isRequestSuccess() || response.getReturnCode().equals("128"))) {
                        	if(role.equals("01")){
        						Intent intent = new Intent(RoleIntrolActivtity.this,LDMainActivity.class);
        						startActivity(intent);
        						// Finishing removes this screen from the back stack, so back from
        						// the main screen does not return to the role intro.
        						finish();
        					}else if(role.equals("02")){
        						Intent intent = new Intent(RoleIntrolActivtity.this,PMMainActivity.class);
        						startActivity(intent);
        						finish();
        					}else if(role.equals("03")){
        						Intent intent = new Intent(RoleIntrolActivtity.this,RTMainActivity.class);
        						startActivity(intent);
        						finish();
        					}
                        }
                    }
                });
	}
}
