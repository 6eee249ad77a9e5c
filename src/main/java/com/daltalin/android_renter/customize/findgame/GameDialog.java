/*
 * Shows the end-of-game result as a modal dialog with the score, a background picked by score
 * band, and two buttons whose click handling the caller supplies.
 */
package com.daltalin.android_renter.customize.findgame;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalin.android_renter.R;

public class GameDialog extends Dialog {

	private TextView textCount;
	private Button btnBack;
	private Button btnXuanyao;
	private LinearLayout layoutMain;

	public GameDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_game_finish);
		// The dialog can't be dismissed by touching outside it or pressing back, so the player
		// must leave through one of its buttons.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		textCount = (TextView) findViewById(R.id.text_count);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnXuanyao = (Button) findViewById(R.id.btn_xuanyao);
		layoutMain = (LinearLayout) findViewById(R.id.layout_main);
	}

	public void setTitleCount(String titleCount) {
		// An empty score leaves the dialog's text and background unchanged.
		if (textCount != null && !TextUtils.isEmpty(titleCount)) {
			textCount.setText(titleCount);
			int findCount = 0;
			try {
				findCount = Integer.parseInt(titleCount);
			} finally {
				// Uses the same score bands as the share text in FindGameActivity: under 16, under
				// 25, under 29, or 29 and above. For example, "27" selects game_dialog_bg_3.
				if (findCount < 16) {
					layoutMain.setBackgroundResource(R.drawable.game_dialog_bg_1);
				} else if (findCount < 25) {
					layoutMain
							.setBackgroundResource(R.drawable.game_dialog_bg_2);
				} else if (findCount < 29) {
					layoutMain
							.setBackgroundResource(R.drawable.game_dialog_bg_3);
				} else {
					layoutMain
							.setBackgroundResource(R.drawable.game_dialog_bg_4);
				}
			}
		}
	}

	public void setBackClickListener(View.OnClickListener onClickListener) {
		if (btnBack != null) {
			btnBack.setOnClickListener(onClickListener);
		}
	}

	public void setXuanyaoClickListener(View.OnClickListener onClickListener) {
		if (btnXuanyao != null) {
			btnXuanyao.setOnClickListener(onClickListener);
		}
	}

}
