/*
 * Lets the user pick a role by flinging a rotating wheel left or right and then tapping the role
 * image to submit it. Each fling moves toDegree by 120 degrees, getHintView maps that angle to a
 * role code, and the image shown changes to match. On resume, the wheel is turned to the role
 * already stored in preferences. Tapping the image sends the role through SelectRoleAction, first
 * asking for confirmation when a role is already stored. On success, it clears the local bill and
 * house tables and opens LDMainFragmentTabActivity.
 */
package com.daltalin.android_renter.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.controller.fragment.LDMainFragmentTabActivity;
import com.daltalin.android_renter.customize.BallView;
import com.daltalin.android_renter.customize.MyAlertDialog;
import com.daltalin.android_renter.model.business.action.SelectRoleAction;
import com.daltalin.android_renter.model.db.dbm.BillGroupDBManager;
import com.daltalin.android_renter.model.db.dbm.BillHistoryDBManager;
import com.daltalin.android_renter.model.db.dbm.CustomeBillClassDBManager;
import com.daltalin.android_renter.model.db.dbm.HouseDBManager;
import com.daltalin.android_renter.model.db.dbm.HouseTaxBillClassDBManager;
import com.daltalin.android_renter.model.db.dbm.HouseTaxBillDBManager;
import com.daltalin.android_renter.model.db.dbm.UtilityBillClassDBManager;
import com.daltalin.android_renter.model.net.Response;
import com.daltalin.android_renter.model.shared.MyPreferences;
import com.umeng.analytics.MobclickAgent;

public class SelectRoleActivity2 extends BaseParentActivity implements GestureDetector.OnGestureListener{
	private ImageSwitcher is;
	private BallView panView;
	/**
	 * Target angle of the wheel after the last fling; preDegree keeps the angle it rotated from,
	 * so startToRotate can animate between the two.
	 */
	private int toDegree=0;
	private int preDegree=0;
	
	private String temprole;
	//房客
	private String role="03";
	
	private SelectRoleAction selectRoleAction;

