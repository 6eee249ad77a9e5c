/*
 * Shows a fixed refund success screen with a title and loads no data. The title-bar left button,
 * the back button and the hardware back key each call ClientApp.clearActivity() and finish the
 * activity.
 */
package com.daltalin.android_renter.controller.activity.landlord;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.ClientApp;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;

public class LDHousetaxRefundSuccessActivity extends BaseParentActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ld_act_housetax_refund_success);
    setupTitle(R.string.refund_infomation, -1);
    Button btnBack = (Button) findViewById(R.id.btn_back);
    btnBack.setOnClickListener(this);
  }
  
  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
    // The first case falls through, so both ids run the same cleanup.
    case R.id.img_bar_left: // 头部栏目左边按钮
    case R.id.btn_back:
      ((ClientApp) this.getApplication()).clearActivity();
      finish();
      break;
    }
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // A handled back key returns false. Every other key goes to the default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      ((ClientApp) this.getApplication()).clearActivity();
      finish();
    } else {
      return super.onKeyDown(keyCode, event);
    }
    return false;
  }

}
