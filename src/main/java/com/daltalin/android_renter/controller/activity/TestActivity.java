/*
 * A test screen: buttons download money types, account categories and common categories, and each
 * reports how many rows its table then holds. Other buttons open the login, accounting and budget
 * screens or share a web page to the WeChat timeline. A view click shows a toast, and a Handler
 * can step a progress bar by 10 each second, recoloring it at 100.
 */
package com.daltalin.android_renter.controller.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.AppTools;
import com.daltalin.android_renter.controller.activity.accounts.BudgetManagementActivity;
import com.daltalin.android_renter.controller.activity.accounts.BudgetOverspendingRemindActivity;
import com.daltalin.android_renter.controller.activity.accounts.KeepingAccountsActivity;
import com.daltalin.android_renter.controller.activity.sup.BaseParentActivity;
import com.daltalin.android_renter.model.business.action.DownloadAccountCategoryAction;
import com.daltalin.android_renter.model.business.action.DownloadCommonCategoryAction;
import com.daltalin.android_renter.model.business.action.DownloadMoneyTypeAction;
import com.daltalin.android_renter.model.db.dbm.AccountingCategoryDBManager;
import com.daltalin.android_renter.model.db.dbm.AccountingCommonCategoryDBManager;
import com.daltalin.android_renter.model.db.dbm.AccountingMoneyTypeDBManager;
import com.daltalin.android_renter.model.entity.AccountCategoryEntity;
import com.daltalin.android_renter.model.entity.CommonCategoryEntity;
import com.daltalin.android_renter.model.entity.MoneyTypeEntity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.util.List;

public class TestActivity extends BaseParentActivity {
	private View view;
	private ProgressBar progressBar;
	@Override
	public void onClick(View v) {
		// The superclass handles the click first; the toast is only added for the container view.
		super.onClick(v);
		if(R.id.container == v.getId()){
			AppTools.showToast(this, "view click");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		// A value of -1 is passed as the second argument, alongside the title.
		setupTitle("Test", -1);
		
		view = findViewById(R.id.container);
		view.setOnClickListener(this);
		
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadMoneyTypeTask();
			}
		});
		
		findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadAccountCategoryTask();
			}
		});
		
		findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadCommonCateTask();
			}
		});
		
		findViewById(R.id.button4).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TestActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.button5).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TestActivity.this, KeepingAccountsActivity.class);
				startActivity(intent);
			}
		});
		findViewById(R.id.button6).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendWeChat("test");
			}
		});
		findViewById(R.id.button7).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TestActivity.this, BudgetManagementActivity.class);
				startActivity(intent);
			}
		});
		findViewById(R.id.button8).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TestActivity.this, BudgetOverspendingRemindActivity.class);
				startActivity(intent);
			}
		});
		
		progressBar = (ProgressBar)findViewById(R.id.progressBar1);
	}
	private IWXAPI api;
	private void sendWeChat(String title) {
		// The API object is created and registered again on each share, and the field keeps the
		// latest one.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://share.example/wxfxIndex.html";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = "abcd";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo_wechat_bao);
        // The thumbnail is the WeChat logo drawable, turned into bytes for the message.
        msg.thumbData = Util.bmpToByteArray(thumb, true);
        
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds labels the request as its transaction.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // WXSceneTimeline sends the share to the timeline rather than to a chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
	}
	private void registerWeChat() {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        
        // Checks run in order and only the first failure shows a toast; a successful registration
        // shows nothing.
        if (!api.isWXAppInstalled()) {
            AppTools.showToast(this, R.string.wechat_not_install);
        } else if (!api.isWXAppSupportAPI()) {
            AppTools.showToast(this, R.string.wechat_too_old);
        } else if (api.getWXAppSupportAPI() < 0x21020001) {
            AppTools.showToast(this, R.string.wechat_too_old2);
        } else if (!api.registerApp("YOUR_WECHAT_APP_ID")){
            AppTools.showToast(this, R.string.wechat_reg_fail);
        }
	}
	
	private DownloadMoneyTypeAction downloadMoneyTypeAction;
	private void downloadMoneyTypeTask() {
		// Each download action is created on first use and reused afterwards; the other two tasks
		// below follow the same pattern.
		if (downloadMoneyTypeAction == null) {
			downloadMoneyTypeAction = new DownloadMoneyTypeAction(this);
		}
		downloadMoneyTypeAction.excuteDownloadMoneyType(new DownloadMoneyTypeAction.OnDownloadMoneyTypeListener() {
			@Override
			public void onDownloadMoneyType(List<MoneyTypeEntity> moneyTypeList) {
				// The callback ignores the list it receives and rereads the whole table, so the
				// toast reports the rows stored rather than the rows just downloaded.
				AccountingMoneyTypeDBManager db = new AccountingMoneyTypeDBManager(TestActivity.this);
				List results = db.selectAll();
				AppTools.showTestToast(TestActivity.this, "支付类型表="+results.size());
			}
		}, true);
	}
	
	private DownloadCommonCategoryAction downloadCommonCategoryAction;
	private void downloadCommonCateTask() {
		if (downloadCommonCategoryAction == null) {
			downloadCommonCategoryAction = new DownloadCommonCategoryAction(this);
		}
		downloadCommonCategoryAction.excuteDownloadCommonCate(new DownloadCommonCategoryAction.OnDownloadCommonCateListener() {
			@Override
			public void onDownloadCommonCate(List<CommonCategoryEntity> commonCategoryList) {
				AccountingCommonCategoryDBManager db = new AccountingCommonCategoryDBManager(TestActivity.this);
				List results = db.selectAll();
				AppTools.showTestToast(TestActivity.this, "常用类型表="+results.size());
			}
		}, true);
	}
	
	private DownloadAccountCategoryAction downloadAccountCategoryAction;
	private void downloadAccountCategoryTask() {
		if (downloadAccountCategoryAction == null) {
			downloadAccountCategoryAction = new DownloadAccountCategoryAction(this);
		}
		downloadAccountCategoryAction.excuteDownloadAccCate(new DownloadAccountCategoryAction.OnDownloadAccCateListener() {
			@Override
			public void onDownloadAccCate(List<AccountCategoryEntity> accountCateList) {
				AccountingCategoryDBManager db = new AccountingCategoryDBManager(TestActivity.this);
				List<AccountCategoryEntity> results = db.selectAll();
				AppTools.showTestToast(TestActivity.this, "总类型表="+results.size());
			}
		}, true);
	}
	
	Handler handler = new Handler(){
	    // The progress value is kept inside the handler and shared across messages; it runs 10, 20
	    // … 100 and then starts again at 10.
	    int value=0;
	    public void handleMessage(Message msg) {
	    	super.handleMessage(msg);
	    	// The reset happens before the increment, so 100 is shown once and the next step is 10
	    	// rather than 110.
	    	if(value == 100){
	    		value = 0;
	    	}
	    	value += 10;
	    	runOnUiThread(new Runnable() {
	    		@Override
	    		public void run() {
	    			// The red drawable marks the 100 step; every other step uses the yellow one.
	    			if(value == 100){
	    				progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.selector_progressbar_red));
	    			}else{
	    				progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.selector_progressbar_yellow));
	    			}
	    			progressBar.setProgress(value);
	    		}
	    	});
	    	//1秒后再次调用
	    	this.sendEmptyMessageDelayed(1, 1000);
	    };
	};
}
