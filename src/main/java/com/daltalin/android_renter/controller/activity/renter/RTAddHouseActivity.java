/*
 * Shows a form for a house name and address and wires the add button to this activity's click
 * handler. A click on btn_add checks that the name is filled in, then calls addHouse, which
 * creates the AddHouseAction once and keeps it in a field. A click on a view with id img_bar_left
 * closes the screen.
 */
package com.daltalin.android_renter.controller.activity.renter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.business.action.AddHouseAction;

public class RTAddHouseActivity extends BaseParentActivity implements View.OnClickListener {

	private EditText edtHouseName;
	private EditText edtHouseAddress;

	private AddHouseAction addHouseAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ld_act_addhouse);
		this.setupTitle(R.string.add_house, -1);
		findView();
	}

	private void findView() {
		edtHouseName = (EditText) findViewById(R.id.edt_houseName);
		edtHouseAddress = (EditText) findViewById(R.id.edt_houseAddress);
		Button btnAdd = (Button) findViewById(R.id.btn_add);
		btnAdd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_bar_left:
			this.finish();
			break;
		case R.id.btn_add:
			if (checkInput()) {
				addHouse();
			}
			break;
		}
	}

	/**
	 * Only the name is checked. On empty text it puts the error on that field, moves focus there
	 * and returns false.
	 */
	private boolean checkInput() {
		boolean inputOk = true;
		String houseName = edtHouseName.getText().toString();
		if (TextUtils.isEmpty(houseName)) {
			inputOk = false;
			edtHouseName.setError(getString(R.string.error_housename_empty));
			edtHouseName.requestFocus();
		}

		return inputOk;
	}

	private void addHouse() {
		if (addHouseAction == null)
			addHouseAction = new AddHouseAction(this);
	}
}
