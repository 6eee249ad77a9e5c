/*
 * Shows a house's name and address from the "houseInfo" extra for editing, and finishes right away
 * if that extra is missing. Confirm checks that the name is not empty and then copies both fields
 * back into the entity. The clear icons empty their fields.
 */
package com.daltalin.android_renter.controller.activity.renter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.business.action.EditHouseAction;
import com.daltalin.android_renter.model.entity.HouseInfoEntity;

public class RTEditHouseActivity extends BaseParentActivity
{
	/**
	 * Taken from the "houseInfo" extra and changed in place by editHouseInfo.
	 */
	private HouseInfoEntity houseInfoEntity;
	private EditHouseAction editHouseAction;
	private EditText edtHouseName;
	private EditText edtHouseAddress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_edit_house);
		setupTitle(R.string.edit_house, -1);
		
		findView();
		initView();
	}

	private void findView()
	{
		edtHouseName = (EditText) findViewById(R.id.edt_house_name);
		edtHouseAddress = (EditText) findViewById(R.id.edt_house_address);
		Button btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(this);
		findViewById(R.id.img_clear_name).setOnClickListener(this);
		findViewById(R.id.img_clear_address).setOnClickListener(this);
	}
	private void initView()
	{
		Intent intent = getIntent();
		houseInfoEntity = intent.getParcelableExtra("houseInfo");
		// Without the extra the activity finishes at once, and the fields are never filled.
		if (houseInfoEntity != null)
		{
			edtHouseName.setText(houseInfoEntity.getHouseName());
			// setSelection moves the cursor to the end of the prefilled text.
			edtHouseName.setSelection(edtHouseName.getText().toString().length());
			edtHouseAddress.setText(houseInfoEntity.getHouseAddress());
			edtHouseAddress.setSelection(edtHouseAddress.getText().toString().length());
		}
		else
		{
			finish();
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.img_bar_left:
				finish();
				break;
			case R.id.btn_confirm:
				if (checkInput())
				{
					editHouseInfo();
				}
				break;
			case R.id.img_clear_name:
				edtHouseName.setText("");
				break;
			case R.id.img_clear_address:
				edtHouseAddress.setText("");
				break;
		}
	}

	private boolean checkInput()
	{
		boolean inputOk = true;
		// The name is not trimmed, so only a field with no characters at all fails. The address is
		// not checked.
		String houseName = edtHouseName.getText().toString();
		if (TextUtils.isEmpty(houseName))
		{
			inputOk = false;
			edtHouseName.setError(getString(R.string.error_housename_empty));
			edtHouseName.requestFocus();
		}
		return inputOk;
	}

	private void editHouseInfo()
	{
		// Created on the first confirm that passes checkInput.
		if (editHouseAction == null)
		{
			editHouseAction = new EditHouseAction(this);
		}
		houseInfoEntity.setHouseName(edtHouseName.getText().toString());
		houseInfoEntity.setHouseAddress(edtHouseAddress.getText().toString());
	}
}
