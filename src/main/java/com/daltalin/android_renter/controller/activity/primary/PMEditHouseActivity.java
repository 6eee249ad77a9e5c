/*
 * Shows an edit form for a house passed as the "houseInfo" parcelable, prefilled with its name and
 * address and with the cursor at the end of each. Clear icons empty a single field, and the back
 * icon closes the screen. Confirm checks that the name is not empty, then editHouseInfo copies
 * both fields into the entity and lazily creates an EditHouseAction. Without the parcelable the
 * screen finishes at once.
 */
package com.daltalin.android_renter.controller.activity.primary;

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

/**
 * 修改房屋信息
 */
public class PMEditHouseActivity extends BaseParentActivity {

	private EditHouseAction editHouseAction;
	private EditText edtHouseName;
	private EditText edtHouseAddress;
	/**
	 * Holds the house read from the intent; editHouseInfo writes the edited name and address back
	 * into this same object.
	 */
	private HouseInfoEntity houseInfoEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_edit_house);

		setupTitle(R.string.edit_house, -1);
		findView();
		initView();
	}

	/**
	 * Looks up the fields and routes confirm and both clear icons to onClick; it must run before
	 * initView, which fills the fields found here.
	 */
	private void findView() {
		edtHouseName = (EditText) findViewById(R.id.edt_house_name);
		edtHouseAddress = (EditText) findViewById(R.id.edt_house_address);

		Button btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(this);
		ImageView imgClearName = (ImageView) findViewById(R.id.img_clear_name);
		imgClearName.setOnClickListener(this);
		ImageView imgClearAddress = (ImageView) findViewById(R.id.img_clear_address);
		imgClearAddress.setOnClickListener(this);
	}

	private void initView() {
		houseInfoEntity = getIntent().getParcelableExtra("houseInfo");
		if (houseInfoEntity != null) {
			edtHouseName.setText(houseInfoEntity.getHouseName());
			// Moves the cursor past the prefilled text so typing appends rather than inserting at
			// the start.
			edtHouseName.setSelection(edtHouseName.getText().toString()
					.length());
			edtHouseAddress.setText(houseInfoEntity.getHouseAddress());
			edtHouseAddress.setSelection(edtHouseAddress.getText().toString()
					.length());
		} else {
			// With no house there is nothing to edit, so the screen closes instead of showing
			// empty fields.
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_bar_left:
			this.finish();
			break;
		case R.id.btn_confirm:
			if (checkInput()) {
				editHouseInfo();
			}
			break;
		case R.id.img_clear_name:
			edtHouseName.setText("");
			break;
		case R.id.img_clear_address:
			edtHouseAddress.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * Only the name is required, and the address may be empty; the name is not trimmed, so a name
	 * made of spaces passes.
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

	/**
	 * Reached only after checkInput passes, and it copies both values untrimmed.
	 */
	private void editHouseInfo() {
		if (editHouseAction == null) {
			editHouseAction = new EditHouseAction(this);
		}
		houseInfoEntity.setHouseName(edtHouseName.getText().toString());
		houseInfoEntity.setHouseAddress(edtHouseAddress.getText().toString());
	}
}
