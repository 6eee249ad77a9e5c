/*
 * Builds a confirm-style dialog from one fixed layout, with setters that make its title, message,
 * three buttons and an extra content area visible. setBottomDialog adds a list of four action rows
 * for a sheet-style menu. Each button or row setter shows its view and forwards clicks to an
 * OnClick that receives this dialog; none of them dismiss the dialog, so the callback must do
 * that. The row setters only work after setBottomDialog has built the rows. Unless the dialog is
 * built with isNormal set to true, onCreate stretches the window to the screen width and pins it
 * to the bottom.
 */
package com.daltalin.android_renter.customize;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalin.android_renter.R;

public class MyDialog extends Dialog {

	private LinearLayout layoutMain;
	private TextView textTitle, textMessage;
	private LinearLayout layoutContainer;
	private Button btnPositive, btnNegative, btnNeutral;

	/**
	 * Action rows of the bottom list. They stay null until setBottomDialog inflates them, and
	 * their setters do nothing while they are null.
	 */
	private TextView textEdit, textCall, textDelete, textCancel;

	/**
	 * When false, onCreate widens the window to the full screen and places it at the bottom.
	 */
	private boolean isNormal;

	/**
	 * Leaves isNormal false, so a dialog built this way is shown full width at the bottom of the
	 * screen.
	 */
	public MyDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.layout_alertdialog);

		layoutMain = (LinearLayout) findViewById(R.id.layout_main);
		textTitle = (TextView) findViewById(R.id.text_title);
		textMessage = (TextView) findViewById(R.id.text_message);
		layoutContainer = (LinearLayout) findViewById(R.id.layout_container);

		btnPositive = (Button) findViewById(R.id.btn_positive);
		btnNegative = (Button) findViewById(R.id.btn_negative);
		btnNeutral = (Button) findViewById(R.id.btn_neutral);

	}

	/**
	 * Uses the same view lookup as the two-argument constructor; passing true for isNormal keeps
	 * the theme's own window size and position.
	 */
	public MyDialog(Context context, int theme, boolean isNormal) {
		super(context, theme);
		setContentView(R.layout.layout_alertdialog);

		layoutMain = (LinearLayout) findViewById(R.id.layout_main);
		textTitle = (TextView) findViewById(R.id.text_title);
		textMessage = (TextView) findViewById(R.id.text_message);
		layoutContainer = (LinearLayout) findViewById(R.id.layout_container);

		btnPositive = (Button) findViewById(R.id.btn_positive);
		btnNegative = (Button) findViewById(R.id.btn_negative);
		btnNeutral = (Button) findViewById(R.id.btn_neutral);
		this.isNormal = isNormal;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// onCreate runs on the first show(); this line stops a touch outside the window from
		// dismissing the dialog.
		setCanceledOnTouchOutside(false);

		// 自定义Dialog的宽度
		if (!isNormal) {
			Window window = getWindow();
			if (window != null) {
				DisplayMetrics dm = getContext().getResources()
						.getDisplayMetrics();
				WindowManager.LayoutParams layoutParams = window.getAttributes();
				// Uses the display width in pixels, so on a 1080-pixel-wide screen the dialog is
				// 1080 pixels wide whatever width its layout declares.
				layoutParams.width = dm.widthPixels;
				layoutParams.gravity = Gravity.BOTTOM;
				window.setAttributes(layoutParams);
			}
		}
	}

	@Override
	public void setTitle(int title) {
		// Resolves the resource id and delegates to setTitle(String), so the layout's own title
		// view is used instead of the window title.
		setTitle(getContext().getString(title));
	}

	public void setTitle(String title) {
		// The title view is shown even for a null or empty title; the text is replaced only when
		// it is non-empty, so otherwise the layout's text remains.
		textTitle.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(title)) {
			textTitle.setText(title);
		}
	}

	public void setMessage(int message) {
		setMessage(getContext().getResources().getString(message));
	}

	public void setMessage(String message) {
		// Follows the same rule as setTitle: the view is always shown, and the layout's text is
		// kept when the message is null or empty.
		textMessage.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(message)) {
			textMessage.setText(message);
		}
	}

	/**
	 * Adds the view below any earlier content without clearing it, so repeated calls stack views;
	 * a null view is ignored.
	 */
	public void setContanerView(View view) {
		if (view != null) {
			layoutContainer.addView(view);
		}
	}

	/**
	 * 设置正面按钮的处理方法
	 */
	public void setPositiveButton(int positive, final OnClick onClick) {
		setPositiveButton(getContext().getString(positive), onClick);
	}

	public void setPositiveButton(String positive, final OnClick onClick) {
		// A null or empty label keeps the button's layout text, and the button is shown either
		// way.
		btnPositive.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(positive)) {
			btnPositive.setText(positive);
		}
		// With a null onClick the button stays clickable but the click does nothing; the dialog
		// stays open unless the callback dismisses it.
		btnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (onClick != null) {
					onClick.onClick(MyDialog.this);
				}
			}
		});
	}

	/**
	 * 设置反面按钮的处理方法
	 */
	public void setNegativeButton(int negative, final OnClick onClick) {
		setNegativeButton(getContext().getString(negative), onClick);
	}

	public void setNegativeButton(String positive, final OnClick onClick) {
		btnNegative.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(positive)) {
			btnNegative.setText(positive);
		}
		btnNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (onClick != null) {
					onClick.onClick(MyDialog.this);
				}
			}
		});
	}

	/**
	 * BottomDialog
	 */

	public void setBottomDialog() {
		// Inflates the four-row list with every row hidden, so only rows later given a label
		// through their setters appear. A second call adds another list and points the row fields
		// at it.
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_item_list, null);
		textEdit = (TextView) view.findViewById(R.id.text_edit);
		textEdit.setVisibility(View.GONE);
		textCall = (TextView) view.findViewById(R.id.text_call);
		textCall.setVisibility(View.GONE);
		textDelete = (TextView) view.findViewById(R.id.text_delete);
		textDelete.setVisibility(View.GONE);
		textCancel = (TextView) view.findViewById(R.id.text_cancel);
		textCancel.setVisibility(View.GONE);
		
		// Sets the main layout's background to the transparency colour so that the list provides
		// the visible look.
		layoutMain.setBackgroundColor(getContext().getResources().getColor(
				R.color.transparency));
		layoutContainer.addView(view);
		// Lets the back key and a touch outside the window dismiss the sheet.
		setCancelable(true);
		setCanceledOnTouchOutside(true);

	}

	public void setCallButton(int call, final OnClick onClick) {
		setCallButton(getContext().getString(call), onClick);
	}

	public void setCallButton(String call, final OnClick onClick) {
		// Works only after setBottomDialog. Unlike the top buttons, these rows take the label even
		// when it is empty.
		if (textCall != null) {
			textCall.setText(call);
			textCall.setVisibility(View.VISIBLE);
			textCall.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onClick != null) {
						onClick.onClick(MyDialog.this);
					}
				}
			});
		}
	}

	public void setEditButton(int edit, final OnClick onClick) {
		setEditButton(getContext().getString(edit), onClick);
	}

	public void setEditButton(String edit, final OnClick onClick) {
		if (textEdit != null) {
			textEdit.setText(edit);
			textEdit.setVisibility(View.VISIBLE);
			textEdit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onClick != null) {
						onClick.onClick(MyDialog.this);
					}
				}
			});
		}
	}

	public void setDeleteButton(int delete, final OnClick onClick) {
		setDeleteButton(getContext().getString(delete), onClick);
	}

	public void setDeleteButton(String delete, final OnClick onClick) {
		if (textDelete != null) {
			textDelete.setText(delete);
			textDelete.setVisibility(View.VISIBLE);
			textDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onClick != null) {
						onClick.onClick(MyDialog.this);
					}
				}
			});
		}
	}

	public void setCancelButton(int cancel, final OnClick onClick) {
		setCancelButton(getContext().getString(cancel), onClick);
	}

	public void setCancelButton(String cancel, final OnClick onClick) {
		if (textCancel != null) {
			textCancel.setText(cancel);
			textCancel.setVisibility(View.VISIBLE);
			textCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onClick != null) {
						onClick.onClick(MyDialog.this);
					}
				}

			});
		}
	}

	/**
	 * BottomDialog动画效果
	 */
	public void setAnimation(int animation) {
		Window window = getWindow();
		// Takes a window animation style resource id; 0 or a negative value is ignored and the
		// theme's window animations stay.
		if (window != null && animation > 0) {
			window.setWindowAnimations(animation);
		}
	}

	/**
	 * 设置中间按钮的处理方法
	 */
	public void setNeutralButton(int neutral, final OnClick onClick) {
		setNeutralButton(getContext().getString(neutral), onClick);
	}

	public void setNeutralButton(String positive, final OnClick onClick) {
		// Has the same contract as the positive and negative setters, applied to the middle
		// button.
		btnNeutral.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(positive)) {
			btnNeutral.setText(positive);
		}
		btnNeutral.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (onClick != null) {
					onClick.onClick(MyDialog.this);
				}
			}
		});
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

	}

	/**
	 * Callback for every button and row. It receives this dialog so the handler can dismiss it.
	 */
	public interface OnClick {
		public void onClick(MyDialog dialog);
	}
}