	/**
	 * Indices 0, 1 and 2 line up with showLL, showPM and showRT, and with the role codes "01",
	 * "02" and "03".
	 */
	private int[] images = { 
	        R.drawable.selectrole_ll,
	        R.drawable.selectrole_pm,
	        R.drawable.selectrole_rt};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_role_activity2);
		panView  = (BallView) findViewById(R.id.zhuanpanView);
		is = (ImageSwitcher) findViewById(R.id.imageSwitcher1);
        is.setFactory(new ViewSwitcher.ViewFactory(){
            @Override
            public View makeView() {
                ImageView iv = new ImageView(SelectRoleActivity2.this);
                return iv;
            }
        });
        is.setImageResource(images[2]); 
        is.setInAnimation(AnimationUtils.loadAnimation(this,  
                android.R.anim.fade_in));
        is.setOutAnimation(AnimationUtils.loadAnimation(this,  
                android.R.anim.fade_out));
        is.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doUmengEvent();
				// This local value holds the stored role and hides the field; the field, set by
				// the wheel, is what selectedRole sends.
				String role = MyPreferences.getInstance().getUserRole(SelectRoleActivity2.this);
				// With no stored role, the choice is sent at once; otherwise, the dialog asks
				// first, because the change wipes local data.
				if(!TextUtils.isEmpty(role)){
					showChangeDialog(v);
				}else{
					selectedRole();
				}
			}
		});
        detector= new GestureDetector(this, this);
	}
	private void initFlashUI(){
		// Runs on every resume, so a stored "01" or "02" resets the wheel to ±120 degrees; "03"
		// leaves the current angle, which starts at 0 and so shows the renter image.
		String userRole = MyPreferences.getInstance().getUserRole(this);
		//房东
		if(userRole.equals("01")){
			preDegree = 0;
			toDegree = -120;
			panView.initRotate(-120);
			showLL();
		}
		//管家
		else if(userRole.equals("02")){
			preDegree = 0;
			toDegree = 120;
			panView.initRotate(120);
			showPM();
		}
		//房客
		else if(userRole.equals("03")){
			
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initFlashUI();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void getCount(boolean flag){
		// Saves the current angle as the start of the next animation before moving the target by
		// one 120-degree step.
		preDegree = toDegree;
		if(flag){
			toDegree+=120;
		}else{
			toDegree-=120;
		}
	}
	
	/**
	 * 显示房东、管家或房客的标示
	 */
	public void getHintView(){
		// Java's % keeps the sign of toDegree, so negative and positive angles need separate
		// tables; for example, 240 % 360 is 240 and falls to the last branch (landlord), the same
		// position as -120.
		if(toDegree>=0){
			//显示房客
			if((toDegree % 360) ==0){
				showRT();
			}
			//显示管家
			else if((toDegree % 360) ==120){
				showPM();
			}else{
				showLL();
			}
		}else{
			//显示房东
			if((toDegree % 360) ==-120){
				showLL();
			}
			//显示管家
			else if((toDegree % 360) ==-240){
				showPM();
			}else{
				showRT();
			}
		}
	}

	//初始化手势
	private GestureDetector detector; 

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		//条件判断代表滑动趋势为向左
		if(e1.getX()-e2.getX()>50)
		{
			// Order matters: getCount must update both angles before the animation starts and
			// before getHintView reads toDegree.
			getCount(false);
			panView.startToRotate(preDegree,toDegree,false);
			getHintView();
			return true;
		}
		//向右滑动
		else if(e2.getX()-e1.getX()>50)
		{
			getCount(true);
			panView.startToRotate(preDegree,toDegree,true);
			getHintView();
			return true;
		}
		return false;
	}
	
	//获取触屏事件分发
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//绑定触屏事件分发	
		return detector.onTouchEvent(event);
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
	}
	
	private void showLL(){
		role="01";
		is.setImageResource(images[0]);
	}
	private void showPM(){
		role="02";
		is.setImageResource(images[1]);
	}
	private void showRT(){
		role="03";
		is.setImageResource(images[2]);
	}
	
	private void doUmengEvent(){
		if(umengEvent.equals("registerRole")){
			MobclickAgent.onEvent(this, "registerRole");
		}else if(umengEvent.equals("authenRole")){
			MobclickAgent.onEvent(this, "authenRole");
		}
	}
	
	/**
	 * 进入主页
	 */
	private void gotoMainPage(boolean needLogin){
		// Its return value is discarded; the same main screen is opened whatever role was stored
		// or chosen.
		MyPreferences.getInstance().getUserRole(this);
		Intent intent = new Intent(this,LDMainFragmentTabActivity.class);
		startActivity(intent);
		// Finishing keeps the role picker off the back stack once the main page is shown.
		finish();
	}
	
	private void selectedRole() {
		if (selectRoleAction == null) {
            selectRoleAction = new SelectRoleAction(this);
        }
        selectRoleAction.excuteSetRole(role, new SelectRoleAction.OnSetRoleActionFinishListener() {
            @Override
            public void setRoleActionFinish(Response response) {
                // A null or failed response leaves the screen as is, so the user can tap again.
                if (response != null && response.isRequestSuccess()) {
                	//更换角色删除所有本地数据库
                	new BillGroupDBManager(SelectRoleActivity2.this).deleteAll();
                	new BillHistoryDBManager(SelectRoleActivity2.this).deleteAll();
                	new CustomeBillClassDBManager(SelectRoleActivity2.this).deleteAll();
                	new HouseDBManager(SelectRoleActivity2.this).deleteAll();
                	new HouseTaxBillClassDBManager(SelectRoleActivity2.this).deleteAll();
                	new HouseTaxBillDBManager(SelectRoleActivity2.this).deleteAll();
                	new UtilityBillClassDBManager(SelectRoleActivity2.this).deleteAll();
                	
                    gotoMainPage(false);
                }
            }
        });
	}
	
	private void showChangeDialog(View v) {
		MyAlertDialog myAlertDialog = new MyAlertDialog(this);
		myAlertDialog.setTitle(R.string.remind);
		myAlertDialog.setMessage(R.string.change_role_notice_ld);
		myAlertDialog.setPositive(R.string.positive, new MyAlertDialog.OnClick() {
			@Override
			public void onClick(MyAlertDialog myAlertDialog) {
				// The role is sent before the dialog closes; cancelling sends nothing.
				selectedRole();
				myAlertDialog.closeDialog();
			}
		});
		myAlertDialog.setNegative(R.string.negative, new MyAlertDialog.OnClick() {
			@Override
			public void onClick(MyAlertDialog myAlertDialog) {
				myAlertDialog.closeDialog();
			}
		});
		myAlertDialog.show(v);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String jumpString = getIntent().getStringExtra("changerole");
			//非更换角色进入时不能返回
			if(TextUtils.isEmpty(jumpString)){
				return true;
			}else{
				// When the extra is present, the activity finishes and the key is still passed on
				// to the superclass.
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
