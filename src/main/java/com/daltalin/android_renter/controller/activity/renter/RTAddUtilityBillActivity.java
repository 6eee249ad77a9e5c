/*
 * Lets the user register a water, electricity or gas bill account. The intent's orgCode sets the
 * title and filters which organizations are offered. Tapping the organization row loads them from
 * the local database, syncing from the server first when the query returns null, and shows a
 * single-choice dialog. Picking one stores selectedOrgEntity and orgSelectedItem and, for bill-no
 * type "3", shows the bill-number field with a length limit taken from the matching search item.
 * Confirm runs checkInput, then AddUtilityBillClassAction, and on success finishes with RESULT_OK
 * after possibly opening a follow-up screen.
 */
package com.daltalin.android_renter.controller.activity.renter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.controller.activity.landlord.LDGetBarcodeActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDUtilityBillListActivity;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.business.action.AddUtilityBillClassAction;
import com.daltalin.android_renter.model.business.action.SyncOrgInfoAction;
import com.daltalin.android_renter.model.db.dbm.OrgDBManager;
import com.daltalin.android_renter.model.db.dbm.SearchItemDBManager;
import com.daltalin.android_renter.model.entity.OrgEntity;
import com.daltalin.android_renter.model.entity.SearchItemEntity;
import com.daltalin.android_renter.model.entity.UtilityBillClassEntity;
import com.daltalin.android_renter.model.shared.MyPreferences;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 新增水电气账单
 */
public class RTAddUtilityBillActivity extends BaseParentActivity {

    /**
     * Bill-no type values compared with OrgEntity.getBillNoType(): type "2" hides the bill-number
     * row and shows the notice text, while type "3" shows the row and makes the number required in
     * checkInput.
     */
    public static final String BILL_NO_TYPE_CODE = "2";   //标准协议
    public static final String BILL_NO_TYPE_NO = "3";   //清洁能源协议
    /**
     * When this is null, addUtilityBillClass sends an empty leave message.
     */
    private EditText edtInviteeContent;
    private TextView tvBillName;


