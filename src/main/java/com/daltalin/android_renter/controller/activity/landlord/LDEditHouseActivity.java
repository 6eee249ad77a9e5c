/*
 * Edit screen for a house's name and address, taken from the "houseInfo" intent extra; without
 * that extra the screen finishes right away. The clear icons empty their field, and confirm checks
 * that the trimmed name is not empty before editHouseInfo writes the trimmed name and address into
 * the entity.
 */
package com.daltalin.android_renter.controller.activity.landlord;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.business.action.EditHouseAction;
import com.daltalin.android_renter.model.entity.HouseInfoEntity;

public class LDEditHouseActivity extends BaseParentActivity {

	private HouseInfoEntity houseInfoEntity;
	private EditText edtHouseName;
	private EditText edtHouseAddress;
	private EditHouseAction editHouseAction;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_edit_house);
		setupTitle(R.string.edit_house, -1);
		findView();
		initView();
	}
	private void findView() {
		edtHouseName = (EditText)findViewById(R.id.edt_house_name);
		edtHouseAddress = (EditText)findViewById(R.id.edt_house_address);
		Button btnConfirm = (Button)findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(this);
		ImageView imgClearName = (ImageView)findViewById(R.id.img_clear_name);
		imgClearName.setOnClickListener(this);
		ImageView imgClearAddress = (ImageView)findViewById(R.id.img_clear_address);
		imgClearAddress.setOnClickListener(this);
	}
	private void initView() {
		// A missing extra leaves houseInfoEntity null and closes the screen, so the confirm path
		// never runs against a null entity.
		houseInfoEntity = getIntent().getParcelableExtra("houseInfo");
		if (houseInfoEntity != null){
			edtHouseName.setText(houseInfoEntity.getHouseName());
			edtHouseName.setSelection(edtHouseName.getText().toString().length());
			edtHouseAddress.setText(houseInfoEntity.getHouseAddress());
			edtHouseAddress.setSelection(edtHouseAddress.getText().toString().length());
		}else{
			finish();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_bar_left:
			finish();
			break;
		case R.id.btn_confirm:
			if (checkInput()){
				editHouseInfo();
			}
			break;
		case R.id.img_clear_name:
			//->清除房源名称
			edtHouseName.setText("");
			break;
		case R.id.img_clear_address:
			//->清除房源地址
			edtHouseAddress.setText("");
			break;

		default:
			break;
		}
	}
	/**
	 * Only the name is required; an empty address passes.
	 */
	private boolean checkInput() {
		boolean inputOk = true;
		String houseName = edtHouseName.getText().toString().trim();
		if (TextUtils.isEmpty(houseName)){
			inputOk = false;
			edtHouseName.setError(getString(R.string.error_housename_empty));
			edtHouseName.requestFocus();
		}
		return inputOk;
	}
	private void editHouseInfo() {
		// The action is created on first confirm and reused afterwards.
		if (editHouseAction == null){
			editHouseAction = new EditHouseAction(this);
		}
		// Both values are trimmed, matching how checkInput tested the name, so a name of only
		// spaces can never be stored.
		houseInfoEntity.setHouseName(edtHouseName.getText().toString().trim());
		houseInfoEntity.setHouseAddress(edtHouseAddress.getText().toString().trim());
	}
}
