/*
 * Collects a bill barcode for a utility bill class passed in as "utilityBillClass". initView shows
 * the catalog icon and organisation name, and caps the barcode length using the
 * SearchItemDBManager entry for the class's query type and organisation id. The barcode is typed
 * or scanned through QRCodeCaptureActivity under request code 100. Search validates it, stores it
 * as the class's bill number and opens LDUtilityBillListActivity. excuteGetUtilityBill and
 * createBillAndOrder chain a bill lookup, bill creation and a move to
 * LDSelectUtilityPayCardActivity.
 */
package com.daltalin.android_renter.controller.activity.landlord;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.ClientApp;
import com.daltalin.android_renter.controller.activity.QRCodeCaptureActivity;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.customize.MyAlertDialog;
import com.daltalin.android_renter.model.business.action.CreateBillAction;
import com.daltalin.android_renter.model.business.action.GetUtilityBillAction;
import com.daltalin.android_renter.model.db.dbm.SearchItemDBManager;
import com.daltalin.android_renter.model.entity.BillOrderEntity;
import com.daltalin.android_renter.model.entity.IntUtilityBillEntity;
import com.daltalin.android_renter.model.entity.SearchItemEntity;
import com.daltalin.android_renter.model.entity.UtilityBillClassEntity;
import com.daltalin.android_renter.model.net.Response;

import java.util.List;

/**
 * 获取条码页面
 */
public class LDGetBarcodeActivity extends BaseParentActivity {
	
	private ImageView imgCatalog;
	private TextView textOrgName;
	private EditText edtBarcode;
	
	/**
	 * Read in initView. It carries the entered barcode, as its bill number, into the next screen.
	 */
	private UtilityBillClassEntity utilityBillClassEntity;
	private GetUtilityBillAction getUtilityBillAction;
	private CreateBillAction createBillAction;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((ClientApp)getApplication()).putPayActivity("LDGetBarcodeActivity", this);
		setContentView(R.layout.ld_act_get_barcode);
		
		setupTitle(R.string.barcode, -1);
		
		findView();
		
