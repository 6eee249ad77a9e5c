/*
 * Collects a rental listing from a form, checks it, and submits it with its pictures. The user
 * picks a house in HouseListActivity, then chooses whole rent or single room, which swaps the
 * fields shown. Three list dialogs turn a chosen position into a two-digit code. Pictures come
 * from the gallery or the camera. Extra details come back in a bundle from RentalOptionalActivity.
 * On confirm, checkInput must pass before addRental builds a positional String array and hands it,
 * with the adapter's picture list, to SetRentalAction; on success MyRentalActivity opens and this
 * screen finishes.
 */
package com.daltalin.android_renter.controller.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.common.tools.FileTools;
import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.controller.adapter.AddRentalPictureAdapter;
import com.daltalin.android_renter.controller.fragment.LDTabFragmentRentOut;
import com.daltalin.android_renter.customize.CheckTextView;
import com.daltalin.android_renter.customize.PhotoUtils;
import com.daltalin.android_renter.model.business.action.SetRentalAction;
import com.daltalin.android_renter.model.entity.CommunityEntity;
import com.daltalin.android_renter.model.entity.HouseInfoEntity;
import com.daltalin.android_renter.model.entity.ResourcesEntity;
import com.daltalin.android_renter.model.shared.MyPreferences;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布出租
 */
public class AddRentalActivity extends BaseParentActivity implements AdapterView.OnItemClickListener,AddRentalPictureAdapter.OnResizeListener{

