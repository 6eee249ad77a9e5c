/*
 * Binds a utility bill account to a chosen house. The orgCode extra picks the screen title and
 * filters the organisations read from the OrgDBManager cache, which is filled through
 * SyncOrgInfoAction when the query returns null. Choosing an organisation sets how its bill number
 * is entered: type "3" shows a number field whose length comes from a stored search item, and type
 * "2" shows a notice instead. Confirm runs checkInput, logs an analytics event and submits. On
 * success it returns RESULT_OK and, when the payer is the current user, opens a bill list or
 * barcode screen before closing.
 */
package com.daltalin.android_renter.controller.activity.primary;

import android.app.Activity;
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
import com.daltalin.android_renter.controller.activity.HouseListActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDGetBarcodeActivity;
import com.daltalin.android_renter.controller.activity.landlord.LDUtilityBillListActivity;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.business.action.AddUtilityBillClassAction;
import com.daltalin.android_renter.model.business.action.SyncOrgInfoAction;
import com.daltalin.android_renter.model.db.dbm.OrgDBManager;
import com.daltalin.android_renter.model.db.dbm.SearchItemDBManager;
import com.daltalin.android_renter.model.entity.HouseInfoEntity;
import com.daltalin.android_renter.model.entity.OrgEntity;
import com.daltalin.android_renter.model.entity.SearchItemEntity;
import com.daltalin.android_renter.model.entity.UtilityBillClassEntity;
import com.daltalin.android_renter.model.shared.MyPreferences;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PMAddUtilityBillActivity extends BaseParentActivity {

    private LinearLayout layoutBillNO;
    private EditText edtBillNo;
    private TextView textOrgName;
    private TextView textSeriaCodeNotice;
    private TextView tvBillName;
    private TextView textHouseName;
    /**
     * Required bill number length from the search item; 0 means no length rule, and checkInput
     * only compares lengths when it is above 0.
     */
    private int itemLength;
    /**
     * -1 means no organisation is checked, both for the dialog and before any choice.
     */
    private int orgSelectedItem = -1;
    /**
     * Names shown in the organisation dialog, index-aligned with orgList so a dialog index picks
     * the same entry from both.
     */
    private String[] orgArray;
    private AddUtilityBillClassAction addUtilityBillClassAction;
    private HouseInfoEntity houseInfoEntity;
    /**
     * Null until an organisation is picked; checkInput refuses to submit while it is null.
     */
    private OrgEntity selectedOrgEntity;

    private String orgCode;

    private EditText edtInviteeContent;
    /**
     * Result of the DB query; once non-null, later clicks reuse it without querying again.
     */
    private List<OrgEntity> orgList;

    public static final String BILL_NO_TYPE_CODE = "2";//需要序列号
    public static final String BILL_NO_TYPE_NO = "3";//需要编号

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

        textHouseName = (TextView) findViewById(R.id.text_house_name);
        LinearLayout layoutHouseInfo = (LinearLayout) findViewById(R.id.house_group);
        layoutHouseInfo.setOnClickListener(this);
    }

    private void initView() {
        // orgCode has to be in the intent, since equals is called on it directly and it also
        // filters the organisation query; a code other than the three handled ones leaves the
        // title unset.
        orgCode = getIntent().getStringExtra("orgCode");
        if (orgCode.equals("0001")) {
            setupTitle(getString(R.string.water_rate), -1);
        } else if (orgCode.equals("0000")) {
            setupTitle(getString(R.string.electricity_rate), -1);
        } else if (orgCode.equals("0002")) {
            setupTitle(getString(R.string.gas_rate), -1);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_bar_left:
                this.finish();
                break;
            case R.id.layout_select_org:
                queryOrg();
                break;
            case R.id.btn_confirm:
                if (checkInput()) {
                    // The analytics event is sent only for input that passed the check, before the
                    // server call.
                    MobclickAgent.onEvent(this, "utilBillCreate");
                    addUtilityBillClass();
                }
                break;
            case R.id.house_group:
                Intent intentSelectHouse = new Intent(this, HouseListActivity.class);
                // Request code 201 routes the chosen house to onActivityResult.
                intentSelectHouse.putExtra("cityName", getString(R.string.shanghai));
                startActivityForResult(intentSelectHouse, 201);
                break;
            default:
                break;
        }
    }


    /**
     * 获取生活缴费信息列表
     */
    private void queryOrg() {
        // The list is read once; a null result from the DB leads to a sync followed by the same
        // query.
        if (orgList == null) {
            OrgDBManager orgDBManager = new OrgDBManager(this);
            orgList = orgDBManager.queryOrgList(orgCode);
            if (orgList != null) {
                //数据库有缓存数据
                orgArray = new String[orgList.size()];
                for (int i = 0; i < orgList.size(); i++) {
                    orgArray[i] = orgList.get(i).getOrgName();
                }
                showSelectOrgDialog();
            } else {
                //数据库无缓存数据，先请求接口
                showProgressDialog(this, getString(R.string.getting_orginfo), null);

                // The progress dialog stays up until the sync callback, which queries again and
                // then dismisses it.
                SyncOrgInfoAction syncOrgInfoAction = new SyncOrgInfoAction(this);
                syncOrgInfoAction.syncOrgTask(new SyncOrgInfoAction.OnSyncOrgInfoFinishListener() {
                    @Override
                    public void syncOrgInfoFinish() {
                        OrgDBManager orgDBManager = new OrgDBManager(PMAddUtilityBillActivity.this);
                        orgList = orgDBManager.queryOrgList(orgCode);
                        if (orgList != null) {
                            orgArray = new String[orgList.size()];
                            for (int i = 0; i < orgList.size(); i++) {
                                orgArray[i] = orgList.get(i).getOrgName();
                            }
                        }
                        dismissProgressDialog();
                        // If the DB still returns null, orgArray stays null and the dialog method
                        // shows the failure Toast; orgList also stays null, so the next click
                        // syncs again.
                        showSelectOrgDialog();
                    }
                });
            }
        } else {
            showSelectOrgDialog();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 201) {
                if (data != null) {
                    // Only a non-null house updates the label; an empty result keeps the previous
                    // house.
                    houseInfoEntity = data.getParcelableExtra("houseInfo");
                    if (houseInfoEntity != null) {
                        textHouseName.setText(houseInfoEntity.getGroupName(this));
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 选择机构信息的对话框
     * 还需要把其对应的类型也设置好
     */
    private void showSelectOrgDialog() {
        // orgArray is null when neither the cache nor the sync gave a list.
        if (orgArray == null) {
            Toast.makeText(PMAddUtilityBillActivity.this, R.string.get_orginfo_faild, Toast.LENGTH_LONG).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.org_select);
            builder.setSingleChoiceItems(orgArray, orgSelectedItem, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    orgSelectedItem = which;
                    // orgList and orgArray share indexes, so which picks the entry whose name was
                    // shown.
                    selectedOrgEntity = orgList.get(which);
                    textOrgName.setText(orgArray[orgSelectedItem]);
                    // setOrgType runs first, so the number row is shown and its length filter is
                    // set for the newly chosen organisation.
                    setOrgType();
                    dialog.dismiss();

                    if (selectedOrgEntity != null && selectedOrgEntity.getBillNoType().equals(PMAddUtilityBillActivity.BILL_NO_TYPE_NO)) {
                        edtBillNo.setFocusable(true);
                        edtBillNo.setFocusableInTouchMode(true);
                        edtBillNo.requestFocus();

                        // The keyboard is requested 500 ms later from a one-shot Timer that
                        // cancels itself after its single run.
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                InputMethodManager inputManager =
                                        (InputMethodManager) edtBillNo.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.showSoftInput(edtBillNo, 0);
                                timer.cancel();
                            }
                        }, 500);
                    } else {
                        //收起软键盘
                        AppTools.collapseSoftInputMethod(PMAddUtilityBillActivity.this, edtBillNo);
                    }
                    // Clears any error left on the number field from an earlier check.
                    edtBillNo.setError(null);

                }
            });
            builder.create().show();
        }
    }

    /**
     * 通过机构类型来显示不同控件
     */
    private void setOrgType() {
        OrgEntity orgEntity = orgList.get(orgSelectedItem);
        String billNoType = orgEntity.getBillNoType();

        // Types other than "3" and "2" leave both views as they were.
        if (billNoType.equals(BILL_NO_TYPE_NO)) {
            //自己输入用户号
            layoutBillNO.setVisibility(View.VISIBLE);
            textSeriaCodeNotice.setVisibility(View.GONE);

            SearchItemDBManager dbManager = new SearchItemDBManager(this);
            SearchItemEntity searchItemEntity = dbManager.querySearchItem(orgEntity.getBillNoType(), orgEntity.getOrgId());

            // Without a stored search item, itemLength is reset to 0 and the length filter is
            // removed, so any length is accepted.
            if (searchItemEntity != null) {
                // For example, a stored length of 10 stops typing at 10 characters, and checkInput
                // then requires exactly 10.
                itemLength = Integer.parseInt(searchItemEntity.getItemLength());
                edtBillNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(itemLength)});

                if (!TextUtils.isEmpty(searchItemEntity.getItemName())) {
                    tvBillName.setText(searchItemEntity.getItemName());
                }
            } else {
                itemLength = 0;
                edtBillNo.setFilters(new InputFilter[0]);
                LogUtil.d("no searchitem");
            }
        } else if (billNoType.equals(BILL_NO_TYPE_CODE)) {

            //输入缴费编码号
            layoutBillNO.setVisibility(View.GONE);
            textSeriaCodeNotice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 输入检测
     */
    private boolean checkInput() {
        boolean inputOK = true;
        String billNo = edtBillNo.getText().toString();

        // The first failing rule wins: organisation first, then the bill number for type "3", then
        // the house.
        if (selectedOrgEntity == null) {
            inputOK = false;
            Toast.makeText(PMAddUtilityBillActivity.this, R.string.please_select_bill_org, Toast.LENGTH_LONG).show();
        } else if (selectedOrgEntity.getBillNoType().equals(PMAddUtilityBillActivity.BILL_NO_TYPE_NO)
                && (TextUtils.isEmpty(billNo)
                    ||
                    (itemLength > 0 && billNo.length() != itemLength))) {
            // With itemLength 10 a 9-character number fails; with itemLength 0 any non-empty
            // number passes, and type "2" skips the number check.
            inputOK = false;
            edtBillNo.setError(getString(R.string.bill_no_pattern_error));
            edtBillNo.requestFocus();
        } else if (houseInfoEntity == null) {
            inputOK = false;
            Toast.makeText(PMAddUtilityBillActivity.this, R.string.ple_select_house_group, Toast.LENGTH_LONG).show();
        }

        return inputOK;
    }

    private void addUtilityBillClass() {
        if (addUtilityBillClassAction == null) {
            addUtilityBillClassAction = new AddUtilityBillClassAction(this);
        }

        String leaveMsg = "";
        if (edtInviteeContent != null) {
            leaveMsg = edtInviteeContent.getText().toString();
        }

        // The bill number text is sent for every type, including type "2", where its row is
        // hidden.
        addUtilityBillClassAction.excuteAddUtilityBillClass(
                houseInfoEntity.getHouseId(),
                selectedOrgEntity,
                edtBillNo.getText().toString(),
                MyPreferences.getInstance().getUserMobile(this),
                leaveMsg,
                new AddUtilityBillClassAction.OnAddUtilityActionFinishListener() {
                    @Override
                    public void onAddUtilityClassActionFinish(UtilityBillClassEntity entity) {
                        // RESULT_OK is set before any follow-up screen starts, and the activity
                        // finishes in every case.
                        setResult(Activity.RESULT_OK);

                        String payerId = entity.getPayerId();

                        // The follow-up screen opens only when the returned payer id matches the
                        // stored id of the current user.
                        if (payerId.equals(MyPreferences.getInstance().getUserId(PMAddUtilityBillActivity.this))) {
                            //查询账单记录
                            String queryType = entity.getQueryType();
                            // Query type "3" leads to the bill list screen and every other type to
                            // the barcode screen, both given the returned entity.
                            if (queryType.equals("3")) {
                                //手动查询,绑定缴费成功后选择列表页
                                Intent intent = new Intent(PMAddUtilityBillActivity.this, LDUtilityBillListActivity.class);
                                intent.putExtra("utilityBillClass", entity);
                                PMAddUtilityBillActivity.this.startActivity(intent);
                            } else {
                                // 自动查询，生成二维码，查询账单页
                                Intent intent = new Intent(PMAddUtilityBillActivity.this, LDGetBarcodeActivity.class);
                                intent.putExtra("utilityBillClass", entity);
                                PMAddUtilityBillActivity.this.startActivity(intent);
                            }
                        }
                        PMAddUtilityBillActivity.this.finish();
                    }
                }
        );
    }
}