		initView();
		
	}
	
	private void findView() {
		imgCatalog = (ImageView) findViewById(R.id.img_catalog);
		textOrgName = (TextView) findViewById(R.id.text_org_name);
		edtBarcode = (EditText) findViewById(R.id.edt_barcode);
		ImageView btnBarcode = (ImageView) findViewById(R.id.btn_barcode);
		btnBarcode.setOnClickListener(this);
		
		Button btnSearch = (Button) findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(this);
	}
	
	private void initView() {
		utilityBillClassEntity = getIntent().getParcelableExtra("utilityBillClass");
		
		if(utilityBillClassEntity != null) {
			String catalog = utilityBillClassEntity.getCatalog();
			// Catalog "0001" selects the water icon, "0000" electricity and "0002" gas; any other
			// code leaves the image from the layout. The catalog must be non-null, since equals is
			// called on it.
			if(catalog.equals("0001")) {
				imgCatalog.setImageResource(R.drawable.icon_water_small);
			} else if(catalog.equals("0000")) {
				imgCatalog.setImageResource(R.drawable.icon_ele_small);
			} else if(catalog.equals("0002")) {
				imgCatalog.setImageResource(R.drawable.icon_gas_small);
			}
			
			textOrgName.setText(utilityBillClassEntity.getOrgName());
			
			// The search-item table is looked up by query type and organisation id. With no
			// matching row, the field gets no added limit.
			SearchItemDBManager dbManager = new SearchItemDBManager(this);
			SearchItemEntity entity = dbManager.querySearchItem(utilityBillClassEntity.getQueryType(), utilityBillClassEntity.getOrgId());
			if(entity != null) {
				String length = entity.getItemLength();
				
				if(!TextUtils.isEmpty(length)) {
					// The stored length must be integer text. For "20", the filter rejects a 21st
					// character. setFilters replaces the whole filter array, so it overrides any
					// length limit set on the field before.
					int itemLength = Integer.parseInt(length);
					
					edtBarcode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(itemLength)});
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.img_bar_left:
				finish();
				break;
			case R.id.btn_barcode:
				
				Intent intent = new Intent(this, QRCodeCaptureActivity.class);
				// The scan result comes back in the "result" extra under request code 100.
				startActivityForResult(intent, 100);
				
				break;
			case R.id.btn_search:
				
				if(checkInput()) {
					// The bill number is set on the same entity that is passed on, so the list
					// screen receives the barcode inside it.
					utilityBillClassEntity.setBillNo(edtBarcode.getText().toString());
					Intent intentList = new Intent(this, LDUtilityBillListActivity.class);
					intentList.putExtra("utilityBillClass", utilityBillClassEntity);
					startActivity(intentList);
				}
				
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if(resultCode == RESULT_OK) {
			if(requestCode == 100) {
				// Clearing the error removes a message left by checkInput from an earlier empty
				// search.
				edtBarcode.setText(data.getStringExtra("result"));
				edtBarcode.setError(null);
			}
		} else if (resultCode == 500){
			// Result code 500 brings up the permission reminder whatever the request code.
			showPermissionDialog();
		}
		
		
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 权限不足，提醒对话框
	 */
	private void showPermissionDialog() {
		
		MyAlertDialog dia = new MyAlertDialog(this);
		dia.setTitle(R.string.remind);
		dia.setMessage(R.string.permission_remind);
		dia.setPositive(getString(R.string.confirm_nospace), new MyAlertDialog.OnClick() {
			
			@Override
			public void onClick(MyAlertDialog myAlertDialog) {
				myAlertDialog.closeDialog();
			}
		});
		dia.show(new TextView(this));
	}
	
	private void excuteGetUtilityBill() {
		if(getUtilityBillAction == null) {
			getUtilityBillAction = new GetUtilityBillAction(this);
		}
		
		// The field text is written into the class before the lookup, so the action sends it with
		// the request.
		utilityBillClassEntity.setBillNo(edtBarcode.getText().toString());
		
		getUtilityBillAction.excuteGetUtilityBillAction(utilityBillClassEntity, "", new GetUtilityBillAction.OnGetUtilityBillActionFinishListener() {
			
			@Override
			public void onGetUtilityBillActionFinish(Response response) {
				// A null or unsuccessful response ends the chain with no further step. A
				// successful one is parsed from its "intUtilityBillList" array, and only the first
				// bill is used.
				if(response != null && response.isRequestSuccess()) {
					
					List<IntUtilityBillEntity> list = response.parsFromJson(
							"intUtilityBillList", new IntUtilityBillEntity());
					if(list != null && list.size() > 0) {
						createBillAndOrder(list.get(0));
					}
				}
			}
		}, true);
		
	}
	
	private void createBillAndOrder(final IntUtilityBillEntity intUtilityBillEntity) {
		
		if(createBillAction == null) {
			createBillAction = new CreateBillAction(this);
		}
		
		// The bill is created from the class id plus the fetched bill's barcode, amount and month.
		// The constant "01" and the empty argument are passed as given.
		createBillAction.excuteCreateBill("01", 
				utilityBillClassEntity.getClassId(), "", 
				intUtilityBillEntity.getBillBarCode(), intUtilityBillEntity.getBillAmt(), 
				intUtilityBillEntity.getBillMonth(), new CreateBillAction.OnCreateBillActionFinishListener() {
			
			@Override
			public void onCreateBillActionFinish(BillOrderEntity entity) {
				// The pay-card screen receives the class, the fetched bill and the created order
				// together.
				Intent intent = new Intent(LDGetBarcodeActivity.this, LDSelectUtilityPayCardActivity.class);
				intent.putExtra("utilityBillClassEntity", utilityBillClassEntity);
				intent.putExtra("intUtilityBillEntity", intUtilityBillEntity);
				intent.putExtra("billOrderEntity", entity);
				startActivity(intent);
			}
		});
		
	}
	
	/**
	 * 验证输入
	 */
	private boolean checkInput() {
		// An empty field fails, shows an error on the field and takes focus. Any non-empty text
		// passes, with its length already capped by the filter.
		boolean inputOk = true;
		
		if(TextUtils.isEmpty(edtBarcode.getText().toString())) {
			inputOk = false;
			edtBarcode.setError(getString(R.string.error_barcode_empty));
			edtBarcode.requestFocus();
		}
		
		return inputOk;
	}
}
