/*
 * Lets the user pick one of seven currency kinds and returns the choice to the caller. onCreate
 * loads every MoneyTypeEntity from AccountingMoneyTypeDBManager into a map keyed by id, and each
 * button stands for a fixed id from 1 to 7. A click sends the matching entity back under the
 * "moneytype" extra with result code 20, the pair KeepingAccountsActivity checks for its request
 * 20.
 */
package com.daltalin.android_renter.controller.activity.accounts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.db.dbm.AccountingMoneyTypeDBManager;
import com.daltalin.android_renter.model.entity.MoneyTypeEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:币种类型选择
 * 
 */
public class MoneyTypeActivity extends BaseParentActivity implements View.OnClickListener {

	private Map<Integer, MoneyTypeEntity> map;
	private MoneyTypeEntity entity;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accounting_moneytype);
        setupTitle(R.string.moneytype, -1);
        List<MoneyTypeEntity> list = new AccountingMoneyTypeDBManager(this).selectAll();
        // Keyed by getMoneyTypeId. A later row with the same id replaces the earlier one.
        map = new HashMap<Integer, MoneyTypeEntity>();
        for(int i = 0; i < list.size(); i++){
        	map.put(list.get(i).getMoneyTypeId(),list.get(i));
        }
        initView();
	}
	
	private void initView(){
		findViewById(R.id.moneytype_cash).setOnClickListener(this);
		findViewById(R.id.moneytype_creditcard).setOnClickListener(this);
		findViewById(R.id.moneytype_savings).setOnClickListener(this);
		findViewById(R.id.moneytype_prepaid).setOnClickListener(this);
		findViewById(R.id.moneytype_internet).setOnClickListener(this);
		findViewById(R.id.moneytype_investment).setOnClickListener(this);
		findViewById(R.id.moneytype_virtual).setOnClickListener(this);
	}

	@Override
    public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.moneytype_cash:
			entity = map.get(1);
			break;
		case R.id.moneytype_creditcard:
			entity = map.get(2);
			break;
		case R.id.moneytype_savings:
			entity = map.get(3);
			break;
		case R.id.moneytype_prepaid:
			entity = map.get(4);
			break;
		case R.id.moneytype_internet:
			entity = map.get(5);
			break;
		case R.id.moneytype_investment:
			entity = map.get(6);
			break;
		case R.id.moneytype_virtual:
			entity = map.get(7);
			break;
		}
		// Every handled click ends the screen at once with a result, so there is no separate
		// confirm step.
		Intent data = new Intent();
		data.putExtra("moneytype", entity);
		setResult(20, data);
		finish();
	}
	

}
