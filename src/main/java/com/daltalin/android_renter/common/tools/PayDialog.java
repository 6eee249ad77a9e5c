/*
 * A payment-password dialog showing a title, tag, bank name and card number, with a password field
 * and confirm, close and bank-card-selection actions. The constructor finds the views and ties the
 * confirm button's enabled state to the password length. onCreate then sizes the window. Each
 * set*Click method wraps a caller's OnClick so the callback receives this dialog and can call
 * getPwd or clearPwd on it.
 */
package com.daltalin.android_renter.common.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.controller.activity.ClientApp;

public class PayDialog extends Dialog {

	private TextView textTitle;
	private TextView textTag;
	private EditText edtPwd;
	private Button btnClose;
	private Button btnConfirm;
	private TextView textBankNum;
	private TextView textBankName;
	private LinearLayout layoutSelectBankcard;
	private LinearLayout layoutAmtTips;
	private TextView textAmtTips;
	public PayDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.layout_pay_dialog);
		
		textTitle = (TextView) findViewById(R.id.text_title);
		textTag = (TextView) findViewById(R.id.text_title_tag);
		btnClose = (Button) findViewById(R.id.btn_negative);
		textBankName = (TextView) findViewById(R.id.text_bankname);
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		textBankNum = (TextView) findViewById(R.id.btn_card_num);
		edtPwd = (EditText) findViewById(R.id.edt_pwd);
		// confirm is only enabled once a 6-digit password has been entered
		edtPwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only the length is checked, not whether the characters are digits: five
				// characters disable confirm and six enable it. Until the text first changes, the
				// button keeps the layout's initial state.
				if(s.toString().length() != 6)
				{
					btnConfirm.setEnabled(false);
				}else{
					btnConfirm.setEnabled(true);
				}
			}
		});
		layoutSelectBankcard = (LinearLayout) findViewById(R.id.layout_select_bankcard);
		layoutAmtTips = (LinearLayout) findViewById(R.id.layout_amt_tips);
		textAmtTips = (TextView) findViewById(R.id.text_amt_tips);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Touches outside the dialog do not cancel it.
		setCanceledOnTouchOutside(false);
		Window dialogWindow = getWindow();
		if(dialogWindow != null)
		{
			DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
			WindowManager.LayoutParams p = dialogWindow.getAttributes();
			// Integer pixels: a 1080-pixel-wide screen gives 1080 * 7 / 8 = 945.
			p.width = dm.widthPixels * 7 / 8;
			p.gravity = Gravity.CENTER;
			dialogWindow.setAttributes(p);
		}
	}
	
	/**
	 * Taking a String makes this an overload of Dialog's CharSequence setTitle, not an override. A
	 * null or empty title leaves the current text unchanged, as in the bank setters below.
	 */
	public void setTitle(String title)
	{
		if(!TextUtils.isEmpty(title))
		{
			textTitle.setText(title);
		}
	}
	
	public void setBankName(String bankName)
	{
		if(!TextUtils.isEmpty(bankName))
		{
			textBankName.setText(bankName);
		}
	}
	
	public void setBankNum(String bankNumber)
	{
		if(!TextUtils.isEmpty(bankNumber))
		{
			textBankNum.setText(bankNumber);
		}
	}
	
	public String getPwd()
	{
		return edtPwd.getText().toString();
	}
	
	/**
	 * Clearing fires the text watcher, which disables confirm because the length becomes zero.
	 */
	public void clearPwd()
	{
		if(edtPwd != null)
		{
			edtPwd.setText("");
		}
	}
	
	/**
	 * A non-empty tag also requests tips for "0005" from the application, and the tips row becomes
	 * visible only when that callback delivers text. An empty tag clears the tag and hides the
	 * row.
	 */
	public void setTitleTag(String tagStr,Activity activity)
	{
		if(!TextUtils.isEmpty(tagStr))
		{
			textTag.setText(tagStr);
			((ClientApp)activity.getApplication()).getTips("0005", new ClientApp.OnGetTipsListener() {
				
				@Override
				public void getTips(String tips) {
					layoutAmtTips.setVisibility(View.VISIBLE);
					textAmtTips.setText(tips);
				}
			});
		}else
		{
			textTag.setText("");
			layoutAmtTips.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Replaces any earlier confirm handler. The callback gets this dialog rather than the button,
	 * and nothing here dismisses the dialog.
	 */
	public void setConfirmClick(final OnClick onClick)
	{
		btnConfirm.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClick.onClick(PayDialog.this);
			}
		});
	}
	
	public void setCloseClick(final OnClick onClick)
	{
		btnClose.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClick.onClick(PayDialog.this);
			}
		});
	}
	
	public void setSelectBankCardClick(final OnClick onClick)
	{
		layoutSelectBankcard.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClick.onClick(PayDialog.this);
			}
		});
	}
	public interface OnClick
	{
		public void onClick(PayDialog dialog);
	}

}
