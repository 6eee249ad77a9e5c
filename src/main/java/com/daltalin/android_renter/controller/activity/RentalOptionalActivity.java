/*
 * Optional-details form for publishing or editing a rental listing: room, hall and toilet counts,
 * orientation, decoration, floors and elevator. It runs in one of two modes. When the intent
 * carries a RentalEntity, the fields are filled from its codes, and on confirm the same entity is
 * updated and returned. Otherwise the fields come from an "optional" Bundle, and a Bundle under
 * "data" is returned with matching keys, so the caller can hand it back on the next open.
 * Orientation and decoration are chosen in dialogs that set the visible label and store a code in
 * selectedToward or selectedDecoration. Confirm returns RESULT_OK only after checkInput passes,
 * while cancel finishes without setting a result.
 */
package com.daltalin.android_renter.controller.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.entity.RentalEntity;

/**
 * Description:房源编辑和发布选填信息页面
 */
public class RentalOptionalActivity extends BaseParentActivity {

    private LinearLayout layoutHouseType; // 房屋户型
    private EditText edtHouseRoom; // 室
    private EditText edtHouseHall; // 厅
    private EditText edtHouseToilet; // 卫
    private TextView textToward; // 朝向
    private LinearLayout layoutToward; // 选择朝向
    private TextView textDecoration; // 装修程度
    private LinearLayout layoutDecoration; // 选择装修程度
    private EditText edtCurrentFloor; // 当前楼层
    private EditText edtTotalFloor; // 总楼层
    private RadioButton radioYes;
    private RadioButton radioNo;
    private Button btnCancel; // 取消
    private Button btnPositive; // 确定

