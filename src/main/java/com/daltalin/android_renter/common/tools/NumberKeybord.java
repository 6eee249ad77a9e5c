/*
 * A full-screen pop-up numeric keypad that edits one amount string in a TextView and hands it back
 * to a caller. Every key and the layout_empty view route to onClick. Delete and clear edit the
 * text directly, and the other keys go through appendText, which enforces the input rules. OK
 * passes the text and the dest object to the registered OnKeyClickListener, then hides the pop-up.
 */
package com.daltalin.android_renter.common.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltalin.android_renter.R;

public class NumberKeybord extends PopupWindow implements android.view.View.OnClickListener{

	private Context context;
	private Button btn1;
	private Button btn2;
	private Button btn3;
	private Button btn4;
	private Button btn5;
	private Button btn6;
	private Button btn7;
	private Button btn8;
	private Button btn9;
	private Button btn_zero;
	private Button btn_clear;
	private ImageView btn_del;
	private Button btn_ok;
	private Button btn_dot;
	private TextView textInput;
	private LinearLayout layout_empty;
	/**
	 * Opaque value passed back unchanged to onPositiveClick; it is set here and can be replaced
	 * with setDest.
	 */
	private Object dest;
	private OnKeyClickListener onKeyClickListener;
	/**
	 * appendText rejects a key only when the result is strictly greater, so a value equal to this
	 * bound is accepted.
	 */
	private double maxValue = 100000000;
	@SuppressLint("InflateParams")
	public NumberKeybord(Context context,Object dest) {
		super(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

		this.context = context;
		
		View view = LayoutInflater.from(this.context).inflate(
				R.layout.number_keybord, null);
		this.setContentView(view);
		this.setAnimationStyle(R.style.keybord_animation);
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable());
		textInput = (TextView) view.findViewById(R.id.text_input);
		// The display starts from the keybord_0 resource, while the clear key, OK and appendText
		// write or compare the literal "0".
		textInput.setText(R.string.keybord_0);
		layout_empty = (LinearLayout) view.findViewById(R.id.layout_empty);
		layout_empty.setOnClickListener(this);
		btn1 = (Button) view.findViewById(R.id.btn_one);
		btn1.setOnClickListener(this);
		btn2 = (Button) view.findViewById(R.id.btn_two);
		btn2.setOnClickListener(this);
		btn3 = (Button) view.findViewById(R.id.btn_three);
		btn3.setOnClickListener(this);
		btn4 = (Button) view.findViewById(R.id.btn_four);
		btn4.setOnClickListener(this);
		btn5 = (Button) view.findViewById(R.id.btn_five);
		btn5.setOnClickListener(this);
		btn6 = (Button) view.findViewById(R.id.btn_six);
		btn6.setOnClickListener(this);
		btn7 = (Button) view.findViewById(R.id.btn_seven);
		btn7.setOnClickListener(this);
		btn8 = (Button) view.findViewById(R.id.btn_eight);
		btn8.setOnClickListener(this);
		btn9 = (Button) view.findViewById(R.id.btn_nine);
		btn9.setOnClickListener(this);
		btn_zero = (Button) view.findViewById(R.id.btn_zero);
		btn_zero.setOnClickListener(this);
		btn_clear = (Button) view.findViewById(R.id.btn_c);
		btn_clear.setOnClickListener(this);
		btn_dot = (Button) view.findViewById(R.id.btn_point);
		btn_dot.setOnClickListener(this);
		btn_del = (ImageView) view.findViewById(R.id.btn_delete);
		btn_del.setOnClickListener(this);
		btn_ok = (Button) view.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		this.dest = dest;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.layout_empty:
			hidden();
			break;
		case R.id.btn_one:
			appendText(context.getString(R.string.keybord_1));
			break;
		case R.id.btn_two:
			appendText(context.getString(R.string.keybord_2));
			break;
		case R.id.btn_three:
			appendText(context.getString(R.string.keybord_3));
			break;
		case R.id.btn_four:
			appendText(context.getString(R.string.keybord_4));
			break;
		case R.id.btn_five:
			appendText(context.getString(R.string.keybord_5));
			break;
		case R.id.btn_six:
			appendText(context.getString(R.string.keybord_6));
			break;
		case R.id.btn_seven:
			appendText(context.getString(R.string.keybord_7));
			break;
		case R.id.btn_eight:
			appendText(context.getString(R.string.keybord_8));
			break;
		case R.id.btn_nine:
			appendText(context.getString(R.string.keybord_9));
			break;
		case R.id.btn_zero:
			appendText(context.getString(R.string.keybord_0));
			break;
		// Drops the last character, so "12.5" becomes "12.". A one-character display is reset to
		// the keybord_0 text rather than left blank.
		case R.id.btn_delete:
			String s = textInput.getText().toString();
			if(s.length() > 1)
			{
				s = s.substring(0,s.length() - 1);
			}else
			{
				s = context.getString(R.string.keybord_0);
			}
			textInput.setText(s);
			break;
		case R.id.btn_ok:
			// The display is reset only when a listener received the value; hidden runs in either
			// case.
			if(onKeyClickListener != null)
			{
				onKeyClickListener.onPositiveClick(textInput.getText().toString(),dest);
				textInput.setText("0");
			}
			hidden();
			break;
		case R.id.btn_point:
			appendText(context.getString(R.string.keybord_point));
			break;
		case R.id.btn_c:
			textInput.setText("0");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Applies one key to a copy of the display and writes it back only if the result parses within
	 * maxValue. For example, with "12.3" and the key "4", the split gives ["12","3"] and "12.34"
	 * is shown. A further "5" then returns early because the fraction already has two digits.
	 */
	private void appendText(String text)
	{
		String tmpText = "";
		StringBuilder strBulider = new StringBuilder(textInput.getText().toString());
		// at most two decimal places
		if(strBulider.toString().contains("."))
		{
			// A trailing dot such as "12." splits into just ["12"] because split drops trailing
			// empty strings, so the first decimal digit is still allowed.
			String[] subs = strBulider.toString().split("\\.");
			LogUtil.d("subs.length-->" + subs.length + ",subs-->" + subs.toString());
			if(subs.length == 2 && subs[1].length() == 2)
			{
				return;
			}
		}
		// A "0" key is ignored while the display is exactly "0", so it never becomes "00".
		if(text.equals("0"))
		{
			if(!strBulider.toString().equals("0"))
			{
				tmpText = text;
			}
		}else if(text.equals(("."))){
			// Only one dot is allowed. On an empty display the keybord_0 text is prefixed before
			// the dot.
			if(!strBulider.toString().contains("."))
			{
				if(strBulider.toString().length() == 0)
				{
					tmpText = context.getString(R.string.keybord_0);
				}
				tmpText = tmpText + text;
			}
		}else{
			// A non-zero digit replaces a lone "0", so "0" plus "7" gives "7", not "07".
			if(strBulider.toString().equals("0"))
			{
				strBulider = new StringBuilder(text);
			}else
			{
				tmpText = text;
			}
		}
		strBulider.append(tmpText);
		// "12." still parses, to 12.0. With maxValue 100000000, "10000000" plus "1" gives
		// 100000001, which is greater, so the old text is restored.
		double newValue = Double.parseDouble(strBulider.toString());
		if(newValue > maxValue)
		{
			strBulider = new StringBuilder(textInput.getText().toString());
		}
		textInput.setText(strBulider.toString());
	}
	
	public void setOnKeyClickListener(OnKeyClickListener onKeyClickListener)
	{
		this.onKeyClickListener = onKeyClickListener;
	}
	
	
	public void setDest(Object dest)
	{
		this.dest = dest;
	}
	
	public double getMaxValue()
	{
		return maxValue;
	}
	
	public void setMaxValue(double m)
	{
		this.maxValue = m;
	}
	
	/**
	 * A null anchor does nothing; otherwise the pop-up is centred in the anchor's window.
	 */
	public void show(View location)
	{
		if(location != null)
		{
			showAtLocation(location, Gravity.CENTER, 0, 0);
		}
	}
	
	/**
	 * Dismisses only while showing, so a call when already closed does nothing.
	 */
	public void hidden()
	{
		if(isShowing())
		{
			dismiss();
		}
	}
	
	public interface OnKeyClickListener
	{
		public void onPositiveClick(String text,Object dest);
	}
}