    /**
     * Holds the picture paths added so far; its list feeds the grid, the five-picture test in
     * onItemClick, the upload in addRental and the cache release in onDestroy.
     */
    private AddRentalPictureAdapter addRentalPictureAdapter;
    private GridView gridView;
    private ImageView imgRefrencePrice,imgEdtMobile;
    private CheckTextView textTipsBed,textTipsBroadband,textTipsWaterHeater,textTipsWashingMaching
            ,textTipsAirCondition,textTipsHeat,textTipsTelevetion,textTipsFridge;
    private LinearLayout layoutHouseType,layoutRoomType,genderRequest;
    private RadioButton radioAllRent,radioSingleRoom,radioGentalman,radioLady;
    /**
     * Loaded from resources in onCreate; entry i of each array pairs with the code "0"+(i+1), so
     * the first entry is "01".
     */
    private String[] roomTypeArray, genderLimitArray, payWayArray;
    private EditText edtHouseRoom,edtHouseHall,edtHouseToilet,edtRoomArea, edtRentalArea,edtRentAmt,edtDiscription
            ,edtSurname,edtMobileNumber;
    private TextView textRoomType, textGender, textPayWay,textHouseName,textAddtionInfo;
    private ImageView imgGenderLine;
    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell the
     * optional-details, house-selection and mobile-verification returns apart.
     */
    private final int optionalRequstCode=100,selectHouseRequestCode=101,verifyMobileRequestCode=102;
    //可选信息
    private String selectedGender = "01",selectedRoomType="",selectedPayWay = "01",optionalToward="",optionalDecoration=""
            ,optionalRoom="",optionalHall="",optionalToilet="",optionalCurrentFloor="",optionalTotalFloor="",optionalElevator="";
    /**
     * Created on first use in showGetPictureDialog and reused afterwards.
     */
    private PhotoUtils photoUtils;
    /**
     * Set when the camera is launched and read back in onActivityResult, since that branch does
     * not use the returned intent's data.
     */
    private Uri takePhotoUri;
    /**
     * Null until a house is returned from HouseListActivity; checkInput and the reference-price
     * button both stop while it is null.
     */
    private HouseInfoEntity houseInfoEntity;
    /**
     * Last bundle from RentalOptionalActivity; it is sent back on the next visit so earlier
     * choices can be shown again, and it is null before the first return.
     */
    private Bundle bundleOptional;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_rental);
        setupTitle(R.string.tab_want_renter,-1);
        addRentalPictureAdapter = new AddRentalPictureAdapter(this);
        addRentalPictureAdapter.setOnResizeListener(this);
        // The arrays must be loaded before findView, which writes the first gender and pay-way
        // entries into their labels.
        roomTypeArray = getResources().getStringArray(R.array.room_type);
        genderLimitArray = getResources().getStringArray(R.array.gender_limit);
        payWayArray = getResources().getStringArray(R.array.pay_way);
        // findView must run before initView, because initView uses gridView and edtMobileNumber.
        findView();
        initView();
    }

    private void findView() {
        gridView = (GridView)findViewById(R.id.grid_view);
        // The activity listens for grid taps and, through setOnClickListener(this), for every
        // clickable row and button; onClick then dispatches by view id.
        gridView.setOnItemClickListener(this);
        LinearLayout layoutSelectHouse = (LinearLayout)findViewById(R.id.layout_select_house);
        layoutSelectHouse.setOnClickListener(this);
        textHouseName = (TextView)findViewById(R.id.text_house_name);
        radioAllRent = (RadioButton)findViewById(R.id.radio_all_rent);
        radioSingleRoom = (RadioButton)findViewById(R.id.radio_single_room);
        layoutRoomType = (LinearLayout)findViewById(R.id.layout_room_type);
        layoutRoomType.setOnClickListener(this);
        textRoomType = (TextView)findViewById(R.id.text_room_type);
        edtRoomArea = (EditText)findViewById(R.id.edt_room_area);
        genderRequest = (LinearLayout)findViewById(R.id.layout_gender_request);
        genderRequest.setOnClickListener(this);
        edtRentalArea = (EditText)findViewById(R.id.edt_rent_area);
        textGender = (TextView)findViewById(R.id.text_gender);
        // The initial label is the first entry, matching selectedGender's starting code "01".
        textGender.setText(genderLimitArray[0]);
        edtRentAmt = (EditText)findViewById(R.id.edt_rent_amt);
        imgRefrencePrice  =(ImageView)findViewById(R.id.img_refrence_price);
        imgRefrencePrice.setOnClickListener(this);
        LinearLayout layoutPayWay = (LinearLayout)findViewById(R.id.layout_pay_way);
        layoutPayWay.setOnClickListener(this);
        textPayWay  = (TextView)findViewById(R.id.text_pay_way);
        textPayWay.setText(payWayArray[0]);
        textTipsBed = (CheckTextView)findViewById(R.id.text_tips_bed);
        textTipsBroadband = (CheckTextView)findViewById(R.id.text_tips_broadband);
        textTipsWaterHeater = (CheckTextView)findViewById(R.id.text_tips_water_heater);
        textTipsWashingMaching = (CheckTextView)findViewById(R.id.text_tips_washing_machine);
        textTipsAirCondition = (CheckTextView)findViewById(R.id.text_tips_air_condition);
        textTipsHeat = (CheckTextView)findViewById(R.id.text_tips_heat);
        textTipsTelevetion = (CheckTextView)findViewById(R.id.text_tips_televetion);
        textTipsFridge = (CheckTextView)findViewById(R.id.text_tips_frigde);
        edtDiscription = (EditText)findViewById(R.id.edt_discription);
        LinearLayout layoutOptional  = (LinearLayout)findViewById(R.id.layout_optional);
        layoutOptional.setOnClickListener(this);
        imgGenderLine = (ImageView)findViewById(R.id.img_gender_line);
        textAddtionInfo = (TextView)findViewById(R.id.text_addtion_info);
        edtSurname = (EditText)findViewById(R.id.edt_username);
        radioGentalman = (RadioButton)findViewById(R.id.radio_gentleman);
        radioLady = (RadioButton)findViewById(R.id.radio_lady);
        edtMobileNumber = (EditText)findViewById(R.id.edt_mobile_number);
        imgEdtMobile = (ImageView)findViewById(R.id.img_edt);
        imgEdtMobile.setOnClickListener(this);
        Button btnNegative = (Button)findViewById(R.id.btn_negative);
        btnNegative.setOnClickListener(this);
        Button btnPositive = (Button)findViewById(R.id.btn_positive);
        btnPositive.setOnClickListener(this);

        layoutHouseType = (LinearLayout)findViewById(R.id.layout_house_type);
        edtHouseRoom = (EditText)findViewById(R.id.edt_house_room);
        edtHouseHall = (EditText)findViewById(R.id.edt_house_hall);
        edtHouseToilet = (EditText)findViewById(R.id.edt_house_toilet);

        RadioGroup radioGroup = (RadioGroup)findViewById(R.id.radio_group_rental_type);
        // Each rental-type switch resets the fields of the type being entered, so values from the
        // other type are not carried over.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Whole rent hides the room-type and gender rows. Clearing selectedRoomType and
                // selectedGender to empty strings makes addRental send empty values for both.
                if(radioAllRent.isChecked()){
                    layoutRoomType.setVisibility(View.GONE);
                    layoutHouseType.setVisibility(View.VISIBLE);
                    // 清空数据
                    edtHouseRoom.setText("");
                    edtHouseHall.setText("");
                    edtHouseToilet.setText("");
                    selectedRoomType = "";
                    // 统一限制
                    genderRequest.setVisibility(View.GONE);
                    imgGenderLine.setVisibility(View.GONE);
                    selectedGender = "";
                }else{
                    // Single room restores the first room-type and gender entries and their "01"
                    // codes on every switch, which discards any earlier dialog pick.
                    layoutRoomType.setVisibility(View.VISIBLE);
                    layoutHouseType.setVisibility(View.GONE);
                    //给默认值
                    textRoomType.setText(roomTypeArray[0]);
                    selectedRoomType = "01";
                    genderRequest.setVisibility(View.VISIBLE);
                    imgGenderLine.setVisibility(View.VISIBLE);
                    textGender.setText(genderLimitArray[0]);
                    selectedGender = "01";
                }
            }
        });
    }

    private void initView() {
        // Converts 10 dp to pixels; at density 3.0 this gives 30 px of horizontal spacing between
        // picture cells.
        int gridItemHoriSpace = (int) (10 * getResources().getDisplayMetrics().density);
        gridView.setHorizontalSpacing(gridItemHoriSpace);
        gridView.setAdapter(addRentalPictureAdapter);
        // Prefills the contact number from stored preferences; the verify-mobile result can
        // replace it later.
        edtMobileNumber.setText(MyPreferences.getInstance().getUserMobile(this));
    }

    @Override
    public void onClick(View v) {
        // The superclass handler runs first; ids not listed in the switch get no further handling
        // here.
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_negative:
                finish();
                break;
            case R.id.btn_positive:
                // checkInput reports its own error on the failing field, so nothing more is needed
                // when it returns false.
                if(checkInput()){
                    addRental();
                }
                break;
            case R.id.layout_select_house:
                Intent intentSelectHouse = new Intent(this,HouseListActivity.class);
                // The house list receives tag 0 and the city name from the static
                // LDTabFragmentRentOut.selectedCity.
                intentSelectHouse.putExtra("tag", 0);
                intentSelectHouse.putExtra("cityName", LDTabFragmentRentOut.selectedCity.getCityName());
                startActivityForResult(intentSelectHouse, selectHouseRequestCode);
                break;
            case R.id.layout_room_type:
                showRoomTypeDialog();
                break;
            case R.id.layout_gender_request:
                showGenderLimitDialog();
                break;
            case R.id.img_refrence_price:
                if(houseInfoEntity == null){
                    Toast.makeText(this,R.string.ple_select_house_group,Toast.LENGTH_SHORT).show();
                    // Returns instead of breaking, so the reference-price screen never opens
                    // without a chosen house.
                    return;
                }
                String community = houseInfoEntity.getCommunity();
                // The community is held as a JSON string. It is parsed to get the id and name for
                // CommunityRentHouseActivity; a parse failure is only logged, and nothing opens.
                if(!TextUtils.isEmpty(community)){
                    MobclickAgent.onEvent(this, "referencePrice");
                    try {
                        JSONObject jsonObject = new JSONObject(community);
                        CommunityEntity communityEntity = new CommunityEntity();
                        communityEntity.parsFromJson(jsonObject);
                        Intent intentCommunityHouse = new Intent(this,CommunityRentHouseActivity.class);
                        intentCommunityHouse.putExtra("cityId",LDTabFragmentRentOut.selectedCity.getCityId());
                        intentCommunityHouse.putExtra("communityId",communityEntity.getCommunityId());
                        intentCommunityHouse.putExtra("communityName",communityEntity.getCommunityName());
                        startActivity(intentCommunityHouse);
                    } catch (JSONException e) {
                        LogUtil.e(e.getMessage());
                    }
                }
                break;
            case R.id.layout_pay_way:
                showPayWayDialog();
                break;
            case R.id.layout_optional:
                Intent intent = new Intent(this,RentalOptionalActivity.class);
                // The optional screen takes rentalType 1 for whole rent and 0 for single room,
                // which differs from the "01"/"02" codes that addRental sends.
                if(radioAllRent.isChecked()){
                    intent.putExtra("rentalType",1);
                }else{
                    intent.putExtra("rentalType",0);
                }
                // The previous bundle is passed as is, null on the first visit.
                intent.putExtra("optional",bundleOptional);
                startActivityForResult(intent,optionalRequstCode);
                break;
            case R.id.img_edt:
                Intent intentVirify = new Intent(this,VerifyMobileForSetRentalActivity.class);
                startActivityForResult(intentVirify,verifyMobileRequestCode);
                break;
        }
    }

    private void showRoomTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(roomTypeArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                textRoomType.setText(roomTypeArray[which]);
                // Turns the zero-based position into a two-digit code, so which 2 gives "03"; the
                // result has two digits only for the first nine entries.
                selectedRoomType ="0"+(which + 1);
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

    private void showGenderLimitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(genderLimitArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                textGender.setText(genderLimitArray[which]);
                // Same position-to-code rule as the room type: the first gender entry gives "01".
                selectedGender = "0"+(which + 1);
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

    private void showPayWayDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(payWayArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                textPayWay.setText(payWayArray[which]);
                // Same position-to-code rule: the second pay-way entry gives "02".
                selectedPayWay = "0"+(which + 1);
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Below five pictures, the last grid position opens the picture-source dialog and any
        // other position previews that picture. At five or more, every position previews.
        if(addRentalPictureAdapter.getImgPathList().size() < 5){
            if(position == (addRentalPictureAdapter.getCount() - 1)){// 摄影机
                showGetPictureDialog();
            }else{
                // The position indexes the picture list directly, so the add cell is assumed to
                // come after all pictures.
                ResourcesEntity resourcesEntity = addRentalPictureAdapter.getImgPathList().get(position);
                Intent intent = new Intent(this,PictureActivity.class);
                intent.putExtra("ResourcesEntity",resourcesEntity);
                startActivity(intent);
            }
        }else{
            ResourcesEntity resourcesEntity = addRentalPictureAdapter.getImgPathList().get(position);
            Intent intent = new Intent(this,PictureActivity.class);
            intent.putExtra("ResourcesEntity",resourcesEntity);
            startActivity(intent);
        }
    }

    /**
     * 显示获取图片的dialog
     */
    private void showGetPictureDialog() {
        if(photoUtils == null){
            photoUtils = new PhotoUtils(this);
        }
        String[] items = new String[] { getString(R.string.local_picture), getString(R.string.take_photo) };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 is the local-picture choice and item 1 is take-photo; both finish in
                // onActivityResult.
                if (which == 0) {
                    photoUtils.selectImage();
                } else if (which == 1) {
                    // The URI is kept because the camera branch of onActivityResult reads the
                    // picture from it rather than from the result intent.
                    takePhotoUri = photoUtils.takePhoto();
                }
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
     * Sizes the grid to one or two rows of cells plus 10 dp of spacing. With getWidth() 300 px and
     * density 2, more than three cells give 300*2+20 = 620 px, and otherwise 300+20 = 320 px.
     */
    private void setGridViewHeight(){
        // The count is the adapter's item count, which can differ from the number of picture
        // paths.
        int pictureCount = addRentalPictureAdapter.getCount();
        android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) gridView.getLayoutParams();
        int height;
        if(pictureCount > 3){
            height = (int)(addRentalPictureAdapter.getWidth() * 2+10 * getResources().getDisplayMetrics().density);
        }else{
            height = (int)(addRentalPictureAdapter.getWidth()+10 * getResources().getDisplayMetrics().density);
        }
        params.height = height;
        gridView.setLayoutParams(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK returns are handled; a cancelled return leaves every field as it was.
        if(resultCode == RESULT_OK){
            // The 220 branch takes the picked image's URI from the returned intent and resolves it
            // to a file path through PhotoUtils.
            if (requestCode == 220 && data != null) {
                Uri uri = data.getData();
                String result = PhotoUtils.getImageAbsolutePath(this, uri);
                addSavedPicture(result);
            }
            // The 210 branch reads the URI stored in takePhotoUri and resolves it through the
            // media store query in getPathFromUri.
            if(requestCode == 210 && takePhotoUri != null){
                String result = getPathFromUri(takePhotoUri);
                addSavedPicture(result);
            }
            // Stores the optional values in fields for addRental, then builds a one-line summary
            // of them for textAddtionInfo.
            if(requestCode == optionalRequstCode && data != null){
                bundleOptional = data.getBundleExtra("data");
                optionalRoom = bundleOptional.getString("houseRoom");
                optionalHall = bundleOptional.getString("houseHall");
                optionalToilet = bundleOptional.getString("houseToilet");
                optionalToward = bundleOptional.getString("selectedToward");
                optionalDecoration = bundleOptional.getString("selectedDecoration");
                String toward = bundleOptional.getString("toward");
                String decoration = bundleOptional.getString("decoration");
                optionalCurrentFloor = bundleOptional.getString("currentFloor");
                optionalTotalFloor = bundleOptional.getString("totalFloor");
                // The boolean is turned into "1" or "0", the form addRental sends.
                boolean isElevator = bundleOptional.getBoolean("isElevator");
                if(isElevator){
                    optionalElevator = "1";
                }else{
                    optionalElevator = "0";
                }

                // Example: room "2", hall "1", no toilet, no orientation or decoration, floors "3"
                // and "6", elevator true gives 2<room>1<hall>,3<ceng>/6<ceng>,<elevator>, and the
                // trailing comma is removed at the end.
                StringBuilder sb = new StringBuilder();
                if(!TextUtils.isEmpty(optionalRoom)){
                    sb.append((optionalRoom) + getString(R.string.room));
                }
                if(!TextUtils.isEmpty(optionalHall)){
                    sb.append((optionalHall) + getString(R.string.hall));
                }
                if(!TextUtils.isEmpty(optionalToilet)){
                    sb.append((optionalToilet) + getString(R.string.toilet));
                }
                // A comma follows the room group only when at least one of room, hall or toilet
                // was added.
                if(!TextUtils.isEmpty(sb.toString())){
                    sb.append(",");
                }

                if(!TextUtils.isEmpty(toward)){
                    sb.append((toward) +",");
                }
                if(!TextUtils.isEmpty(decoration)){
                    sb.append((decoration)+",");
                }
                // Only the current floor is tested; the total floor is appended as is whenever the
                // current floor is present.
                if(!TextUtils.isEmpty(optionalCurrentFloor)){
                    sb.append(optionalCurrentFloor+getString(R.string.ceng)
                            +"/"+optionalTotalFloor+getString(R.string.ceng)+",");
                }

                if(isElevator){
                    sb.append((getString(R.string.elevator))+",");
                }
                String result = sb.toString();
                // Every appended part ends with a comma, so removing the last character drops the
                // trailing separator.
                if(result.length() > 1){
                    result = result.substring(0,result.length() - 1);
                }

                textAddtionInfo.setText(result);
            }
            if(requestCode == selectHouseRequestCode && data != null){
                // A missing extra sets houseInfoEntity to null, which makes checkInput reject the
                // form again.
                houseInfoEntity = data.getParcelableExtra("houseInfo");
                if (houseInfoEntity != null) {
                    MobclickAgent.onEvent(this, "chooseRentHouseOK");
                    String groupName = houseInfoEntity.getGroupName(this);
                    textHouseName.setText(groupName);
                }
            }
            if(requestCode == verifyMobileRequestCode && data != null){
                MobclickAgent.onEvent(this, "changeRentPhoneOK");
                // The verified number replaces whatever the user typed or the stored number
                // prefilled in initView.
                edtMobileNumber.setText(data.getStringExtra("mobile"));
            }
        }
    }

    /**
     * Copies the picture at path at screen width through FileTools.saveBitmapFromFile and adds
     * it only if the returned file exists; otherwise the user gets a toast.
     */
    private void addSavedPicture(String path) {
        String filePath = FileTools.saveBitmapFromFile(path,getResources().getDisplayMetrics().widthPixels);
        // An empty path and a path whose file does not exist both lead to the toast. After a
        // successful add, the grid height is recomputed so a second row can appear.
        if(!TextUtils.isEmpty(filePath) && new File(filePath).exists()){
            addRentalPictureAdapter.addPicture(filePath);
            setGridViewHeight();
        }else{
            Toast.makeText(this,R.string.get_picture_fiald,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the media store DATA column for the URI and returns "" when the URI is null or the
     * query finds no row.
     */
    private String getPathFromUri(Uri uri) {
        String filePath = "";
        if (uri != null) {
            // Above API 17 the query goes through the ContentResolver and the cursor is closed
            // here.
            if (Build.VERSION.SDK_INT > 17) {
                String[] proj = { Media.DATA };
                Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int column_index = cursor.getColumnIndexOrThrow(Media.DATA);
                        filePath = cursor.getString(column_index);
                    }
                    cursor.close();
                }
            } else {
                String[] proj = { Media.DATA };
                // managedQuery hands the cursor's lifecycle to the activity, so this branch does
                // not close it.
                Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
                int actual_image_column_index = actualimagecursor
                        .getColumnIndexOrThrow(Media.DATA);
                actualimagecursor.moveToFirst();
                filePath = actualimagecursor.getString(actual_image_column_index);
            }
        }
        return filePath;
    }

    /**
     * Checks fields in on-screen order. The first failure puts an error on that field, focuses it
     * and returns false, so only one error shows at a time.
     */
    private boolean checkInput(){
        if(houseInfoEntity == null){
            Toast.makeText(this,R.string.ple_select_house_group,Toast.LENGTH_SHORT).show();
            return false;
        }

        if(radioAllRent.isChecked()){// 整租
            // 验证数值
            String room = edtHouseRoom.getText().toString();
            String hall = edtHouseHall.getText().toString();
            String toilet = edtHouseToilet.getText().toString();
            // Whole rent needs a room count from 1 to 10; "0" and "11" both fail. Hall and toilet
            // may be left empty, but if filled they must also be from 1 to 10.
            if(TextUtils.isEmpty(room) || Integer.parseInt(room) < 1 || Integer.parseInt(room) > 10){
                edtHouseRoom.setError(getString(R.string.room_hall_limit));
                edtHouseRoom.requestFocus();
                return false;
            }

            if(!TextUtils.isEmpty(hall)){
                int hallNum = Integer.parseInt(hall);
                if(hallNum > 10 || hallNum < 1){
                    edtHouseHall.setError(getString(R.string.room_hall_limit));
                    edtHouseHall.requestFocus();
                    return false;
                }
            }

            if(!TextUtils.isEmpty(toilet)){
                int toiletNum = Integer.parseInt(toilet);
                if(toiletNum > 10 || toiletNum < 1){
                    edtHouseToilet.setError(getString(R.string.room_hall_limit));
                    edtHouseToilet.requestFocus();
                    return false;
                }
            }

            // Whole-rent area is required and must be from 1 to 1000.
            if(TextUtils.isEmpty(edtRentalArea.getText().toString())){
                edtRentalArea.setError(getString(R.string.ple_input_rent_area));
                edtRentalArea.requestFocus();
                return false;
            }else {
                int area = Integer.parseInt(edtRentalArea.getText().toString());
                if(area < 1 || area > 1000){
                    edtRentalArea.setError(getString(R.string.all_rental_area_limit));
                    edtRentalArea.requestFocus();
                    return false;
                }
            }
        }

        // Single-room area is required and must be from 1 to 100; the whole-rent room counts come
        // from the optional screen instead.
        if(radioSingleRoom.isChecked()){// 单间
            if(TextUtils.isEmpty(edtRoomArea.getText().toString())){
                edtRoomArea.setError(getString(R.string.ple_input_room_area));
                edtRoomArea.requestFocus();
                return false;
            }else{
                int area = Integer.parseInt(edtRoomArea.getText().toString());
                if(area < 1 || area > 100){
                    edtRoomArea.setError(getString(R.string.room_area_limit));
                    edtRoomArea.requestFocus();
                    return false;
                }
            }
        }

        // Rent is required for both types and must be from 1 to 100000 as typed, before addRental
        // passes it through AppTools.YuanToFen.
        String rentAmt = edtRentAmt.getText().toString();
        if(TextUtils.isEmpty(rentAmt)){
            edtRentAmt.setError(getString(R.string.rental_amt_limit));
            edtRentAmt.requestFocus();
            return false;
        }else {
            int amt = Integer.parseInt(rentAmt);
            if(amt < 1 || amt > 100000){
                edtRentAmt.setError(getString(R.string.rental_amt_limit));
                edtRentAmt.requestFocus();
                return false;
            }
        }

        // Length is measured after trimming, so surrounding spaces do not count toward the 10 to
        // 500 character range.
        String discription = edtDiscription.getText().toString().trim();
        if(TextUtils.isEmpty(discription) || discription.length() < 10 || discription.length() > 500){
            edtDiscription.setError(getString(R.string.discription_empty));
            edtDiscription.requestFocus();
            return false;
        }

        // Only emptiness is checked for the surname and the mobile number; their content is not
        // checked.
        String surname = edtSurname.getText().toString();
        if(TextUtils.isEmpty(surname)){
            edtSurname.setError(getString(R.string.ple_input_surname));
            edtSurname.requestFocus();
            return false;
        }

        String mobile = edtMobileNumber.getText().toString();
        if(TextUtils.isEmpty(mobile)){
            edtMobileNumber.setError(getString(R.string.input_phone_num));
            edtMobileNumber.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Runs only after checkInput has passed, so houseInfoEntity is non-null here.
     */
    private void addRental(){
        String rentalType,roomNum,hallNum,toiletNum,area;
        // Whole rent ("01") takes room, hall, toilet and area from the main form. Single room
        // ("02") takes the counts from the optional screen and the area from the room-area field.
        if(radioAllRent.isChecked()){
            rentalType = "01";
            roomNum = edtHouseRoom.getText().toString();
            hallNum = edtHouseHall.getText().toString();
            toiletNum = edtHouseToilet.getText().toString();
            area = edtRentalArea.getText().toString();
        }else{
            rentalType = "02";
            roomNum = optionalRoom;
            hallNum = optionalHall;
            toiletNum = optionalToilet;
            area = edtRoomArea.getText().toString();
        }

        // The surname gets the gentleman suffix when that radio is checked and the lady suffix in
        // every other case.
        String pubname = edtSurname.getText().toString();
        if(radioGentalman.isChecked()){
            pubname = pubname + getString(R.string.gentleman);
        }else{
            pubname = pubname + getString(R.string.lady);
        }
        // The values are positional, so adding or removing an entry shifts every later one; the
        // empty strings fill slots this screen gives no value for.
        String[] params = new String[]{"",
                houseInfoEntity.getHouseId(),// 房屋ID
                rentalType,// 出租类型
                hallNum,// 厅数量
                roomNum,// 房间数量
                toiletNum,//卫生间数量
                area,// 面积
                AppTools.YuanToFen(edtRentAmt.getText().toString()),// 出租价格
                selectedRoomType,// 房间类型
                selectedPayWay,// 支付方式
                getFitMent(),// 配套设施
                edtDiscription.getText().toString(),// 房源描述
                pubname,// 发布者
                edtMobileNumber.getText().toString(),// 联系方式
                optionalToward,// 朝向
                optionalCurrentFloor,// 当前楼层
                optionalTotalFloor,// 总楼层
                optionalDecoration,//装修
                selectedGender,// 性别限制
                "",
                "",
                optionalElevator// 是否有电梯
        };

        // 提交发布
        SetRentalAction rentalAction = new SetRentalAction(this);
        // On success, MyRentalActivity is opened and this activity finishes, so going back does
        // not return to the submitted form.
        rentalAction.excuteSetRental(new SetRentalAction.OnSetRentalListener() {
            @Override
            public void setRental() {
                Intent intentMyRental = new Intent(AddRentalActivity.this,MyRentalActivity.class);
                startActivity(intentMyRental);
                finish();
            }
        },params,addRentalPictureAdapter.getImgPathList());
    }

    /**
     * Joins the labels of the checked facility tags with "|" in a fixed order; bed and fridge
     * checked gives <bed>|<fridge>, and none checked gives "".
     */
    private String getFitMent(){
        StringBuilder sb = new StringBuilder();
        if(textTipsBed.isChecked()){
            sb.append(textTipsBed.getText().toString());
            sb.append("|");
        }

        if(textTipsBroadband.isChecked()){
            sb.append(textTipsBroadband.getText().toString());
            sb.append("|");
        }

        if(textTipsWaterHeater.isChecked()){
            sb.append(textTipsWaterHeater.getText().toString());
            sb.append("|");
        }

        if(textTipsWashingMaching.isChecked()){
            sb.append(textTipsWashingMaching.getText().toString());
            sb.append("|");
        }

        if(textTipsAirCondition.isChecked()){
            sb.append(textTipsAirCondition.getText().toString());
            sb.append("|");
        }

        if(textTipsHeat.isChecked()){
            sb.append(textTipsHeat.getText().toString());
            sb.append("|");
        }

        if(textTipsTelevetion.isChecked()){
            sb.append(textTipsTelevetion.getText().toString());
            sb.append("|");
        }

        if(textTipsFridge.isChecked()){
            sb.append(textTipsFridge.getText().toString());
            sb.append("|");
        }

        String result = sb.toString();
        // Each label is followed by "|", so cutting the last character removes the final
        // separator.
        if(result.length() > 1){
            result = result.substring(0,result.length() - 1);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the cached bitmaps of every picture path the adapter still holds when the
        // screen is destroyed.
        FileTools.removeBitmapFromCache(addRentalPictureAdapter.getImgPathList());
    }

    @Override
    public void resizelayout() {
        // The adapter calls this through the OnResizeListener registered in onCreate, so the grid
        // height follows changes in the adapter's cells.
        setGridViewHeight();
    }
}
