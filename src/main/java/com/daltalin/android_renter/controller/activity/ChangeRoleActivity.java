/*
 * Lets the user switch among three roles, stored as codes "01", "02" and "03" and shown as the LD,
 * PM and RT rows. When the screen opens, the row for the stored role is marked as current and its
 * arrow is hidden. Tapping another row opens a confirmation dialog. On confirmation,
 * SelectRoleAction sends the new role to the server. Only when the request succeeds are the local
 * bill and house tables emptied, every tracked activity finished and LDMainFragmentTabActivity
 * started.
 */
package com.daltalin.android_renter.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.controller.fragment.LDMainFragmentTabActivity;
import com.daltalin.android_renter.customize.MyAlertDialog;
import com.daltalin.android_renter.model.business.action.SelectRoleAction;
import com.daltalin.android_renter.model.db.dbm.BillGroupDBManager;
import com.daltalin.android_renter.model.db.dbm.BillHistoryDBManager;
import com.daltalin.android_renter.model.db.dbm.CustomeBillClassDBManager;
import com.daltalin.android_renter.model.db.dbm.HouseDBManager;
import com.daltalin.android_renter.model.db.dbm.HouseTaxBillClassDBManager;
import com.daltalin.android_renter.model.db.dbm.HouseTaxBillDBManager;
import com.daltalin.android_renter.model.db.dbm.UtilityBillClassDBManager;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;

public class ChangeRoleActivity extends BaseParentActivity implements View.OnClickListener {

  private TextView textLDSelect;

  private TextView textPMSelect;

  private TextView textRTSelect;

  private ImageView imgLDArrow;

  private ImageView imgPMArrow;

  private ImageView imgRTArrow;

  private SelectRoleAction selectRoleAction;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_changerole);
    setupTitle(R.string.setting_changerole, -1);
    findView();
    initView();
  }

  /**
   * Only the three row layouts get this activity as their click listener; the text and arrow views
   * are kept so that initView can restyle the current role's row.
   */
  private void findView() {
    LinearLayout layoutLDSelector = (LinearLayout) findViewById(R.id.layout_ld_selector);
    layoutLDSelector.setOnClickListener(this);
    textLDSelect = (TextView) findViewById(R.id.text_ld_select);
    imgLDArrow = (ImageView) findViewById(R.id.img_ld_arrow);
    LinearLayout layoutPMSelector = (LinearLayout) findViewById(R.id.layout_pm_selector);
    layoutPMSelector.setOnClickListener(this);
    textPMSelect = (TextView) findViewById(R.id.text_pm_select);
    imgPMArrow = (ImageView) findViewById(R.id.img_pm_arrow);
    LinearLayout layoutRTSelector = (LinearLayout) findViewById(R.id.layout_rt_selector);
    layoutRTSelector.setOnClickListener(this);
    textRTSelect = (TextView) findViewById(R.id.text_rt_select);
    imgRTArrow = (ImageView) findViewById(R.id.img_rt_arrow);
  }

  /**
   * The role codes match the ones onClick passes to changeRole. A stored role outside "01" to "03"
   * leaves all three rows unmarked and every arrow visible.
   */
  private void initView() {
    String role = MyPreferences.getInstance().getUserRole(this);
    if (role.equals("01")) {
      textLDSelect.setText(R.string.role_current);
      textLDSelect.setTextColor(getResources().getColor(R.color.card_support));
      imgLDArrow.setVisibility(View.GONE);
    } else if (role.equals("02")) {
      textPMSelect.setText(R.string.role_current);
      textPMSelect.setTextColor(getResources().getColor(R.color.card_support));
      imgPMArrow.setVisibility(View.GONE);
    } else if (role.equals("03")) {
      textRTSelect.setText(R.string.role_current);
      textRTSelect.setTextColor(getResources().getColor(R.color.card_support));
      imgRTArrow.setVisibility(View.GONE);
    }
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.layout_ld_selector:
        changeRole("01", v);
        break;
      case R.id.layout_pm_selector:
        changeRole("02", v);
        break;
      case R.id.layout_rt_selector:
        changeRole("03", v);
        break;
    }
  }

  /**
   * Tapping the row of the role already in use does nothing, so no dialog or server call happens
   * for a no-op switch.
   */
  private void changeRole(String selectRole, View v) {
    String currentRole = MyPreferences.getInstance().getUserRole(this);
    if (!currentRole.equals(selectRole)) {
      showChangeDialog(v, selectRole);
    }
  }

  /**
   * The notice text depends on the role being left, read again from preferences, not on
   * selectRole. Any role other than "03" or "01" gets the PM notice.
   */
  private void showChangeDialog(View v, final String selectRole) {
    MyAlertDialog myAlertDialog = new MyAlertDialog(this);
    myAlertDialog.setTitle(R.string.remind);
    if (MyPreferences.getInstance().getUserRole(this).equals("03")) {
      myAlertDialog.setMessage(R.string.change_role_notice_rt);
    }
    else if (MyPreferences.getInstance().getUserRole(this).equals("01")) {
      myAlertDialog.setMessage(R.string.change_role_notice_ld);
    }
    else {
      myAlertDialog.setMessage(R.string.change_role_notice_pm);
    }
    // The request starts before the dialog closes. Its result arrives later through the listener
    // in selectedRole.
    myAlertDialog.setPositive(R.string.positive, new MyAlertDialog.OnClick() {
      @Override
      public void onClick(MyAlertDialog myAlertDialog) {
        selectedRole(selectRole);
        myAlertDialog.closeDialog();
      }
    });
    myAlertDialog.setNegative(R.string.negative, new MyAlertDialog.OnClick() {
      @Override
      public void onClick(MyAlertDialog myAlertDialog) {
        myAlertDialog.closeDialog();
      }
    });
    myAlertDialog.show(v);
  }

  /**
   * The action object is created on first use and reused for later confirmations in the same
   * activity.
   */
  private void selectedRole(String role) {
    if (selectRoleAction == null) {
      selectRoleAction = new SelectRoleAction(this);
    }
    selectRoleAction.excuteSetRole(role, new SelectRoleAction.OnSetRoleActionFinishListener() {
      @Override
      public void setRoleActionFinish(Response response) {
        // A null response or a failed request leaves the local tables and the current screen as
        // they are. The dialog is already closed at that point.
        if (response != null) {
          if (response.isRequestSuccess()) {

            // All seven managers clear their tables before navigation, so the main page opens with
            // these local tables empty.
            new BillGroupDBManager(ChangeRoleActivity.this).deleteAll();
            new BillHistoryDBManager(ChangeRoleActivity.this).deleteAll();
            new CustomeBillClassDBManager(ChangeRoleActivity.this).deleteAll();
            new HouseDBManager(ChangeRoleActivity.this).deleteAll();
            new HouseTaxBillClassDBManager(ChangeRoleActivity.this).deleteAll();
            new HouseTaxBillDBManager(ChangeRoleActivity.this).deleteAll();
            new UtilityBillClassDBManager(ChangeRoleActivity.this).deleteAll();

            gotoMainPage(false);
          }
        }
      }
    });
  }

  /**
   * The withParameter flag is not read here.
   */
  private void gotoMainPage(boolean withParameter) {
    MyPreferences.getInstance().getUserRole(this);
    Intent intent = new Intent(this, LDMainFragmentTabActivity.class);

    // The stack is cleared before the new activity is started, so the new main page is not among
    // the activities being finished.
    ClientApp.clearAllActivity();
    startActivity(intent);
  }

}