    /**
     * From the "rentalType" extra: 0 shows the room, hall and toilet fields, and any other value
     * hides them and skips filling them.
     */
    private int isSingleRent;
    private String[] towardArray;
    private String[] houseDecoration;
    private ImageView imgHouseType;
    private RentalEntity rentalEntity;
    /**
     * These codes start empty, meaning nothing was picked. In entity mode an empty code keeps the
     * entity's existing value.
     */
    private String selectedToward = "";
    private String selectedDecoration = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_rental_optional);
        setupTitle(R.string.optional_info, -1);
        // The display arrays are loaded before any dialog can open. defaultDataFillWidget runs
        // after initView, so entity values overwrite any bundle values.
        towardArray = getResources().getStringArray(R.array.house_toward);
        houseDecoration=getResources().getStringArray(R.array.house_decoration);
        findView();
        initView();
        defaultDataFillWidget();
    }

    private void findView() {
        layoutHouseType = (LinearLayout) findViewById(R.id.layout_house_type);
        imgHouseType=(ImageView) findViewById(R.id.img_devider_house_type);
        edtHouseRoom = (EditText) findViewById(R.id.edt_house_room);
        edtHouseHall = (EditText) findViewById(R.id.edt_house_hall);
        edtHouseToilet = (EditText) findViewById(R.id.edt_house_toilet);
        layoutToward = (LinearLayout) findViewById(R.id.layout_toward);
        // Passing this compiles because BaseParentActivity implements View.OnClickListener;
        // onClick below dispatches by view id.
        layoutToward.setOnClickListener(this);
        textToward = (TextView) findViewById(R.id.text_toward);
        layoutDecoration = (LinearLayout) findViewById(R.id.layout_decoration);
        layoutDecoration.setOnClickListener(this);
        textDecoration = (TextView) findViewById(R.id.text_decorate);
        edtCurrentFloor = (EditText) findViewById(R.id.edt_current_floor);
        edtTotalFloor = (EditText) findViewById(R.id.edt_total_floor);
        radioYes = (RadioButton) findViewById(R.id.radio_yes);
        radioNo = (RadioButton) findViewById(R.id.radio_no);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        btnPositive = (Button) findViewById(R.id.btn_positive);
        btnPositive.setOnClickListener(this);
    }

    private void initView() {
        isSingleRent = getIntent().getIntExtra("rentalType", 0);
        if (isSingleRent == 0) { // 非整租隐藏户型视图
            layoutHouseType.setVisibility(View.VISIBLE);
            imgHouseType.setVisibility(View.VISIBLE);
        } else {
            layoutHouseType.setVisibility(View.GONE);
            imgHouseType.setVisibility(View.GONE);
        }

        // Restores a form returned earlier in bundle mode. These keys match the ones written on
        // confirm.
        Bundle optional = getIntent().getBundleExtra("optional");
        if (optional != null) {
           if (isSingleRent == 0) {
	   			 edtHouseRoom.setText(optional.getString("houseRoom"));
                edtHouseHall.setText(optional.getString("houseHall"));
                edtHouseToilet.setText(optional.getString("houseToilet"));
           }
	        
	        textToward.setText(optional.getString("toward"));
	        textDecoration.setText(optional.getString("decoration"));
	        edtCurrentFloor.setText(optional.getString("currentFloor"));
	        edtTotalFloor.setText(optional.getString("totalFloor"));

            textToward.setText(optional.getString("towardString"));
            textDecoration.setText(optional.getString("decorationString"));

            // Restoring the codes keeps the earlier picks when the user confirms without reopening
            // the dialogs. Bundle.getString returns null for a missing key.
            selectedToward=optional.getString("selectedToward");
            selectedDecoration=optional.getString("selectedDecoration");

	        // getBoolean defaults to false, so a bundle without this key checks "no".
	        if (optional.getBoolean("isElevator")) {
                radioYes.setChecked(true);
	        } else {
                radioNo.setChecked(true);
	        }
        }
    }

    private void defaultDataFillWidget() {
        // In edit mode the entity is parcelled into the intent. The values here override anything
        // restored from a bundle.
        rentalEntity = getIntent().getParcelableExtra("RentalEntity");
        if (rentalEntity != null) {
        	
        	if (isSingleRent == 0) {
	        	edtHouseRoom.setText(rentalEntity.getRoomNum());
	        	edtHouseHall.setText(rentalEntity.getHallNum());
	        	edtHouseToilet.setText(rentalEntity.getToiletNum());
        	}
        	
			// Orientation codes "01" to "10" map to ten direction labels; "03", for example, maps
			// to orientation_s. Any other non-empty code leaves the label empty.
			if (!TextUtils.isEmpty(rentalEntity.getOrientation())) {
				String orientation = "";
				if (TextUtils.equals("01", rentalEntity.getOrientation())) {
					orientation = getString(R.string.orientation_e);
				} else if (TextUtils.equals("02", rentalEntity
						.getOrientation())) {
					orientation = getString(R.string.orientation_se);
				} else if (TextUtils.equals("03", rentalEntity
						.getOrientation())) {
					orientation = getString(R.string.orientation_s);
				} else if (TextUtils.equals("04", rentalEntity
						.getOrientation())) {
					orientation = getString(R.string.orientation_sw);
				} else if (TextUtils.equals("05", rentalEntity
						.getOrientation())) {
					orientation = getString(R.string.orientation_w);
				} else if (TextUtils.equals("06", rentalEntity
						.getOrientation())) {
					orientation = getString(R.string.orientation_nw);
				} else if (TextUtils.equals("07", rentalEntity
						.getOrientation())) {
					orientation = getString(R.string.orientation_n);
				} else if (TextUtils.equals("08", rentalEntity
						.getOrientation())) {
					orientation = getString(R.string.orientation_ne);
				} else if (TextUtils.equals("09", rentalEntity
						.getOrientation())) {
					orientation = getString(R.string.orientation_ew);
				} else if (TextUtils.equals("10", rentalEntity
						.getOrientation())) {
					orientation = getString(R.string.orientation_sn);
				}
				textToward.setText(orientation);
			}

			if (!TextUtils.isEmpty(rentalEntity.getDecoration())) {
				String decoration = "";
				// Codes "01" to "04" match those made by selectHouseDecoration for its first four
				// items.
				if (TextUtils.equals("01", rentalEntity.getDecoration())) {
					decoration = getString(R.string.decoration_lvl1);
				} else if (TextUtils.equals("02", rentalEntity.getDecoration())) {
					decoration = getString(R.string.decoration_lvl2);
				} else if (TextUtils.equals("03", rentalEntity.getDecoration())) {
					decoration = getString(R.string.decoration_lvl3);
				} else if (TextUtils.equals("04", rentalEntity.getDecoration())) {
					decoration = getString(R.string.decoration_lvl4);
				}
				textDecoration.setText(decoration);
			}
	        
	        if (!TextUtils.isEmpty(rentalEntity.getFloorNo())) {
	        	edtCurrentFloor.setText(rentalEntity.getFloorNo());
	        }
	        if (!TextUtils.isEmpty(rentalEntity.getFloorTotal())) {
	        	edtTotalFloor.setText(rentalEntity.getFloorTotal());
	        }
	        
			// Only "1" means an elevator. Any other value, null included, checks "no".
			if (TextUtils.equals(rentalEntity.getElevator(), "1")) {
                radioYes.setChecked(true);
			} else {
                radioNo.setChecked(true);
			}
        }
	}

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_toward:
                selectHouseToward();
                break;
            case R.id.layout_decoration:
                selectHouseDecoration();
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_positive:
                // On failure the screen stays open with the relevant toasts shown.
                if (checkInput()) {
                    Intent intent = new Intent();
                    // Edit mode updates the entity in place and sends back its display labels
                    // alongside it.
                    if (rentalEntity != null) {
                    	rentalEntity.setRoomNum(edtHouseRoom.getText().toString());
                    	rentalEntity.setHallNum(edtHouseHall.getText().toString());
                    	rentalEntity.setToiletNum(edtHouseToilet.getText().toString());
                        if (!TextUtils.isEmpty(selectedToward)) {
                            rentalEntity.setOrientation(selectedToward);
                        }

                        if (!TextUtils.isEmpty(selectedDecoration)) {
                            rentalEntity.setDecoration(selectedDecoration);
                        }

                    	rentalEntity.setFloorNo(edtCurrentFloor.getText().toString());
                    	rentalEntity.setFloorTotal(edtTotalFloor.getText().toString());
                    	rentalEntity.setElevator(radioYes.isChecked() ? "1" : "0");
                    	
                    	intent.putExtra("toward", textToward.getText().toString());
                        intent.putExtra("decoration", textDecoration.getText().toString());
                        intent.putExtra("isElevator", radioYes.isChecked());
                        intent.putExtra("RentalEntity", rentalEntity);
                    } else {
                        // Bundle mode writes every field under the keys that initView reads, so
                        // the form survives a round trip through the caller.
                        Bundle bundle = new Bundle();
                        bundle.putString("houseRoom", edtHouseRoom.getText().toString());
                        bundle.putString("houseHall", edtHouseHall.getText().toString());
                        bundle.putString("houseToilet", edtHouseToilet.getText().toString());
                        bundle.putString("toward", textToward.getText().toString());
                        bundle.putString("decoration", textDecoration.getText().toString());
                        bundle.putString("currentFloor", edtCurrentFloor.getText().toString());
                        bundle.putString("totalFloor", edtTotalFloor.getText().toString());

                        bundle.putString("selectedToward", selectedToward);
                        bundle.putString("selectedDecoration", selectedDecoration);
                        bundle.putBoolean("isElevator", radioYes.isChecked());

                        bundle.putString("towardString", textToward.getText().toString());
                        bundle.putString("decorationString", textDecoration.getText().toString());

                        intent.putExtra("data", bundle);
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void selectHouseToward() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(towardArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                textToward.setText(towardArray[which]);
                // Looks up the code at the same index in a parallel array, so house_toward_value
                // must list codes in the same order as house_toward.
                String code = getResources().getStringArray(R.array.house_toward_value)[which];
                selectedToward = code;
                dialog.dismiss();
            }
        });
        // Cancelling just dismisses the dialog and leaves the previous choice in place.
        builder.setNegativeButton(R.string.negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void selectHouseDecoration() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(houseDecoration, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                textDecoration.setText(houseDecoration[which]);
                // The code is built from the position: index 0 gives "01" and index 3 gives "04".
                String code= "0"+(which+1);
                selectedDecoration = code;
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 检查用户录入信息是否合法
     */
    private boolean checkInput() {
        // Every check runs even after one fails, so several toasts can appear. flag ends false if
        // any check failed. Integer.parseInt throws on text that is not a base-10 int, such as
        // "1.5" or "99999999999".
        boolean flag = true;
        String houseRoom = edtHouseRoom.getText().toString();
        String houseHall = edtHouseHall.getText().toString();
        String houseToilet = edtHouseToilet.getText().toString();
        String currentFloor = edtCurrentFloor.getText().toString();
        String totalFloor = edtTotalFloor.getText().toString();

        if (!TextUtils.isEmpty(houseRoom)) {
            int room = Integer.parseInt(houseRoom);
            // Rooms must be 1 to 10, while halls and toilets may be 0 to 10. For example, room "0"
            // fails and hall "0" passes.
            if (room <= 0 || room > 10) {
                Toast.makeText(this, R.string.house_type_marche, Toast.LENGTH_SHORT).show();
                flag = false;
            }
        }

        if (!TextUtils.isEmpty(houseHall)) {
            int hall = Integer.parseInt(houseHall);
            if (hall < 0 || hall > 10) {
                Toast.makeText(this, R.string.house_type_marche, Toast.LENGTH_SHORT).show();
                flag = false;
            }

        }

        if (!TextUtils.isEmpty(houseToilet)) {
            int toilet = Integer.parseInt(houseToilet);
            if (toilet < 0 || toilet > 10) {
                Toast.makeText(this, R.string.house_type_marche, Toast.LENGTH_SHORT).show();
                flag = false;
            }
        }

        // Floors are checked only as a pair. Giving just one of them fails with house_floor_limit,
        // a value of 0 or less fails with house_floor_small, and a current floor above the total
        // fails with house_floor_big (current 5, total 3).
        if (!(TextUtils.isEmpty(currentFloor) && TextUtils.isEmpty(totalFloor))) {// 都为空则不检查，不为空检查合法性
            if (!TextUtils.isEmpty(currentFloor) && !TextUtils.isEmpty(totalFloor)) {
                int cfloor = Integer.parseInt(currentFloor);
                int tfloor = Integer.parseInt(totalFloor);
                if (cfloor <= 0 || tfloor <= 0) {
                    Toast.makeText(this, R.string.house_floor_small, Toast.LENGTH_SHORT).show();
                    flag = false;
                } else if (cfloor > tfloor) {
                    Toast.makeText(this, R.string.house_floor_big, Toast.LENGTH_SHORT).show();
                    flag = false;
                }
            } else {
                Toast.makeText(this, R.string.house_floor_limit, Toast.LENGTH_SHORT).show();
                flag = false;
            }
        }
        return flag;
    }
}
