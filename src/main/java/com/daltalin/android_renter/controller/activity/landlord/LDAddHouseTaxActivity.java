/*
 * Form that builds a house tax bill class: one dialog picks the district from a string array,
 * another picks a year from a generated list, the user types a number and an ID number, and
 * HouseListActivity returns the house. On the next button, checkInput stops at the first missing
 * or bad value. Once all pass, an analytics event is logged and AddHouseTaxBillClassAction is
 * called with the house id, the city string, the district, year and number joined into one string,
 * a fixed "01" and the ID. Its callback returns the created entity under the HouseTaxClassEntity
 * key with RESULT_OK and closes the screen.
 */
package com.daltalin.android_renter.controller.activity.landlord;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.HouseListActivity;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.business.action.AddHouseTaxBillClassAction;
import com.daltalin.android_renter.model.entity.HouseInfoEntity;
import com.daltalin.android_renter.model.entity.HouseTaxClassEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Date;

/**
 * 房屋税单界面
 */
public class LDAddHouseTaxActivity extends BaseParentActivity implements
		View.OnClickListener {

	private TextView tvHouseInSH, tvWord;
	private TextView etNumber, etIdNo;

	// 选择区，选择年份结果
	private int districtPosition = -1;
	/**
	 * Both indices stay -1 until a dialog row is picked; checkInput blocks on -1, and the dialogs
	 * pass it as the checked item, which preselects no row.
	 */
	private int yearChoose = -1;

	/**
	 * Set only from the HouseListActivity result; while null or empty, submission is refused.
	 */
	private String houseId;
	private TextView textHouseName;

	/**
	 * Loaded from resources on the first district dialog and reused after.
	 */
	private String[] districts;

	private AddHouseTaxBillClassAction addHouseTaxBillClassAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_act_add_house_tax);
		initView();

	}

	private void initView() {
		setupTitle(R.string.house_tax, -1);
		findViewById(R.id.btn_next).setOnClickListener(this);
		findViewById(R.id.llHouseInSH).setOnClickListener(this);
		findViewById(R.id.llWord).setOnClickListener(this);

		tvHouseInSH = (TextView) findViewById(R.id.tvHouseInSH);
		tvWord = (TextView) findViewById(R.id.tvWord);

		etNumber = (EditText) findViewById(R.id.etNumber);
		etIdNo = (EditText) findViewById(R.id.etIdNo);

		findViewById(R.id.house_group).setOnClickListener(this);
		textHouseName = (TextView) findViewById(R.id.text_house_name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_bar_left:
			finish();
			break;
		case R.id.llHouseInSH:
			showDistrictInShangHai();
			break;
		case R.id.llWord:
			showYearChoose();
			break;
		case R.id.house_group:
			Intent intentSelectHouse = new Intent(this, HouseListActivity.class);
			intentSelectHouse.putExtra("cityName", getString(R.string.shanghai));
			// Request code 100 is the one onActivityResult checks before reading the houseInfo
			// extra.
			startActivityForResult(intentSelectHouse, 100);
			break;
		case R.id.btn_next:
			if (checkInput()) {
				MobclickAgent.onEvent(this, "houseTaxCreate");
				addHouseTaxBillClass();
			}
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == 100
				&& data != null) {
			HouseInfoEntity houseInfoEntity = (HouseInfoEntity) data
					.getParcelableExtra("houseInfo");
			// The group name is only shown; the house id is what gets submitted.
			textHouseName.setText(houseInfoEntity.getGroupName(this));

			houseId = houseInfoEntity.getHouseId();
		}
	}

	private void addHouseTaxBillClass() {
		if (addHouseTaxBillClassAction == null) {
			addHouseTaxBillClassAction = new AddHouseTaxBillClassAction(this);
		}

		// The bill string is the district label, year label and typed number joined with no
		// separator, e.g. "D", "Y" and "123" give "DY123".
		addHouseTaxBillClassAction
				.excuteAddHouseTaxBillClass(
						new AddHouseTaxBillClassAction.OnAddHouseTaxBillClassListener() {
							@Override
							public void onAddHouseTaxBillClass(
									HouseTaxClassEntity po) {

								Intent intent = new Intent();
								intent.putExtra("HouseTaxClassEntity", po);

								// The result goes to whichever screen started this one for a
								// result.
								setResult(Activity.RESULT_OK, intent);

								finish();
							}
						}, houseId, getString(R.string.shanghai),
						new StringBuilder(tvHouseInSH.getText().toString())
								.append(tvWord.getText().toString()).append(
										etNumber.getText().toString())
								.toString(), "01", etIdNo.getText().toString());
	}

	/**
	 * 方法名：checkInput 参数：无 返回值：true-输入正确；false-输入错误 异常： 描述：检查输入参数是否合法
	 */
	private boolean checkInput() {
		// Checks run in order and only the first failure is reported: district, year, number, ID
		// presence, ID length of exactly 15 or 18 characters, then house; a 16-character ID fails
		// at the length step. Number and ID are not trimmed, so spaces pass the empty checks.
		boolean ok = false;
		if (districtPosition == -1) {
			AppTools.showToast(this, R.string.hint_full_area);
		} else if (yearChoose == -1) {
			AppTools.showToast(this, R.string.hint_full_area);
		} else if (TextUtils.isEmpty(etNumber.getText().toString())) {
			etNumber.setError(getString(R.string.hint_full_area));
			etNumber.requestFocus();
		} else if (TextUtils.isEmpty(etIdNo.getText().toString())) {
			etIdNo.setError(getString(R.string.warning_id_no));
			etIdNo.requestFocus();
		} else if (!(etIdNo.getText().toString().length() == 15 || etIdNo
				.getText().toString().length() == 18)) {
			etIdNo.setError(getString(R.string.error_id_no));
			etIdNo.requestFocus();
		} else if (TextUtils.isEmpty(houseId)) {
			Toast.makeText(this, R.string.ple_select_house_group,
					Toast.LENGTH_SHORT).show();
		} else {
			ok = true;
		}
		return ok;
	}

	private void showDistrictInShangHai() {
		if (districts == null)
			districts = getResources().getStringArray(R.array.districts);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.house_in_sh);
		builder.setSingleChoiceItems(districts, districtPosition,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						districtPosition = which;
						tvHouseInSH.setText(districts[districtPosition]);
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	private void showYearChoose() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		int year = calendar.get(Calendar.YEAR);
		//如果当前月份早于10月,年份减一
		if (calendar.get(Calendar.MONTH) < 9) {
			year -= 1;
		}
		//年份开始2011
		final String[] years = new String[year - 2011 + 1];
		// If year comes out three above 2011, the array has four entries, from that year down to
		// 2011, newest first.
		for (int i = 0; i < years.length; i++) {
			years[i] = year - i + "";
		}
		builder.setSingleChoiceItems(years, yearChoose,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The index, not the year, is stored, so reopening the dialog preselects
						// that row; the label text is what goes into the bill string.
						yearChoose = which;
						tvWord.setText(years[yearChoose]);
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
}
