/*
 * Lists the banks whose cards are supported, with debit and credit notes for each bank. The rows
 * come from three string-array resources that are matched by index into maps and handed to
 * CardSupportAdapter.
 */
package com.daltalin.android_renter.controller.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.controller.adapter.landlord.CardSupportAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 显示支持的银行卡类型
 */

public class CardSupportActivity extends BaseParentActivity {

	private ListView lvCardSupport;
	private List<HashMap<String,String>> sourceList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_card_support);
		initView();
	}
	

	private void initView(){
		setupTitle(R.string.support_card, -1);
		lvCardSupport = (ListView) findViewById(R.id.lvCardSupport);
		sourceList = new ArrayList<HashMap<String,String>>();
		String[] sbns = getResources().getStringArray(R.array.support_bank_name);
		String[] sd = getResources().getStringArray(R.array.support_debit);
		String[] sc = getResources().getStringArray(R.array.support_credit);
		// The three arrays are paired by position, so the debit and credit arrays need at least as
		// many entries as the bank-name array; a shorter one throws
		// ArrayIndexOutOfBoundsException.
		for(int i = 0;i<sbns.length;i++){
			HashMap<String,String> map = new HashMap<String,String>();
			// Each map holds one list row, and its three keys are the names under which
			// CardSupportAdapter receives the values.
			map.put("bankName", sbns[i]);
			map.put("tvDebit", sd[i]);
			map.put("tvCredit", sc[i]);
			sourceList.add(map);
		}
		lvCardSupport.setAdapter(new CardSupportAdapter(this, sourceList));
	}
		
}
