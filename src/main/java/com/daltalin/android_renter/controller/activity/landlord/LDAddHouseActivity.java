/*
 * Form for adding a house: the add button runs checkInput, which requires only a non-blank name,
 * and on success addHouse, which creates an AddHouseAction once and keeps it in a field for later
 * taps. The address is read into a field but not checked.
 */
package com.daltalin.android_renter.controller.activity.landlord;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.business.action.AddHouseAction;

/**
 * 添加房屋
 */
public class LDAddHouseActivity extends BaseParentActivity implements
		View.OnClickListener {

	// 输入的房屋名称
	private EditText edtHouseName;
	// 输入的房屋地址
	private EditText edtHouseAddress;
	// 添加房屋请求接口
	private AddHouseAction addHouseAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_addhouse);

		setupTitle(R.string.add_house, -1);
		findView();
	}

	/**
	 * 方法名：findView 参数：无 返回值：无 异常： 描述：查找界面上的控件
	 */
	private void findView() {
		this.edtHouseName = (EditText) this.findViewById(R.id.edt_houseName);
		this.edtHouseAddress = (EditText) this
				.findViewById(R.id.edt_houseAddress);

		Button btnAdd = (Button) this.findViewById(R.id.btn_add);
		btnAdd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title bar's left image closes the screen.
		case R.id.img_bar_left:
			this.finish();
			break;
		case R.id.btn_add:
			if (this.checkInput()) {
				this.addHouse();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 方法名：checkInput 参数：无 返回值：true-输入正确；false-输入错误 异常： 描述：检查输入参数是否合法
	 */
	private boolean checkInput() {
		boolean inputOk = true;
		// Trimming first makes a name of only spaces count as empty, so it gets the error and the
		// focus.
		String houseName = this.edtHouseName.getText().toString().trim();
		if (TextUtils.isEmpty(houseName)) {
			inputOk = false;
			this.edtHouseName
					.setError(getString(R.string.error_housename_empty));
			this.edtHouseName.requestFocus();
		}
		return inputOk;
	}

	/**
	 * 方法名：addHouse 参数：无 返回值：无 异常： 描述：创建添加房屋请求接口
	 */
	private void addHouse() {
		// Created on the first valid tap and reused on later ones.
		if (this.addHouseAction == null) {
			this.addHouseAction = new AddHouseAction(this);

		}
	}
}
