/*
 * Lists the tax bills of one property, passed in as the "HouseTaxClassEntity" extra, first from
 * the local database and then again after a server request. initView builds the list and a header
 * showing the formatted house number and address. onResume and the pull-to-refresh callback both
 * call refreshData, whose listener stops the refresh indicator and rereads the database when the
 * response reports success. Tapping a row opens LDHouseTaxBillInfoActivity or shows a toast,
 * depending on the bill status. The property extra must be present, because the database query and
 * the request both read its fields.
 */
package com.daltalin.android_renter.controller.activity.landlord;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.controller.adapter.landlord.HouseTaxBillAdapter;
import com.daltalin.android_renter.customize.RefreshListView;
import com.daltalin.android_renter.model.business.action.GetHouseTaxBillAction;
import com.daltalin.android_renter.model.db.dbm.HouseTaxBillDBManager;
import com.daltalin.android_renter.model.entity.HouseTaxBillEntity;
import com.daltalin.android_renter.model.entity.HouseTaxClassEntity;
import com.daltalin.android_renter.model.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 账单列表界面
 */
public class LDHouseTaxBillActivity extends BaseParentActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        RefreshListView.OnRefreshListener {
    /**
     * 分页显示列表控件
     */
    private RefreshListView lvHouseTaxBill;
    /**
     * 账单列表适配器
     */
    private HouseTaxBillAdapter adapter;
    /**
     * 获取房产账单Action
     */
    private GetHouseTaxBillAction action;
    /**
     * 账单列表对象
     */
    private List<HouseTaxBillEntity> sourceList = new ArrayList<>();
    /**
     * 房产税账单
     */
    private HouseTaxClassEntity houseTaxClassEntity;
    /**
     * 房产税编号
     */
    private TextView tvHouseNo;
    /**
     * 房产税地址
     */
    private TextView tvHouseAddress;

    /**
     * 初始化
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ld_act_house_tax_bill);
        initView();
    }

    /**
     * 界面显示时刷新一下账单列表
     */
    @Override
    protected void onResume() {
        super.onResume();
        // This clears the no-data state and reloads the stored bills from the database, so the
        // list shows them until the server answers.
        adapter.setNoData(false);
        initDataFromDB();
        refreshData();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        setupTitle(R.string.pay_house_tax, -1);

        lvHouseTaxBill = (RefreshListView) findViewById(R.id.lvHouseTaxBill);
        adapter = new HouseTaxBillAdapter(this);
        lvHouseTaxBill.setRefreshListener(this, null);
        lvHouseTaxBill.setAdapter(adapter);
        lvHouseTaxBill.setOnItemClickListener(this);
        View headView = LayoutInflater.from(this).inflate(R.layout.layout_housetax_listhead, null);
        tvHouseNo = (TextView) headView.findViewById(R.id.tvHouseNo);
        tvHouseAddress = (TextView) headView.findViewById(R.id.tvHouseAddress);
        lvHouseTaxBill.addOtherHeadView(headView);
        // The same key is used when this entity is passed on to LDHouseTaxBillInfoActivity in
        // onItemClick.
        houseTaxClassEntity = (HouseTaxClassEntity) getIntent().getParcelableExtra("HouseTaxClassEntity");
        if (houseTaxClassEntity != null) {
            String houseNo = houseTaxClassEntity.getHouseNo();
            String passport = getString(R.string.house_in_sh);
            // Builds the label piece by piece from the house number. For "A12345678901" it is
            // house_in_sh + "A" + word + "(1234)" + label_di + "567890" + label_num. A
            // three-character number gets only the first character and word. Each later piece
            // needs at least 5 or 11 characters.
            if (!TextUtils.isEmpty(houseNo)) {
                if (houseNo.length() > 0)
                    passport += houseNo.substring(0, 1) + getString(R.string.word);

                if (houseNo.length() > 4)
                    passport += "(" + houseNo.substring(1, 5) + ")";
                if (houseNo.length() > 10)
                    passport += getString(R.string.label_di) + houseNo.substring(5, 11) + getString(R.string.label_num);
            }
            tvHouseNo.setText(passport);
            tvHouseAddress.setText(houseTaxClassEntity.getAddress());
        }
        initDataFromDB();
    }

    /**
     * 从数据库获取数据
     */
    private void initDataFromDB() {
        HouseTaxBillDBManager houseTaxBillDBManager = new HouseTaxBillDBManager(this);
        // Replaces sourceList with the list returned for this house number and hands that new list
        // to the adapter, so the adapter shows exactly what the database holds now.
        sourceList = houseTaxBillDBManager.selectByHouseNo(houseTaxClassEntity.getHouseNo());
        adapter.setData(sourceList);
    }

    /**
     * 刷新账单列表数据
     */
    private void refreshData() {
        // Created once on first refresh and reused by every later refresh from onResume or
        // pull-to-refresh.
        if (action == null) {
            action = new GetHouseTaxBillAction(this);
        }
        action.excuteGetHouseTaxBill(houseTaxClassEntity.getHouseNo(), houseTaxClassEntity.getPassportType(), houseTaxClassEntity.getPassportNo()
                , new GetHouseTaxBillAction.OnGetHouseTaxBillListener() {
            @Override
            public void onGetHouseTaxBill(JSONObject jsonObject) {
                // Called before the response is checked, so the pull-to-refresh indicator stops on
                // failure too.
                lvHouseTaxBill.refreshFinished();
                Response response = new Response(jsonObject);
                // Set on every response, successful or not. onResume sets it back to false before
                // the next load.
                adapter.setNoData(true);
                if (response.isRequestSuccess()) {
                    initDataFromDB();
                }
            }
        });
    }

    /**
     * 处理相关点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_bar_left:
                finish();
                break;
        }
    }

    /**
     * 处理列表item点击事件
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is shifted back by one to skip the leading header row.
        HouseTaxBillEntity houseTaxBillEntity = (HouseTaxBillEntity) adapter.getItem(position - 1);
        if (houseTaxBillEntity != null) {
            // Statuses "00", "01" and "08" open the detail screen with both the bill and the
            // property entity. "02", "03" and "07" only show a toast. Any other status does
            // nothing.
            if ("00".equals(houseTaxBillEntity.getBillStatus()) || "01".equals(houseTaxBillEntity.getBillStatus()) ||
                    "08".equals(houseTaxBillEntity.getBillStatus())) {
                Intent intent = new Intent(this, LDHouseTaxBillInfoActivity.class);
                intent.putExtra("HouseTaxBill", houseTaxBillEntity);
                intent.putExtra("HouseTaxClassEntity", houseTaxClassEntity);
                startActivity(intent);
            } else if ("02".equals(houseTaxBillEntity.getBillStatus()) || "03".equals(houseTaxBillEntity.getBillStatus()) ||
                    "07".equals(houseTaxBillEntity.getBillStatus())) {
                AppTools.showToast(this, R.string.remind_do_abnormal);
            }
        }
    }

    /**
     * Triggered by the list's pull gesture. It reruns the same request as onResume.
     */
    @Override
    public void onStartRefresh() {
        refreshData();
    }
}