    /**
     * Index into both orgList and orgArray; -1 means nothing chosen yet and is also passed to
     * setSingleChoiceItems so no row starts checked.
     */
    private int orgSelectedItem = -1;
    /**
     * Set when an org of type "3" is chosen; 0 if it has no search item. checkInput requires
     * exactly this many characters when it is set.
     */
    private int itemLength;
    /**
     * orgList and orgArray are parallel: orgArray[i] is the name of orgList.get(i). orgArray stays
     * null whenever the query gave no list.
     */
    private List<OrgEntity> orgList;
    private String[] orgArray;   //供电机构
    private OrgEntity selectedOrgEntity; //选中的机构
    private String orgCode;   //0000供电机构 0001:供水机构 0002:供气机构
    private LinearLayout layoutBillNO;
    private TextView textOrgName;  //供电机构名称
    private TextView textSeriaCodeNotice;  //标准协议提示信息
    private EditText edtBillNo;
    private AddUtilityBillClassAction addUtilityBillClassAction;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_act_add_utility_bill);
        findView();
        initView();
    }

    private void findView() {
        LinearLayout layoutSelectOrg = (LinearLayout) findViewById(R.id.layout_select_org);
        layoutSelectOrg.setOnClickListener(this);
        textOrgName = (TextView) findViewById(R.id.text_org_name);
        textSeriaCodeNotice = (TextView) findViewById(R.id.text_serial_code_notice);
        layoutBillNO = (LinearLayout) findViewById(R.id.layout_bill_no);
        edtBillNo = (EditText) findViewById(R.id.edt_house_code);
        Button buttonConfirm = (Button) findViewById(R.id.btn_confirm);
        buttonConfirm.setOnClickListener(this);
        tvBillName = (TextView) findViewById(R.id.tvBillName);
        // The group section of the shared layout is always hidden on this screen.
        findViewById(R.id.layout_group).setVisibility(View.GONE);
    }

    private void initView() {
        // The caller must pass an orgCode extra. A code other than "0000", "0001" or "0002" leaves
        // the title unset but still filters organizations by that code in queryOrg.
        orgCode = getIntent().getStringExtra("orgCode");

        if (orgCode.equals("0001")) {
            setupTitle(getString(R.string.water_rate),-1);
        } else if (orgCode.equals("0000")) {
            setupTitle(getString(R.string.electricity_rate),-1);
        } else if (orgCode.equals("0002")) {
            setupTitle(getString(R.string.gas_rate),-1);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_bar_left:
                finish();
                break;
            case R.id.btn_confirm:
                if (checkInput()) {
                    // The analytics event is logged only after input validation passes, just
                    // before the request is sent.
                    MobclickAgent.onEvent(RTAddUtilityBillActivity.this, "utilBillCreate");
                    addUtilityBillClass();
                }

                break;
            case R.id.layout_select_org:
                queryOrg();
                break;
            default:
                break;

        }

    }

    /**
     * 查询机构
     */
    private void queryOrg() {

        // The list is queried only on the first tap and then cached; later taps reuse it without
        // touching the database or network.
        if (orgList == null) {
            OrgDBManager orgDBManager = new OrgDBManager(this);
            orgList = orgDBManager.queryOrgList(orgCode);
            if (orgList != null) {
                orgArray = new String[orgList.size()];
                for (int i = 0; i < orgList.size(); i++) {
                    orgArray[i] = orgList.get(i).getOrgName();
                }
                showSelectOrgDialog();
            } else {
                // The progress dialog stays up until the sync callback dismisses it, and then the
                // selection dialog (or the failure toast) is shown.
                showProgressDialog(this, getString(R.string.getting_orginfo), null);
                SyncOrgInfoAction syncOrgInfoAction = new SyncOrgInfoAction(RTAddUtilityBillActivity.this);
                syncOrgInfoAction.syncOrgTask(new SyncOrgInfoAction.OnSyncOrgInfoFinishListener() {
                    @Override
                    public void syncOrgInfoFinish() {
                        OrgDBManager orgDBManager = new OrgDBManager(RTAddUtilityBillActivity.this);
                        orgList = orgDBManager.queryOrgList(orgCode);
                        // If the query still returns null after syncing, orgArray stays null, so
                        // showSelectOrgDialog shows the failure toast; orgList is also still null,
                        // so the next tap tries the sync again.
                        if (orgList != null) {
                            orgArray = new String[orgList.size()];
                            for (int i = 0; i < orgList.size(); i++) {
                                orgArray[i] = orgList.get(i).getOrgName();
                            }
                        }
                        dismissProgressDialog();
                        showSelectOrgDialog();

                    }
                });

            }
        } else {
            showSelectOrgDialog();

        }
    }

    private void showSelectOrgDialog() {
        // A null orgArray means the organization list could not be loaded from the database or the
        // sync.
        if (orgArray == null) {
            Toast.makeText(
                    RTAddUtilityBillActivity.this, R.string.get_orginfo_faild, Toast.LENGTH_LONG)
                    .show();
        } else {
            final AlertDialog.Builder alert = new AlertDialog.Builder(RTAddUtilityBillActivity.this);
            alert.setTitle(R.string.org_select);
            alert.setSingleChoiceItems(orgArray, orgSelectedItem,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // setOrgType reads orgSelectedItem to pick the entity, so the index
                            // must be stored before that call.
                            orgSelectedItem = which;
                            selectedOrgEntity = orgList.get(which);
                            textOrgName.setText(orgArray[orgSelectedItem]);
                            setOrgType();
                            dialog.dismiss();
                            if (selectedOrgEntity != null && selectedOrgEntity.getBillNoType().equals(BILL_NO_TYPE_NO)) {
                                edtBillNo.setFocusable(true);
                                edtBillNo.setFocusableInTouchMode(true);
                                edtBillNo.requestFocus();
                                // After focusing the field, the soft keyboard is requested 500 ms
                                // later from a Timer task, and the timer cancels itself after that
                                // single run.
                                final Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    public void run() {
                                        InputMethodManager inputManager = (InputMethodManager) edtBillNo.getContext().getSystemService(
                                                Context.INPUT_METHOD_SERVICE);
                                        inputManager.showSoftInput(edtBillNo, 0);
                                        timer.cancel();
                                    }
                                }, 500);
                            } else {
                                AppTools.collapseSoftInputMethod(RTAddUtilityBillActivity.this, edtBillNo);
                            }
                            // Clears any error left on the bill-number field by an earlier failed
                            // checkInput.
                            edtBillNo.setError(null);

                        }
                    });
            alert.create().show();
        }
    }

    /**
     * 根据机构类型设置界面内容
     */
    private void setOrgType() {
        OrgEntity orgEntity = orgList.get(orgSelectedItem);
        String billNoType = orgEntity.getBillNoType();
        // A bill-no type other than "2" or "3" leaves the row and notice visibility as they were.
        if (billNoType.equals(BILL_NO_TYPE_NO)) {
            //清洁能源协议
            layoutBillNO.setVisibility(View.VISIBLE);
            textSeriaCodeNotice.setVisibility(View.GONE);
            SearchItemDBManager dbManager = new SearchItemDBManager(RTAddUtilityBillActivity.this);
            SearchItemEntity searchItemEntity = dbManager.querySearchItem(orgEntity.getBillNoType(), orgEntity.getOrgId());
            if (searchItemEntity != null) {
                // The search item's length is both the input limit and the exact length checkInput
                // requires. For example, an item length of "10" caps typing at 10 characters and
                // rejects a 7-character entry.
                itemLength = Integer.parseInt(searchItemEntity.getItemLength());
                edtBillNo.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(itemLength)});
                // An empty item name keeps whatever label tvBillName already shows.
                if (!TextUtils.isEmpty(searchItemEntity.getItemName())) {
                    tvBillName.setText(searchItemEntity.getItemName());
                }
            } else {
                // Without a search item, itemLength is reset to 0 and the length filter is
                // removed, so any length is accepted; the label from the previous selection stays.
                itemLength = 0;
                edtBillNo.setFilters(new InputFilter[0]);
                LogUtil.d("no searchitem");
            }
        }else if (billNoType.equals(BILL_NO_TYPE_CODE)){
            //标准协议
            layoutBillNO.setVisibility(View.GONE);
            textSeriaCodeNotice.setVisibility(View.VISIBLE);

        }


    }

    /**
     * 效验页面输入
     */
    private boolean checkInput() {
        // Only type "3" organizations have their bill number checked; any other type passes once
        // an organization is selected. For example, with itemLength 10, "12345" fails; with
        // itemLength 0, any non-empty text passes.
        boolean checkOK = true;
        String houseCode = edtBillNo.getText().toString();

        if (selectedOrgEntity == null) {
            checkOK = false;
            Toast.makeText(RTAddUtilityBillActivity.this, R.string.please_select_bill_org, Toast.LENGTH_LONG).show();
        } else {
            if(selectedOrgEntity.getBillNoType().equals(BILL_NO_TYPE_NO)){
                if (TextUtils.isEmpty(houseCode) || (itemLength > 0 && houseCode.length() != itemLength)) {
                    checkOK = false;
                    edtBillNo.setError(getString(R.string.bill_no_pattern_error));
                    edtBillNo.requestFocus();
                }

            }


        }

        return checkOK;
    }

    /**
     * The action is created on first confirm and reused on later ones.
     */
    private void addUtilityBillClass() {
        if (addUtilityBillClassAction == null) {
            addUtilityBillClassAction = new AddUtilityBillClassAction(RTAddUtilityBillActivity.this);
        }
        String leaveMsg = "";
        if(edtInviteeContent != null){
            leaveMsg = edtInviteeContent.getText().toString();
        }
        addUtilityBillClassAction.excuteAddUtilityBillClass("", selectedOrgEntity, edtBillNo.getText().toString(), MyPreferences.getInstance().getUserMobile(this), leaveMsg, new AddUtilityBillClassAction.OnAddUtilityActionFinishListener() {
            @Override
            public void onAddUtilityClassActionFinish(UtilityBillClassEntity utilityBillClassEntity) {
                // RESULT_OK is set before any navigation, so the caller sees success whichever
                // branch follows.
                setResult(RESULT_OK);
                // When the returned payer is not the logged-in user, no further screen opens and
                // the activity just finishes.
                if (utilityBillClassEntity.getPayerId().equals(MyPreferences.getInstance().getUserId(RTAddUtilityBillActivity.this))) {
                    // Query type "3" leads to the bill list screen; every other query type leads
                    // to the barcode screen. Both receive the returned entity as the
                    // "utilityBillClass" extra.
                    if (utilityBillClassEntity.getQueryType().equals("3")) {
                        Intent intent = new Intent(RTAddUtilityBillActivity.this, LDUtilityBillListActivity.class);
                        intent.putExtra("utilityBillClass", utilityBillClassEntity);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(RTAddUtilityBillActivity.this, LDGetBarcodeActivity.class);
                        intent.putExtra("utilityBillClass", utilityBillClassEntity);
                        startActivity(intent);
                    }
                }
                finish();

            }
        });
    }


}
