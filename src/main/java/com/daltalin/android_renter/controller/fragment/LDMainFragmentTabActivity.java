/*
 * Hosts the main tab screen: it builds the tabs from the stored user role and passes some activity
 * results to the fragment of the current tab. onCreate registers the activity with ClientApp,
 * starts a SyncTalleyRunnable on a new thread and then builds the FragmentTabHost. The Back key is
 * handled by exit(), which needs two presses within two seconds. The first press sets isExit, and
 * a delayed handler message clears it again. The second press signs out, goes to the home screen,
 * clears the activities and ends the process.
 */
package com.daltalin.android_renter.controller.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.ClientApp;
import com.daltalin.android_renter.model.business.action.SignOutAction;
import com.daltalin.android_renter.model.business.task.SyncTalleyRunnable;
import com.daltalin.android_renter.model.shared.MyPreferences;
import com.umeng.analytics.MobclickAgent;

/**
 * 功能：属主选项卡主页面
 * 
 */
public class LDMainFragmentTabActivity extends FragmentActivity implements      
OnTabChangeListener {
	
    /**
     * Results with these request codes are passed to the fragment of the current tab in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_CHANGE_CITY = 101;
    public static final int REQUEST_CODE_ADD_BILLCLASS = 102;
    
    /**
     * Tab host whose tab tags, tab1 to tab4, are also the fragment tags that onActivityResult
     * looks up.
     */
    private FragmentTabHost fth;
    
    /**
     * True from the first Back press until the delayed message to exitHandler clears it.
     */
    boolean isExit;  
	@SuppressLint("HandlerLeak")  
	Handler exitHandler = new Handler(){  
	    @Override  
	    public void handleMessage(Message msg) {  
	        super.handleMessage(msg);
	        isExit = false;  
	    }  
	};
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// 无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		((ClientApp)getApplication()).putActivity(this);
        // The no-title feature above has to be requested before content is set, which is why that
        // call comes first.
        setContentView(R.layout.act_ld_main_fragment);
		// The sync runs on its own thread, so onCreate does not wait for it to finish.
		Thread t = new Thread(new SyncTalleyRunnable(LDMainFragmentTabActivity.this));
		t.start();
		findView();
        initView();
    }
    
    private void findView() {
    	fth = (FragmentTabHost) findViewById(R.id.tab_host);
        // setup has to run before any addTab; the tab fragments are placed in the real_fragment
        // container.
        fth.setup(this, getSupportFragmentManager(), R.id.real_fragment);
        fth.setBackgroundResource(R.drawable.bg_tab_host);
        fth.getTabWidget().setDividerDrawable(null);
        
        String userRole = MyPreferences.getInstance().getUserRole(LDMainFragmentTabActivity.this);
        // Role "02" gets LDTabFragmentRentManager, life account, contacts and user center; role
        // "01" gets LDTabFragmentRentOut, LDTabFragmentRentManager, life account and user center;
        // any other role gets LDTabFragmentRentOut, RTTabFragmentRentManager, life account and
        // user center.
        if (userRole.equals("02")) {
        	fth.addTab(fth.newTabSpec("tab1").setIndicator(
        			getTabView(R.drawable.selector_tab_rent_manager, R.string.juzhu_manager)), LDTabFragmentRentManager.class, null);
        	fth.addTab(fth.newTabSpec("tab2").setIndicator(
        			getTabView(R.drawable.selector_tab_account, R.string.tab_life_account)), TabFragmentLifeAccount.class, null);
        	fth.addTab(fth.newTabSpec("tab3").setIndicator(
        			getTabView(R.drawable.selector_tab_contact, R.string.contacts)), TabFragmentContacts.class, null);
        	fth.addTab(fth.newTabSpec("tab4").setIndicator(
        			getTabView(R.drawable.selector_tab_person_center, R.string.personalcenter)), TabFragmentUserCenter.class, null);
        } else {
        	if (userRole.equals("01")) {
        		fth.addTab(fth.newTabSpec("tab1").setIndicator(
        				getTabView(R.drawable.selector_tab_rent_out, R.string.tab_want_renter)), LDTabFragmentRentOut.class, null);
        		fth.addTab(fth.newTabSpec("tab2").setIndicator(
        				getTabView(R.drawable.selector_tab_rent_manager, R.string.tab_renter_manager)), LDTabFragmentRentManager.class, null);
        	} else {
        		fth.addTab(fth.newTabSpec("tab1").setIndicator(
        				getTabView(R.drawable.selector_tab_rent_out, R.string.tab_want_rental)), LDTabFragmentRentOut.class, null);
        		fth.addTab(fth.newTabSpec("tab2").setIndicator(
        				getTabView(R.drawable.selector_tab_rent_manager, R.string.tab_renter_manager)), RTTabFragmentRentManager.class, null);
        	}
        	fth.addTab(fth.newTabSpec("tab3").setIndicator(
        			getTabView(R.drawable.selector_tab_account, R.string.tab_life_account)), TabFragmentLifeAccount.class, null);
        	fth.addTab(fth.newTabSpec("tab4").setIndicator(
        			getTabView(R.drawable.selector_tab_person_center, R.string.personalcenter)), TabFragmentUserCenter.class, null);
        }

        fth.setOnTabChangedListener(LDMainFragmentTabActivity.this); // 监听
    }
    
    /**
     * Inflates one indicator view per tab from tab_view, with the given icon selector and label.
     */
    private View getTabView(int imgResource, int textResource) {
		View view = LayoutInflater.from(LDMainFragmentTabActivity.this).inflate(R.layout.tab_view, null);
		ImageView ivTab = (ImageView) view.findViewById(R.id.img_tab);
		ivTab.setImageResource(imgResource);
		TextView tvTab = (TextView) view.findViewById(R.id.text_tab);
		tvTab.setText(textResource);
		return view;
	}

	private void initView() {

    }
    
    @Override
    public void onTabChanged(String tabId) {
    	
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment fragment = null;
		// The fragment is looked up by the tag of the current tab, which is the tab that made
		// the request.
		if (requestCode == REQUEST_CODE_CHANGE_CITY || requestCode == REQUEST_CODE_ADD_BILLCLASS) {
			fragment = getSupportFragmentManager().findFragmentByTag(fth.getCurrentTabTag());
		}
		// Other request codes leave fragment null, so their results are not passed on.
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        boolean ret = false;
        // Back never reaches super and returns false, so the default back handling is skipped and
        // exit() decides whether to leave.
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:  
                exit();
                break;                
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }
    
	public void exit(){  
	    // Example: presses at 0 s and 1.5 s exit the app; presses at 0 s and 2.5 s each show the
	    // toast, because the flag was cleared at 2 s.
	    if(!isExit){  
	        isExit = true;  
	        AppTools.showToast(this, R.string.back_again);
	        exitHandler.sendEmptyMessageDelayed(0, 2000);  
	    } else {  
	    	// Sign-out is started before the process ends, and the home intent sends the user to
	    	// the launcher before the activities are cleared.
	    	SignOutAction action = new SignOutAction(LDMainFragmentTabActivity.this);
			action.excuteSignOut();
			//返回桌面
			Intent startMain = new Intent(Intent.ACTION_MAIN);
	    	startMain.addCategory(Intent.CATEGORY_HOME);
	    	this.startActivity(startMain);
	    	
    	    ((ClientApp)getApplication()).clearActivity();
    	    ClientApp.clearAllActivity();
    	    finish();
    	    // The analytics call has to come before System.exit, because nothing after exit runs.
    	    MobclickAgent.onKillProcess(LDMainFragmentTabActivity.this); //统计时长
    	    System.exit(0);
	    }  
	}    
}
