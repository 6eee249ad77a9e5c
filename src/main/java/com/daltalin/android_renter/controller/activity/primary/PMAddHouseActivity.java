/*
 * Screen for adding a house. It binds a name field, an address field and an add button, and on tap
 * checks that the name is not empty before calling addHouse. checkInput marks an empty name field
 * with an error and focuses it; the address is not checked.
 */
package com.daltalin.android_renter.controller.activity.primary;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.business.action.AddHouseAction;

/***
 * 添加房源
 */
public class PMAddHouseActivity extends BaseParentActivity implements
		View.OnClickListener {

	private EditText edtHouseName;
	private EditText edtHouseAddress;
	/**
	 * Created in addHouse on the first add that passes validation, and reused after that.
	 */
	private AddHouseAction addHouseAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_addhouse);
		setupTitle(R.string.add_house, -1);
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
		// The title bar's back image closes the screen; the add button goes on only when
		// checkInput returns true.
		switch (v.getId()) {
		case R.id.img_bar_left:
			finish();
			break;
		case R.id.btn_add:
			if (checkInput()) {
				addHouse();
			}
			break;

		default:
			break;
		}
	}

	private boolean checkInput() {
		boolean inputOk = true;

		String houseName = edtHouseName.getText().toString();
		// TextUtils.isEmpty counts only a zero-length string as empty, so a name made of spaces
		// passes.
		if (TextUtils.isEmpty(houseName)) {
			inputOk = false;
			edtHouseName.setError(getString(R.string.error_housename_empty));
			edtHouseName.requestFocus();
		}

		return inputOk;
	}

	private void addHouse() {
		if (addHouseAction == null) {
			addHouseAction = new AddHouseAction(this);
		}

	}

}
