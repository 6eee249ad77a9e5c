package com.daltalin.android_renter.controller.activity.accounts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.DBCalculater;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.controller.adapter.MainCateAdapter;
import com.daltalin.android_renter.model.entity.AccountCategoryEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:消费类别选择. Main categories on the left (the first one is "常用", the common
 * sub-categories of every main category), their sub-categories on the right. Extra "type": 0
 * expense, 1 income. Tapping a sub-category finishes with result code 30 and the Parcelable
 * extras "maintype" and "subtype".
 */
public class ConsumeTypeActivity extends BaseParentActivity {

	private DBCalculater dbCalculater;
	private String inoutType;
	private List<AccountCategoryEntity> mainList;
	private List<AccountCategoryEntity> subList = new ArrayList<AccountCategoryEntity>();
	private AccountCategoryEntity mainType;
	private MainCateAdapter mainAdapter;
	private ArrayAdapter<String> subAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_consume_type);
		setupTitle(R.string.consume_type, -1);
		int type = getIntent().getIntExtra("type", 0);
		// The picker's 0/1 are the reverse of the in/out codes: 0 is expense "02", 1 income "01".
		inoutType = type == 0 ? "02" : "01";
		dbCalculater = new DBCalculater(this);
		mainList = dbCalculater.getAllMainCategory(inoutType);

		ListView lvMain = (ListView) findViewById(R.id.lv_main_cate);
		mainAdapter = new MainCateAdapter(this, mainList, type);
		lvMain.setAdapter(mainAdapter);
		lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectMainType(position);
			}
		});

		ListView lvSub = (ListView) findViewById(R.id.lv_sub_cate);
		subAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				new ArrayList<String>());
		lvSub.setAdapter(subAdapter);
		lvSub.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectSubType(subList.get(position));
			}
		});

		selectMainType(0);
	}

	private void selectMainType(int position) {
		mainAdapter.setSelectedPosition(position);
		mainAdapter.notifyDataSetChanged();
		mainType = mainList.get(position);
		if (mainType.getCatalogId() == 0) {
			// 常用: the names carry their main category as a "main-" prefix.
			subList = dbCalculater.getCommonCategory(inoutType);
		} else {
			subList = dbCalculater.getSubCategoryByParentID(mainType.getCatalogId(), false,
					inoutType);
		}
		subAdapter.clear();
		for (AccountCategoryEntity entity : subList) {
			subAdapter.add(entity.getCatalogName());
		}
	}

	private void selectSubType(AccountCategoryEntity subType) {
		AccountCategoryEntity main = mainType;
		if (mainType.getCatalogId() == 0) {
			// A common sub-category returns its real main category and its plain name.
			main = dbCalculater.getParentEntity(subType.getParentId());
			subType.removeNamePrefix();
		}
		Intent data = new Intent();
		data.putExtra("maintype", main);
		data.putExtra("subtype", subType);
		// The callers accept this result only with result code 30, their request code.
		setResult(30, data);
		finish();
	}
}
